/*
 * Checks that the two analytics instances keep separate super properties and accounts. It reads
 * the events the SDK writes to the log, not network traffic.
 */
package com.privozo.zombies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends AppTestBase {

    /** The last event that the analytics SDK composed for the app id. */
    private static JSONObject lastEvent(String appId) throws Exception {
        // Throws if nothing was logged under the tag. The JSON body starts at the first brace
        // after the app id and the server prefix.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("ThinkingAnalyticsSDK");
        String msg = items.get(items.size() - 1).msg;
        assertTrue(msg, msg.startsWith(appId + " https://ta-server.example "));
        return new JSONObject(msg.substring(msg.indexOf('{')));
    }

    @Test
    public void twoInstancesTrackIndependently() throws Exception {
        MainActivity activity = game(MainActivity.class).get();
        assertNotSame(ThinkingAnalyticsMgr.instance, ThinkingAnalyticsMgr.instance2);

        activity.setSuperProperties("{\"channel\":\"c1\"}");
        // Invalid JSON must leave the earlier super properties in place, and invalid event
        // properties must add nothing, as the equality check below requires.
        activity.setSuperProperties("not json");
        activity.login("acc1");
        activity.track("open", "not json");
        JSONObject event = lastEvent("zombies_ta_app");
        assertEquals("open", event.getString("#event_name"));
        assertEquals("acc1", event.getString("#account_id"));
        assertEquals("{\"channel\":\"c1\"}", event.getJSONObject("properties").toString());

        // The second instance never logged in, so its event has no account id, and it merges its
        // own super properties with the event's properties.
        activity.setSuperProperties2("{\"channel\":\"c2\"}");
        activity.track2("open", "{\"level\":3}");
        JSONObject event2 = lastEvent("zombies_ta_app2");
        assertFalse(event2.has("#account_id"));
        assertEquals("c2", event2.getJSONObject("properties").getString("channel"));
        assertEquals(3, event2.getJSONObject("properties").getInt("level"));

        // After logout the first instance drops the account id. The dynamic tracker adds scene and
        // a millisecond timestamp, and calling timeEvent before track makes the event carry
        // #duration.
        ThinkingAnalyticsMgr.logout();
        ThinkingAnalyticsMgr.setDynamicSuperPropertiesTracker("{\"scene\":\"menu\"}");
        activity.timeEvent("fight");
        activity.track("fight", "");
        JSONObject properties = lastEvent("zombies_ta_app").getJSONObject("properties");
        assertFalse(lastEvent("zombies_ta_app").has("#account_id"));
        assertEquals("menu", properties.getString("scene"));
        assertTrue(properties.getString("dynamicTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        assertTrue(properties.has("#duration"));
    }
}
