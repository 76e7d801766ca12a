package cn.belnovo.sdk.floatwind;


import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;


/** Starts the app logged in with the configuration a test names, finds the float button and touches it. */
class Floats {
    /** config: what the configuration says other than the stand-in's, e.g. "{float_type:0}". */
    static Activity loggedIn(String config) throws Exception {
        return Host.startLoggedIn(config);
    }

    /** The float button on the screen, or null. */
    static BaseFloatWindow ball(Context context) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof BaseFloatWindow) {
                return (BaseFloatWindow) v;
            }
        }
        return null;
    }

    /** A touch at (x, y) on the screen. */
    static void touch(BaseFloatWindow ball, int action, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // seen from the ball's window: raw stays on the screen
        event.offsetLocation(-params.x, -params.y);
        ball.dispatchTouchEvent(event);
        Host.run(50);
    }

    /** A tap in the middle of the ball. */
    static void tap(BaseFloatWindow ball) throws Exception {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        touch(ball, MotionEvent.ACTION_DOWN, params.x + ball.viewWidth / 2, params.y + ball.viewHeight / 2);
        touch(ball, MotionEvent.ACTION_UP, params.x + ball.viewWidth / 2, params.y + ball.viewHeight / 2);
    }

    /** The page of the open user centre. */
    static WebView page() {
        return (WebView) Host.view(FloatWebView.instance.getWindow().getDecorView(), "belnovo_float_webview_page");
    }

    /** The app told the game name (through the Egret stand-in). */
    static boolean gameTold(String name) {
        for (String[] call : EgretNativeAndroid.last.sent) {
            if (call[0].equals(name)) return true;
        }
        return false;
    }

    static BaseFloatWindow waitBall(Context context) throws Exception {
        Host.until(() -> ball(context) != null, 30000);
        return ball(context);
    }
}
