/*
 * Robolectric test of SDK initialisation against PlatformServer: the server is stopped before the
 * host app starts, so init fails, and it is started again before the retry.
 */
package cn.belnovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import cn.belnovo.sdk.dialog.InitStateDialog;
import cn.belnovo.sdk.login.LoginViewDialog;
import cn.belnovo.sdk.login.view.Permissions;
import cn.belnovo.sdk.utils.CommMessage;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    // Init with the server down fails and offers a retry; once the server is back the retry sends the signed
    // init request, the dialog closes, the game's init callback gets 0 and the login dialog opens.
    @Test
    public void initFailsWhileTheServerIsDownAndRetries() throws Exception {
        Host.boot(true);
        // The server's base address is read before stop() and set again after it, so the SDK still
        // targets that address while nothing answers there.
        String base = System.getProperty(PlatformServer.PROPERTY);
        PlatformServer.stop();
        System.setProperty(PlatformServer.PROPERTY, base);
        Host.start();
        // The first activity started is the Permissions screen.
        assertEquals(Permissions.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        // -9 marks a callback that has not run; it is still -9 once the retry button shows, so the
        // failed init does not call the game back.
        final int[] code = {-9};
        final LqInitCallBack game = LqSdkManager.getInstance().initCallback;
        // The game's own callback is wrapped rather than replaced, so the game's handling still
        // runs after the code is recorded.
        LqSdkManager.getInstance().initCallback = (c, msg) -> {
            code[0] = c;
            game.callback(c, msg);
        };
        assertTrue(Host.until(() -> Host.dialog() instanceof InitStateDialog
                && Host.view(Host.dialog().getWindow().getDecorView(), "init_retry").getVisibility() == View.VISIBLE, 30000));
        Dialog retry = Host.dialog();
        assertEquals(-9, code[0]);

        PlatformServer.start();
        Host.click(retry.getWindow().getDecorView(), "init_retry");
        assertTrue(Host.until(() -> CommMessage.loginViewDialog != null, 30000));
        assertFalse(retry.isShowing());
        assertEquals(0, code[0]);
        Host.run(1000);
        // Exactly one LoginViewDialog among all the dialogs shown, so the retry did not open a
        // second login.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginViewDialog).count());
        List<Map<String, String>> init = PlatformServer.requests("init.php");
        // Only one init.php request is recorded: the failed attempt never reached a running
        // server.
        assertEquals(1, init.size());
        assertEquals("1001", init.get(0).get("game_id"));
        // Tickets.of leaves out the six device fields named here, so the ticket is checked over
        // the other fields only, such as game_id.
        assertEquals(Tickets.of(init.get(0), "oaid", "ua", "android_id", "imei", "serialnumber", "client_uid"), init.get(0).get("ticket"));
    }
}
