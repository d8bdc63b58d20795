// Stand-in for the analytics SDK, which Maven Central serves only under other package names: a
// small working replacement that composes each event as the SDK would and, instead of uploading
// it to the server URL, writes it to the log under the tag "ThinkingAnalyticsSDK".
package com.thinking.analyselibrary;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    private final String appId;
    private final String serverUrl;
    /**
     * Super properties live only in memory in this stub, unlike the analytics SDK, which keeps
     * them across app restarts.
     */
    private final JSONObject superProperties = new JSONObject();
    private final Map<String, Long> eventStarts = new HashMap<>();
    private DynamicSuperPropertiesTracker dynamicTracker;
    private String accountId;

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /** One instance per app id. */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK instance = instances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(appId, serverUrl);
            instances.put(appId, instance);
        }
        return instance;
    }

    public void track(String event) {
        track(event, null);
    }

    /**
     * Properties are merged in this order, later ones winning: super properties, the dynamic
     * tracker's, the event's own, and #duration in seconds when timeEvent came first.
     */
    public synchronized void track(String event, JSONObject properties) {
        try {
            JSONObject merged = new JSONObject();
            putAll(merged, superProperties);
            if (dynamicTracker != null) {
                putAll(merged, dynamicTracker.getDynamicSuperProperties());
            }
            putAll(merged, properties);
            Long start = eventStarts.remove(event);
            if (start != null) {
                merged.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            }
            // Only #event_name, #account_id and properties go into the record here, whereas the
            // analytics SDK also adds #time, #distinct_id, #type and preset device properties.
            JSONObject record = new JSONObject();
            record.put("#event_name", event);
            record.put("#account_id", accountId);
            record.put("properties", merged);
            Log.i("ThinkingAnalyticsSDK", appId + " " + serverUrl + " " + record);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized void timeEvent(String event) {
        eventStarts.put(event, SystemClock.elapsedRealtime());
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        try {
            putAll(superProperties, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        dynamicTracker = tracker;
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    public synchronized void logout() {
        accountId = null;
    }

    private static void putAll(JSONObject target, JSONObject source) throws JSONException {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, source.get(key));
        }
    }
}
