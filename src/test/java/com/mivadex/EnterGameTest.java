/*
 * After a one-key login, the game address is login.php on the game host. Its query carries sdk_t,
 * pack_type, game_id, the user, uid, time and a ticket, which is the MD5 hex of user, time and a
 * fixed key. The game's root layout is added to the content view above an earlier child, the float
 * window shows, and a loading progress dialog stays up until some time after the game reports that
 * it is starting.
 */
package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belnovo.sdk.floatwind.MyWindowManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** After a login the game's address, with the login data and its ticket, loads under a progress; the float button shows. */
@RunWith(RobolectricTestRunner.class)
public class EnterGameTest {
    @Test
    public void loginLoadsTheGameWithItsTicket() throws Exception {
        MainActivity activity = Host.startLoggedIn();
        EgretNativeAndroid egret = EgretNativeAndroid.last;

        Uri url = Uri.parse(egret.url);
        // Cutting at the first '?' compares the address without its query.
        assertEquals("https://game.mivadex.example/mivadex/login.php", egret.url.substring(0, egret.url.indexOf('?')));
        assertEquals("android", url.getQueryParameter("sdk_t"));
        assertEquals("native", url.getQueryParameter("pack_type"));
        assertEquals("1001", url.getQueryParameter("game_id"));
        String user = url.getQueryParameter("plat_user_name");
        String time = url.getQueryParameter("time");
        assertTrue(user.length() > 0 && url.getQueryParameter("uid").length() > 0 && time.length() > 0);
        // The digest input is user, then time, then the key, taken as UTF-8 bytes.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((user + time + "mivadex0login0key").getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as positive, and %032x pads with zeros; a digest starting with
        // byte 0x0a gives "0a…", not "a…".
        assertEquals(String.format("%032x", new BigInteger(1, md5)), url.getQueryParameter("ticket"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // An index above 0 means the game view was added after another child, so it is drawn above
        // it.
        assertTrue(content.indexOfChild(egret.getRootFrameLayout()) > 0);
        assertTrue(Host.until(MyWindowManager::isWindowShowing, 30000));

        // the progress shows while the game loads, and closes a second after the game says it starts
        ProgressDialog progress = null;
        // Keeps the last progress dialog shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) progress = (ProgressDialog) dialog;
        }
        assertTrue(progress.isShowing());
        assertEquals("正在加载...", ((TextView) progress.findViewById(android.R.id.message)).getText().toString());
        egret.interfaces.get("@onState").callback("{\"state\":\"starting\"}");
        // Still showing right after the starting state, so the close comes later, not inside the
        // callback.
        assertTrue(progress.isShowing());
        // A final copy for the lambda, since progress was reassigned in the loop.
        ProgressDialog loading = progress;
        assertTrue(Host.until(() -> !loading.isShowing(), 30000));
    }
}
