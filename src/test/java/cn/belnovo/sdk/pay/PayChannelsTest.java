/*
 * Takes one order through each channel's refusal: WeChat when it is not installed, the platform
 * coin when the balance is short, and Alipay with a coupon that PlatformServer withdraws before
 * the order is made. It then registers a com.tencent.mm package with Robolectric's package manager
 * and pays again, expecting the WeChat web payment page. All steps share one logged-in session, so
 * PlatformServer's charge.php requests accumulate across them.
 */
package cn.belnovo.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.mivadex.Host;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;

/** What each channel does when the platform or the phone says no, and WeChat when it is there. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    @Test
    public void eachChannelAnswersTheWayItCan() throws Exception {
        Host.startLoggedIn();
        PayGame.pay();
        assertTrue(Host.until(() -> Host.top() instanceof NewPayActivity, 30000));
        NewPayActivity payPage = (NewPayActivity) Host.top();
        View page = payPage.getWindow().getDecorView();
        // With no row tapped, WeChat, the first row, is the selected channel, and without its
        // package the refusal is immediate.
        Host.click(page, "iv_pay");
        assertEquals("您的手机没有安装微信，请安装后进行支付", Host.toast());

        Host.run(1600);
        Host.click(page, "rl_three");
        Host.click(page, "iv_pay");
        assertTrue(Host.until(() -> "平台币不足，请切换支付方式".equals(Host.toast()), 30000));

        // a coupon chosen here is used up elsewhere before the order is made
        Host.click(page, "rl_two");
        Host.click(page, "tv_reduce_amount");
        assertTrue(Host.until(() -> Host.top() instanceof CouponActivity, 30000));
        CouponActivity coupons = (CouponActivity) Host.top();
        ListView list = (ListView) Host.view(coupons.getWindow().getDecorView(), "coupon_listview");
        assertTrue(Host.until(() -> list.getChildCount() == 2, 30000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.click(coupons.getWindow().getDecorView(), "iv_confirm");
        PayGame.result(coupons, payPage);
        PlatformServer.settings.put("coupons", new JSONArray());
        Host.run(1600);
        Host.click(page, "iv_pay");
        // The refusal 优惠券不可用 ('coupon not available') also closes the pay page, so the wait holds
        // for both.
        assertTrue(Host.until(() -> "优惠券不可用".equals(Host.toast()) && payPage.isDestroyed(), 30000));

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = "com.tencent.mm";
        // From here the page finds WeChat installed, and its payment goes to the web charge.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        PayGame.pay();
        assertTrue(Host.until(() -> Host.top() instanceof NewPayActivity, 30000));
        Host.click(Host.top().getWindow().getDecorView(), "iv_pay");
        assertTrue(Host.until(() -> Host.top() instanceof PayWebView, 30000));
        // The URL begins with PlatformServer's base address, read from the system property it
        // names, followed by /pay/wx.php?order=.
        assertTrue(Host.top().getIntent().getStringExtra("url").startsWith(System.getProperty(PlatformServer.PROPERTY) + "/pay/wx.php?order="));
        // The WeChat order is the third charge.php request of this session.
        assertEquals("and_wx_web_charge", PlatformServer.requests("charge.php").get(2).get("pay_type"));
    }
}
