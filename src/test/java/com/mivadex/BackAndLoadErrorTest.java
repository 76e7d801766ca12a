package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back asks whether to leave the game; a load error of the game closes the progress and offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class BackAndLoadErrorTest {
    static boolean progressShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    static String message(AlertDialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void backAsksToExitAndALoadErrorOffersRetry() throws Exception {
        MainActivity activity = Host.startLoggedIn();
        EgretNativeAndroid egret = EgretNativeAndroid.last;

        // back: the exit dialog; 取消 keeps the game (确定 would end the process)
        activity.onBackPressed();
        AlertDialog exit = Host.alert();
        assertEquals("您确定要退出游戏么?", message(exit));
        assertEquals("确定", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing() || activity.isFinishing());

        // the game fails to load: the progress closes, the alert offers only 重试, which loads the game again
        assertTrue(progressShows());
        String url = egret.url;
        egret.interfaces.get("@onError").callback("{\"error\":\"load\"}");
        Host.run(100);
        assertFalse(progressShows());
        AlertDialog retry = Host.alert();
        assertEquals("加载超时，请重试", message(retry));
        assertEquals(View.GONE, retry.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertNotEquals(url, egret.url);
        assertTrue(progressShows());
    }
}
