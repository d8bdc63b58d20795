/*
 * Checks values read from manifest meta-data, where missing keys give an empty string or zero. It
 * also checks the small utilities Unity calls: clipboard copy, unique id, new intents and exit.
 */
package com.privozo.zombies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MetaAndUtilitiesTest extends AppTestBase {

    @Test
    public void metaReadsGiveDefaultsForMissingKeys() {
        MainActivity activity = game(MainActivity.class).get();
        assertEquals("http://127.0.0.1:8086", activity.address);
        assertEquals(1, activity.cc);
        assertEquals(1, activity.GetLoginTypeId());
        assertEquals("", activity.getMetaString("missing"));
        assertEquals(0, activity.getMetaInt("missing"));
    }

    @Test
    public void unityUtilities() {
        ActivityController<MainActivity> controller = game(MainActivity.class);
        MainActivity activity = controller.get();
        activity.CopyTextToClipboard("code-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getText().toString());
        // Under Robolectric the unique id comes back empty.
        assertEquals("", activity.getUniqueId());

        Intent intent = new Intent("next");
        // newIntent must replace the activity's intent, so getIntent then returns this same
        // object.
        controller.newIntent(intent);
        assertSame(intent, activity.getIntent());

        activity.exitByUnity();
        // The check is only that finishing has begun; the test does not drive the activity to
        // destroy.
        assertTrue(activity.isFinishing());
    }
}
