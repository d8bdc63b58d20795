/*
 * Shared helpers for the Robolectric tests. meta edits the manifest meta-data the app reads, game
 * builds an activity with the privacy check off, and unity and sentJson read back the calls logged
 * under the UnityPlayer tag. A test must edit meta-data before it builds the activity that reads
 * it.
 */
package com.privozo.zombies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the manifest's meta-data, the game screen, and what reached Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The activity's meta-data as the app reads it; changes hold for the current test. */
    static Bundle meta() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** The game screen with the privacy gate open, so that Unity starts at once. */
    static <T extends Activity> ActivityController<T> game(Class<T> type) {
        // Set before buildActivity so that onCreate already sees the check off; setup then runs
        // create, start and resume.
        meta().putInt("check_privacy", 0);
        return Robolectric.buildActivity(type).setup();
    }

    /** Each call that reached the Unity stand-in, in order. */
    static List<String> unity() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The last JSON message sent to GameManager.AndroidJsonData. */
    static JSONObject sentJson() throws Exception {
        List<String> calls = unity();
        String last = calls.get(calls.size() - 1);
        // 28 is the length of the prefix GameManager.AndroidJsonData with its trailing space. The
        // last call must be such a message, or parsing fails.
        return new JSONObject(last.substring(last.indexOf("GameManager.AndroidJsonData ") + 28));
    }

    /** A game screen whose empty hooks count their calls. */
    public static class Probe extends MainActivity {
        int inits;
        int logins;

        /**
         * Both overrides replace the real bodies, so the tests count calls without running any
         * real init or login code.
         */
        @Override
        public void init() {
            inits++;
        }

        @Override
        public void login() {
            logins++;
        }
    }
}
