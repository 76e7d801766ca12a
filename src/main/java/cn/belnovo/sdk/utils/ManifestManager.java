/*
 * Reads the application's meta-data bundle and version name once in initManifestInfo and keeps
 * them in the singleton, so the getters only look keys up in the cached bundle. Before init, or
 * after a failed lookup, the bundle is null and every meta-data getter returns "".
 */
package cn.belnovo.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

/**
 * The SDK's settings from the application's <meta-data> (CHANNEL_ID, WX_APP_ID, JULIANG_ID) and the
 * app's version name. Values that are missing read as "".
 */
public class ManifestManager {
    private static final String TAG = "ManifestManager";
    private Bundle mMetaData = null;
    private String mVersionName = "";

    public static ManifestManager getInstance() {
        return ManifestManagerHolder.instance;
    }

    private static class ManifestManagerHolder {
        private static ManifestManager instance = new ManifestManager();
    }

    public void initManifestInfo(Context context) {
        try {
            // Both lookups share one try: if getApplicationInfo throws, neither field changes; if
            // only getPackageInfo throws, the bundle is kept and mVersionName keeps its previous
            // value.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            mMetaData = info.metaData;
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            mVersionName = versionName == null ? "" : versionName;
        } catch (Exception e) {
            Log.e(TAG, "initManifestInfo: " + e);
        }
    }

    // a numeric android:value is kept as an Integer
    private String getMetaData(String key) {
        Object value = mMetaData == null ? null : mMetaData.get(key);
        // String.valueOf makes a numeric value such as 10086 readable as "10086".
        return value == null ? "" : String.valueOf(value);
    }

    public String getChannelId() {
        return getMetaData("CHANNEL_ID");
    }

    public String getWxAppId() {
        return getMetaData("WX_APP_ID");
    }

    public String getJuLiangId() {
        return getMetaData("JULIANG_ID");
    }

    public String getVersionName() {
        return mVersionName;
    }
}
