/*
 * Shows a registration screen where the user enters a phone number, an SMS code and a password,
 * registers, and then signs straight in with the same phone and password. The constructor binds
 * views, routes every registered click to the single onClick dispatcher, skins icons from static
 * CommMessage state and creates the Handler that drives the get-code countdown. getPhoneCode,
 * doRegister and startLogin each validate input, build a parameter map through BelnoVoBaseInfo,
 * post it with HttpReq on an SdkAsyncTask and parse the JSON reply when the task completes.
 * Switching to another login or reset page pops this view and pushes a fresh MainNewView, after
 * setting the static MainNewView.showPageType. CommMessage is shared state: this page reads
 * agreement defaults, the login-method list and downloaded skin images from it, and writes user
 * data into it after a successful login.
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
import cn.belnovo.sdk.utils.DeviceInfoManager;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.LoginDialogUtils;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TimeUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import com.bytedance.applog.GameReportHelper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  手机号 + 验证码 + 密码注册页
 */
public class PhonePwdCodeRegister extends BaseView {

	private String TAG = PhonePwdCodeRegister.class.getSimpleName();
	private EditText mEtPhone;
	private EditText mEtCode;
	private TextView mTvGetCode;
	private EditText mEtPwd;

	private ImageView mIvCheckbox;
	/**
	 * Whether the agreement checkbox counts as ticked. The constructor sets it from
	 * CommMessage.pactStatus (0 gives false, 1 gives true); any other value keeps this default of
	 * true. doRegister refuses to proceed while it is false.
	 */
	private boolean isAgree = true;
	private TextView mTvUser;

	private LinearLayout llRegister;

	private ImageView ivClose;
	private ImageView ivNoPhone;
	private ImageView ivOther;
	private ImageView ivForgetPwd;
	private LinearLayout llPhone;
	private LinearLayout llPwd;
	private LinearLayout llCode;
	private View viewLine;

	private ImageView ivOnKey;
	private ImageView ivLeft;
	private ImageView ivCenter;
	private ImageView ivRight;
	private FrameLayout flUser;

	private IActivityManager mActivityMgr;
	private Activity mOwnerActivity;
	private ImageView mBtRegister;
	private Context mContext;
	/**
	 * Asset page for the user agreement. onClick opens it only when FileStoreManager reports that
	 * the asset exists, and otherwise opens a remote page with an empty title.
	 */
	private String belnovoProtocolFile = "file:///android_asset/register_protocol.html";
	/**
	 * Receives countdown ticks from the timer. Message.what above zero is a number of seconds to
	 * show; zero or below restores the button and stops the timer.
	 */
	private Handler handler;
	/**
	 * Holds one countdown per successful code request. A new request cancels the previous timer
	 * before replacing it, so only one countdown posts ticks at a time.
	 */
	private Timer timer;
	private LayoutInflater inflater;
	/**
	 * Last accepted click time, shared by the get-code and register buttons. A click on either is
	 * ignored within 1200 ms of an accepted click on either one. Example: get-code accepted at
	 * t=0, register clicked at t=1000 gives 1000 > 1200 false, so the register click is dropped.
	 */
	private long currClickTime;
	private DBHelper dbHelper;

	private String _phone_code = "phone_code";
	private String _account_pwd = "account_pwd";
	private String _phone_number = "phone_number";
	private String _phone_quick_login = "phone_quick_login";

	public PhonePwdCodeRegister(Context context, int layoutResID) {
		super(context, layoutResID);
	}


	/**
	 * Resources and views come from the owner activity's base context. initView must run before
	 * initListener and getBackImage because both use the fields it fills. The handler is created
	 * before any click can start a countdown.
	 */
	public PhonePwdCodeRegister(Activity mOwnerActivity, IActivityManager mActivityMgr) {
		super(mOwnerActivity.getBaseContext(), ResUtil.getLayoutId(mOwnerActivity.getBaseContext(), "belnovo_v2_phone_code_register"));
		this.mContext = mOwnerActivity.getBaseContext();
		this.mActivityMgr = mActivityMgr;
		this.mOwnerActivity = mOwnerActivity;
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(mContext);
		initView();
		initListener();
		getBackImage();
		// A Handler built without a Looper argument binds to the looper of the constructing
		// thread. The countdown therefore updates mTvGetCode on that thread, even though TimerTask
		// runs on the Timer's own thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// %02d pads the count: what=55 shows "55秒" and what=5 shows "05秒". what=0 shows
				// "重新获取", re-enables the button and cancels the timer.
				if (msg.what > 0) {
					mTvGetCode.setText(String.format("%02d秒", msg.what));
				} else {
					mTvGetCode.setText("重新获取");
					mTvGetCode.setEnabled(true);
					timer.cancel();
				}
			}
		};

		// Hiding the agreement row does not change isAgree; the pactStatus block below still
		// decides its starting value.
		if (!CommMessage.sShowPact) {
			flUser.setVisibility(View.GONE);
		}
		// Downloaded skin images are used when CommMessage.isDownSuccess is true, and bundled
		// drawables otherwise. The same rule applies to every icon swap in this class.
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
	}

	/**
	 * Views are looked up by resource name through ResUtil at runtime rather than through
	 * generated id constants. Each name must therefore exist in the belnovo_v2_phone_code_register
	 * layout.
	 */
	private void initView() {
		mEtPhone = findViewById(ResUtil.getId(mContext, "et_phone_code_register"));
		mEtPwd = findViewById(ResUtil.getId(mContext, "et_code_pwd_register"));
		mEtCode = findViewById(ResUtil.getId(mContext, "et_code"));
		flUser = findViewById(ResUtil.getId(mContext, "fl_user_agree_checkbox"));
		mTvGetCode = findViewById(ResUtil.getId(mContext, "tv_get_code"));
		mTvUser = findViewById(ResUtil.getId(mContext, "tv_user_agree"));
		mBtRegister = findViewById(ResUtil.getId(mContext, "bt_phone_code_success_register"));

		mIvCheckbox = findViewById(ResUtil.getId(mContext, "iv_user_agree_checkbox"));
		llRegister = findViewById(ResUtil.getId(mContext, "ll_register"));
		ivClose = findViewById(ResUtil.getId(mContext, "ivClose"));
		ivNoPhone = findViewById(ResUtil.getId(mContext, "iv_no_phone"));
		ivOther = findViewById(ResUtil.getId(mContext, "iv_other"));
		ivForgetPwd = findViewById(ResUtil.getId(mContext, "iv_no_pwd"));

		ivOnKey = findViewById(ResUtil.getId(mContext, "iv_on_key"));
		ivLeft = findViewById(ResUtil.getId(mContext, "iv_left"));
		ivCenter = findViewById(ResUtil.getId(mContext, "iv_center"));
		ivRight = findViewById(ResUtil.getId(mContext, "iv_right"));

		llPhone = findViewById(ResUtil.getId(mContext, "ll_phone"));
		llCode = findViewById(ResUtil.getId(mContext, "ll_code"));
		llPwd = findViewById(ResUtil.getId(mContext, "ll_pwd"));
		viewLine = findViewById(ResUtil.getId(mContext, "view_line"));

		// The llRegister group is hidden on this page from the start.
		llRegister.setVisibility(View.GONE);
	}

	/**
	 * Every view registered here is handled in onClick by comparing its id against the same
	 * ResUtil name lookups.
	 */
	private void initListener() {
		mTvGetCode.setOnClickListener(this);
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
		// Each branch resolves its resource id by name on every click. Only the first branch whose
		// id matches runs.
		int id = v.getId();
		if (id == ResUtil.getId(mContext, "tv_get_code")) {
			// Debounce: the code request goes out only if more than 1200 ms have passed since the
			// last accepted click on this button or the register button.
			if (System.currentTimeMillis() - currClickTime > 1200) {
				currClickTime = System.currentTimeMillis();
				getPhoneCode();
			}
		} else if (id == ResUtil.getId(mContext, "bt_phone_code_success_register")) {
			// If the agreement is unticked and CommMessage.pactType is 1, the box is ticked
			// automatically and registration continues. For any other pactType the user gets a
			// toast and nothing is sent.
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
			// Uses the same debounce timestamp as the get-code branch.
			if (System.currentTimeMillis() - currClickTime > 1200) {
				currClickTime = System.currentTimeMillis();
				doRegister();
			}
		} else if (id == ResUtil.getId(mContext, "iv_user_agree_checkbox")) {
			// The icon is swapped to match the new state first; isAgree is flipped only after the
			// swap.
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
		} else if (id == ResUtil.getId(mContext, "tv_user_agree")) {
			if (FileStoreManager.getInstance().assertsFileIsExists(mContext, belnovoProtocolFile)) {
				ProtocolView.start(mContext, belnovoProtocolFile, "用户协议");
			} else {
				ProtocolView.start(mContext, "https://sdk.gamesdk.example/api/protocol/protocol.html", "");
			}
		} else if (id == ResUtil.getId(mContext, "iv_no_pwd")) {
			// Replaces this page with a MainNewView that has showPageType set to ResetPwd, in the
			// same pop-then-push order that jumpLoginPage uses.
			MainNewView.showPageType = "ResetPwd";
			mActivityMgr.NewpopViewFromStack();
			mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
		} else if (id == ResUtil.getId(mContext, "iv_on_key")) {
			// The four bottom icons map to slots 0 to 3 of CommMessage.loginList. The page name
			// passed with each slot is used only when that list is empty.
			jumpLoginPage(0, "OnKeyLogin");
		} else if (id == ResUtil.getId(mContext, "iv_left")) {
			jumpLoginPage(1, "AccountPwdLogin");
		} else if (id == ResUtil.getId(mContext, "iv_center")) {
			jumpLoginPage(2, "PhonePwdLogin");
		} else if (id == ResUtil.getId(mContext, "iv_right")) {
			jumpLoginPage(3, "PhoneCodeLogin");
		} else if (id == ResUtil.getId(mContext, "ivClose")) {
			MainNewView.showPageType = "PhonePwdLogin";
			mActivityMgr.NewpopViewFromStack();
			mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
		}
	}

	/**
	 * Chooses the target page from the login type at loginList[index], if that slot exists.
	 * Example: loginList ["account_pwd","phone_code"] with index 1 reads "phone_code", giving type
	 * 0 and "PhoneCodeLogin". If the list is non-empty but too short, or the string is unknown
	 * (type stays -1), showPageType keeps its previous value. The page is replaced in every case.
	 */
	private void jumpLoginPage(int index, String showPageType) {
		if (CommMessage.loginList.size() > index) {
			String loginType = CommMessage.loginList.get(index);
			int type = -1;
			switch (loginType) {
				case "phone_code":
					type = 0;
					break;
				case "account_pwd":
					type = 1;
					break;
				case "phone_number":
					type = 2;
					break;
				case "phone_quick_login":
					type = 3;
					break;
			}
			switch (type) {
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
			MainNewView.showPageType = showPageType;
		}
		mActivityMgr.NewpopViewFromStack();
		mActivityMgr.pushViewToStack(new MainNewView(mOwnerActivity, mActivityMgr));
	}

	/**
	 * 手机号密码登陆
	 */
	public void startLogin() {
		// Reads the phone and password fields again rather than taking values from doRegister.
		// After a successful registration they hold the same trimmed text.
		final String uname = mEtPhone.getText().toString().trim();
		final String upass = mEtPwd.getText().toString().trim();
		/**
		 * 手机号和密码合法性
		 */
		String check_res = Checker.checkPhoneNumber(uname, mContext);
		// Any result other than Checker.IS_OK, such as an empty or malformed number, shows the
		// same toast.
		if (!check_res.equals(Checker.IS_OK)) { //手机号为空/手机号格式不对
			Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT).show();
			return;
		}
		// toString().trim() never returns null, so in practice only the empty check applies.
		if (upass == null || upass.equals("")) {
			Toast.makeText(mContext, TipMessUtil.one_passnil, Toast.LENGTH_LONG).show();
			return;
		}
		if (!NetworkUtil.isNetworkConnected(getContext())) {
			Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}
		/**
		 * 后台传递参数
		 */
		final Map<String, String> params = BelnoVoBaseInfo.getInstance().PhoneAccountLogin(getContext(), uname, Md5.md5Digest(upass), "account_pwd");
		// The password goes to BelnoVoBaseInfo as Md5.md5Digest of the trimmed text, with login
		// type "account_pwd". A null map ends the attempt with a toast.
		if (params == null) {
			Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}
		// The static LoginDialogUtils.username is set before the loading dialog is constructed.
		LoginDialogUtils.username = uname;
		final LoginDialogUtils startLoading = new LoginDialogUtils(mOwnerActivity, ResUtil.getStyleId(mContext, "CustomDialog"));
		final Handler handler = new Handler();
		// Closes the loading dialog after 3000 ms whether or not the request has finished.
		// onPostExecute also closes it if it is still open.
		handler.postDelayed(new Runnable() {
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
		SdkAsyncTask sdkTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				String result = HttpReq.commonRequest(params, "api/login.php");
				return result;
			}


			@Override
			protected void onCancelled() {

			}

			@Override
			protected void onPostExecute(String returnMessage) {
				// Pairs with the showWaitingDialog call made right after execute() below.
				mActivityMgr.cancelWaitingDialog();
				// A null response is mapped to "" so one check covers both the null and the empty
				// case.
				returnMessage = returnMessage == null ? "" : returnMessage;
				if ("".equals(returnMessage)) {
					Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(returnMessage);
					// A missing or non-integer "code" throws JSONException. That exception is only
					// printed, so the user sees no message.
					int code = jsonObject.getInt("code");
					String data = jsonObject.optString("data");
					if (startLoading != null && startLoading.isShowing()) {
						startLoading.dismiss();
					}
					// A non-zero code turns auto-login off and shows the server's message text.
					if (code != 0) { //msg返回的是错误信息
						CommMessage.isAutoLogin = false;
						String msg_error = jsonObject.getString("message");
						Toast.makeText(mContext, msg_error, Toast.LENGTH_LONG).show();
					} else { //msg返回的是用户数据
						// Code 0 turns auto-login on and sets the default page type. An empty data
						// field returns here without notifying the login.
						CommMessage.isAutoLogin = true;
						MainNewView.showPageType = "PhonePwdLogin";
						if (data == null || data.equals("")) {
							return;
						}
						JSONObject userData = new JSONObject(data);
						final String uid = userData.optString("uid");
						String ticket = userData.optString("ticket");
						String time = userData.optString("time");
						int need_bind = userData.optInt("need_bind");
						int authenticate = userData.optInt("authenticate_v2");
						String accountPwdToken = userData.optString("token");
						// Saves the login method, the returned token and the login time in whole
						// seconds (milliseconds / 1000).
						FileStoreManager.getInstance().putString(mContext, "login", "PhonePwdLogin");
						FileStoreManager.getInstance().putString(mContext, "phonePwdToken", accountPwdToken);
						FileStoreManager.getInstance().putLong(mContext, "phoneLoginTime", System.currentTimeMillis() / 1000);

						// setCommData must run before the binding views below, because it fills
						// CommMessage.currentMD5Password from md5_pwd and that value is passed to
						// BindPhoneMustView.
						saveAccountInfo(uname, upass, uid);
						setCommData(userData);

						// need_bind goes into the result as a string; for example 0 becomes "0".
						// The fifth argument is empty.
						final LqLoginResult result = new LqLoginResult(uid, uname, ticket, time, "", need_bind + "");
						String show_command_url = userData.optString("show_command_url");
						CommMessage.showPwdRedDialog(show_command_url);

						// need_bind 1 pushes a BindPhoneMustView with true and 2 pushes one with
						// false. 0 moves on to authenticate_v2, where 1 gives RealViewMust(false),
						// 2 gives RealViewMust(true) and 0 reports success and closes. Any other
						// value leaves the page as it is.
						if (need_bind == 1) { //need_bind = 1 必填手机号
							mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, true, result, CommMessage.currentMD5Password));
						} else if (need_bind == 2) {
							mActivityMgr.pushViewToStack(new BindPhoneMustView(mOwnerActivity, mActivityMgr, false, result, CommMessage.currentMD5Password));
						} else if (need_bind == 0) { //need_bind = 0 跳实名认证
							if (authenticate == 1) {
								mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, false));
							} else if (authenticate == 2) {
								mActivityMgr.pushViewToStack(new RealViewMust(mOwnerActivity, mActivityMgr, true));
							} else if (authenticate == 0) {
								mActivityMgr.notifyLoginSuccess(result);
								mActivityMgr.finishDialogOrActivity();
								// The notice is keyed by CommMessage.currentUserName, which
								// setCommData took from plat_user_name, not by the phone number.
								// It is skipped while the current time is before the stored notice
								// time, or when popup_notice is 0.
								long noticeTime = AccountHelper.ReadAccountNoticeData(mContext, CommMessage.currentUserName);
								long currentTime = TimeUtil.GetCurrentTime();
								if (currentTime < noticeTime || CommMessage.popup_notice == 0) {
									return;
								}
								final DynamicNotice dynamicNotice = new DynamicNotice(mOwnerActivity);
								dynamicNotice.show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return PhonePwdCodeRegister.this.mOwnerActivity;
			}
		};
		sdkTask.execute();
		mActivityMgr.showWaitingDialog();
	}

	/**
	 * With storage permission, the account is recorded both in AccountHelper's local list (with
	 * the last login time) and in the DBHelper table, updated if present or inserted otherwise,
	 * with auto_login 1 and type "phone_pwd". Without permission, only two FileStoreManager keys
	 * are written.
	 */
	private void saveAccountInfo(String uname, String upass, String uid) {
		if (CommMessage.isStoragePermission()) {
			DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
			account.auto_login = 1;
			account.user_name = uname;
			account.user_password = upass;
			account.is_valid = AccountHelper.ACCOUNT_VALID;
			account.login_type = "phone_pwd";
			account.user_id = uid;
			AccountHelper.Local_Account local_account = new AccountHelper.Local_Account();
			local_account.username = uname;
			local_account.password = upass;
			local_account.login_type = "phone_pwd";
			local_account.isValid = AccountHelper.ACCOUNT_VALID;
			local_account.last_login_time = System.currentTimeMillis();
			AccountHelper.updateLocalAccounts(local_account);
			if (dbHelper.isAccountPresent(account)) {
				dbHelper.updateAccount(account);
			} else {
				dbHelper.insertNewAccount(account);
			}
		} else {
			FileStoreManager.getInstance().putString(mContext, "phone_pwd_login_user_name", uname);
			// The password is stored only after passing through SE.DO_ENCRYPT_BASE64.
			FileStoreManager.getInstance().putString(mContext, "phone_pwd_login_pwd", SE.DO_ENCRYPT_BASE64(upass));
		}
	}


	/**
	 * Copies login response fields into static CommMessage state and BelnoVoBaseInfo. Absent keys
	 * become 0 or "" through the opt getters. currentPassword comes from the field text rather
	 * than from the response.
	 */
	private void setCommData(JSONObject data) {
		CommMessage.SetPopWindowTimes(data.optInt("pop_window_times"));
		CommMessage.SetAntiAddiction(data.optInt("is_open_anti_addiction"));

		CommMessage.currentUserName = data.optString("plat_user_name");
		CommMessage.currentUserId = data.optString("uid");
		CommMessage.currentPassword = mEtPwd.getText().toString();
		CommMessage.currentMD5Password = data.optString("md5_pwd");
		CommMessage.currentAuthenticate = data.optInt("authenticate_v2");
		CommMessage.SetApuId(data.optString("auid"));
		// The authentication flag is passed as a string, for example 2 becomes "2".
		BelnoVoBaseInfo.getInstance().SetLoginAuMess(CommMessage.currentUserName, CommMessage.currentMD5Password, data.optInt("authenticate_v2") + "");
	}

	/**
	 * 获取该手机号验证码
	 */
	public void getPhoneCode() {
		// Only the phone number and network are checked here; the code and password fields play no
		// part in requesting a code. The request is tagged "phonenum_pwd".
		final String phone = mEtPhone.getText().toString().trim();
		String check_res = Checker.checkPhoneNumber(phone, mContext);
		if (!check_res.equals(Checker.IS_OK)) {
			Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtil.isNetworkConnected(getContext())) {
			Toast.makeText(getContext(), TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}
		final Map<String, String> regMap = BelnoVoBaseInfo.getInstance().V2PhoneLoginGetCode(getContext(), phone, "phonenum_pwd");
		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e("PhonePwdCodeRegister", "参数拼接=" + regMap.toString());
		SdkAsyncTask obtainPhoneCode = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.commonRequest(regMap, "api/get_code.php");
			}
			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String returnMessage) {
				// A null response is turned into "", so the empty check below also covers a
				// missing response.
				returnMessage = returnMessage == null ? "" : returnMessage;
				Log.e("PhonePwdCodeRegister", "后台返回" + returnMessage);
				if (returnMessage == null || returnMessage.equals("")) {
					Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
				} else {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(returnMessage);
						int code = jsonObject.getInt("code");
						// On code 0, data must itself be a JSON object. If it is not, the
						// JSONException is only logged and the countdown never starts.
						String data = jsonObject.optString("data").trim();
						if (code != 0) {//msg返回的是错误信息
							String msg_error = jsonObject.getString("message");
							Toast.makeText(mContext, msg_error, Toast.LENGTH_LONG).show();
						} else {
							jsonObject = new JSONObject(data);
							Log.i("belnovoPhoneRegister", "returnMessage:" + data);
							// If the server gives no message, a default toast saying the code is
							// valid for one hour is shown.
							String msg = jsonObject.optString("message");
							if (msg == null || msg.equals("")) {
								Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
							}

							/**
							 * 点击获取验证码后关闭点击事件
							 */
							mTvGetCode.setEnabled(false);
							// The button stays disabled until the handler receives a zero tick.
							// Cancelling the old timer stops a second countdown from posting into
							// the same handler.
							if (timer != null) {
								timer.cancel();
							}
							timer = new Timer();
							TimerTask task = new TimerTask() {
								// Post-decrement sends the current value and then lowers it. The
								// first tick, at delay 0, sends 55, then 54, 53 and so on once per
								// second. The tick sending 0 arrives about 55 s in, and the
								// handler then cancels the timer.
								int countdown = 55;

								@Override
								public void run() {
									Message msg = new Message();
									msg.what = countdown--;
									handler.sendMessage(msg);
								}
							};
							timer.schedule(task, 0, 1000);

						}
					} catch (JSONException e) {
						// Parse failures are only logged; the user sees no message.
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
					}
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return PhonePwdCodeRegister.this.mOwnerActivity;
			}
		};
		obtainPhoneCode.execute();
	}

	/**
	 * 接着是用户注册，拼参数到后台进行注册，填入手机号，密码，验证码
	 */
	public void doRegister() {

		/**
		 * 1.必须同意协议。
		 */
		if (!isAgree) {
			// onClick may already have set isAgree when pactType is 1. This check also covers
			// callers that reach doRegister some other way.
			Toast.makeText(getContext(), TipMessUtil.four_noragree, Toast.LENGTH_LONG).show();
			return;
		}

		// Validation runs in order: phone, then network, then an empty code, then the password
		// rule. Only the first failure is shown.
		final String password = mEtPwd.getText().toString().trim();
		final String phone = mEtPhone.getText().toString().trim();
		final String code = mEtCode.getText().toString().trim();

		/**
		 * 手机号、验证码非空校验，密码规则
		 */
		String check_res = Checker.checkPhoneNumber(phone, mContext);
		if (!check_res.equals(Checker.IS_OK)) {
			Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtil.isNetworkConnected(getContext())) {
			Toast.makeText(getContext(), TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}
		if (code.equals("")) {
			Toast.makeText(mContext, TipMessUtil.five_codenil, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Checker.checkPassword(password, mContext).equals(Checker.IS_OK)) {
			Toast.makeText(getContext(), TipMessUtil.five_passnil, Toast.LENGTH_LONG).show();
			return;
		}

		/**
		 * 后台传递参数
		 */
		final String mac = DeviceInfoManager.getInstance().getMac();
		// Includes the device MAC and tags the request "phonenum_pwd". Here the password is sent
		// as the trimmed text, unlike startLogin, which sends its Md5 digest.
		final Map<String, String> regMap = BelnoVoBaseInfo.getInstance().PhonePwdCodeRegister(getContext(), phone, password, code, mac, "phonenum_pwd");
		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		SdkAsyncTask<String> sdkAsyncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.commonRequest(regMap, "api/register.php");
			}

			@Override
			protected void onPostExecute(String returnMessage) {
				returnMessage = returnMessage == null ? "" : returnMessage;
				if ("".equals(returnMessage)) {
					Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
				} else {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(returnMessage);
						// A missing "code" throws, and the exception is only printed.
						int code = jsonObject.getInt("code");

						if (code != 0) {//msg返回的是错误信息
							String msg_error = jsonObject.getString("message");
							Toast.makeText(mContext, msg_error, Toast.LENGTH_LONG).show();
						} else { //从msg返回的是用户注册数据
							// On success, "message" is itself parsed as a JSON string. A non-JSON
							// message throws and skips the automatic login. Otherwise startLogin
							// follows, using the phone and password still in the fields.
							String message = jsonObject.optString("message");
							JSONObject json = new JSONObject(message);
							int isReportTikTok = json.optInt("is_report_tik_tok");
							Log.e("PhonePwdCodeRegister", "" + isReportTikTok);
							// The register event is reported through GameReportHelper only when
							// CommMessage.isInitData() is true and the response flag equals 1.
							if (CommMessage.isInitData() && isReportTikTok == 1) {
								GameReportHelper.onEventRegister("wechat", true);
								Log.e("=====juliang", "AccountPwdRegister   注册上报");

							}

							//注册成功后用手机号密码登录

							startLogin();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return PhonePwdCodeRegister.this.mOwnerActivity;
			}

			@Override
			protected void onCancelled() {
			}
		};
		// No waiting dialog is shown for registration; startLogin shows its own dialogs once it is
		// called.
		sdkAsyncTask.execute();
	}

	/**
	 * Skins the four bottom icons (ivOnKey, ivLeft, ivCenter, ivRight) from the first four
	 * loginList entries. Each login type string maps to one icon, and an unknown string leaves the
	 * layout's image. An empty list hides only ivLeft and returns early, which also skips the
	 * button and background skinning at the end.
	 */
	private void getBackImage() {

		if (CommMessage.loginList.size() == 0) {
			ivLeft.setVisibility(View.GONE);
			return;
		} else {
			if (CommMessage.loginList.size() > 0) {
				String loginType = CommMessage.loginList.get(0);
				int type = -1;
				switch (loginType) {
					case "phone_code":
						type = 0;
						break;
					case "account_pwd":
						type = 1;
						break;
					case "phone_number":
						type = 2;
						break;
					case "phone_quick_login":
						type = 3;
						break;
				}
				switch (type) {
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
							ImageUtils.setImageView(CommMessage.cellphone_login2, ivOnKey);
						} else {
							ivOnKey.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code2"));
						}
						break;
					case 3:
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
			// Slots beyond the list length are hidden. Example: with two entries, ivOnKey and
			// ivLeft get icons while ivCenter and ivRight become GONE.
			if (CommMessage.loginList.size() > 1) {
				String loginType = CommMessage.loginList.get(1);
				int type = -1;
				switch (loginType) {
					case "phone_code":
						type = 0;
						break;
					case "account_pwd":
						type = 1;
						break;
					case "phone_number":
						type = 2;
						break;
					case "phone_quick_login":
						type = 3;
						break;
				}
				switch (type) {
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
							ImageUtils.setImageView(CommMessage.cellphone_login2, ivLeft);
						} else {
							ivLeft.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code2"));
						}
						break;
					case 3:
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
				String loginType = CommMessage.loginList.get(2);
				int type = -1;
				switch (loginType) {
					case "phone_code":
						type = 0;
						break;
					case "account_pwd":
						type = 1;
						break;
					case "phone_number":
						type = 2;
						break;
					case "phone_quick_login":
						type = 3;
						break;
				}
				switch (type) {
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
							ImageUtils.setImageView(CommMessage.cellphone_login2, ivCenter);
						} else {
							ivCenter.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code2"));
						}
						break;
					case 3:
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
				int type = -1;
				switch (loginType) {
					case "phone_code":
						type = 0;
						break;
					case "account_pwd":
						type = 1;
						break;
					case "phone_number":
						type = 2;
						break;
					case "phone_quick_login":
						type = 3;
						break;
				}
				switch (type) {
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
							ImageUtils.setImageView(CommMessage.cellphone_login2, ivRight);
						} else {
							ivRight.setImageResource(ResUtil.getDrawableId(mContext, "v2_phone_code2"));
						}
						break;
					case 3:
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
		}
		// With downloaded skins, button images are replaced. Input-row backgrounds are decoded
		// from files in a subfolder of the app's external Pictures directory, named after
		// CommMessage.input_bg_img (line_img for the divider). Each row decodes its own bitmap.
		if (CommMessage.isDownSuccess) {
			ImageUtils.setImageView(CommMessage.complete_register_img, mBtRegister);
			ImageUtils.setImageView(CommMessage.to_register_img, ivNoPhone);
			ImageUtils.setImageView(CommMessage.forget_password_img, ivForgetPwd);
			ImageUtils.setImageView(CommMessage.other_model_img, ivOther);
			llPhone.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));
			llPwd.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));



			llCode.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.input_bg_img))));

			viewLine.setBackground(new BitmapDrawable(mOwnerActivity.getResources(), ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/" + ImageUtils.getFileName(CommMessage.line_img))));
		}

	}
}
