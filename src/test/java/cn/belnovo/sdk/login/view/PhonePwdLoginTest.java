/*
 * Drives the phone-and-password login page end to end. PlatformServer's init data is set and
 * EarlierRun leaves a phone account before Host.start, so the order is boot, then configure, then
 * start. The test then types into the page's fields by view id and checks the toast after each
 * tap. It ends when the game's EgretNativeAndroid has received a URL that names the phone as
 * plat_user_name.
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
public class PhonePwdLoginTest {
    /** With no login modes configured and phone registration off, the page offers no register entry; a bad phone
     * number and a wrong password are refused; the right password logs in. */
    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        Host.boot(true);
        // An empty login_list together with phone_is_open_register 0 is what the invisible
        // iv_no_phone check below rests on.
        PlatformServer.init.put("login_list", new JSONArray()).put("phone_is_open_register", 0);
        EarlierRun.phoneAccount("13800000002", "secret02");
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        View root = Host.loginRoot();
        assertEquals(View.INVISIBLE, Host.view(root, "iv_no_phone").getVisibility());
        // Seven digits are too short for a phone number, so the tap is refused at once with
        // five_mobilenil and needs no wait; the wrong password is not reached.
        Host.type(root, "et_phone_num", "1380000");
        Host.type(root, "et_phone_pwd", "wrong");
        Host.click(root, "bt_phone_num_login");
        assertEquals(TipMessUtil.five_mobilenil, Host.toast());
        Host.type(root, "et_phone_num", "13800000002");
        Host.run(1300);
        Host.click(root, "bt_phone_num_login");
        // The wrong password needs the server's answer, so the test waits up to 30000 for its
        // toast, 密码错误 ('wrong password').
        assertTrue(Host.until(() -> "密码错误".equals(Host.toast()), 30000));

        Host.type(root, "et_phone_pwd", "secret02");
        Host.run(1300);
        Host.click(root, "bt_phone_num_login");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        // The trailing & makes the check match the whole number as plat_user_name, not only a
        // prefix of it.
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=13800000002&"));
    }
}
