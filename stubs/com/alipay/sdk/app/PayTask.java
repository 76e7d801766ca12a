// Plain stand-in for a billing service: Alipay's app payment (PayTask), which can't be had here.
// It pays nothing: every order is answered as cancelled by the user (resultStatus "6001").
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "stand-in: payment not made (cancelled): " + orderInfo);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        return result;
    }
}
