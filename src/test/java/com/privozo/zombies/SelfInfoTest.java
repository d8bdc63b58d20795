/*
 * Checks that SelfPayInfo and SelfRoleInfo parse the JSON strings into their fields. It also
 * checks how getValue answers for keys that are present, absent or not yet parsed, and that
 * parsing stops at a missing key.
 */
package com.privozo.zombies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SelfInfoTest extends AppTestBase {
    private static final String PAY = "{\"a\":\"p1\",\"c\":\"o1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\","
            + "\"ucid\":\"r1\",\"uid\":\"u1\",\"userName\":\"Ann\",\"level\":\"9\",\"vip\":\"2\",\"d\":\"6.00\","
            + "\"serverId\":\"s1\",\"serverName\":\"One\",\"e\":\"x\",\"f\":\"https://notify.example\",\"h\":\"H\",\"i\":\"I\"}";

    @Test
    public void payRequestParses() {
        SelfPayInfo pay = new SelfPayInfo();
        pay.init(PAY);
        // Joining with spaces compares all sixteen fields in one assertion, and a mismatch shows
        // the whole line.
        assertEquals("p1 o1 Gems 60 gems r1 u1 Ann 9 2 6.00 s1 One x https://notify.example H I",
                String.join(" ", pay.product_id, pay.order_id, pay.productName, pay.productDesc, pay.role_id, pay.uid,
                        pay.role_name, pay.level, pay.vip, pay.amt, pay.serverId, pay.serverName, pay.ext,
                        pay.notice_url, pay.h, pay.i));
        assertEquals("6.00", pay.getValue("d"));
        assertEquals("", pay.getValue("absent"));
    }

    @Test
    public void missingRequiredPayKeyLeavesLaterFieldsNull() {
        SelfPayInfo pay = new SelfPayInfo();
        // Before init, getValue returns an empty string.
        assertEquals("", pay.getValue("a"));
        // With userName renamed, role_name finds no key. role_id keeps its value while role_name
        // and amt stay null, so parsing stops at the missing key instead of skipping it.
        pay.init(PAY.replace("\"userName\"", "\"nickName\""));
        assertEquals("r1", pay.role_id);
        assertNull(pay.role_name);
        assertNull(pay.amt);
    }

    @Test
    public void roleDataParses() {
        SelfRoleInfo role = new SelfRoleInfo();
        role.init("{\"ucid\":\"r1\",\"level\":\"9\",\"userName\":\"Ann\",\"serverId\":\"s1\",\"serverName\":\"One\","
                + "\"guildName\":\"G\",\"vip\":\"2\",\"createTime\":\"1700000000\",\"accountId\":\"a1\"}");
        assertEquals("r1 9 Ann s1 One G 2 1700000000 a1", String.join(" ", role.role_id, role.level, role.role_name,
                role.serverId, role.serverName, role.guildName, role.vip, role.create_time, role.account_id));
        // Role data has no uid key, so uid stays null.
        assertNull(role.uid);
    }
}
