/*
 * Drives the account-and-password login page of the started app under Robolectric. Before the
 * start, the test puts two accounts on the platform and two saved logins in the device history. It
 * then types into the page, clicks the login button and reads each refusal from the toast. The
 * accepted login is checked through the URL handed to EgretNativeAndroid, whose ticket must be the
 * MD5 of the user name, the URL's time value and the manifest login key.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.ManifestManager;
import com.lib.SDKActivity;
import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.TipMessUtil;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AccountPwdLoginTest {
    /** Empty fields and a wrong password are refused; an account picked from the history logs in. */
    @Test
    public void logsInWithAnAccountFromTheHistory() throws Exception {
        Host.boot(true);
        // Filled before Host.start, so the started app reads this login_list when it builds the
        // login page.
        PlatformServer.init.put("login_list", new JSONArray("['account_pwd','phone_quick_login']"));
        EarlierRun.account("player01", "secret01");
        EarlierRun.account("Player02", "secret02"); // the history keeps it lower-cased
        // The history rows are lower-cased, while the platform holds "Player02" as registered.
        EarlierRun.history("player01", "secret01");
        EarlierRun.history("player02", "secret02");
        Host.start();
        // Polls for up to 30000 ms until the login dialog exists.
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        View root = Host.loginRoot();
        // With two modes in login_list, the test expects the middle mode button to be hidden.
        assertEquals(View.GONE, Host.view(root, "iv_center").getVisibility());

        Host.type(root, "et_account", "");
        Host.click(root, "bt_account_login");
        assertEquals(TipMessUtil.one_usernil, Host.toast());
        Host.type(root, "et_account", "player01");
        Host.type(root, "et_account_pwd", "");
        // Advances the clock 1300 ms before the same button is clicked again, as every repeated
        // click in these tests does.
        Host.run(1300);
        Host.click(root, "bt_account_login");
        assertEquals(TipMessUtil.one_passnil, Host.toast());
        Host.type(root, "et_account_pwd", "wrong");
        Host.run(1300);
        Host.click(root, "bt_account_login");
        // The wrong password is judged by the platform's reply, so the toast is polled for instead
        // of read at once.
        assertTrue(Host.until(() -> "密码错误".equals(Host.toast()), 30000));

        Host.click(root, "iv_account");
        // The account dropdown opened by iv_account is the latest popup window of the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // One row for each of the two history entries.
        assertEquals(2, list.getAdapter().getCount());
        View item = Host.withText(list, "player02");
        // The row's position comes from getPositionForView, so the click picks the row showing
        // "player02" wherever it sits.
        list.performItemClick(item, list.getPositionForView(item), 0);
        // Picking a history row fills in its saved password.
        assertEquals("secret02", ((TextView) Host.view(root, "et_account_pwd")).getText().toString());
        Host.run(1300);
        Host.click(root, "bt_account_login");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        String url = EgretNativeAndroid.last.url;
        assertTrue(url.contains("plat_user_name=player02&"));
        // The regex keeps only the digits after "&time=". For "...&time=123&..." it yields "123",
        // so the ticket must be md5("player02" + "123" + login key).
        assertTrue(url.contains("&ticket=" + SDKActivity.md5Digest("player02" + url.replaceAll(".*&time=(\\d+).*", "$1")
                + ManifestManager.getInstance().GetLoginKey())));
        // A successful login clears the login dialog reference.
        assertNull(CommMessage.loginViewDialog);
    }
}
