/*
 * Logs in through the SMS-code mode, which is first in this login_list. A seven-digit number is
 * refused on the device. A wrong code is refused by the platform. The sent code, read through
 * PlatformServer.lastCode, logs the new phone in. The final check shows that the successful login
 * request was also a phonenum_code registration.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.TipMessUtil;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginTest {
    /**
     * A bad number and a wrong code are refused; the sent code logs a new phone in, registered by the same request.
     * The agreement starts unticked, and pact_type 1 ticks it at the login.
     */
    @Test
    public void logsANewPhoneInWithTheSmsCode() throws Exception {
        Host.boot(true);
        PlatformServer.init.put("login_list", new JSONArray("['phone_code','phone_quick_login']"));
        PlatformServer.init.put("pact_status", 0);
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        View root = Host.loginRoot();
        // Seven digits are refused locally with the invalid-mobile toast.
        Host.type(root, "et_phone", "1380000");
        Host.click(root, "tv_get_code");
        assertEquals(TipMessUtil.five_mobilenil, Host.toast());
        Host.type(root, "et_phone", "13800000004");
        Host.run(1300);
        Host.click(root, "tv_get_code");
        // Polls until the platform has issued a code for this phone.
        assertTrue(Host.until(() -> PlatformServer.lastCode("13800000004") != null, 30000));
        String code = PlatformServer.lastCode("13800000004");

        // The wrong code is picked to differ from the real one: "111111" if the real code is
        // "000000", else "000000".
        Host.type(root, "et_code", code.equals("000000") ? "111111" : "000000");
        Host.run(1300);
        Host.click(root, "bt_login");
        // The platform judges the code, so the wrong-code toast is polled for.
        assertTrue(Host.until(() -> "验证码错误或已失效".equals(Host.toast()), 30000));

        Host.type(root, "et_code", code);
        Host.run(1300);
        Host.click(root, "bt_login");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=13800000004&"));
        // Index 1 is the second register.php request; the first is the refused wrong-code attempt.
        assertEquals("phonenum_code", PlatformServer.requests("register.php").get(1).get("register_type"));
    }
}
