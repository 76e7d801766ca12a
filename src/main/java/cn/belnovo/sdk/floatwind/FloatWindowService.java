/*
 * Runs a once-per-second timer that keeps the floating icon in step with the app: on most API
 * levels the icon is created while one of this process's activities is in front and removed when
 * none is, and on API level 25 alone it is only ever created. Creation also needs canopenfloat
 * true, isshowflat false and a logged-in user. Each window change is posted to the handler, so it
 * runs on the thread that built the service. setContext must be called first, since every window
 * call passes the static mContext. onDestroy stops the timer, drops pending posts and removes the
 * icon.
 */
package cn.belnovo.sdk.floatwind;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.belnovo.sdk.utils.CommMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: FloatWindowService
 * @Description:悬浮图标服务类
 */
public class FloatWindowService extends Service
{
	/**
	 * Built with the service, so it is bound to the thread that created it, the main thread for a
	 * Service.
	 */
	private Handler handler = new Handler();
	/**
	 * Static and written from FloatWindowView, which clears it when a web page is opened from the
	 * menu.
	 */
	public static boolean canopenfloat = true; // 为 false 时不再自动创建浮标
	public Timer timer;
	public static boolean isshowflat;//浮窗网页是否正在显示
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		// Only the first start creates the timer, so repeated startService calls do not add tasks;
		// the first tick runs at once.
		if (timer == null)
		{
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 1000);
		}
		Log.e("floatservicestart", "floatservicestart");
		return super.onStartCommand(intent, flags, startId);
	}

	class RefreshTask extends TimerTask
	{

		@Override
		public void run()
		{

			// N_MR1 is 25 and O is 26, so only API level 25 takes the else branch, which skips the
			// foreground test.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				if (!isHome() && !MyWindowManager.isWindowShowing())
				{
					if (!canopenfloat)
					{
						return;
					}
					if (isshowflat)
					{
						return;
					}
					if (!CommMessage.isHavedlogin())
					{
						return;
					}
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							MyWindowManager.createfloatWindow(mContext);
							Log.e("float service", "float1" + isshowflat);
						}
					});
				}
				else if (isHome() && MyWindowManager.isWindowShowing())
				{
					// Setting moveaction to 3 makes a running FinalautoMove countdown return at
					// its next 100 ms check instead of docking a removed icon.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							FloatWindowView.moveaction = 3;// 附加自动贴边延时加一个属性——3，
							MyWindowManager.removefloatWindow(mContext);
						}
					});

				}

			}
			else
			{
				if (!MyWindowManager.isWindowShowing())
				{
					if (!canopenfloat)
					{
						return;
					}
					if (isshowflat)
					{
						return;
					}
					if (!CommMessage.isHavedlogin())
					{
						return;
					}
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							MyWindowManager.createfloatWindow(mContext);
							Log.e("float service", "float1" + isshowflat);

						}
					});

				}
			}
		}

	}

	private static Context mContext;

	public static void setContext(Context context)
	{
		mContext = context;

	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		// a create that a tick has already posted would bring the icon back with no service left
		handler.removeCallbacksAndMessages(null);
		MyWindowManager.removefloatWindow(mContext);
		Log.e("floatserviceDestroy", "floatserviceDestroy");
	}

	/**
	 * 判断当前前台是否不是本应用
	 *
	 * @return
	 */
	private boolean isHome()
	{
		// The running tasks hold only this app's own since Android 5, so this process's importance
		// tells whether one of its activities is in front.
		ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(processInfo);
		// A null context counts as not in front, so on these API levels no icon is created before
		// setContext.
		if (mContext == null)
		{
			return true;
		}
		return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
}
