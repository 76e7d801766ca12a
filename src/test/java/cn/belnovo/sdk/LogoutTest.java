package cn.belnovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belnovo.sdk.login.LoginViewDialog;
import cn.belnovo.sdk.utils.CommMessage;

import com.mivadex.Host;
import com.mivadex.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    // Logout resets the session, tells the game and shows the login dialog again; a session that logged in with a
    // stored token also sends the switch-account statistics and clears the stored tokens, so the next login asks again.
    @Test
    public void logoutResetsTheSessionAndTellsTheGame() throws Exception {
        MainActivity activity = Host.startLoggedIn();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        String token = prefs.getString("onKeyLoginToken", "");
        assertFalse(token.equals(""));

        String url = EgretNativeAndroid.last.url;
        long dialogs = loginDialogs();
        LqSdkManager.getInstance().logout(activity, "change_accout_in_float_window");
        assertFalse(CommMessage.havedlogin);
        assertEquals("", CommMessage.currentUserName);
        assertEquals("", CommMessage.currentUserId);
        assertEquals(token, prefs.getString("onKeyLoginToken", ""));
        assertTrue(Host.until(() -> logouts() == 1, 30000));

        // the login dialog comes back (the stored token may log in again within the same step, so it is looked for
        // among the shown dialogs): the stored token logs in again and the game loads
        assertTrue(Host.until(() -> loginDialogs() > dialogs, 30000));
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != url, 30000));
        assertTrue(CommMessage.isAutoLogin);
        String user = CommMessage.currentUserName;

        LqSdkManager.getInstance().logout(activity, "change_accout_in_float_window");
        assertTrue(Host.until(() -> logouts() == 2 && PlatformServer.requests("statistics.php").size() == 1, 30000));
        Map<String, String> stat = PlatformServer.requests("statistics.php").get(0);
        assertEquals("change_accout_in_float_window", stat.get("process"));
        assertEquals("click_event", stat.get("ac"));
        assertEquals(user, stat.get("plat_user_name"));
        assertEquals("", prefs.getString("onKeyLoginToken", "x"));
        assertEquals(0L, prefs.getLong("onKeyLoginTime", -1));
        assertEquals("", prefs.getString("phoneCodeToken", "x"));
        assertEquals("", CommMessage.currentUserName);

        // the login dialog comes back with no token: another account logs in and the game loads for it
        assertTrue(Host.until(() -> CommMessage.loginViewDialog != null, 30000));
        Host.phoneCodeLogin("13800000007");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url.contains("plat_user_name=13800000007&"), 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("&uid=" + CommMessage.currentUserId + "&"));

        // a game that set no logout listener: the session is reset all the same
        Field listener = LqSdkManager.class.getDeclaredField("logoutHandler");
        listener.setAccessible(true);
        listener.set(LqSdkManager.getInstance(), null);
        assertTrue(CommMessage.havedlogin);
        LqSdkManager.getInstance().logout(activity);
        assertFalse(CommMessage.havedlogin);
        assertEquals("", CommMessage.currentUserId);
    }

    private static long loginDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginViewDialog).count();
    }

    private static int logouts() {
        int n = 0;
        for (String[] call : EgretNativeAndroid.last.sent) {
            n += call[0].equals("N_EgretNative_Logout") ? 1 : 0;
        }
        return n;
    }
}
