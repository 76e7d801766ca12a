/*
 * Shows an account-and-password registration page inside the SDK's login view stack and, once the
 * server accepts the new account, logs in with the same credentials straight away. The constructor
 * looks up the views, wires their clicks, then sets the four login-method slots from
 * CommMessage.loginList, which jumpLoginPage reads with the same slot indexes. A register tap goes
 * through startToRegister, a background request to api/register.php, and on success startLogin, a
 * second request to api/login.php. The login reply fills CommMessage, local storage and the saved
 * account, then leads to phone binding, real-name verification or the login-success callback. The
 * agreement flag isAgree is shared by the checkbox handler and both request paths.
 */
package cn.belnovo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.baseview.BaseView;
import cn.belnovo.sdk.baseview.IActivityManager;
import cn.belnovo.sdk.common.Md5;
import cn.belnovo.sdk.common.SE;
import cn.belnovo.sdk.common.SdkAsyncTask;
import cn.belnovo.sdk.crash.LqCrashHandler;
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

import com.bytedance.applog.GameReportHelper;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own controls (registered in initListener). It leaves the
 * page by popping itself and pushing a new MainNewView or follow-up view through IActivityManager.
 */
public class AccountPwdRegister extends BaseView {

    private String TAG = AccountPwdRegister.class.getSimpleName();

    /**
     * View-stack controller used to pop this page, push the next view, show and cancel the waiting
     * dialog, and report the login result.
     */
    private IActivityManager mActivityMgr;

    private EditText mEtRegisterPhone;
    private EditText mEtRegisterPwd;
    private ImageView mBtRegister;
    private ImageView ivClose;

    private FrameLayout flUser;
    private ImageView mIvCheckbox;
    private TextView mTvUser;

    private LinearLayout llRegister;
    private ImageView ivNoPhone;
    private ImageView ivForgetPwd;
    /**
     * The four login-method slots ivOnKey, ivLeft, ivCenter and ivRight map to
     * CommMessage.loginList indexes 0, 1, 2 and 3 in both getBackImage and jumpLoginPage.
     */
    private ImageView ivOnKey;
    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivCenter;
    private ImageView ivOther;
    /**
     * Input rows and the divider whose backgrounds getBackImage replaces with downloaded bitmaps.
     */
    private LinearLayout llAccount;
    private LinearLayout llPwd;
    private View viewLine;

    //用户操作的间隔时间控制
    private long currClickTime;
    /**
     * Base context of the owner activity, used for resource lookups and toasts. Dialogs, the next
     * views and the async tasks' owner use mOwnerActivity instead.
     */
    private Context mContext;
    //数据库操作对象
    private DBHelper dbHelper;
    /**
     * Held in a field so stopSyncTask can cancel the registration request. Stays null until a
     * register attempt passes every check.
     */
    private SdkAsyncTask<String> registerAsyncTask = null;

    private long lastTime = 0;

    /**
     * Agreement state. Starts true and is set from CommMessage.pactStatus in initView. The
     * checkbox toggles it, and startToRegister forces it true when pactType is 1.
     */
    private boolean isAgree = true;
    private Activity mOwnerActivity;

    /**
     * Bundled copy of the user agreement, addressed as an android_asset URL. When the asset is
     * absent, the agreement opens from a remote page instead.
     */
    private String belnovoProtocolFile = "file:///android_asset/register_protocol.html";

    /**
     * Layout and resources are resolved by name through the base context with ResUtil. initView
     * runs first because initListener and getBackImage use the views it finds. dbHelper must exist
     * before saveAccountInfo runs after a successful login.
     */
    public AccountPwdRegister(Activity activity, IActivityManager activitymgr) {
        super(activity.getBaseContext(), ResUtil.getLayoutId(activity.getBaseContext(), "belnovo_v2_account_pwd_register"));
        this.mContext = activity.getBaseContext();
        this.mActivityMgr = activitymgr;
        this.mOwnerActivity = activity;
        dbHelper = DBHelper.getInstance(mContext);
        initView();
        initListener();
        getBackImage();
    }

    /**
     * Looks up every view by resource name rather than by R ids. It then sets the agreement row
     * and checkbox from CommMessage flags and installs input filters on both text fields.
     */
    private void initView() {
        mEtRegisterPhone = findViewById(ResUtil.getId(mContext, "et_phone_register"));
        mEtRegisterPwd = findViewById(ResUtil.getId(mContext, "et_pwd_register"));
        mBtRegister = findViewById(ResUtil.getId(mContext, "bt_account_success_register"));
        flUser = findViewById(ResUtil.getId(mContext, "fl_user_agree_checkbox"));
        mIvCheckbox = findViewById(ResUtil.getId(mContext, "iv_user_agree_checkbox"));
        mTvUser = findViewById(ResUtil.getId(mContext, "tv_user_agree"));
        llRegister = findViewById(ResUtil.getId(mContext, "ll_register"));
        ivClose = findViewById(ResUtil.getId(mContext, "ivClose"));
        ivOther = findViewById(ResUtil.getId(mContext, "iv_other"));
        ivNoPhone = findViewById(ResUtil.getId(mContext, "iv_no_phone"));
        ivForgetPwd = findViewById(ResUtil.getId(mContext, "iv_no_pwd"));
        ivOnKey = findViewById(ResUtil.getId(mContext, "iv_on_key"));
        ivLeft = findViewById(ResUtil.getId(mContext, "iv_left"));
        ivCenter = findViewById(ResUtil.getId(mContext, "iv_center"));
        ivRight = findViewById(ResUtil.getId(mContext, "iv_right"));

        llAccount = findViewById(ResUtil.getId(mContext, "ll_phone"));
        llPwd = findViewById(ResUtil.getId(mContext, "ll_pwd"));
        viewLine = findViewById(ResUtil.getId(mContext, "view_line"));

        // The register row is always hidden on this page. The agreement row is hidden only when
        // sShowPact is false.
        llRegister.setVisibility(View.GONE);
        if (!CommMessage.sShowPact) {
            flUser.setVisibility(View.GONE);
        }

        // pactStatus 0 starts the box unticked and 1 starts it ticked. Any other value keeps
        // isAgree at true and leaves the layout's own checkbox image. isDownSuccess chooses the
        // downloaded image over the bundled drawable.
        if (CommMessage.pactStatus == 0) {
            isAgree = false;
            if (CommMessage.isDownSuccess) {
                ImageUtils.setImageView(CommMessage.login_agreement_no_checked_img, mIvCheckbox);
            } else {
                mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_false"));
            }
        } else if (CommMessage.pactStatus == 1) {
            isAgree = true;
            if (CommMessage.isDownSuccess) {
                ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckbox);
            } else {
                mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
            }
        }

        mEtRegisterPhone.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Uses a text keyboard with the email variation rather than a number pad, so letters can
        // be typed. The watcher below still strips everything except ASCII letters and digits.
        mEtRegisterPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtRegisterPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //过滤中文
                String content = mEtRegisterPhone.getText().toString();
                // Removes every character that is not an ASCII letter or digit, e.g. "ab_1 中"
                // becomes "ab1". Writing the filtered text back fires onTextChanged again, but
                // then content equals result, so it stops after one extra pass. The caret is moved
                // to the end because setText resets it.
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                Matcher matcher = pattern.matcher(content);
                String result = matcher.replaceAll("").trim();
                if (!content.equals(result)) {
                    mEtRegisterPhone.setText(result);
                    mEtRegisterPhone.setSelection(result.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtRegisterPwd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtRegisterPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //过滤中文
                String content = mEtRegisterPwd.getText().toString();
                // Same filter as the account field, so passwords contain only ASCII letters and
                // digits before Checker.checkPassword and the MD5 digest see them.
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                Matcher matcher = pattern.matcher(content);
                String result = matcher.replaceAll("").trim();
                if (!content.equals(result)) {
                    mEtRegisterPwd.setText(result);
                    mEtRegisterPwd.setSelection(result.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initListener() {

        mBtRegister.setOnClickListener(this);
        mIvCheckbox.setOnClickListener(this);
        mTvUser.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivNoPhone.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivOnKey.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivCenter.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against names resolved at click time through ResUtil, which is why this
        // is an if/else chain rather than a switch on constants.
        int id = v.getId();
        if (id == ResUtil.getId(mContext, "bt_account_success_register")) {//点击注册
            // Debounce: a register tap is ignored unless more than 1200 ms have passed since the
            // last accepted one. currClickTime starts at 0, so the first tap always passes.
            long temp = System.currentTimeMillis() - currClickTime;
            if (temp > 1200) {
                currClickTime = System.currentTimeMillis();
                startToRegister();
            }
        } else if (id == ResUtil.getId(mContext, "iv_user_agree_checkbox")) {//点击选择
            // The image is swapped according to the old state before isAgree is flipped below, so
            // the picture matches the new value.
            if (!isAgree) {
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
            isAgree = !isAgree;
        } else if (id == ResUtil.getId(mContext, "tv_user_agree")) { //协议
            // Prefers the bundled agreement asset. If FileStoreManager reports it missing, the
            // server-hosted page opens with an empty title.
            if (FileStoreManager.getInstance().assertsFileIsExists(mContext, belnovoProtocolFile)) {
                ProtocolView.start(mContext, belnovoProtocolFile, "用户协议");
            } else {
                ProtocolView.start(mContext, "https://sdk.game-vendor.example/api/protocol/user_protocol.html", "");
            }

        } else if (id == ResUtil.getId(mContext, "iv_no_pwd")) {
            // The page type is set before the MainNewView is built. The current page is popped
            // first, so the new view replaces this one instead of stacking on top of it.
            MainNewView.showPageType = "ResetPwd";
            mActivityMgr.NewpopViewFromStack();
            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));

        } else if (id == ResUtil.getId(mContext, "iv_on_key")) {
            // Each slot passes its loginList index, plus a fallback page type that is used only
            // when loginList is empty.
            jumpLoginPage(0,"OnKeyLogin");
        } else if (id == ResUtil.getId(mContext, "iv_left")) {

            jumpLoginPage(1,"AccountPwdLogin");
        } else if (id == ResUtil.getId(mContext, "iv_center")) {
            jumpLoginPage(2,"PhonePwdLogin");
        } else if (id == ResUtil.getId(mContext, "iv_right")) {
            jumpLoginPage(3,"PhoneCodeLogin");
        }
        else if (id == ResUtil.getId(mContext, "ivClose")){
            // Closing returns to the account-password login page by replacing this view.
            MainNewView.showPageType = "AccountPwdLogin";
            mActivityMgr.NewpopViewFromStack();
            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));

        }
    }

    /**
     * Maps the tapped slot's index to loginList's entry and sets the matching page type; e.g. with
     * loginList ["account_pwd","phone_code"], index 1 gives PhoneCodeLogin. An empty list uses the
     * fallback. If the list is non-empty but has no entry at index, or the entry is an unknown
     * string, showPageType keeps its previous value. The page is replaced in every case.
     */
    private void jumpLoginPage(int index,String showPageType) {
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
                MainNewView.showPageType = showPageType;
            }
        }
        mActivityMgr.NewpopViewFromStack();
        mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
    }

    /**
     * Checks agreement, fields and network on the calling thread, then sends the registration
     * through SdkAsyncTask with the waiting dialog shown. Each failed check shows a toast and
     * sends nothing.
     */
    private void startToRegister() {
        //验证免责声明
        if (!isAgree) {
            // With pactType 1, a register tap ticks the box itself and carries on. Any other type
            // stops here until the user ticks the box.
            if (CommMessage.pactType == 1) {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckbox);
                } else {
                    mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
                isAgree = !isAgree;
            } else {
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                return;
            }
        }
        //用户输入数据基本的校验
        String username = mEtRegisterPhone.getText().toString().trim();
        String password = mEtRegisterPwd.getText().toString().trim();
        // Both checks must return Checker.IS_OK. The username is checked first, so when both
        // inputs are bad only the username toast appears.
        if (Checker.checkUsername(username, getContext()).equals(Checker.IS_OK)) {
            if (Checker.checkPassword(password, getContext()).equals(Checker.IS_OK)) {
                if (!NetworkUtil.isNetworkConnected(getContext())) {
                    Toast.makeText(getContext(), TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;
                }

                // The trimmed password is passed as its Md5.md5Digest, with login type
                // "account_pwd". A null map from BelnoVoBaseInfo ends the attempt with a toast.
                final Map regMap = BelnoVoBaseInfo.getInstance().PhoneAccountRegister(getContext(), username,
                        Md5.md5Digest(password), "account_pwd");
                if (regMap == null) {
                    Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Assigned before execute so that stopSyncTask can cancel it while the request is
                // pending.
                registerAsyncTask = new SdkAsyncTask<String>() {

                    @Override
                    protected String doInBackground() {
                        // Returns the raw response body. onPostExecute treats null or empty as a
                        // network error.
                        return HttpReq.commonRequest(regMap, "api/register.php");
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // Cancelled first, before any return, so every outcome (including a parse
                        // failure) removes the waiting dialog.
                        mActivityMgr.cancelWaitingDialog();
                        if (s == null) {
                            s = "";
                        }
                        if (s == null || s.equals("")) {
                            Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.e(TAG, "startToRegister后台返回==" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            String message = null;
                            // Any non-zero code means the server refused; its message text is
                            // shown as is.
                            if (code != 0) {
                                message = jsonObject.optString("message");
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // On success the message field holds a JSON object encoded as a
                            // string, so it is parsed a second time. A message that is not JSON
                            // throws, lands in the catch and skips the login.
                            message = jsonObject.optString("message");
                            JSONObject messageJson = new JSONObject(message);
                            int is_report_tik_tok = messageJson.optInt("is_report_tik_tok");
                            Log.e(TAG, is_report_tik_tok + "");
                            // The registration event goes to GameReportHelper only when
                            // CommMessage.isInitData() is true and the server sets
                            // is_report_tik_tok to 1.
                            if (CommMessage.isInitData() && is_report_tik_tok == 1) {
                                GameReportHelper.onEventRegister("wechat", true);
                                Log.e("=====juliang", "AccountPwdRegister   注册上报");
                            }
                            // Logs in at once with the same field contents, so the user does not
                            // re-enter them.
                            startLogin();
                        } catch (JSONException e) {
                            // Parse failures go to LqCrashHandler and the log rather than
                            // crashing. The user gets no toast in that case.
                            LqCrashHandler.getInstance().postCatchedException("AccountPwdRegister.java", "startToRegister()", e);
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
                // The waiting dialog is shown after execute, and onPostExecute cancels it.
                registerAsyncTask.execute();
                mActivityMgr.showWaitingDialog();
            } else {
                Toast.makeText(getContext(), TipMessUtil.four_passnil, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), TipMessUtil.four_usernil, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Repeats the agreement and field checks, then sends the login behind a loading dialog. It
     * routes the user by the reply's need_bind and authenticate_v2 values. After a successful
     * registration isAgree is already true, so the agreement branch passes straight through.
     */
    private void startLogin() {
        //验证免责声明
        if (!isAgree) {
            if (CommMessage.pactType == 1) {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckbox);
                } else {
                    mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
                isAgree = !isAgree;
            } else {
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                return;
            }
        }
        //用户输入数据基本的校验
        final String uname = mEtRegisterPhone.getText().toString().trim();
        final String upass = mEtRegisterPwd.getText().toString().trim();
        // The fields are read again at this point. If either is empty, the matching one_* toast
        // appears and the login stops.
        if (uname == null || uname.equals("")) {
            Toast.makeText(mContext, TipMessUtil.one_usernil, Toast.LENGTH_LONG).show();
            return;
        }
        if (upass == null || upass.equals("")) {
            Toast.makeText(mContext, TipMessUtil.one_passnil, Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }

        final Map map = BelnoVoBaseInfo.getInstance().PhoneAccountLogin(getContext(), uname, Md5.md5Digest(upass), "account_pwd");
        if (map == null) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }

        // The static username is set on LoginDialogUtils before the dialog instance is
        // constructed.
        LoginDialogUtils.username = uname;
        LoginDialogUtils startLoading = new LoginDialogUtils(mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));

        // Closes the loading dialog after 3000 ms even if no reply has arrived. A no-argument
        // Handler posts to the calling thread's looper, which is the UI thread when this comes
        // from a click.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (startLoading != null && startLoading.isShowing()) {
                    startLoading.dismiss();
                }
            }
        }, 3000);
        // The dialog is shown only while the owner activity is not finishing.
        if (!mOwnerActivity.isFinishing()) {
            startLoading.show();
        }
        new SdkAsyncTask<String>() {

            @Override
            public Activity getOwnerActivity() {
                return mOwnerActivity;
            }

            @Override
            protected String doInBackground() {
                return HttpReq.commonRequest(map, "api/login.php");
            }

            @Override
            protected void onPostExecute(String s) {
                // Both dialogs are closed. The loading dialog closes only after the reply parses
                // as JSON, otherwise it waits for the 3000 ms timer.
                mActivityMgr.cancelWaitingDialog();
                if (s == null) {
                    s = "";
                }
                if ("".equals(s)) {
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // optString gives an empty string when data is absent, which the check below
                    // treats as no payload.
                    String data = jsonObject.optString("data");
                    String msg = null;
                    if (startLoading != null && startLoading.isShowing()) {
                        startLoading.dismiss();
                    }
                    // On failure auto-login is turned off. getString throws when message is
                    // missing, which goes to the catch.
                    if (code != 0) {
                        //登录失败
                        CommMessage.isAutoLogin = false;
                        msg = jsonObject.getString("message");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 登录成功
                    CommMessage.isAutoLogin = true;

                    // isAutoLogin is already true here, so an empty data field ends handling with
                    // no stored session and no callback.
                    if (data == null || data.equals("")) {
                        return;
                    }
                    JSONObject dataJson = new JSONObject(data);
                    String uid = dataJson.optString("uid");
                    String ticket = dataJson.optString("ticket");
                    String reg_time = dataJson.optString("time");

                    int need_bind = dataJson.optInt("need_bind");
                    int authenticate = dataJson.optInt("authenticate_v2");
                    String token = dataJson.optString("token");
                    // Records this login method and its token. accountLoginTime is stored in whole
                    // seconds, e.g. 1700000000123 ms becomes 1700000000.
                    MainNewView.showPageType = "AccountPwdLogin";
                    FileStoreManager.getInstance().putString(mContext, "login", "AccountPwdLogin");
                    FileStoreManager.getInstance().putString(mContext, "accountPwdToken", token);
                    FileStoreManager.getInstance().putLong(mContext, "accountLoginTime", System.currentTimeMillis() / 1000);
                    // saveAccountInfo stores the trimmed field password, and setCommData fills
                    // CommMessage. setCommData must run before the branches below, because
                    // BindPhoneMustView receives CommMessage.currentMD5Password and the notice
                    // lookup uses CommMessage.currentUserName.
                    saveAccountInfo(uname, upass, uid);
                    setCommData(dataJson);
                    // The registration time comes from the data field time, and need_bind is
                    // passed as text. The fifth argument is always empty here.
                    LqLoginResult result = new LqLoginResult(uid, uname, ticket, reg_time, "", need_bind + "");
                    CommMessage.showPwdRedDialog(dataJson.optString("show_command_url"));
                    //判断是否要回调
                    if (need_bind == 1) {
                        mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, true, result, CommMessage.currentMD5Password));
                    } else if (need_bind == 2) {
                        mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, false, result, CommMessage.currentMD5Password));
                    } else if (need_bind == 0) {
                        // With no binding needed, authenticate_v2 values 1 and 2 push the
                        // real-name view with false and true. Only 0 reports success directly and
                        // closes the SDK dialog or activity.
                        if (authenticate == 1) {
                            mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, false));
                        } else if (authenticate == 2) {
                            mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, true));
                        } else if (authenticate == 0) {
                            mActivityMgr.notifyLoginSuccess(result);
                            mActivityMgr.finishDialogOrActivity();
                            //弹出公告
                            long publishtime = AccountHelper.ReadAccountNoticeData(mContext,
                                    CommMessage.currentUserName);
                            long currturn = TimeUtil.GetCurrentTime();
                            // Shows the dynamic notice when the current time has reached the
                            // publish time stored for this user and popup_notice is non-zero.
                            if (currturn >= publishtime && CommMessage.popup_notice != 0) {
                                new DynamicNotice(mOwnerActivity).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    LqCrashHandler.getInstance().postCatchedException("AccountPwdLogin.java", "startLogin()", e);
                    e.printStackTrace();
                }
            }

            @Override
            protected void onCancelled() {

            }
        }.execute();
        // As in startToRegister, the waiting dialog appears after execute and is cancelled at the
        // start of onPostExecute.
        mActivityMgr.showWaitingDialog();
    }

    /**
     * Copies session values from the login data into CommMessage statics and passes the username,
     * MD5 password and authentication state to BelnoVoBaseInfo. The opt* getters turn missing ints
     * into 0 and missing strings into empty strings.
     */
    private void setCommData(JSONObject jsonObject) {
        CommMessage.SetPopWindowTimes(jsonObject.optInt("pop_window_times"));
        CommMessage.SetAntiAddiction(jsonObject.optInt("is_open_anti_addiction"));
        CommMessage.currentUserName = jsonObject.optString("plat_user_name");
        CommMessage.currentUserId = jsonObject.optString("uid");
        // The password is read from the text field, not from the reply, unlike currentMD5Password,
        // which comes from md5_pwd.
        CommMessage.currentPassword = mEtRegisterPwd.getText().toString();
        CommMessage.currentMD5Password = jsonObject.optString("md5_pwd");
        CommMessage.currentAuthenticate = jsonObject.optInt("authenticate_v2");
        CommMessage.SetApuId(jsonObject.optString("auid"));
        BelnoVoBaseInfo.getInstance().SetLoginAuMess(CommMessage.currentUserName, CommMessage.currentMD5Password, jsonObject.optInt("authenticate_v2") + "");
    }

    /**
     * 保存账户信息
     */
    private void saveAccountInfo(String user_name, String user_password, String user_id) {
        // With storage permission, the account is marked valid with auto-login on and goes into
        // AccountHelper's local list and the database. Without it, only the username and the
        // SE.DO_ENCRYPT_BASE64 output for the password are written through FileStoreManager.
        if (CommMessage.isStoragePermission()) {
            DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
            account.auto_login = 1;
            account.user_name = user_name;
            account.user_password = user_password;
            account.is_valid = AccountHelper.ACCOUNT_VALID;
            account.login_type = "account_pwd";
            account.user_id = user_id;
            //更新本地账户信息
            AccountHelper.Local_Account local_account = new AccountHelper.Local_Account();
            local_account.username = user_name;
            local_account.password = user_password;
            local_account.isValid = AccountHelper.ACCOUNT_VALID;
            local_account.login_type = "account_pwd";
            local_account.last_login_time = System.currentTimeMillis();
            AccountHelper.updateLocalAccounts(local_account);
            //持久化
            if (dbHelper.isAccountPresent(account)) {
                dbHelper.updateAccount(account);
            } else {
                dbHelper.insertNewAccount(account);
            }
        } else {
            FileStoreManager.getInstance().putString(mContext, "account_pwd_login_user_name", user_name);
            FileStoreManager.getInstance().putString(mContext, "account_pwd_login_pwd", SE.DO_ENCRYPT_BASE64(user_password));
        }
    }

    @Override
    public void stopSyncTask(boolean mayInterruptIfRunning) {
        // Only the registration task is held in a field, so it is the only one cancelled here. The
        // login task started in startLogin keeps no reference. Nothing happens if no register
        // attempt has got as far as creating the task.
        if (registerAsyncTask != null) {
            registerAsyncTask.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * Fills slots 0 to 3 from loginList entries, using downloaded images when isDownSuccess and
     * bundled drawables otherwise, and hides slots past the list's length. An empty list hides
     * only ivLeft and returns before any image is set. An unknown type string leaves that slot's
     * layout image.
     */
    private void getBackImage() {

        if (CommMessage.loginList.size() == 0) {
            ivLeft.setVisibility(View.GONE);
            return;
        }
        String loginType = null;
        if (CommMessage.loginList.size() > 0) {
            loginType = CommMessage.loginList.get(0);
            switch (loginType) {
                case "phone_code":

                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));

                    }

                    break;
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password2, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));

                    }
                    break;
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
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

        // Index 1 fills ivLeft, matching jumpLoginPage(1, ...). Index 2 below fills ivCenter and
        // index 3 fills ivRight in the same way.
        if (CommMessage.loginList.size() > 1) {
            loginType = CommMessage.loginList.get(1);
            switch (loginType) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }

                    break;
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password2, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));
                    }

                    break;
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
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

        if (CommMessage.loginList.size() > 2) {
            loginType = CommMessage.loginList.get(2);
            switch (loginType) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }

                    break;
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password2, ivCenter);


                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));

                    }
                    break;
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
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

        if (CommMessage.loginList.size() > 3) {
            loginType = CommMessage.loginList.get(3);
            switch (loginType) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }

                    break;
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password2, ivRight);


                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));

                    }
                    break;
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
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

        // The button, link and input-row images are replaced only when the downloaded assets
        // exist. Otherwise the layout's defaults stay.
        if (CommMessage.isDownSuccess) {
            ImageUtils.setImageView(CommMessage.complete_register_img, mBtRegister);//完成注册

            ImageUtils.setImageView(CommMessage.to_register_img, ivNoPhone);
            ImageUtils.setImageView(CommMessage.forget_password_img, ivForgetPwd);
            ImageUtils.setImageView(CommMessage.other_model_img, ivOther);
            //正文背景
            llAccount.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
            // Bitmaps are read from the app's external Pictures directory under belnovo, named by
            // ImageUtils.getFileName of the configured URL. Both input rows use input_bg_img, and
            // the divider below uses line_img.
            llPwd.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));

            viewLine.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.line_img))));

        }
    }
}
