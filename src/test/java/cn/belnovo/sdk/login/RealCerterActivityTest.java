/*
 * Checks the real-name activity that a pay opens when the platform requires a real name.
 * Cancelling returns to the pay without any authenticate request. A minor's ID brings up
 * TeenagerConfirmDialog on each confirm tap, and answering no keeps the activity open. An adult's
 * ID submits and returns to the pay, and the request carries source "charge".
 */
package cn.belnovo.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.belnovo.sdk.dialog.TeenagerConfirmDialog;
import cn.belnovo.sdk.pay.NewPayActivity;
import standin.PlatformServer;

/** A pay for an account without a real name opens the real-name activity; closed or submitted, it goes back to the pay. */
@RunWith(RobolectricTestRunner.class)
public class RealCerterActivityTest {
    @Test
    public void submitsTheRealNameAndGoesBackToThePay() throws Exception {
        Host.startLoggedIn();
        // The setting is put after login, so it applies to the pay calls that follow.
        PlatformServer.settings.put("real_name_required", 1);
        pay();
        Host.click(Host.top().getWindow().getDecorView(), "cancle_new_real_cc");
        assertTrue(Host.until(() -> Host.top() instanceof NewPayActivity, 30000));
        // Cancelling must send nothing to authenticate.php.
        assertEquals(0, PlatformServer.requests("authenticate.php").size());
        Host.click(Host.top().getWindow().getDecorView(), "iv_pay_close");

        pay();
        View root = Host.top().getWindow().getDecorView();
        // A width over 200 px shows the name field is laid out wide enough for its hint.
        assertTrue(Host.view(root, "belnovo_real_name").getWidth() > 200); // the hint reads whole
        Host.type(root, "belnovo_real_name", "张三");
        // a minor's ID asks for a confirmation, and again on the next tap after a 'no'
        Host.type(root, "belnovo_real_iden", "110101201501011234");
        // Two rounds check that the dialog appears again after a "no", not only the first time.
        for (int i = 0; i < 2; i++) {
            Host.click(root, "cc_real_confirm");
            assertTrue(Host.until(() -> Host.dialog() instanceof TeenagerConfirmDialog && Host.dialog().isShowing(), 30000));
            Host.click(Host.dialog().getWindow().getDecorView(), "teenager_confirm_no");
        }
        // With an adult's ID in place, the same confirm tap submits and the pay activity returns.
        Host.type(root, "belnovo_real_iden", "110101199001011234");
        Host.click(root, "cc_real_confirm");
        assertTrue(Host.until(() -> Host.top() instanceof NewPayActivity, 30000));
        assertEquals("charge", PlatformServer.requests("authenticate.php").get(3).get("source"));
    }

    /**
     * Sends a Pay call as the game's JavaScript would, through the Egret InvokeByJS interface. It
     * then waits for the real-name activity to come on top instead of the pay activity.
     */
    private static void pay() throws Exception {
        EgretNativeAndroid.last.interfaces.get("InvokeByJS").callback("{\"method\":\"Pay\",\"call_back_id\":\"7\",\"params\":"
                + "{\"product_type\":\"1\",\"money\":600,\"product_name\":\"60钻石\",\"mid_order\":\"m1\",\"role_id\":\"r1\","
                + "\"role_name\":\"勇者\",\"s_id\":\"1\",\"s_name\":\"一区\"},\"config_info\":{}}");
        assertTrue(Host.until(() -> Host.top() instanceof RealCerterActivity, 30000));
    }
}
