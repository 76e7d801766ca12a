/*
 * Tests NewPayActivity directly, without the game or PlatformServer. open fills CommMessage's
 * shared payListBeanList, isFold and couponNum, starts the page for 30 yuan through
 * NewPayActivity.start and builds it with Robolectric. couponResult taps the coupon line and
 * answers the Intent it started, as if CouponActivity had finished. The tests cover folding the
 * channel list, a coupon's reduction of the price, and the platform coin, which takes no coupon.
 */
package cn.belnovo.sdk.pay;

import static cn.belnovo.sdk.pay.PayGame.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import cn.belnovo.sdk.entity.PayCouponBean;
import cn.belnovo.sdk.entity.PayListBean;
import cn.belnovo.sdk.utils.CommMessage;

/** The pay page's rules: folding, coupons against the price and against the platform coin. */
@RunWith(RobolectricTestRunner.class)
public class NewPayActivityTest {
    /**
     * The name is the type string itself; couponSupport is 1 for the channels that take coupons
     * here and 0 for platform_pay.
     */
    private static PayListBean channel(String type, int couponSupport) {
        PayListBean bean = new PayListBean();
        bean.setPayType(type);
        bean.setPayName(type);
        bean.setPayLabel("");
        bean.setCouponSupport(couponSupport);
        return bean;
    }

    /** The page for 30 yuan with the given channels, as the configuration lists them. */
    private static NewPayActivity open(int fold, PayListBean... channels) {
        // These static CommMessage fields are read by the page, so they are set before it is
        // built.
        CommMessage.payListBeanList = new ArrayList<PayListBean>(Arrays.asList(channels));
        CommMessage.isFold = fold;
        CommMessage.couponNum = 2;
        Application app = RuntimeEnvironment.getApplication();
        NewPayActivity.start(app, "p300", "game", 30, "title", "300元宝", "m1", null, "r1", "勇者", "一区", "1");
        // Consumes the Intent that start recorded on the application; Robolectric then builds the
        // page separately.
        shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(NewPayActivity.class).setup().get();
    }

    private static PayCouponBean coupon(String type, String one, String two) {
        PayCouponBean bean = new PayCouponBean();
        bean.setGetCouponId("c1");
        bean.setType(type);
        bean.setParamOne(one);
        bean.setParamTwo(two);
        return bean;
    }

    /** Taps the coupon line and answers for CouponActivity. */
    private static void couponResult(NewPayActivity page, Intent data) {
        Host.view(page.getWindow().getDecorView(), "tv_reduce_amount").performClick();
        // Answers the Intent the tap started, with result code 101 and the given data.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 101, data);
    }

    @Test
    public void aFoldedListShowsTheFirstChannelUntilUnfolded() throws Exception {
        // With fold 1 and three channels, only the first row shows until ll_open is tapped; 展开
        // ('expand') and 收起 ('collapse') swap on each tap.
        View page = open(1, channel("wechat_pay", 1), channel("ali_pay", 1), channel("platform_pay", 0)).getWindow().getDecorView();
        assertEquals(View.GONE, Host.view(page, "rl_two").getVisibility());
        assertEquals("展开", text(page, "tv_open"));
        Host.view(page, "ll_open").performClick();
        assertEquals(View.VISIBLE, Host.view(page, "rl_three").getVisibility());
        assertEquals("收起", text(page, "tv_open"));
        Host.view(page, "ll_open").performClick();
        assertEquals(View.GONE, Host.view(page, "rl_three").getVisibility());

        // With no channel listed (the list didn't come), the coupon line still opens the coupons.
        NewPayActivity empty = open(0);
        Host.view(empty.getWindow().getDecorView(), "tv_reduce_amount").performClick();
        assertEquals(CouponActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCouponTakesItsAmountOffAndHidesThePlatformCoinUntilCleared() throws Exception {
        NewPayActivity activity = open(0, channel("wechat_pay", 1), channel("ali_pay", 1), channel("platform_pay", 0));
        View page = activity.getWindow().getDecorView();
        // Type 2 with 30 and 5 on a 30-yuan order: 30 less 5 shows as 25.00, and the line reads
        // -¥5.0元.
        couponResult(activity, new Intent().putExtra("CouponBean", coupon("2", "30", "5")));
        assertEquals("25.00", text(page, "tv_pay_money"));
        assertEquals("-¥5.0元 >", text(page, "tv_reduce_amount"));
        // While a coupon is chosen, the platform-coin row, rl_three, stays hidden.
        assertEquals(View.GONE, Host.view(page, "rl_three").getVisibility());

        // An Intent without a CouponBean clears the coupon: the price returns as an unformatted
        // 30, and the count line and platform-coin row come back.
        couponResult(activity, new Intent());
        assertEquals("30", text(page, "tv_pay_money"));
        assertEquals("优惠卷2张 >", text(page, "tv_reduce_amount"));
        assertEquals(View.VISIBLE, Host.view(page, "rl_three").getVisibility());
    }

    @Test
    public void thePlatformCoinTakesNoCoupon() throws Exception {
        // With platform_pay listed first it is the selected channel, and the coupon line reads
        // 暂不支持平台币 ('platform coin not supported').
        NewPayActivity activity = open(0, channel("platform_pay", 0), channel("ali_pay", 1));
        View page = activity.getWindow().getDecorView();
        assertEquals("暂不支持平台币", text(page, "tv_reduce_amount"));
        Host.view(page, "tv_reduce_amount").performClick();
        // Tapping the line starts nothing while the platform coin is selected.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Selecting the second row, ali_pay, brings back the coupon count, and the line then
        // starts CouponActivity with the price, 30, as money.
        Host.view(page, "rl_two").performClick();
        assertTrue(text(page, "tv_reduce_amount").startsWith("优惠卷"));
        Host.view(page, "tv_reduce_amount").performClick();
        Intent coupons = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName() + " 30", coupons.getComponent().getClassName() + " " + coupons.getIntExtra("money", 0));
    }
}
