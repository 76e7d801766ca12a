/*
 * Runs the forgotten-password flow from the login page. A code is asked for an unbound phone and
 * refused, then asked for the bound one. The reset form then refuses an empty code and a short
 * password before PlatformServer accepts the new password. After the reset the page returns to the
 * phone login, where the new password logs in. The account, with its old password, comes from
 * EarlierRun.phoneAccount before Host.start.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class ResetPwdTest {
    /** Forgotten password: a code to the bound phone only, a new password (code and format checked first), a login with it. */
    @Test
    public void resetsThePasswordAndLogsInWithIt() throws Exception {
        Host.boot(true);
        PlatformServer.init.put("login_list", new JSONArray("['phone_number','phone_quick_login']"));
        EarlierRun.phoneAccount("13800000003", "oldpass1");
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        Host.run(1000);
        Host.click(Host.loginRoot(), "iv_no_pwd");
        Host.type(Host.loginRoot(), "et_phone", "13800000004");
        Host.click(Host.loginRoot(), "tv_get_code");
        // 该手机号未绑定账号 ('this phone is bound to no account') is the server's answer, so the test
        // waits for it.
        assertTrue(Host.until(() -> "该手机号未绑定账号".equals(Host.toast()), 30000));
        Host.type(Host.loginRoot(), "et_phone", "13800000003");
        Host.run(1300);
        Host.click(Host.loginRoot(), "tv_get_code");
        // The count of 3 includes get_code.php requests made before this tap, so reaching it marks
        // this tap's request as sent.
        assertTrue(Host.until(() -> PlatformServer.requests("get_code.php").size() == 3, 30000));
        Host.run(1300);
        Host.click(Host.loginRoot(), "bt_reset_pwd");
        assertEquals(TipMessUtil.five_codenil, Host.toast());
        // PlatformServer.lastCode returns the code issued to this phone, so the test types the
        // real one.
        Host.type(Host.loginRoot(), "et_code", PlatformServer.lastCode("13800000003"));
        // Three characters, against the eight of the accepted newpass1, are refused with
        // five_passnil.
        Host.type(Host.loginRoot(), "et_new_pwd", "new");
        Host.run(1300);
        Host.click(Host.loginRoot(), "bt_reset_pwd");
        assertEquals(TipMessUtil.five_passnil, Host.toast());
        Host.type(Host.loginRoot(), "et_new_pwd", "newpass1");
        Host.run(1300);
        Host.click(Host.loginRoot(), "bt_reset_pwd");
        // The phone login button showing again marks the reset as done.
        assertTrue(Host.until(() -> Host.view(Host.loginRoot(), "bt_phone_num_login") != null, 30000));

        Host.type(Host.loginRoot(), "et_phone_num", "13800000003");
        Host.type(Host.loginRoot(), "et_phone_pwd", "newpass1");
        Host.click(Host.loginRoot(), "bt_phone_num_login");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=13800000003&"));
    }
}
