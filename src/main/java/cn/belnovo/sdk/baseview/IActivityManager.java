package cn.belnovo.sdk.baseview;

import cn.belnovo.sdk.login.LqLoginResult;

/**
 * The host of the login pages: a stack of views shown one at a time, the waiting spinner, and
 * the end of the login.
 */
public interface IActivityManager {

    /** Shows the view as the current page, on top of the stack. */
    void pushViewToStack(BaseView view);

    /** Removes the current page without closing the host. */
    void NewpopViewFromStack();

    void showWaitingDialog();

    void cancelWaitingDialog();

    /** Closes the host with all its pages. */
    void finishDialogOrActivity();

    /** The bind-phone page is up. */
    void setMessBind(boolean isBind);

    /** Hands the result of a finished login to the game. */
    void notifyLoginSuccess(LqLoginResult result);
}
