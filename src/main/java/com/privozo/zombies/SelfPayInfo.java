/*
 * Holds one payment order parsed from a JSON string: init fills the public fields from short and
 * named keys and keeps the parsed object, which getValue then reads for any other key. Keys a, d,
 * productName, productDesc, ucid, userName, level, vip, serverId and serverName are required,
 * while c, uid, e, f, h and i are optional and leave their fields untouched when absent.
 */
package com.privozo.zombies;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfPayInfo {
    public String        order_id;
    public String product_id;
    public String productName;
    public String productDesc;
    public String role_id;
    public String role_name;
    public String amt;
    public String serverId;
    public String serverName;
    public String level;
    public String vip;
    public String uid;
    public String ext; //扩展字段
    public String notice_url;
    public String h;
    public String i;
    private JSONObject payJson;

    public SelfPayInfo() {
    }


    /**
     * Fields are set in line order, so a missing required key throws JSONException after earlier
     * fields are set and leaves later ones untouched; the error is only printed, and the log line
     * runs only on success. Example: {"a":"p1","d":"6",...} gives product_id p1 and amt 6.
     */
    public void init(String payData) {
        try {
            // payJson is assigned before any key is read, so getValue still works when a later
            // required key is missing.
            payJson = new JSONObject(payData);
            product_id = payJson.getString("a");
            if (payJson.has("c")) {
                order_id = payJson.getString("c");
            }
            productName = payJson.getString("productName");
            productDesc = payJson.getString("productDesc");
            role_id = payJson.getString("ucid");
            if (payJson.has("uid")) {
                uid = payJson.getString("uid");
            }
            role_name = payJson.getString("userName");
            level = payJson.getString("level");
            vip = payJson.getString("vip");
            amt = payJson.getString("d");
            serverId = payJson.getString("serverId");
            serverName = payJson.getString("serverName");
            if (payJson.has("e")) {
                ext = payJson.getString("e");
            }
            if (payJson.has("f")) {
                notice_url = payJson.getString("f");
            }
            if (payJson.has("h")) {
                h = payJson.getString("h");
            }
            if (payJson.has("i")) {
                i = payJson.getString("i");
            }
            Log.d("Unity", "payData:" + payData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when init never parsed successfully, the key is absent or reading
     * fails; otherwise the value, coerced to a string by getString.
     */
    public String getValue(String key) {
        String result = "";
        try {
            if (payJson != null && payJson.has(key)) {
                result = payJson.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
