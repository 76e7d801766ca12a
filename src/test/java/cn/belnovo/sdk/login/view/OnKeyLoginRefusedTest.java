/*
 * Starts with a saved one-key number the platform refuses. The first refusal must toast and show
 * the login panel again. The second attempt is then dropped by a 'switch account' click made after
 * its request is sent: register.php still gets both requests, but no new toast appears. A
 * phone-code login afterwards must still succeed.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.LoginDialogUtils;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class OnKeyLoginRefusedTest {
    /** The platform refuses the number an earlier one-key login saved: the panel shows again and another mode logs in. */
    @Test
    public void aRefusedSavedNumberShowsThePanelAgain() throws Exception {
        Host.boot(true);
        // Saves a phone and a login time as an earlier one-key login would leave them.
        EarlierRun.pref("phone", "13900000000");
        EarlierRun.pref("one_key_login_time", System.currentTimeMillis() / 1000);
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        Host.click(Host.loginRoot(), "one_key_register");
        // The refusal comes from the platform, so the toast is polled for.
        assertTrue(Host.until(() -> "本机号码已失效，请重新获取".equals(Host.toast()), 30000));
        assertEquals(View.VISIBLE, Host.view(Host.loginRoot(), "main_layout").getVisibility());

        // 'switch account' tapped once the saved number's request is sent drops its answer
        Host.run(1300);
        // The clock is advanced 1250 ms after the click so that the second request is already out
        // before the switch.
        Host.click(Host.loginRoot(), "one_key_register");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        // The toast count is taken before the switch, so that an answer shown after it would raise
        // the count.
        int toasts = ShadowToast.shownToastCount();
        ((LoginDialogUtils) Host.dialog()).getSwitchAccount().performClick();
        Host.run(2000);
        // Two register.php requests prove the second attempt reached the platform even though its
        // answer was dropped.
        assertEquals(2, PlatformServer.requests("register.php").size());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, Host.view(Host.loginRoot(), "main_layout").getVisibility());

        // Host.phoneCodeLogin is given the number "13800000005" and must end in a login, read from
        // the URL below.
        Host.phoneCodeLogin("13800000005");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=13800000005&"));
    }
}
