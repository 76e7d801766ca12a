/*
 * Builds the login panel and fills its content area with at most one login or register page,
 * chosen by the static showPageType. On the first construction while CommMessage.isFirst is set,
 * the type is read from the locally stored "login" value. An empty type then falls back to the
 * first entry of CommMessage.loginList, or to PhonePwdLogin when that list is empty. The
 * constructor also shows a downloaded background image when flagged, and may open the registration
 * protocol page once. The panel's root layout is kept in a static field exposed through
 * getMainLayout.
 */
package cn.belnovo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belnovo.sdk.baseview.BaseView;
import cn.belnovo.sdk.baseview.IActivityManager;
import cn.belnovo.sdk.login.ProtocolView;
import cn.belnovo.sdk.login.utils.ImageUtils;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.ResUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MainNewView extends BaseView {

    private String TAG = MainNewView.class.getSimpleName();
    private Activity mActivity;
    private IActivityManager mActivityMgr;
    /**
     * Static, so it holds the layout of the most recent instance built by the activity
     * constructor, and is null until one is built.
     */
    private static LinearLayout mainLayout;
    private Context mContext;
    private LinearLayout mContentView;

    private ImageView imageView;

    /**
     * Public and static, so the choice outlives instances, and any class can set it before
     * building a new panel to pick the page shown.
     */
    public static String showPageType = "";
    public MainNewView(Activity activity, IActivityManager activityMgr) {
        // The activity's base context is used for layout and resource lookups, while the Activity
        // itself is handed to each page.
        super(activity.getBaseContext(), ResUtil.getLayoutId(activity.getBaseContext(), "belnovo_v2_main_view"));
        mContext = activity.getBaseContext();
        mActivityMgr = activityMgr;
        this.mActivity = activity;
        mContentView = findViewById(ResUtil.getId(mContext, "belnovo_main_new_content"));
        imageView = findViewById(ResUtil.getId(mContext, "belnovo_main_image"));
        mainLayout = findViewById(ResUtil.getId(mContext, "main_layout"));
        // The stored type is read only while isFirst is true; clearing the flag makes later
        // constructions reuse the in-memory showPageType.
        if (CommMessage.isFirst){
            showPageType = FileStoreManager.getInstance().getString(mContext,"login","");
            CommMessage.isFirst = false;
            Log.e("本地保存上次登录方式","CommMessage.isFirst "+CommMessage.isFirst+"        "+showPageType );
        }
        // Example: loginList ["phone_code", ...] gives PhoneCodeLogin. A first entry not covered
        // by the switch leaves the type empty, and then no page below matches.
        if (showPageType.equals("") && CommMessage.loginList.size() > 0){
            Log.e("CommMessage.loginList",CommMessage.loginList.get(0));
            switch (CommMessage.loginList.get(0)) {
                case "phone_code":
                    showPageType = "PhoneCodeLogin";
                    break;
                case "account_pwd":
                    showPageType = "AccountPwdLogin";
                    break;
                case  "phone_number" :
                    showPageType = "PhonePwdLogin";
                    break;
                case "phone_quick_login":
                    showPageType = "OnKeyLogin";
                    break;
            }
            }else if (showPageType.equals("")){
            showPageType = "PhonePwdLogin";
        }
        // The panel background is loaded from the app's external pictures folder under belnovo/,
        // and only after the download was flagged successful.
        if (CommMessage.isDownSuccess){
            ImageLoader.getInstance().displayImage("file://" + mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)  + "/belnovo/" + ImageUtils.getFileName(CommMessage.panel_bg_img1), imageView);
        }
        // The first matching branch clears the content area and adds a newly created page; a type
        // not listed here leaves the area as inflated.
        if(TextUtils.equals(showPageType, "AccountPwdLogin")){   //账号密码登录
            AccountPwdLogin accountPwdLogin = new AccountPwdLogin(mActivity,mActivityMgr);
            mContentView.removeAllViews();
            mContentView.addView(accountPwdLogin);
        } else if(TextUtils.equals(showPageType,"AccountPwdRegister")){               //账号密码注册
            AccountPwdRegister accountPwdRegister = new AccountPwdRegister(mActivity,mActivityMgr);
            mContentView.removeAllViews();
            mContentView.addView(accountPwdRegister);
        } else if(TextUtils.equals(showPageType,"PhoneCodeLogin")){                    //手机验证码登录
            PhoneCodeLogin phoneCodeLogin = new PhoneCodeLogin(mActivity,mActivityMgr);
            mContentView.removeAllViews();
            mContentView.addView(phoneCodeLogin);
        }else if(TextUtils.equals(showPageType,"PhoneCodeRegister")){                 //手机验证码注册
            PhoneCodeRegister phoneCodeRegister = new PhoneCodeRegister(mActivity,mActivityMgr);
            mContentView.removeAllViews();
            mContentView.addView(phoneCodeRegister);
        }else if(TextUtils.equals(showPageType,"PhonePwdCodeRegister")){              //手机密码验证码注册
            PhonePwdCodeRegister phonePwdRegister = new PhonePwdCodeRegister(mActivity,mActivityMgr);
            mContentView.removeAllViews();
            mContentView.addView(phonePwdRegister);
        }else if (TextUtils.equals(showPageType,"PhonePwdLogin")){                   //手机号密码登录
            PhonePwdLogin phonePwdLogin = new PhonePwdLogin(mActivity,mActivityMgr);
            mContentView.removeAllViews();
            mContentView.addView(phonePwdLogin);
        } else if (TextUtils.equals(showPageType,"ResetPwd")){                  //密码重置
            ResetPwd resetPwd = new ResetPwd(mActivity,mActivityMgr);
            mContentView.removeAllViews();
            mContentView.addView(resetPwd);
        } else  if (TextUtils.equals(showPageType,"OnKeyLogin")){            //一键登录
            OnKeyLogin onKeyLogin = new OnKeyLogin(mActivity,mActivityMgr);
            mContentView.removeAllViews();
            mContentView.addView(onKeyLogin);
        }

        // 注册协议只自动弹出一次
        if (CommMessage.sShowPact){
            // The protocol opens only when the flag is on and pactStatus equals 2, and clearing
            // isShowProtocolView stops later constructions from opening it again.
            if (CommMessage.pactStatus == 2) {
                if (CommMessage.isShowProtocolView) {
                    CommMessage.isShowProtocolView = false;
                    ProtocolView.start(mContext, "https://sdk.example/v2.0/api/protocol/register_protocol.html", "");
                }
            }
        }
    }

    /**
     * This constructor sets none of the fields, so mContentView, imageView and mainLayout are not
     * looked up.
     */
    public MainNewView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns whatever the last activity-built instance stored, possibly null.
     */
    public static LinearLayout getMainLayout(){
        return mainLayout;
    }
}
