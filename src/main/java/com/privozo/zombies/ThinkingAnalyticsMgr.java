/*
 * Static wrapper around up to two ThinkingAnalyticsSDK instances, one per app id read from
 * manifest metadata. init must run first: until it creates an instance, every call for that
 * instance returns without doing anything. The unsuffixed methods act on the first instance, and
 * the methods ending in 2 repeat the same logic on the second, logging under their own tag. Event
 * data, super properties and dynamic properties arrive as JSON strings and are parsed on each
 * call, with parse errors only printed.
 */
package com.privozo.zombies;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.thinking.analyselibrary.ThinkingAnalyticsSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsMgr {
    /**
     * Null until init finds a usable thinkingdata_app_id; each unsuffixed method checks it first.
     */
    static ThinkingAnalyticsSDK instance = null;
    /**
     * Same role for thinkingdata_app_id2, used by the methods ending in 2.
     */
    static ThinkingAnalyticsSDK instance2 = null;

    public static void init(Context context) {
        String appId = "";
        String appId2 = "";
        String serverUrl = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no metadata bundle, init leaves both instances null, so every later call is a
            // no-op.
            if (appInfo.metaData == null) {
                return;
            }
            appId = (String) appInfo.metaData.get("thinkingdata_app_id");
            appId2 = (String) appInfo.metaData.get("thinkingdata_app_id2");
            serverUrl = (String) appInfo.metaData.get("ta_server_url");
            // A missing or empty ta_server_url falls back to the built-in default, which both
            // instances share.
            if (serverUrl == null||serverUrl.length() == 0) {
                serverUrl = "https://ta-server.example";
            }
        } catch (Exception e) {
            // Any failure here, such as the package lookup or a non-string metadata value failing
            // the cast, is only printed; values not yet read keep their initial empty strings.
            e.printStackTrace();
        }
        // Each instance is created only when its id passes the isStringEmply check, so either,
        // both or neither may exist.
        if (!UnityPlayerActivity.isStringEmply(appId))
        {
            Log.d("ThinkingAnalyticsMgr", appId+"_"+serverUrl);
            instance = ThinkingAnalyticsSDK.sharedInstance(context, appId, serverUrl);
        }
        if (!UnityPlayerActivity.isStringEmply(appId2))
        {
            Log.d("ThinkingAnalyticsMgr2", "TA_APP_ID==" + appId2);
            instance2 = ThinkingAnalyticsSDK.sharedInstance(context, appId2, serverUrl);

        }

    }


    /**
     * Sends an event to the first instance; data is a JSON object string. Empty data, or data that
     * fails to parse, sends the event with no properties: track("level_up", "{\"lv\":3}") sends lv
     * 3, while track("level_up", "") sends the bare event.
     */
    public static void track(String event, String data) {
        if (instance == null) {
            return;
        }
        JSONObject jsonData = null;
        try {
            if (!data.isEmpty())
                jsonData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonData == null) {
            instance.track(event);
        } else {
            instance.track(event, jsonData);
        }
        Log.d("ThinkingAnalyticsMgr", "event:" + event + "__data:" + data);
    }

    public static void timeEvent(String event) {
        if (instance == null) {
            return;
        }
        instance.timeEvent(event);
        Log.d("ThinkingAnalyticsMgr", "timeEvent:" + event);

    }

    /**
     * Sets super properties from a JSON string; empty or unparsable input changes nothing.
     */
    public static void setSuperProperties(String data) {
        if (instance == null) {
            return;
        }
        JSONObject jsonData = null;
        try {
            if (!data.isEmpty())
                jsonData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonData != null) {
            instance.setSuperProperties(jsonData);
        }
    }


    /**
     * Registers a tracker that keeps jsonStr and re-parses it on every call, adding a dynamicTime
     * field with the current time as yyyy-MM-dd HH:mm:ss.SSS, so each event gets a fresh timestamp
     * but otherwise the same values. Empty or unparsable jsonStr makes the tracker return null.
     */
    public static void setDynamicSuperPropertiesTracker(final String jsonStr) {
        if (instance == null) {
            return;
        }
        instance.setDynamicSuperPropertiesTracker(new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                JSONObject jsonData = null;
                try {
                    if (!jsonStr.isEmpty())
                        jsonData = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonData != null) {
                    // A new formatter per call keeps SimpleDateFormat, which is not thread-safe,
                    // unshared.
                    SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                    String current_date = date_format.format(new Date());

                    try {
                        jsonData.put("dynamicTime", current_date);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonData;
            }
        });
    }

    /**
     * Forwards the account id to the first instance; logout below does the same for logging out.
     */
    public static void login(String accountId) {
        if (instance == null) {
            return;
        }
        Log.d("ThinkingAnalyticsMgr", "login:" + accountId);
        instance.login(accountId);
    }

    public static void logout() {
        if (instance == null) {
            return;
        }
        instance.logout();
        Log.d("ThinkingAnalyticsMgr", "logout:");
    }


    /**
     * Same as track but for the second instance, logging under ThinkingAnalyticsMgr2.
     */
    public static void track2(String event, String data) {
        if (instance2 == null) {
            return;
        }
        JSONObject jsonData = null;
        try {
            if (!data.isEmpty())
                jsonData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonData == null) {
            instance2.track(event);
        } else {
            instance2.track(event, jsonData);
        }
        Log.d("ThinkingAnalyticsMgr2", "event:" + event + "__data:" + data);
    }

    public static void timeEvent2(String event) {
        if (instance2 == null) {
            return;
        }
        instance2.timeEvent(event);
        Log.d("ThinkingAnalyticsMgr2", "timeEvent:" + event);

    }

    public static void setSuperProperties2(String data) {
        if (instance2 == null) {
            return;
        }
        JSONObject jsonData = null;
        try {
            if (!data.isEmpty())
                jsonData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonData != null) {
            instance2.setSuperProperties(jsonData);
        }
    }


    /**
     * Same as setDynamicSuperPropertiesTracker, for the second instance.
     */
    public static void setDynamicSuperPropertiesTracker2(final String jsonStr) {
        if (instance2 == null) {
            return;
        }
        instance2.setDynamicSuperPropertiesTracker(new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                JSONObject jsonData = null;
                try {
                    if (!jsonStr.isEmpty())
                        jsonData = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonData != null) {
                    SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                    String current_date = date_format.format(new Date());

                    try {
                        jsonData.put("dynamicTime", current_date);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonData;
            }
        });
    }

    public static void login2(String accountId) {
        if (instance2 == null) {
            return;
        }
        Log.d("ThinkingAnalyticsMgr2", "login:" + accountId);
        instance2.login(accountId);
    }

    public static void logout2() {
        if (instance2 == null) {
            return;
        }
        instance2.logout();
        Log.d("ThinkingAnalyticsMgr2", "logout:");
    }
}
