/*
 * Drives the game-to-SDK bridge by calling the InvokeByJS interface of the last EgretNativeAndroid
 * instance with a StaticsReport JSON message, then reads what reached statis_role.php on
 * PlatformServer.
 */
package cn.belnovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.belnovo.sdk.utils.CommMessage;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    // The game's StaticsReport reaches statis_role.php with the role's fields, the user and a ticket the server
    // can recompute; a pay report (which the game sends without a count) is signed as it is sent.
    @Test
    public void theGameReportsItsRole() throws Exception {
        // A logged-in session is needed because the report carries the current user's name and id.
        Host.startLoggedIn();
        report("role_level_up");
        // The test polls the server's record for up to 30000 ms rather than expecting the request
        // at once.
        assertTrue(Host.until(() -> PlatformServer.requests("statis_role.php").size() == 1, 30000));
        Map<String, String> sent = PlatformServer.requests("statis_role.php").get(0);
        assertEquals("role_level_up", sent.get("ac"));
        assertEquals("r7", sent.get("roleId"));
        assertEquals("勇者", sent.get("roleName"));
        // role_level goes in as the JSON number 12 and arrives as the string "12"; s_id and s_name
        // arrive under the keys severId and severName.
        assertEquals("12", sent.get("roleLevel"));
        assertEquals("s2", sent.get("severId"));
        assertEquals("二区", sent.get("severName"));
        assertEquals("1001", sent.get("game_id"));
        // Without this check an empty user name would match an empty userName field.
        assertFalse(CommMessage.currentUserName.equals(""));
        assertEquals(CommMessage.currentUserName, sent.get("userName"));
        assertEquals(CommMessage.currentUserId, sent.get("userId"));
        assertEquals(Tickets.of(sent), sent.get("ticket"));

        report("user_pay");
        assertTrue(Host.until(() -> PlatformServer.requests("statis_role.php").size() == 2, 30000));
        Map<String, String> pay = PlatformServer.requests("statis_role.php").get(1);
        assertEquals("user_pay", pay.get("ac"));
        // The ticket is recomputed over every field received, so any field added or dropped on the
        // way breaks the match.
        assertEquals(Tickets.of(pay), pay.get("ticket"));
    }

    /**
     * call_back_id is fixed at 5 and only the type varies between reports.
     */
    private static void report(String type) {
        EgretNativeAndroid.last.interfaces.get("InvokeByJS").callback("{\"method\":\"StaticsReport\",\"call_back_id\":\"5\","
                + "\"params\":{\"role_id\":\"r7\",\"role_name\":\"勇者\",\"s_id\":\"s2\",\"s_name\":\"二区\",\"role_level\":12,\"type\":\"" + type + "\"}}");
    }
}
