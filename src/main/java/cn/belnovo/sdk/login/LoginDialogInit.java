package cn.belnovo.sdk.login;

import android.app.Activity;

import cn.belnovo.sdk.login.view.MainNewView;

/**
 * Opens the login dialog on a MainNewView, which picks the login page from the saved login
 * type and the configuration.
 */
public class LoginDialogInit {

    /**
     * The flag is passed as false by LqSdkManager.login; nothing here depends on it.
     */
    public void init(Activity activity, boolean flag, LqLoginCallback callback) {
        LoginViewDialog dialog = new LoginViewDialog(activity, callback);
        dialog.show();
        dialog.pushViewToStack(new MainNewView(activity, dialog));
    }
}
