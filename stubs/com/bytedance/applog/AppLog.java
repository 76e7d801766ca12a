// A small replacement for ByteDance AppLog (an ad-attribution reporter, not served): it sends nothing and logs
// each event it is given, to logcat and to the logger of its InitConfig. Events before init are logged too.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";
    private static Context context = null;
    private static InitConfig config = null;

    public static void init(Context ctx, InitConfig initConfig) {
        context = ctx;
        config = initConfig;
        log("init " + initConfig);
    }

    public static Context getContext() {
        return context;
    }

    public static void onResume(Context ctx) {
        log("onResume " + ctx);
    }

    public static void onPause(Context ctx) {
        log("onPause " + ctx);
    }

    static void log(String event) {
        Log.i(TAG, event);
        if (config != null && config.logger != null) {
            config.logger.log(event, null);
        }
    }
}
