/*
 * Implements the floating icon as an overlay view: a drag moves its window, and a tap opens a side
 * menu whose items open a web dialog, a chat or a logout. After each release, and when setParams
 * first supplies the window parameters, FinalautoMove starts a 5 s countdown thread that posts
 * runnableUi, which slides the icon half off the nearer side edge through autoEdgeTask and halves
 * its opacity. countdownId acts as a generation number: every touch and every new countdown bumps
 * it, so older countdowns and slides stop. setParams must run before any touch, since onTouch
 * reads mParams. moveaction is static and shared with FloatWindowService.
 */
package cn.belnovo.sdk.floatwind;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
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

import cn.belnovo.sdk.JudgeMIUI;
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

/**
 * @des： 浮窗具体view业务
 */
public class FloatWindowView extends BaseFloatWindow
		implements View.OnTouchListener, MenuViewPopupWindow.MenuItemClick, MenuViewPopupWindow.IconOnClick
{
	private Handler handler = null;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	private static final int TOP = 3;
	private static final int BOTTOM = 4;
	/**
	 * Static, so every instance and every static call uses the context of the most recently built
	 * view.
	 */
	private static Context mcontext;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Touch offset inside the view; subtracting it while dragging keeps the grabbed point under
	 * the finger.
	 */
	private float xInView;
	/**
	 * 手指按下屏幕时的横坐标
	 **/
	private float xDownInScreen;
	/**
	 * 手指移动时的横坐标。
	 **/
	private float xInScreen;
	private float yInView;
	/**
	 * 手指按下屏幕时的纵坐
	 **/
	private float yDownInScreen;
	/**
	 * 手指移动时的纵坐标。
	 **/
	private float yInScreen;
	private WindowManager windowManager;
	private WindowManager.LayoutParams mParams;
	/**
	 * Bumped by each touch and each countdown, so that only the latest countdown docks the icon.
	 */
	private volatile int countdownId;
	/**
	 * Static, so it is shared by every instance. Volatile, as the FinalautoMove thread reads it.
	 */
	public static volatile int moveaction ;//1.初始或拖动后抬起  2.按下、移动或点击  3.浮窗被移除（停止自动贴边）

	public FloatWindowView(Context context)
	{
		super(context);
		mcontext = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		handler = new Handler();
		// Resets a 3 left by an earlier removal, which would otherwise make this view's countdowns
		// return early.
		moveaction =1;
		LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "belnovo_floatwindow"), this);
		View view = findViewById(ResUtil.getId(context, "small_window_layout"));
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Read once here; runnableUi reads the metrics again before docking, so a rotation is
		// taken into account.
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		this.setOnTouchListener(this);
	}

	/**
	 * @param x1 第一个点X坐标
	 * @param y1 第一个点Y坐标
	 * @param x2 第二个点X坐标
	 * @param y2 第二个点Y坐标
	 * @return 两点之间的距离
	 */
	public static double getDistance(double x1, double y1, double x2, double y2)
	{
		return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{//解决悬浮窗手指擦过取消透明的effct
		// Each touch restores the full opacity that docking lowered to 0.5.
		mParams.alpha = 1.0f;
		windowManager.updateViewLayout(this, mParams);
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Stops any running countdown and any slide still applying steps.
				countdownId++;
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				// getStatusBarHeight returns 0, so raw Y is used unchanged.
				yDownInScreen = event.getRawY() - getStatusBarHeight();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				// Clamps x into 0 to screenWidth minus menuOverhang so that a tap opens the menu
				// on screen. With a 300 px menu, a 100 px icon and a 1080 px screen, the overhang
				// is 250 and x is capped at 830; a docked x of -60 becomes 0.
				int menuOverhang = MenuViewPopupWindow.getInstance(mcontext).getWidth() - viewWidth / 2;
				if (mParams.x < 0)
				{
					mParams.x = 0;
				}
				else if (mParams.x > screenWidth - menuOverhang)
				{//处理点击效果与移动效果让不分离
					mParams.x = screenWidth - menuOverhang;
				}
				moveaction = 2;
				break;
			case MotionEvent.ACTION_MOVE:
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				updateViewPosition();
				moveaction = 2;
				break;
			case MotionEvent.ACTION_UP://点击
				// Tap threshold: the system's touch slop, scaled to the screen's density.
				if (getDistance(xDownInScreen, yDownInScreen, xInScreen, yInScreen) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
				{
					// The side is chosen by x against half the screen width; both branches use the
					// same layout and differ only in the orientation flag.
					if (mParams.x < screenWidth / 2)//悬浮球在左边
					{
						MenuViewPopupWindow.getInstance(mcontext)
								.setMenuView(ResUtil.getLayoutId(mcontext, "belnovo_float_left_menu_view"))//菜单layout
								.setViewAnimationStyle("")//出现的时候的动画(如果传递Animation就一定要先传递背景图片)
								.addIconOnClick(FloatWindowView.this)
								.addMenuItemClick(FloatWindowView.this)
								.MenuViewOrientation(true)
								.showAtLocation(v, Gravity.NO_GRAVITY, v.getLeft(), v.getTop());
						//悬浮球在右边
					}
					else
					{
						MenuViewPopupWindow.getInstance(mcontext)
								.setMenuView(ResUtil.getLayoutId(mcontext, "belnovo_float_left_menu_view"))//菜单layout
								.setViewAnimationStyle("")//出现的时候的动画(如果传递Animation就一定要先传递背景图片)
								.addIconOnClick(FloatWindowView.this)
								.addMenuItemClick(FloatWindowView.this)
								.MenuViewOrientation(false)
								.showAtLocation(v, Gravity.NO_GRAVITY, v.getLeft(), v.getTop());
					}
					moveaction = 2;
				}
				else
				{
					moveaction = 1;
				}
				// A tap and a drag both restart the countdown; the tap's moveaction of 2 does not
				// stop it.
				FinalautoMove();

				break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling also
		// receives it.
		return false;
	}

	@Override
	public void OnItemClick(int menu_id)
	{
		// The menu is dismissed and its listeners are dropped before dispatching; ids other than 0
		// to 4 do nothing.
		MenuViewPopupWindow.getInstance(mcontext).removeMenuItemClick().removeIconOnClick().Dismiss();
		switch (menu_id)
		{
			case 0: // 更改绑定手机号
				openUrlWebEdit("https://sdk.game-sdk.example/floatwin/common/html/userBindCellPhone_v3.html");
				break;
			case 1: // 实名认证
				openUrlWebEdit("https://sdk.game-sdk.example/floatwin/common/html/userBindIdCard.html");
				break;
			case 2:// 关注公众号
				openUrlWebEdit("https://sdk.game-sdk.example/floatwin/common/html/wxOfficialAccount.html");
				break;
			case 3: // 联系客服
				openCustomerService();
				break;
			case 4: // 回到登录界面
				LqSdkManager.getInstance().logout(mcontext
						, "change_accout_in_float_window");
				break;
		}
	}

	@Override
	public void OnClick()
	{
		MenuViewPopupWindow.getInstance(mcontext).removeMenuItemClick().removeIconOnClick().Dismiss();
	}

	/**
	 * 将小悬浮窗的位置切换到左边
	 * 或
	 * 切换到屏幕右边
	 */
	class autoEdgeTask extends AsyncTask<Integer, Integer, Void>
	{
		/**
		 * Taken when runnableUi creates the task, after its countdown has finished; a later touch
		 * changes countdownId and onProgressUpdate stops applying steps, though the loop still
		 * runs to its end.
		 */
		private final int countdown = countdownId;

		/**
		 * Moves 10 px every 5 ms off the UI thread, on a copy of the position. publishProgress
		 * applies each step through onProgressUpdate on the UI thread, unless a touch came since.
		 */
		@Override
		protected Void doInBackground(Integer... params)
		{
			int x = mParams.x;
			int y = mParams.y;
			switch (params[0])
			{
				case LEFT:
					// From x = 25 with a width of 90, the steps are 15, 5 and so on down to -45,
					// where the loop stops.
					while (x > -(viewWidth / 2))
					{
						x -= 10;
						publishProgress(x, y);
						try
						{
							Thread.sleep(5);
						}
						catch (InterruptedException e)
						{
							LqCrashHandler.getInstance().postCatchedException("FloatWindowView.jave", "autoEdgeTask()", e);
							e.printStackTrace();
						}
					}
					// A third of the icon stays visible, as on the right. For example, a width of
					// 90 gives x = -60.
					publishProgress(-(viewWidth * 2 / 3), y);
					break;
				case RIGHT:
					// The loop target reduces to screenWidth - viewWidth / 2; with 1080 and 90 it
					// stops at 1035 or beyond, then snaps to 1050, leaving 30 px visible.
					while (x < screenWidth - viewWidth + viewWidth / 2)
					{
						x += 10;
						publishProgress(x, y);
						try
						{
							Thread.sleep(5);
						}
						catch (InterruptedException e)
						{
							LqCrashHandler.getInstance().postCatchedException("FloatWindowView.jave", "autoEdgeTask()", e);
							e.printStackTrace();
						}
					}
					publishProgress(screenWidth - viewWidth / 3, y);
					break;
				case BOTTOM:
					// Same pattern on y, ending with a third of the icon showing above the bottom.
					while (y < screenHeight - viewHeight / 2)
					{
						y += 10;
						publishProgress(x, y);
						try
						{
							Thread.sleep(5);
						}
						catch (InterruptedException e)
						{
							LqCrashHandler.getInstance().postCatchedException("FloatWindowView.jave", "autoEdgeTask() BOTTOM", e);
							e.printStackTrace();
						}
					}
					publishProgress(x, screenHeight - viewHeight / 3);
					break;
				default:
					break;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// instanceof is also false for null, so no step runs before setParams.
			if (mParams instanceof WindowManager.LayoutParams && countdown == countdownId)
			{
				mParams.x = values[0];
				mParams.y = values[1];
				try
				{
					// updateViewLayout throws if the view is no longer attached; the error is
					// reported and the step is dropped.
					windowManager.updateViewLayout(FloatWindowView.this, FloatWindowView.this.mParams);
				}
				catch (Exception e)
				{
					LqCrashHandler.getInstance().postCatchedException("FloatWindowView.jave", "autoEdgeTask() onProgressUpdate", e);
				}
			}
		}
	}

	/**
	 * Picks the nearer side edge, with ties going LEFT: with a width of 1080, an icon of 90 and x
	 * = 600, left is 600 and right is 390, so RIGHT. The lowered alpha reaches the window with the
	 * slide's first update.
	 */
	Runnable runnableUi = new Runnable()
	{
		@Override
		public void run()
		{
			DisplayMetrics outMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(outMetrics);
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
			int leftdistance = mParams.x;
			int rightdistance = screenWidth - mParams.x - viewWidth;
			int bottomdistance = screenHeight - mParams.y - viewHeight;
			int orientation = rightdistance < leftdistance ? RIGHT : LEFT;
			MenuViewPopupWindow.getInstance(mcontext).dismiss();
			new autoEdgeTask().execute(orientation);
			mParams.alpha = 0.5f;
		}
	};

	@Override
	public void FinalautoMove()
	{
		// Waits 50 × 100 ms = 5 s, then docks. It aborts early if floating is disabled, moveaction
		// is 3, or a touch or a later countdown came since; a value of 2 does not abort it. An
		// interrupt only skips one sleep.
		final int countdown = ++countdownId;
		// Each call starts its own thread; only the one whose countdown still equals countdownId
		// reaches the post.
		new Thread()
		{
			public void run()
			{
				for (int i = 0; i < 50; i++)
				{

					try
					{

						Thread.sleep(100);
						if (FloatWindowService.canopenfloat == false || moveaction == 3 || countdown != countdownId)
						{
							return;
						}
					}
					catch (InterruptedException e)
					{
						LqCrashHandler.getInstance().postCatchedException("FloatWindowView.java", "FinalautoMove()", e);
						e.printStackTrace();
					}
				}
				// Posted so that docking runs on the thread that built the view, not on this
				// worker.
				handler.post(runnableUi);
			}
		}.start();
	}

	@Override
	public void setParams(WindowManager.LayoutParams params)
	{
		// Without the overlay permission, the first countdown starts only when JudgeMIUI.isMIUI()
		// returns false.
		mParams = params;
		PackageManager pm = mcontext.getPackageManager();
		String pkName = mcontext.getPackageName();
		boolean permission = (PackageManager.PERMISSION_GRANTED ==
				pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", pkName));
		if (permission)
		{

			FinalautoMove();

		}
		else
		{
			// 没有悬浮窗权限时，小米手机不执行自动贴边
			if (!JudgeMIUI.isMIUI())
			{
				FinalautoMove();
			}
		}
	}

	/**
	 * 拖动后更新位置
	 */
	private void updateViewPosition()
	{
		// The window only moves once the finger has left the down point, which keeps a plain tap
		// from shifting the icon.
		if (xDownInScreen != xInScreen || yDownInScreen != yInScreen)
		{
			mParams.x = (int) (xInScreen - xInView);
			mParams.y = (int) (yInScreen - yInView);
			windowManager.updateViewLayout(this, mParams);
		}
	}

	private int getStatusBarHeight()
	{
		return 0;
	}

	/**
	 * 根据用户信息打开会话
	 */
	private void openCustomerService()
	{
		// Scans the installed packages for one fixed package name; if it is found, a chat URI
		// built from CommMessage.serviceQQ is opened, and if not, a toast is shown.
		List<PackageInfo> packages = mcontext.getPackageManager().getInstalledPackages(0);
		boolean isInstalledQQService = false;
		if (packages != null)
		{
			for (int i = 0; i < packages.size(); i++)
			{
				String packageName = packages.get(i).packageName;
				if ("com.tencent.mobileqq".equals(packageName)) // 本机安装有QQ
				{
					isInstalledQQService = true;
					break;
				}
			}
		}

		if (isInstalledQQService)
		{
			String serverAddress = "mqqwpa://im/chat?chat_type=crm&uin=" + CommMessage.serviceQQ;
			mcontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(serverAddress)));
		}
		else
		{
			Toast.makeText(mcontext, "未安装手机QQ，无法打开会话", Toast.LENGTH_SHORT).show();
		}
	}

	FloatWebView mFloatWebView = null;

	private void openUrlWebEdit(String weburl)
	{
		// Returns while a dialog from an earlier call is showing, or while there is no network.
		if (mFloatWebView != null && mFloatWebView.isShowing())
		{
			return;
		}
		if (!NetworkUtil.isNetworkConnected(mcontext))
		{
			Toast.makeText(getContext(), TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, String> paramMap = BelnoVoBaseInfo.getInstance().getFloatParams(mcontext);
		String params = getMaptoUrlR(paramMap);

		// Stores the window parameters, removes the icon, and sets the service's two flags so its
		// ticks do not bring the icon back while the page is shown.
		MyWindowManager.turnWindowParams = mParams;
		MyWindowManager.removefloatWindow(mcontext.getApplicationContext());
		FloatWindowService.canopenfloat = false;
		FloatWindowService.isshowflat = true;
		// Both branches build the same dialog; only the first logs the URL.
		if ("1".equals(FloatWebView.getOrientations()))
		{
			Log.e("wutest===","请求url: "+weburl);
			mFloatWebView = new FloatWebView(mcontext, weburl, params);
		}
		else
		{
			mFloatWebView = new FloatWebView(mcontext, weburl, params);
		}

		mFloatWebView.show();
		// The window is sized after show(), to the full screen and anchored at the bottom, with no
		// decor padding.
		Window dialogWindow = mFloatWebView.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params2 = dialogWindow.getAttributes();
		params2.width = WindowManager.LayoutParams.MATCH_PARENT;
		params2.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(params2);

	}

	/**
	 * 根据map拼装URL 不根据key排序
	 *
	 * @param map
	 * @return
	 */
	private String getMaptoUrlR(Map<String, String> map)
	{
		// Joins entries as key=value separated by "&", in the map's own iteration order and
		// without encoding, skipping any entry with a null key or value: {a=1, b=null, c=2} gives
		// "a=1&c=2". An empty map, or any exception, gives "".
		String result = "";
		try
		{
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> entry : map.entrySet())
			{
				if (entry.getValue() == null || entry.getKey() == null)
				{
					LqLogUtil.e("tag", "elenment is null");
				}
				else
				{
					sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
				}
			}
			// 删除最后一个"&"
			if (sb.length() > 0)
			{
				sb = sb.deleteCharAt(sb.length() - 1);
			}

			if (sb != null)
				result = sb.toString();
		}
		catch (Exception e)
		{
			LqCrashHandler.getInstance().postCatchedException("FloatWindowView.java", "getMaptoUrlR()", e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only writes a log line.
	 */
	public static void setRedpointClose()
	{
		Log.e("setredpointclose", "setredpointclose");
	}
}
