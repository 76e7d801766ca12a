/*
 * Opens the register page of the SMS-code mode, requests a code, enters the code the platform
 * issued and registers. The login that follows must carry the phone as user name and leave
 * "PhoneCodeLogin" stored as the login mode.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.belnovo.sdk.utils.CommMessage;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneCodeRegisterTest {
    /** The register page of the code login registers a phone with its SMS code, logs in, and makes code login the next start's page. */
    @Test
    public void registersAPhoneWithTheSmsCode() throws Exception {
        Host.boot(true);
        PlatformServer.init.put("login_list", new JSONArray("['phone_code','phone_quick_login']"));
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        Host.click(Host.loginRoot(), "iv_no_phone");
        View root = Host.loginRoot();
        Host.type(root, "et_phone", "13800000005");
        Host.click(root, "tv_get_code");
        // Polls until the platform has issued the code that the next line types.
        assertTrue(Host.until(() -> PlatformServer.lastCode("13800000005") != null, 30000));
        Host.type(root, "et_code", PlatformServer.lastCode("13800000005"));
        // Advances 1300 ms before the register click, as the other tests do between clicks.
        Host.run(1300);
        Host.click(root, "bt_success_register");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=13800000005&"));
        assertEquals("PhoneCodeLogin", RuntimeEnvironment.getApplication().getSharedPreferences("lq_config", Context.MODE_PRIVATE)
                .getString("login", ""));
    }
}
