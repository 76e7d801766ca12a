package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.belnovo.sdk.utils.CommMessage;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PhonePwdCodeRegisterTest {
    /** The code is sent and counted down; a wrong code is refused; the right one registers the phone and logs in. */
    @Test
    public void registersAPhoneWithPasswordAndCode() throws Exception {
        Host.boot(true);
        PlatformServer.init.put("login_list", new JSONArray("['phone_number','phone_quick_login']"));
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        Host.click(Host.loginRoot(), "iv_no_phone");
        TextView getCode = (TextView) Host.view(Host.loginRoot(), "tv_get_code");
        Host.type(Host.loginRoot(), "et_phone_code_register", "13800000003");
        Host.type(Host.loginRoot(), "et_code_pwd_register", "secret03");
        Host.click(Host.loginRoot(), "tv_get_code");
        assertTrue(Host.until(() -> getCode.getText().toString().matches("5[0-5]秒"), 30000));
        assertFalse(getCode.isEnabled());

        Host.type(Host.loginRoot(), "et_code", "000000".equals(PlatformServer.lastCode("13800000003")) ? "111111" : "000000");
        Host.run(1300);
        Host.click(Host.loginRoot(), "bt_phone_code_success_register");
        assertTrue(Host.until(() -> "验证码错误或已失效".equals(Host.toast()), 30000));

        Host.type(Host.loginRoot(), "et_code", PlatformServer.lastCode("13800000003"));
        Host.run(1300);
        Host.click(Host.loginRoot(), "bt_phone_code_success_register");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=13800000003&"));
    }
}
