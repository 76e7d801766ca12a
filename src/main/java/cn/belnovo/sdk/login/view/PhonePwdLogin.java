/*
 * Shows a login page for a phone number and password, pushed onto a view stack that an
 * IActivityManager owns. The constructor looks up the views, wires the clicks, applies the
 * configured login-method icons, and prefills the fields from the account database, the local
 * account list or FileStoreManager. When the protocol status is not 0, it checks a saved token and
 * login time, and may schedule an automatic quick login that a switch-account button can cancel. A
 * manual login sends an Md5 digest of the password to api/login.php in an SdkAsyncTask, and the
 * quick login sends the token. Both parse the response the same way: they save the account, copy
 * the response fields into CommMessage, and then route to phone binding, real-name verification or
 * success.
 */
package cn.belnovo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.baseview.BaseView;
import cn.belnovo.sdk.baseview.IActivityManager;
import cn.belnovo.sdk.common.Md5;
import cn.belnovo.sdk.common.SE;
import cn.belnovo.sdk.common.SdkAsyncTask;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.login.LqLoginResult;
import cn.belnovo.sdk.login.ProtocolView;
import cn.belnovo.sdk.login.utils.AccountHelper;
import cn.belnovo.sdk.login.utils.Checker;
import cn.belnovo.sdk.login.utils.DBHelper;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.login.utils.ImageUtils;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.LoginDialogUtils;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TimeUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号码密码登录
 */
public class PhonePwdLogin extends BaseView implements ListView.OnItemClickListener {
    /**
     * Created once when the class loads, so every instance shares it and it holds the time of that
     * moment.
     */
    public static final Calendar calendar = Calendar.getInstance();
    private static int onlineTime;
    private String TAG = PhonePwdLogin.class.getSimpleName();
    private EditText mEtPhoneNum;
    private EditText mEtPhonePwd;
    private ImageView mIvPhone;
    private ImageView mIvShowPwd;
    private ImageView mBtPhoneLogin;
    private FrameLayout flUser;
    private ImageView mIvCheckbox;
    private TextView mTvUser;
    private LinearLayout llPhone;
    private LinearLayout llPwd;
    private View viewLine;

    private ImageView ivNoPhone;
    private ImageView ivForgetPwd;
    private ImageView ivOther;
    private ImageView ivOnKey;
    private ImageView ivLeft;
    private ImageView ivCenter;
    private ImageView ivRight;
    private IActivityManager mActivityMgr;
    private Activity mOwnerActivity;
    private DBHelper dbHelper;
    private Context mContext;
    // 账号列表适配器
    private AccountShowAdatper adapter = null;
    // 弹出框
    private PopupWindow popupWindow = null;
    // 弹出的listview
    private ListView popListView = null;

    /**
     * The bundled asset page is preferred when it exists; the agreement click falls back to a
     * remote page only when FileStoreManager reports the asset missing.
     */
    private String belnovoProtocolFile = "file:///android_asset/register_protocol.html";

    /**
     * initAccount and popupWindowInit each replace this list with a fresh result from
     * dbHelper.getAllValidAccounts() rather than appending to it.
     */
    ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();    //available accounts
    /**
     * Used only by popupWindowInit, which merges these local accounts into the drop-down after the
     * database ones and skips names already present there.
     */
    ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>(); //available local accounts

    /**
     * Rebuilt each time the phone arrow is tapped. The adapter holds this same list object, so
     * clearing and refilling it changes what the list shows, and onItemClick reads it by the
     * clicked position.
     */
    public ArrayList<Account> acctArray = new ArrayList<Account>();
    // 当前账号
    public static String mCurrentUserName;
    // 记住密码
    private boolean isRememberPwd = true;
    // 是否同意协议
    private boolean mIsAgree = true;
    /**
     * Stored in seconds, not milliseconds, by startLogin, and initToken compares it with the
     * current time divided by 1000. It defaults to 0 when nothing is saved.
     */
    private long phoneLoginTime;
    /**
     * Loaded only in initToken and sent by quickLogin. Because initToken is skipped when
     * pactStatus is 0, the field can remain null on this page.
     */
    private String phonePwdToken;
    private int width;
    /**
     * Set by the switch-account button on the loading dialog. When quickLogin's result arrives
     * while it is true, that result is dropped and the flag is reset to false.
     */
    private boolean isClick = false;

    /**
     * Time of the last accepted tap on the login button. onClick uses it to ignore taps that
     * follow within 1200 ms.
     */
    private long currClickTime;
    /**
     * Dialog for the automatic quick login. It is closed by a 3-second timer, by the
     * switch-account button, or by a successful quick-login response.
     */
    private LoginDialogUtils loading;

    /**
     * The order matters: initView must fill the view fields before initListener and getBackImage
     * use them. initAccount runs last because it fills the input fields that initToken later
     * reads. The base context of the activity is used to resolve resources by name, while the
     * activity itself is kept for dialogs and new pages.
     */
    public PhonePwdLogin(Activity ownerActivity, IActivityManager activityManager) {
        super(ownerActivity.getBaseContext(), ResUtil.getLayoutId(ownerActivity.getBaseContext(), "belnovo_v2_phone_pwd_login"));
        mContext = ownerActivity.getBaseContext();
        mActivityMgr = activityManager;
        mOwnerActivity = ownerActivity;
        dbHelper = DBHelper.getInstance(getContext());
        initView();
        initListener();
        getBackImage();
        initAccount();
    }

    /**
     * Only passes its arguments to BaseView. It runs none of the setup methods, so the view
     * fields, mContext and the other fields stay unset.
     */
    public PhonePwdLogin(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Resolves every view by its resource name through ResUtil. It then applies the CommMessage
     * flags for registration, agreement visibility and the initial checkbox state.
     */
    private void initView() {
        mEtPhoneNum = findViewById(ResUtil.getId(mContext, "et_phone_num"));
        mEtPhonePwd = findViewById(ResUtil.getId(mContext, "et_phone_pwd"));
        mIvPhone = findViewById(ResUtil.getId(mContext, "iv_phone"));
        mIvShowPwd = findViewById(ResUtil.getId(mContext, "iv_phone_pwd"));
        mBtPhoneLogin = findViewById(ResUtil.getId(mContext, "bt_phone_num_login"));
        flUser = findViewById(ResUtil.getId(mContext, "fl_user_agree_checkbox"));
        mIvCheckbox = findViewById(ResUtil.getId(mContext, "iv_user_agree_checkbox"));
        mTvUser = findViewById(ResUtil.getId(mContext, "tv_user_agree"));

        ivOther = findViewById(ResUtil.getId(mContext, "iv_other"));
        ivNoPhone = findViewById(ResUtil.getId(mContext, "iv_no_phone"));
        ivForgetPwd = findViewById(ResUtil.getId(mContext, "iv_no_pwd"));

        ivOnKey = findViewById(ResUtil.getId(mContext, "iv_on_key"));
        ivLeft = findViewById(ResUtil.getId(mContext, "iv_left"));
        ivCenter = findViewById(ResUtil.getId(mContext, "iv_center"));
        ivRight = findViewById(ResUtil.getId(mContext, "iv_right"));

        llPhone = findViewById(ResUtil.getId(mContext, "belnovo_popwindow"));
        llPwd = findViewById(ResUtil.getId(mContext, "ll_pwd"));
        viewLine = findViewById(ResUtil.getId(mContext, "view_line"));

        // INVISIBLE keeps the register icon's space in the layout. getBackImage can make it
        // visible again when loginList is empty and registration is open.
        if (CommMessage.phone_is_open_register == 0) {
            ivNoPhone.setVisibility(View.INVISIBLE);
        }

        // When the agreement row is hidden, the phone input row gets a 65 dp top margin to take up
        // the space.
        if (!CommMessage.sShowPact) {
            flUser.setVisibility(View.GONE);
            ImageUtils.setTopMargin(llPhone, ImageUtils.dip2px(mContext, 65));
        }

        // pactStatus 0 starts the page unchecked and 1 starts it checked. Any other value leaves
        // mIsAgree at its initial true and the checkbox at its layout image. In each branch,
        // isDownSuccess chooses the downloaded image over the bundled drawable.
        if (CommMessage.pactStatus == 0) {
            mIsAgree = false;
            if (CommMessage.isDownSuccess) {
                ImageUtils.setImageView(CommMessage.login_agreement_no_checked_img, mIvCheckbox);
            } else {
                mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_false"));
            }
        } else if (CommMessage.pactStatus == 1) {
            mIsAgree = true;
            if (CommMessage.isDownSuccess) {
                ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckbox);
            } else {
                mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
            }
        }
    }

    /**
     * With storage permission, the database is tried first and the local account list only when
     * the database returns no accounts at all. If the database has accounts but none of them
     * qualifies, the local list is not consulted and the fields stay empty. Without permission,
     * the values come from the FileStoreManager keys that saveAccountInfo writes.
     */
    private void initAccount() {
        if (CommMessage.isStoragePermission()) {
            db_valid_accts = dbHelper.getAllValidAccounts();
            if (db_valid_accts.size() > 0) {
                for (int i = 0; i < db_valid_accts.size(); i++) {
                    DBHelper.SDK_ACCOUNT acct = db_valid_accts.get(i);
                    // An account qualifies only if Checker returns IS_OK and the name has exactly
                    // 11 characters. A 10-character name that Checker accepts is still skipped.
                    // The loop stops at the first match, so the earliest qualifying account in
                    // list order fills the fields.
                    if (Checker.checkPhoneNumber(acct.user_name, mContext).equals(Checker.IS_OK)) {
                        if (acct.user_name.length() == 11) {
                            mEtPhoneNum.setText(acct.user_name);
                            mEtPhonePwd.setText(acct.user_password);
                            break;
                        }
                    }
                }
            } else {
                ArrayList<AccountHelper.Local_Account> local_accts = AccountHelper.getLocalAccountsAsArrayList(true);
                if (local_accts.size() > 0) {
                    for (int i = 0; i < local_accts.size(); i++) {
                        AccountHelper.Local_Account acct = local_accts.get(i);
                        if (Checker.checkPhoneNumber(acct.username, mContext).equals(Checker.IS_OK)) {
                            if (acct.username.length() == 11) {
                                mEtPhoneNum.setText(acct.username);
                                mEtPhonePwd.setText(acct.password);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Both keys default to "" when nothing was saved. The password goes through
            // SE.DO_DECRYPT_BASE64 because saveAccountInfo stored it through SE.DO_ENCRYPT_BASE64.
            mEtPhoneNum.setText(FileStoreManager.getInstance().getString(mContext, "phone_pwd_login_user_name", ""));
            mEtPhonePwd.setText(SE.DO_DECRYPT_BASE64(FileStoreManager.getInstance().getString(mContext, "phone_pwd_login_pwd", "")));
        }

        // 重置密码后的切换账号，要清空密码
        if (CommMessage.isResetPwd) {
            mEtPhonePwd.setText("");
        }

        // The saved-token check runs only when pactStatus is not 0. It is posted 200 ms later on a
        // Handler bound to the constructing thread's looper, after the fields above have been
        // filled.
        if (CommMessage.pactStatus != 0) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initToken();
                }
            }, 200);
        }
    }

    /**
     * Reads the saved token and login time, then scans CommMessage.loginArray for the entry whose
     * login_type is phone_number. A JSONException from get() ends the scan and is only printed. No
     * auto login happens when loginArray is null or has no phone_number entry.
     */
    private void initToken() {
        phonePwdToken = FileStoreManager.getInstance().getString(mContext, "phonePwdToken", "");
        phoneLoginTime = FileStoreManager.getInstance().getLong(mContext, "phoneLoginTime", 0);
        // Converted to seconds so that it matches phoneLoginTime, which startLogin stores as
        // currentTimeMillis()/1000.
        long nowTime = System.currentTimeMillis() / 1000;
        int expire_time_min;
        int expire_time_max;
        String loginType;
        try {
            if (CommMessage.loginArray != null) {
                for (int i = 0; i < CommMessage.loginArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) CommMessage.loginArray.get(i);
                    loginType = jsonObject.optString("login_type");
                    // optInt returns 0 when a key is missing. The elapsed time would then have to
                    // be negative to pass the check below, so a missing limit effectively turns
                    // auto login off.
                    expire_time_min = jsonObject.optInt("expire_time_min");
                    expire_time_max = jsonObject.optInt("expire_time_max");
                    Log.e("AccountPwdLogin", "loginType " + loginType);

                    if (!loginType.equals("")) {
                        if (loginType.equals("phone_number")) {
                            // Elapsed seconds must be below both limits. For example, a login
                            // saved at 1000 with now at 1500 and limits 3600 and 7200 gives 500,
                            // so auto login starts. If phoneLoginTime is still 0, the elapsed
                            // value equals the whole current epoch in seconds and only very large
                            // limits pass.
                            if (((nowTime - phoneLoginTime) < expire_time_min) && ((nowTime - phoneLoginTime) < expire_time_max)) {
                                Handler handler = new Handler();
                                loginRunnable loginRunnable = new loginRunnable();
                                // quickLogin fires 2 seconds later. This delay gives the user time
                                // to press switch account, which removes this same runnable before
                                // it runs.
                                handler.postDelayed(loginRunnable, 2000);

                                loading = new LoginDialogUtils(mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));
                                // The static username is assigned before the dialog is created and
                                // shown, in the same way as in startLogin.
                                LoginDialogUtils.username = mEtPhoneNum.getText().toString().trim();

                                loading.show();
                                // The main layout is hidden during the automatic login.
                                // quickLogin's failure paths and the switch-account button make it
                                // visible again.
                                if (MainNewView.getMainLayout() != null) {
                                    MainNewView.getMainLayout().setVisibility(View.GONE);
                                }
                                // This timer closes the dialog after 3 seconds whether or not
                                // quickLogin, which starts at 2 seconds, has finished.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loading != null && loading.isShowing()) {
                                            loading.dismiss();
                                        }
                                    }
                                }, 3000);

                                // Switch account cancels the pending runnable if it has not run
                                // yet. Setting isClick makes quickLogin's result handler ignore a
                                // request that is already in flight. clearQuickLogin is called
                                // with a reason string, and the page is shown again.
                                if (loading.getSwitchAccount() != null) {
                                    loading.getSwitchAccount().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isClick = true;
                                            if (MainNewView.getMainLayout() != null) {
                                                MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                                            }
                                            LqSdkManager.getInstance().clearQuickLogin("change_accout_in_sdk_panel");

                                            handler.removeCallbacks(loginRunnable);
                                            loading.dismiss();
                                        }
                                    });
                                }
                            }

                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every listener is this object, so onClick handles them all and tells them apart by the
     * resolved view id. ivOther gets no listener here.
     */
    private void initListener() {
        mIvPhone.setOnClickListener(this);
        mIvShowPwd.setOnClickListener(this);
        mBtPhoneLogin.setOnClickListener(this);
        ivNoPhone.setOnClickListener(this);
        mIvCheckbox.setOnClickListener(this);
        mTvUser.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivOnKey.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivCenter.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and compared in order, so the first matching
        // branch handles the tap.
        int id = v.getId();
        if (id == ResUtil.getId(mContext, "iv_phone")) {
            // popupWindowInit rebuilds the account list on every tap. The popup opens only when it
            // is closed and the list is not empty; otherwise it is dismissed, which also happens
            // when the list is empty.
            popupWindowInit();
            if (!popupWindow.isShowing() && acctArray.size() != 0) {
                popupWindowShow();
            } else {
                popupWindow.dismiss();
            }
        } else if (id == ResUtil.getId(mContext, "iv_phone_pwd")) {
            // The selected state goes with the eye_on icon and masked password input, and the
            // unselected state goes with eye_off and visible text. Each tap flips between the two.
            if (mIvShowPwd.isSelected()) {
                mIvShowPwd.setSelected(false);
                mIvShowPwd.setBackgroundResource(ResUtil.getDrawableId(mContext, "belnovo_eye_off"));
                mEtPhonePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mIvShowPwd.setSelected(true);
                mIvShowPwd.setBackgroundResource(ResUtil.getDrawableId(mContext, "belnovo_eye_on"));
                mEtPhonePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (id == ResUtil.getId(mContext, "iv_user_agree_checkbox")) {
            // The image is chosen from the state before the tap, and mIsAgree is flipped after
            // that. A tap while unchecked shows the checked image and sets mIsAgree to true.
            if (!mIsAgree) {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckbox);
                } else {
                    mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
            } else {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_no_checked_img, mIvCheckbox);
                } else {
                    mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_false"));
                }
            }
            mIsAgree = !mIsAgree;
        } else if (id == ResUtil.getId(mContext, "tv_user_agree")) {
            // When the asset is missing, the remote page opens with an empty title instead of the
            // fixed title.
            boolean isExists = FileStoreManager.getInstance().assertsFileIsExists(mContext, belnovoProtocolFile);
            if (isExists) {
                ProtocolView.start(mContext, belnovoProtocolFile, "用户协议");
            } else {
                ProtocolView.start(mContext, "https://sdk.vendor.example/api/protocol/user_protocol.html", "");
            }

        } else if (id == ResUtil.getId(mContext, "bt_phone_num_login")) {
            // Taps within 1200 ms of the last accepted tap are ignored. For example, after a tap
            // accepted at 10000 ms, a tap at 11000 ms is dropped and one at 11300 ms starts a
            // login.
            if ((System.currentTimeMillis() - currClickTime) > 1200L) {
                currClickTime = System.currentTimeMillis();
                startLogin();
            }
        } else if (id == ResUtil.getId(mContext, "iv_no_phone")) {
            // The register and reset pages are opened by setting the static showPageType, then
            // replacing the top view of the stack with a new MainNewView.
            MainNewView.showPageType = "PhonePwdCodeRegister";
            mActivityMgr.NewpopViewFromStack();
            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
        } else if (id == ResUtil.getId(mContext, "iv_no_pwd")) {
            MainNewView.showPageType = "ResetPwd";
            mActivityMgr.NewpopViewFromStack();
            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
        } else if (id == ResUtil.getId(mContext, "iv_on_key")) {
            // The four icon slots map to loginList indexes 0 to 3. The page type given here is
            // used only when loginList is empty.
            jumpLoginPage(0, "OnKeyLogin");
        } else if (id == ResUtil.getId(mContext, "iv_left")) {
            jumpLoginPage(1, "AccountPwdLogin");
        } else if (id == ResUtil.getId(mContext, "iv_center")) {
            jumpLoginPage(2, "PhonePwdLogin");
        } else if (id == ResUtil.getId(mContext, "iv_right")) {
            jumpLoginPage(3, "PhoneCodeLogin");
        }
    }

    /**
     * Fills the method slots from CommMessage.loginList: index 0 goes to ivOnKey, 1 to ivLeft, 2
     * to ivCenter and 3 to ivRight. Slots beyond the list size are set to GONE. When the list is
     * empty it returns early, so the downloaded button and background images below are not applied
     * in that case.
     */
    private void getBackImage() {
        // 按接口配置的登录方式设置图标
        if (CommMessage.loginList.size() == 0) {
            ivLeft.setVisibility(View.GONE);
            ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code2"));
            if (CommMessage.phone_is_open_register != 0) {
                ivNoPhone.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (CommMessage.loginList.size() > 0) {
            // Known method strings map to an icon, using the downloaded image when isDownSuccess
            // is set. An unknown string matches no case and leaves the slot visible with its
            // layout image.
            switch (CommMessage.loginList.get(0)) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }
                    break;
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password1, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));
                    }
                    break;
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login2, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code2"));
                    }
                    break;
                case "phone_quick_login":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.lightning1, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_on_key"));
                    }
                    break;
            }
        } else {
            ivOnKey.setVisibility(View.GONE);
        }

        // Same mapping for the second configured method. For example, with the list
        // [phone_quick_login, account_pwd], ivOnKey shows the lightning icon, ivLeft shows the
        // account icon, and ivCenter and ivRight are hidden.
        if (CommMessage.loginList.size() > 1) {
            switch (CommMessage.loginList.get(1)) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }
                    break;
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password1, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));
                    }
                    break;
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login2, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code2"));
                    }
                    break;
                case "phone_quick_login":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.lightning1, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_on_key"));
                    }
                    break;
            }
        } else {
            ivLeft.setVisibility(View.GONE);
        }


        // Same mapping for the third configured method, applied to the center icon.
        if (CommMessage.loginList.size() > 2) {
            switch (CommMessage.loginList.get(2)) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }
                    break;
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password1, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));
                    }
                    break;
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login2, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code2"));
                    }
                    break;
                case "phone_quick_login":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.lightning1, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_on_key"));
                    }
                    break;
            }
        } else {
            ivCenter.setVisibility(View.GONE);
        }


        // Same mapping for the fourth configured method, applied to the right icon.
        if (CommMessage.loginList.size() > 3) {
            switch (CommMessage.loginList.get(3)) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }
                    break;
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password1, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));
                    }
                    break;
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login2, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code2"));
                    }
                    break;
                case "phone_quick_login":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.lightning1, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_on_key"));
                    }
                    break;
            }
        } else {
            ivRight.setVisibility(View.GONE);
        }
        // With downloaded assets available, the button images are replaced. Each background is a
        // bitmap read from the app's external pictures directory under belnovo/, named by
        // ImageUtils.getFileName of the configured image. Both input rows use the same input
        // background.
        if (CommMessage.isDownSuccess) {
            ImageUtils.setImageView(CommMessage.login_button_img, mBtPhoneLogin);
            ImageUtils.setImageView(CommMessage.to_register_img, ivNoPhone);
            ImageUtils.setImageView(CommMessage.forget_password_img, ivForgetPwd);
            ImageUtils.setImageView(CommMessage.other_model_img, ivOther);
            llPhone.setBackground(new BitmapDrawable(mOwnerActivity.getResources(),
                    ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
            llPwd.setBackground(new BitmapDrawable(mOwnerActivity.getResources(),
                    ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
            viewLine.setBackground(new BitmapDrawable(mOwnerActivity.getResources(),
                    ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.line_img))));
        }

    }

    /**
     * A named instance lets initToken pass the same object to handler.removeCallbacks when the
     * user switches accounts.
     */
    class loginRunnable implements Runnable {

        @Override
        public void run() {
            quickLogin();
        }
    }

    /**
     * Turns the configured method at the given index into a page type for MainNewView. For
     * example, with the list [phone_code, phone_number], tapping ivLeft (index 1) selects
     * PhonePwdLogin. If the list is non-empty but shorter than the index, or the string is
     * unknown, showPageType keeps its previous value. The current view is then replaced with a new
     * MainNewView in either case.
     */
    private void jumpLoginPage(int index, String pageType) {
        if (CommMessage.loginList.size() > index) {
            switch (CommMessage.loginList.get(index)) {
                case "phone_code":
                    MainNewView.showPageType = "PhoneCodeLogin";
                    break;
                case "account_pwd":
                    MainNewView.showPageType = "AccountPwdLogin";
                    break;
                case "phone_number":
                    MainNewView.showPageType = "PhonePwdLogin";
                    break;
                case "phone_quick_login":
                    MainNewView.showPageType = "OnKeyLogin";
                    break;
            }
        } else {
            if (CommMessage.loginList.size() == 0) {
                MainNewView.showPageType = pageType;
            }
        }

        mActivityMgr.NewpopViewFromStack();
        mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));

    }


    /**
     * listview的点击事件
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes acctArray, which is the same list the adapter shows. The saved name
        // and password are copied into the fields before the popup closes.
        Account acct = acctArray.get(position);
        String uname = acct.user_name;
        String upwd = acct.user_password;
        mEtPhoneNum.setText(uname);
        mEtPhonePwd.setText(upwd);
        popupWindow.dismiss();
    }

    // 手机号码登录
    private void startLogin() {
        // 判断是否同意协议
        if (!mIsAgree) {
            // When pactType is 1, a login attempt ticks the agreement box and continues. Any other
            // type shows the not-agreed message and stops.
            if (CommMessage.pactType == 1) {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckbox);
                } else {
                    mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
                mIsAgree = !mIsAgree;
            } else {
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Both values are trimmed, so any spaces at the ends of the password are removed before it
        // is hashed and saved.
        String uname = mEtPhoneNum.getText().toString().trim();
        String upass = mEtPhonePwd.getText().toString().trim();
        // 记录当前输入的账号
        mCurrentUserName = uname;

        // Checks run in this order: phone format, then a non-empty password, then connectivity.
        // Each failure shows its own toast and stops before any request is made.
        if (!Checker.checkPhoneNumber(uname, mContext).equals(Checker.IS_OK)) {
            Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (null == upass || upass.equals("")) {
            Toast.makeText(mContext, TipMessUtil.one_passnil, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG)
                    .show();
            return;
        }


        // The password is sent as Md5.md5Digest of the trimmed input with the type account_pwd. A
        // null map stops the login with a generic parameter-error toast.
        Map params = BelnoVoBaseInfo.getInstance().PhoneAccountLogin(getContext(), uname, Md5.md5Digest(upass), "account_pwd");

        if (null == params) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }
        // 开启加载动画
        LoginDialogUtils.username = uname;
        // The dialog is closed either by this 3-second timer or by onPostExecute after the
        // response is parsed. It is not shown if the activity is finishing.
        final LoginDialogUtils startLoading = new LoginDialogUtils(mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (null != startLoading) {
                    if (startLoading.isShowing()) {
                        startLoading.dismiss();
                    }
                }
            }
        }, 3 * 1000);

        if (!mOwnerActivity.isFinishing()) {
            startLoading.show();
        }

        // The HTTP request runs in doInBackground, and the response is handled in onPostExecute,
        // which has access to the captured uname, upass and startLoading.
        SdkAsyncTask task = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                return HttpReq.commonRequest(params, "api/login.php");

            }

            @Override
            protected void onPostExecute(final String request_result) {

                // A null response becomes "" and is reported as a network error. In that case
                // startLoading is left for its 3-second timer to close.
                String result = request_result == null ? "" : request_result;

                // Closes the waiting dialog that is opened right after task.execute().
                mActivityMgr.cancelWaitingDialog();


                if ("".equals(result)) {
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr,
                            Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    LqLoginResult loginres = null;
                    JSONObject json_login = new JSONObject(result);
                    // getInt throws when code is missing, and so does getString for message on a
                    // failure response. Either exception falls into the catch block and shows the
                    // network-error toast.
                    int code = json_login.getInt("code");
                    String data = json_login.optString("data");

                    if (startLoading != null) {
                        if (startLoading.isShowing()) {
                            startLoading.dismiss();
                        }
                    }

                    if (code != 0) {
                        CommMessage.isAutoLogin = false;
                        String msg = json_login.getString("message");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    } else {
                        CommMessage.isAutoLogin = true;
                        CommMessage.isResetPwd = false;

                        // A success code with empty data saves nothing and opens no page, so the
                        // page stays as it is.
                        if (data != null && !data.equals("")) {
                            JSONObject loginData = new JSONObject(data);
                            String uid = loginData.optString("uid");
                            String ticket = loginData.optString("ticket");
                            String time = loginData.optString("time");
                            int needBind = loginData.optInt("need_bind");
                            int authenticate = loginData.optInt("authenticate_v2");
                            String token = loginData.optString("token");
                            // The login type, token and login time (in seconds) saved here are
                            // what initToken reads on a later visit to decide on automatic login.
                            FileStoreManager.getInstance().putString(mContext, "login", "PhonePwdLogin");
                            FileStoreManager.getInstance().putString(mContext, "phonePwdToken", token);
                            FileStoreManager.getInstance().putLong(mContext, "phoneLoginTime", (System.currentTimeMillis() / 1000));
                            // Saves the account first, then runs setCommData, which sets
                            // CommMessage.currentMD5Password. The binding pages below receive that
                            // value.
                            saveAccountInfo(uname, upass, uid);
                            setCommData(loginData);
                            loginres = new LqLoginResult(uid, uname, ticket, time, "", "" + needBind);
                            CommMessage.showPwdRedDialog(loginData.optString("show_command_url"));
                            // need_bind 1 or 2 opens BindPhoneMustView, with true or false
                            // respectively. need_bind 0 then branches on authenticate_v2: 1 or 2
                            // opens RealViewMust with false or true, and 0 completes the login.
                            // Any other combination does nothing further.
                            if (needBind == 1) {
                                mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, true, loginres, CommMessage.currentMD5Password));
                                return;
                            } else if (needBind == 2) {
                                mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, false, loginres, CommMessage.currentMD5Password));
                                return;
                            } else if (needBind == 0) {
                                if (authenticate == 1) {
                                    mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, false));
                                    return;
                                } else if (authenticate == 2) {
                                    mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, true));
                                    return;
                                } else if (authenticate == 0) {

                                    mActivityMgr.notifyLoginSuccess(loginres);
                                    // 关闭loginActivity的主界面
                                    mActivityMgr.finishDialogOrActivity();
                                    // 登录成功后按公告时间弹出公告
                                    long readNoticeTime = AccountHelper.ReadAccountNoticeData(mContext, CommMessage.currentUserName);
                                    // The notice opens once the current time has reached the
                                    // stored notice time for this user, and only when popup_notice
                                    // is not 0.
                                    if (TimeUtil.GetCurrentTime() >= readNoticeTime && CommMessage.popup_notice != 0) {
                                        DynamicNotice notice = new DynamicNotice(mOwnerActivity);
                                        notice.show();
                                    }
                                    return;
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

            @Override
            protected void onCancelled() {
            }

            @Override
            public Activity getOwnerActivity() {
                return mOwnerActivity;
            }

        };

        // The waiting dialog is shown after the task starts, and onPostExecute cancels it.
        task.execute();
        mActivityMgr.showWaitingDialog();
    }

    /**
     * Runs from loginRunnable 2 seconds after initToken decides the token is recent enough. It
     * applies the same agreement rule as startLogin, but its failure paths also make the hidden
     * main layout visible again. It sends phonePwdToken with quickly_login and phone_number
     * instead of a password digest.
     */
    private void quickLogin() {
        if (!mIsAgree) {
            if (CommMessage.pactType == 1) {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckbox);
                } else {
                    mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
                mIsAgree = !mIsAgree;
            } else {
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                if (MainNewView.getMainLayout() != null) {
                    MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                }
                return;
            }
        }

        String uname = mEtPhoneNum.getText().toString().trim();
        String upass = mEtPhonePwd.getText().toString().trim();
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG)
                    .show();
            if (MainNewView.getMainLayout() != null) {
                MainNewView.getMainLayout().setVisibility(View.VISIBLE);
            }
            return;
        }
        // Unlike startLogin, this path does not rewrite phonePwdToken or phoneLoginTime. The
        // window that initToken measures therefore still starts at the last password login.
        Map params = BelnoVoBaseInfo.getInstance().quicklyLogin(getContext(), "quickly_login", phonePwdToken, "phone_number");
        if (null == params) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }
        SdkAsyncTask task = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                return HttpReq.commonRequest(params, "api/login.php");

            }

            @Override
            protected void onPostExecute(final String request_result) {

                String result = request_result == null ? "" : request_result;
                mActivityMgr.cancelWaitingDialog();


                // 用户点了切换账号，忽略本次快速登录结果
                if (isClick) {
                    // The response is discarded whole, and resetting the flag lets a later quick
                    // login be handled normally.
                    isClick = false;
                } else {

                    if ("".equals(result)) {
                        if (MainNewView.getMainLayout() != null) {
                            MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                        }

                        Toast.makeText(mContext, TipMessUtil.ten_networkerr,
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    try {
                        LqLoginResult loginres = null;
                        JSONObject json_login = new JSONObject(result);
                        int code = json_login.getInt("code");
                        String data = json_login.optString("data");

                        if (code != 0) {
                            CommMessage.isAutoLogin = false;
                            if (MainNewView.getMainLayout() != null) {
                                MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                            }
                            String msg = json_login.getString("message");
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        } else {
                            CommMessage.isAutoLogin = true;
                            // loading is closed here only on a success code. Failure paths leave
                            // it to the 3-second timer or the switch-account button.
                            if (null != loading) {
                                if (loading.isShowing()) {
                                    loading.dismiss();
                                }
                            }

                            if (data != null && !data.equals("")) {

                                JSONObject loginData = new JSONObject(data);
                                String uid = loginData.optString("uid");
                                String ticket = loginData.optString("ticket");
                                String time = loginData.optString("time");
                                int needBind = loginData.optInt("need_bind");
                                int authenticate = loginData.optInt("authenticate_v2");
                                // upass comes from the field, which may have been prefilled by
                                // initAccount or cleared after a password reset. The result's user
                                // name is read from the field again.
                                saveAccountInfo(uname, upass, uid);
                                setCommData(loginData);
                                loginres = new LqLoginResult(uid, mEtPhoneNum.getText().toString().trim(), ticket, time, "", "" + needBind);
                                CommMessage.showPwdRedDialog(loginData.optString("show_command_url"));
                                if (needBind == 1) {
                                    mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, true, loginres, CommMessage.currentMD5Password));
                                    return;
                                } else if (needBind == 2) {
                                    mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, false, loginres, CommMessage.currentMD5Password));
                                    return;
                                } else if (needBind == 0) {
                                    if (authenticate == 1) {
                                        mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, false));
                                        return;
                                    } else if (authenticate == 2) {
                                        mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, true));
                                        return;
                                    } else if (authenticate == 0) {
                                        mActivityMgr.notifyLoginSuccess(loginres);
                                        // 关闭loginActivity的主界面
                                        mActivityMgr.finishDialogOrActivity();
                                        // 登录成功后按公告时间弹出公告
                                        long readNoticeTime = AccountHelper.ReadAccountNoticeData(mContext, CommMessage.currentUserName);
                                        if (TimeUtil.GetCurrentTime() >= readNoticeTime && CommMessage.popup_notice != 0) {
                                            DynamicNotice notice = new DynamicNotice(mOwnerActivity);
                                            notice.show();
                                        }
                                        return;
                                    }
                                }
                            } else if (MainNewView.getMainLayout() != null) {
                                MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (JSONException e) {
                        // A malformed response or a missing code key is reported as a network
                        // error, and the main layout is shown again.
                        Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                        if (MainNewView.getMainLayout() != null) {
                            MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                        }
                        e.printStackTrace();
                    }
                }


            }

            @Override
            protected void onCancelled() {
            }

            @Override
            public Activity getOwnerActivity() {
                return mOwnerActivity;
            }

        };

        task.execute();
        mActivityMgr.showWaitingDialog();

    }

    /**
     * 保存账号信息
     */
    private void saveAccountInfo(String uname, String upass, String uid) {
        // With storage permission, the account goes to both the local account list and the
        // database, updating the database row if one exists and inserting it otherwise. Without
        // permission, it goes to the two FileStoreManager keys that initAccount reads.
        // isRememberPwd stays true in this class, so the password is stored.
        if (CommMessage.isStoragePermission()) {
            DBHelper.SDK_ACCOUNT account_elem = new DBHelper.SDK_ACCOUNT();
            account_elem.auto_login = 1;
            account_elem.user_name = uname;
            account_elem.user_password = (isRememberPwd ? upass : "");
            account_elem.is_valid = AccountHelper.ACCOUNT_VALID;
            account_elem.login_type = "phone_pwd";
            account_elem.user_id = uid;
            // also keep the account in the local account list
            AccountHelper.Local_Account account_local_elem = new AccountHelper.Local_Account();
            account_local_elem.username = uname;
            account_local_elem.password = (isRememberPwd ? upass : "");
            account_local_elem.login_type = "phone_pwd";
            account_local_elem.isValid = AccountHelper.ACCOUNT_VALID;
            account_local_elem.last_login_time = System.currentTimeMillis();
            AccountHelper.updateLocalAccounts(account_local_elem);
            if (dbHelper.isAccountPresent(account_elem))
                dbHelper.updateAccount(account_elem);
            else
                dbHelper.insertNewAccount(account_elem);
        } else {
            // without storage permission, save account info via FileStoreManager
            FileStoreManager.getInstance().putString(mContext, "phone_pwd_login_user_name", uname);
            // Stored through SE.DO_ENCRYPT_BASE64. initAccount reads it back through
            // SE.DO_DECRYPT_BASE64, so the two calls must stay paired.
            FileStoreManager.getInstance().putString(mContext, "phone_pwd_login_pwd", SE.DO_ENCRYPT_BASE64(upass));
        }
    }

    /**
     * Copies response fields into CommMessage's static session state for later pages. Missing keys
     * give "" or 0. The plain password comes from the input field as typed, without trimming,
     * while the MD5 password comes from the response's md5_pwd. SetLoginAuMess receives the name,
     * MD5 password and authenticate value just set.
     */
    private void setCommData(JSONObject data) {
        CommMessage.SetPopWindowTimes(data.optInt("pop_window_times"));
        CommMessage.SetAntiAddiction(data.optInt("is_open_anti_addiction"));
        CommMessage.currentUserName = data.optString("plat_user_name");
        CommMessage.currentUserId = data.optString("uid");
        // 密码使用本地输入的密码
        CommMessage.currentPassword = mEtPhonePwd.getText().toString();
        CommMessage.currentMD5Password = data.optString("md5_pwd");
        CommMessage.currentAuthenticate = data.optInt("authenticate_v2");
        CommMessage.SetApuId(data.optString("auid"));
        BelnoVoBaseInfo.getInstance().SetLoginAuMess(CommMessage.currentUserName, CommMessage.currentMD5Password, "" + data.optInt("authenticate_v2"));
    }


    // 初始化下拉框
    private void popupWindowInit() {
        // The width is read from the phone row at tap time. The PopupWindow is created only once,
        // so it keeps the width from its first creation.
        width = findViewById(ResUtil.getId(mContext, "belnovo_popwindow")).getWidth();
        // Database accounts are added first, then local accounts whose name matches no database
        // entry. For example, database [A] and local [A, B] give [A, B], with A's password taken
        // from the database. Each entry must pass the phone check and have 11 characters.
        acctArray.clear();
        db_valid_accts = dbHelper.getAllValidAccounts();
        local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
        if (db_valid_accts.size() > 0) {
            for (int i = 0; i < db_valid_accts.size(); i++) {
                DBHelper.SDK_ACCOUNT acc = db_valid_accts.get(i);
                if (Checker.checkPhoneNumber(db_valid_accts.get(i).user_name, mContext).equals(Checker.IS_OK)) {
                    if (acc.user_name.length() == 11) {
                        acctArray.add(new Account(acc.user_name, acc.user_password, 1));
                    }
                }
            }
        }
        if (local_valid_accts.size() > 0) {
            for (int i = 0; i < local_valid_accts.size(); i++) {
                AccountHelper.Local_Account acc_loc = local_valid_accts.get(i);
                // j equals the database list size only when the inner loop found no database
                // account with the same name.
                int j = 0;
                for (j = 0; j < db_valid_accts.size(); j++) {
                    if (db_valid_accts.get(j).user_name.equals(acc_loc.username)) {
                        break;
                    }
                }
                if (j == db_valid_accts.size()) {
                    if (Checker.checkPhoneNumber(acc_loc.username, mContext).equals(Checker.IS_OK)) {
                        if (acc_loc.username.length() == 11) {
                            acctArray.add(new Account(acc_loc.username, acc_loc.password, 1));
                        }
                    }
                }
            }
        }

        // The adapter is created once. Later calls hand it the same acctArray object again.
        if (adapter == null) {
            adapter = new AccountShowAdatper(acctArray);
        } else {
            adapter.setAdapterObj(acctArray);
        }
        if (popListView == null) {
            popListView = new ListView(mContext);
        }

        // The arrow is hidden when no saved phone accounts exist, so after one tap with an empty
        // list it disappears.
        if (acctArray.size() > 0) {
            mIvPhone.setVisibility(View.VISIBLE);
        } else {
            mIvPhone.setVisibility(View.GONE);
        }

        // set the item divider
        popListView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(mContext, "belnovo_img_line")));
        // The cache color hint is an ARGB value.
        popListView.setCacheColorHint(0xffefeee8);

        // Row clicks go to onItemClick, which fills the fields from the chosen account.
        popListView.setOnItemClickListener(this);

        popListView.setAdapter(adapter);

        if (popupWindow == null) {
            // The last argument makes the popup focusable. Together with setOutsideTouchable, a
            // touch outside the popup dismisses it.
            popupWindow = new PopupWindow(popListView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setFocusable(true);
        // 点击其他地方消失
        popupWindow.setOutsideTouchable(true);

        // A background drawable is set so that touches outside the popup are handled and dismiss
        // it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "belnovo_input_down")));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 显示popWindow
     */
    public void popupWindowShow() {
        // The popup drops down under the phone input row, 30 pixels below it with no horizontal
        // offset.
        LinearLayout llInput = findViewById(ResUtil.getId(mContext, "belnovo_popwindow"));
        popupWindow.showAsDropDown(llInput, 0, 30);
    }

    /**
     * Caches the row's text view in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView account;
    }

    /**
     * 账号列表适配器
     */
    public class AccountShowAdatper extends BaseAdapter {

        /**
         * This is the same list object that popupWindowInit clears and refills, so getCount and
         * getView read its current contents.
         */
        ArrayList<Account> array;

        public AccountShowAdatper(ArrayList<Account> acctArray) {
            array = acctArray;
        }

        public void setAdapterObj(ArrayList<Account> acctArray) {
            array = acctArray;
        }

        @Override
        public int getCount() {

            return array.size();
        }

        @Override
        public Object getItem(int position) {

            return array.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The position is used as the id, and onItemClick reads acctArray by that position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String uname;

            uname = array.get(position).user_name;

            ViewHolder holder;
            // A new row is inflated only when there is no recycled view to reuse. The holder is
            // stored as the view's tag so that a recycled view can get its text view back.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "belnovo_account_list_item"), null);
                holder = new ViewHolder();
                holder.account = convertView.findViewById(ResUtil.getId(mContext, "belnovo_account_name"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.account.setText(uname);

            return convertView;
        }
    }

    /**
     * One drop-down entry. onItemClick copies its name and password into the input fields.
     */
    class Account {
        String user_name;
        String user_password;
        int is_valid;

        public Account(String name, String pass, int valid) {
            user_name = name;
            user_password = pass;
            is_valid = valid;
        }
    }
}
