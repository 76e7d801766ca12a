/*
 * Checks two refusals of PayGame.pay that come before any pay page. With real_name_required set,
 * the real-name activity opens. With it cleared, charge_limit set, and an order already placed
 * today through CommMessage.GetPayUrl, the next pay shows the daily-limit toast and leaves
 * MainActivity on top.
 */
package cn.belnovo.sdk.pay;

import static org.junit.Assert.assertTrue;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.belnovo.sdk.login.RealCerterActivity;
import cn.belnovo.sdk.utils.CommMessage;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayRefusedTest {
    @Test
    public void noRealNameOpensRealNameAndAReachedLimitIsShown() throws Exception {
        Host.startLoggedIn();
        PlatformServer.settings.put("real_name_required", 1);
        PayGame.pay();
        assertTrue(Host.until(() -> Host.top() instanceof RealCerterActivity, 30000));
        // Host.top skips finishing activities, so after this finish it returns the activity
        // underneath, which GetPayUrl then gets as its context.
        Host.top().finish();

        PlatformServer.settings.put("real_name_required", 0).put("charge_limit", 600);
        // an order of 6 yuan made today
        CommMessage.GetPayUrl(Host.top(), "alipay_charge", 6, "60元宝", "m0", "r1", "勇者", "1", "一区", "");
        PayGame.pay();
        assertTrue(Host.until(() -> "您今日充值金额已达上限".equals(Host.toast()), 30000));
        // The refusal opens no pay activity, so the game's MainActivity stays on top.
        assertTrue(Host.top() instanceof com.mivadex.MainActivity);
    }
}
