/*
 * Builder-made confirmation dialog warning that the entered ID number belongs to a minor, so
 * anti-addiction limits on game earnings and top-ups will apply. create() inflates the layout and
 * theme by resource name and attaches the layout as content. It binds the yes and no buttons to
 * the builder's listeners, passing the dialog with BUTTON_POSITIVE or BUTTON_NEGATIVE. Neither
 * button dismisses the dialog itself, and it is not cancelable, so the listeners decide when it
 * closes.
 */
package cn.belnovo.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.belnovo.sdk.utils.ResUtil;

public class TeenagerConfirmDialog extends Dialog {
    public TeenagerConfirmDialog(Context context) {
        super(context);
    }

    public TeenagerConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Either listener may stay null; its button then gets no click handler at all.
         */
        private DialogInterface.OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the positive button resource and it's listener
         * @param listener
         * @return
         */
        public Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         * @param listener
         * @return
         */
        public Builder setNegativeButton(
                DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public TeenagerConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TeenagerConfirmDialog dialog = new TeenagerConfirmDialog(context, ResUtil.getStyleId(context,"TeenagerConfirmDialog"));
            View layout = inflater.inflate(ResUtil.getLayoutId(context,"belnovo_teenager_confirm_layout"), null);
            TextView textView = layout.findViewById(ResUtil.getId(context, "teenager_confirm_message"));
            // Html.fromHtml renders the font tag, so the clause about earning and top-up limits
            // shows in red.
            textView.setText(Html.fromHtml("您填写的身份证号为未成年，根据文化部门规定将受到防沉迷保护限制，<font color='#FF0000'>游戏收益和充值金额将受到限制</font>，是否确认提交？"));
            // WRAP_CONTENT sizes the dialog to the inflated layout instead of the full window.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Back press cannot close it; only the listeners can dismiss it.
            dialog.setCancelable(false);

            // set the confirm button
            if (positiveButtonClickListener != null) {

                ((Button) layout.findViewById(ResUtil.getId(context,"teenager_confirm_yes")))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The final dialog is captured, so the listener receives the same
                                // instance that create returns.
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            // set the cancel button
            if (negativeButtonClickListener != null) {
                ((Button) layout.findViewById(ResUtil.getId(context,"teenager_confirm_no")))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                negativeButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
            // Returned unshown; the caller must call show().
            return dialog;
        }

    }
}
