/*
 * Shows a draggable floating button in a system window. After a drag it slides to the nearer side
 * edge, and after about ten seconds without a touch it turns half transparent with two thirds
 * pushed past that edge. onTouch moves the window through the shared LayoutParams, then
 * FinalautoMove restarts the countdown and, after a drag, posts runnableUi to slide the window
 * with autoMoveTask. The static moveaction flag links these steps: it is 1 while the slide after a
 * drag runs, which blocks touches, 2 after a tap, and 0 when idle. A tap near a side edge opens a
 * menu whose items log out, open customer service or load a web page in a full-screen
 * FloatWebView.
 */
package cn.belnovo.sdk.floatwind;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.LqLogUtil;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowViewNew extends BaseFloatWindow implements View.OnTouchListener {

	private WindowManager windowManager;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Every position and alpha change is made on this object and then pushed with
	 * updateViewLayout, so setParams must run before any touch.
	 */
	private WindowManager.LayoutParams mParams;
	/**
	 * The offset of the touch inside the view. updateViewPosition subtracts it so the grabbed
	 * point stays under the finger.
	 */
	private float xInView;
	private float yInView;
	/**
	 * The position at ACTION_DOWN, compared with the latest position to tell a tap from a drag.
	 */
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	/**
	 * It is static, so every instance shares it, and onTouch ignores events while it is 1.
	 */
	public static volatile int moveaction = 0;
	/**
	 * Each constructor call overwrites it, so all instances use the newest context.
	 */
	private static Context mcontext = null;
	private Handler handler = null;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	private static final int TOP = 3;
	private static final int BOTTOM = 4;

	FloatWebView mFloatWebView = null;
	Timer timer = null;
	/**
	 * When runnableUi runs, true makes the window fade at the edge and false makes it slide there.
	 */
	Boolean IsAlpha = true;
	CustomPopWindow mPopwin;

	public FloatWindowViewNew(Context context)
	{
		super(context);
		mcontext = context;
		windowManager = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);

		moveaction = 0;
		LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "belnovo_floatwindow"), this);
		View view = findViewById(ResUtil.getId(context, "small_window_layout"));

		// These come from the inner layout's declared size, so that size must be fixed;
		// match_parent or wrap_content would give negative constants here.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;

		DisplayMetrics dm = new DisplayMetrics();
		if(IsAllScreenDevice() )
		{
			windowManager.getDefaultDisplay().getRealMetrics(dm);
		}
		else
		{
			windowManager.getDefaultDisplay().getMetrics(dm);
		}
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setOnTouchListener(this);

		// The handler is bound to the looper of the constructing thread. The timer thread sends
		// its ticks here, so runnableUi runs on that thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// countdown finished: fade the window against the screen edge
				if(msg.what == 0){
					// Ticks carry the values 10, 9 and so on down to 0, one second apart, so this
					// runs about ten seconds after the latest FinalautoMove.
					timer.cancel();
					moveaction = 0;
					IsAlpha = true;
					handler.post(runnableUi);
				}
			}
		};

	}

	public static double getDistance(double x1,double y1,double x2,double y2){
		return Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored while the menu is open or a slide is running.
		if (mPopwin != null || moveaction == 1){
			return false;
		}
		// Any touch that gets past the check above restores full opacity at once, which undoes an
		// earlier fade.
		mParams.alpha = 1.f;
		windowManager.updateViewLayout(this, mParams);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				yDownInScreen = event.getRawY() - getStatusBarHeight();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				// A faded window sits at a negative x or near the right edge, and this returns it
				// to the matching edge; for example, x = −100 becomes 0. The new x reaches the
				// screen only with the next updateViewLayout.
				if(mParams.x < v.getWidth()){
					mParams.x = 0;
				}else {
					mParams.x = screenWidth - v.getWidth();
				}
				moveaction = 2;
				break;
			case MotionEvent.ACTION_MOVE:
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				updateViewPosition();
				moveaction = 2;
				break;
			case MotionEvent.ACTION_UP:
				double distance = getDistance(xDownInScreen,yDownInScreen,xInScreen,yInScreen);
				// The tap threshold is the system's touch slop, scaled to the screen's density. A
				// release within the threshold counts as a tap, and anything farther counts as a
				// drag.
				float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if(distance < touchSlop){
					// The menu opens only when the tap lands within one view width of the left or
					// right screen edge.
					if (mPopwin == null && (xInScreen < viewWidth || xInScreen > (screenWidth - viewWidth)) ) {
						mPopwin = new CustomPopWindow(mcontext, CommMessage.float_items_name);
						mPopwin.setItemClick(itemClick);
						mPopwin.SetParentLocation(xInScreen,yInScreen,v.getWidth(),screenHeight);
						mPopwin.UpDatePos();
						mPopwin.show();
						moveaction = 2;
					}
				}
				else{
					// A drag sets 1, which blocks touches until autoMoveTask sets moveaction back
					// to 0.
					moveaction = 1;
				}
				// Taps and drags both restart the countdown.
				FinalautoMove();
				break;
			default:
				break;
		}
		return false;
	}

	private void FloatAlpha(int SiteOfLeftRight) {
		switch (SiteOfLeftRight) {
			case LEFT:
				// The window is pushed partly off screen, one third of viewWidth staying visible on
				// either side. For example, with viewWidth 150 the right x is screenWidth − 50.
				mParams.x = -(viewWidth * 2 / 3);
				break;
			case RIGHT:
				mParams.x = screenWidth - viewWidth / 3;
				break;
			default:
				break;
		}
		// instanceof is false for null, so nothing is updated before setParams supplies the
		// params.
		if (mParams instanceof WindowManager.LayoutParams){
			try {
				windowManager.updateViewLayout(this, mParams);
			}catch (Exception e){
				LqCrashHandler.getInstance().postCatchedException("FloatWindowViewNew.java","FloatAlpha()",e);
			}
		}
	}

	@Override
	public void FinalautoMove()
	{
		// When this is called on the handler's thread, the posted runnable runs only after this
		// method returns. It then sees IsAlpha as false and slides the window instead of fading
		// it.
		if (moveaction == 1) {
			handler.post(runnableUi);
		}
		IsAlpha = false;
		// Any running countdown is cancelled before the new Timer starts, and the new Timer's
		// first tick comes with no delay.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// counts down from 10 once per second
		TimerTask tt = new TimerTask(){
			int i = 10;
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = i--;
				handler.sendMessage(msg);
			}
		};
		timer.schedule(tt, 0, 1000);
	}

	Runnable runnableUi = new Runnable(){
		@Override
		public void run() {
			DisplayMetrics dm = new DisplayMetrics();
			if(IsAllScreenDevice())
			{
				windowManager.getDefaultDisplay().getRealMetrics(dm);
			}
			else
			{
				windowManager.getDefaultDisplay().getMetrics(dm);
			}
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;

			int SiteofLeftRight = LEFT;
			// The window goes to the edge with the smaller gap, and ties go LEFT. With screenWidth
			// 1080 and viewWidth 150, x = 600 leaves a right gap of 330, which is less than 600,
			// so the side is RIGHT.
			if ((screenWidth - mParams.x - viewWidth) < mParams.x) {
				SiteofLeftRight = RIGHT;
			} else {
				SiteofLeftRight = LEFT;
			}
			// The countdown also closes any menu that was left open.
			if (mPopwin != null) {
				mPopwin.dismiss();
				mPopwin = null;
			}
			if (IsAlpha) {
				mParams.alpha = 0.5F;
				FloatAlpha(SiteofLeftRight);
			} else {
				new autoMoveTask().execute(SiteofLeftRight);
			}
		}
	};

	class autoMoveTask extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			// A copy of x moves 5 px per step off the UI thread, and each publishProgress applies
			// it to mParams on the UI thread. The final step lands exactly on the edge, because x
			// may overshoot, before moveaction returns to 0.
			int step = 5;
			// For example, going LEFT from x = 13, the task publishes 8, 3 and −2, then 0.
			int x = mParams.x;
			int edge = screenWidth - viewWidth;
			switch (params[0]) {
				case LEFT:
					while (x > 0) {
						x = x - step;
						publishProgress(x);
					}
					moveaction = 0;
					publishProgress(0);
					break;
				case RIGHT:
					while (x < edge) {
						x = x + step;
						publishProgress(x);
					}
					moveaction = 0;
					publishProgress(edge);
					break;
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			if (mParams instanceof WindowManager.LayoutParams){
				mParams.x = values[0];
				try {
					windowManager.updateViewLayout(FloatWindowViewNew.this, mParams);
				}catch (Exception e){
					LqCrashHandler.getInstance().postCatchedException("FloatWindowViewNew.java","onProgressUpdate()",e);
				}
			}
		}
	}


	@Override
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
		FinalautoMove();
	}

	/**
	 * Returning 0 means raw Y coordinates are used as they are.
	 */
	private int getStatusBarHeight() {
		return 0;
	}

	private void updateViewPosition() {
		// No layout update is sent until the finger has moved from its down position.
		if (xDownInScreen != xInScreen || yDownInScreen != yInScreen) {
			mParams.x = (int) (xInScreen - xInView);
			mParams.y = (int) (yInScreen - yInView);
			windowManager.updateViewLayout(this, mParams);
		}

	}

	CustomPopWindow.customClick itemClick = new CustomPopWindow.customClick() {
		@Override
		public void onItemClick(String itemName) {
			mPopwin.dismiss();
			switch (itemName){
				// Item names are matched as literal strings: 登出 logs out and 客服 opens customer
				// service. Any other name is mapped to a path under the web base address.
				case "登出":
					LqSdkManager.getInstance().logout(mcontext, "change_accout_in_float_window");
					break;
				case "客服":
					openCustomerService();
					break;
				default:
					String str = CommMessage.GetItemUrl(itemName);
					String url = "https://sdk.example/v2.0/" + str;
					openUrlWebEdit(url);
					break;
			}

		}

		@Override
		public void onCloseClick() {
			mPopwin = null;
		}
	};

	private void openCustomerService() {
		final String qqkey = "com.tencent.mobileqq";
		boolean isinstalled = false;
		// The method looks for the chat app's package among the installed packages. It starts the
		// chat intent only when that package is found and shows a short toast otherwise.
		List<PackageInfo> packs = mcontext.getPackageManager().getInstalledPackages(0);
		if (packs != null) {
			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);
				if (p.packageName.equals(qqkey)) {
					isinstalled = true;
					break;
				}
			}
		}
		if (isinstalled == true){
			String url = "mqqwpa://im/chat?chat_type=crm&uin=" + CommMessage.serviceQQ;
			mcontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}else {
			Toast.makeText(mcontext, "未安装手机QQ，无法打开会话", Toast.LENGTH_SHORT).show();
		}
	}

	private void openUrlWebEdit(String url)
	{
		// Only one web view is shown at a time, and the float window is left in place when the
		// network is down.
		if(mFloatWebView != null && mFloatWebView.isShowing()){
			return;
		}
		if (!NetworkUtil.isNetworkConnected(mcontext)) {
			Toast.makeText(getContext(),TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, String> floatparams = BelnoVoBaseInfo.getInstance().getFloatParams(mcontext);
		String paramStr = getMaptoUrlR(floatparams);
		// The params are handed to MyWindowManager before the float window is removed.
		MyWindowManager.turnWindowParams = mParams;
		MyWindowManager.removefloatWindow(mcontext.getApplicationContext());
		FloatWindowService.canopenfloat = false;
		FloatWindowService.isshowflat = true;
		if("1".equals(FloatWebView.getOrientations())){
			Log.e("floattest===","请求url: "+url);
			mFloatWebView = new FloatWebView(mcontext,url,paramStr);
		}else {
			mFloatWebView = new FloatWebView(mcontext,url,paramStr);
		}

		mFloatWebView.show();
		// The attributes are set after show() so that the dialog fills the screen, aligned to the
		// bottom, with no decor padding.
		Window window = mFloatWebView.getWindow();
		window.setGravity(Gravity.BOTTOM);

		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	/**
	 * Joins the entries as key=value pairs separated by &, in the map's iteration order, and skips
	 * any entry with a null key or value. For example, {a=1, b=2} gives "a=1&b=2" and an empty map
	 * gives "".
	 */
	private String getMaptoUrlR(Map<String,String> map){
		String result = "";
		StringBuffer sb = null;
		try {
			sb = new StringBuffer();
			for(Map.Entry<String, String> element : map.entrySet()){
				if(element.getValue() == null || element.getKey() == null){
					LqLogUtil.e("tag", "elenment is null");
				}else{
					sb.append(element.getKey());
					sb.append("=");
					sb.append(element.getValue());
					sb.append("&");
				}
			}
			// Removes the trailing & that the last pair leaves.
			if(sb.length() > 0){
				sb = sb.deleteCharAt(sb.length()-1);
			}
			result = sb.toString();
		} catch (Exception e) {
			LqCrashHandler.getInstance().postCatchedException("FloatWindowViewNew.java","onProgressUpdate()",e);
			e.printStackTrace();

		}
		return result;
	}
}
