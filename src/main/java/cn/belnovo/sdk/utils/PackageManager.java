/*
 * Reads the ORANGE_COMPANY_ID meta-data once in initOrangeCompany and caches it as a string for
 * getOrange_company_id. The class shares its simple name with android.content.pm.PackageManager,
 * so the framework class is written fully qualified here.
 */
package cn.belnovo.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

/**
 * The package's own values: the orange company id, the application <meta-data> ORANGE_COMPANY_ID,
 * "" when the package has none.
 */
public class PackageManager {
    private static final String TAG = "PackageManager";
    private String orange_company_id = "";

    public static PackageManager getInstance() {
        return PackageManagerHolder.instance;
    }

    private static class PackageManagerHolder {
        private static PackageManager instance = new PackageManager();
    }

    public void initOrangeCompany(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get("ORANGE_COMPANY_ID");
            // A numeric value such as 42 becomes "42"; when the lookup throws, the previous value
            // (first "") stays.
            orange_company_id = value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            Log.e(TAG, "initOrangeCompany: " + e);
        }
    }

    public String getOrange_company_id() {
        return orange_company_id;
    }
}
