/*
 * Provides a login page where the user signs in with a phone number and an SMS code, or is signed
 * in again automatically with a saved token. The Activity constructor inflates the layout, binds
 * the widgets and sets their images from shared CommMessage state. When pactStatus is nonzero it
 * also schedules initToken, which may start quickLogin after a delay. By hand, doBindCodeRequest
 * asks for a code and drives a countdown through a Timer and a Handler, and startLogin posts the
 * phone and code. Both login replies go through setCommData and then route to a bind-phone view, a
 * real-name view or a success notice. All page switches replace this view on the IActivityManager
 * stack with a MainNewView.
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

import static cn.belnovo.sdk.utils.CommMessage.*;

/**
 * 手机验证码登陆页面
 */


public class PhoneCodeLogin extends BaseView implements AdapterView.OnItemClickListener {
    /**
     * ivOnKey, ivLeft, ivCenter and ivRight are the four login-method slots for loginList indexes
     * 0, 1, 2 and 3; getBackImage sets their images and jumpLoginPage reads the same index when
     * one is tapped.
     */
    private ImageView mBtLogin, mIvCheckBox, ivNoPhone, ivForgetPwd, ivOther, ivOnKey, ivLeft;
    private TextView mTvGetCode;
    private TextView mTvUser;
    private EditText mEtCode;
    private EditText mEtPhone;
    private IActivityManager mActivityMgr;
    /**
     * Asset URL that onClick checks with assertsFileIsExists before opening the agreement; when
     * the asset is absent, a remote page opens instead with an empty title.
     */
    private String belnovoProtocolFile = "file:///android_asset/register_protocol.html";
    private Activity mOwnerActivity;
    private String userName;
    /**
     * Countdown timer for the get-code button. Each successful code request cancels the previous
     * instance and replaces it, and the countdown handler cancels it once the count reaches zero.
     */
    private Timer timer;
    /**
     * Main-side receiver for countdown ticks; the remaining seconds travel in Message.what from
     * the Timer thread.
     */
    private Handler handler;
    private DBHelper dbHelper;

    private Context mContext;
    /**
     * Last accepted tap time in milliseconds, shared by the get-code and login buttons, so a tap
     * on either within 1200 ms of an accepted tap on the other is ignored as well.
     */
    private long currClickTime;
    private ImageView ivCenter;
    private ImageView ivRight;
    private LinearLayout llPhone;
    private LinearLayout llPwd;
    private FrameLayout flUser;
    private View viewLine;


    /**
     * The token, the save time in epoch seconds and the phone number that startLogin stores after
     * a successful login; initToken reads them back to decide on automatic login, and quickLogin
     * sends the token.
     */
    private String phoneCodeToken;
    private long phoneCodeTime;
    private String showPhone;
    /**
     * Dialog shown during automatic login. It is created in initToken, closed after 3 seconds or
     * on a successful quickLogin reply, and it carries the switch-account button.
     */
    private LoginDialogUtils loading;
    /**
     * Set when the user taps switch account on the loading dialog. quickLogin's reply handler
     * drops one reply while it is true and then resets it to false.
     */
    private boolean isClick = false;

    // 1 = 未同意协议, 0 = 已同意
    private int mIsAgree = 0;


    /**
     * The base context supplies the layout and the resources, while the Activity itself is kept
     * for dialogs and for owning the async tasks. initView must run before initListener and
     * getBackImage, because both use the widget fields it fills.
     */
    public PhoneCodeLogin(Activity activity, IActivityManager activityMgr) {
        super(activity.getBaseContext(), ResUtil.getLayoutId(activity.getBaseContext(), "belnovo_v2_code_login"));
        mContext = activity.getBaseContext();
        mActivityMgr = activityMgr;
        mOwnerActivity = activity;
        initView();
        initListener();
        dbHelper = DBHelper.getInstance(mContext);
        getBackImage();
        // Receives countdown ticks from doBindCodeRequest. A positive value is shown as two-digit
        // seconds, for example 7 becomes "07秒". At zero the button text resets, the button is
        // enabled again and the timer is cancelled, so no further ticks arrive.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what > 0) {
                    mTvGetCode.setText(String.format("%02d秒", msg.what));
                } else {
                    mTvGetCode.setText("重新获取");
                    mTvGetCode.setEnabled(true);
                    timer.cancel();
                }
            }
        };
        // Automatic login is tried only when pactStatus is nonzero. The 200 ms delay lets
        // construction finish before initToken may show a dialog and hide the main layout.
        if (pactStatus != 0){
            //登录时判断上次登录有效期 调接口自动登录
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initToken();
                }
            },200);
        }
    }


    /**
     * This constructor only calls super, so the widget fields, handler and dbHelper all stay null;
     * only the Activity constructor prepares them for the other methods.
     */
    public PhoneCodeLogin(Context context) {
        super(context);
    }


    /**
     * 获取布局元素
     */
    private void initView() {
        // Every id is looked up by name at runtime through ResUtil, so the layout must define each
        // of these names. Note that llPwd is bound to the "ll_code" row.
        mEtPhone = findViewById(ResUtil.getId(mContext, "et_phone"));
        mEtCode = findViewById(ResUtil.getId(mContext, "et_code"));
        mTvGetCode = findViewById(ResUtil.getId(mContext, "tv_get_code"));
        mBtLogin = findViewById(ResUtil.getId(mContext, "bt_login"));
        flUser = findViewById(ResUtil.getId(mContext, "fl_user_agree_checkbox"));
        mIvCheckBox = findViewById(ResUtil.getId(mContext, "iv_user_agree_checkbox"));
        mTvUser = findViewById(ResUtil.getId(mContext, "tv_user_agree"));
        ivOther = findViewById(ResUtil.getId(mContext, "iv_other"));
        ivNoPhone = findViewById(ResUtil.getId(mContext, "iv_no_phone"));
        ivForgetPwd = findViewById(ResUtil.getId(mContext, "iv_no_pwd"));
        ivOnKey = findViewById(ResUtil.getId(mContext, "iv_on_key"));
        ivLeft = findViewById(ResUtil.getId(mContext, "iv_left"));
        ivCenter = findViewById(ResUtil.getId(mContext, "iv_center"));
        ivRight = findViewById(ResUtil.getId(mContext, "iv_right"));
        llPhone = findViewById(ResUtil.getId(mContext, "ll_phone"));
        llPwd = findViewById(ResUtil.getId(mContext, "ll_code"));
        viewLine = findViewById(ResUtil.getId(mContext, "view_line"));
        // INVISIBLE keeps the register button's space in the layout. getBackImage runs later and
        // makes it VISIBLE again when loginList is empty.
        if (phone_code_is_open_register == 0){
            ivNoPhone.setVisibility(View.INVISIBLE);
        }
        // Without the agreement row, the phone row is pushed down by a 65 dp top margin to fill
        // the gap.
        if (!sShowPact){
            flUser.setVisibility(View.GONE);
            ImageUtils.setTopMargin(llPhone, ImageUtils.dip2px(mContext, 65f));
        }
        // The starting agreement state comes from pactStatus: 0 starts unchecked (mIsAgree 1), and
        // 1 starts checked (mIsAgree 0). Any other value keeps mIsAgree at 0 and the layout's own
        // checkbox image. Downloaded images are used when isDownSuccess is set, and bundled
        // drawables otherwise.
        if (pactStatus == 0){
            mIsAgree = 1;
            if (isDownSuccess){
                ImageUtils.setImageView(CommMessage.login_agreement_no_checked_img, mIvCheckBox);
            }else {
                mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_false"));
            }
        }else if (pactStatus == 1){
            mIsAgree = 0;
            if (isDownSuccess){
                ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
            }else {
                mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
            }

        }

    }

    /**
     * 添加监听器
     */
    private void initListener() {
        // Every registered widget reports to this view's onClick, which tells them apart by
        // comparing view ids.
        mTvGetCode.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mIvCheckBox.setOnClickListener(this);
        mTvUser.setOnClickListener(this);
        ivNoPhone.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivOnKey.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivCenter.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    /**
     * 获取本地缓存
     */
    private void initToken() {
        // Missing values default to "" and 0. With phoneCodeTime at 0, the elapsed time equals the
        // whole current epoch in seconds, so automatic login starts only if both limits are larger
        // than that.
        phoneCodeToken = FileStoreManager.getInstance().getString(mContext, "phoneCodeToken", "");
        phoneCodeTime = FileStoreManager.getInstance().getLong(mContext, "phoneCodeTime", 0);
        showPhone = FileStoreManager.getInstance().getString(mContext, "phoneNum", "");
        long millisTimeCurr = System.currentTimeMillis();
        // Despite its name, this holds epoch seconds, which is the same unit as the stored
        // phoneCodeTime.
        long currentDay = millisTimeCurr / 1000;//当前秒级时间戳
        try {
            // Without the server's login array, nothing is scheduled and the page stays in manual
            // mode.
            if (loginArray == null)
                return;
            // Each entry whose login_type is "phone_code" is checked. Elapsed seconds since the
            // last save must be below both expire_time_min and expire_time_max. For example, saved
            // at 1000 and now 1500 gives 500, which passes for min 600 and max 86400 but fails for
            // min 300.
            for (int i = 0; i < loginArray.length(); i++) {
                JSONObject obj = (JSONObject) loginArray.get(i);
                String loginType = obj.optString("login_type");
                int expireTimeMin = obj.optInt("expire_time_min");
                int expireTimeMax = obj.optInt("expire_time_max");

                if (!loginType.equals("")) {
                    //上次登陆方式为手机验证码登陆
                    if (loginType.equals("phone_code")) {
                        //且有效期小于客户返回的最小值
                        if (currentDay- phoneCodeTime < expireTimeMin &&
                                currentDay - phoneCodeTime < expireTimeMax) {
                            //快捷手机登录效果
                            Handler handler = new Handler();
                            // The login request itself waits 2 seconds. Meanwhile the loading
                            // dialog shows the saved phone and the main layout is hidden, which
                            // gives the user time to tap switch account.
                            loginRunnable loginRunnable = new loginRunnable();
                            handler.postDelayed(loginRunnable, 2000);

                            loading = new LoginDialogUtils(mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));
                            LoginDialogUtils.username = showPhone;
                            loading.show();
                            if (MainNewView.getMainLayout() != null)
                                MainNewView.getMainLayout().setVisibility(View.GONE);
                            Handler mHandler = new Handler();
                            // Fallback that closes the loading dialog after 3 seconds, even if no
                            // reply has arrived.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (loading != null) {
                                        if (loading.isShowing()) {
                                            loading.dismiss();
                                        }
                                    }
                                }
                            }, 3000);

                            // Switch account sets isClick before anything else, so a quickLogin
                            // reply already on its way is discarded. It then restores the main
                            // layout, clears the quick-login state through LqSdkManager, removes
                            // the pending login runnable and closes the dialog.
                            if (loading.getSwitchAccount() != null){
                                loading.getSwitchAccount().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        isClick = true;
                                        if(MainNewView.getMainLayout()!=null)
                                            MainNewView.getMainLayout().setVisibility(View.VISIBLE);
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
        } catch (JSONException e) {
            // A malformed entry stops the loop. The error is reported to the crash handler, and
            // entries after it are not examined.
            LqCrashHandler.getInstance().postCatchedException("PhoneCodeLogin.java","initToken()",e);
            e.printStackTrace();
        }
    }

    /**
     * A named Runnable type, so the posted instance can later be passed to removeCallbacks to
     * cancel the delayed quickLogin.
     */
    class loginRunnable implements Runnable {

        @Override
        public void run() {
            quickLogin();
        }
    }

    @Override
    public void onClick(View v) {
        // The account list is rebuilt on every tap. The popup opens only when it is closed and the
        // list has entries, and in any other case it is dismissed.
        if (v.getId() == ResUtil.getId(mContext,"iv_phone")) {
            popupWindowInit();
            if (!popupWindow.isShowing() && acctArray.size() != 0) {
                popupWindowShow();
            } else {
                popupWindow.dismiss();
            }
        } else if (v.getId() == ResUtil.getId(mContext,"tv_get_code")) {
            // Taps within 1200 ms of the last accepted tap are ignored. This guards against
            // duplicate code requests.
            if (System.currentTimeMillis() - currClickTime > 1200) {
                currClickTime = System.currentTimeMillis();
                doBindCodeRequest();
            }
        } else if (v.getId() == ResUtil.getId(mContext,"bt_login")) {
            // The same 1200 ms guard, on the same currClickTime, keeps rapid taps from sending
            // duplicate login requests.
            if (System.currentTimeMillis() - currClickTime > 1200) {
                currClickTime = System.currentTimeMillis();
                startLogin();
            }
        } else if (v.getId() == ResUtil.getId(mContext,"iv_user_agree_checkbox")) {
            // The image shown is the one for the state being switched to, and then the flag flips.
            // For example, mIsAgree 1 shows the checked image and becomes (1+1)%2 = 0.
            if (mIsAgree == 1){
                if (isDownSuccess){
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
                }else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
            }else {
                if (isDownSuccess){
                    ImageUtils.setImageView(CommMessage.login_agreement_no_checked_img, mIvCheckBox);
                }else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_false"));
                }
            }
            mIsAgree = (mIsAgree+1) % 2;
        } else if (v.getId() == ResUtil.getId(mContext,"tv_user_agree")) {
            // The bundled HTML agreement is preferred; otherwise a remote page is opened.
            if (FileStoreManager.getInstance().assertsFileIsExists(mContext, belnovoProtocolFile)) {
                ProtocolView.start(mContext, belnovoProtocolFile, "用户协议");
            }else {
                ProtocolView.start(mContext, "https://sdk.vendor.example/api/protocol/protocol.html","");
            }
        } else if (v.getId() == ResUtil.getId(mContext,"iv_no_phone")) {
            // The target page is chosen by setting the static MainNewView.showPageType. This view
            // is then popped and a new MainNewView is pushed in its place.
            MainNewView.showPageType = "PhoneCodeRegister";
            mActivityMgr.NewpopViewFromStack();
            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
        } else if (v.getId() ==ResUtil.getId(mContext,"iv_no_pwd")) {
            MainNewView.showPageType = "ResetPwd";
            mActivityMgr.NewpopViewFromStack();
            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
        }else if (v.getId() == ResUtil.getId(mContext,"iv_on_key")){
            // Each slot passes its loginList index and a fallback page name. jumpLoginPage uses
            // the fallback only when loginList is empty.
            jumpLoginPage(0,"OnKeyLogin");
        }else if (v.getId() == ResUtil.getId(mContext,"iv_left")){
            jumpLoginPage(1,"AccountPwdLogin");
        }else if (v.getId() == ResUtil.getId(mContext,"iv_center")){
            jumpLoginPage(2,"PhonePwdLogin");
        }
        else if (v.getId() == ResUtil.getId(mContext,"iv_right")){
            jumpLoginPage(3,"PhoneCodeLogin");
        }
    }

    /**
     * 跳转到某个登录方式
     */
    private void jumpLoginPage(int leftSide, String loginType) {
        // leftSide 为按钮位置：0 一键, 1 左, 2 中, 3 右
        switch (leftSide){
            // All four cases follow one rule. If loginList has the slot index, its method code is
            // mapped to a page name; for example, a list of ["account_pwd","phone_code"] and slot
            // 1 gives "PhoneCodeLogin". An empty list uses the fallback name. A non-empty list
            // shorter than the slot, or an unknown code, leaves showPageType at its previous
            // value, but the view is still replaced.
            case 0:
                if (loginList.size() > leftSide){
                    String loginTypeCode = CommMessage.loginList.get(leftSide);
                    switch (loginTypeCode) {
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
                }else if (loginList.size() == 0){
                    MainNewView.showPageType = loginType;
                }
                mActivityMgr.NewpopViewFromStack();
                mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
                break;
            case 1:
                if (loginList.size() > leftSide){
                    String loginTypeCode = CommMessage.loginList.get(leftSide);
                    switch (loginTypeCode) {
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
                }else if (loginList.size() == 0){
                    MainNewView.showPageType = loginType;
                }
                mActivityMgr.NewpopViewFromStack();
                mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
                break;
            case 2:
                if (loginList.size() > leftSide){
                    String loginTypeCode = CommMessage.loginList.get(leftSide);
                    switch (loginTypeCode) {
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
                }else if (loginList.size() == 0){
                    MainNewView.showPageType = loginType;
                }
                mActivityMgr.NewpopViewFromStack();
                mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
                break;
            case 3:
                if (loginList.size() > leftSide){
                    String loginTypeCode = CommMessage.loginList.get(leftSide);
                    switch (loginTypeCode) {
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
                }else if (loginList.size() == 0){
                    MainNewView.showPageType = loginType;
                }
                mActivityMgr.NewpopViewFromStack();
                mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
                break;
        }
    }
    /**
     * item栏点击事件监听
     * @param parent 当前item所在的父布局
     * @param view   api版本不一样，所指代的内容有可能不同，而大多数情况下指的是当前控件本身
     * @param position 当前item的位置
     * @param id   当前item的行号
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes acctArray, which is the list the adapter was given in popupWindowInit.
        // The chosen account's name fills the phone field.
        Account data = acctArray.get(position);
        String user_name = data.user_name;
        mEtPhone.setText(user_name);
        popupWindow.dismiss();
    }

    /**
     * 登陆事件
     */
    private void startLogin() {
        // Agreement gate. If the box is unchecked and pactType is not 1, a toast is shown and the
        // login stops. With pactType 1 the box is checked automatically, mIsAgree becomes (1+1)%2
        // = 0, and the login goes on.
        if (mIsAgree == 1){
            if (pactType != 1){//开启样式1时登陆需直接勾选
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                return;
            }else {
                if (isDownSuccess){
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
                }else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
                mIsAgree = (mIsAgree+1) % 2;
            }
        }
        // Both inputs are trimmed, so surrounding spaces never reach the checks or the request.
        final String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();

        //验证手机号格式是否输入正确
        String retAcct = Checker.checkPhoneNumber(phone,mContext);
        if (!retAcct.equals(Checker.IS_OK)) {
            Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT).show();
            return;
        }


        if (code == null || code.equals("")) {
            Toast.makeText(mContext, TipMessUtil.five_codenil, Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }

        // Request parameters are built by BelnoVoBaseInfo with the mode "phonenum_code". A null
        // map stops the login with a toast.
        final Map params = BelnoVoBaseInfo.getInstance().V2PhoneCodeLogin(getContext(), phone, code, "phonenum_code");//拼接网络请求参数
        if (params == null) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }


        // The static username is set before the dialog is built, which makes the entered phone the
        // dialog's username.
        LoginDialogUtils.username = phone;

        // Local progress dialog with a 3-second fallback dismissal. It is also closed when the
        // reply arrives, and it is shown only while the Activity is not finishing.
        final LoginDialogUtils dialog = new LoginDialogUtils(mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }, 3000);



        if(!mOwnerActivity.isFinishing()) {
            dialog.show();
        }

        // The login is posted to api/register.php in the background, and the reply string is
        // handled in onPostExecute.
        SdkAsyncTask<String> registTask = new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                return HttpReq.commonRequest(params, "api/register.php");
            }


            @Override
            protected void onPostExecute(String rst) {
                // Pairs with the showWaitingDialog call made right after execute.
                mActivityMgr.cancelWaitingDialog();

                String returnData = rst;
                // A null reply is treated like an empty one, which shows the network-error toast.
                if (returnData == null) {
                    returnData = "";
                }
                if(dialog!=null){
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }

                if ("".equals(returnData)) {
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;
                } else {

                    try {
                        JSONObject jsonObj = new JSONObject(returnData);
                        // getInt throws when "code" is missing, which lands in the catch block
                        // below and shows the network-error toast. "data" falls back to "" through
                        // optString.
                        int code = jsonObj.getInt("code");
                        String data = jsonObj.optString("data");

                        // A nonzero code marks isAutoLogin false and shows the server's message.
                        // getString throws if "message" is missing.
                        if (code != 0) {
                            isAutoLogin = false;
                            String msg = jsonObj.getString("message");
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        } else {
                            isAutoLogin = true;

                            // With a zero code but empty data, nothing more happens: the dialogs
                            // are closed and the user stays on this page.
                            if (data != null && !data.equals("")) {
                                JSONObject dataJson = new JSONObject(data);
                                String userName = dataJson.optString("plat_user_name");
                                String password = dataJson.optString("password");
                                String md5Pwd = dataJson.optString("md5_pwd");
                                currentMD5Password = md5Pwd;
                                String userId = dataJson.optString("uid");
                                String ticket = dataJson.optString("ticket");
                                String time = dataJson.optString("time");
                                // need_bind is also passed as the last LqLoginResult argument.
                                int needBind = dataJson.optInt("need_bind");
                                int authenticateStatus = dataJson.optInt("authenticate_v2");
                                int loginType =dataJson.optInt("login_type");
                                String phoneCodeToken = dataJson.optString("token");
                                int tik_open = dataJson.optInt("is_report_tik_tok");
                                Log.e("PhoneCodeLogin", tik_open + "");

                                // The registration event is reported only when all three hold:
                                // isInitData is true, login_type is 2 and is_report_tik_tok is 1.
                                if (CommMessage.isInitData() && loginType == 2 && tik_open == 1) {
                                    GameReportHelper.onEventRegister("wechat", true);
                                    Log.e("=====juliang", "PhoneCodeLogin   注册上报");
                                }

                                // These saved values are what initToken reads on the next launch.
                                // The time is stored in epoch seconds to match its comparison, and
                                // the phone is read from the input field at reply time.
                                FileStoreManager.getInstance().putString(mContext,"login","PhoneCodeLogin");
                                FileStoreManager.getInstance().putString(mContext,"phoneCodeToken",phoneCodeToken);
                                FileStoreManager.getInstance().putLong(mContext,"phoneCodeTime",System.currentTimeMillis()/1000);
                                FileStoreManager.getInstance().putString(mContext,"phoneNum",mEtPhone.getText().toString().trim());
                                // This must run before the notice check below, because that check
                                // reads CommMessage.currentUserName, which is set here.
                                setCommData(dataJson);

                                // The fifth argument is always an empty string.
                                final LqLoginResult lqLoginResult = new LqLoginResult(userId, userName, ticket, time, "", needBind + "");

                                String showCommandUrl = dataJson.optString("show_command_url");
                                // Called with show_command_url even when that value is empty.
                                showPwdRedDialog(showCommandUrl);

                                //绑定手机号强制
                                if (needBind == 1) {
                                    // A need_bind of 1 pushes BindPhoneMustView with true, and 2
                                    // pushes it with false. Both return before success is
                                    // notified. Any other nonzero value stops silently, and only 0
                                    // goes on to the real-name check.
                                    mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, true, lqLoginResult,CommMessage.currentMD5Password));
                                    return;//等待用户绑定完成
                                } else if (needBind == 2) {
                                    mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, false, lqLoginResult,CommMessage.currentMD5Password));
                                    return;//等待用户绑定完成
                                } else if (needBind != 0) {
                                    return;
                                }

                                //实名认证是否强制
                                if (authenticateStatus == 1) {
                                    // Real-name routing: 1 pushes RealViewMust with false, and 2
                                    // pushes it with true. Other nonzero values stop here, and
                                    // only 0 reaches the success path.
                                    mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, false));
                                    return;//等待用户认证完成
                                } else if (authenticateStatus == 2) {
                                    mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, true));
                                    return;//等待用户认证完成
                                } else if (authenticateStatus != 0) {
                                    return;
                                }

                                // 一切正常
                                mActivityMgr.notifyLoginSuccess(lqLoginResult);
                                // Success is reported to the manager first, and then the login
                                // dialog or activity is closed.
                                mActivityMgr.finishDialogOrActivity();

                                // The dynamic notice opens when the current time has reached the
                                // stored notice time for the logged-in user and popup_notice is
                                // nonzero.
                                long noticeTime = AccountHelper.ReadAccountNoticeData(mContext,currentUserName);
                                long currentTime = TimeUtil.GetCurrentTime();
                                if (currentTime >= noticeTime && popup_notice != 0) {
                                    DynamicNotice view = new DynamicNotice(mOwnerActivity);
                                    view.show();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        LqCrashHandler.getInstance().postCatchedException("PhoneCodeLogin.java","startLogin()",e);
                        Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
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
        // The waiting dialog is shown after the task starts, and onPostExecute cancels it.
        registTask.execute();
        mActivityMgr.showWaitingDialog();
    }


    /**
     * 快捷验证码登录
     */
    private void quickLogin(){
        // Same agreement rule as startLogin. Because this runs from the delayed runnable, an
        // unchecked box with any other pactType ends the automatic login with a toast, and the
        // main layout hidden by initToken shows again.
        if (mIsAgree == 1){
            if (pactType != 1){//开启样式1时登陆需直接勾选
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                if(MainNewView.getMainLayout()!=null)
                    MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                return;
            }else {
                if (isDownSuccess){
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
                }else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
                mIsAgree = (mIsAgree+1) % 2;
            }
        }
        // Each failure path in the automatic login shows the main layout again, because initToken
        // hid it.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            if(MainNewView.getMainLayout()!=null)
                MainNewView.getMainLayout().setVisibility(View.VISIBLE);
            return;
        }
        // The saved phoneCodeToken is sent with the mode "quickly_login" and type "phone_code" to
        // api/login.php.
        final Map params = BelnoVoBaseInfo.getInstance().quicklyLogin(getContext(), "quickly_login", phoneCodeToken, "phone_code");//拼接网络请求参数
        if (params == null) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }


        SdkAsyncTask<String> loginTask = new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                return HttpReq.commonRequest(params, "api/login.php");
            }


            @Override
            protected void onPostExecute(String rst) {
                // The waiting dialog is closed before the isClick check, so it closes even when
                // the reply is discarded.
                mActivityMgr.cancelWaitingDialog();
                String returnData = rst;
                if (returnData == null) {
                    returnData = "";
                }
                // When the user pressed switch account while the request was running, this reply
                // is dropped. The flag is reset, so later replies are handled again.
                if (isClick){
                    isClick =false;
                    return;
                }

                // An empty or null reply brings back the manual login layout and shows the
                // network-error toast.
                if ("".equals(returnData)) {
                    if(MainNewView.getMainLayout()!=null)
                        MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;

                } else {

                    try {
                        JSONObject jsonObj = new JSONObject(returnData);
                        int code = jsonObj.getInt("code");
                        String data = jsonObj.optString("data");
                        // On a server error the main layout is shown again, and the server's
                        // message is displayed.
                        if (code != 0) {
                            isAutoLogin = false;
                            if(MainNewView.getMainLayout()!=null)
                                MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                            String msg = jsonObj.getString("message");
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

                        } else {
                            // The loading dialog from initToken is closed only on success. Unlike
                            // startLogin, this path does not save a new token or time, so the
                            // expiry check keeps counting from the last manual login.
                            isAutoLogin = true;
                            if (loading!= null){
                                if (loading.isShowing())
                                    loading.dismiss();
                            }

                            if (data != null && !data.equals("")) {
                                JSONObject dataJson = new JSONObject(data);
                                String userName = dataJson.optString("plat_user_name");
                                String password = dataJson.optString("password");
                                String md5Pwd = dataJson.optString("md5_pwd");
                                currentMD5Password = md5Pwd;
                                String userId = dataJson.optString("uid");
                                String ticket = dataJson.optString("ticket");
                                String time = dataJson.optString("time");
                                int needBind = dataJson.optInt("need_bind");
                                int authenticateStatus = dataJson.optInt("authenticate_v2");
                                // As in startLogin, this must run before the notice check, which
                                // reads currentUserName.
                                setCommData(dataJson);
                                final LqLoginResult lqLoginResult = new LqLoginResult(userId, userName, ticket, time, "", needBind + "");

                                String showCommandUrl = dataJson.optString("show_command_url");
                                showPwdRedDialog(showCommandUrl);
                                //绑定手机号强制
                                if (needBind == 1) {
                                    // The same routing as startLogin. need_bind 1 or 2 pushes
                                    // BindPhoneMustView and other nonzero values stop; then
                                    // authenticate_v2 1 or 2 pushes RealViewMust and other nonzero
                                    // values stop. Only zeros reach the success path.
                                    mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, true, lqLoginResult,CommMessage.currentMD5Password));
                                    return;//等待用户绑定完成
                                } else if (needBind == 2) {
                                    mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, false, lqLoginResult,CommMessage.currentMD5Password));
                                    return;//等待用户绑定完成
                                } else if (needBind != 0) {
                                    return;
                                }

                                //实名认证是否强制
                                if (authenticateStatus == 1) {
                                    mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, false));
                                    return;//等待用户认证完成
                                } else if (authenticateStatus == 2) {
                                    mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, true));
                                    return;//等待用户认证完成
                                } else if (authenticateStatus != 0) {
                                    return;
                                }

                                // 一切正常
                                mActivityMgr.notifyLoginSuccess(lqLoginResult);
                                // The success path matches startLogin: notify the manager, close
                                // the login, then check for the dynamic notice.
                                mActivityMgr.finishDialogOrActivity();

                                long noticeTime = AccountHelper.ReadAccountNoticeData(mContext,currentUserName);
                                long currentTime = TimeUtil.GetCurrentTime();
                                if (currentTime >= noticeTime && popup_notice != 0) {
                                    DynamicNotice view = new DynamicNotice(mOwnerActivity);
                                    view.show();
                                }
                            } else if(MainNewView.getMainLayout()!=null) {
                                MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (JSONException e) {
                        // Parse errors are reported to the crash handler, and the page falls back
                        // to manual login with the main layout visible.
                        LqCrashHandler.getInstance().postCatchedException("PhoneCodeLogin.java","quickLogin()",e);
                        Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                        if(MainNewView.getMainLayout()!=null)
                            MainNewView.getMainLayout().setVisibility(View.VISIBLE);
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
        loginTask.execute();
        mActivityMgr.showWaitingDialog();
    }

    /**
     * The phone-login accounts offered in the drop-down. popupWindowInit clears and refills this
     * same list, which is read by the adapter and onItemClick.
     */
    public ArrayList<Account> acctArray = new ArrayList<Account>();



    /**
     * Snapshots of valid accounts from the database and from the local account store, taken on the
     * latest popupWindowInit call.
     */
    ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
    ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
    /**
     * Width of the phone row, used as the popup width when the window is first created.
     */
    private int width;

    /**
     * Row model for the drop-down. Where this class builds it, is_valid is always 1.
     */
    class Account {
        public Account(String user_name, String user_password, int is_valid) {
            this.user_name = user_name;
            this.user_password = user_password;
            this.is_valid = is_valid;
        }

        String user_name;
        String user_password;
        int is_valid;
    }

    /**
     * 保存账号密码到本地
     *
     * @param user_name     账号
     * @param user_password 密码
     */
    private void saveAccountInfo(String user_name, String user_password, String user_id) {
        // An empty password skips both stores. Otherwise the account is written to the local
        // store, and then to the database as an update if it exists or an insert if not, always
        // with login type "phone_code" and auto_login 1.
        if (user_password.equals(""))
            return;
        final DBHelper.SDK_ACCOUNT oneItem = new DBHelper.SDK_ACCOUNT();

        oneItem.auto_login = 1;
        oneItem.user_name = user_name;
        oneItem.user_password = user_password;
        oneItem.is_valid = AccountHelper.ACCOUNT_VALID;
        oneItem.user_id = user_id;
        oneItem.login_type = "phone_code";

        AccountHelper.Local_Account localdata = new AccountHelper.Local_Account();
        localdata.username = user_name;
        localdata.password = user_password;
        localdata.login_type = "phone_code";
        localdata.isValid = AccountHelper.ACCOUNT_VALID;
        AccountHelper.updateLocalAccounts(localdata);

        // isAccountPresent decides between update and insert, which keeps a second save of the
        // same account from creating a duplicate row.
        if (dbHelper.isAccountPresent(oneItem)) {
            dbHelper.updateAccount(oneItem);
        } else {
            dbHelper.insertNewAccount(oneItem);
        }
    }

    /**
     * 初始化部分公共数据
     */
    private void setCommData(JSONObject jsonObj) {
        // Copies the login reply into CommMessage statics and BelnoVoBaseInfo. Missing fields
        // become 0 or "" through optInt and optString.
        CommMessage.SetPopWindowTimes(jsonObj.optInt("pop_window_times"));
        // Later code depends on these values: currentUserName feeds the notice check, and
        // currentMD5Password is passed to BindPhoneMustView.
        CommMessage.SetAntiAddiction(jsonObj.optInt("is_open_anti_addiction"));
        CommMessage.currentUserName = jsonObj.optString("plat_user_name");
        CommMessage.currentUserId = jsonObj.optString("uid");
        CommMessage.currentPassword = jsonObj.optString("password");
        CommMessage.currentMD5Password = jsonObj.optString("md5_pwd");
        CommMessage.currentAuthenticate = jsonObj.optInt("authenticate_v2");
        CommMessage.SetApuId(jsonObj.optString("auid"));
        // The authentication status is passed on as a string.
        BelnoVoBaseInfo.getInstance().SetLoginAuMess(CommMessage.currentUserName, CommMessage.currentMD5Password, jsonObj.optInt("authenticate_v2")+"");
    }


    /**
     * The list, adapter and popup are created lazily on the first popupWindowInit and reused on
     * every later call.
     */
    private ListView popListView = null;
    private AccountShowAdatper adapter = null;
    private PopupWindow popupWindow = null;

    /**
     * Holds the list by reference rather than copying it. Because acctArray is refilled in place,
     * the adapter sees the new rows.
     */
    public class AccountShowAdatper extends BaseAdapter {

        ArrayList<Account> array;

        public AccountShowAdatper(ArrayList<Account> obj) {
            array = obj;
        }

        public void setAdapterObj(ArrayList<Account> obj) {
            array = obj;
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
            // The row id is simply the position, which matches the id that onItemClick receives.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled. A new row is inflated only when convertView is null, and its
            // TextView is cached in a ViewHolder stored in the tag.
            String user_name = array.get(position).user_name;
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(ResUtil.getLayoutId(mContext,"belnovo_account_list_item"), null);
                holder = new ViewHolder();
                holder.account = convertView.findViewById(ResUtil.getId(mContext,"belnovo_account_name"));
                convertView.setTag(holder);
            }

            holder.account.setText(user_name);

            return convertView;
        }

        private class ViewHolder {
            TextView account;
        }

    }

    /**
     * 获取对应配置文件中要对应的展示图片和点击时候的图片
     */
    private void getBackImage() {

        // With no configured methods, the page falls back to fixed settings: ivLeft is hidden,
        // ivRight shows the bundled SMS image and the register button becomes visible. The early
        // return also skips the downloaded button and background images.
        if (loginList.size() == 0){
            ivLeft.setVisibility(GONE);
            ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms2"));
            ivNoPhone.setVisibility(View.VISIBLE);
            return;
        }
        // Slot 0 (ivOnKey) takes loginList[0]. Each code selects a downloaded image when
        // isDownSuccess is set, or a bundled drawable otherwise. An unknown code keeps the
        // layout's image.
        if (loginList.size() > 0 ){
            String loginTypeCode = CommMessage.loginList.get(0);
            switch (loginTypeCode){
                case "phone_code":
                    if (isDownSuccess){
                        ImageUtils.setImageView(CommMessage.note2, ivOnKey);
                    }else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext,"v2_sms2"));
                    }
                    break;
                case "account_pwd":
                    if (isDownSuccess){
                        ImageUtils.setImageView(CommMessage.account_password1, ivOnKey);
                    }else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext,"v2_account_pwd"));
                    }
                    break;
                case "phone_number":
                    if (isDownSuccess){
                        ImageUtils.setImageView(cellphone_login1, ivOnKey);
                    }else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext,"v2_phone_code"));
                    }
                    break;
                case "phone_quick_login":
                    if (isDownSuccess){
                        ImageUtils.setImageView(lightning1, ivOnKey);
                    }else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext,"v2_on_key"));
                    }
                    break;
            }
        }else{
            ivOnKey.setVisibility(GONE);
        }

        // Slots 1 to 3 follow the same pattern for ivLeft, ivCenter and ivRight. A slot with no
        // list entry is hidden; for example, a two-entry list hides ivCenter and ivRight.
        if (loginList.size() > 1 ){
            String loginTypeCode = CommMessage.loginList.get(1);
            switch (loginTypeCode){
                case "phone_code":
                    if (isDownSuccess){
                        ImageUtils.setImageView(CommMessage.note2, ivLeft);
                    }else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext,"v2_sms2"));
                    }
                    break;
                case "account_pwd":
                    if (isDownSuccess){
                        ImageUtils.setImageView(account_password1, ivLeft);
                    }else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext,"v2_account_pwd"));
                    }
                    break;
                case "phone_number":
                    if (isDownSuccess){
                        ImageUtils.setImageView(cellphone_login1, ivLeft);
                    }else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext,"v2_phone_code"));
                    }
                    break;
                case "phone_quick_login":
                    if (isDownSuccess){
                        ImageUtils.setImageView(lightning1, ivLeft);
                    }else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext,"v2_on_key"));
                    }
                    break;
            }
        }else{
            ivLeft.setVisibility(GONE);
        }
        if (loginList.size() > 2 ){
            String loginTypeCode = CommMessage.loginList.get(2);
            switch (loginTypeCode){
                case "phone_code":
                    if (isDownSuccess){
                        ImageUtils.setImageView(CommMessage.note2, ivCenter);
                    }else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext,"v2_sms2"));
                    }
                    break;
                case "account_pwd":
                    if (isDownSuccess){
                        ImageUtils.setImageView(account_password1, ivCenter);
                    }else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext,"v2_account_pwd"));
                    }
                    break;
                case "phone_number":
                    if (isDownSuccess){
                        ImageUtils.setImageView(cellphone_login1, ivCenter);
                    }else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext,"v2_phone_code"));
                    }
                    break;
                case "phone_quick_login":
                    if (isDownSuccess){
                        ImageUtils.setImageView(lightning1, ivCenter);
                    }else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext,"v2_on_key"));
                    }
                    break;
            }
        }else{
            ivCenter.setVisibility(GONE);
        }
        if (loginList.size() > 3 ){
            String loginTypeCode = CommMessage.loginList.get(3);
            switch (loginTypeCode){
                case "phone_code":
                    if (isDownSuccess){
                        ImageUtils.setImageView(CommMessage.note2, ivRight);
                    }else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext,"v2_sms2"));
                    }
                    break;
                case "account_pwd":
                    if (isDownSuccess){
                        ImageUtils.setImageView(account_password1, ivRight);
                    }else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext,"v2_account_pwd"));
                    }
                    break;
                case "phone_number":
                    if (isDownSuccess){
                        ImageUtils.setImageView(cellphone_login1, ivRight);
                    }else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext,"v2_phone_code"));
                    }
                    break;
                case "phone_quick_login":
                    if (isDownSuccess){
                        ImageUtils.setImageView(lightning1, ivRight);
                    }else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext,"v2_on_key"));
                    }
                    break;
            }
        }else{
            ivRight.setVisibility(GONE);
        }
        if (isDownSuccess){
            // These images replace the login, register, forget-password and other-method buttons
            // only when isDownSuccess is set; otherwise the layout's own images stay.
            ImageUtils.setImageView(login_button_img, mBtLogin);
            ImageUtils.setImageView(to_register_img, ivNoPhone);
            ImageUtils.setImageView(forget_password_img, ivForgetPwd);
            ImageUtils.setImageView(other_model_img, ivOther);
            // Downloaded images are read from "belnovo/" under the app's external Pictures
            // directory, named by ImageUtils.getFileName of the configured value. Both input rows
            // use the same input_bg_img.
            llPhone.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(input_bg_img))));
            llPwd.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(input_bg_img))));
            // The divider between the input rows uses the downloaded line_img from the same
            // directory.
            viewLine.setBackground(new BitmapDrawable(mOwnerActivity.getResources(),ImageUtils.getLoacalBitmap( mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/belnovo/"+ImageUtils.getFileName(line_img))));
        }

    }

    /**
     * 初始化下拉的弹出界面。
     */
    private void popupWindowInit() {
    	// The width is read from the laid-out phone row, so it is 0 if the view has not been
    	// measured yet.
    	width = findViewById(ResUtil.getId(mContext,"ll_phone")).getWidth();
        acctArray.clear();
        db_valid_accts = dbHelper.getAllValidAccounts();
        local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);

        // Database accounts come first, and only those whose login type is "phone_code" are kept.
        if (db_valid_accts.size() > 0) {
            for (int i = 0; i < db_valid_accts.size(); i++) {
                DBHelper.SDK_ACCOUNT info = db_valid_accts.get(i);
                if (info.login_type.equals("phone_code")) {
                    acctArray.add(new Account(info.user_name, info.user_password, 1));
                }
            }
        }

        // A local account is added only if no database account has the same name, whatever its
        // type, and it is itself of type "phone_code". For example, local "A" is skipped when the
        // database already holds "A".
        if (local_valid_accts.size() > 0) {
            for (int i = 0; i < local_valid_accts.size(); i++) {
                AccountHelper.Local_Account info = local_valid_accts.get(i);
                int j = 0;
                for (j = 0; j < db_valid_accts.size(); j++) {
                    if (db_valid_accts.get(j).user_name.equals(info.username))
                        break;
                }
                if (j == db_valid_accts.size() && info.login_type.equals("phone_code"))
                    acctArray.add(new Account(info.username, info.password, 1));
            }
        }
        if (adapter == null)
            adapter = new AccountShowAdatper(acctArray);
        else
            adapter.setAdapterObj(acctArray);
        if (popListView == null) {

            popListView = new ListView(mContext);
        }
        // The divider and cache color hint are set again on each call, and the item listener
        // routes taps to onItemClick.
        popListView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(mContext,"belnovo_img_line")));
        popListView.setCacheColorHint(0xffefeee8);
        popListView.setOnItemClickListener(this);

        popListView.setAdapter(adapter);

        // The size is fixed when the popup is first constructed; later calls keep the first width.
        if (popupWindow == null){
            popupWindow = new PopupWindow(popListView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        // A focusable, outside-touchable popup closes when the user taps elsewhere, which lets the
        // next iv_phone tap reopen it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext,"belnovo_input_down")));
        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }


    /**
     * 下拉显示窗口。
     */
    public void popupWindowShow() {
        // The list drops down below the phone row, 30 pixels lower than its bottom edge.
        LinearLayout ll = findViewById(ResUtil.getId(mContext,"ll_phone"));
        popupWindow.showAsDropDown(ll, 0, 30);
    }

    /**
     * 验证码发送网络请求
     */
    public void doBindCodeRequest() {
        // Only the phone number is checked and sent; the code field plays no part in this request.
        final String phone = mEtPhone.getText().toString().trim();
        final String code = mEtCode.getText().toString().trim();

        //验证手机号格式是否输入正确
        String retAcct = Checker.checkPhoneNumber(phone,mContext);
        if (!retAcct.equals(Checker.IS_OK)) {
            Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }

        // Parameters for api/get_code.php are built with the mode "phonenum_code". A null map
        // stops the request with a toast.
        final Map regMap = BelnoVoBaseInfo.getInstance().V2PhoneLoginGetCode(getContext(), phone, "phonenum_code");//拼接网络请求参数
        if (regMap == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
            return;
        }

        SdkAsyncTask<String> receiveBindCodeTask = new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {

                String retData = HttpReq.commonRequest(regMap, "api/get_code.php");
                return retData;
            }

            @Override
            protected void onPostExecute(String result) {
                String rst = result;
                // A null reply becomes "", so the else branch below shows the network-error toast.
                if (result == null) {
                    rst = "";
                }
                Log.e("获取验证码后台返回数据", "rst=" + rst);
                if (rst != null && !rst.equals("")) {
                    try {
                        JSONObject returnMessage = new JSONObject(rst);
                        int code = returnMessage.getInt("code");
                        String returndata = returnMessage.optString("data").trim();
                        // A nonzero code shows the server's message and returns before the
                        // countdown, so the button stays enabled.
                        if (code != 0) {
                            isAutoLogin = false;
                            String msg = returnMessage.getString("message");
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            return;
                        } else {

                            // On success, "data" must itself be JSON. If it is not, the exception
                            // skips the countdown. An empty inner message falls back to the
                            // default success text.
                            JSONObject obj = new JSONObject(returndata);
                            Log.i("belnovoPhoneRegister", "returnMessage:" + returndata);
                            String msg =  obj.optString("message");
                            if (msg == null || msg.equals("")) {
                                msg = "获取成功，验证码有效时间为1小时";
                            }
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }

                        //获取验证码成功后进行倒计时
                        mTvGetCode.setEnabled(false);
                        // Only one countdown runs at a time: the previous Timer is cancelled
                        // before a new one is made.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        TimerTask task = new TimerTask() {
                            // The task starts at 55 and runs at once, then every 1000 ms, so the
                            // button shows 55, 54 and so on down to 1, and about 55 seconds later
                            // it receives 0, which resets it.
                            int i = 55;

                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = i--;
                                // TimerTask runs on the Timer's own thread, so the seconds are
                                // sent to handler rather than written to the TextView directly.
                                handler.sendMessage(msg);
                            }
                        };
                        timer.schedule(task, 0, 1000);

                    } catch (JSONException e) {
                        LqCrashHandler.getInstance().postCatchedException("PhoneCodeLogin.java","doBindCodeRequest()",e);
                        Log.d("BindPhone", "registed phone returns error msg");
                        e.printStackTrace();
                    }
                } else {//返回为空

                    // An empty or null reply only shows the network-error toast; the button stays
                    // enabled and no countdown starts.
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();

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
        receiveBindCodeTask.execute();
    }
}
