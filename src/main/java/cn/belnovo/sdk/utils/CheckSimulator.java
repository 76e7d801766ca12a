/*
 * Guesses whether the app runs in an emulator. It checks the Build names first and the telephony
 * network operator only when none of them matches. A missing telephony service counts as a phone.
 */
package cn.belnovo.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

// Tells an emulator from a phone by the build's names and the telephony operator.
public class CheckSimulator {
    public static boolean isSimulator(Context context) {
        // One match is enough: for example, a FINGERPRINT starting with "generic" or a HARDWARE of
        // "ranchu" returns true before telephony is read.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null operator name gives false, since equalsIgnoreCase on the literal accepts null.
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }
}
