/*
 * Starts with the agreement unticked and clicks the one-key login twice. The first click must be
 * refused with the agreement toast. After ticking, the second click logs in. The test checks the
 * first register.php request's type and token. It also checks the preferences the login leaves:
 * the phone, which must match the URL's user name, the "OnKeyLogin" mode and a non-empty token.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.TipMessUtil;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class OnKeyLoginTest {
    /** Unticked, the agreement stops the one-key login; ticked, the one-key service's token logs in and is kept for the next start. */
    @Test
    public void logsInWithTheOneKeyToken() throws Exception {
        Host.boot(true);
        // These two values make the agreement start unticked.
        PlatformServer.init.put("pact_status", 0).put("pact_type", 0);
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        Host.click(Host.loginRoot(), "one_key_register");
        assertEquals(TipMessUtil.four_noragree, Host.toast());
        Host.click(Host.loginRoot(), "iv_user_agree_checkbox");
        // Advances 1300 ms before the same button is clicked again.
        Host.run(1300);
        Host.click(Host.loginRoot(), "one_key_register");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));

        // Only one register.php request is made, since the unticked click was stopped on the
        // device.
        Map<String, String> request = PlatformServer.requests("register.php").get(0);
        assertEquals("phonenum_onekey", request.get("register_type"));
        // The token sent comes from the one-key service and starts with "S1".
        assertTrue(request.get("token").startsWith("S1"));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        // The URL's user name must equal the phone stored in the preferences; "?" as the default
        // makes a missing phone fail.
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=" + prefs.getString("phone", "?") + "&"));
        assertEquals("OnKeyLogin", prefs.getString("login", ""));
        assertFalse(prefs.getString("onKeyLoginToken", "").isEmpty());
    }
}
