/*
 * Registers through the phone-and-password mode with storage permission denied. The code button
 * must count down and be disabled, and a wrong code must be refused. The right code then registers
 * the phone and logs in. After a logout, the phone-password login page must open filled with the
 * phone and the typed password, while the preferences must hold a password that differs from the
 * typed one.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.belnovo.sdk.LqSdkManager;

import cn.belnovo.sdk.utils.CommMessage;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PhonePwdCodeRegisterTest {
    /**
     * The code is sent and counted down; a wrong code is refused; the right one registers the phone and logs in.
     * Without storage permission the preferences keep the phone and the password (not as typed) for the next login.
     */
    @Test
    public void registersAPhoneWithPasswordAndCode() throws Exception {
        Host.boot(true);
        PlatformServer.init.put("login_list", new JSONArray("['phone_number','phone_quick_login']"));
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        // Storage permission is denied after the start, so it only affects what this registration
        // saves.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.click(Host.loginRoot(), "iv_no_phone");
        TextView getCode = (TextView) Host.view(Host.loginRoot(), "tv_get_code");
        Host.type(Host.loginRoot(), "et_phone_code_register", "13800000003");
        Host.type(Host.loginRoot(), "et_code_pwd_register", "secret03");
        Host.click(Host.loginRoot(), "tv_get_code");
        // The button text must read 50 to 55 seconds, so the countdown has started and is still
        // near its beginning.
        assertTrue(Host.until(() -> getCode.getText().toString().matches("5[0-5]秒"), 30000));
        assertFalse(getCode.isEnabled());

        // The wrong code is picked to differ from the issued one: "111111" if the issued code is
        // "000000", else "000000".
        Host.type(Host.loginRoot(), "et_code", "000000".equals(PlatformServer.lastCode("13800000003")) ? "111111" : "000000");
        Host.run(1300);
        Host.click(Host.loginRoot(), "bt_phone_code_success_register");
        // The platform judges the code, so the wrong-code toast is polled for.
        assertTrue(Host.until(() -> "验证码错误或已失效".equals(Host.toast()), 30000));

        Host.type(Host.loginRoot(), "et_code", PlatformServer.lastCode("13800000003"));
        Host.run(1300);
        Host.click(Host.loginRoot(), "bt_phone_code_success_register");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        assertTrue(EgretNativeAndroid.last.url.contains("plat_user_name=13800000003&"));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        // The default is "secret03", so a missing key also fails this check: the key must exist
        // and hold something other than the typed password.
        assertNotEquals("secret03", prefs.getString("phone_pwd_login_pwd", "secret03"));
        LqSdkManager.getInstance().logout(Host.top());
        // Logging out brings the login dialog back.
        assertTrue(Host.until(() -> CommMessage.loginViewDialog != null, 30000));
        Host.click(Host.loginRoot(), "iv_on_key"); // the phone-password login
        // Both fields are filled from what the registration saved, with the password shown as
        // typed.
        assertEquals("13800000003", ((TextView) Host.view(Host.loginRoot(), "et_phone_num")).getText().toString());
        assertEquals("secret03", ((TextView) Host.view(Host.loginRoot(), "et_phone_pwd")).getText().toString());
    }
}
