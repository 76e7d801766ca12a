/*
 * Exercises the agreement dialog's three controls in order on one dialog instance, checking the
 * protocol activity, the process kill, the stored flag and whether init.php was called.
 */
package cn.belnovo.sdk.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.belnovo.sdk.login.ProtocolView;
import cn.belnovo.sdk.utils.CommMessage;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    // First run: the agreement shows; its link opens the protocol page; refusing kills the app; agreeing is
    // stored and init goes on to the login dialog.
    @Test
    public void firstRunAsksForTheAgreement() throws Exception {
        Host.boot(false);
        Host.start();
        assertTrue(Host.until(() -> Host.dialog() instanceof AgreementDialog && Host.dialog().isShowing(), 30000));
        AgreementDialog dialog = (AgreementDialog) Host.dialog();
        View root = dialog.getWindow().getDecorView();

        TextView content = (TextView) Host.view(root, "tv_content");
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        assertTrue(Host.until(() -> Host.top() instanceof ProtocolView, 30000));
        Host.top().finish();

        // Under Robolectric a kill only marks the process as killed, so the test goes on; no init
        // request has been sent at this point.
        Host.click(root, "bt_canal");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(PlatformServer.requests("init.php").isEmpty());

        // The same dialog is still usable after refusal: agreeing dismisses it, stores isfirst as
        // true and lets init reach the server.
        Host.click(root, "bt_tong_yi");
        assertFalse(dialog.isShowing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("lq_config", Context.MODE_PRIVATE).getBoolean("isfirst", false));
        assertTrue(Host.until(() -> CommMessage.loginViewDialog != null, 30000));
        assertFalse(PlatformServer.requests("init.php").isEmpty());
    }
}
