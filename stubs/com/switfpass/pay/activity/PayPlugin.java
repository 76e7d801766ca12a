// Plain stand-in for a billing service: the SwiftPass pay plug-in (WeChat H5 pay), which can't be had here.
// It opens no pay page and pays nothing: every order is left unpaid (cancelled).
package com.switfpass.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Log.i("PayPlugin", "stand-in: payment not made (cancelled): " + msg);
    }
}
