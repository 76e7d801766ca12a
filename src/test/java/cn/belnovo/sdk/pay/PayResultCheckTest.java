/*
 * Follows the zfb_h5_pay route. On NewPayActivity, choosing rl_two and then iv_pay opens
 * PayWebView on the server's alipay.php with an order. Pressing back makes the app ask
 * check_is_report_charge.php about that order. The app then logs payResult=0 and writes no
 * purchase line to AppLog.
 */
package cn.belnovo.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayResultCheckTest {
    @Test
    public void alipayWebPayThenBackAsksTheServerWhichFindsItUnpaid() throws Exception {
        PayGame.startLoggedIn("zfb_h5_pay", 1);
        PayGame.pay();
        assertTrue(Host.until(() -> Host.top() instanceof NewPayActivity, 30000));
        View page = Host.top().getWindow().getDecorView();
        Host.click(page, "rl_two");
        Host.click(page, "iv_pay");
        assertTrue(Host.until(() -> Host.top() instanceof PayWebView, 30000));
        // The page address is built from the server base held in the PlatformServer.PROPERTY
        // system property.
        assertTrue(Host.top().getIntent().getStringExtra("url").startsWith(System.getProperty(PlatformServer.PROPERTY) + "/pay/alipay.php?order="));

        Host.click(Host.top().getWindow().getDecorView(), "belnovo_newpay_back");
        assertTrue(Host.until(() -> !PlatformServer.requests("check_is_report_charge.php").isEmpty(), 60000));
        Map<String, String> check = PlatformServer.requests("check_is_report_charge.php").get(0);
        // Joining the fields into one string compares order, money and product in a single
        // assertion; the check names the order PayGame started.
        assertEquals("m1 600 p60", check.get("order") + " " + check.get("money") + " " + check.get("props_id"));
        assertTrue(Host.until(() -> ShadowLog.getLogsForTag("===getPayIsSuccess").stream()
                .anyMatch(l -> l.msg.equals("PayActivity   payResult=0")), 30000));
        // An unpaid result must leave no AppLog entry beginning with "purchase".
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().noneMatch(l -> l.msg.startsWith("purchase")));
    }
}
