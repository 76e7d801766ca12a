/*
 * Drives the account registration page reached from the account login page. The test checks three
 * refusals: the unticked agreement, a name that is too short and a name already on the platform.
 * It then registers "Player02" and reads the URL sent to the game. Next it checks the history row
 * the registration left and logs out. Finally it logs in again from that history entry and
 * requires the same uid in the new URL.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.belnovo.sdk.LqSdkManager;
import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.belnovo.sdk.login.utils.DBHelper;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.TipMessUtil;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AccountPwdRegisterTest {
    /**
     * The agreement unticked, a bad name and a taken name (in any case) are refused; a new account is registered and
     * logged in, and later logs in again from the history, which keeps it lower-cased.
     */
    @Test
    public void registersANewAccountAndLogsIn() throws Exception {
        Host.boot(true);
        PlatformServer.init.put("login_list", new JSONArray("['account_pwd','phone_quick_login']"));
        // With these two values the agreement starts unticked, which produces the first refusal
        // below.
        PlatformServer.init.put("pact_status", 0).put("pact_type", 0);
        // The platform already holds "Player01", so typing "player01" must be refused as taken
        // even though the case differs.
        EarlierRun.account("Player01", "secret01");
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        // iv_no_phone opens the register page, and the root is read again afterwards because the
        // dialog's content has changed.
        Host.click(Host.loginRoot(), "iv_no_phone");
        View root = Host.loginRoot();
        Host.type(root, "et_phone_register", "player01");
        Host.type(root, "et_pwd_register", "secret01");
        Host.click(root, "bt_account_success_register");
        assertEquals(TipMessUtil.four_noragree, Host.toast());

        Host.click(root, "iv_user_agree_checkbox");
        // The four-character name is refused locally with the empty-or-invalid-user toast, before
        // any request is sent.
        Host.type(root, "et_phone_register", "pl01");
        Host.run(1300);
        Host.click(root, "bt_account_success_register");
        assertEquals(TipMessUtil.four_usernil, Host.toast());
        Host.type(root, "et_phone_register", "player01");
        Host.run(1300);
        Host.click(root, "bt_account_success_register");
        // The taken-name check is answered by the platform, so the toast is polled for.
        assertTrue(Host.until(() -> "该账号已存在".equals(Host.toast()), 30000));

        Host.type(root, "et_phone_register", "Player02");
        Host.run(1300);
        Host.click(root, "bt_account_success_register");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        // The URL keeps the name as typed, with its capital letter.
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=Player02&"));
        // the history of the next start
        assertEquals("player02", DBHelper.getInstance(RuntimeEnvironment.getApplication()).getAllValidAccounts().get(0).user_name);

        // after a logout the page offers the account from the history, and it logs in to the same account
        String url = EgretNativeAndroid.last.url;
        // The capture keeps both ampersands, so a later contains() matches this exact id and not a
        // longer one: "...&uid=42&time=..." becomes "&uid=42&". If nothing matches, the whole URL
        // is kept.
        String uid = url.replaceAll(".*(&uid=\\d+&).*", "$1");
        LqSdkManager.getInstance().logout(Host.top());
        // Logging out brings the login dialog back.
        assertTrue(Host.until(() -> CommMessage.loginViewDialog != null, 30000));
        Host.run(1300);
        // The page opens filled with the lower-cased name from the history.
        assertEquals("player02", ((TextView) Host.view(Host.loginRoot(), "et_account")).getText().toString());
        // The agreement is ticked again on the new page before the login click.
        Host.click(Host.loginRoot(), "iv_user_agree_checkbox");
        Host.click(Host.loginRoot(), "bt_account_login");
        // This compares references, so the wait ends once any new URL string has been set.
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != url, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=player02&"));
        // The same uid proves the history login reached the account just registered.
        assertTrue(EgretNativeAndroid.last.url.contains(uid));
    }
}
