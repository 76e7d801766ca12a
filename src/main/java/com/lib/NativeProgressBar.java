/*
 * Keeps at most one modal ProgressDialog in static state and closes it through the s_close
 * runnable, either at once or after a delay on a main-thread handler. showProgressBar closes any
 * dialog still open, shows a new one that cannot be cancelled and schedules its close.
 * RemainShowTime can later move the deadline or close the dialog at once.
 */
package com.lib;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/* The loading indicator shown while the game loads: a dialog that closes itself after the given time. */
public class NativeProgressBar {
    private static ProgressDialog s_dialog = null;
    private static Handler s_handler = new Handler(Looper.getMainLooper());
    private static final Runnable s_close = new Runnable() {
        @Override
        public void run() {
            if (s_dialog != null && s_dialog.isShowing()) {
                s_dialog.dismiss();
            }
            s_dialog = null;
        }
    };

    public static void showProgressBar(final int seconds, final SDKActivity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing first ensures s_dialog never loses track of a dialog that is still
                // showing.
                s_close.run();
                s_dialog = new ProgressDialog(activity);
                s_dialog.setMessage(text);
                s_dialog.setCancelable(false);
                s_dialog.show();
                RemainShowTime(seconds, activity);
            }
        });
    }

    // 进度条再显示seconds秒后关闭, 0为立刻关闭
    public static void RemainShowTime(final int seconds, SDKActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the pending close first means the newest call sets the deadline:
                // showing for 10 seconds and then calling RemainShowTime(2) closes the dialog 2
                // seconds later.
                s_handler.removeCallbacks(s_close);
                if (seconds <= 0) {
                    s_close.run();
                } else {
                    // The long factor keeps the millisecond count from overflowing int for large
                    // values of seconds.
                    s_handler.postDelayed(s_close, seconds * 1000L);
                }
            }
        });
    }
}
