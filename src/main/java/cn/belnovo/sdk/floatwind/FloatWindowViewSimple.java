/*
 * Shows a draggable floating button through the window manager. A short tap opens a full-screen
 * web dialog, and a release after a drag schedules a snap to a screen edge. Touch handling moves
 * the button by rewriting the shared layout params. The snap first waits about 2 s on a plain
 * thread that polls the static moveaction flag and FloatWindowService.canopenfloat. After the wait
 * it picks the nearest edge on the handler's thread and animates there with an AsyncTask.
 * setParams must run before any touch or snap, because mParams is used without a null check, and
 * setParams also schedules the first snap.
 */
package cn.belnovo.sdk.floatwind;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.utils.LqLogUtil;
import cn.belnovo.sdk.utils.NetworkUtil;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TipMessUtil;

import java.util.Iterator;
import java.util.Map;

public class FloatWindowViewSimple extends BaseFloatWindow {
    /**
     * 吸附到左边缘
     */
    private static final int LEFT = 1;
    /**
     * 吸附到右边缘
     */
    private static final int RIGHT = 2;
    /**
     * 吸附到顶部
     */
    private static final int TOP = 3;
    /**
     * 吸附到底部
     */
    private static final int BOTTOM = 4;
    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * The inflated inner layout; its declared layout-param width and height become viewWidth and
     * viewHeight.
     */
    private View view;
    /**
     * 小悬浮窗的布局参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;
    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;
    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;
    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;
    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    /**
     * Static, so each new instance overwrites it; setParams and openWebEdit read it.
     */
    private static Context mcontext;

    /**
     * Bound to the looper of the thread that runs the constructor; runnableUi is posted here so
     * the edge choice and task start run on that thread.
     */
    private Handler handler = null;
    /**
     * Kept so that a tap while the dialog is still showing does nothing.
     */
    FloatWebView mFloatWebView = null;

    /**
     * Shared by every instance. The value 1 lets a pending snap run. The values 2 and 3 make
     * FinalautoMove give up without snapping. Volatile, as the FinalautoMove thread polls it.
     */
    public static volatile int moveaction = 0;

    public FloatWindowViewSimple(Context context) {
        super(context);
        mcontext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler();
        // Set to 1 so the snap that setParams schedules is not cancelled before any touch.
        moveaction = 1;
        LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "belnovo_floatwindow"), this);
        view =  findViewById(ResUtil.getId(context,"small_window_layout"));
        // These are the sizes declared in the layout, not measured sizes, since no layout pass has
        // run yet.
        viewWidth =  view.getLayoutParams().width;
        viewHeight =  view.getLayoutParams().height;
    }

    /**
     * Euclidean distance between two points; for example (0,0) and (3,4) give 5.
     */
    public static double getDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, including DOWN, restores full opacity and pushes the params before
        // the action is handled.
        mParams.alpha = 1;
        windowManager.updateViewLayout(this, mParams);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // getStatusBarHeight returns 0, so the raw screen Y is used unchanged.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // Setting 2 makes any waiting snap thread quit and any running edge animation
                // cancel itself.
                moveaction = 2;
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                moveaction = 2;
                break;
            case MotionEvent.ACTION_UP:
                // 手指离开屏幕时，移动距离小于阈值视为单击，否则吸附到屏幕边缘
                double distance = getDistance(xDownInScreen, yDownInScreen, xInScreen, yInScreen);
                // The tap threshold is the system's touch slop, scaled to the screen's density.
                float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // For example, with a slop of 24 px, a 10 px drag counts as a tap and a 30 px drag
                // triggers a snap.
                if (distance < touchSlop) {
                    openWebEdit();
                    moveaction = 2;
                } else {
                    // Reset to 1 before starting the wait, otherwise the value 2 left by DOWN and
                    // MOVE would make the new thread quit at its first check.
                    moveaction = 1;
                    FinalautoMove();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void FinalautoMove() {
        // Makes 20 checks 100 ms apart, so the snap starts about 2 s after the call unless a check
        // sees a cancel condition first.
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    try {
                        Thread.sleep(100);
                        //canopenfloat false 代表webdailog已经打开
                        if (moveaction == 2 || !FloatWindowService.canopenfloat || moveaction == 3)
                            return;
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged, and the loop goes on to the next
                        // check.
                        e.printStackTrace();
                    }
                }
                // Posting puts the screen read and the AsyncTask start on the handler's thread.
                handler.post(runnableUi);
            }
        }.start();
    }

    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            // The screen size is read again for every snap, so a rotation since the last snap is
            // taken into account.
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            int edge[] = new int[2]; //0 左 ,1 右
            int side = 0;
            // edge[0] is the gap to the left edge and edge[1] the gap to the right; the smaller
            // gap ends up in edge[0]. With width 1080, x 900 and viewWidth 100, the gaps are 900
            // and 80, so RIGHT wins.
            edge[0] = mParams.x;
            edge[1] = screenWidth - mParams.x - viewWidth;
            if (edge[1] < edge[0]) {
                side = RIGHT;
                edge[0] = edge[1];
            } else {
                side = LEFT;
            }
            // Bottom wins only when strictly closer; a tie stays left or right, and TOP is never
            // chosen. With height 1920, y 1700 and viewHeight 100, the gap is 120, which is not
            // less than 80.
            if (screenHeight - mParams.y - viewHeight < edge[0]) {
                side = BOTTOM;
            }
            new autoEdgeTask().execute(side);
        }
    };

    @Override
    public void setParams(WindowManager.LayoutParams params) {
        // Only the reference is stored, so later moves also change the params object that
        // MyWindowManager holds.
        this.mParams = params;

        String pkName = mcontext.getPackageName();
        // With SYSTEM_ALERT_WINDOW granted the snap is always scheduled; without it, the snap is
        // scheduled only when JudgeMIUI.isMIUI() is false.
        boolean permission = (PackageManager.PERMISSION_GRANTED == mcontext.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, pkName));
        if (!permission) {
            if (JudgeMIUI.isMIUI() == false) {
                FinalautoMove();
            }
        } else {
            FinalautoMove();
        }
    }


    /**
     * 手机拖动浮窗移动
     */
    private void updateViewPosition() {

        // Nothing happens until the finger has left the down point.
        if (!(xDownInScreen == xInScreen && yDownInScreen == yInScreen)) {

            // Subtracting the grab offset keeps the touched point under the finger; for example, a
            // grab at view x 20 with the finger at screen x 500 gives x 480.
            mParams.x = (int) (xInScreen - xInView);
            mParams.y = (int) (yInScreen - yInView);
            // 更新悬浮窗位置
            windowManager.updateViewLayout(FloatWindowViewSimple.this, mParams);
        }
    }

    /**
     * 手机吸附屏幕边缘移动
     */
    class autoEdgeTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... arg0) {
            // Moves 10 px every 5 ms on the background thread, on a copy of the position. Each
            // step is applied on the UI thread through publishProgress, until a new touch.
            int x = mParams.x;
            int y = mParams.y;
            switch (arg0[0]) {
                case LEFT:
                    // With viewWidth 100 and x 73, the steps are 63, 53 and 43, and then the final
                    // jump to x 0.
                    while (x > viewWidth / 2) {
                        x -= 10;
                        publishProgress(x, y);
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    publishProgress(viewWidth / 2 - 50, y);
                    break;
                case RIGHT:
                    // The loop stops once x reaches screenWidth - viewWidth/2 (1030 for 1080 and
                    // 100); the final x of 1080 - 33 leaves viewWidth/3 px of the button on
                    // screen.
                    while (x < screenWidth - viewWidth + viewWidth / 2) {
                        x += 10;
                        publishProgress(x, y);
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    publishProgress(screenWidth - viewWidth / 3, y);
                    break;
                case BOTTOM:
                    // Only y moves; the final position sets the bottom of the button exactly at
                    // the screen bottom.
                    while (y < screenHeight - viewHeight) {
                        y += 10;
                        publishProgress(x, y);
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    publishProgress(x, screenHeight - viewHeight);
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // A new touch stops the snap. instanceof is also false for null. Update failures are
            // swallowed.
            if (moveaction == 2) {
                // cancel(false) does not stop doInBackground; its loop keeps publishing, but every
                // later update is dropped by the isCancelled check.
                cancel(false);
            }
            if (mParams instanceof WindowManager.LayoutParams && !isCancelled()) {
                mParams.x = values[0];
                mParams.y = values[1];
                try {
                    windowManager.updateViewLayout(FloatWindowViewSimple.this, mParams);
                } catch (Exception e) {
                }
            }
        }

    }

    private void openWebEdit() {
        // A dialog that is still showing makes the tap a no-op.
        if (mFloatWebView != null && mFloatWebView.isShowing()) {
            return;
        } else {
            // With no network, a toast is shown and the button stays in place.
            if (!NetworkUtil.isNetworkConnected(mcontext)) {
                Toast.makeText(getContext(), TipMessUtil.ten_networkerr, Toast.LENGTH_LONG).show();
                return;
            }

            Map<String, String> floatPramas = BelnoVoBaseInfo.getInstance().getFloatParams(mcontext);
            Log.e("loadurl1111", floatPramas.toString());
            String urlstr = getMaptoUrlR(floatPramas);
            // Saving the params keeps the current position, so createfloatWindow can re-add the
            // button there when the dialog closes.
            MyWindowManager.turnWindowParams = mParams;
            MyWindowManager.removefloatWindow(mcontext.getApplicationContext());

            // Clearing canopenfloat also makes any waiting snap thread quit at its next check.
            FloatWindowService.canopenfloat = false;
            FloatWindowService.isshowflat = true;
                // Both branches build the dialog with the same arguments; only the first branch
                // logs the URL.
                if ("1".equals(FloatWebView.getOrientations())) {
                    Log.e("wutest===","请求url: "+HttpReq.floaturl);
                    mFloatWebView = new FloatWebView(mcontext, HttpReq.floaturl, urlstr);
                } else {
                    mFloatWebView = new FloatWebView(mcontext, HttpReq.floaturl, urlstr);
                }

            mFloatWebView.show();
            // The attributes are applied after show(): the dialog sits at the bottom with no decor
            // padding and fills the screen in both directions.
            Window dialogWindow = mFloatWebView.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(p);
        }
    }


    /**
     * Joins the entries as key=value pairs separated by "&", in the map's iteration order and
     * without URL encoding. Entries with a null key or value are logged and skipped. For example,
     * a map of a=1 and b=2 gives "a=1&b=2". An empty map gives "", and an exception such as a null
     * map is logged, leaving "".
     */
    private String getMaptoUrlR(Map<String, String> map) {
        String url = "";
        try {
            StringBuffer urlS = new StringBuffer();
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry.getValue() != null && entry.getKey() != null) {
                    urlS.append(entry.getKey().toString());
                    urlS.append("=");
                    urlS.append(entry.getValue().toString());
                    urlS.append("&");
                } else {
                    LqLogUtil.e("tag", "elenment is null");
                }
            }
            // Removes the trailing "&" that the loop adds after the last pair.
            if (urlS.length() > 0) {
                urlS = urlS.deleteCharAt(urlS.length() - 1);
            }
            url = (urlS != null ? urlS.toString() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Always 0, so every vertical coordinate in this class is a raw screen Y.
     */
    private int getStatusBarHeight() {
       return 0;
    }
}
