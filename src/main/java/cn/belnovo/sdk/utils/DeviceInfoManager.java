/*
 * Gathers the device's identifiers (Wi-Fi MAC, IMEI, serial, Android id, WebView user agent) once
 * in initImeiMacInfo and caches them in the singleton, so their getters read no system state
 * again. initImeiMacInfo must run before those getters, or they return the starting values
 * "default" or "". getNetwork, getUA, getSystemVersion and getDevType read live values on each
 * call, and getNetwork also needs a context from either init method. Each read that is denied or
 * throws gives null, which orDefault or orEmpty turns into a non-null string. initOAID only stores
 * the context and answers its callback later on the main thread.
 */
package cn.belnovo.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;

/**
 * The device's identifiers, read through the framework where a permission or API allows.
 * Getters never return null: "default" for a device id or system value that cannot be read, "" otherwise.
 */
public class DeviceInfoManager {
    private static final String TAG = "DeviceInfoManager";
    private static final String DEFAULT = "default";
    private Context mContext;
    /**
     * These starting values are what the getters return until initImeiMacInfo has run.
     */
    private String mMac = DEFAULT;
    private String mImei = DEFAULT;
    private String mSerialNumber = DEFAULT;
    private String mAndroidId = "";
    private String mWVUA = "";

    public interface OAIDCallBack {
        void CallBack(boolean result, String oaid);
    }

    /**
     * The holder class is loaded on the first getInstance call, and the JVM initialises the
     * instance then, once, without explicit locking.
     */
    public static DeviceInfoManager getInstance() {
        return DeviceInfoManagerHolder.instance;
    }

    private static class DeviceInfoManagerHolder {
        private static DeviceInfoManager instance = new DeviceInfoManager();
    }

    /**
     * The framework has no OAID provider and none is installed: the callback is answered once, on
     * the main thread, with false and "" (getOAID stays "").
     */
    public void initOAID(Context context, final OAIDCallBack callBack) {
        mContext = context.getApplicationContext();
        // Posting defers the answer, so the callback runs after initOAID returns, even when
        // initOAID is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.CallBack(false, "");
            }
        });
    }

    public void initImeiMacInfo(Context context) {
        mContext = context.getApplicationContext();
        // mContext must be set first, since every read method below goes through it.
        mMac = orDefault(readMac());
        mImei = orDefault(readImei());
        mSerialNumber = orDefault(readSerial());
        mAndroidId = orEmpty(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            // When getDefaultUserAgent throws, for example because no WebView is available, mWVUA
            // keeps its previous value ("" on the first run).
            mWVUA = orEmpty(WebSettings.getDefaultUserAgent(mContext));
        } catch (Exception e) {
            Log.e(TAG, "webview ua: " + e);
        }
    }

    private String readMac() {
        try {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            Log.e(TAG, "mac: " + e);
            return null;
        }
    }

    private boolean canReadPhoneState() {
        // checkCallingOrSelfPermission tests the app's own grant here, so the IMEI and serial are
        // skipped without an exception when READ_PHONE_STATE is denied.
        return mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private String readImei() {
        if (!canReadPhoneState()) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            // getImei exists from API 26 (O); older releases only have getDeviceId.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (Exception e) {
            // from Android 10 only privileged apps may read it
            Log.e(TAG, "imei: " + e);
            return null;
        }
    }

    private String readSerial() {
        // Below API 26 the serial is a plain static field that needs no permission; from 26 on,
        // Build.getSerial requires READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL;
        }
        if (!canReadPhoneState()) {
            return null;
        }
        try {
            return Build.getSerial();
        } catch (Exception e) {
            Log.e(TAG, "serial: " + e);
            return null;
        }
    }

    private static String orDefault(String value) {
        // For example, null, "" and Build.UNKNOWN ("unknown") all become "default", while
        // "SM-G9600" is returned unchanged.
        return value == null || value.equals("") || value.equals(Build.UNKNOWN) ? DEFAULT : value;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getMac() {
        return mMac;
    }

    public String getImei() {
        return mImei;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getAndroidId() {
        return mAndroidId;
    }

    public String getOAID() {
        return "";
    }

    public String getWVUA() {
        return mWVUA;
    }

    public String getUA() {
        // This is the JVM's http.agent property; it is "" when the property is unset.
        return orEmpty(System.getProperty("http.agent"));
    }

    public String getSystemVersion() {
        return orDefault(Build.VERSION.RELEASE);
    }

    public String getDevType() {
        return orDefault(Build.MODEL);
    }

    // "wifi", the mobile network's subtype (e.g. "LTE"), or "none"
    public String getNetwork() {
        if (mContext == null) {
            return "none";
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected type other than Wi-Fi lands here, for example "LTE"; a null or empty
        // subtype name gives "mobile".
        return info.getSubtypeName() == null || info.getSubtypeName().equals("") ? "mobile" : info.getSubtypeName();
    }
}
