/*
 * Checks a coupon applied through CouponActivity on the 6-yuan order that PayGame.pay makes.
 * Choosing the first coupon cuts the price to 5.40. Once PlatformServer changes that coupon's
 * range, confirming the same coupon clears it. PayGame.result hands each CouponActivity result
 * back to the pay page, as the device would when the activity finishes.
 */
package cn.belnovo.sdk.pay;

import static cn.belnovo.sdk.pay.PayGame.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    @Test
    public void aChosenCouponReducesTheAmount() throws Exception {
        Host.startLoggedIn();
        PayGame.pay();
        assertTrue(Host.until(() -> Host.top() instanceof NewPayActivity, 30000));
        NewPayActivity payPage = (NewPayActivity) Host.top();
        View page = payPage.getWindow().getDecorView();
        assertTrue(Host.until(() -> text(page, "tv_reduce_amount").equals("优惠卷2张 >"), 30000));

        Host.click(page, "tv_reduce_amount");
        assertTrue(Host.until(() -> Host.top() instanceof CouponActivity, 30000));
        CouponActivity activity = (CouponActivity) Host.top();
        View coupons = activity.getWindow().getDecorView();
        ListView list = (ListView) Host.view(coupons, "coupon_listview");
        assertTrue(Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 30000));
        // Joining both titles into one string checks the two rows and their order at once.
        assertEquals("可用范围100元 满30元可用", text(list.getChildAt(0), "tv_coupon_title") + " " + text(list.getChildAt(1), "tv_coupon_title"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.click(coupons, "iv_confirm");
        PayGame.result(activity, payPage);
        // 6 yuan less 0.60 gives 5.40, matching the -¥0.60 the coupon line shows.
        assertEquals("5.40", text(page, "tv_pay_money"));
        assertEquals("-¥0.60元 >", text(page, "tv_reduce_amount"));

        // The chosen coupon no longer fits the price (its range is now 1 yuan): confirming clears it.
        PlatformServer.settings.getJSONArray("coupons").getJSONObject(0).put("param_two", "1");
        Host.click(page, "tv_reduce_amount");
        // Host.top() != activity makes the wait hold out for a new CouponActivity rather than the
        // one already finished.
        assertTrue(Host.until(() -> Host.top() instanceof CouponActivity && Host.top() != activity, 30000));
        CouponActivity again = (CouponActivity) Host.top();
        ListView list2 = (ListView) Host.view(again.getWindow().getDecorView(), "coupon_listview");
        assertTrue(Host.until(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2, 30000));
        // Confirming without tapping a row keeps the earlier choice, which the changed server data
        // no longer allows.
        Host.click(again.getWindow().getDecorView(), "iv_confirm");
        PayGame.result(again, payPage);
        // Back to the count line: the coupon was cleared and the price is no longer reduced.
        assertEquals("优惠卷2张 >", text(page, "tv_reduce_amount"));
    }
}
