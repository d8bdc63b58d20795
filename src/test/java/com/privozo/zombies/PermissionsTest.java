/*
 * Checks the runtime permission flow. needPermissions follows the check_permissions meta-data. On
 * resume the activity requests only the permissions not yet granted, shows a toast when any is
 * denied, and runs init again once all are granted.
 */
package com.privozo.zombies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PermissionsTest extends AppTestBase {

    @Test
    public void needPermissionsFollowsMetaData() {
        MainActivity activity = game(MainActivity.class).get();
        assertTrue(activity.needPermissions());
        meta().putInt("check_permissions", 0);
        assertFalse(activity.needPermissions());
        meta().remove("check_permissions");
        // A removed key reads as 0, so permissions are off then too.
        assertFalse(activity.needPermissions());
    }

    @Test
    public void resumeRequestsDeniedPermissionsAndInitsOnceAllGranted() {
        ActivityController<Probe> controller = game(Probe.class);
        Probe activity = controller.get();
        assertEquals(1, activity.inits);
        // READ_PHONE_STATE is granted first, and the request below leaves it out, keeping only the
        // two storage permissions under request code 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.needCheckPermisson = true;
        controller.pause().resume();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertEquals(0, request.requestCode);

        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // One denied result is enough to show the toast.
        assertEquals("请先允许权限,否则会影响程序正常使用", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(activity.needPermissions);
        // With everything granted, the next resume calls init again and clears needCheckPermisson.
        controller.pause().resume();
        assertEquals(2, activity.inits);
        assertFalse(activity.needCheckPermisson);
    }
}
