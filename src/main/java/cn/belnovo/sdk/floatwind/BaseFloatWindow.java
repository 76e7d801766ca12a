/*
 * Serves as the base view for floating windows: it keeps the window layout params and then starts
 * a short background watch once they are set. On MIUI the watch starts only when
 * SYSTEM_ALERT_WINDOW is granted; elsewhere it always starts. The static moveaction, shared by
 * every instance, and FloatWindowService.canopenfloat are what stop the watch early. It also
 * answers, once per instance, whether the display is tall enough to count as full-screen.
 */
package cn.belnovo.sdk.floatwind;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.belnovo.sdk.JudgeMIUI;
import cn.belnovo.sdk.crash.LqCrashHandler;

public class BaseFloatWindow extends LinearLayout {
	private WindowManager.LayoutParams mParams;
	/**
	 * Static, so a value set for one floating window is seen by all of them and by every running
	 * watch thread.
	 */
	public static int moveaction = 0;
    public Context mcontext ;
    public int viewWidth;
    public int viewHeight;
    
    /**
     * Set before the check runs, so whatever the first call finds, including false on old API
     * levels, is returned from then on.
     */
    private boolean mHasCheckAllScreen = false;
    boolean mIsAllScreenDevice = false;
    
	public BaseFloatWindow(Context context) {
		super(context);
        mcontext = context;
	}
	protected void setParams(WindowManager.LayoutParams params) {
		mParams = params;
        if(!JudgeMIUI.isMIUI())
        {
        	FinalautoMove();
        	return;
        }
        PackageManager pm = mcontext.getPackageManager();  
        String packageName = mcontext.getPackageName(); 
    	
        // Checked by permission name through PackageManager; if it is not granted on MIUI,
        // setParams stores the params but starts no watch.
        int permission = pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName);  
          
        if (permission == PackageManager.PERMISSION_GRANTED) 
        {  
            FinalautoMove();
        } 
	
	}

	/**
	 * Each call starts a new thread. It sleeps 100 ms up to 20 times, about 2 seconds in all, and
	 * stops sooner once moveaction is 2 or 3 or canopenfloat is false.
	 */
	protected void FinalautoMove()
	{
    	new Thread()
        {
    		@Override
    		public void run()
    		{
    			for(int i = 0 ; i < 20 ; i++)
    			{
    				try 
    				{
    					Thread.sleep(100);
    					if( moveaction == 2 || !FloatWindowService.canopenfloat || moveaction == 3)
    					{
    						break;
    					}
    				} 
    				catch (InterruptedException e) 
    				{
    					// An interrupt is reported and the loop goes on with the next sleep; it
    					// does not end the thread.
    					LqCrashHandler.getInstance().postCatchedException("BaseFloatWindow.jave", "FinalautoMove()" , e);
    					e.printStackTrace();
    				}
    			}
    			
    		}
        }.start();
		
	}
	
    public boolean IsAllScreenDevice() {
    	if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
    	}
    	mHasCheckAllScreen = true;
    	mIsAllScreenDevice = false;
    	// 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        	// Below Lollipop the result is false without asking the display.
        	return false;
        }
        WindowManager windowManager = ((WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // Real size includes system bars, so the ratio is of the whole panel, not just the app
            // area.
            display.getRealSize(point);
            float width, height;
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // Short side against long side, whatever the rotation. 1080x2160 gives 2.0 and counts;
            // 1080x1920 gives about 1.78 and does not.
            if (height / width >= 1.97f) {
            	mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }
}
