/*
 * Payment-success dialog built entirely in the constructor. The description text comes from a
 * format string resource filled with the service phone number. The confirm button calls the
 * caller's listener, and since the dialog cannot be cancelled, only that listener or a dismiss
 * call closes it.
 */
package cn.belnovo.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.belnovo.sdk.entity.SdkBaseInfo;
import cn.belnovo.sdk.utils.ResUtil;

public class SuccessDialog extends Dialog {
    private Activity mActivity;
    public SuccessDialog(Activity context, View.OnClickListener listener) {
        super(context);
        mActivity = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must precede setContentView; requestWindowFeature throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(context,"belnovo_pay_success_dialog"));
        setCancelable(false);
        TextView textView = findViewById(ResUtil.getId(context,"belnovo_paysuccess_des"));
        Button btn_submited = findViewById(ResUtil.getId(context,"belnovo_paysuccess_comfirm"));
        btn_submited.setOnClickListener(listener);
        String success = getContext().getResources().getString(ResUtil.getStringId(context,"belnovo_pay_success"));
        String phone = SdkBaseInfo.getServTel(mActivity.getBaseContext());
        // A null phone becomes empty so String.format does not insert the text "null".
        if(phone==null){
            phone = "";
        }
        success = String.format(success,phone);
        textView.setText(success);


    }
}
