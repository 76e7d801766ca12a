/*
 * Registers an account with need_bind 2, which makes the phone bind optional, and authenticate_v2
 * 1, which requires a real-name check. Closing the bind page leads to the real-name page.
 * Submitting a name and an identity number there leads to the game. The test checks the URL's user
 * name and the user name carried by the second authenticate.php request.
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
public class BindPhoneOptionalTest {
    /** An optional bind, closed, goes on to the real name the account still needs, and from there to the game. */
    @Test
    public void closingTheBindGoesOnToTheRealName() throws Exception {
        Host.boot(true);
        PlatformServer.init.put("login_list", new JSONArray("['account_pwd','phone_quick_login']"));
        // need_bind 2 offers a cancel button on the bind page; authenticate_v2 1 adds the
        // real-name step after it.
        PlatformServer.settings.put("need_bind", 2).put("authenticate_v2", 1);
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        Host.run(1000);
        Host.click(Host.loginRoot(), "iv_no_phone");
        Host.type(Host.loginRoot(), "et_phone_register", "player03");
        Host.type(Host.loginRoot(), "et_pwd_register", "secret03");
        Host.click(Host.loginRoot(), "bt_account_success_register");
        // Waits until the bind page, with its cancel button, has replaced the register page.
        assertTrue(Host.until(() -> CommMessage.loginViewDialog != null
                && Host.view(Host.loginRoot(), "belnovo_bindmobile_cancle_main") != null, 30000));

        Host.click(Host.loginRoot(), "belnovo_bindmobile_cancle_main");
        // Right after the bind page closes, the toast read is the real-name page's empty-name
        // message.
        assertEquals(TipMessUtil.nine_namenil, Host.toast());
        Host.type(Host.loginRoot(), "belnovo_real_name", "王五");
        Host.type(Host.loginRoot(), "belnovo_real_iden", "110101199001011234");
        Host.click(Host.loginRoot(), "cc_real_confirm");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=player03&"));
        // The second request to authenticate.php carries the registered user name.
        assertEquals("player03", PlatformServer.requests("authenticate.php").get(1).get("plat_user_name"));
    }
}
