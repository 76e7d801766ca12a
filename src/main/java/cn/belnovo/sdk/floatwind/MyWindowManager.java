/*
 * Keeps one floating button in static fields, with a button type chosen by
 * CommMessage.GetFloatWinType(). Types 1 and 2 use FloatWindowViewSimple, with type 2 also
 * replacing HttpReq.floaturl; type 0 uses FloatWindowView, and any other value uses
 * FloatWindowViewNew. The first creation builds the layout params and adds the view only when the
 * context is an Activity that is not finishing. A later creation reuses turnWindowParams, which
 * the button saved before removing itself for its web dialog. Creation, removal and
 * isWindowShowing all read the one static floatWindow field, so a non-null field stands for a
 * shown button.
 */
package cn.belnovo.sdk.floatwind;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.utils.CommMessage;

public class MyWindowManager {

    /**
     * 浮窗初始参数
     */
    public static WindowManager.LayoutParams floatWindowParams;
    /**
     * 打开浮窗网页前保存的浮窗参数
     */
    public static WindowManager.LayoutParams turnWindowParams;
    /**
     * 小悬浮窗的视图
     */
    private static BaseFloatWindow floatWindow;
    /**
     * 窗口管理器
     */
    private static WindowManager mWindowManager;

    private static ActivityManager mActivityManager;
    /**
     * Does nothing while a button is already held. The view is added through this context's window
     * manager, but removal goes through the instance cached by getWindowManager.
     */
    public static void createfloatWindow(Context context) {
        Log.e("loginfloat","loginfloat");
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (floatWindow == null) {

            // GetFloatWinType is called again for each comparison, up to three times.
            if (CommMessage.GetFloatWinType()==1 ){
                floatWindow = new FloatWindowViewSimple(context);
            }else if (CommMessage.GetFloatWinType()==0 ){
                floatWindow = new FloatWindowView(context);
            }else if (CommMessage.GetFloatWinType()==2 ){
                // Replaces the shared URL that the FloatWindowViewSimple dialog loads.
                HttpReq.floaturl="https://sdk.example/floatwin_hb_h5/index.html";
                floatWindow = new FloatWindowViewSimple(context);
            }else {
                floatWindow = new FloatWindowViewNew(context);
            }

            // The restore path runs when both params are set. It skips the Activity check and the
            // try block below, so an addView failure here propagates to the caller.
            if (floatWindowParams != null && turnWindowParams != null) {
                floatWindow.setParams(turnWindowParams);
                windowManager.addView(floatWindow, turnWindowParams);
                return;
            }

            // floatWindowParams is set before the add is attempted, so it stays non-null even when
            // the add below fails.
            floatWindowParams = new WindowManager.LayoutParams();

            //设置悬浮窗类型为应用面板
            floatWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

            //设置图片格式，效果为背景透明
            floatWindowParams.format = PixelFormat.RGBA_8888;

            // 设置Window flag
            floatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;

            // 调整悬浮窗的宽高
            floatWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            // The window size copies the button's declared layout size.
            floatWindowParams.width = floatWindow.viewWidth;
            floatWindowParams.height = floatWindow.viewHeight;

            // 设置悬浮窗的初始位置
            floatWindowParams.y = 300;
            // For example, a viewWidth of 150 places the button at x 30, y 300 from the top-left
            // corner.
            floatWindowParams.x = floatWindow.viewWidth-120;

            // Set before addView; for FloatWindowViewSimple this also schedules its first edge
            // snap about 2 s later.
            floatWindow.setParams(floatWindowParams);

            //Activity 未结束时才添加浮窗，添加失败时上报异常
            try {
                // A context that is not an Activity throws here and is reported. floatWindow is
                // cleared when the view is not added, so a later call can add one.
                Activity currentActivity = (Activity)context;


            // For a finishing Activity nothing is added, and the field is cleared so nothing
            // counts as shown.
            if (!currentActivity.isFinishing()) {
                windowManager.addView(floatWindow, floatWindowParams);
            } else {
                floatWindow = null;
            }
            }
            catch (Exception e) {
                floatWindow = null;
                LqCrashHandler.getInstance().postCatchedException("MyWindowManager.java","createfloatWindow()",e);
                Log.e("windowManager","createfloatWindow: error,");
            }
        }
    }


    /**
     * 判断浮窗放置的高度
     * @param context
     * @return
     */
    private static int judgeFloatBallHeight(Context context){
        // Subtracts viewWidth, not viewHeight, from the screen height; a FLOAT_HEIGHT strictly
        // between 0 and 600 replaces the result. With height 1920 and viewWidth 150 the result is
        // 1770, or 400 when FLOAT_HEIGHT is 400. floatWindow must be non-null.
        int height = 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //手机总高度
        height = dm.heightPixels - floatWindow.viewWidth;
        if(LqSdkManager.FLOAT_HEIGHT > 0 && LqSdkManager.FLOAT_HEIGHT < 600){
            //设置了浮点高度，使用设置的浮点高度
            height = LqSdkManager.FLOAT_HEIGHT;
        }else{
            height = dm.heightPixels - floatWindow.viewWidth;
        }
        return height;
    }


    /**
     * 将小悬浮窗从屏幕上移除。
     *
     * @param context
     *            必须为应用程序的Context.
     */
    public static void removefloatWindow(Context context) {
        // The field is cleared even when no window manager is obtained, so a later create builds a
        // new button.
        if (floatWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            if(windowManager != null){
                windowManager.removeView(floatWindow);
            }
            floatWindow = null;
        }
    }

    /**
     * 是否有悬浮窗(包括小悬浮窗和大悬浮窗)显示在屏幕上。
     *
     * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
     */
    public static boolean isWindowShowing() {
        // True whenever the field is set, which includes a button whose add is about to be retried
        // or restored.
        return floatWindow != null ;
    }


    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context
     *            必须为应用程序的Context.
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        // The first context passed in fixes the cached instance; contexts passed on later calls
        // are ignored.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

}
