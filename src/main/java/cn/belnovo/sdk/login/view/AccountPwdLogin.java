/*
 * Drives the account-and-password login panel. The constructor binds the views, wires the clicks
 * and draws the icons for the configured login methods. It then fills the fields from saved
 * accounts and, unless pactStatus is 0, schedules a token-based quick login after a short delay. A
 * manual login sends the username and the Md5.md5Digest of the password to api/login.php in an
 * SdkAsyncTask. On success it stores the token and login time, saves the account, copies response
 * fields into CommMessage statics, and routes on need_bind and authenticate_v2 to phone binding,
 * real-name checks or a success notice. State shared across methods includes the mIsAgree
 * agreement flag, the isClick cancel flag, the FileStoreManager keys "accountPwdToken" and
 * "accountLoginTime", and many CommMessage statics.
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
import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.login.LqLoginResult;
import cn.belnovo.sdk.login.ProtocolView;
import cn.belnovo.sdk.login.utils.AccountHelper;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPwdLogin extends BaseView implements AdapterView.OnItemClickListener {
    private String TAG = AccountPwdLogin.class.getSimpleName();
    private Context mContext;
    /**
     * Token read by initToken from FileStoreManager and sent by quickLogin. Only startLogin writes
     * a new value to storage, after a successful password login.
     */
    private String accountPwdToken;
    /**
     * Last password-login time in seconds, since startLogin stores currentTimeMillis()/1000. It is
     * 0 when nothing has been saved yet.
     */
    private long accountLoginTime;
    /**
     * Time of the last accepted login-button click, in milliseconds. It starts at 0, so the first
     * click always passes the 1200 ms debounce in onClick.
     */
    private long currClickTime;
    private Activity mOwnerActivity;
    private EditText mEtAccountNum, mEtAccountPwd;
    private ImageView mIvAccount, mIvShowPwd, mBtAccountLogin, mIvCheckbox, ivNoPhone, ivForgetPwd, ivOnKey,
            ivLeft, ivCenter, ivRight, ivOther;
    private TextView mTvUser;
    private View viewLine;
    private LinearLayout llAccount, llPwd;
    private FrameLayout flUser;
    /**
     * Bundled asset opened by the user-agreement link when FileStoreManager reports that it
     * exists; otherwise a remote page is opened.
     */
    private String belnovoProtocolFile = "file:///android_asset/register_protocol.html";
    private IActivityManager mActivityMgr;
    private DBHelper dbHelper;
    /**
     * Cache of DB accounts. initAccount reads it, and popupWindowInit refreshes it each time the
     * dropdown opens.
     */
    ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
    /**
     * Cache of accounts from AccountHelper's local store. It is the fallback source when the DB
     * list is empty.
     */
    ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<>();
    /**
     * Rows shown in the account dropdown. The adapter holds this same list object, so onItemClick
     * positions index straight into it.
     */
    public ArrayList<Account> acctArray = new ArrayList<Account>();
    /**
     * The adapter, list view and popup are created lazily on the first dropdown open and then
     * reused.
     */
    private AccountShowAdatper adapter = null;
    private PopupWindow popupWindow = null;
    private ListView popListView = null;
    /**
     * Never reassigned in the shown code, so saveAccountInfo always stores the typed password with
     * the account.
     */
    private boolean isRememberPwd = true;
    /**
     * Width of the account input box, measured when the dropdown is first built. It is used only
     * when the popup is created.
     */
    private int width;
    /**
     * Agreement checkbox state, which gates both startLogin and quickLogin. initView overrides the
     * default from CommMessage.pactStatus.
     */
    private boolean mIsAgree = true;
    /**
     * Set when the user taps "switch account" on the quick-login dialog. quickLogin's result
     * handler checks it, drops one result and resets it.
     */
    private boolean isClick = false;
    /**
     * Dialog shown during automatic quick login. initToken dismisses it after 3 s, and
     * quickLogin's result handler dismisses it as well.
     */
    private LoginDialogUtils loading;

    /**
     * The call order matters. initView must bind views before initListener and getBackImage touch
     * them. initAccount runs last because it fills the fields that initToken later reads.
     */
    public AccountPwdLogin(Activity ownerActivity, IActivityManager activityMgr) {
        // Layout and every resource id are resolved by name through ResUtil, using the activity's
        // base context.
        super(ownerActivity.getBaseContext(), ResUtil.getLayoutId(ownerActivity.getBaseContext(), "belnovo_v2_account_pwd_login"));
        mContext = ownerActivity.getBaseContext();
        mActivityMgr = activityMgr;
        mOwnerActivity = ownerActivity;
        dbHelper = DBHelper.getInstance(getContext());
        initView();
        initListener();
        getBackImage();
        initAccount();
    }

    /**
     * Looks up every view by resource name and applies the server flags. An unknown pactStatus
     * (neither 0 nor 1) leaves mIsAgree true and the checkbox image as the layout set it.
     */
    private void initView() {
        mEtAccountNum = findViewById(ResUtil.getId(mContext, "et_account"));
        mEtAccountPwd = findViewById(ResUtil.getId(mContext, "et_account_pwd"));
        flUser = findViewById(ResUtil.getId(mContext, "fl_user_agree_checkbox"));

        mIvAccount = findViewById(ResUtil.getId(mContext, "iv_account"));
        mIvShowPwd = findViewById(ResUtil.getId(mContext, "iv_account_pwd"));
        mBtAccountLogin = findViewById(ResUtil.getId(mContext, "bt_account_login"));
        mIvCheckbox = findViewById(ResUtil.getId(mContext, "iv_user_agree_checkbox"));
        mTvUser = findViewById(ResUtil.getId(mContext, "tv_user_agree"));
        ivOther = findViewById(ResUtil.getId(mContext, "iv_other"));
        ivNoPhone = findViewById(ResUtil.getId(mContext, "iv_no_phone"));
        ivForgetPwd = findViewById(ResUtil.getId(mContext, "iv_no_pwd"));
        ivOnKey = findViewById(ResUtil.getId(mContext, "iv_on_key"));
        ivLeft = findViewById(ResUtil.getId(mContext, "iv_left"));
        ivCenter = findViewById(ResUtil.getId(mContext, "iv_center"));
        ivRight = findViewById(ResUtil.getId(mContext, "iv_right"));
        llAccount = findViewById(ResUtil.getId(mContext, "belnovo_popwindow"));
        llPwd = findViewById(ResUtil.getId(mContext, "ll_pwd"));
        viewLine = findViewById(ResUtil.getId(mContext, "view_line"));
        // INVISIBLE rather than GONE, so the register button still holds its place in the layout.
        if (CommMessage.account_is_open_register == 0) {
            ivNoPhone.setVisibility(View.INVISIBLE);
        }
        // When the agreement row is hidden, the account box gets a 65 dp top margin, converted to
        // pixels by dip2px, to fill the gap.
        if (!CommMessage.sShowPact) {
            flUser.setVisibility(View.GONE);
            ImageUtils.setTopMargin(llAccount, ImageUtils.dip2px(mContext, 65));
        }
        if (CommMessage.pactStatus == 0) {
            mIsAgree = false;
            // Downloaded theme images are used when CommMessage.isDownSuccess is set; otherwise
            // bundled drawables are used. The same choice repeats for every themed image in this
            // class.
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
     * Decides whether a saved token can still be used. It finds the "account_pwd" entry in
     * CommMessage.loginArray and compares the seconds since accountLoginTime with that entry's
     * expire_time_min and expire_time_max. Example: saved 1000, now 1500, min 600, max 86400;
     * elapsed 500 is below both, so quick login is scheduled. A missing min gives 0 through
     * optInt, so elapsed >= 0 always holds and the entry is skipped.
     */
    private void initToken() {
        accountPwdToken = FileStoreManager.getInstance().getString(mContext, "accountPwdToken", "");
        accountLoginTime = FileStoreManager.getInstance().getLong(mContext, "accountLoginTime", 0);
        // Seconds, to match the unit stored at a successful password login.
        long loginTime = System.currentTimeMillis() / 1000;

        try {
            if (CommMessage.loginArray != null) {
                for (int i = 0; i < CommMessage.loginArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) CommMessage.loginArray.get(i);
                    String loginType = jsonObject.optString("login_type");
                    int expireTimeMin = jsonObject.optInt("expire_time_min");
                    int expireTimeMax = jsonObject.optInt("expire_time_max");
                    Log.e("AccountPwdLogin", "loginType " + loginType);
                    if (!loginType.equals("") && (loginType.equals("account_pwd"))) {
                        if (loginTime - accountLoginTime >= expireTimeMin || loginTime - accountLoginTime >= expireTimeMax) {
                            continue;
                        } else {
                            // The handler and runnable are final so the switch-account listener
                            // can cancel the quickLogin still pending on this handler.
                            final Handler handler = new Handler();
                            final loginRunnable runnable = new loginRunnable();
                            // quickLogin fires 2000 ms from now, while the loading dialog below is
                            // still up.
                            handler.postDelayed(runnable, 2000);
                            loading = new LoginDialogUtils(mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));
                            // The field was filled by initAccount 200 ms earlier, so the dialog
                            // shows the account being logged in.
                            loading.username = mEtAccountNum.getText().toString().trim();
                            loading.show();
                            // The main panel is hidden while the dialog stands in for it. Switch
                            // account and each quickLogin failure path make it visible again.
                            if (MainNewView.getMainLayout() != null) {
                                MainNewView.getMainLayout().setVisibility(View.GONE);
                            }
                            // Closes the dialog after 3000 ms whatever the request is doing;
                            // quickLogin's result also dismisses it if it is still showing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != loading && loading.isShowing()) {
                                        loading.dismiss();
                                    }
                                }
                            }, 3000);
                            // Switch account cancels the scheduled quick login. If quickLogin has
                            // already run, removeCallbacks has nothing to remove, and isClick is
                            // what makes the late result get ignored.
                            if (loading.getSwitchAccount() != null) {
                                loading.getSwitchAccount().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isClick = true;
                                        if (MainNewView.getMainLayout() != null) {
                                            MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                                        }
                                        LqSdkManager.getInstance().clearQuickLogin("change_accout_in_sdk_panel");
                                        handler.removeCallbacks(runnable);
                                        loading.dismiss();
                                    }
                                });
                            }
                        }

                    }
                }
            }
        } catch (JSONException e) {
            LqCrashHandler.getInstance().postCatchedException("AccountPwdLogin.java", "initToken()", e);
            e.printStackTrace();
        }
    }


    /**
     * Prefills the fields. With storage permission, the first DB account whose login_type is not
     * "phone_pwd" wins. If the DB list is empty, the local AccountHelper list is searched by the
     * same rule, and if both are empty the fields are cleared. A non-empty DB list with only
     * "phone_pwd" entries leaves the fields untouched and never consults the local list. Without
     * permission, it reads the FileStoreManager keys that saveAccountInfo writes.
     */
    private void initAccount() {
        if (CommMessage.isStoragePermission()) {
            db_valid_accts = dbHelper.getAllValidAccounts();
            if (db_valid_accts.size() > 0) {
                for (int i = 0; i < db_valid_accts.size(); i++) {
                    DBHelper.SDK_ACCOUNT sdk_account = db_valid_accts.get(i);
                    if (!sdk_account.login_type.equals("phone_pwd")) {
                        mEtAccountNum.setText(sdk_account.user_name);
                        mEtAccountPwd.setText(sdk_account.user_password);
                        Log.e("======新保存数据", sdk_account.toString());
                        break;
                    }
                }

            } else {
                local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
                if (local_valid_accts.size() > 0) {
                    for (int i = 0; i < local_valid_accts.size(); i++) {
                        AccountHelper.Local_Account local_account = local_valid_accts.get(i);
                        if (!local_account.login_type.equals("phone_pwd")) {
                            mEtAccountNum.setText(local_account.username);
                            mEtAccountPwd.setText(local_account.password);
                            break;
                        }
                    }
                    Log.e("======新保存数据", "getLastestLoginAccount            " + local_valid_accts.toString());
                } else {
                    mEtAccountNum.setText("");
                    mEtAccountPwd.setText("");
                }

            }
        } else {
            mEtAccountNum.setText(FileStoreManager.getInstance().getString(mContext, "account_pwd_login_user_name", ""));
            // The decode step pairs with SE.DO_ENCRYPT_BASE64 in saveAccountInfo's no-permission
            // branch.
            mEtAccountPwd.setText(SE.DO_DECRYPT_BASE64(FileStoreManager.getInstance().getString(mContext, "account_pwd_login_pwd", "")));
        }
        // The token quick login is tried only when pactStatus is not 0. The 200 ms delay lets the
        // constructor finish before initToken opens a dialog.
        if (CommMessage.pactStatus != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initToken();
                }
            }, 200);
        }
    }

    /**
     * Routes clicks on these views to onClick below. Only the views registered here reach it.
     */
    private void initListener() {
        mIvAccount.setOnClickListener(this);
        mIvShowPwd.setOnClickListener(this);
        mBtAccountLogin.setOnClickListener(this);
        mIvCheckbox.setOnClickListener(this);
        mTvUser.setOnClickListener(this);
        ivNoPhone.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivOnKey.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivCenter.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }




    /**
     * Rebuilds acctArray from scratch each time the dropdown opens. DB accounts that are not
     * "phone_pwd" come first, then local accounts whose username matches no DB entry at all.
     * Example: DB [a account_pwd, b phone_pwd] and local [a, b, c account_pwd] give [a, c]. Local
     * b is dropped because it matches DB b, even though that DB row was filtered out.
     */
    private void popupWindowInit() {
        // getWidth returns 0 before the view is laid out. Because the popup is created only once,
        // the width measured on the first open is kept.
        width = findViewById(ResUtil.getId(mContext, "belnovo_popwindow")).getWidth();

        acctArray.clear();
        db_valid_accts = dbHelper.getAllValidAccounts();
        local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
        if (db_valid_accts.size() > 0) {
            for (int i = 0; i < db_valid_accts.size(); i++) {
                DBHelper.SDK_ACCOUNT sdk_account = db_valid_accts.get(i);
                if (!sdk_account.login_type.equals("phone_pwd")) {
                    acctArray.add(new Account(sdk_account.user_name, sdk_account.user_password, 1));
                }
            }

        }

        if (local_valid_accts.size() > 0) {
            for (int i = 0; i < local_valid_accts.size(); i++) {
                // Linear search over the DB list. j reaching the list size means no DB username
                // matched this local account.
                int j = 0;
                AccountHelper.Local_Account local_account = local_valid_accts.get(i);
                while (j < db_valid_accts.size()) {
                    if (db_valid_accts.get(j).user_name.equals(local_account.username)) {
                        break;
                    }
                    j++;
                }
                if (j == db_valid_accts.size()) {
                    if (!local_account.login_type.equals("phone_pwd")) {
                        acctArray.add(new Account(local_account.username, local_account.password, 1));
                    }
                }
            }
        }

        // setAdapterObj receives the same acctArray object the adapter already holds; the list was
        // refilled in place above.
        if (adapter == null) {
            adapter = new AccountShowAdatper(acctArray);
        } else {
            adapter.setAdapterObj(acctArray);
        }

        // The dropdown arrow is hidden when there is nothing to pick.
        if (acctArray.size() > 0) {
            mIvAccount.setVisibility(View.VISIBLE);
        } else {
            mIvAccount.setVisibility(View.GONE);
        }
        if (popListView == null) {
            popListView = new ListView(mContext);
        }

        popListView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(mContext, "belnovo_img_line")));
        popListView.setCacheColorHint(0xffefeee8);
        popListView.setOnItemClickListener(this);
        popListView.setAdapter(adapter);
        // Created once with focusable true, so later calls only refresh its settings and listener.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popListView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the list dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "belnovo_input_down")));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }

    /**
     * Ids are resolved by name at runtime rather than from compile-time constants, so dispatch is
     * an if-else chain comparing each one.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(mContext, "iv_account")) {
            popupWindowInit();
            // Tapping the arrow while the popup is open closes it. With an empty list the popup is
            // never shown.
            if (popupWindow.isShowing() || acctArray.size() == 0) {
                popupWindow.dismiss();
            } else {
                popupWindowShow();
            }
        } else if (id == ResUtil.getId(mContext, "iv_account_pwd")) {
            // Selected state tracks the eye icon. Selected means masked input with the eye_on
            // image; unselected means visible text with the eye_off image.
            if (mIvShowPwd.isSelected()) {
                mIvShowPwd.setSelected(false);
                mIvShowPwd.setBackgroundResource(ResUtil.getDrawableId(mContext, "belnovo_eye_off"));
                mEtAccountPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mIvShowPwd.setSelected(true);
                mIvShowPwd.setBackgroundResource(ResUtil.getDrawableId(mContext, "belnovo_eye_on"));
                mEtAccountPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (id == ResUtil.getId(mContext, "bt_account_login")) {
            // Debounce: a second click within 1200 ms of the last accepted one is ignored.
            if (System.currentTimeMillis() - currClickTime > 1200) {
                currClickTime = System.currentTimeMillis();
                startLogin();
            }
        } else if (id == ResUtil.getId(mContext, "iv_user_agree_checkbox")) {
            // The image is switched to the new state first, then mIsAgree is flipped to match.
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
            // The bundled agreement page is preferred when the asset exists; otherwise a remote
            // page is opened with an empty title.
            if (FileStoreManager.getInstance().assertsFileIsExists(mContext, belnovoProtocolFile)) {
                ProtocolView.start(mContext, belnovoProtocolFile, "用户协议");
            } else {
                ProtocolView.start(mContext, "https://sdk.provider.example/api/protocol/hl_protocol.html", "");
            }
        } else if (id == ResUtil.getId(mContext, "iv_no_phone")) {
            // The static page name must be set before the new MainNewView is built. The current
            // view is popped and replaced on the manager's stack.
            MainNewView.showPageType = "AccountPwdRegister";
            mActivityMgr.NewpopViewFromStack();
            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
        } else if (id == ResUtil.getId(mContext, "iv_no_pwd")) {
            MainNewView.showPageType = "ResetPwd";
            mActivityMgr.NewpopViewFromStack();
            mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
        } else if (id == ResUtil.getId(mContext, "iv_on_key")) {
            // The four method buttons map to slots 0 to 3 of CommMessage.loginList. The page name
            // passed here is used only when that list is empty.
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
     * Maps the configured method string at position type to a page name, then swaps the view.
     * Example: with loginList ["phone_code", "account_pwd"], tapping iv_left (type 1) selects
     * "AccountPwdLogin". If the list is non-empty but shorter than type+1, or the string is none
     * of the four cases, showPageType keeps its previous value and the view is still swapped.
     */
    private void jumpLoginPage(int type, String pageType) {
        if (CommMessage.loginList.size() > type) {
            switch (CommMessage.loginList.get(type)) {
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
     * One dropdown row. is_valid is always 1 when built in popupWindowInit, and the adapter reads
     * only user_name.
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
     * Adapter over the shared acctArray, so adapter positions and onItemClick positions refer to
     * the same entries.
     */
    public class AccountShowAdatper extends BaseAdapter {
        ArrayList<Account> array;

        public AccountShowAdatper(ArrayList<Account> array) {
            super();
            this.array = array;
        }

        public void setAdapterObj(ArrayList<Account> array) {
            this.array = array;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            String username = array.get(position).user_name;
            if (convertView == null) {
                // Inflated with a null parent, so the root layout params of the item layout are
                // not applied.
                convertView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "belnovo_account_list_item"), null);
                holder = new ViewHolder();
                holder.account = convertView.findViewById(ResUtil.getId(mContext, "belnovo_account_name"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.account.setText(username);
            return convertView;
        }

        private class ViewHolder {
            TextView account;
        }

    }

    /**
     * Fills both fields from the chosen saved account and closes the popup. It does not start a
     * login.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Account account = acctArray.get(position);
        String username = account.user_name;
        String userpwd = account.user_password;
        mEtAccountNum.setText(username);
        mEtAccountPwd.setText(userpwd);
        popupWindow.dismiss();
    }


    /**
     * Manual login. If the agreement box is unchecked, pactType 1 ticks it automatically and
     * continues, while any other pactType shows a toast and stops. Then it checks for an empty
     * username, an empty password and network access, in that order, before building request
     * params with the Md5.md5Digest of the password.
     */
    private void startLogin() {
        if (!mIsAgree) {
            if (CommMessage.pactType != 1) {
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                return;
            } else {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckbox);
                } else {
                    mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }

                mIsAgree = !mIsAgree;
            }
        }

        String uname = mEtAccountNum.getText().toString().trim();
        final String upass = mEtAccountPwd.getText().toString().trim();

        // toString never returns null, so in practice these checks catch only values that are
        // empty after trimming.
        if (uname == null || uname.equals("")) {
            Toast.makeText(mContext, TipMessUtil.one_usernil, Toast.LENGTH_LONG).show();
            return;
        } else if (upass == null || upass.equals("")) {
            Toast.makeText(mContext, TipMessUtil.one_passnil, Toast.LENGTH_LONG).show();
            return;
        } else {
            if (!NetworkUtil.isNetworkConnected(getContext())) {
                Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                return;
            }
        }
        final Map<String, String> params = BelnoVoBaseInfo.getInstance().PhoneAccountLogin(getContext(), uname, Md5.md5Digest(upass), "account_pwd");
        // A null params map ends the attempt with a toast, before any dialog is shown.
        if (params == null) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }
        Log.e("AccountPwdLogin", "startLogin拼接参数==" + params.toString());

        // Set through the class, before the dialog is constructed, so the dialog can show who is
        // logging in.
        LoginDialogUtils.username = uname;
        final LoginDialogUtils startLoading = new LoginDialogUtils(mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));
        // Safety timeout: the dialog closes after 3 s even if no response has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != startLoading && startLoading.isShowing()) {
                    startLoading.dismiss();
                }
            }
        }, 3000);
        // Skips showing the dialog when the owner activity is already finishing.
        if (!mOwnerActivity.isFinishing()) {
            startLoading.show();
        }
        new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                return HttpReq.commonRequest(params, "api/login.php");
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected void onPostExecute(String result) {
                // Closes the waiting dialog that mActivityMgr opens right after execute().
                mActivityMgr.cancelWaitingDialog();

                // Null is folded into "" so one check covers both and shows the network-error
                // toast.
                if (null == result) {
                    result = "";
                }
                if ("".equals(result)) {
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;//网络异常返回，不执行下面语句
                }

                Log.e("AccountPwdLogin", "startLogin后台返回==" + result);
                JSONObject dataJson;
                try {
                    dataJson = new JSONObject(result);

                    // getInt throws when "code" is missing. The catch below then reports it and
                    // shows the network-error toast.
                    final int code = dataJson.getInt("code");
                    String data = dataJson.optString("data");
                    if (startLoading != null && startLoading.isShowing()) {
                        startLoading.dismiss();
                    }
                    if (code == 0) {
                        CommMessage.isAutoLogin = true;
                        // Success with an empty data field sets isAutoLogin and stops, with no
                        // navigation or saving.
                        if (data == null || data.equals("")) {
                            return;
                        }
                        JSONObject jsonData = new JSONObject(data);
                        final String uid = jsonData.optString("uid");
                        String ticket = jsonData.optString("ticket");
                        String time = jsonData.optString("time");
                        int needBind = jsonData.optInt("need_bind");
                        int isAddiction = jsonData.optInt("authenticate_v2");
                        String token = jsonData.optString("token");
                        // These keys are what initToken reads on the next open. The time is stored
                        // in seconds to match its comparison.
                        FileStoreManager.getInstance().putString(mContext, "login", "AccountPwdLogin");
                        FileStoreManager.getInstance().putString(mContext, "accountPwdToken", token);
                        FileStoreManager.getInstance().putLong(mContext, "accountLoginTime", System.currentTimeMillis() / 1000);
                        // Saves the plain trimmed password, not the digest sent to the server.
                        saveAccountInfo(uname, upass, uid);
                        // Must run before the routing below, which reads
                        // CommMessage.currentMD5Password and CommMessage.currentUserName.
                        setCommData(jsonData);
                        // 返回登录成功的用户信息
                        final LqLoginResult lqresultinfo = new LqLoginResult(uid, uname,
                                ticket, time, "", "" + needBind);

                        CommMessage.showPwdRedDialog(jsonData.optString("show_command_url"));

                        // need_bind 1 or 2 opens BindPhoneMustView with true or false. need_bind 0
                        // then checks authenticate_v2: 1 or 2 opens RealViewMust with false or
                        // true, and 0 reports success and closes the panel. Example: need_bind 0
                        // with authenticate_v2 2 opens RealViewMust(true). Any other value takes
                        // no further step.
                        if (needBind == 1) { //强绑手机
                            mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, true, lqresultinfo, CommMessage.currentMD5Password));
                        } else if (needBind == 2) {
                            mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, false, lqresultinfo, CommMessage.currentMD5Password));
                        } else if (needBind == 0) { //无需强绑
                            if (isAddiction == 1) {
                                mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, false));
                            } else if (isAddiction == 2) {
                                mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, true));
                            } else if (isAddiction == 0) {
                                mActivityMgr.notifyLoginSuccess(lqresultinfo);
                                mActivityMgr.finishDialogOrActivity();
                                // The notice is shown when the current time has reached the value
                                // stored for this user and popup_notice is non-zero.
                                long noticeNo = AccountHelper.ReadAccountNoticeData(mContext, CommMessage.currentUserName);
                                if (TimeUtil.GetCurrentTime() >= noticeNo && CommMessage.popup_notice != 0) {
                                    new DynamicNotice(mOwnerActivity).show();
                                }
                            }
                        }
                    } else {
                        CommMessage.isAutoLogin = false;
                        // getString throws when "message" is absent, which lands in the catch and
                        // its network-error toast.
                        String msg = dataJson.getString("message");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    LqCrashHandler.getInstance().postCatchedException("AccountPwdLogin.java", "startLogin()", e);
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

            @Override
            public Activity getOwnerActivity() {
                return mOwnerActivity;
            }

        }.execute();
        // Called after execute(); onPostExecute cancels this dialog first.
        mActivityMgr.showWaitingDialog();
    }

    /**
     * Copies login response fields into CommMessage statics and BelnoVoBaseInfo. Missing keys give
     * 0 or "" through optInt and optString. currentPassword is read untrimmed from the field,
     * unlike the trimmed value used for the request.
     */
    private void setCommData(JSONObject dataJson) {
        CommMessage.SetPopWindowTimes(dataJson.optInt("pop_window_times"));
        CommMessage.SetAntiAddiction(dataJson.optInt("is_open_anti_addiction"));
        CommMessage.currentUserName = dataJson.optString("plat_user_name");
        CommMessage.currentUserId = dataJson.optString("uid");
        CommMessage.currentPassword = mEtAccountPwd.getText().toString();
        CommMessage.currentMD5Password = dataJson.optString("md5_pwd");
        CommMessage.currentAuthenticate = dataJson.optInt("authenticate_v2");
        CommMessage.SetApuId(dataJson.optString("auid"));
        BelnoVoBaseInfo.getInstance().SetLoginAuMess(CommMessage.currentUserName, CommMessage.currentMD5Password, "" + dataJson.optInt("authenticate_v2"));
    }

    /**
     * Persists the account after a successful login. With storage permission it updates
     * AccountHelper's local list and upserts the DB row, using isAccountPresent to choose update
     * or insert. Without permission it writes the two FileStoreManager keys that initAccount reads
     * back.
     */
    private void saveAccountInfo(String uname, String upass, String uid) {
        if (CommMessage.isStoragePermission()) {
            // 原数据库保存
            DBHelper.SDK_ACCOUNT newAcct = new DBHelper.SDK_ACCOUNT();
            newAcct.auto_login = 1;
            newAcct.user_name = uname;
            newAcct.user_password = isRememberPwd ? upass : "";
            newAcct.is_valid = AccountHelper.ACCOUNT_VALID;
            newAcct.login_type = "account_pwd";
            newAcct.user_id = uid;

            // 新保存数据
            AccountHelper.Local_Account local_account = new AccountHelper.Local_Account();
            local_account.username = uname;
            local_account.password = isRememberPwd ? upass : "";
            local_account.isValid = AccountHelper.ACCOUNT_VALID;
            local_account.login_type = "account_pwd";
            // Milliseconds, unlike the seconds stored for accountLoginTime.
            local_account.last_login_time = System.currentTimeMillis();

            AccountHelper.updateLocalAccounts(local_account);

            if (dbHelper.isAccountPresent(newAcct)) {
                dbHelper.updateAccount(newAcct);
            } else {
                dbHelper.insertNewAccount(newAcct);
            }
        } else {
            FileStoreManager.getInstance().putString(mContext, "account_pwd_login_user_name", uname);
            // Encoded with SE.DO_ENCRYPT_BASE64, which initAccount reverses with
            // SE.DO_DECRYPT_BASE64.
            FileStoreManager.getInstance().putString(mContext, "account_pwd_login_pwd", SE.DO_ENCRYPT_BASE64(upass));
        }
    }

    /**
     * Token-based login run by loginRunnable 2 s after initToken schedules it. It sends
     * accountPwdToken instead of the password. Every early exit after the request, and the
     * agreement and network exits before it, makes the main panel visible again. Unlike
     * startLogin, success here does not rewrite accountPwdToken or accountLoginTime, so the expiry
     * window keeps counting from the last password login.
     */
    private void quickLogin() {
        if (!mIsAgree) {
            if (CommMessage.pactType != 1) {
                Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
                if (MainNewView.getMainLayout() != null) {
                    MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                }
                return;
            } else {
                if (CommMessage.isDownSuccess) {
                    ImageUtils.setImageView(CommMessage.login_agreement_checked_img, mIvCheckbox);
                } else {
                    mIvCheckbox.setImageResource(ResUtil.getDrawableId(mContext, "v2_user_agree_true"));
                }

                mIsAgree = !mIsAgree;
            }
        }

        // The field values are not sent in the request; they are used only for the login result
        // and saveAccountInfo.
        final String uname = mEtAccountNum.getText().toString().trim();
        final String upass = mEtAccountPwd.getText().toString().trim();

        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
            if (MainNewView.getMainLayout() != null) {
                MainNewView.getMainLayout().setVisibility(View.VISIBLE);
            }
            return;
        }
        final Map<String, String> params = BelnoVoBaseInfo.getInstance().quicklyLogin(getContext(), "quickly_login", accountPwdToken, "account_pwd");
        if (null == params) {
            Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        }
        Log.e("AccountPwdLogin", "startLogin拼接参数==" + params.toString());

        new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                return HttpReq.commonRequest(params, "api/login.php");
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected void onPostExecute(String result) {
                mActivityMgr.cancelWaitingDialog();
                if (null == result) {
                    result = "";
                }
                // Switch account was tapped; its listener already restored the panel and cleared
                // quick login. The result is dropped and the flag reset for the next attempt.
                if (isClick) {
                    isClick = false;
                    return;
                }
                // Dismissed here only if the 3 s timer in initToken has not already closed it.
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }

                if ("".equals(result)) {
                    if (MainNewView.getMainLayout() != null) {
                        MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;//网络异常返回，不执行下面语句
                }

                Log.e("AccountPwdLogin快速登录", "startLogin后台返回==" + result);
                JSONObject dataJson;
                try {
                    dataJson = new JSONObject(result);

                    final int code = dataJson.getInt("code");
                    String data = dataJson.optString("data");
                    if (code == 0) {
                        CommMessage.isAutoLogin = true;

                        // An empty data field restores the panel so the user can log in by hand.
                        if (data == null || data.equals("")) {
                            if (MainNewView.getMainLayout() != null) {
                                MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        JSONObject jsonData = new JSONObject(data);
                        final String uid = jsonData.optString("uid");
                        String ticket = jsonData.optString("ticket");
                        String time = jsonData.optString("time");
                        int needBind = jsonData.optInt("need_bind");
                        int isAddiction = jsonData.optInt("authenticate_v2");

                        // 返回登录成功的用户信息
                        final LqLoginResult lqresultinfo = new LqLoginResult(
                                uid, uname, ticket, time, "", "" + needBind);

                        // Saves whatever the fields hold: the values initAccount restored, or any
                        // edits made during the 2 s delay.
                        saveAccountInfo(uname, upass, uid);
                        setCommData(jsonData);
                        CommMessage.showPwdRedDialog(jsonData.optString("show_command_url"));
                        // Same routing as in startLogin: need_bind first, then authenticate_v2
                        // when no binding is required.
                        if (needBind == 1) { //强绑手机
                            mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, true, lqresultinfo, CommMessage.currentMD5Password));
                        } else if (needBind == 2) {
                            mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, false, lqresultinfo, CommMessage.currentMD5Password));
                        } else if (needBind == 0) { //无需强绑
                            if (isAddiction == 1) {
                                mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, false));
                            } else if (isAddiction == 2) {
                                mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, true));
                            } else if (isAddiction == 0) {
                                mActivityMgr.notifyLoginSuccess(lqresultinfo);
                                mActivityMgr.finishDialogOrActivity();
                                long noticeNo = AccountHelper.ReadAccountNoticeData(mContext, CommMessage.currentUserName);
                                if (TimeUtil.GetCurrentTime() >= noticeNo && CommMessage.popup_notice != 0) {
                                    new DynamicNotice(mOwnerActivity).show();
                                }
                            }
                        }
                    } else {
                        CommMessage.isAutoLogin = false;
                        if (MainNewView.getMainLayout() != null) {
                            MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                        }

                        String msg = dataJson.getString("message");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    LqCrashHandler.getInstance().postCatchedException("AccountPwdLogin.java", "quickLogin()", e);
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    if (MainNewView.getMainLayout() != null) {
                        MainNewView.getMainLayout().setVisibility(View.VISIBLE);
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public Activity getOwnerActivity() {
                return mOwnerActivity;
            }

        }.execute();
        mActivityMgr.showWaitingDialog();
    }

    // 让popupwindow在账号输入框正下方显示
    public void popupWindowShow() {

        LinearLayout parent = findViewById(ResUtil.getId(mContext, "belnovo_popwindow"));
        popupWindow.showAsDropDown(parent, 0, 30);
    }

    /**
     * Posted by initToken with a 2 s delay. Switch account removes it from that handler before it
     * runs.
     */
    class loginRunnable implements Runnable {

        public void run() {
            quickLogin();
        }
    }

    /**
     * Themes the method buttons from CommMessage.loginList: slot 0 goes to ivOnKey, 1 to ivLeft, 2
     * to ivCenter and 3 to ivRight. Each method string picks a downloaded or bundled image; slots
     * past the list end are hidden, and an unknown string keeps the layout image. An empty list
     * hides only ivLeft and returns early, skipping the themed images at the end.
     */
    private void getBackImage() {
        if (CommMessage.loginList.size() == 0) {
            ivLeft.setVisibility(View.GONE);
            return;
        }
        if (CommMessage.loginList.size() > 0) {
            switch (CommMessage.loginList.get(0)) {
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password2, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd2"));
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
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivOnKey);
                    } else {
                        ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
                    }
                    break;
            }
        } else {
            ivOnKey.setVisibility(View.GONE);
        }
        // Slot 1 themes ivLeft, which onClick maps to jumpLoginPage(1).
        if (CommMessage.loginList.size() > 1) {
            switch (CommMessage.loginList.get(1)) {
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password2, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd2"));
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
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivLeft);
                    } else {
                        ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
                    }
                    break;
            }
        } else {
            ivLeft.setVisibility(View.GONE);
        }
        // Slot 2 themes ivCenter, which onClick maps to jumpLoginPage(2).
        if (CommMessage.loginList.size() > 2) {
            switch (CommMessage.loginList.get(2)) {
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password2, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd2"));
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
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivCenter);
                    } else {
                        ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
                    }
                    break;
            }
        } else {
            ivCenter.setVisibility(View.GONE);
        }
        // Slot 3 themes ivRight, which onClick maps to jumpLoginPage(3).
        if (CommMessage.loginList.size() > 3) {
            switch (CommMessage.loginList.get(3)) {
                case "account_pwd":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.account_password2, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_account_pwd2"));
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
                case "phone_number":
                    if (CommMessage.isDownSuccess) {
                        ImageUtils.setImageView(CommMessage.cellphone_login1, ivRight);
                    } else {
                        ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code"));
                    }
                    break;
            }
        } else {
            ivRight.setVisibility(View.GONE);
        }
        // With downloaded themes, buttons and input backgrounds are replaced. Each background file
        // path is the app's external pictures directory, plus a fixed subfolder, plus
        // ImageUtils.getFileName of the configured image value.
        if (CommMessage.isDownSuccess) {
            ImageUtils.setImageView(CommMessage.login_button_img, mBtAccountLogin);
            ImageUtils.setImageView(CommMessage.to_register_img, ivNoPhone);
            ImageUtils.setImageView(CommMessage.forget_password_img, ivForgetPwd);
            ImageUtils.setImageView(CommMessage.other_model_img, ivOther);
            llAccount.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
            llPwd.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
            viewLine.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.line_img))));
        }
    }
}
