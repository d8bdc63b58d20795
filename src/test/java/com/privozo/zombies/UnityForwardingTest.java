/*
 * Checks that the activity forwards lifecycle, memory, configuration, focus and input events to
 * the Unity player, by comparing the calls it logs under the UnityPlayer tag.
 */
package com.privozo.zombies;

import static org.junit.Assert.assertEquals;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class UnityForwardingTest extends AppTestBase {

    @Test
    public void lifecycleReachesUnity() {
        ActivityController<MainActivity> controller = game(MainActivity.class);
        MainActivity activity = controller.get();
        // Calls logged during setup are skipped by counting from the current size.
        int start = unity().size();
        controller.pause().resume();
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        // onLowMemory logs lowMemory once, and of the two trim levels only one adds a second
        // entry.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(config);
        activity.onWindowFocusChanged(false);
        // Stop adds no entry, and destroy ends the player with quit. The 2 after
        // configurationChanged is ORIENTATION_LANDSCAPE.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "resume", "lowMemory", "lowMemory", "configurationChanged 2",
                "windowFocusChanged false", "pause", "quit"), unity().subList(start, unity().size()));
    }

    @Test
    public void inputReachesUnity() {
        MainActivity activity = game(MainActivity.class).get();
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        // Each of the five events (key down, key up, a multi-character key event, a touch and a
        // hover) must give exactly one injectEvent.
        int injected = 0;
        for (String call : unity()) {
            injected += call.startsWith("injectEvent") ? 1 : 0;
        }
        assertEquals(5, injected);
    }
}
