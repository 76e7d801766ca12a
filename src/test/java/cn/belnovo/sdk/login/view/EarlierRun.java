package cn.belnovo.sdk.login.view;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.belnovo.sdk.common.Md5;
import cn.belnovo.sdk.login.utils.DBHelper;
import standin.PlatformServer;

/** What an earlier run of the app left: accounts and tokens on the platform, history and preferences on the device. */
class EarlierRun {
    /** A request to the platform stand-in, as the app makes it; the reply. */
    static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(PlatformServer.PROPERTY) + "/v2.0/api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static void account(String name, String password) throws Exception {
        post("register.php", "register_type", "account_pwd", "plat_user_name", name, "password", Md5.md5Digest(password));
    }

    static void phoneAccount(String phone, String password) throws Exception {
        post("get_code.php", "code_type", "phonenum_pwd", "phone", phone);
        post("register.php", "register_type", "phonenum_pwd", "phone", phone, "password", Md5.md5Digest(password),
                "code", PlatformServer.lastCode(phone));
    }

    /** A one-key login of an earlier run: its account on the platform, its token in the preferences; the phone. */
    static String oneKeyLogin() throws Exception {
        JSONObject data = post("register.php", "register_type", "phonenum_onekey", "token", "S1earlier").getJSONObject("data");
        pref("login", "OnKeyLogin");
        pref("phone", data.getString("phone_num"));
        pref("onKeyLoginToken", data.getString("token"));
        pref("onKeyLoginTime", System.currentTimeMillis() / 1000);
        return data.getString("phone_num");
    }

    /** The account in the device's history of logins. */
    static void history(String name, String password) {
        DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
        account.user_name = name;
        account.user_password = password;
        account.is_valid = 1;
        account.auto_login = 1;
        account.login_type = "account_pwd";
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertNewAccount(account);
    }

    static void pref(String key, Object value) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("lq_config", Context.MODE_PRIVATE).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }
}
