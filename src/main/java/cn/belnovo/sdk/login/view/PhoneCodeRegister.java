/*
 * A phone-number registration screen: the user types a phone number, asks for an SMS code, types
 * the code and submits, and the same screen offers icons that switch to other login pages. The
 * constructor looks up the views by resource name, wires the click listeners, picks the icons from
 * CommMessage.loginList and creates a Handler that draws the code countdown. onClick routes each
 * tap by view id: the get-code path posts to api/get_code.php and starts a Timer whose ticks go to
 * that Handler, and the register path posts to api/register.php. On success it stores the session
 * through FileStoreManager and setCommData, then pushes a phone-binding view or a real-name view,
 * or finishes the login. Most shared state lives in static CommMessage fields, and page switches
 * set MainNewView.showPageType before a new MainNewView is pushed onto mActivityMgr.
 */
package cn.belnovo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.baseview.BaseView;
import cn.belnovo.sdk.baseview.IActivityManager;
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

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册获取验证码界面
 */

public class PhoneCodeRegister extends BaseView {

    /**
     * Asset URL of the bundled user agreement; the agreement tap first checks that this asset
     * exists and opens a remote page when it does not.
     */
    private String belnovoProtocolFile = "file:///android_asset/register_protocol.html";
    // 用于记录注册时，是否同意了用户协议，默认同意
    private boolean mIsAgree = true;
    private boolean isClick = false;

    /**
     * Stack of SDK views; it pops and pushes views, shows and cancels the waiting dialog, and
     * delivers the login result.
     */
    private IActivityManager mActivityMgr;
    /**
     * Base context of the owner activity, used for resource lookups, toasts and file storage;
     * mOwnerActivity is used wherever a real Activity is required (dialogs, new views, the async
     * tasks' owner).
     */
    private Context mContext;
    private DBHelper dbHelper;
    private Activity mOwnerActivity;
    private TextView mTvGetCode;

    private TextView mTvUser;
    private EditText mEtCode;
    private EditText mEtPhone;
    private FrameLayout flUser;
    private ImageView mIvCheckBox;

    /**
     * Replaced after each successful code request; it is cancelled by the handler when the count
     * reaches 0, or before a newer countdown starts.
     */
    private Timer timer;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this view; the Timer thread only sends it messages and never touches the views
     * itself.
     */
    private Handler handler;
    private ImageView mBtRegister;
    private LinearLayout llRegister;

    private ImageView ivClose;
    private ImageView ivNoPhone;
    private ImageView ivOther;
    private ImageView ivForgetPwd;
    private LinearLayout llPhone;
    private LinearLayout llCode;
    private View viewLine;

    private ImageView ivOnKey;
    private ImageView ivLeft;
    private ImageView ivCenter;
    private ImageView ivRight;

    private LayoutInflater inflater;

    private LoginDialogUtils loading;

    private long phoneCodeTime;
    private String phoneCodeToken;
    private String showPhone;
    private String _phone_code = "phone_code";
    private String _account_pwd = "account_pwd";
    private String _phone_number = "phone_number";
    private String _phone_quick_login = "phone_quick_login";
    ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<>();
    ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<>();

    /**
     * Only calls super, so every view field stays null; only the two-argument constructor sets up
     * the screen.
     */
    public PhoneCodeRegister(Context context) {
        super(context);
    }

    /**
     * Order matters: super inflates the layout, and initView must fill the view fields before
     * initListener and getBackImage use them; the handler is needed only once a countdown starts,
     * which requires a click.
     */
    public PhoneCodeRegister(Activity ctx, IActivityManager mgr) {
        super(ctx.getBaseContext(), ResUtil.getLayoutId(ctx.getBaseContext(),
                "belnovo_v2_code_register"));
        mContext = ctx.getBaseContext();
        mActivityMgr = mgr;
        mOwnerActivity = ctx;
        initView();
        initListener();
        dbHelper = DBHelper.getInstance(mContext);
        getBackImage();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what is the seconds left: 55 shows "55秒", 9 shows "09秒" because of the %02d
                // padding, and 0 re-enables the button as "重新获取" and stops the timer.
                if (msg.what > 0) {
                    mTvGetCode.setText(String.format("%02d秒", msg.what));
                } else {
                    mTvGetCode.setText("重新获取");
                    mTvGetCode.setEnabled(true);
                    timer.cancel();
                }
            }
        };
    }

    /**
     * Each view is found by name through ResUtil.getId, because ids are resolved at runtime rather
     * than taken from generated constants.
     */
    private void initView() {
        mEtPhone = findViewById(ResUtil.getId(mContext, "et_phone"));
        mEtCode = findViewById(ResUtil.getId(mContext, "et_code"));
        mTvGetCode = findViewById(ResUtil.getId(mContext, "tv_get_code"));
        mBtRegister = findViewById(ResUtil.getId(mContext, "bt_success_register"));

        flUser = findViewById(ResUtil.getId(mContext, "fl_user_agree_checkbox"));
        mIvCheckBox = findViewById(ResUtil.getId(mContext, "iv_user_agree_checkbox"));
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

        llPhone = findViewById(ResUtil.getId(mContext, "ll_phone"));
        llCode = findViewById(ResUtil.getId(mContext, "ll_code"));
        viewLine = findViewById(ResUtil.getId(mContext, "view_line"));

        // The registration block starts hidden, and the agreement row is hidden when
        // CommMessage.sShowPact is false.
        llRegister.setVisibility(View.GONE);
        if (!CommMessage.sShowPact) {
            flUser.setVisibility(View.GONE);
        }

        // pactStatus 0 starts unchecked and 1 starts checked; any other value keeps mIsAgree at
        // its initial true and leaves the checkbox image as the layout defines it.
        if (CommMessage.pactStatus == 0) {
            mIsAgree = false;
            // isDownSuccess chooses between the downloaded image (via ImageUtils) and the bundled
            // drawable; the same choice recurs wherever an image is set.
            if (CommMessage.isDownSuccess) {
                ImageUtils.setImageView(CommMessage.login_agreement_no_checked_img, mIvCheckBox);
            } else {
                mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext,
                        "v2_user_agree_false"));
            }
        } else if (CommMessage.pactStatus == 1) {
            mIsAgree = true;
            if (CommMessage.isDownSuccess) {
                ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
            } else {
                mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
            }
        }
    }

    /**
     * Eleven views get this object as their listener; ivOther and the input rows get none.
     */
    private void initListener() {
        mTvGetCode.setOnClickListener(this);
        mBtRegister.setOnClickListener(this);
        mIvCheckBox.setOnClickListener(this);
        mTvUser.setOnClickListener(this);

        ivClose.setOnClickListener(this);
        ivNoPhone.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivOnKey.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivCenter.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    /**
     * One timestamp is shared by the get-code and register buttons, so a tap on either is ignored
     * within 1.2 s of the last accepted tap on both: get-code accepted at t=1000 ms makes a
     * register tap at t=2000 ms be dropped (1000 is not more than 1200).
     */
    private long currClickTime;

    @Override
    public void onClick(View v) {
        // Ids are compared against fresh ResUtil.getId lookups in an if-chain, since runtime ids
        // cannot be case labels of a switch.
        int id = v.getId();
        if (id == ResUtil.getId(mContext, "tv_get_code")) {
            if (System.currentTimeMillis() - currClickTime > 1200) {// 两次点击间隔不能少于1.2S
                currClickTime = System.currentTimeMillis();
                doBindCodeRequest();
            }
        } else if (id == ResUtil.getId(mContext, "bt_success_register")) {
            if (System.currentTimeMillis() - currClickTime > 1200) { // 两次点击间隔不能少于1.2S
                currClickTime = System.currentTimeMillis();
                startToRegister();
            }
        } else if (id == ResUtil.getId(mContext, "iv_user_agree_checkbox")) {
            // 点击用户同意协议判断
            if (!mIsAgree) {
                // The image for the new state is set first, then the flag is flipped below, so
                // picture and mIsAgree stay in step.
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
                } else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext,
                            "v2_user_agree_true"));
                }
            } else {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_no_checked_img, mIvCheckBox);
                } else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext,
                            "v2_user_agree_false"));
                }
            }
            mIsAgree = !mIsAgree;
        } else if (id == ResUtil.getId(mContext, "tv_user_agree")) {
            // 打开用户协议界面
            if (FileStoreManager.getInstance().assertsFileIsExists(mContext, belnovoProtocolFile)) {
                // Local agreement opens with the title "用户协议"; the remote fallback gets an empty
                // title.
                ProtocolView.start(mContext, this.belnovoProtocolFile, "用户协议");
            } else {
                ProtocolView.start(mContext, "https://sdk.example/api/protocol/user_protocol" +
                        ".html", "");
            }
        } else if (id == ResUtil.getId(mContext, "iv_no_pwd")) {
            // 跳转到重置密码页面
            MainNewView.showPageType = "ResetPwd";
            // This view is popped before the MainNewView built with the new showPageType is
            // pushed.
            mActivityMgr.NewpopViewFromStack();
            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
        } else if (id == ResUtil.getId(mContext, "iv_on_key")) {
            jumpLoginPage(0, "OnKeyLogin");
        } else if (id == ResUtil.getId(mContext, "iv_left")) {
            jumpLoginPage(1, "AccountPwdLogin");
        } else if (id == ResUtil.getId(mContext, "iv_center")) {
            jumpLoginPage(2, "PhonePwdLogin");
        } else if (id == ResUtil.getId(mContext, "iv_right")) {
            jumpLoginPage(3, "PhoneCodeLogin");
        }
    }

    // type:0通过loginList第一个确定
    // 1通过loginList第二个确定
    // 2通过loginList第三个确定
    // 3通过loginList第四个确定
    private void jumpLoginPage(int type, String defaultShowPage) {
        // 根据loginList判断显示哪个登录页面
        if (CommMessage.loginList.size() > type) {
            // type indexes loginList; e.g. type 2 with list [account_pwd, phone_code,
            // phone_number] reads "phone_number" and selects PhonePwdLogin. An unknown string
            // leaves showPageType unchanged.
            String loginType = CommMessage.loginList.get(type);
            switch (loginType) {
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
        } else if (CommMessage.loginList.size() == 0) {
            // The default page is used only for an empty list; a non-empty list shorter than
            // type+1 leaves showPageType as it was.
            MainNewView.showPageType = defaultShowPage;
        }

        // Whatever branch ran, the current view is replaced by a new MainNewView.
        mActivityMgr.NewpopViewFromStack();
        mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
    }

    /**
     * 验证是否同意用户协议 以及用户输入的合法性
     */
    private void startToRegister() {
        // 同意用户协议
        if (!mIsAgree) {
            // With the agreement unticked, pactType 1 ticks it automatically and the registration
            // goes on; any other pactType shows a toast and stops.
            if (CommMessage.pactType == 1) {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
                } else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext,
                            "v2_user_agree_true"));
                }

                mIsAgree = !mIsAgree;
            } else {
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Both inputs are trimmed; the phone must pass Checker with IS_OK, and the code is checked
        // only for being non-empty.
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();

        if (!Checker.checkPhoneNumber(phone, mContext).equals(Checker.IS_OK)) {
            Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT).show();
            return;
        }
        // trim() never returns null, so only the empty test can fail here.
        if (code == null || code.equals("")) {
            Toast.makeText(mContext, TipMessUtil.five_codenil, Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }
        // Request parameters come from BelnoVoBaseInfo with the "phonenum_code" type; a null map
        // aborts with a toast before any dialog is shown.
        final Map params = BelnoVoBaseInfo.getInstance().V2PhoneCodeLogin(getContext(), phone, code, "phonenum_code");
        if (params == null) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }
        // The static LoginDialogUtils.username is set to the phone before the dialog is built.
        LoginDialogUtils.username = phone;
        final LoginDialogUtils startLoading = new LoginDialogUtils
                (mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));
        // 至多3秒后自动销毁loading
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

        // The request runs in doInBackground; onPostExecute receives its string and handles every
        // outcome.
        new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                return HttpReq.commonRequest(params, "api/register.php");
            }

            @Override
            protected void onPostExecute(String register_rst) {
                // The waiting dialog shown right after execute is cancelled first, whatever the
                // reply holds.
                mActivityMgr.cancelWaitingDialog();
                // A null reply is turned into "" so a single branch handles no reply; on that path
                // the loading dialog is left to the 3 s timer.
                if (null == register_rst) {
                    register_rst = "";
                }
                if ("".equals(register_rst)) {
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(register_rst);
                        // getInt throws JSONException when "code" is missing, which lands in the
                        // catch below; "data" uses optString, so a missing field gives "".
                        int code = jsonObject.getInt("code");

                        String returnMessage = jsonObject.optString("data");

                        if (startLoading != null && startLoading.isShowing()) {
                            startLoading.dismiss();
                        }

                        // Code 0 means registered; any other code shows the server's "message",
                        // and a missing message also ends in the catch.
                        if (code == 0) { // 注册成功，

                            // 登录并保存相关信息
                            if (returnMessage != null && !returnMessage.equals("")) {
                                JSONObject regInfo = new JSONObject(returnMessage);
                                final String userName = regInfo.optString("plat_user_name");
                                CommMessage.currentUserName = regInfo.optString("plat_user_name");
                                final String userPassword = regInfo.optString("password");
                                CommMessage.currentMD5Password = regInfo.optString("md5_pwd");
                                final String userId = regInfo.optString("uid");
                                final String ticket = regInfo.optString("ticket");
                                final String regTime = regInfo.optString("time");
                                final int needBindPhone = regInfo.optInt("need_bind");
                                final int authenticate = regInfo.optInt("authenticate_v2");

                                final String token = regInfo.optString("token");
                                final int loginType = regInfo.optInt("login_type");
                                final int report_tik_tok = regInfo.optInt("is_report_tik_tok");
                                Log.e("PhoneCodeRegister", "" + report_tik_tok);
                                // The register event is reported only when
                                // CommMessage.isInitData() is true, login_type is 2 and
                                // is_report_tik_tok is 1.
                                if (CommMessage.isInitData() && loginType == 2 && report_tik_tok == 1) {
                                    //注册上报
                                    GameReportHelper.onEventRegister("wechat", true);
                                    Log.e("=====juliang", "PhoneCodeLogin   注册上报");
                                }

                                // Stores the last login method, the token, the time in whole
                                // seconds (1234567890123 ms becomes 1234567890) and the trimmed
                                // phone typed on this screen.
                                FileStoreManager.getInstance().putString(mContext, "login",
                                        "PhoneCodeLogin");
                                FileStoreManager.getInstance().putString(mContext, "phoneCodeToken",
                                        token);
                                FileStoreManager.getInstance().putLong(mContext, "phoneCodeTime",
                                        System.currentTimeMillis() / 1000);
                                FileStoreManager.getInstance().putString(mContext, "phoneNum",
                                        mEtPhone.getText().toString().trim());

                                // setCommData writes the same name and MD5 password again and adds
                                // the remaining session fields.
                                setCommData(regInfo);

                                MainNewView.showPageType = "PhoneCodeLogin";

                                // needBindPhone is passed as text, e.g. 2 becomes "2"; the fifth
                                // argument is empty.
                                final LqLoginResult data = new LqLoginResult(userId, userName,
                                        ticket, regTime, "", needBindPhone + "");
                                CommMessage.showPwdRedDialog(regInfo.optString(
                                        "show_command_url"));

                                // need_bind 1 pushes the binding view as required and 2 as
                                // optional; 0 moves on to the real-name check; any other value
                                // pushes nothing.
                                if (needBindPhone == 1) {
                                    // 进入强制绑定手机界面
                                    mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity,
                                            mActivityMgr, true, data, CommMessage.currentMD5Password));
                                } else if (needBindPhone == 2) {
                                    // 进入非强制绑定手机界面
                                    mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity,
                                            mActivityMgr, false, data, CommMessage.currentMD5Password));
                                } else if (needBindPhone == 0) {
                                    // authenticate_v2 1 pushes RealViewMust with false and 2 with
                                    // true; 0 reports success at once; any other value does
                                    // nothing further.
                                    if (authenticate == 1) {
                                        // 实名认证接口开启且强制
                                        mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity,
                                                mActivityMgr, false));
                                    } else if (authenticate == 2) {
                                        // 实名认证接口开启，非强制
                                        mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity,
                                                mActivityMgr, true));
                                    } else if (authenticate == 0) {
                                        // 实名认证接口关闭
                                        mActivityMgr.notifyLoginSuccess(data);
                                        // After the login is reported and the dialog or activity
                                        // is closed, a notice is shown when the current time has
                                        // reached the user's stored check time and popup_notice is
                                        // non-zero.
                                        mActivityMgr.finishDialogOrActivity();
                                        //判断是否开启公告
                                        long checktime = AccountHelper.ReadAccountNoticeData
                                                (mContext, CommMessage.currentUserName);
                                        // 判断是否有公告
                                        if (TimeUtil.GetCurrentTime() >= checktime && CommMessage
                                                .popup_notice != 0) {
                                            new DynamicNotice(mOwnerActivity).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            String errorInfo = jsonObject.getString("message");
                            Toast.makeText(mContext, errorInfo, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is reported to LqCrashHandler and printed; the user
                        // gets no toast.
                        LqCrashHandler.getInstance().postCatchedException
                                ("PhoneCodeRegister.java", "startToRegister()", e);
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
        }.execute();
        // The waiting dialog is shown right after the task is started, and onPostExecute cancels
        // it.
        mActivityMgr.showWaitingDialog();
    }

    /**
     * Runs only when the password is non-empty; it refreshes the in-memory account list through
     * AccountHelper, then updates the database row if isAccountPresent finds it, otherwise inserts
     * one.
     */
    private void saveAccountInfo(String user_name, String user_password, String user_id) {

        if (!user_password.equals("")) { // 登录或注册成功

            DBHelper.SDK_ACCOUNT act = new DBHelper.SDK_ACCOUNT();
            act.auto_login = 1;
            act.user_name = user_name;
            act.user_password = user_password;
            act.is_valid = AccountHelper.ACCOUNT_VALID;
            act.user_id = user_id;
            act.login_type = "phone_code";

            AccountHelper.Local_Account tmp_local_acct = new AccountHelper.Local_Account();
            tmp_local_acct.username = user_name;
            tmp_local_acct.password = user_password;
            tmp_local_acct.login_type = "phone_code";
            tmp_local_acct.isValid = AccountHelper.ACCOUNT_VALID;
            AccountHelper.updateLocalAccounts(tmp_local_acct);

            if (dbHelper.isAccountPresent(act)) {
                dbHelper.updateAccount(act);
            } else {
                dbHelper.insertNewAccount(act);
            }
        }
    }

    /**
     * Copies the session fields from the server reply into CommMessage and hands the name, MD5
     * password and authentication state to BelnoVoBaseInfo.
     */
    private void setCommData(JSONObject regInfo) {
        CommMessage.SetPopWindowTimes(regInfo.optInt("pop_window_times"));
        CommMessage.SetAntiAddiction(regInfo.optInt("is_open_anti_addiction"));
        CommMessage.currentUserName = regInfo.optString("plat_user_name");
        CommMessage.currentUserId = regInfo.optString("uid");
        CommMessage.currentPassword = regInfo.optString("password");
        CommMessage.currentMD5Password = regInfo.optString("md5_pwd");
        CommMessage.currentAuthenticate = regInfo.optInt("authenticate_v2");
        CommMessage.SetApuId(regInfo.optString("auid"));

        // The authentication flag is passed as text, e.g. 1 becomes "1".
        BelnoVoBaseInfo.getInstance().SetLoginAuMess(
                CommMessage.currentUserName,
                CommMessage.currentMD5Password,
                regInfo.optInt("authenticate_v2") + "");
    }

    /**
     * Validates the phone and the network, builds the code-request parameters, then sends them on
     * an SdkAsyncTask; the code field is read but not checked here.
     */
    public void doBindCodeRequest() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();

        if (!Checker.checkPhoneNumber(phone, mContext).equals(Checker.IS_OK)) {
            Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }
        // A null parameter map stops with a toast and no request.
        final Map regMap = BelnoVoBaseInfo.getInstance().V2PhoneLoginGetCode(getContext(), phone, "phonenum_code");
        if (regMap == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
            return;
        }

        new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                return HttpReq.commonRequest(regMap, "api/get_code.php");
            }

            @Override
            protected void onPostExecute(String rst) {
                // Null becomes "", so the check below only has to catch the empty reply.
                if (null == rst) {
                    rst = "";
                }

                Log.e("获取验证码后台返回数据", "rst=" + rst);
                if (rst == null || rst.equals("")) {
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(rst);
                        int code = obj.getInt("code");

                        String returnMessage = obj.optString("data").trim();
                        // A non-zero code clears CommMessage.isAutoLogin and shows the server's
                        // message without starting a countdown.
                        if (code != 0) {
                            CommMessage.isAutoLogin = false;
                            String errorInfo = obj.getString("message");
                            Toast.makeText(mContext, errorInfo, Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // data must itself be JSON: an empty or non-JSON data field throws
                            // here, lands in the catch, and the button stays enabled with no
                            // countdown.
                            JSONObject json = new JSONObject(
                                    returnMessage);
                            Log.i("belnovoPhoneRegister", "returnMessage:" + returnMessage);
                            String info = json.optString("message");

                            // The server's own text is shown when present, otherwise a fixed
                            // notice about a one-hour validity.
                            if (info != null && !info.equals("")) {
                                Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "获取成功，验证码有效时间为1小时",
                                        Toast.LENGTH_LONG).show();
                            }
                            // The button is disabled until the countdown sends 0. A countdown of an
                            // earlier tap, whose reply came first, is cancelled before a new one.
                            mTvGetCode.setEnabled(false);
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            TimerTask task = new TimerTask() {
                                // The count starts at 55 and the first tick fires at once:
                                // messages 55, 54, ..., 0 arrive one second apart, 56 in all, so
                                // the button comes back after 55 s.
                                int i = 55;

                                @Override
                                public void run() {
                                    Message message = new Message();
                                    // Post-decrement sends the current value and then lowers it,
                                    // so the first message carries 55.
                                    message.what = i--;
                                    handler.sendMessage(message);
                                }
                            };
                            // Delay 0 and period 1000 ms; the Timer's own thread runs the task,
                            // and the handler does all view changes.
                            timer.schedule(task, 0, 1000);
                        }
                    } catch (JSONException e1) {
                        // Any parse failure is reported to LqCrashHandler and logged; no countdown
                        // starts.
                        LqCrashHandler.getInstance().postCatchedException("PhoneCodeRegister" +
                                ".java", "quickLogin()", e1);
                        Log.d("BindPhone", "registed phone returns error msg");
                        e1.printStackTrace();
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
        }.execute();
    }

    /**
     * Slots map by index: loginList item 0 to ivOnKey, 1 to ivLeft, 2 to ivCenter, 3 to ivRight;
     * each filled slot shows its login type's icon and each slot past the list's end is hidden.
     */
    private void getBackImage() {
        // An empty list hides only ivLeft and returns early, so the other icons keep their layout
        // images and the downloaded button images and backgrounds below are not applied.
        if (CommMessage.loginList.size() == 0) {
            ivLeft.setVisibility(View.GONE);
            return;
        }
        if (CommMessage.loginList.size() > 0) {
            String loginType = CommMessage.loginList.get(0);
            // A login type not listed here leaves the slot's layout image in place.
            switch (loginType) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note2, ivOnKey);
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

        if (CommMessage.loginList.size() > 1) {
            String loginType = CommMessage.loginList.get(1);
            switch (loginType) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note2, ivLeft);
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
            // With, for example, two entries, ivCenter and ivRight are hidden as well.
            ivLeft.setVisibility(View.GONE);
        }

        if (CommMessage.loginList.size() > 2) {
            String loginType = CommMessage.loginList.get(2);
            switch (loginType) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note2, ivCenter);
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
            String loginType = CommMessage.loginList.get(3);
            switch (loginType) {
                case "phone_code":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note2, ivRight);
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

        // Downloaded images replace the register, to-register, forget-password and other-mode
        // images only when the download succeeded.
        if (CommMessage.isDownSuccess) {
            ImageUtils.setImageView(CommMessage.complete_register_img, mBtRegister);
            ImageUtils.setImageView(CommMessage.to_register_img, ivNoPhone);
            ImageUtils.setImageView(CommMessage.forget_password_img, ivForgetPwd);
            ImageUtils.setImageView(CommMessage.other_model_img, ivOther);
            // The backgrounds are read from the app's external pictures directory under "belnovo/",
            // by the file name of each downloaded image.
            llPhone.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils
                    .getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            + "/" + "belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
            // The code row uses the same input background file as the phone row.
            llCode.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils
                    .getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            + "/" + "belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
            // The divider uses the separately downloaded line image.
            viewLine.setBackground(new BitmapDrawable(mOwnerActivity.getResources(),
                    ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment
                            .DIRECTORY_PICTURES) + "/" + "belnovo/" + ImageUtils.getFileName(
                            CommMessage.line_img))));
        }
    }
}
