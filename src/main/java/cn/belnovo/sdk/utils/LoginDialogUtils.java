package cn.belnovo.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * The "logging in as ..." dialog of a quick login, with a "switch account" button. Callers set
 * username before show(), sometimes after the constructor, so the name is read when it shows.
 */
public class LoginDialogUtils extends Dialog {

    public static String username = "";

    private TextView mTvUserName;
    private TextView mTvSwitchAccount;

    public LoginDialogUtils(Activity activity, int theme) {
        super(activity, theme);
        setContentView(ResUtil.getLayoutId(activity, "belnovo_login_loading"));
        mTvUserName = findViewById(ResUtil.getId(activity, "belnovo_login_loading_name"));
        mTvSwitchAccount = findViewById(ResUtil.getId(activity, "belnovo_login_loading_switch"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvUserName.setText(username);
    }

    public View getSwitchAccount() {
        return mTvSwitchAccount;
    }
}
