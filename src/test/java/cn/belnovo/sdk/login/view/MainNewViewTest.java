/*
 * Starts the app with the stored login mode set to the phone-password mode and checks that its
 * page opens first. It then clicks each mode button in a fixed order and checks two things each
 * time: a view only the new page has appears, and the previous page's view is gone. On the
 * code-login page it also checks that the configuration hides the agreement and the register
 * entry. At the end the content container must hold exactly one page.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainNewViewTest {
    /** The stored login mode chooses the first page; the mode buttons switch in the order the configuration lists. */
    @Test
    public void opensOnTheStoredModeAndSwitchesModes() throws Exception {
        Host.boot(true);
        // show_pact 0 and phone_code_is_open_register 0 drive the two visibility checks made on
        // the code-login page.
        PlatformServer.init.put("show_pact", 0).put("phone_code_is_open_register", 0);
        // The stored mode is "PhonePwdLogin", so the first page must show bt_phone_num_login.
        EarlierRun.pref("login", "PhonePwdLogin");
        Host.start();
        Host.until(() -> cn.belnovo.sdk.utils.CommMessage.loginViewDialog != null, 30000);
        assertNotNull(Host.view(Host.loginRoot(), "bt_phone_num_login"));
        // login_list: phone_quick_login, phone_code, account_pwd, phone_number
        String[][] switches = {{"iv_on_key", "one_key_register"}, {"iv_left", "bt_login"},
                {"iv_center", "bt_account_login"}, {"iv_right", "bt_phone_num_login"}};
        // Tracks the marker view of the page now on screen.
        String shown = "bt_phone_num_login";
        // Each pair names a mode button and a view only its page has. The first click, iv_on_key,
        // must show one_key_register and remove bt_phone_num_login.
        for (String[] s : switches) {
            Host.click(Host.loginRoot(), s[0]);
            assertNotNull(s[1], Host.view(Host.loginRoot(), s[1]));
            // If a click shows the page already on screen, its marker is still there and is not
            // checked for absence.
            if (!shown.equals(s[1])) {
                assertNull(shown, Host.view(Host.loginRoot(), shown));
            }
            shown = s[1];
            if (s[1].equals("bt_login")) {
                // the configuration hides the agreement and the code login's register entry
                assertEquals(View.GONE, Host.view(Host.loginRoot(), "fl_user_agree_checkbox").getVisibility());
                assertEquals(View.INVISIBLE, Host.view(Host.loginRoot(), "iv_no_phone").getVisibility());
            }
        }
        // After all the switches, old pages must not pile up in the container.
        assertEquals(1, ((ViewGroup) Host.view(Host.loginRoot(), "belnovo_main_new_content")).getChildCount());
    }
}
