/*
 * Checks the pay page that a game's Pay call opens after a one-key login. It checks the title, the
 * 600-fen price shown as 6, and the three channel names in order with the first marked 推荐
 * ('recommended'). It also checks that the Alipay row can be selected. With no Alipay result set
 * up, paying ends with 支付失败 ('payment failed'). PlatformServer has still recorded the charge.php
 * order with the game's values.
 */
package cn.belnovo.sdk.pay;

import static cn.belnovo.sdk.pay.PayGame.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import cn.belnovo.sdk.LqSdkManager;

import com.mivadex.Host;
import com.mivadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayPageTest {
    @Test
    public void showsTheOrderAndTheChannelsAndAlipayLeavesItUnpaid() throws Exception {
        Host.startLoggedIn();
        PayGame.pay();
        assertTrue(Host.until(() -> Host.top() instanceof NewPayActivity, 30000));
        // the thread of the pay check ends once it has started the pay page
        assertTrue(Host.until(() -> !payCheckRuns(), 30000));
        View page = Host.top().getWindow().getDecorView();
        assertEquals("60元宝", text(page, "tv_pay_title"));
        assertEquals("6", text(page, "tv_pay_money"));
        assertEquals("微信支付 支付宝 平台币", text(page, "tv_one_name") + " " + text(page, "tv_two_name") + " " + text(page, "tv_three_name"));
        assertEquals("推荐", text(page, "tv_one_recom"));

        Host.click(page, "rl_two");
        // The selection shows as the drawable the check image was created from, belnovo_cb_yes.
        assertEquals(R.drawable.belnovo_cb_yes, shadowOf(((ImageView) Host.view(page, "iv_two_click")).getDrawable()).getCreatedFromResId());
        Host.click(page, "iv_pay");
        assertTrue(Host.until(() -> "支付失败".equals(Host.toast()), 30000));
        Map<String, String> order = PlatformServer.requests("charge.php").get(0);
        // 600, m1 and r1 are PayGame.pay's money, mid_order and role_id, sent as money, ext and
        // role_id.
        assertEquals("alipay_charge 600 m1 r1", order.get("pay_type") + " " + order.get("money") + " " + order.get("ext") + " " + order.get("role_id"));
    }

    private static boolean payCheckRuns() {
        // Any live thread with a frame in a nested or anonymous class of LqSdkManager counts as
        // the pay check, since those class names carry a $.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(LqSdkManager.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }
}
