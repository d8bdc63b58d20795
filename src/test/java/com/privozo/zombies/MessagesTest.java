/*
 * Checks that game events become JSON messages to GameManager.AndroidJsonData with their expected
 * event codes. It also checks that switching account schedules exactly one delayed login on the
 * main looper.
 */
package com.privozo.zombies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

public class MessagesTest extends AppTestBase {

    @Test
    public void eventsReachGameManager() throws Exception {
        MainActivity activity = game(MainActivity.class).get();
        // Keys pair with values by position. The third value has no key, and the assertions read
        // only the two keyed ones.
        activity.sdkLoginSuccess(3, new String[] {"uid", "ty"}, new String[] {"u1", "7", "extra"});
        JSONObject login = sentJson();
        assertEquals(10000099, login.getInt("event"));
        assertEquals("u1", login.getString("uid"));
        assertEquals("7", login.getString("ty"));
        activity.guestLogin();
        assertEquals(10000090, sentJson().getInt("event"));
        activity.SendEvent(42, "{\"a\":1}");
        assertEquals("{\"a\":1}", sentJson().getString("content"));
        activity.PaySuccess();
        assertEquals(20000003, sentJson().getInt("event"));
        activity.exitPay();
        assertEquals(20000002, sentJson().getInt("event"));
        activity.showGameExit();
        assertEquals(20000008, sentJson().getInt("event"));
        activity.SendMessageToUnity("hi");
        // Plain messages go to GameManager.AndroidMessage unchanged, not wrapped in JSON.
        assertEquals("UnitySendMessage GameManager.AndroidMessage hi", unity().get(unity().size() - 1));
    }

    @Test
    public void switchAccountLogsInAgain300msLater() throws Exception {
        Probe activity = game(Probe.class).get();
        activity.switchAccountSuccess2(true, false);
        assertEquals("{\"event\":20000010}", sentJson().toString());
        // These two calls together lead to one login, due 300 ms after them. Advancing the looper
        // 299 ms and then 1 ms shows the delay is exactly that long.
        activity.switchAccountSuccess2(false, true);
        assertEquals(1, sentJson().getInt("resetPolicy"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(0, activity.logins);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, activity.logins);

        activity.switchAccountSuccess(true);
        // switchAccountSuccess sends no resetPolicy key but still schedules a login.
        assertFalse(sentJson().has("resetPolicy"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, activity.logins);
    }
}
