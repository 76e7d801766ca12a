/*
 * Registers an account under a platform setting of need_bind 1, which leads straight to the phone
 * bind page. The test checks three refusals there: a malformed number (refused on the device), a
 * number already bound to another account, and a wrong SMS code. The last two are read from polled
 * toasts. The correct code then completes the bind and the login. The test reads the code from
 * PlatformServer.lastCode and checks the phone that reached account.php.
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
public class BindPhoneMustViewTest {
    /** A new account must bind a phone: a malformed or taken phone and a wrong code are refused; the bind goes on to the game. */
    @Test
    public void bindsAPhoneAndGoesOnToTheGame() throws Exception {
        Host.boot(true);
        PlatformServer.init.put("login_list", new JSONArray("['account_pwd','phone_quick_login']"));
        PlatformServer.settings.put("need_bind", 1);
        // Registers this phone to another account first, so the bind attempt with it is refused.
        EarlierRun.phoneAccount("13800000009", "other009");
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        // Lets the dialog settle for 1000 ms before the first click.
        Host.run(1000);
        Host.click(Host.loginRoot(), "iv_no_phone");
        Host.type(Host.loginRoot(), "et_phone_register", "player01");
        Host.type(Host.loginRoot(), "et_pwd_register", "secret01");
        Host.click(Host.loginRoot(), "bt_account_success_register");
        // The wait needs both the dialog and the bind page's phone field, since the page replaces
        // the register page only after the platform answers.
        assertTrue(Host.until(() -> CommMessage.loginViewDialog != null
                && Host.view(Host.loginRoot(), "belnovo_bindmobile_mobile_main") != null, 30000));
        // Lets layout run, so the width read next is measured.
        Host.run(100);
        assertTrue(Host.view(Host.loginRoot(), "belnovo_bindmobile_mobile_main").getWidth() > 200); // the hint reads whole

        // Seven digits are refused locally with the invalid-mobile toast, so no wait is needed.
        Host.type(Host.loginRoot(), "belnovo_bindmobile_mobile_main", "2380000");
        Host.click(Host.loginRoot(), "belnovo_bindmobile_confirm_main");
        assertEquals(TipMessUtil.eight_mobilenil, Host.toast());
        Host.type(Host.loginRoot(), "belnovo_bindmobile_mobile_main", "13800000009");
        Host.click(Host.loginRoot(), "belnovo_bindmobile_send_message_main");
        assertTrue(Host.until(() -> "该手机号已绑定其他账号".equals(Host.toast()), 30000));

        Host.type(Host.loginRoot(), "belnovo_bindmobile_mobile_main", "13800000001");
        Host.click(Host.loginRoot(), "belnovo_bindmobile_send_message_main");
        assertTrue(Host.until(() -> PlatformServer.lastCode("13800000001") != null, 30000));
        String code = PlatformServer.lastCode("13800000001");
        // The wrong code is chosen to differ from the real one: "000001" if the real code is
        // "000000", else "000000".
        Host.type(Host.loginRoot(), "belnovo_bindmobile_mess_main", code.equals("000000") ? "000001" : "000000");
        Host.run(1300);
        Host.click(Host.loginRoot(), "belnovo_bindmobile_confirm_main");
        assertTrue(Host.until(() -> "验证码错误或已失效".equals(Host.toast()), 30000));

        Host.type(Host.loginRoot(), "belnovo_bindmobile_mess_main", code);
        Host.run(1300);
        Host.click(Host.loginRoot(), "belnovo_bindmobile_confirm_main");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=player01&"));
        // The phone is checked in the second request made to account.php.
        assertEquals("13800000001", PlatformServer.requests("account.php").get(1).get("phone"));
    }
}
