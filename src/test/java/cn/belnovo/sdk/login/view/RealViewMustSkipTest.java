/*
 * Checks the real-name step after a one-key registration when PlatformServer's authenticate_v2
 * setting is 2. Entering a minor's name and ID brings up TeenagerConfirmDialog. Answering no
 * closes it and sends nothing more. The pass_new_real_cc skip then reaches the game without
 * another authenticate.php request.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.belnovo.sdk.dialog.TeenagerConfirmDialog;
import cn.belnovo.sdk.utils.CommMessage;
import standin.PlatformServer;

/** A minor's ID asks for a confirmation first; declining it sends nothing; where skipping is allowed, skip goes on. */
@RunWith(RobolectricTestRunner.class)
public class RealViewMustSkipTest {
    @Test
    public void aMinorIsAskedAndSkipGoesOnToTheGame() throws Exception {
        Host.startToLogin();
        PlatformServer.settings.put("authenticate_v2", 2);
        Host.run(1000);
        Host.click(Host.loginRoot(), "one_key_register");
        // Both conditions are needed: the login dialog must exist before its root can be searched
        // for the real-name field, and the && skips the search until it does.
        assertTrue(Host.until(() -> CommMessage.loginViewDialog != null
                && Host.view(Host.loginRoot(), "belnovo_real_name") != null, 30000));

        Host.type(Host.loginRoot(), "belnovo_real_name", "李四");
        Host.type(Host.loginRoot(), "belnovo_real_iden", "110101201501011234");
        Host.click(Host.loginRoot(), "cc_real_confirm");
        assertTrue(Host.until(() -> Host.dialog() instanceof TeenagerConfirmDialog, 30000));
        Dialog teenager = Host.dialog();
        Host.click(teenager.getWindow().getDecorView(), "teenager_confirm_no");
        assertFalse(teenager.isShowing());
        // The one request comes from the confirm tap; the 'no' answer adds none.
        assertEquals(1, PlatformServer.requests("authenticate.php").size());

        Host.click(Host.loginRoot(), "pass_new_real_cc");
        assertTrue(Host.until(() -> EgretNativeAndroid.last.url != null, 30000));
        // Still 1: skipping reaches the game without sending the real name.
        assertEquals(1, PlatformServer.requests("authenticate.php").size());
    }
}
