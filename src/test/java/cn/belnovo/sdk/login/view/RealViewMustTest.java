/*
 * Walks the mandatory real-name form reached after a one-key registration with authenticate_v2 set
 * to 1, checking each refusal in turn. An empty name and an overlong ID are refused with
 * TipMessUtil messages. Next come an ID the platform rejects, then a minor's ID that asks twice
 * for confirmation. A valid adult ID is then sent and the login completes. The final assertions
 * index authenticate.php requests by position, so every earlier tap that reaches the server shifts
 * them.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivadex.Host;

import cn.belnovo.sdk.dialog.TeenagerConfirmDialog;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.TipMessUtil;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RealViewMustTest {
    /** An empty name, an overlong ID and an ID the platform refuses stop the real name; a valid one is sent, and the login goes on. */
    @Test
    public void checksSendsTheRealNameAndLogsInAgain() throws Exception {
        Host.startToLogin();
        PlatformServer.settings.put("authenticate_v2", 1);
        Host.run(1000);
        Host.click(Host.loginRoot(), "one_key_register");
        assertTrue(Host.until(() -> CommMessage.loginViewDialog != null
                && Host.view(Host.loginRoot(), "belnovo_real_name") != null, 30000));
        Host.run(100);
        assertTrue(Host.view(Host.loginRoot(), "belnovo_real_name").getWidth() > 200); // the hint reads whole

        Host.click(Host.loginRoot(), "cc_real_confirm");
        assertEquals(TipMessUtil.nine_namenil, Host.toast());
        Host.type(Host.loginRoot(), "belnovo_real_name", "张三");
        // Nineteen digits, one more than the 18 of the valid ID below, so it is refused at once
        // with nine_numbernil.
        Host.type(Host.loginRoot(), "belnovo_real_iden", "1101011990010112345");
        Host.run(1300);
        Host.click(Host.loginRoot(), "cc_real_confirm");
        assertEquals(TipMessUtil.nine_numbernil, Host.toast());
        // Fourteen digits pass the local check but the platform refuses them, so the toast comes
        // only with its answer and the test must wait for it.
        Host.type(Host.loginRoot(), "belnovo_real_iden", "11010119900101");
        Host.run(1300);
        Host.click(Host.loginRoot(), "cc_real_confirm");
        assertTrue(Host.until(() -> "身份证号码格式错误".equals(Host.toast()), 30000));

        // a minor's ID asks for a confirmation, and again on the next tap after a 'no'
        Host.type(Host.loginRoot(), "belnovo_real_iden", "110101201501011234");
        // Two rounds show the confirmation is asked again after a 'no' rather than remembered.
        for (int i = 0; i < 2; i++) {
            Host.run(1300);
            Host.click(Host.loginRoot(), "cc_real_confirm");
            assertTrue(Host.until(() -> Host.dialog() instanceof TeenagerConfirmDialog && Host.dialog().isShowing(), 30000));
            Host.click(Host.dialog().getWindow().getDecorView(), "teenager_confirm_no");
        }
        Host.type(Host.loginRoot(), "belnovo_real_iden", "110101199001011234");
        Host.run(1300);
        Host.click(Host.loginRoot(), "cc_real_confirm");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        // The rejected ID and the two minor rounds each sent one earlier request, at indices 0 to
        // 2. That puts the valid ID's check_idcard at 3 and authenticate at 4.
        assertEquals("check_idcard", PlatformServer.requests("authenticate.php").get(3).get("method_name"));
        assertEquals("authenticate", PlatformServer.requests("authenticate.php").get(4).get("method_name"));
        // The login that follows the real name carries the user name CommMessage holds for the
        // registered account.
        assertEquals(CommMessage.currentUserName, PlatformServer.requests("login.php").get(0).get("plat_user_name"));
    }
}
