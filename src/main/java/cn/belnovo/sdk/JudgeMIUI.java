package cn.belnovo.sdk;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells whether the phone runs Xiaomi's MIUI: that system sets the property ro.miui.ui.version.name.
 */
public class JudgeMIUI {

    public static boolean isMIUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }
}
