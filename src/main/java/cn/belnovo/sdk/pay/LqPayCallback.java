/*
 * Callback that receives a PayCallbackInfo when a payment finishes.
 */
package cn.belnovo.sdk.pay;

import cn.belnovo.sdk.entity.PayCallbackInfo;

public interface LqPayCallback {
    public void onPayFinish(PayCallbackInfo result);
}
