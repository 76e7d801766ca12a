/*
 * Collects a real name and an ID number, checks them locally, and submits them to the authenticate
 * endpoint for an account taken from login, registration, charge or game data. start stores the
 * caller's context and an optional callback in static fields that every instance reads.
 * startRealRequest picks the account by CommMessage.getRealType and then runs the checkoutRealSign
 * pre-check, or submits directly when a passed pre-check is waiting; a pre-check reply with data 2
 * asks the user to confirm first. On success doWhenPassRequest hands control on, to the callback,
 * to a new login or to the pending payment, and closes the screen. Requests run on SdkAsyncTask,
 * and empty or failed replies show toasts.
 */
package cn.belnovo.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.common.SdkAsyncTask;
import cn.belnovo.sdk.dialog.TeenagerConfirmDialog;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.login.utils.Checker;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.login.utils.ImageUtils;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealCerterActivity extends Activity implements View.OnClickListener {

	private ImageView CancleBtn;
	private TextView OkBtn;
	private EditText EDusername, EDpeople;
	private RelativeLayout bottomLayoutnomust;
	private ImageView ivDrawable;
	/**
	 * Context from start, shared by every instance and used for resource lookups and toasts; it is
	 * the caller's context, not this activity.
	 */
	static Context mContext;
	SdkAsyncTask<String> RealSyncTask = null;
	SdkAsyncTask<String> loginSyncTask = null;
	/**
	 * Callback from start. When it is set, the request is treated as a game's own check (gameReal)
	 * and success is reported to it instead of continuing login or payment.
	 */
	private static LqLoginCallback callback;
	/**
	 * A submission goes through the checkoutRealSign pre-check. A pre-check that returns code 0
	 * clears it until the data is sent or the user declines the confirmation.
	 */
	private boolean isFirstCommit=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(LqSdkManager.sScreenOritation){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout and view IDs are resolved through the static context that start sets, not through
		// this activity.
		setContentView(ResUtil.getLayoutId(mContext, "belnovo_real_view_must"));
		initView();
		// Touches outside the window do not close it, so the user leaves through the cancel
		// button, back or a successful submission.
		setFinishOnTouchOutside(false);
	}
		private void initView()
		{
			EDusername = findViewById(ResUtil.getId(mContext, "belnovo_real_name"));
			EDpeople = findViewById(ResUtil.getId(mContext, "belnovo_real_iden"));
			OkBtn = findViewById(ResUtil.getId(mContext, "cc_real_confirm"));
			OkBtn.setOnClickListener(this);
			CancleBtn = findViewById(ResUtil.getId(mContext, "cancle_new_real_cc"));
			CancleBtn.setOnClickListener(this);

			bottomLayoutnomust = findViewById(ResUtil.getId(mContext, "bottomlayout"));
			// The bottom area is always made visible on this screen.
			bottomLayoutnomust.setVisibility(View.VISIBLE);

			ivDrawable = findViewById(ResUtil.getId(mContext, "ivDrawable"));
			// The panel background is applied only when CommMessage reports that its image
			// download succeeded.
			if(CommMessage.isDownSuccess)
			{
				ImageUtils.setImageView(CommMessage.panel_bg_img1,ivDrawable);
			}
		}


	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(mContext, "cc_real_confirm"))
		{
			startRealRequest();
		}
		else if (v.getId() == ResUtil.getId(mContext, "cancle_new_real_cc"))
		{
			// Cancelling during a charge: if the stored pay info has authenticate equal to 1, the
			// payment goes ahead without the check; otherwise a toast is shown. Either way the
			// screen closes. With no stored pay info nothing happens and the screen stays open.
			if(CommMessage.getRealType().equals("charge"))
			{
				Map m = BelnoVoBaseInfo.getInstance().GetPayAuMess();
				if(m!=null)
				{
					String authenticate = (String)m.get("authenticate");
					if(authenticate!=null&&authenticate.equals("1"))
					{
						String propsId = (String) m.get("propsId");
						String gamename = (String) m.get("gamename");
						String money = (String) m.get("money");
						String title = (String) m.get("title");
						String item_desc = (String) m.get("item_desc");
						String ext = (String) m.get("ext");
						// money must hold a decimal whole number, since parseInt throws on
						// anything else; for example "600" gives 600.
						int _money = Integer.parseInt(money);
						LqSdkManager.getInstance().RealAfterPay(propsId, gamename, _money, title, item_desc, ext);
						gotoBack();
					}
					else
					{
						Toast.makeText(mContext, TipMessUtil.nine_cancle, Toast.LENGTH_LONG).show();
						gotoBack();
					}
				}
			}
			else
			{
				gotoBack();
			}
		}

	}


	/**
	 * Pre-check: sends the name, ID and account to the authenticate endpoint with parameters from
	 * checkouRealParams. A code other than 0 shows the server message; code 0 with data 2 opens a
	 * confirmation dialog, and any other data submits at once.
	 */
	public void checkoutRealSign(final String uname, final String upassword, final String upeoplename, final String upeoplesign,final String resource) {
		final Map regMap = BelnoVoBaseInfo.getInstance().checkouRealParams(mContext,upeoplename,upeoplesign,uname,upassword,resource);
		// A null map means the parameters could not be built, so no request is sent.
		if (regMap==null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		SdkAsyncTask<String> registAsyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.commonRequest(regMap,
						"api/authenticate.php");
			}

			@Override
			protected void onPostExecute(String strResult) {
				// A null reply is turned into an empty one and shown as a network error.
				if (strResult == null) {
					strResult = "";
				}
				if (strResult == null || strResult.equals("")) {
					Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
				} else {

					try {
						JSONObject jsonObj = new JSONObject(strResult);
						int code = jsonObj.getInt("code");
						if (code != 0) {
							String failure = jsonObj.getString("message");
							Toast.makeText(mContext, failure, Toast.LENGTH_LONG).show();

						} else {
							String data = jsonObj.optString("data");
							isFirstCommit =false;
							// "2" asks the user to confirm before the real submission
							if (data.equals("2")) {
								TeenagerConfirmDialog.Builder builder = new TeenagerConfirmDialog.Builder(RealCerterActivity.this);
								builder.setNegativeButton(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										isFirstCommit = true;
									}
								});
								builder.setPositiveButton(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										CommitPeopleMessae(uname,upassword,upeoplename,upeoplesign,resource);
									}
								});
								// The dialog is created and shown through runOnUiThread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										TeenagerConfirmDialog eDialog = builder.create();
										eDialog.show();
									}
								});
							} else {
								CommitPeopleMessae(uname,upassword,upeoplename,upeoplesign,resource);
							}
						}
					} catch (JSONException e) {
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
					}
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return RealCerterActivity.this;
			}

			@Override
			protected void onCancelled() {
			}
		};
		registAsyncTask.execute();
	}

	/**
	 * Final submission: builds the request with getRealRequestMap and posts it to authenticate. On
	 * code 0 it shows success, passes false to SetHaverReal, stores the cm value and continues in
	 * doWhenPassRequest; otherwise it shows the server message.
	 */
	public void CommitPeopleMessae(final String uname, final String upassword, final String upeoplename, final String upeoplesign, String resource)
	{
		// The pre-check is spent on the name and ID it checked: a later tap checks again.
		isFirstCommit = true;
		final Map regMap = BelnoVoBaseInfo.getInstance().getRealRequestMap(mContext,upeoplename,upeoplesign,uname,upassword,resource);
		if (regMap==null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		RealSyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.commonRequest(regMap,
						"api/authenticate.php");
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("test",String.valueOf(result));
				if (result == null) {
					result = "";
				}
				if (result == null || result.equals("")) {
					Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int code = jsonObj.getInt("code");
						if (code != 0) {
							String failure = jsonObj.getString("message");
							Toast.makeText(mContext, failure, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, TipMessUtil.nine_success, Toast.LENGTH_SHORT).show();
							CommMessage.SetHaverReal(false);
							// cm is read with optString, so a reply without it stores an empty
							// string.
							String cm=jsonObj.optString("cm");
							CommMessage.setCmCert(cm);
							doWhenPassRequest();
						}
					} catch (JSONException e) {
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
					}
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return RealCerterActivity.this;
			}

			@Override
			protected void onCancelled() {
			}
		};
		RealSyncTask.execute();
	}

	public void startRealRequest()
	{
		// Both inputs are trimmed before the checks, so input made only of spaces fails them like
		// an empty field.
		String username=EDusername.getText().toString().trim();
		String peopleSign=EDpeople.getText().toString().trim();
		String resource=CommMessage.getRealType();
		// Any callback forces the gameReal path, whatever real type is stored.
		if(callback!=null)
			resource = "gameReal";
		boolean isPassname=Checker.checkPUsername(username);
		boolean isPassPeopleSign=Checker.checkPPeopleSign(peopleSign);
		if(!isPassname)
		{
			Toast.makeText(mContext, TipMessUtil.nine_namenil, Toast.LENGTH_LONG).show();
			return;
		}
		if(!isPassPeopleSign)
		{
			Toast.makeText(mContext, TipMessUtil.nine_numbernil, Toast.LENGTH_LONG).show();
			return;
		}
		String userName = "";
		String pwd = "";
		// The account name and password come from the stored login info for login or register, and
		// from the stored pay info for charge; a game's own check (gameReal) uses the logged-in account.
		if(resource.equals("login")||resource.equals("register"))
		{
			Map m = BelnoVoBaseInfo.getInstance().GetLoginAuMess();
			if(m!=null) {
				userName = (String) m.get("plat_user_name");
				pwd = (String) m.get("password");
			}
		}
		else if(resource.equals("charge"))
		{
			Map m = BelnoVoBaseInfo.getInstance().GetPayAuMess();
			if(m!=null)
			{
				userName = (String) m.get("plat_user_name");
				pwd = (String) m.get("password");
			}

		}
		else if(resource.equals("gameReal"))
		{
			// A game's own check is sent as register, with the current user name and an empty
			// password.
			resource = "register";
			userName = CommMessage.currentUserName;
		}
		// Without an account name nothing is sent; for example charge with no stored pay info
		// leaves the name empty and shows this toast.
		if(userName==null||userName.equals(""))
		{
			Toast.makeText(mContext, TipMessUtil.nine_usernil, Toast.LENGTH_LONG).show();
			return;
		}
		// The connection is checked before any request, so an offline tap shows the network error
		// at once.
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}
		// a submission is pre-checked unless a passed pre-check is still waiting
		if(isFirstCommit)
		{
			Log.e("realcertfirst","realcertfirst");
			checkoutRealSign(userName,pwd,username,peopleSign,resource);
		}
		else
		{
			Log.e("realcertfirstno","realcertfirstno");
			commitPeopleMessae(userName,pwd,username,peopleSign,resource);
		}
	}

	/**
	 * Same flow as CommitPeopleMessae. startRealRequest calls this one for a tap made while a
	 * passed pre-check is still waiting.
	 */
	public void commitPeopleMessae(final String uname, final String upassword, final String upeoplename, final String upeoplesign, String resource)
	{
		// The pre-check is spent on the name and ID it checked: a later tap checks again.
		isFirstCommit = true;
		final Map regMap = BelnoVoBaseInfo.getInstance().getRealRequestMap(mContext,upeoplename,upeoplesign,uname,upassword,resource);
		if (regMap==null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		RealSyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.commonRequest(regMap,
						"api/authenticate.php");
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e("test",String.valueOf(result));
				if (result == null) {
					result = "";
				}
				if (result == null || result.equals("")) {
					Toast.makeText(mContext, TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int code = jsonObj.getInt("code");
						if (code != 0) {
							String failure = jsonObj.getString("message");
							Toast.makeText(mContext, failure, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, TipMessUtil.nine_success, Toast.LENGTH_SHORT).show();
							CommMessage.SetHaverReal(false);
							String cm=jsonObj.optString("cm");
							CommMessage.setCmCert(cm);
							doWhenPassRequest();
						}
					} catch (JSONException e) {
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
					}
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return RealCerterActivity.this;
			}

			@Override
			protected void onCancelled() {
			}
		};
		RealSyncTask.execute();
	}
	/**
	 * With a callback it reports code 13 and the cm value, then closes. Otherwise the stored real
	 * type chooses the follow-up, and any type other than login, register or charge only closes
	 * the screen.
	 */
	private void doWhenPassRequest()
	{
		if(callback!=null)
		{
			String cm=CommMessage.getCmCert();
			callback.callback(13,cm,null);
			gotoBack();
			return;
		}
		String type = CommMessage.getRealType();
		if(type=="login"||type=="register")
		{
			Map m = BelnoVoBaseInfo.getInstance().GetLoginAuMess();
			if(m!=null) {
				String userName = (String) m.get("plat_user_name");
				String pwd = (String) m.get("password");
				// The stored login info is cleared after its name and password are read, then the
				// login runs with those values.
				BelnoVoBaseInfo.getInstance().clearLogMap();
				StartLogin(userName, pwd);
			}
		}
		else if(type=="charge")
		{
			Map m = BelnoVoBaseInfo.getInstance().GetPayAuMess();
			if(m!=null)
			{
				String propsId = (String) m.get("propsId");
				String gamename = (String) m.get("gamename");
				String money = (String) m.get("money");
				String title = (String) m.get("title");
				String item_desc = (String) m.get("item_desc");
				String ext = (String) m.get("ext");
				int _money = Integer.parseInt(money);
				LqSdkManager.getInstance().RealAfterPay(propsId, gamename, _money, title, item_desc, ext);
			}
		}
		// Every path without a callback ends here and closes the screen, even when no stored info
		// was found.
		gotoBack();
	}

	public void gotoBack() {
		// Closing goes through onBackPressed, which this class does not override, so the activity
		// finishes.
		onBackPressed();

	}

	/**
	 * Logs the stored account in again after a passed check, using the account_pwd login type
	 * against the login endpoint.
	 */
	private void StartLogin(final String uname, final String password) {

		final Map params = BelnoVoBaseInfo.getInstance()
				.buildParamsOneKeyMaybeNoPass(mContext, uname, password,
						"account_pwd");
		if (params == null) {
			Toast.makeText(mContext,"传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}
		loginSyncTask  =new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.commonRequest(params, "api/login.php");
			}

			@Override
			protected void onPostExecute(String result) {				
				if(result == null){
					result = "";
				}
				if(result == null || "".equals(result)){
					Toast.makeText(mContext,TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						int code = jsonObj.getInt("code");
						String data=jsonObj.optString("data");
						if (code != 0) {
							String failure = jsonObj.getString("message");
							Toast.makeText(mContext, failure, Toast.LENGTH_LONG).show();
						} else {
							String uid="";
							String ticket="";
							String time="";
							int pop_window_time = 0;
							int authenticateVersion = 0;
							// Success is reported only when data is present; code 0 with empty
							// data leaves the screen state unchanged.
							if (data != null && !data.equals("")) {
								JSONObject jsonData = new JSONObject(data);
								uid=jsonData.optString("uid");
								ticket=jsonData.optString("ticket");
								time=jsonData.optString("time");
								int is_open_anti_addiction = jsonData.optInt("is_open_anti_addiction");
								authenticateVersion = jsonData.optInt("authenticate_v2");
								// pop_window_times is read only when authenticate_v2 is 2;
								// otherwise 0 is stored.
								if (authenticateVersion==2) {

									pop_window_time = jsonData.optInt("pop_window_times");
								}
								CommMessage.SetPopWindowTimes(pop_window_time);
								CommMessage.SetAntiAddiction(is_open_anti_addiction);
								CommMessage.SetApuId(jsonData.optString("auid"));
								// The result carries the user name passed in here, not one taken
								// from the reply.
								LqLoginResult lqLoginResult = new LqLoginResult(uid,uname,ticket,time,"0","");
								LoginViewDialog.staticnotifyLoginSuccess(lqLoginResult,mContext);
							
							}
						}
					}

					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return RealCerterActivity.this;
			}

			@Override
			protected void onCancelled() {
			}
		};
		loginSyncTask.execute();
	}
	/**
	 * A null context starts nothing and leaves the static fields unchanged. Otherwise context and
	 * callback are replaced for every later instance, and a null callback clears an earlier one;
	 * FLAG_ACTIVITY_NEW_TASK lets the context be a non-Activity one.
	 */
	public static void start(Context _context, LqLoginCallback loginCallback) {
		if (_context == null) {
			return;
		}
		mContext = _context;
		Intent intent = new Intent(_context, RealCerterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callback = loginCallback;
		_context.startActivity(intent);
	}
}
