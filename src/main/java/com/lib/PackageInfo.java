/*
 * Loads two JSON asset files once, pack_cnf.json into a config map and tip_info.json into a tip
 * map, and serves lookups through a lazily created singleton. Missing keys read as empty strings.
 * The URL and platform getters are fixed-key config lookups, except GetPlatformSubID, which asks
 * SdkManager first.
 */
package com.lib;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PackageInfo {
    /**
     * Created on the first getInstance call and kept for the process. The constructor opens assets
     * through SDKActivity.getMainActivity(), so if that is still null the exception is caught and
     * empty maps are cached for good.
     */
    private static PackageInfo instance = null;
    private HashMap<String, String> m_config_map ;
    private HashMap<String, String> m_tip_map ;

    private PackageInfo() {
        m_config_map = new HashMap<>();
        m_tip_map = new HashMap<>();

        try {
            InputStream is = SDKActivity.getMainActivity().getAssets().open("res/pack_cnf.json");
            // Each file is read with a single read call into a buffer sized by available().
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String jsonString = new String(buffer, "utf-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only top-level keys are copied, and each value is stored as a string through
                // getString.
                String value = jsonObject.getString(key);
                m_config_map.put(key, value);

            }

            is = SDKActivity.getMainActivity().getAssets().open("res/tip_info.json");
            size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonString = new String(buffer, "utf-8");
            jsonObject = new JSONObject(jsonString);
            keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                m_tip_map.put(key, value);
            }

        } catch (Exception e) {
            // Loading stops at the first failure. If pack_cnf.json fails, tip_info.json is never
            // read, and each map keeps whatever was added before the error.
            e.printStackTrace();
        }
    }

    public static PackageInfo getInstance() {
        if (instance == null) {
            instance = new PackageInfo();
        }

        return instance;
    }

    public String GetConfig(String key) {
        if (m_config_map.containsKey(key)) {
            return m_config_map.get(key);
        } else {
            // A missing key yields "" rather than null, so callers such as enterGame can
            // concatenate results directly.
            return "";
        }

    }

    public String GetTip(String key) {
        if (m_tip_map.containsKey(key)) {
            return m_tip_map.get(key);
        } else {
            return "";
        }

    }

    public String GetAllInfo() {
        JSONObject json = new JSONObject(m_config_map);
        return json.toString();
    }

    public String GetUrlDownload() {
        return GetConfig("URL_Download");
    }

    public String GetUrlPlat() {
        return GetConfig("URL_Plat");
    }

    public String GetUrlManager() {
        return GetConfig("URL_Manager");
    }

    public String GetPlatformName() {
        return GetConfig("Platform");
    }

    public String GetPlatformSubID() {
        // A non-empty value from SdkManager overrides the Platform_Sub_ID entry of pack_cnf.json.
        String info = SdkManager.getInstance().GetInfo("Platform_Sub_ID");
        if (!info.isEmpty()) return info;

        return GetConfig("Platform_Sub_ID");
    }

    public String GetPlatformSDKName() {
        return GetConfig("SDK_Name");
    }

    public String GetPublishInfoStr() {
        return GetConfig("PublishInfoStr");
    }
}
