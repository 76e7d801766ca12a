/*
 * Shows a real-name form that takes a person's name and ID number, checks them locally, and sends
 * them to the authenticate endpoint in two steps: a pre-check in checkoutRealSign, then the submit
 * in commitPeopleMessae. When the pre-check returns data "2", a confirmation dialog sits between
 * the two steps. A successful submit either hands a code-13 result with the stored cert to the
 * static callback or logs the current account in again through the login endpoint. The cancel and
 * pass buttons both go to backPage, which either logs in again (possibly starting a repeating
 * anti-addiction reminder) or clears the login state and swaps in MainNewView. Every request runs
 * in an SdkAsyncTask, shows the waiting dialog through activityMgr and treats JSON code 0 as
 * success, with state shared through CommMessage statics and the isFirstCommit flag.
 */
package cn.belnovo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.baseview.BaseView;
import cn.belnovo.sdk.baseview.IActivityManager;
import cn.belnovo.sdk.common.SdkAsyncTask;
import cn.belnovo.sdk.dialog.TeenagerConfirmDialog;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.login.LoginViewDialog;
import cn.belnovo.sdk.login.LqLoginCallback;
import cn.belnovo.sdk.login.LqLoginResult;
import cn.belnovo.sdk.login.utils.AccountHelper;
import cn.belnovo.sdk.login.utils.Checker;
import cn.belnovo.sdk.login.utils.ContactServiceUtil;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.login.utils.ImageUtils;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TimeUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseView inflates the layout belnovo_real_view_must, but only the three-argument constructor
 * binds the widgets, so an instance from the one-argument constructor has every view field null.
 */
public class RealViewMust extends BaseView {
    /**
     * Name field and ID-number field; their trimmed text is what startRealRequest validates and
     * sends.
     */
    private EditText EDusername, EDpeople;
    IActivityManager activityMgr;
    /**
     * Time of the last accepted confirm tap in milliseconds; it starts at 0, so the first tap
     * always passes the 1200 ms gate.
     */
    private long currClickTime;
    private TextView OkBtn;
    private Button passBtn;
    private Activity ownerActivity;
    private ImageView mCancleBtn;
    private RelativeLayout bottomLayoutnomust;
    private TextView belnovo_webus;
    private RelativeLayout rlPhone, rlCode;
    private ImageView ivDrawable;

    /**
     * Holds the latest submit task; each call to commitPeopleMessae replaces it.
     */
    private SdkAsyncTask<String> RealSyncTask = null;
    private SdkAsyncTask<String> loginSyncTask = null;
    /**
     * Picks between pre-check and direct submit in startRealRequest; starting true means the first
     * tap on a new view is always pre-checked.
     */
    private boolean isFirstCommit = true;
    /**
     * True shows the pass button and makes backPage log in again; false hides it and makes
     * backPage reset the login state and return to MainNewView.
     */
    private boolean isBindPhoneHide;

    /**
     * Static, so shared by all instances; when non-null it forces realType to gameReal and
     * receives the code-13 result in place of a new login.
     */
    private static LqLoginCallback callback;
    /**
     * Static context set by each three-argument constructor and used for every toast, resource id
     * lookup and intent in this class.
     */
    static Context mContext;

    public RealViewMust(Context context) {
        super(context);
    }

    public RealViewMust(Activity activity, IActivityManager activityMgr, boolean isBindPhoneHide) {
        super(activity.getBaseContext(), ResUtil.getLayoutId(activity.getBaseContext(), "belnovo_real_view_must"));
        mContext = activity.getBaseContext();
        this.activityMgr = activityMgr;
        this.ownerActivity = activity;
        this.isBindPhoneHide = isBindPhoneHide;
        // initView reads isBindPhoneHide, so the field must be assigned before this call.
        initView();
        // Stays true until the first click on any view with this listener, where onClick clears
        // it.
        CommMessage.sBindAndReal = true;
    }

    private void initView() {
        this.EDusername = findViewById(ResUtil.getId(mContext, "belnovo_real_name"));
        this.EDusername.setInputType(InputType.TYPE_CLASS_TEXT);
        this.EDpeople = findViewById(ResUtil.getId(mContext, "belnovo_real_iden"));
        this.OkBtn = findViewById(ResUtil.getId(mContext, "cc_real_confirm"));
        this.OkBtn.setOnClickListener(this);
        this.passBtn = findViewById(ResUtil.getId(mContext, "pass_new_real_cc"));
        this.passBtn.setOnClickListener(this);
        this.mCancleBtn = findViewById(ResUtil.getId(mContext, "cancle_new_real_cc"));
        this.mCancleBtn.setOnClickListener(this);
        this.bottomLayoutnomust = findViewById(ResUtil.getId(mContext, "bottomlayout"));
        bottomLayoutnomust.setVisibility(View.VISIBLE);
        this.belnovo_webus = findViewById(ResUtil.getId(mContext, "belnovo_webus"));
        this.belnovo_webus.setOnClickListener(this);
        //背景图片
        this.rlPhone = findViewById(ResUtil.getId(mContext, "belnovo_login_user_layout"));
        this.rlCode = findViewById(ResUtil.getId(mContext, "layout_inputpass"));
        // Without pass allowed the button is hidden and not clickable, leaving only the cancel
        // button to reach backPage; INVISIBLE keeps its layout space.
        if (!isBindPhoneHide) {
            passBtn.setVisibility(View.INVISIBLE);
            passBtn.setClickable(false);
        }
        ivDrawable = findViewById(ResUtil.getId(mContext, "ivDrawable"));
        // Custom backgrounds load only after the panel images were downloaded. They are read from
        // external files Pictures/belnovo/ by their file name.
        if (CommMessage.isDownSuccess) {
            // Both input rows load the same input_bg_img file separately, each into its own
            // BitmapDrawable.
            ImageUtils.setImageView(CommMessage.panel_bg_img1, ivDrawable);
            rlPhone.setBackground(new BitmapDrawable(ownerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
            rlCode.setBackground(new BitmapDrawable(ownerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
        }
    }


    @Override
    public void onClick(View v) {
        // Cleared on every click, including a confirm tap that later fails validation or is
        // swallowed by the double-tap gate.
        CommMessage.sBindAndReal = false;
        if (v.getId() == ResUtil.getId(mContext, "cc_real_confirm")) {
            // Double-tap gate: with a tap accepted at 0 ms, a tap at 1000 ms is ignored and one at
            // 1300 ms starts a new request.
            if (System.currentTimeMillis() - this.currClickTime > 1200L) {
                this.currClickTime = System.currentTimeMillis();
                startRealRequest();
            }
        } else if (v.getId() == ResUtil.getId(mContext, "belnovo_webus")) {
            // Checks by package name that the QQ app is installed before building its chat intent
            // for the service account in CommMessage.serviceQQ.
            boolean isInstallQQ = ContactServiceUtil.checkApkExist(mContext, "com.tencent.mobileqq");
            if (isInstallQQ) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + CommMessage.serviceQQ + "&version=1"));
                // mContext is a base context, not an Activity, and starting an activity from such
                // a context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResUtil.getId(mContext, "cancle_new_real_cc") || v.getId() == ResUtil.getId(mContext, "pass_new_real_cc")) {
            // Cancel and pass share one handler; which path backPage takes depends only on
            // isBindPhoneHide.
            backPage();
        }
    }

    /**
     * Re-login after a successful submit: the request is built from CommMessage.currentUserName
     * and currentMD5Password, not from the arguments, and username is only copied into the
     * LqLoginResult.
     */
    private void startLogin(final String username, final String username_pwd) {
        final Map params = BelnoVoBaseInfo.getInstance().buildParamsOneKeyMaybeNoPass(mContext,
                CommMessage.currentUserName, CommMessage.currentMD5Password, "account_pwd");
        // A null map stops here with a toast; no task runs and no waiting dialog is shown.
        if (params == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        } else {
            loginSyncTask = new SdkAsyncTask<String>() {
                @Override
                protected String doInBackground() {
                    String result = HttpReq.commonRequest(params, "api/login.php");
                    return result;
                }

                @Override
                protected void onCancelled() {
                }

                @Override
                protected void onPostExecute(String result) {
                    // Cancelled first so every exit below, including the silent returns, removes
                    // the waiting dialog.
                    activityMgr.cancelWaitingDialog();
                    if (result == null) {
                        result = "";
                    }
                    // A null or empty body counts as a network error and only shows the network
                    // toast.
                    if (result == null || "".equals(result)) {
                        Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        Log.e("realviewstartrst", "realviewstartrst");
                        JSONObject obj = new JSONObject(result);
                        // getInt throws JSONException when code is missing or not a number; the
                        // catch below prints it and the user sees nothing.
                        int code = obj.getInt("code");
                        String message = "";
                        // optString gives "" when data is absent, so a code 0 reply without data
                        // returns quietly and leaves this view open.
                        String datas = obj.optString("data");
                        if (code == 0) {
                            // 登陆成功
                            if (datas.equals("")) {
                                return;
                            } else {
                                JSONObject dataObj = new JSONObject(datas);
                                String uid = dataObj.optString("uid");
                                String tk = dataObj.optString("ticket");
                                String at = dataObj.optString("time");
                                LqLoginResult loginSuccInfo = new LqLoginResult(uid, username, tk, at, "0", "");
                                // Only a LoginViewDialog manager gets the success notice; any
                                // other manager is just finished.
                                if (activityMgr instanceof LoginViewDialog) {
                                    LoginViewDialog.staticnotifyLoginSuccess(loginSuccInfo, mContext);
                                }
                                activityMgr.finishDialogOrActivity();
                            }
                        } else {
                            // A non-zero code logs the SDK out and closes the dialog or activity
                            // before showing the server's message.
                            LqSdkManager.getInstance().logout(mContext);
                            activityMgr.finishDialogOrActivity();
                            message = obj.optString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Activity getOwnerActivity() {
                    return ownerActivity;
                }
            };
            loginSyncTask.execute();
            // Shown after execute; the task's onPostExecute is the one place that cancels it.
            activityMgr.showWaitingDialog();
        }
    }


    /**
     * Login used by backPage with the current account; unlike startLogin it builds the request
     * from its own arguments and, after success, may show extra popups.
     */
    private void startLoginOneKey(final String name, final String pass) {
        final Map params = BelnoVoBaseInfo.getInstance().buildParamsOneKeyMaybeNoPass(mContext, name, pass, "account_pwd");
        Log.e("realmustparams", "realmustparams");

        if (params == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
            return;
        } else {
            loginSyncTask = new SdkAsyncTask<String>() {
                @Override
                protected String doInBackground() {
                    String result = HttpReq.commonRequest(params, "api/login.php");
                    return result;
                }

                @Override
                protected void onCancelled() {
                }

                @Override
                protected void onPostExecute(String result) {
                    activityMgr.cancelWaitingDialog();
                    if (result == null) {
                        result = "";
                    }
                    if (result == null || "".equals(result)) {
                        Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        Log.e("realviewmustrst", "realviewmustrst");
                        JSONObject obj = new JSONObject(result);
                        int code = obj.getInt("code");
                        String datas = obj.optString("data");
                        String message = "";
                        if (code == 0) {
                            if (datas == null || datas.equals("")) {
                                return;
                            } else {
                                JSONObject dataObj = new JSONObject(datas);
                                String uid = dataObj.optString("uid");
                                String tk = dataObj.optString("ticket");
                                String at = dataObj.optString("time");

                                LqLoginResult loginSuccInfo = new LqLoginResult(uid, name, tk, at, "0", "");

                                if (activityMgr instanceof LoginViewDialog) {
                                    LoginViewDialog.staticnotifyLoginSuccess(loginSuccInfo, mContext);
                                }
                                activityMgr.finishDialogOrActivity();
                                // Runs after finishing the dialog; optString passes "" when
                                // show_command_url is absent.
                                CommMessage.showPwdRedDialog(dataObj.optString("show_command_url"));
                                // The notice is skipped while the current time is below the time
                                // stored for this user or when popup_notice is 0; with a stored
                                // value of 1000 and a current value of 900, nothing is shown.
                                long lastCurrTime = AccountHelper.ReadAccountNoticeData(mContext, CommMessage.currentUserName);
                                if (TimeUtil.GetCurrentTime() < lastCurrTime || CommMessage.popup_notice == 0) {
                                    return;
                                } else {
                                    new DynamicNotice(ownerActivity).show();
                                }
                            }
                        } else {
                            // Unlike startLogin, a failed code here only shows the message;
                            // getString throws when message is missing, which the catch swallows
                            // without a toast.
                            message = obj.getString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Activity getOwnerActivity() {
                    return ownerActivity;
                }
            };
            loginSyncTask.execute();
            activityMgr.showWaitingDialog();
        }
    }

    /**
     * Sends the real-name data for real; reached after a pre-check with code 0, either directly or
     * from the confirmation dialog, and on success runs doWhenPassRequest.
     */
    public void commitPeopleMessae(final String userName, final String userpwd, final String PeopleNmae, final String PeopleIden, final String realType) {
        // The pre-check is spent on the name and ID it checked: a later tap checks again.
        isFirstCommit = true;
        // The map carries name, ID number, account credentials and realType; null stands for
        // unusable input and stops before any request.
        final Map regMap = BelnoVoBaseInfo.getInstance().getRealRequestMap(mContext, PeopleNmae, PeopleIden, userName, userpwd, realType);

        if (regMap == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
            return;
        }
        RealSyncTask = new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                String result = HttpReq.commonRequest(regMap, "api/authenticate.php");
                return result;
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            protected void onPostExecute(String result) {
                activityMgr.cancelWaitingDialog();
                if (result == null) {
                    result = "";
                }
                if (result == null || result.equals("")) {
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    Log.e("realmustcommitrst", "realmustcommitrst:" + result);
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, TipMessUtil.nine_success, Toast.LENGTH_SHORT).show();
                        // The cert is stored before doWhenPassRequest because the callback path
                        // reads it back through CommMessage.getCmCert.
                        CommMessage.SetHaverReal(false);
                        CommMessage.setCmCert(obj.optString("cm"));
                        doWhenPassRequest();
                    } else {
                        String message = "";
                        message = obj.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.d("BindPhone", "registed phone returns error msg");
                    e.printStackTrace();
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }
        };
        // The field keeps this task; the pre-check in checkoutRealSign uses a local task of the
        // same name and leaves the field untouched.
        RealSyncTask.execute();
        activityMgr.showWaitingDialog();
    }

    /**
     * Pre-check on the same endpoint with a map from checkouRealParams; code 0 leads to
     * commitPeopleMessae, at once or after the user confirms, and any other code only shows the
     * server message.
     */
    public void checkoutRealSign(final String userName, final String userpwd, final String PeopleNmae, final String PeopleIden, final String realType) {
        final Map regMap = BelnoVoBaseInfo.getInstance().checkouRealParams(mContext, PeopleNmae, PeopleIden, userName, userpwd, realType);
        if (regMap == null) {
            Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
            return;
        }
        SdkAsyncTask<String> RealSyncTask = new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                String result = HttpReq.commonRequest(regMap, "api/authenticate.php");
                return result;
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            protected void onPostExecute(String result) {
                activityMgr.cancelWaitingDialog();
                if (result == null) {
                    result = "";
                }
                if (result == null || result.equals("")) {
                    Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;
                }
                try {

                    Log.e("realmustrst", "realmustrst" + result);
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        String data = obj.optString("data");
                        // Set before branching, so while the dialog waits for an answer a confirm
                        // tap that passes the gate submits directly without another pre-check.
                        isFirstCommit = false;
                        // "2" asks the user to confirm before the data is submitted
                        if (data.equals("2")) {
                            Log.e("cmcert2", "cmcert2");
                            final TeenagerConfirmDialog.Builder builder = new TeenagerConfirmDialog.Builder(ownerActivity);
                            builder.setNegativeButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Declining restores the pre-check state, so the next tap
                                    // checks the data again.
                                    isFirstCommit = true;
                                }
                            });
                            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    commitPeopleMessae(userName, userpwd, PeopleNmae, PeopleIden, realType);
                                }
                            });
                            // The dialog is built here but shown through runOnUiThread on the
                            // owner activity.
                            ownerActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    builder.create().show();
                                }
                            });

                        } else {
                            Log.e("cmcert!=2", "cmcert!=2");
                            // Any data other than "2", including "" when data is absent, submits
                            // without asking.
                            commitPeopleMessae(userName, userpwd, PeopleNmae, PeopleIden, realType);
                        }
                    } else {
                        String message = "";
                        message = obj.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.d("BindPhone", "registed phone returns error msg");
                    e.printStackTrace();
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }
        };
        RealSyncTask.execute();
        activityMgr.showWaitingDialog();
    }


    /**
     * Entry point for the confirm button: validates the fields, works out realType and
     * credentials, checks the network, then pre-checks or submits depending on isFirstCommit.
     */
    public void startRealRequest() {
        try {
            String PeopleNmae = this.EDusername.getText().toString().trim();
            String PeopleIden = this.EDpeople.getText().toString().trim();
            String userpwd = "";
            String userName = "";
            // A set callback overrides whatever realType CommMessage holds.
            String realType = CommMessage.getRealType();
            if (callback != null) {
                realType = "gameReal";
            }
            boolean isUserNamePass = Checker.checkPUsername(PeopleNmae);
            boolean isPeopleSignPass = Checker.checkPPeopleSign(PeopleIden);

            // The name is checked first, so with both fields invalid only the name toast appears.
            if (!isUserNamePass) {
                Toast.makeText(mContext, TipMessUtil.nine_namenil, Toast.LENGTH_LONG).show();
                return;
            } else if (!isPeopleSignPass) {
                Toast.makeText(mContext, TipMessUtil.nine_numbernil, Toast.LENGTH_LONG).show();
                return;
            }
            // For login and register the credentials come from the stored login map; a null map
            // leaves them empty for the fallback below.
            if (realType.equals("login") || realType.equals("register")) {
                Map<String, String> loginMap = BelnoVoBaseInfo.getInstance().GetLoginAuMess();
                if (loginMap != null) {
                    userName = loginMap.get("plat_user_name");
                    userpwd = loginMap.get("password");
                    Log.e("realusernameMessReal", "realusernameMessReal" + userName);
                }
            } else if (realType.equals("gameReal")) {
                Log.e("realusernamegameReal", "realusernamegameReal" + userName);
                userpwd = "";
                userName = "";
                realType = "register";
            }
            Log.e("realusername", "realusername" + userName);
            // No request is built without a connection; the user gets the same toast as for an
            // empty reply.
            boolean isRequest = NetworkUtil.isNetworkConnected(mContext);
            if (!isRequest) {
                Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                return;
            } else {
                // Any empty or null name, from a missing map or the gameReal branch, falls back to
                // the current account.
                if (userName == null || userName.isEmpty()) {
                    userName = CommMessage.currentUserName;
                    userpwd = CommMessage.currentMD5Password;
                }
                // A submit goes through checkoutRealSign as a pre-check. isFirstCommit turns false
                // after that check returns code 0, and true again once the data is sent or the
                // user dismisses the confirmation dialog, so each tap is checked.
                if (isFirstCommit) {
                    Log.e("realcertfirst", "realcertfirst");
                    checkoutRealSign(userName, userpwd, PeopleNmae, PeopleIden, realType);
                } else {
                    Log.e("realcertfirstno", "realcertfirstno");
                    commitPeopleMessae(userName, userpwd, PeopleNmae, PeopleIden, realType);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null realType from CommMessage failing at equals, ends the
            // tap with only a stack trace.
            e.printStackTrace();
        }
    }


    /**
     * Success step after a submit: with a callback it reports code 13 and the cert, otherwise it
     * logs in again only when a stored login map exists; with neither, the view simply stays after
     * the success toast.
     */
    private void doWhenPassRequest() {
        Map<String, String> loginMap;
        if (callback != null) {
            String cmCert = CommMessage.getCmCert();
            callback.callback(13, cmCert, null);
        } else {
            loginMap = BelnoVoBaseInfo.getInstance().GetLoginAuMess();
            if (loginMap != null) {
                String currentUserName = CommMessage.currentUserName;
                String currentMD5Password = CommMessage.currentMD5Password;
                // The stored login map is cleared before the new login starts, so a later
                // startRealRequest in login or register mode falls back to the current account.
                BelnoVoBaseInfo.getInstance().clearLogMap();
                startLogin(currentUserName, currentMD5Password);
            }
        }
    }


    /**
     * A no-argument Handler works on the looper of the thread that creates this view, so the Timer
     * thread can reach the toast through SendMessage.
     */
    final Handler newhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only what 100, the value SendMessage sets, shows a toast; other messages are
            // ignored.
            if (100 == message.what) {
                String resultString = (String) message.obj;
                Toast.makeText(mContext, resultString, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Leaves the form: with pass allowed it logs in again (unless currentAuthenticate is 1, which
     * only shows a toast and keeps the form), otherwise it resets the login state and returns to
     * MainNewView.
     */
    private void backPage() {
        if (isBindPhoneHide) {
            CommMessage.SetHaverReal(false);
            // currentAuthenticate 1 keeps the user here: a toast and return, with no timer and no
            // login.
            if (CommMessage.currentAuthenticate == 1) {
                Toast toast = Toast.makeText(mContext, TipMessUtil.nine_cancle, Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            if (CommMessage.GetAntiAddiction() == 1) {
                final int popTimes = CommMessage.GetPopWindowTimes();
                if (popTimes > 0) {
                    // Minutes to milliseconds for the timer period: popTimes 5 gives 5 * 1000 * 60
                    // = 300000 ms, a reminder every five minutes.
                    final int times = popTimes * 1000 * 60;
                    try {
                        Timer timer = new Timer();
                        // Delay 0, so the first reminder is sent at once and then repeats every
                        // period.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // When no login is recorded, the timer is cancelled and stops
                                // repeating after this run.
                                if (!CommMessage.havedlogin) {
                                    timer.cancel();
                                }
                                String TemString = TipMessUtil.eleven_anti_addiction;
                                SendMessage(TemString);
                            }
                        }, 0, times);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The stored login map is cleared before logging in again with the current account.
            BelnoVoBaseInfo.getInstance().clearLogMap();
            startLoginOneKey(CommMessage.currentUserName, CommMessage.currentMD5Password);
            Log.e("realuser", "realuser" + CommMessage.currentUserName);
        } else {
            Log.e("clickcancle_new_real_cc", "clickcancle_new_real_cc");
            // Clears auto-login, login state, stored credentials and polling before swapping this
            // view for a fresh MainNewView.
            CommMessage.canAutoLogin = false;
            CommMessage.havedlogin = false;
            CommMessage.currentUserName = "";
            CommMessage.currentPassword = "";
            CommMessage.is_polling = 0;
            activityMgr.NewpopViewFromStack();
            activityMgr.pushViewToStack(new MainNewView(ownerActivity, activityMgr));
            Toast toast = Toast.makeText(mContext, TipMessUtil.nine_cancle, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Posts a what 100 message to newhandler so the toast is shown on the handler's thread,
     * whatever thread calls this.
     */
    public void SendMessage(String content) {
        Message message = new Message();
        message.what = 100;
        message.obj = content;
        newhandler.sendMessage(message);
    }
}
