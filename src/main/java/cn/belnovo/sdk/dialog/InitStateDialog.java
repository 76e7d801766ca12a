/*
 * Shows SDK initialisation state: code -1 shows the retry text, code 0 shows the loading area, and
 * any other code leaves both views as the layout defines them. Tapping retry calls
 * LqSdkManager.initRequest and switches to the loading view. Ids and layouts are resolved with
 * LqSdkManager's context, so the manager must hold one before this dialog is shown.
 */
package cn.belnovo.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.utils.ResUtil;

public class InitStateDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mLlInitLoad;
    private TextView mTvInitFail;
    private int mStateCode;
    private long mCurrClickTime;

    public InitStateDialog(Context context, int stateCode) {
        super(context);
        this.mStateCode = stateCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResUtil.getLayoutId(LqSdkManager.getInstance().getContext(), "belnovo_dialog_init_state"));
        setCanceledOnTouchOutside(false);
        initView();
        initListener();
    }

    private void initListener() {
        // The loading area also gets this listener, but onClick acts only on the retry view.
        mLlInitLoad.setOnClickListener(this);
        mTvInitFail.setOnClickListener(this);

    }

    private void initView() {
        mLlInitLoad = findViewById(ResUtil.getId(LqSdkManager.getInstance().getContext(), "init_load"));
        mTvInitFail = findViewById(ResUtil.getId(LqSdkManager.getInstance().getContext(), "init_retry"));
        if (mStateCode == -1) {
            mTvInitFail.setVisibility(View.VISIBLE);
            mLlInitLoad.setVisibility(View.GONE);
        } else if (mStateCode == 0) {
            mLlInitLoad.setVisibility(View.VISIBLE);
            mTvInitFail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(LqSdkManager.getInstance().getContext(), "init_retry")) {
            // Debounce: mCurrClickTime starts at 0, so the first tap always passes. For example,
            // taps at t and t+800 ms trigger one request, while a third tap at t+1300 ms triggers
            // another.
            if (System.currentTimeMillis() - mCurrClickTime > 1200) {
                mCurrClickTime = System.currentTimeMillis();
                LqSdkManager.getInstance().initRequest();
                mTvInitFail.setVisibility(View.GONE);
                mLlInitLoad.setVisibility(View.VISIBLE);
            }
        }
    }
}
