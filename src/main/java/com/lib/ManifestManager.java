/*
 * Caches the application's meta-data bundle in initManifestManager and serves fixed keys from it
 * as strings. Until init runs, or when the lookup throws, every getter returns "".
 */
package com.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/* The game's settings from the <meta-data> of <application> in AndroidManifest.xml. */
public class ManifestManager {
    private static ManifestManager instance = null;
    private Bundle m_meta_data = null;

    public static ManifestManager getInstance() {
        // The first call creates the instance; later calls return the same one.
        if (instance == null) {
            instance = new ManifestManager();
        }

        return instance;
    }

    public void initManifestManager(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            m_meta_data = info.metaData;
        } catch (Exception e) {
            // On failure the trace is printed and the bundle keeps its previous value, null on the
            // first run.
            e.printStackTrace();
        }
    }

    // a numeric android:value is kept as Integer, so not getString
    private String GetMetaData(String key) {
        Object value = m_meta_data == null ? null : m_meta_data.get(key);
        // For example, a GAME_ID written as 1001 comes back as "1001", and a missing key comes
        // back as "".
        return value == null ? "" : String.valueOf(value);
    }

    public String GetGameId() {
        return GetMetaData("GAME_ID");
    }

    public String GetLoginKey() {
        return GetMetaData("LOGIN_KEY");
    }

    public String getChannelId() {
        return GetMetaData("CHANNEL_ID");
    }

    public String getAppId() {
        return GetMetaData("APP_ID");
    }

    public String GetGameName() {
        return GetMetaData("GAME_NAME");
    }
}
