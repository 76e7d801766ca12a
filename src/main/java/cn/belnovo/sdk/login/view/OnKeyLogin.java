/*
 * Drives a login panel that offers carrier one-tap login, a timed automatic quick login with a
 * saved token, and buttons that switch to other login pages. Construction binds the views, sets
 * icons from the server-supplied login list and the agreement state, and attaches itself as the
 * click listener. Unless the agreement starts unchecked, it also queues initToken, which may
 * schedule quickLogin against api/login.php. Tapping the main button goes through isOneKeyLogin,
 * which either re-logs the saved phone or runs OnkeyLogin to fetch a carrier token first; both end
 * in LoginRequest against api/register.php. Both request handlers share the post-login routing to
 * phone binding, real-name checks or success, and both honour the isClick flag set by the loading
 * dialog's switch-account button.
 */
package cn.belnovo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import cn.belnovo.sdk.login.utils.ConfigUtils;
import cn.belnovo.sdk.login.utils.ContactServiceUtil;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.login.utils.ImageUtils;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.LoginDialogUtils;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.OneKeyUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TimeUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import com.bytedance.applog.GameReportHelper;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many methods read and write CommMessage statics and FileStoreManager keys such as phone,
 * one_key_login_time, onKeyLoginToken and onKeyLoginTime. The first two are written both by the
 * switch-account handlers and by the login paths; the last two are written only by LoginRequest.
 */
public class OnKeyLogin extends BaseView {
    private Activity mOwnerActivity;
    private Context mContext;
    private IActivityManager mActivityMgr;
    private ImageView mOneKeyRegister;
    /**
     * Agreement checkbox state. It starts true and stays true unless initView sees pactStatus 0.
     * The one-key, carrier and quick-login paths all check it first, and when pactType is 1 they
     * tick it themselves instead of stopping.
     */
    private boolean mIsAgree = true;
    /**
     * Saved phone number for the shortcut re-login, read from the phone key in the constructor and
     * in initToken and cleared by switch-account. LoginRequest stores a new value only in the file
     * store, so this field keeps the old value until it is read again.
     */
    private String phone;
    private ImageView mIvCheckBox;
    private ImageView mService;
    private ImageView ivOther;
    private FrameLayout flUser;
    private TextView mTvUser;
    /**
     * Seconds since the epoch of the last carrier token fetch, from one_key_login_time; it is
     * zeroed together with phone by switch-account.
     */
    private long oneKeyLoginTime;
    /**
     * Milliseconds of the last accepted tap on the one-key button, used to ignore taps that come
     * less than 1200 ms apart.
     */
    private long currClickTime;
    /**
     * Slot 0: shows the icon for loginList entry 0, and a click opens that login type.
     */
    private ImageView ivOnKey;
    /**
     * Slots 1 to 3 for the other login types; getBackImage fills or hides them, and onClick opens
     * loginList entries 1 to 3 through them.
     */
    private ImageView ivLeft;
    private ImageView ivCenter;
    private ImageView ivRight;
    private View viewLine;
    /**
     * Loading dialog shown while a delayed login waits. Each shortcut attempt replaces it, and it
     * is dismissed by a successful response, by a 3-second timer or by switch-account.
     */
    private LoginDialogUtils loading;
    /**
     * Asset URL of the bundled agreement page; onClick opens it when the asset exists and
     * otherwise shows the remote page.
     */
    private String belnovoProtocolFile = "file:///android_asset/register_protocol.html";

    /**
     * Sets none of the fields and calls neither initView nor initListener, so no views are bound
     * on an instance built this way.
     */
    public OnKeyLogin(Context context) {
        super(context);
    }

    /**
     * Inflates belnovo_v2_on_key_login. The views must be bound in initView before initListener
     * attaches the click handlers.
     */
    public OnKeyLogin(Activity ownerActivity, IActivityManager activityManager) {
        // The layout is resolved by name through ResUtil against the activity's base context,
        // which is also kept as mContext for every later resource and store lookup.
        super(
                ownerActivity.getBaseContext(),
                ResUtil.getLayoutId(
                        ownerActivity.getBaseContext(), "belnovo_v2_on_key_login"));
        this.mContext = ownerActivity.getBaseContext();
        this.mActivityMgr = activityManager;
        this.mOwnerActivity = ownerActivity;
        initView();
        initListener();
        // With pactStatus 0 the box starts unchecked, so no automatic quick login is queued.
        // Otherwise initToken runs 200 ms later on this thread's looper, after the view has been
        // set up.
        if (CommMessage.pactStatus != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initToken();
                }
            },200);
        }
        // Read here as well as in initToken because initToken is skipped when pactStatus is 0,
        // while isOneKeyLogin still needs the saved phone and fetch time. Missing keys give an
        // empty phone and a time of 0.
        phone = FileStoreManager.getInstance().getString(mContext, "phone", "");
        oneKeyLoginTime = FileStoreManager.getInstance().getLong(mContext, "one_key_login_time", 0);
    }

    private void initView() {
        // Each id is looked up by name through ResUtil, so these strings must match the id names
        // in the layout resource.
        mOneKeyRegister = findViewById(ResUtil.getId(mContext, "one_key_register"));
        mIvCheckBox = findViewById(ResUtil.getId(mContext, "iv_user_agree_checkbox"));
        mService = findViewById(ResUtil.getId(mContext, "iv_service"));
        ivOther = findViewById(ResUtil.getId(mContext, "iv_other"));
        flUser = findViewById(ResUtil.getId(mContext, "fl_user_agree_checkbox"));
        mTvUser = findViewById(ResUtil.getId(mContext, "tv_user_agree"));
        ivOnKey = findViewById(ResUtil.getId(mContext, "iv_on_key"));
        ivLeft = findViewById(ResUtil.getId(mContext, "iv_left"));
        ivCenter = findViewById(ResUtil.getId(mContext, "iv_center"));
        ivRight = findViewById(ResUtil.getId(mContext, "iv_right"));
        viewLine = findViewById(ResUtil.getId(mContext, "view_line"));
        Log.e("OnKeyLogin", "时间戳" + System.currentTimeMillis());
        // Icons are set before the agreement state; getBackImage needs only the view fields bound
        // above.
        getBackImage();
        // sShowPact false hides the whole agreement row, but mIsAgree is still set below from
        // pactStatus.
        if (!CommMessage.sShowPact) {
            flUser.setVisibility(GONE);
        }
        // pactStatus 0 starts the box unchecked and 1 starts it checked. Any other value leaves
        // mIsAgree at its default true and keeps the layout's own checkbox image. Downloaded
        // images are used only when isDownSuccess is true; otherwise bundled drawables are used.
        if (CommMessage.pactStatus == 0) {
            mIsAgree = false;
            if (CommMessage.isDownSuccess) {
                ImageUtils.setImageView(CommMessage.login_agreement_no_checked_img, mIvCheckBox);
            } else {
                mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_false"));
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
     * 获取保存的token值
     */
    private String onKeyLoginToken;
    /**
     * Seconds since the epoch when LoginRequest last stored a quick-login token, or 0 when none is
     * saved. This is not the same value as oneKeyLoginTime, which times the carrier fetch. It is
     * loaded only in initToken, together with onKeyLoginToken, which quickLogin sends.
     */
    private long onKeyLoginTime;

    /**
     * Decides at startup whether to log in automatically with the saved quick-login token. Only
     * loginArray entries with login_type phone_quick_login count, and the token's age in seconds
     * must be below both expire_time_min and expire_time_max. Missing limits read as 0, which no
     * age passes, and a token that was never saved (time 0) never passes either. Example: a token
     * saved 100 s ago passes with min 300 and max 600; one saved 400 s ago fails the min test.
     */
    private void initToken() {
        phone = FileStoreManager.getInstance().getString(mContext, "phone", "");
        oneKeyLoginTime= FileStoreManager.getInstance().getLong(mContext, "one_key_login_time", 0);
        onKeyLoginToken = FileStoreManager.getInstance().getString(mContext, "onKeyLoginToken", "");
        onKeyLoginTime = FileStoreManager.getInstance().getLong(mContext, "onKeyLoginTime", 0);
        // Seconds, the same unit LoginRequest uses when it stores onKeyLoginTime.
        long currentTime = System.currentTimeMillis() / 1000;
        try {
            // Without a server login configuration there is nothing to match, so no automatic
            // login is started.
            if (CommMessage.loginArray == null) return;
            for (int i = 0; i < CommMessage.loginArray.length(); i++) {
                JSONObject obj = (JSONObject) CommMessage.loginArray.get(i);
                String loginType = obj.optString("login_type");
                int quicklyMin = obj.optInt("expire_time_min");
                int quicklyMax = obj.optInt("expire_time_max");
                Log.e("OnKeyLogin", "loginType " + loginType);
                if (!loginType.equals("") && loginType.equals("phone_quick_login")) {
                    if (currentTime - onKeyLoginTime < quicklyMin && currentTime - onKeyLoginTime < quicklyMax) {
                        // The login is queued with a 1200 ms delay. During that delay the dialog's
                        // switch-account button can still cancel it with removeCallbacks; once run
                        // has started, only isClick can discard the result.
                        Handler handler = new Handler();
                        loginRunnable runnable = new loginRunnable();
                        handler.postDelayed(runnable, 1200);

                        // LoginDialogUtils.username is static, so it holds the phone of the latest
                        // dialog built by either shortcut path. It is set before show().
                        loading = new LoginDialogUtils(mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));
                        LoginDialogUtils.username = phone;
                        loading.show();
                        // The main panel is hidden while the automatic login runs; the failure
                        // branches in quickLogin make it visible again.
                        if (MainNewView.getMainLayout() != null) {
                            MainNewView.getMainLayout().setVisibility(GONE);
                        }
                        // Closes the dialog after 3 s even if the request is still pending. The
                        // null and isShowing checks cover a dialog that success or switch-account
                        // has already dismissed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(loading != null && loading.isShowing()) {
                                    loading.dismiss();
                                }
                            }
                        }, 3000);

                        if(loading.getSwitchAccount() != null) {
                            loading.getSwitchAccount().setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Once the queued login was sent, marks its result to be
                                    // discarded, because the user has chosen another account.
                                    isClick = runnable.started;
                                    if (MainNewView.getMainLayout() != null) {
                                        MainNewView.getMainLayout().setVisibility(VISIBLE);
                                    }
                                    // Tells the SDK manager to drop its quick-login state, giving
                                    // the reason string. It then clears the saved phone and fetch
                                    // time both in memory and in the store, so the next tap on the
                                    // one-key button takes the carrier path.
                                    LqSdkManager.getInstance().clearQuickLogin("change_accout_in_sdk_panel");
                                    phone = "";
                                    oneKeyLoginTime = 0;
                                    FileStoreManager.getInstance().putString(mContext, "phone", "");
                                    FileStoreManager.getInstance().putLong(mContext, "one_key_login_time", 0);
                                    // Cancels the queued login if it has not started yet; if it
                                    // has, the isClick value set above makes onPostExecute discard
                                    // its result.
                                    handler.removeCallbacks(runnable);
                                    loading.dismiss();
                                }

                            });
                        }


                    }
                }
            }

        } catch (JSONException e) {
            // A parse failure is reported to the crash handler, and the loop stops, so no later
            // entries are checked.
            LqCrashHandler.getInstance().postCatchedException("OnKeyLogin.java", "initToken()", e);
            e.printStackTrace();
        }


    }


    /**
     * 监听事件
     */
    private void initListener() {
        // This view is the single click listener for all eight controls listed here; onClick tells
        // them apart by resource id.
        mOneKeyRegister.setOnClickListener(this);
        mService.setOnClickListener(this);
        mIvCheckBox.setOnClickListener(this);
        mTvUser.setOnClickListener(this);
        ivOnKey.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivCenter.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    /**
     * Sets the four slot icons from CommMessage.loginList: entry 0 goes to ivOnKey, 1 to ivLeft, 2
     * to ivCenter and 3 to ivRight, and a slot with no entry is hidden. Names map to codes as
     * phone_code 0, account_pwd 1, phone_number 2 and phone_quick_login 3. An unknown name leaves
     * -1, and the slot keeps its layout image. Example: ["account_pwd", "phone_code"] gives
     * ivOnKey the account icon and ivLeft the SMS icon, and hides ivCenter and ivRight.
     */
    private void getBackImage() {
        // With an empty list, only ivLeft is hidden and ivOnKey shows the bundled one-key icon.
        // The method returns before the downloaded button images and the divider are applied.
        if (CommMessage.loginList.size() == 0) {
            ivLeft.setVisibility(GONE);
            ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_on_key2"));
            return;
        }
        /**
         * 登录类型判断设置
         * -1  默认无
         * 0  验证码登录
         * 1  账号登录
         * 2  手机密码登录
         * 3 一键登录
         */
        int logType = -1;
        int logTypeOne = -1;
        int logTypeTwo = -1;
        int logTypeThree = -1;
        if (CommMessage.loginList.size() > 0) {
            switch (CommMessage.loginList.get(0)) {
                case "phone_quick_login":
                    logType = 3;
                    break;
                case "phone_code":
                    logType = 0;
                    break;
                case "account_pwd":
                    logType = 1;
                    break;
                case "phone_number":
                    logType = 2;
                    break;
                default:
                    logType = -1;
                    break;
            }
            // Each case prefers the downloaded image and falls back to a bundled drawable when
            // isDownSuccess is false. The same pattern repeats for the other three slots.
            switch (logType) {
                case 0:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }
                    break;
                case 1:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password1, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));
                    }
                    break;
                case 2:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
                    }
                    break;
                case 3:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.lightning2, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_on_key2"));
                    }
                    break;
            }
        } else {
            ivOnKey.setVisibility(GONE);
        }
        // Slot 1 (ivLeft) is shown only when the list has a second entry.
        if (CommMessage.loginList.size() > 1) {
            switch (CommMessage.loginList.get(1)) {
                case "phone_quick_login":
                    logTypeOne = 3;
                    break;
                case "phone_code":
                    logTypeOne = 0;
                    break;
                case "account_pwd":
                    logTypeOne = 1;
                    break;
                case "phone_number":
                    logTypeOne = 2;
                    break;
            }
            switch (logTypeOne) {
                case 0:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }
                    break;
                case 1:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password1, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));
                    }
                    break;
                case 2:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
                    }
                    break;
                case 3:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.lightning2, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_on_key2"));
                    }
                    break;
            }
        } else {
            ivLeft.setVisibility(GONE);
        }
        // Slot 2 (ivCenter) needs a third entry. Its name switch has no default case, so an
        // unknown name leaves logTypeTwo at -1 and no image is set.
        if (CommMessage.loginList.size() > 2) {
            switch (CommMessage.loginList.get(2)) {
                case "phone_quick_login":
                    logTypeTwo = 3;
                    break;
                case "phone_code":
                    logTypeTwo = 0;
                    break;
                case "account_pwd":
                    logTypeTwo = 1;
                    break;
                case "phone_number":
                    logTypeTwo = 2;
                    break;
            }
            switch (logTypeTwo) {
                case 0:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }
                    break;
                case 1:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password1, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));
                    }
                    break;
                case 2:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
                    }
                    break;
                case 3:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.lightning2, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_on_key2"));
                    }
            }
        } else {
            ivCenter.setVisibility(GONE);
        }
        // Slot 3 (ivRight) needs a fourth entry; entries beyond the fourth get no slot.
        if (CommMessage.loginList.size() > 3) {
            switch (CommMessage.loginList.get(3)) {
                case "phone_quick_login":
                    logTypeThree = 3;
                    break;
                case "phone_code":
                    logTypeThree = 0;
                    break;
                case "account_pwd":
                    logTypeThree = 1;
                    break;
                case "phone_number":
                    logTypeThree = 2;
                    break;
            }
            switch (logTypeThree) {
                case 0:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.note1, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_sms"));
                    }
                    break;
                case 1:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password1, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd"));
                    }
                    break;
                case 2:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
                    }
                    break;
                case 3:
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.lightning2, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_on_key2"));
                    }
                    break;
            }
        } else {
            ivRight.setVisibility(GONE);
        }
        // The button, service and other-mode images come only from downloads; without them the
        // layout's own images stay.
        if (CommMessage.isDownSuccess) {
            ImageUtils.setImageView(CommMessage.one_key_login_img, mOneKeyRegister);
            ImageUtils.setImageView(CommMessage.customer_img, mService);
            ImageUtils.setImageView(CommMessage.other_model_img, ivOther);

            // The line image is loaded from the app's external pictures directory under belnovo/,
            // named from line_img.
            viewLine.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.line_img))));
        }
    }

    /**
     * Delayed task for the startup quick login. started flips to true just before quickLogin runs,
     * which lets the switch-account handler tell a cancelled task apart from one whose result must
     * be discarded.
     */
    class loginRunnable implements Runnable {
        boolean started = false;

        @Override
        public void run() {
            started = true;
            quickLogin();
        }
    }

    /**
     * Set by a switch-account tap when the delayed login had already started. The next
     * onPostExecute of quickLogin or LoginRequest consumes it by resetting it and ignoring that
     * response. Both paths share the flag, so whichever response arrives first clears it.
     */
    private boolean isClick = false;

    /**
     * 判断是否同意协议，跳转一键登录
     */
    private void isOneKeyLogin() {

        // Agreement gate: with pactType 1, an unticked box is ticked for the user and the login
        // goes on. With any other pactType, a toast is shown and nothing more happens.
        if (!mIsAgree) {

            if (CommMessage.pactType == 1) {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
                } else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
                mIsAgree = !mIsAgree;
            } else {
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Shortcut taken when a phone is saved and its last carrier fetch is younger than
        // phonenum_onekey_expire_time seconds; the server is then asked to log that phone in
        // without a new carrier token. Example: fetched at 1,000,000, now 1,000,500 and a limit of
        // 600 give 500 < 600, so the shortcut runs; at 1,000,700 it does not, and OnkeyLogin runs.
        if (!phone.equals("") && (System.currentTimeMillis() / 1000 - oneKeyLoginTime) < CommMessage.phonenum_onekey_expire_time) {
            // Uses the same delayed-request and dialog pattern as initToken, but the task is
            // LoginRequestRunnable, which calls LoginRequest instead of quickLogin.
            Handler handler = new Handler();
            LoginRequestRunnable runnable = new LoginRequestRunnable();
            handler.postDelayed(runnable, 1200);

            loading = new LoginDialogUtils(mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));
            LoginDialogUtils.username = phone;
            loading.show();
            if (MainNewView.getMainLayout() != null) {
                MainNewView.getMainLayout().setVisibility(GONE);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            }, 3000);
            if (loading.getSwitchAccount() != null) {
                loading.getSwitchAccount().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once the queued login was sent, marks its result to be discarded.
                        isClick = runnable.started;
                        if (MainNewView.getMainLayout() != null) {
                            MainNewView.getMainLayout().setVisibility(VISIBLE);
                        }
                        LqSdkManager.getInstance().clearQuickLogin("change_accout_in_sdk_panel");
                        phone = "";
                        oneKeyLoginTime = 0;
                        FileStoreManager.getInstance().putString(mContext, "phone", "");
                        FileStoreManager.getInstance().putLong(mContext, "one_key_login_time", 0);
                        handler.removeCallbacks(runnable);
                        loading.dismiss();
                    }

                });
            }
        } else {
            // No usable saved phone, so the carrier auth flow runs instead.
            OnkeyLogin();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on every click, so these comparisons follow the layout's
        // resource names.
        if (id == ResUtil.getId(mContext, "one_key_register")) {
            //一键登录
            if (System.currentTimeMillis() - currClickTime > 1200) {
                // Taps within 1200 ms of the last accepted one are ignored. The timestamp is
                // updated only for accepted taps, so steady tapping still lets one tap through
                // every 1200 ms.
                currClickTime = System.currentTimeMillis();
                // The carrier SDK init state from OneKeyUtil: 1 proceeds, -1 shows the failure
                // toast and starts a new init, and 0 shows the not-finished toast. Any other value
                // does nothing.
                if (OneKeyUtil.getInstance().getShanYanInitSuccess() == 1) {
                    isOneKeyLogin();
                } else if (OneKeyUtil.getInstance().getShanYanInitSuccess() == -1) {
                    Toast.makeText(mContext, "初始化失败,请稍候再试", Toast.LENGTH_SHORT).show();
                    OneKeyUtil.getInstance().initOneKeyLogin(mContext);
                } else if (OneKeyUtil.getInstance().getShanYanInitSuccess() == 0) {
                    Toast.makeText(mContext, "初始化未完成,请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (id == ResUtil.getId(mContext, "iv_user_agree_checkbox")) {
            //同意勾选
            if (!mIsAgree) {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
                } else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
            } else {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_no_checked_img, mIvCheckBox);
                } else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_false"));
                }
            }
            // Flipped only after the image change, which was chosen from the old value.
            mIsAgree = !mIsAgree;
        } else if (id == ResUtil.getId(mContext, "tv_user_agree")) {
            //用户协议
            if (FileStoreManager.getInstance().assertsFileIsExists(mContext, belnovoProtocolFile))
                ProtocolView.start(mContext, belnovoProtocolFile, "用户协议");
            else
                ProtocolView.start(mContext, "https://sdk.example/api/protocol/protocol.html", "");

        } else if (id == ResUtil.getId(mContext, "iv_service")) {
            Log.e("======TAG", "userName=  " + CommMessage.device_uuid);
            // Opens a chat with CommMessage.serviceQQ through a view intent, but only when the app
            // with that package is installed. NEW_TASK is needed because mContext is the base
            // context, not an Activity.
            if (ContactServiceUtil.checkApkExist(mContext, "com.tencent.mobileqq")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + CommMessage.serviceQQ + "&version=1"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
            }
        } else if (id == ResUtil.getId(mContext, "iv_on_key")) {
            // Each slot passes its index into loginList and a fallback page name. The fallback is
            // used only when the list is empty; otherwise the page opened is the one for the
            // slot's list entry.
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
     * Sets MainNewView.showPageType from loginList[index]. If the list is non-empty but too short,
     * or the type is unknown, the previous page type stays. The current view is popped before a
     * new MainNewView is pushed.
     */
    private void jumpLoginPage(int index, String pageType) {
        if (CommMessage.loginList.size() > index) {
            String type = CommMessage.loginList.get(index);
            int logType = -1;
            switch (type) {
                case "phone_quick_login":
                    logType = 3;
                    break;
                case "phone_code":
                    logType = 0;
                    break;
                case "account_pwd":
                    logType = 1;
                    break;
                case "phone_number":
                    logType = 2;
                    break;
            }
            // Example: with loginList ["phone_number", "phone_code"], a tap on ivLeft (index 1)
            // maps phone_code to 0 and opens PhoneCodeLogin, not the AccountPwdLogin fallback.
            switch (logType) {
                case 0:
                    MainNewView.showPageType = "PhoneCodeLogin";
                    break;
                case 1:
                    MainNewView.showPageType = "AccountPwdLogin";
                    break;
                case 2:
                    MainNewView.showPageType = "PhonePwdLogin";
                    break;
                case 3:
                    MainNewView.showPageType = "OnKeyLogin";
                    break;
            }
        } else if (CommMessage.loginList.size() == 0) {
            MainNewView.showPageType = pageType;
        }
        // showPageType is static, so it is already set when the MainNewView below is constructed.
        mActivityMgr.NewpopViewFromStack();
        mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));

    }

    /**
     * Delayed task for the saved-phone shortcut. started works as in loginRunnable, and
     * LoginRequest is sent with an empty token together with the saved phone field.
     */
    class LoginRequestRunnable implements Runnable {
        boolean started = false;

        @Override
        public void run() {
            started = true;
            LoginRequest("");
        }
    }

    //闪验一键登录
    private void OnkeyLogin() {
        // Repeats the agreement gate from isOneKeyLogin. When called from there the box is already
        // ticked, so the gate passes straight through.
        if (!mIsAgree) {
            if (CommMessage.pactType == 1) {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
                } else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
                mIsAgree = !mIsAgree;
            } else {
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // 获取上次调取预取号的时间，用于计算时间间隔
        int time_seconds = 0;
        // Reuse window in seconds for a cached carrier token, chosen by carrier name: 600, 1800 or
        // 120 for the three known names. An empty or unknown name keeps 0, and since the elapsed
        // time of a past fetch is not below 0, the cache is then not used.
        switch (CommMessage.net_work_type) {
            case "中国电信":
                time_seconds = 600;
                break;
            case "中国联通":
                time_seconds = 1800;
                break;
            case "中国移动":
                time_seconds = 120;
                break;
        }
        // onekey_last_time is in milliseconds, so the difference is divided by 1000. Example: a
        // token fetched 300 s ago, with a 600 s window and a non-empty local_phone_token, is sent
        // again without opening the auth page.
        if ((System.currentTimeMillis() - CommMessage.onekey_last_time) / 1000 < time_seconds && !"".equals(CommMessage.local_phone_token)) {
            //有效期内，免取号
            LoginRequest(CommMessage.local_phone_token);
        } else {
            // The auth page is configured and opened on the UI thread. The first listener reports
            // the status of opening the page, and the second receives the token result.
            mOwnerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(
                            ConfigUtils.getDConfig(mContext), null);
                    OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                        @Override
                        public void getOpenLoginAuthStatus(int code, String result) {
                            // Code 1000 counts as success. For any other code, the innerDesc field
                            // of the result JSON is shown; if parsing fails, the error is only
                            // reported.
                            if (code != 1000) {
                                try {
                                    JSONObject jobj = new JSONObject(result);
                                    String desc = jobj.getString("innerDesc");
                                    Toast.makeText(mContext, desc, Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    LqCrashHandler.getInstance().postCatchedException("OnKeyLogin.java", "OnkeyLogin()", e);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new OneKeyLoginListener() {
                        @Override
                        public void getOneKeyLoginStatus(int code, String result) {
                            // 关闭授权页
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                            // finishAuthActivity above runs for every result, so the page closes
                            // on failure too. On failure innerDesc is shown and no login request
                            // is made.
                            if (code != 1000) {
                                //请求token失败
                                try {
                                    JSONObject jobj = new JSONObject(result);
                                    String desc = jobj.getString("innerDesc");
                                    Toast.makeText(mContext, desc, Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    LqCrashHandler.getInstance().postCatchedException("OnKeyLogin.java", "OnkeyLogin()", e);
                                    e.printStackTrace();
                                }
                                return;
                            }
                            // On success, result is replaced by the token field of the response
                            // JSON.
                            try {
                                JSONObject jobj = new JSONObject(result);
                                result = jobj.getString("token");
                            } catch (Exception e) {
                                LqCrashHandler.getInstance().postCatchedException("OnKeyLogin.java", "OnkeyLogin()", e);
                            }
                            // The fetch time is stored twice, in different units: seconds under
                            // one_key_login_time for the saved-phone shortcut in isOneKeyLogin,
                            // and milliseconds in onekey_last_time for the token reuse window
                            // above.
                            FileStoreManager.getInstance().putLong(mContext, "one_key_login_time", (System.currentTimeMillis() / 1000));
                            //保存获取到的token及获取时间
                            CommMessage.onekey_last_time = System.currentTimeMillis();
                            CommMessage.local_phone_token = result;
                            //未知运营商时按token第二位推断
                            if ("".equals(CommMessage.net_work_type) && result.length() > 2) {
                                // The carrier is inferred from the token's second character only
                                // when net_work_type is empty and the token is longer than 2
                                // characters. "1" and any other value give the 120 s carrier, "2"
                                // the 1800 s one and "3" the 600 s one, so the next reuse check
                                // has a window.
                                switch (result.substring(1, 2)) {
                                    case "1":
                                        CommMessage.net_work_type = "中国移动";
                                        break;
                                    case "2":
                                        CommMessage.net_work_type = "中国联通";
                                        break;
                                    case "3":
                                        CommMessage.net_work_type = "中国电信";
                                        break;
                                    default:
                                        CommMessage.net_work_type = "中国移动";
                                        break;
                                }
                            }
                            // The fresh token goes to the same register request as the shortcut,
                            // this time non-empty.
                            LoginRequest(result);
                        }
                    });
                }
            });
        }
    }

    //快速登录
    private void quickLogin() {

        // Same agreement gate as the other paths, but this path runs from a timer with the main
        // panel hidden, so a refusal also makes the panel visible again.
        if (!mIsAgree) {
            if (CommMessage.pactType == 1) {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckBox);
                } else {
                    mIvCheckBox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }
                mIsAgree = !mIsAgree;
            } else {
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                if (MainNewView.getMainLayout() != null) {
                    MainNewView.getMainLayout().setVisibility(VISIBLE);
                }
                return;
            }
        }
        // Without a connection, the network error is shown and the panel restored before any
        // request is built.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            if (MainNewView.getMainLayout() != null) {
                MainNewView.getMainLayout().setVisibility(VISIBLE);
            }
            return;
        }
        //快速登录
        final Map<String, String> params = BelnoVoBaseInfo.getInstance().quicklyLogin(getContext(), "quickly_login", onKeyLoginToken, "phone_quick_login");
        // The request carries onKeyLoginToken, which initToken loaded, and the phone_quick_login
        // type. A null map from quicklyLogin stops here with a toast, and no request is sent.
        if (params == null) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }
        // Calls api/login.php in doInBackground and handles the reply in onPostExecute;
        // getOwnerActivity hands mOwnerActivity to the task.
        SdkAsyncTask<String> mLoginTask = new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                String response = HttpReq.commonRequest(params, "api/login.php");
                return response;
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected void onPostExecute(String response) {
                // The waiting dialog shown after execute is closed first, even when isClick then
                // drops the result.
                mActivityMgr.cancelWaitingDialog();
                // A null response is treated like an empty one and reported as a network error.
                if (response == null) {
                    response = "";
                }
                if (isClick) {
                    isClick = false;
                    return;
                }
                if ("".equals(response)) {
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    if (MainNewView.getMainLayout() != null) {
                        MainNewView.getMainLayout().setVisibility(VISIBLE);
                    }
                } else {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // code must be present: getInt throws JSONException when it is missing,
                        // and the catch then shows the network error.
                        int code = jobj.getInt("code");
                        String data = jobj.optString("data");
                        if (code != 0) {
                            //错误信息
                            CommMessage.isAutoLogin = false;
                            if (MainNewView.getMainLayout() != null) {
                                MainNewView.getMainLayout().setVisibility(VISIBLE);
                            }
                            String message = jobj.getString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                        } else {
                            // Success sets isAutoLogin and closes the loading dialog before the
                            // user data is applied.
                            CommMessage.isAutoLogin = true;
                            if (loading != null && loading.isShowing()) {
                                loading.dismiss();
                            }
                            // When data is empty on success, the else branch below shows the panel
                            // again and no routing happens.
                            if (data != null && !data.equals("")) {
                                JSONObject info = new JSONObject(data);
                                //返回正确信息：1、保存用户登录状态（是否绑定手机号）
                                String userID = info.optString("uid");
                                String ticket = info.optString("ticket");
                                String timeStampile = info.optString("time");
                                String plat = info.optString("plat_user_name");
                                // optInt gives 0 for a missing need_bind or authenticate_v2, so a
                                // reply without them falls into the no-bind, no-real-name branch
                                // and counts as a finished login.
                                int need_bind = info.optInt("need_bind");
                                int authenticate_v2 = info.optInt("authenticate_v2");
                                // need_bind is passed to the result as a string. setCommData must
                                // run before the bind views are built, because they take
                                // CommMessage.currentMD5Password, which it sets.
                                LqLoginResult mLoginResult = new LqLoginResult(userID, plat, ticket, timeStampile, "", need_bind + "");
                                //保存到管理类
                                setCommData(info);
                                CommMessage.showPwdRedDialog(info.optString("show_command_url"));
                                //是否绑定手机号
                                if (need_bind == 1) {
                                    //需要强制绑定手机号
                                    mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, true, mLoginResult, CommMessage.currentMD5Password));
                                    //是否实名认证
                                } else if (need_bind == 2) {
                                    //弹出绑定手机号，可关闭
                                    mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, false, mLoginResult, CommMessage.currentMD5Password));
                                } else if (need_bind == 0) {
                                    // Reached only with need_bind 0. Values of authenticate_v2
                                    // other than 0, 1 and 2 push no view and report nothing.
                                    if (authenticate_v2 == 1) {
                                        //弹出实名认证，不可关闭
                                        mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, false));
                                    } else if (authenticate_v2 == 2) {
                                        //弹出实名认证，可关闭
                                        mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, true));
                                    } else if (authenticate_v2 == 0) {
                                        // Success is reported before the dialog or activity is
                                        // finished. The notice appears only when the stored
                                        // next-show time for the current user has passed and
                                        // popup_notice is non-zero.
                                        mActivityMgr.notifyLoginSuccess(mLoginResult);
                                        mActivityMgr.finishDialogOrActivity();
                                        long time = AccountHelper.ReadAccountNoticeData(mContext, CommMessage.currentUserName);
                                        if (TimeUtil.GetCurrentTime() >= time && CommMessage.popup_notice != 0) {
                                            //每日显示判断
                                            new DynamicNotice(mOwnerActivity).show();
                                        }
                                    }
                                }
                            } else if (MainNewView.getMainLayout() != null) {
                                MainNewView.getMainLayout().setVisibility(VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is reported to the crash handler and otherwise handled
                        // like a network failure.
                        LqCrashHandler.getInstance().postCatchedException("OnKeyLogin.java", "quickLogin()", e);
                        Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                        if (MainNewView.getMainLayout() != null) {
                            MainNewView.getMainLayout().setVisibility(VISIBLE);
                        }
                        // 解析错误，未识别的数据
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return mOwnerActivity;
            }
        };
        // execute is called before showWaitingDialog; onPostExecute cancels that dialog whatever
        // the outcome.
        mLoginTask.execute();
        mActivityMgr.showWaitingDialog();
    }

    /**
     * V2闪验一键请求的接口
     *
     *
     */
    private void LoginRequest(String onKeyToken) {
        // Builds the register request from the given carrier token and the phone field. The
        // shortcut passes an empty token, and the carrier flow passes a fresh or cached one.
        final Map<String, String> params = BelnoVoBaseInfo.getInstance().V2OnKeyLogin(mContext,onKeyToken,phone);

        SdkAsyncTask<String> loginTask = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                String response = HttpReq.commonRequest(params, "api/register.php");
                return response;
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected void onPostExecute(String response) {
                // After a switch-account tap, the saved phone's result is dropped and the flag is
                // reset.
                if (isClick) {
                    isClick = false;
                    return;
                }
                try {
                    JSONObject jobj = new JSONObject(response);

                    String data = jobj.optString("data");
                    String msg = jobj.optString("message");
                    int code = jobj.optInt("code");
                    // Only a code of 0 with non-empty data counts as success. Any other code shows
                    // the server message and the panel again.
                    if (code != 0) {
                        //错误信息
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        if (MainNewView.getMainLayout() != null) {
                            MainNewView.getMainLayout().setVisibility(VISIBLE);
                        }
                    } else {
                        if (data != null && !data.equals("")) {
                            if (loading != null && loading.isShowing()) {
                                loading.dismiss();
                            }
                            JSONObject info = new JSONObject(data);
                            //返回正确信息：1、保存用户登录状态（是否绑定手机号）
                            String userID = info.optString("uid");
                            String ticket = info.optString("ticket");
                            String timeStampile = info.optString("time");
                            String plat = info.optString("plat_user_name");
                            int need_bind = info.optInt("need_bind");
                            int authenticate_v2 = info.optInt("authenticate_v2");
                            // This local phone shadows the field, so the number saved below
                            // reaches the field only when it is next read from the store.
                            String  phone = info.optString("phone_num");
                            String onKey_token = info.optString("token");
                            int login_type = info.optInt("login_type");
                            int is_report_tik_tok = info.optInt("is_report_tik_tok");

                            Log.e("OnKeyLogin",is_report_tik_tok + "");
                            // The registration event is sent only when CommMessage reports its
                            // init data ready, login_type is 2 and is_report_tik_tok is 1.
                            if (CommMessage.isInitData() && login_type == 2 && is_report_tik_tok == 1) {
                                GameReportHelper.onEventRegister("wechat", true);
                                Log.e("=====juliang", "OnKeyLogin   注册上报");
                            }
                            // phone feeds the isOneKeyLogin shortcut, and onKeyLoginToken with
                            // onKeyLoginTime, in seconds, feeds initToken's automatic login on the
                            // next construction. A missing phone_num stores an empty phone, which
                            // turns the shortcut off.
                            FileStoreManager.getInstance().putString(mContext, "login", "OnKeyLogin");
                            FileStoreManager.getInstance().putString(mContext, "phone", phone);
                            FileStoreManager.getInstance().putString(mContext, "onKeyLoginToken", onKey_token);
                            FileStoreManager.getInstance().putLong(mContext, "onKeyLoginTime", (System.currentTimeMillis() / 1000));
                            CommMessage.havedlogin = true;
                            // From here the routing matches quickLogin, and setCommData again has
                            // to run before the bind views are built, because they take
                            // currentMD5Password from it.
                            LqLoginResult mLoginResult = new LqLoginResult(userID, plat, ticket, timeStampile, "", need_bind + "");
                            //保存到管理类
                            setCommData(info);
                            CommMessage.showPwdRedDialog(info.optString("show_command_url"));
                            //是否绑定手机号
                            if (need_bind == 1) { //需要强制绑定手机号

                                mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, true, mLoginResult, CommMessage.currentMD5Password));
                                //是否实名认证
                            } else if (need_bind == 2) {

                                mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, false, mLoginResult, CommMessage.currentMD5Password));
                            } else if (need_bind == 0) {
                                if (authenticate_v2 == 1) {
                                    //弹出实名认证，不可关闭
                                    mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, false));
                                } else if (authenticate_v2 == 2) {
                                    //弹出实名认证，可关闭
                                    mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, true));
                                } else if (authenticate_v2 == 0) {
                                    // Success path: notify, close the SDK UI, then show the daily
                                    // notice when it is due, as in quickLogin.
                                    mActivityMgr.notifyLoginSuccess(mLoginResult);
                                    mActivityMgr.finishDialogOrActivity();
                                    long time = AccountHelper.ReadAccountNoticeData(mContext, CommMessage.currentUserName);
                                    if (TimeUtil.GetCurrentTime() >= time && CommMessage.popup_notice != 0) {
                                        //每日显示判断
                                        new DynamicNotice(mOwnerActivity).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is reported and restores the panel, without a toast.
                    LqCrashHandler.getInstance().postCatchedException("OnKeyLogin.java", "LoginRequest()", e);
                    if (MainNewView.getMainLayout() != null) {
                        MainNewView.getMainLayout().setVisibility(VISIBLE);
                    }
                    // 解析错误，未识别的数据
                    e.printStackTrace();
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return mOwnerActivity;
            }
        };
        // No waiting dialog is shown for this request; the shortcut path's loading dialog, if any,
        // is the only progress indicator.
        loginTask.execute();

    }

    /**
     * Copies the login reply into CommMessage statics and BelnoVoBaseInfo; missing fields become
     * empty strings or 0 through optString and optInt. Example: a reply without authenticate_v2
     * sets currentAuthenticate to 0 and passes "0" to SetLoginAuMess.
     */
    private void setCommData(JSONObject info) {
        //需要保存到管理类
        CommMessage.SetPopWindowTimes(info.optInt("pop_window_times"));
        CommMessage.SetAntiAddiction(info.optInt("is_open_anti_addiction"));
        //当前用户需要保存
        CommMessage.currentUserName = info.optString("plat_user_name");
        CommMessage.currentUserId = info.optString("uid");
        CommMessage.currentPassword = info.optString("password");
        CommMessage.currentMD5Password = info.optString("md5_pwd");
        CommMessage.currentAuthenticate = info.optInt("authenticate_v2");
        CommMessage.SetApuId(info.optString("auid"));
        BelnoVoBaseInfo.getInstance().SetLoginAuMess(CommMessage.currentUserName, CommMessage.currentMD5Password, info.optInt("authenticate_v2") + "");
    }

}
