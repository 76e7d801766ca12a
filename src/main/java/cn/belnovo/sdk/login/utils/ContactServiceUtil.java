/*
 * Reports whether the package manager knows an app by package name.
 */
package cn.belnovo.sdk.login.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ContactServiceUtil {

    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false; a NameNotFoundException also means absent.
        if (null == packageName || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
