/*
 * Runs a paid Alipay order end to end. The config installs PaidPayTask as a Robolectric shadow of
 * PayTask and instruments com.alipay.sdk so the shadow applies. After the game's Pay call, the
 * test taps the Alipay row and the pay button. SuccessDialog then shows while the game has not yet
 * been sent a Pay reply. Confirming it closes the pay page and sends the game's callback with
 * call_back_id 1 and ret true.
 */
package cn.belnovo.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

import cn.belnovo.sdk.dialog.SuccessDialog;

/** Alipay set to paid by this test alone: the success notice, then the game's Pay reply. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidAlipayTest.PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
public class PaidAlipayTest {
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<String, String>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    @Test
    public void aPaidOrderIsConfirmedAndTheGameGetsItsPayReply() throws Exception {
        Host.startLoggedIn();
        PayGame.pay();
        assertTrue(Host.until(() -> Host.top() instanceof NewPayActivity, 30000));
        NewPayActivity payPage = (NewPayActivity) Host.top();
        Host.click(payPage.getWindow().getDecorView(), "rl_two");
        Host.click(payPage.getWindow().getDecorView(), "iv_pay");
        assertTrue(Host.until(() -> Host.dialog() instanceof SuccessDialog && Host.dialog().isShowing(), 30000));
        Dialog notice = Host.dialog();
        View root = notice.getWindow().getDecorView();
        assertTrue(PayGame.text(root, "belnovo_paysuccess_des").startsWith("支付成功，如未到账请联系客服："));
        // Before the notice is confirmed, no message sent to the game names Pay.
        assertTrue(EgretNativeAndroid.last.sent.stream().noneMatch(s -> s[1].contains("\"Pay\"")));

        Host.click(root, "belnovo_paysuccess_comfirm");
        // The confirm tap both closes the notice and destroys the pay page before the reply is
        // looked up.
        assertTrue(payPage.isDestroyed());
        String[] reply = EgretNativeAndroid.last.sent.stream().filter(s -> s[1].contains("\"Pay\"")).findFirst().get();
        JSONObject json = new JSONObject(reply[1]);
        // One string checks the channel the reply went through, the call_back_id from PayGame.pay
        // and ret true together.
        assertEquals("N_EgretNative_CallBack 1 true", reply[0] + " " + json.getString("call_back_id") + " " + json.getBoolean("ret"));
    }
}
