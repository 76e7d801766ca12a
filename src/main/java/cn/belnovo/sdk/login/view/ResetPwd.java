/*
 * Builds the password-reset screen of the login flow: a phone field, a verification-code field
 * with a get-code button, a new-password field, and up to four icons that switch to other login
 * pages. The constructor finds the views, routes every click to onClick, and draws the icons in
 * the order of the shared CommMessage.loginList. onClick debounces the two network buttons and
 * calls getPhoneCode or registerPwd, which validate input, build a parameter map, post it with
 * HttpReq in an SdkAsyncTask and act on the JSON reply. A successful code request starts a Timer
 * whose ticks reach the handler to run the resend countdown. A successful reset or an icon tap
 * sets MainNewView.showPageType and swaps in a new MainNewView.
 */
package cn.belnovo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.baseview.BaseView;
import cn.belnovo.sdk.baseview.IActivityManager;
import cn.belnovo.sdk.common.SdkAsyncTask;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.login.ProtocolView;
import cn.belnovo.sdk.login.utils.Checker;
import cn.belnovo.sdk.login.utils.DBHelper;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.login.utils.ImageUtils;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: initListener passes this as the OnClickListener for each button and
 * icon, so onClick is the single dispatch point.
 */
public class ResetPwd extends BaseView {
    private ImageView mBtResetPwd;
    private EditText mEtPhone;
    /**
     * Base context of the owner activity, used for resource lookups, toasts and image paths.
     * mOwnerActivity supplies Resources for bitmaps and is handed to each new MainNewView and
     * async task.
     */
    private Context mContext;
    private Activity mOwnerActivity;

    private TextView mTvGetCode;
    private EditText mEtCode;
    private EditText mEtNewPwd;
    /**
     * View stack of the host; every page switch here calls NewpopViewFromStack and then
     * pushViewToStack with a freshly built MainNewView.
     */
    private IActivityManager mActivityMgr;
    private ImageView ivLeft;
    private ImageView ivCenter;
    private ImageView ivRight;
    /**
     * Icon for slot 0 of CommMessage.loginList; ivLeft, ivCenter and ivRight follow with slots 1,
     * 2 and 3, in both getBackImage and onClick.
     */
    private ImageView ivOnKey;
    private ImageView ivNoPhone;
    private ImageView ivForgetPwd;
    private ImageView ivOther;
    /**
     * Built with the no-argument Handler constructor, so it delivers on the Looper of the thread
     * that runs the constructor. The Timer thread posts countdown ticks through it, so the text
     * view is only touched on that thread.
     */
    private Handler handler;
    /**
     * Replaced on each successful code request; the handler cancels it once the count reaches 0.
     */
    private Timer timer;
    private LinearLayout llPhone;
    private LinearLayout llCode;
    private LinearLayout llPwd;
    private View viewLine;
    private DBHelper dbHelper;
    /**
     * These hold the same mode strings that jumpLoginPage and getBackImage match against
     * CommMessage.loginList entries.
     */
    private String _phone_code = "phone_code";
    private String _account_pwd = "account_pwd";
    private String _phone_number = "phone_number";
    private String _phone_quick_login = "phone_quick_login";
    /**
     * Asset URL checked by the agreement branch of onClick; when the asset exists it is opened,
     * otherwise a hosted page is opened.
     */
    private String belnovoProtocolFile = "file:///android_asset/register_protocol.html";
    private LinearLayout llRegister;

    public ResetPwd(Activity activity, IActivityManager activityMgr) {
        // The layout is resolved by name through ResUtil, and the base context rather than the
        // activity is passed up.
        super(activity.getBaseContext(), ResUtil.getLayoutId(activity.getBaseContext(), "belnovo_v2_reset_pwd"));
        mContext = activity.getBaseContext();
        mActivityMgr = activityMgr;
        mOwnerActivity = activity;
        // initView must run before initListener and getBackImage, because both dereference the
        // view fields it fills.
        initView();
        initListener();
        dbHelper = DBHelper.getInstance(mContext);
        getBackImage();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ticks arrive in what as 55, 54, …, 1, 0, and %02d pads them, so 9 shows as
                // "09秒". At 0 the text resets, the button is enabled again and the timer is
                // cancelled, about 55 seconds after the first tick.
                if(msg.what>0){
                    mTvGetCode.setText(String.format("%02d秒",msg.what));
                }else{
                    mTvGetCode.setText("重新获取");
                    mTvGetCode.setEnabled(true);
                    timer.cancel();
                }
            }
        };
    }

    /**
     * Leaves every view field unset and runs none of initView, initListener or getBackImage; only
     * the two-argument constructor builds the working screen.
     */
    public ResetPwd(Context context) {
        super(context);
    }

    private void initView() {

        mEtPhone = findViewById(ResUtil.getId(mContext, "et_phone"));
        mEtCode = findViewById(ResUtil.getId(mContext, "et_code"));
        mTvGetCode = findViewById(ResUtil.getId(mContext, "tv_get_code"));
        mEtNewPwd = findViewById(ResUtil.getId(mContext, "et_new_pwd"));
        mBtResetPwd = findViewById(ResUtil.getId(mContext, "bt_reset_pwd"));
        llRegister = findViewById(ResUtil.getId(mContext, "ll_register"));
        ivNoPhone = findViewById(ResUtil.getId(mContext, "iv_no_phone"));
        ivForgetPwd = findViewById(ResUtil.getId(mContext, "iv_no_pwd"));
        ivOnKey = findViewById(ResUtil.getId(mContext, "iv_on_key"));
        ivOther = findViewById(ResUtil.getId(mContext, "iv_other"));
        ivLeft = findViewById(ResUtil.getId(mContext, "iv_left"));
        ivCenter = findViewById(ResUtil.getId(mContext, "iv_center"));
        ivRight = findViewById(ResUtil.getId(mContext, "iv_right"));
        llPhone = findViewById(ResUtil.getId(mContext, "ll_phone"));
        llCode = findViewById(ResUtil.getId(mContext, "ll_code"));
        llPwd = findViewById(ResUtil.getId(mContext, "ll_pwd"));
        viewLine = findViewById(ResUtil.getId(mContext, "view_line"));
        // The register row is hidden on this page.
        llRegister.setVisibility(View.GONE);

    }

    private void initListener() {
        // Each view registered here reports to onClick, which tells them apart by resource id.
        mTvGetCode.setOnClickListener(this);
        mBtResetPwd.setOnClickListener(this);
        ivNoPhone.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivOnKey.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivCenter.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids come from by-name ResUtil.getId lookups at run time, so they are not constants and
        // cannot be switch labels; each branch compares against a fresh lookup.
        int id = v.getId();
        if (id == ResUtil.getId(mContext, "tv_get_code")) { //获取验证码
            // currClickTime is shared by the get-code and reset buttons. After an accepted tap at
            // t=0 ms, any tap on either button before t=1200 ms is dropped. It starts at 0, so the
            // first tap always passes.
            if (System.currentTimeMillis() - currClickTime > 1200) {
                currClickTime = System.currentTimeMillis();
                getPhoneCode();
            }
        } else if (id == ResUtil.getId(mContext, "bt_reset_pwd")) { //重置密码
            if (System.currentTimeMillis() - currClickTime > 1200) {
                currClickTime = System.currentTimeMillis();
                registerPwd();
            }

        } else if (id == ResUtil.getId(mContext, "tv_user_agree")) { //用户协议
            if (FileStoreManager.getInstance().assertsFileIsExists(mContext, belnovoProtocolFile)) {
                ProtocolView.start(mContext, belnovoProtocolFile, "用户协议");
            } else {
                //判断是否有配置集成者自己的用户协议，没有就跳转默认的
                ProtocolView.start(mContext,
                        "https://sdk.vendor.example/api/protocol/protocol.html", "");
            }
        } else if (id == ResUtil.getId(mContext, "iv_no_pwd")) { //忘记密码
            // showPageType is a static on MainNewView and is set before the new instance is
            // created and pushed; here it asks for the reset page.
            MainNewView.showPageType = "ResetPwd";
            mActivityMgr.NewpopViewFromStack();
            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
        } else if (id == ResUtil.getId(mContext, "iv_on_key")) {
            // Each icon passes its slot index and the page type to use when loginList is empty.
            jumpLoginPage(0,"OnKeyLogin");
        } else if (id == ResUtil.getId(mContext, "iv_left")) {
            jumpLoginPage(1,"AccountPwdLogin");
        } else if (id == ResUtil.getId(mContext, "iv_center")) {
            jumpLoginPage(2,"PhonePwdLogin");
        } else if (id == ResUtil.getId(mContext, "iv_right")) {
            jumpLoginPage(3,"PhoneCodeLogin");
        }
    }

    private void jumpLoginPage(int index,String showPageType){
        // A slot inside the list picks the page from its configured mode. For example, loginList
        // ["account_pwd", "phone_code"] with index 1 gives "PhoneCodeLogin". A mode string that
        // matches no case leaves showPageType as it was.
        if(CommMessage.loginList.size()>index){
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
        }else if(CommMessage.loginList.size()==0){
            MainNewView.showPageType = showPageType;
        }
        // The view is rebuilt even when no case matched, so the new MainNewView sees whatever
        // showPageType already holds.
        mActivityMgr.NewpopViewFromStack();
        mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
    }

    /**
     * Millisecond timestamp of the last accepted tap on either network button.
     */
    private long currClickTime; //防止点击过快使弹出多个Toast采用的方法


    /**
     * 重置密码
     */
    public void registerPwd() {
        // Inputs are trimmed, so leading or trailing spaces in the password are dropped before the
        // format check and the request.
        final String newPwd = mEtNewPwd.getText().toString().trim();
        final String phone = mEtPhone.getText().toString().trim();
        final String code = mEtCode.getText().toString().trim();
        //检查手机号码
        if (!Checker.checkPhoneNumber(phone, mContext).equals(Checker.IS_OK)) {
            Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtil.isNetworkConnected(getContext())) {  //网络未连接
            Toast.makeText(getContext(), TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }

        // A code made only of spaces trims to empty and is rejected here.
        if (code.equals("")) {
            Toast.makeText(mContext, TipMessUtil.five_codenil, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Checker.checkPassword(newPwd, mContext).equals(Checker.IS_OK)) { //检查密码格式
            Toast.makeText(getContext(), TipMessUtil.five_passnil, Toast.LENGTH_LONG).show();
            return;
        }

        //1.创建参数map
        final Map regMap = BelnoVoBaseInfo.getInstance().ResetPhonePwd(getContext(),
                phone, newPwd, code, "", "reset_password");
        // A null map from ResetPhonePwd stops the flow with a generic toast.
        if (regMap == null) { //如果传参为空,说明参数有误
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
            return;
        }
        //2.发送请求,参数:参数集合和接口路径
        new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                // Posts the map to the account endpoint; a null reply is turned into "" below and
                // shown as a network error.
                return HttpReq.commonRequest(regMap, "api/account.php");
            }

            @Override
            protected void onPostExecute(String rst) {
                if (rst == null) {
                    rst = "";
                }
                Log.e("手机密码注册后台返回", "rst=" + rst);
                if (rst == null || rst.equals("")) { //返回为空
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(rst);
                        // optInt yields 0 when "code" is absent or not numeric, so such a reply
                        // takes the success branch.
                        int retcode = json.optInt("code");
                        // 当返回码为非0时，说明有错误，其中信息在message字段中

                        if (retcode != 0) { //返回错误码
                            // getString throws when "message" is missing; the catch below then
                            // only logs, and no toast appears.
                            String retmsg = json.getString("message");
                            Toast.makeText(mContext, retmsg,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // On success the static isResetPwd flag is raised and the
                            // phone-password login page replaces this one.
                            CommMessage.isResetPwd = true;
                            MainNewView.showPageType = "PhonePwdLogin";
                            mActivityMgr.NewpopViewFromStack();
                            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
                        }

                    } catch (JSONException e) {
                        // A reply that is not valid JSON ends here with a log line and no message
                        // to the user.
                        Log.d("BindPhone", "registed phone returns error msg");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            public Activity getOwnerActivity() {
                // Hands the owner activity to SdkAsyncTask.
                return mOwnerActivity;
            }
        }.execute();
    }


    /**
     * 获取手机验证码
     */
    public void getPhoneCode() {
        String phone = mEtPhone.getText().toString().trim();
        // Only the phone number and network are checked; the code and password fields are not read
        // for this request.
        if (!Checker.checkPhoneNumber(phone, mContext).equals(Checker.IS_OK)) {
            Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtil.isNetworkConnected(getContext())) {  //网络未连接
            Toast.makeText(getContext(), TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            return;
        }

        // The map for a code request carries only the phone and the "reset_password" action,
        // unlike the five-argument call in registerPwd.
        final Map regMap = BelnoVoBaseInfo.getInstance().ResetPhonePwd(getContext(), phone, "reset_password");
        if (regMap == null) { //如果传参为空,说明参数有误
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("ResetPwd", "tempMap=" + regMap);
        new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                // Posts to the code endpoint. Reply handling is like registerPwd's, but a reply
                // with no "code" makes getInt throw and lands in the catch.
                return HttpReq.commonRequest(regMap, "api/get_code.php");
            }

            @Override
            protected void onPostExecute(String rst) {
                if (rst == null) {
                    rst = "";
                }
                Log.e("ResetPwd", "rst=" + rst);
                if (rst == null || rst.equals("")) { //返回为空
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(rst);
                        int retcode = json.getInt("code");
                        // data holds a nested JSON string; optString gives "" when it is missing.
                        String jsonMessage = json.optString("data");
                        jsonMessage = jsonMessage.trim();
                        // currentUserName is overwritten from "account" before the code is
                        // checked. So it is set even on error, and becomes "" when the field is
                        // absent.
                        CommMessage.currentUserName = json.optString("account");
                        if (retcode != 0) { //返回错误码
                            String retmsg = json.getString("message");
                            Toast.makeText(mContext, retmsg,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Parsing "" throws JSONException, so a success reply without data is
                            // only logged and no countdown starts.
                            JSONObject dataJson = new JSONObject(jsonMessage);
                            Log.i("belnovoPhoneRegister", "returnMessage:" + jsonMessage);
                            String returnMessage = dataJson.optString("message");

                            // A non-empty message inside data is shown instead of the fixed
                            // success text; either way the countdown below starts.
                            if (returnMessage != null && !returnMessage.equals("")) {
                                Toast.makeText(mContext, returnMessage,
                                        Toast.LENGTH_LONG).show();
                            } else { //返回成功
                                Toast.makeText(mContext, "获取成功，验证码有效时间为1小时",
                                        Toast.LENGTH_LONG).show();
                            }
                            {
                                // The button stays disabled until the handler receives 0. While it
                                // is disabled its click listener does not fire; a countdown of an
                                // earlier tap, whose reply came first, is cancelled here.
                                mTvGetCode.setEnabled(false);
                                if (timer != null) {
                                    timer.cancel();
                                }
                                timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    // The first run is at delay 0 and posts 55; each later run,
                                    // every 1000 ms, posts one less, down to the handler's 0.
                                    int countdown = 55;
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = countdown --;
                                        handler.sendMessage(message);
                                    }
                                };
                                timer.schedule(timerTask,0,1000);
                                //计时器
                            }
                        }
                    } catch (JSONException e) {
                        Log.d("BindPhone", "registed phone returns error msg");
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
    }

    /**
     * 获取切换页面图标
     */
    private void getBackImage() {

        // With an empty list only ivLeft is hidden; the other icons keep their layout images. The
        // button and background images set at the end are also applied only when the list is
        // non-empty.
        if (CommMessage.loginList.size() == 0) {
            ivLeft.setVisibility(View.GONE);
        } else {
            String loginName;
            if (CommMessage.loginList.size() > 0) {
                loginName = CommMessage.loginList.get(0);
                // Each slot maps its mode to a CommMessage image via ImageUtils.setImageView when
                // CommMessage.isDownSuccess is set, and otherwise to a bundled drawable looked up
                // by name. A mode that matches no case leaves the icon as laid out.
                switch (loginName) {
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
                    case "phone_code":
                        if (CommMessage.isDownSuccess) {
                            ImageUtils.setImageView(CommMessage.note1, ivOnKey);
                        } else {
                            ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                        }
                        break;
                }
            } else {
                ivOnKey.setVisibility(View.GONE);
            }

            // Slots past the end of the list are hidden; for example, a two-entry list shows
            // ivOnKey and ivLeft and hides ivCenter and ivRight.
            if (CommMessage.loginList.size() > 1) {
                loginName = CommMessage.loginList.get(1);
                switch (loginName) {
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
                    case "phone_code":
                        if (CommMessage.isDownSuccess) {
                            ImageUtils.setImageView(CommMessage.note1, ivLeft);
                        } else {
                            ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                        }
                        break;
                }
            } else {
                ivLeft.setVisibility(View.GONE);
            }

            if (CommMessage.loginList.size() > 2) {
                loginName = CommMessage.loginList.get(2);
                switch (loginName) {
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
                    case "phone_code":
                        if (CommMessage.isDownSuccess) {
                            ImageUtils.setImageView(CommMessage.note1, ivCenter);
                        } else {
                            ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                        }
                        break;
                }
            } else {
                ivCenter.setVisibility(View.GONE);
            }

            if (CommMessage.loginList.size() > 3) {
                loginName = CommMessage.loginList.get(3);
                switch (loginName) {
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
                    case "phone_code":
                        if (CommMessage.isDownSuccess) {
                            ImageUtils.setImageView(CommMessage.note1, ivRight);
                        } else {
                            ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                        }
                        break;
                }
            } else {
                ivRight.setVisibility(View.GONE);
            }

            // All three input rows use the same background file. It is read from the external
            // pictures directory plus "/belnovo/" plus the file name taken from
            // CommMessage.input_bg_img.
            if (CommMessage.isDownSuccess) {
                // The reset button and link icons switch to CommMessage images as well; when
                // isDownSuccess is false no drawable is set here, so the layout's own images stay.
                ImageUtils.setImageView(CommMessage.reset_password_img, mBtResetPwd);
                ImageUtils.setImageView(CommMessage.to_register_img, ivNoPhone);
                ImageUtils.setImageView(CommMessage.forget_password_img, ivForgetPwd);
                ImageUtils.setImageView(CommMessage.other_model_img, ivOther);
                llPhone.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(
                mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
                llPwd.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(
                        mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
                llCode.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(
                        mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
                // The divider takes its bitmap from the same directory, using the file name from
                // CommMessage.line_img.
                viewLine.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(
                        mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.line_img))));
            }
        }
    }
}
