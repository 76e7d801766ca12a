package cn.belnovo.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Stack;
import java.util.Timer;

import cn.belnovo.sdk.baseview.BaseView;
import cn.belnovo.sdk.baseview.IActivityManager;
import cn.belnovo.sdk.dialog.DialogView;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.ResUtil;

/**
 * The login dialog. It keeps a stack of pages (BaseView) and shows the top one. While it is
 * open it is held in CommMessage.loginViewDialog, so LqSdkManager.login opens no second one.
 */
public class LoginViewDialog extends Dialog implements IActivityManager {

    public static Timer pollingTimer;
    /** The game's callback, kept static: a login may end after the dialog has closed. */
    private static LqLoginCallback mLoginCallback;

    private Activity mActivity;
    private FrameLayout mContentView;
    private Stack<BaseView> mViewStack = new Stack<BaseView>();
    private Dialog mWaitingDialog;
    private boolean isMessBind = false;

    public LoginViewDialog(Activity activity, LqLoginCallback callback) {
        super(activity, ResUtil.getStyleId(activity, "CustomDialog"));
        mActivity = activity;
        mLoginCallback = callback;
        mContentView = new FrameLayout(activity);
        setContentView(mContentView);
        // The game needs a login: the back key and outside taps do not close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Reports a finished login to the game with code 0. Pages outside the dialog call it too.
     */
    public static void staticnotifyLoginSuccess(LqLoginResult result, Context context) {
        CommMessage.havedlogin = true;
        if (mLoginCallback != null) {
            mLoginCallback.callback(0, "登录成功", result);
        }
    }

    public static void CloseTimmer() {
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
        }
    }

    @Override
    public void show() {
        CommMessage.loginViewDialog = this;
        super.show();
    }

    @Override
    public void dismiss() {
        cancelWaitingDialog();
        while (!mViewStack.isEmpty()) {
            mViewStack.pop().stopSyncTask(true);
        }
        mContentView.removeAllViews();
        if (CommMessage.loginViewDialog == this) {
            CommMessage.loginViewDialog = null;
        }
        super.dismiss();
    }

    private void showTopView() {
        mContentView.removeAllViews();
        if (!mViewStack.isEmpty()) {
            mContentView.addView(mViewStack.peek(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    public void pushViewToStack(BaseView view) {
        mViewStack.push(view);
        showTopView();
    }

    @Override
    public void NewpopViewFromStack() {
        if (!mViewStack.isEmpty()) {
            mViewStack.pop().stopSyncTask(true);
        }
        showTopView();
    }

    @Override
    public void showWaitingDialog() {
        cancelWaitingDialog();
        mWaitingDialog = DialogView.showWaitingDialog(mActivity);
    }

    @Override
    public void cancelWaitingDialog() {
        DialogView.cancelDialog(mWaitingDialog);
        mWaitingDialog = null;
    }

    @Override
    public void finishDialogOrActivity() {
        dismiss();
    }

    @Override
    public void setMessBind(boolean isBind) {
        isMessBind = isBind;
    }

    @Override
    public void notifyLoginSuccess(LqLoginResult result) {
        staticnotifyLoginSuccess(result, mActivity);
    }
}
