package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.belnovo.sdk.utils.CommMessage;

@RunWith(RobolectricTestRunner.class)
public class OnKeyLoginRefusedTest {
    /** The platform refuses the number an earlier one-key login saved: the panel shows again and another mode logs in. */
    @Test
    public void aRefusedSavedNumberShowsThePanelAgain() throws Exception {
        Host.boot(true);
        EarlierRun.pref("phone", "13900000000");
        EarlierRun.pref("one_key_login_time", System.currentTimeMillis() / 1000);
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        Host.click(Host.loginRoot(), "one_key_register");
        assertTrue(Host.until(() -> "本机号码已失效，请重新获取".equals(Host.toast()), 30000));
        assertEquals(View.VISIBLE, Host.view(Host.loginRoot(), "main_layout").getVisibility());

        Host.phoneCodeLogin("13800000005");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=13800000005&"));
    }
}
