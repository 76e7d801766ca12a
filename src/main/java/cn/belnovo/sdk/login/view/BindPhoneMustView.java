/*
 * Shows a dialog view that binds a phone number to the logged-in account: the user requests an SMS
 * code, types it, and confirms, after which the flow goes on to real-name verification or ends
 * with a login. Clicks go through onClick to getPhoneCode, bindPhone or backPage. Each network
 * call runs HttpReq.commonRequest inside an SdkAsyncTask and reads the JSON reply in
 * onPostExecute. A Timer posts a falling count to the handler field once a second to drive the
 * resend countdown on SendMess. The static activityMgr is set in the constructor before initView
 * runs, and the callbacks use it to push the next view, show or hide the waiting dialog and finish
 * the dialog.
 */
package cn.belnovo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.baseview.BaseView;
import cn.belnovo.sdk.baseview.IActivityManager;
import cn.belnovo.sdk.common.SdkAsyncTask;
import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.login.LoginViewDialog;
import cn.belnovo.sdk.login.LqLoginResult;
import cn.belnovo.sdk.login.utils.AccountHelper;
import cn.belnovo.sdk.login.utils.Checker;
import cn.belnovo.sdk.login.utils.ContactServiceUtil;
import cn.belnovo.sdk.login.utils.DBHelper;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.login.utils.ImageUtils;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TimeUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneMustView extends BaseView {
	private TextView SendMess;
	/**
	 * Time in milliseconds of the last accepted confirm click, used by onClick to drop repeated
	 * clicks.
	 */
	private long currClickTime;
	private Activity ownerActivity;
	private EditText bind_code_input;
	private EditText bind_phone_input;
	private TextView belnovo_webus;
	private Button passBtn;
	/**
	 * Static, so each new instance replaces it, and every pending callback uses the manager of the
	 * most recently built view.
	 */
	public static IActivityManager activityMgr;
	private ImageView cancleBtn;
	private RelativeLayout rlPhone;
	private RelativeLayout rlCode;

	private TextView confirmBtn;
	Context  mContext;
	private String username;
	/**
	 * Filled from the code input on each confirm click and sent as the code argument of the bind
	 * parameters.
	 */
	String ucode = "";
	SdkAsyncTask<String> bindPhoneAsyncTask = null;
	private  boolean isMustBind;          //标识是否必须绑定
	LqLoginResult loginResultSucc;        //在账号号登录成功后（电话号还没有绑定）将login反回数据带进来
	private String mPass;
	LayoutInflater inflater;
	/**
	 * Filled by initAccount and, like db_valid_accts, only used there to pick username.
	 */
	ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
	DBHelper dbHelper;
	private SdkAsyncTask<String> loginSyncTask = null;         // 和服务器交互

	private  ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
	/**
	 * Resend countdown timer; before a new one is created the old one is cancelled, so two
	 * countdowns never post at once.
	 */
	Timer timer;
	Handler handler;
	private ImageView ivDrawable;
	/**
	 * Lets code on a Timer thread show a toast: the text travels in a Message with what 100 and is
	 * shown by newhandler.
	 */
	public void SendMessage(String tipString) { //通过handler弹出提示
		Message message = new Message();
		message.what = 100;
		message.obj = tipString;
		newhandler.sendMessage(message);
	}
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread running the
	 * constructor; messages other than 100 are ignored.
	 */
	private Handler newhandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 100){
				String tipString = (String) msg.obj;
				Toast.makeText(mContext, tipString, Toast.LENGTH_LONG).show();
			}
		};
	};
	/**
	 * Builds the view from the layout belnovo_bindphone_must, wires the controls and picks a
	 * username; pass is kept in mPass, and loginResultSucc is read later by backPage.
	 */
	public BindPhoneMustView(Activity activity,IActivityManager manager,boolean ismustbind,LqLoginResult loginResultSucc ,String pass) {
		// @params activityMgr 作为activity里的变量，
		// 主要功能是显示和隐藏dialog视图并通知Activity finish() 本对话框
		super(activity.getBaseContext(),
				ResUtil.getLayoutId(activity.getBaseContext(),
						"belnovo_bindphone_must"));
		if(ismustbind){
			Toast.makeText(activity.getBaseContext(), TipMessUtil.seven_in, Toast.LENGTH_LONG).show();
		}
		mContext=activity.getBaseContext();

		   this.isMustBind = ismustbind;
		   this.loginResultSucc = loginResultSucc;
		   this.mPass = pass;

		   // 验证码倒计时
		   handler = new Handler(){
				
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if (msg.what > 0) {
						SendMess.setText(String.format("请%02d秒后重试",msg.what));
					} else {
						SendMess.setText("重新获取");
						SendMess.setEnabled(true);
						timer.cancel();
					}
				};
		};

		// Must be assigned before initView, which calls activityMgr.setMessBind.
		activityMgr = manager;
		this.ownerActivity = activity;
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(this.mContext);
		// 页面加载各种东西
		this.initView();
		// A failure while loading accounts is reported and swallowed, so username keeps its
		// previous value (null on a new instance).
		try {
			this.initAccount();   // 账号数据初始化
		} catch (Exception e) {
			LqCrashHandler.getInstance().postCatchedException(
					"BindPhoneMustView.java", "BindPhoneMustView()", e);
			e.printStackTrace();
		}
		
		// The flag is cleared here and again at the start of every click.
		CommMessage.sBindAndReal = false;   
	}

	// 初始化控件
	private void initView() {
		// Looks up each control by resource name through ResUtil and registers this view as the
		// click listener for the clickable ones.
		bind_phone_input = findViewById(ResUtil.getId(mContext, "belnovo_bindmobile_mobile_main"));
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		bind_code_input = findViewById(ResUtil.getId(mContext,"belnovo_bindmobile_mess_main"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		confirmBtn = findViewById(ResUtil.getId(mContext, "belnovo_bindmobile_confirm_main"));
		confirmBtn.setOnClickListener(this);

		passBtn = findViewById(ResUtil.getId(mContext, "belnovo_bindmobile_pass_btn"));
		passBtn.setOnClickListener( this);
		
		cancleBtn = findViewById(ResUtil.getId(mContext, "belnovo_bindmobile_cancle_main"));
		cancleBtn.setOnClickListener( this);
        
		belnovo_webus = findViewById( ResUtil.getId(mContext, "belnovo_webus"));
		belnovo_webus.setOnClickListener( this);
		
		SendMess = findViewById(ResUtil.getId(mContext,"belnovo_bindmobile_send_message_main"));
		SendMess.setOnClickListener( this);
		SendMess.setClickable(true);     // 初始是可以点击的
		
		rlPhone = findViewById(ResUtil.getId(mContext,
				"belnovo_login_user_layout"));
		rlCode = findViewById(ResUtil.getId(mContext,
				"layout_inputpass"));
		// passBtn is hidden and not clickable, so on screen the skip path is reached through the
		// cancel icon.
		activityMgr.setMessBind(true);
		passBtn.setVisibility(View.INVISIBLE);
		passBtn.setClickable(false);

		ivDrawable = findViewById(ResUtil.getId(mContext, "ivDrawable"));
		// Background images are read from <external Pictures>/belnovo/ only after the download flag
		// is set. Otherwise the layout defaults stay.
		if (CommMessage.isDownSuccess){
			ImageUtils.setImageView(CommMessage.panel_bg_img1,ivDrawable);
			rlPhone.setBackground(new BitmapDrawable(ownerActivity.getResources(),ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/"+ImageUtils.getFileName(CommMessage.input_bg_img))));
			rlCode.setBackground(new BitmapDrawable(ownerActivity.getResources(),ImageUtils.getLoacalBitmap(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/belnovo/"+ImageUtils.getFileName(CommMessage.input_bg_img))));
		}
	}
	/**
	 * Prefers the first account from the database; if there is none it takes the last local
	 * account, and if both lists are empty username is left unchanged.
	 */
	private void initAccount() {

		db_valid_accts = dbHelper.getAllValidAccounts();

       //获取到的用户数据
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		
		if(db_valid_accts.size()>0){
			username = (db_valid_accts.get(0)).user_name;
		}else if(local_valid_accts.size()>0){
			username = (local_valid_accts.get(local_valid_accts.size()-1)).username;
		}

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// The ids are resolved by name on each click, so these comparisons depend on the layout
		// keeping these resource names.
		CommMessage.sBindAndReal = false;
		int id = v.getId();
		if (id == ResUtil.getId(mContext, "belnovo_bindmobile_send_message_main")) { // 获取短信验证码
			getPhoneCode();
		} else if(id == ResUtil.getId(mContext, "belnovo_bindmobile_confirm_main")){ // 确定按钮
			// The code is read before the debounce check, so a dropped click still updates ucode.
			ucode = bind_code_input.getText().toString().trim();
			// With clicks at t=0 and t=800 ms only the first calls bindPhone; a click at t=1300 ms
			// would be accepted.
			if(System.currentTimeMillis() - currClickTime > 1200){
				currClickTime = System.currentTimeMillis();
				bindPhone();
			}
		}else if(id == ResUtil.getId(mContext, "belnovo_webus")){
			// 跳转到QQ联系客服
			if(ContactServiceUtil.checkApkExist(mContext, "com.tencent.mobileqq")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+CommMessage.serviceQQ+"&version=1"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}else{
		    	Toast.makeText(mContext, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();	
			}
		
		}else if(id == ResUtil.getId(mContext, "belnovo_bindmobile_cancle_main") || id == ResUtil.getId(mContext, "belnovo_bindmobile_pass_btn") ){
			backPage();
		}
	
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.postInvalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	// 开始执行登录功能
	private void startLogin(String username , String ps){
		
		// Logs in through api/login.php with the given name and MD5 password; on code 0 with
		// non-empty data it builds an LqLoginResult from uid, ticket and time and passes it to
		// LoginViewDialog.staticnotifyLoginSuccess, taking the user name from
		// CommMessage.currentUserName and not from the argument.
		Map<String, String> params = BelnoVoBaseInfo.getInstance()
				.buildParamsOneKeyMaybeNoPass(mContext, username, ps,"account_pwd");
		if (params == null) { // 假如参数获取不对
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}
		loginSyncTask = new SdkAsyncTask<String>() {

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}

			@Override
			protected String doInBackground() {
				return HttpReq.commonRequest(params, "api/login.php");
			}

			@Override
			protected void onPostExecute(String result) {
				activityMgr.cancelWaitingDialog();
				// Null is turned into an empty string so both cases show the no-connection toast.
				if (result == null) {
					result = "";
				}
				if (result == null || "".equals(result)) {
					Toast.makeText(mContext, "当前网络无连接", Toast.LENGTH_LONG).show();

					return;
				} else {
					try {
						JSONObject jobj = new JSONObject(result);
						int ec = jobj.getInt("code");
						String data = jobj.optString("data");
						// 登录失败时提示返回内容
						if (ec != 0) {
							Toast.makeText(mContext, data, Toast.LENGTH_LONG).show();
							return;
						}

						// A success code with empty data shows the top-level message instead of
						// parsing data.
						if (data.equals("")) {
							String message = jobj.getString("message");
							Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
							return;
						}
						JSONObject dataJson = new JSONObject(data);  
						final String Uid, ticket, time, content;
						Uid = dataJson.optString("uid");             // 用户唯一标识uid
						ticket = dataJson.optString("ticket");       // 用户登陆凭证ticket
						time = dataJson.optString("time");
						content = "";
						LqLoginResult loginResult = new LqLoginResult(Uid,CommMessage.currentUserName,ticket, time, "0", content);
						
						LoginViewDialog.staticnotifyLoginSuccess(loginResult,mContext);
				
					} catch (JSONException e) {
						LqCrashHandler.getInstance().postCatchedException(
								"BindPhoneMustView.java", "startLogin()", e);
						e.printStackTrace();
					}

				}
			}

			@Override
			protected void onCancelled() {
			}

		};
		loginSyncTask.execute();
		// Shown after execute; every onPostExecute path closes it first.
		activityMgr.showWaitingDialog();
	
	
	}
	public void getPhoneCode() {
		// Checks the number and the network, then asks api/get_code.php for an SMS code of type
		// bind_account; no waiting dialog is shown for this request.
		final String phoneNumber = bind_phone_input.getText().toString();
		if (!Checker.checkPhoneNumber(phoneNumber,mContext).equals(Checker.IS_OK)) {
			Toast.makeText(mContext, TipMessUtil.five_mobilenil, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtil.isNetworkConnected(getContext())) {
			Toast.makeText(getContext(), TipMessUtil.ten_networkerr,
					Toast.LENGTH_LONG).show();
			return;
		}
		final Map<String, String> regMap = BelnoVoBaseInfo
				.getInstance().ResetPhonePwd(getContext(), phoneNumber,
						"bind_account");// 手机密码
		if (regMap == null) { // 假如参数获取不对
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}

		SdkAsyncTask<String> mobileAsyncTask = null;      // 来web端取手机验证码
		mobileAsyncTask = new SdkAsyncTask<String>() {

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}

			@Override
			protected String doInBackground() {
				return HttpReq.commonRequest(regMap, "api/get_code.php");
			}

			@Override
			protected void onPostExecute(String rst) {
				// Null becomes empty so it falls into the network-error toast below.
				if (rst == null) {
					rst = "";
				}
				Log.e("手机密码获取验证码后台返回", "rst=" + rst);
				if (rst != null && !rst.equals("")) {
					try {
						JSONObject obj = new JSONObject(rst);
						int code = obj.getInt("code");
						String data = obj.optString("data").trim();

						// On success data must itself be JSON; if it is not, the catch runs and no
						// countdown starts.
						if (code == 0) {
							JSONObject dataJson = new JSONObject(data);
							String returnMessage = dataJson.optString("message");
							Log.i("belnovoPhoneRegister", "returnMessage:"
									+ data);

							if (returnMessage == null
									|| returnMessage.equals("")) {
								Toast.makeText(
										mContext,
										"获取成功，验证码有效时间为1小时",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext, returnMessage,
										Toast.LENGTH_LONG).show();
							}
							// The task sends 55, 54, … starting at once and then one per second,
							// so 0 arrives after about 55 seconds and the handler re-enables the
							// button; i is only changed on the Timer thread.
							SendMess.setEnabled(false);
							if (timer != null) {
								timer.cancel();
							}
							timer = new Timer();
							TimerTask task = new TimerTask() {
								int i = 55;
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = i--;	
									handler.sendMessage(msg);
								}
							};
							timer.schedule(task, 0, 1000);
						} else {
							String message = obj.getString("message");
							Toast.makeText(mContext, message, Toast.LENGTH_LONG)
									.show();
						}
					} catch (JSONException e) {
						LqCrashHandler.getInstance().postCatchedException(
								"BindPhoneMustView.java", "getPhoneCode()", e);
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, TipMessUtil.ten_networkerr,
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected void onCancelled() {
			}

		};
		mobileAsyncTask.execute();
	
	}

	/*
	 * 用户绑定手机
	 */
	public void bindPhone() {

		// Sends the account name picked by initAccount, the phone, CommMessage.currentMD5Password
		// (not mPass) and ucode to api/account.php; data "bind_success" leads on to real-name
		// verification or login, while any other data with code 0 is parsed as JSON and restarts
		// the countdown as in getPhoneCode.
		String uname = username;
		String phoneNumber = bind_phone_input.getText().toString().trim();
		String pd = CommMessage.currentMD5Password;

		/*
		 * 输入手机号为空时弹窗提醒
		 */
		if ( phoneNumber ==null ||phoneNumber.equals("")) {
			Toast.makeText(mContext, TipMessUtil.eight_usernil,
					Toast.LENGTH_LONG).show();
			return;
		} 
		else {
			// Checker returns Checker.IS_OK for an accepted number; any other value blocks the
			// request.
			if (!Checker.checkPhoneNumber(phoneNumber,mContext).equals(Checker.IS_OK)) {
				
				Toast.makeText(mContext, TipMessUtil.eight_mobilenil,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!NetworkUtil.isNetworkConnected(getContext())) {
				Toast.makeText(mContext, TipMessUtil.ten_networkerr,
						Toast.LENGTH_LONG).show();
				return;
			}
			
			// Uses type bind_account, null for the sixth argument and the code read on the last
			// accepted confirm click.
			final Map<String, String> regMap =BelnoVoBaseInfo.getInstance().buildgetBindParamsMain(
					getContext(), uname, phoneNumber, pd, "bind_account", null,ucode);
			if (regMap == null) { // 假如参数获取不对
				Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
				return;
			}
			
			bindPhoneAsyncTask = new SdkAsyncTask<String>() {
				@Override
				public Activity getOwnerActivity() {
					return ownerActivity;
				}

				@Override
				protected String doInBackground() {
					return HttpReq.commonRequest(regMap, "api/account.php");
				}

				@Override
				protected void onPostExecute(String result) {
					// Closed before the null check, so a null result only closes the waiting
					// dialog, with no toast.
					activityMgr.cancelWaitingDialog();
					if (result == null) {
						return;
					}
					Log.e("ccbindrst", "ccbindrst" + result);

					try {
						JSONObject obj = new JSONObject(result);
						int code = obj.optInt("code");
						String data = obj.optString("data").trim();

						if (code == 0) {
							if (data.equals("bind_success")) {
								Toast.makeText(mContext,
										TipMessUtil.eight_success,
										Toast.LENGTH_LONG).show();
								if(CommMessage.currentAuthenticate == 1){        //需要实名认证但不防沉迷
									activityMgr.pushViewToStack(new RealViewMust(ownerActivity,activityMgr,false));
								}else if(CommMessage.currentAuthenticate == 2){ //实名认证且防沉迷
									activityMgr.pushViewToStack(new RealViewMust(ownerActivity,activityMgr,true));
								}else{
									// With any other authenticate value it logs in, finishes the
									// dialog and may show the notice.
									startLogin(username, CommMessage.currentMD5Password);
									if(activityMgr!=null){
										activityMgr.finishDialogOrActivity();        // finish本Activity
									}
									
									// 绑定完后发出公告
									long noticeTime = AccountHelper.ReadAccountNoticeData(mContext,CommMessage.currentUserName);
									long currentTime = TimeUtil.GetCurrentTime();
									// The notice shows when the current time has reached the
									// stored notice time for this user and popup_notice is
									// non-zero.
									if ((currentTime >= noticeTime) && (CommMessage.popup_notice != 0)) {
										new DynamicNotice(ownerActivity).show();
										
									}

								}
							} else {

								// Code 0 with other data: the message is shown and the resend
								// countdown restarts.
								JSONObject dataJson = new JSONObject(data);
								String returnMessage = dataJson.optString("message");

								if (returnMessage == null
										|| returnMessage.equals("")) {
									Toast.makeText(
											mContext,
											"获取成功，验证码有效时间为1小时",
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(mContext, returnMessage,
											Toast.LENGTH_LONG).show();
								}
								
								SendMess.setEnabled(false);
								if (timer != null) {
									timer.cancel();
								}
								timer = new Timer();
								TimerTask task = new TimerTask() {
									int i = 55;
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = i--;	
										handler.sendMessage(msg);
									}
								};
								timer.schedule(task, 0, 1000);
							}
						} else {
							// A non-zero code shows the top-level message; an absent one gives an
							// empty toast.
							Toast.makeText(mContext,
									obj.optString("message"),
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						LqCrashHandler.getInstance().postCatchedException(
								"BindPhoneMustView.java", "bindPhone()", e);
						e.printStackTrace();
					}
				}

				@Override
				protected void onCancelled() {
				}

			};
			bindPhoneAsyncTask.execute();
			activityMgr.showWaitingDialog();
		}
	}

	/**
	 * Leaves without binding: when binding is required it clears the login map and returns to
	 * MainNewView; otherwise it goes on as after a successful bind, using currentAuthenticate to
	 * choose real-name verification or a login with loginResultSucc.userName.
	 */
	private void backPage() {
		if(isMustBind){
			BelnoVoBaseInfo.getInstance().clearLogMap();
			Toast.makeText(mContext, TipMessUtil.seven_cancle,Toast.LENGTH_LONG).show();
		
			activityMgr.pushViewToStack(new MainNewView(ownerActivity, activityMgr));
			
		}else{
			if(CommMessage.currentAuthenticate == 1){        //需要实名认证但不防沉迷
				Toast.makeText(mContext, TipMessUtil.nine_namenil, Toast.LENGTH_LONG).show();
			    activityMgr.pushViewToStack(new RealViewMust(ownerActivity,activityMgr,false));
			}else if(CommMessage.currentAuthenticate == 2){ //实名认证且防沉迷
				Toast.makeText(mContext, TipMessUtil.nine_namenil, Toast.LENGTH_LONG).show();
				// 防沉迷弹窗
				if(CommMessage.GetAntiAddiction()==1){
				int delaytime = CommMessage.GetPopWindowTimes();
					if (delaytime > 0) {
						// A local timer that shadows the countdown field and is separate from it.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if(CommMessage.havedlogin == false){
									timer.cancel();
								}
								String tipString = TipMessUtil.eleven_anti_addiction;
								SendMessage(tipString);							
							}
						},0,1000*delaytime*60);
					}	
				}
				activityMgr.pushViewToStack(new RealViewMust(ownerActivity,activityMgr,true));
			}else{
				startLogin(loginResultSucc.userName, CommMessage.currentMD5Password);
				activityMgr.finishDialogOrActivity();
				// 绑定完后发出公告
					long noticeTime = AccountHelper.ReadAccountNoticeData(mContext,CommMessage.currentUserName);
					long currentTime = TimeUtil.GetCurrentTime();
					if ((currentTime >= noticeTime) && (CommMessage.popup_notice != 0)) {
						new DynamicNotice(ownerActivity).show();
					}

			}
		
		}
	
	}

}
