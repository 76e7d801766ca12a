/*
 * Static helpers that show a full-screen loading dialog with an animated image, inflated by
 * resource name through ResUtil. The overload taking a listener lets the user cancel and reports
 * that cancel. The one-argument overload cannot be cancelled. cancelDialog dismisses a dialog only
 * when it is non-null and showing, and logs rather than throws if dismissing fails.
 */
package cn.belnovo.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belnovo.sdk.utils.ResUtil;

public class DialogView {

    public static Dialog showWaitingDialog(Context context, DialogInterface.OnCancelListener listener){


        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResUtil.getLayoutId(context,"belnovo_waiting_dialog"), null);
        // Only this inner layout, not the inflated root, becomes the dialog content.
        LinearLayout layout = v.findViewById(ResUtil.getId(context,"belnovo_waiting_dialog_layout"));
        ImageView imageView = v.findViewById(ResUtil.getId(context,"belnovo_waiting_img"));
        Animation hyperspaceJumpAnimation =  AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context,"belnovo_waiting_anim"));
        imageView.startAnimation(hyperspaceJumpAnimation);
        // The dialog style is looked up under the same name as the layout.
        Dialog loadingDialog = new Dialog(context, ResUtil.getStyleId(context,"belnovo_waiting_dialog"));
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // Cancelable, so a back press cancels the dialog and invokes the given listener.
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(listener);
        loadingDialog.show();
        // Already showing when returned; the caller keeps this reference to pass to cancelDialog.
        return loadingDialog;


    }
    public static Dialog showWaitingDialog(Context context){


        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResUtil.getLayoutId(context,"belnovo_waiting_dialog"), null);
        LinearLayout layout = v.findViewById(ResUtil.getId(context,"belnovo_waiting_dialog_layout"));
        ImageView imageView = v.findViewById(ResUtil.getId(context,"belnovo_waiting_img"));
        Animation hyperspaceJumpAnimation =  AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context,"belnovo_waiting_anim"));
        imageView.startAnimation(hyperspaceJumpAnimation);
        Dialog loadingDialog = new Dialog(context, ResUtil.getStyleId(context,"belnovo_waiting_dialog"));
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // Not cancelable: it stays up until cancelDialog or dismiss is called.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        return loadingDialog;
    }

    public static void cancelDialog(Dialog loadingDialog){
        // Any exception from dismiss is printed and logged, not rethrown, so callers can invoke
        // this repeatedly.
        try {
            if (loadingDialog != null)
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("belnovo_DialogView", "cancelDialog: DialogView已经被释放掉了，个别机型上会重复释放");
        }
    }

}
