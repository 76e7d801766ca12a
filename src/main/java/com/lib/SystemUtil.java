/*
 * Reports the active network as a ConnectivityManager type constant, read through the activity
 * SDKActivity holds, or NETWORK_STATE_NONE when there is none.
 */
package com.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {
    public static final int NETWORK_STATE_NONE = -1; //否则为ConnectivityManager.TYPE_*
    private static SystemUtil instance = null;

    public static SystemUtil getInstance() {
        if (instance == null) {
            instance = new SystemUtil();
        }

        return instance;
    }

    public int getNetWorkState() {
        Context context = SDKActivity.getMainActivity();
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Each missing link gives NETWORK_STATE_NONE: no main activity, no connectivity service,
        // no active network, or a network that exists but is not connected.
        if (info == null || !info.isConnected()) {
            return NETWORK_STATE_NONE;
        }
        return info.getType();
    }
}
