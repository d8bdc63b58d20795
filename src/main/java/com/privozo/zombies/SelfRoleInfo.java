/*
 * Holds one player role parsed from a JSON string by init, mapping ucid to role_id, userName to
 * role_name, and createTime, accountId, guildName and the server keys to their fields.
 */
package com.privozo.zombies;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfRoleInfo {
    public String role_id;
    public String serverId;
    public String serverName;
    public String guildName;
    public String role_name;
    public String level;
    public String vip;
    public String create_time;
    public String account_id;
    public String uid;


    /**
     * Every key except uid is required and read in order; a missing one throws, leaving later
     * fields untouched, and the error is only printed.
     */
    public void init(String roleData){
        try {
            JSONObject roleJson = new JSONObject(roleData);
            role_id     = roleJson.getString("ucid");
            level       = roleJson.getString("level");
            role_name   = roleJson.getString("userName");
            serverId    = roleJson.getString("serverId");
            serverName  = roleJson.getString("serverName");
            guildName   = roleJson.getString("guildName");
            vip         = roleJson.getString("vip");
            create_time = roleJson.getString("createTime");
            account_id  = roleJson.getString("accountId");
            if(roleJson.has("uid")){
                uid = roleJson.getString("uid");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
