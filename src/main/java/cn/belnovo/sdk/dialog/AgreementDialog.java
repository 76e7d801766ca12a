/*
 * Agreement prompt with two buttons and a content text. In that text, characters 9 and 10 are
 * coloured red, and each match of the phrase 用户协议和隐私政策 becomes a clickable link that opens the
 * protocol page through ProtocolView. Agreeing stores the isfirst flag, asks LqSdkManager to build
 * its permission list and closes the dialog; cancelling calls Ondestroy on the manager.
 */
package cn.belnovo.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.login.ProtocolView;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.ResUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button mBtAgree, mBtCancel;
    private TextView mTvContent;


    public AgreementDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(ResUtil.getLayoutId(mContext, "dialog_agreement"));
        // Touches outside do not close it, so one of the two buttons decides the outcome.
        setCanceledOnTouchOutside(false);
        initView();
        initListener();
    }
private void initView(){
    mBtAgree = findViewById(ResUtil.getId(mContext, "bt_tong_yi"));
    mBtCancel = findViewById(ResUtil.getId(mContext, "bt_canal"));
    mTvContent = findViewById(ResUtil.getId(mContext, "tv_content"));
    SpannableString s = new SpannableString(mTvContent.getText().toString());
    // 设置字体颜色
    s.setSpan(new ForegroundColorSpan(Color.RED), 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    String pattern = "用户协议和隐私政策";
    // 创建 Pattern 对象
    Pattern r = Pattern.compile(pattern);
    // 现在创建 matcher 对象
    Matcher m = r.matcher(mTvContent.getText().toString());
    // setText and setMovementMethod run only inside this loop. If the phrase is not found, the
    // view keeps its plain text and the red colour is not applied either.
    while(m.find()){
        // 设置字体是否可点击
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolView.start(mContext,"https://sdk.example/api/protocol/protocol.html","" );
            }
        }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvContent.setText(s);

        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

    private void initListener() {
        mBtAgree.setOnClickListener(this);
        mBtCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time because they come from ResUtil, not compile-time
        // constants.
        if (v.getId() == ResUtil.getId(mContext, "bt_tong_yi")) {
            FileStoreManager.getInstance().putBoolean(mContext, "isfirst", true);
            LqSdkManager.getInstance().initPermissionList();
            dismiss();
        } else if(v.getId() == ResUtil.getId(mContext, "bt_canal")) {
            LqSdkManager.getInstance().Ondestroy();
        }
    }

}
