/*
 * Clears the active network on the login page, then taps one-key login. An alert reports the
 * network failure, with 设置 and 重试 buttons, and the game stays unloaded. 设置 starts the wireless
 * settings and raises a new alert. 重试 checks the network again: with none it raises yet another
 * alert, and once a connected Wi-Fi network is set, the game's login.php address loads.
 */
package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** With no network after the login the error alert offers Settings and Retry, which both check again. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {
    @Test
    public void noNetworkAlertOffersSettingsAndRetry() throws Exception {
        Host.startToLogin();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes connectivity read as absent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Host.click(Host.loginRoot(), "one_key_register");
        assertTrue(Host.until(() -> Host.alert() != null && Host.alert().isShowing(), 30000));
        AlertDialog alert = Host.alert();
        assertEquals("网络连接失败，请检查网络设置", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("设置", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // No game address has been set, so the game did not load.
        assertNull(EgretNativeAndroid.last.url);

        // Settings: the wireless settings open, and with still no network the alert comes again
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking directly and idling, instead of Host.click, leaves the settings intent queued;
        // Host's step would take it off the queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        AlertDialog again = Host.alert();
        // Each check raises a new dialog, so the old reference differs from the current one.
        assertTrue(again != alert && again.isShowing());

        // Retry checks again: with still no network the alert comes again, with a network the game loads
        assertEquals("重试", again.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog third = Host.alert();
        assertTrue(third != again && third.isShowing());
        // A retry without a network still sets no address.
        assertNull(EgretNativeAndroid.last.url);
        // Sets a connected Wi-Fi network with subtype 0, marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        third.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The loaded address is the login page, with sdk_t=android as its first parameter.
        assertTrue(EgretNativeAndroid.last.url.contains("/login.php?sdk_t=android"));
    }
}
