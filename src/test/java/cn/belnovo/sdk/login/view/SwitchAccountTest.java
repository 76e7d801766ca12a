/*
 * Checks that tapping 'switch account' on the quick-login loading dialog cancels the login in
 * progress. After the tap and Host.run(3000), the dialog is closed and the login page's
 * main_layout and one_key_register show. No login.php request was made, the game got no URL, and
 * the stored onKeyLoginToken is empty.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.belnovo.sdk.utils.LoginDialogUtils;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {
    /** 'Switch account' on the quick login stops it, forgets the token and shows the login page. */
    @Test
    public void switchAccountStopsTheQuickLogin() throws Exception {
        Host.boot(true);
        EarlierRun.oneKeyLogin();
        Host.start();
        assertTrue(Host.until(() -> Host.dialog() instanceof LoginDialogUtils && Host.dialog().isShowing(), 30000));
        LoginDialogUtils loading = (LoginDialogUtils) Host.dialog();
        // Clicked directly, since the button comes from LoginDialogUtils.getSwitchAccount rather
        // than a view id in the login root.
        loading.getSwitchAccount().performClick();
        Host.run(3000);
        assertFalse(loading.isShowing());
        assertEquals(View.VISIBLE, Host.view(Host.loginRoot(), "main_layout").getVisibility());
        assertNotNull(Host.view(Host.loginRoot(), "one_key_register"));
        assertTrue(PlatformServer.requests("login.php").isEmpty());
        assertNull(EgretNativeAndroid.last.url);
        // The default '?' tells a missing key from a cleared one: the read returns '' only if the
        // entry is stored as an empty string.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("lq_config", Context.MODE_PRIVATE)
                .getString("onKeyLoginToken", "?"));
    }
}
