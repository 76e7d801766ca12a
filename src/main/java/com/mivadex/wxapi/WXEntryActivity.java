/*
 * Receives WeChat's callbacks through the IWXAPI that WXAPIUtil holds. Both onCreate and
 * onNewIntent pass the intent to handleIntent, which hands it to that API with this activity as
 * the handler, and the API then calls onReq or onResp. The activity shows nothing of its own, and
 * each shown path ends in finish().
 */
package com.mivadex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.WxResult;
import cn.belnovo.sdk.utils.WXAPIUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this activity with its answer to a login or share request; the answer goes to
 * LqSdkManager.wxResult as (errCode, auth code or error text, WxResult.WxLogin or WxShare).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent when WeChat reopens this activity
        // while it is still running.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        IWXAPI api = WXAPIUtil.getInstance().getWXAPI();
        // A missing API, or an intent the API does not accept, closes the activity at once, so a
        // stray launch leaves nothing open.
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXEntryActivity", "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        WxResult wxResult = LqSdkManager.getInstance().wxResult;
        // With no WxResult registered the response is dropped, but the activity still finishes.
        if (wxResult != null) {
            // Only an auth response is cast to SendAuth.Resp to read its login code; any other
            // response type is reported as a share, with errStr as the text.
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                wxResult.onreq(resp.errCode, ((SendAuth.Resp) resp).code, WxResult.WxLogin);
            } else {
                wxResult.onreq(resp.errCode, resp.errStr, WxResult.WxShare);
            }
        }
        finish();
    }
}
