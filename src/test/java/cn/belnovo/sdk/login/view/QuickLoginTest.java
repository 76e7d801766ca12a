package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.belnovo.sdk.utils.LoginDialogUtils;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {
    /** The token an earlier one-key login left logs in on the next start, with no tap. */
    @Test
    public void logsInWithTheStoredToken() throws Exception {
        Host.boot(true);
        String phone = EarlierRun.oneKeyLogin();
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("lq_config", Context.MODE_PRIVATE)
                .getString("onKeyLoginToken", "");
        Host.start();
        // the "logging in as" dialog shows the phone (a slow machine may log in before a look at the screen)
        assertTrue(Host.until(() -> loading() != null, 30000));
        assertNotNull(Host.withText(loading().getWindow().getDecorView(), phone));
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=" + phone + "&"));
        assertEquals(token, PlatformServer.requests("login.php").get(0).get("token"));
        assertEquals("quickly_login", PlatformServer.requests("login.php").get(0).get("login_type"));
    }

    private static android.app.Dialog loading() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoginDialogUtils) return dialog;
        }
        return null;
    }
}
