/*
 * Checks two notice screens and the show_command_url page. The notice list is pushed onto the
 * login dialog directly, and its single row opens PayWebView on the first notice URL from the init
 * data. The one-key login then opens a DynamicNotice carousel and a PwdRedDialog. The test swipes
 * the carousel, ticks the don't-show box and closes it, and checks the stored notice date. It then
 * drives the red page through its JavaScript interface. The helpers find a showing dialog of a
 * type, tell which indicator dot is selected, and fake a horizontal drag.
 */
package cn.belnovo.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivadex.Host;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import cn.belnovo.sdk.login.utils.AccountHelper;
import cn.belnovo.sdk.pay.PayWebView;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.TimeUtil;
import standin.PlatformServer;

/** The notice list on the login dialog; after the login, the notice carousel and the page of show_command_url. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    /**
     * Runs the whole flow in one method, because the list, the carousel and the red page all
     * depend on the same started app.
     */
    @Test
    public void showsTheNoticesAndThePwdRedPage() throws Exception {
        Host.boot(true);
        // popup_notice turns the carousel on; the two ids in notice_list become its two pages.
        PlatformServer.init.put("popup_notice", 1).put("notice_list", new JSONArray("['1','2']"));
        // The red page URL points at the platform server's popup.php, so its load can be checked
        // against this setting.
        PlatformServer.settings.put("show_command_url", System.getProperty(PlatformServer.PROPERTY) + "/red/popup.php");
        Host.start();
        Host.until(() -> CommMessage.loginViewDialog != null, 30000);
        Host.run(1000);

        // Pushes a NoticeView onto the login dialog's own view stack, so it appears inside the
        // login root.
        CommMessage.loginViewDialog.pushViewToStack(new NoticeView(Host.top(), CommMessage.loginViewDialog));
        ListView list = (ListView) Host.view(Host.loginRoot(), "belnovo_notice_listview");
        assertTrue(Host.until(() -> list.getChildCount() == 1, 30000));
        View row = list.getChildAt(0);
        assertEquals("欢迎来到游戏", ((TextView) Host.view(row, "belnovo_notice_list_item_tv")).getText().toString());
        // Clicking the row opens PayWebView on that notice's URL.
        list.performItemClick(row, 0, 0);
        assertTrue(Host.until(() -> Host.top() instanceof PayWebView, 30000));
        assertEquals(PlatformServer.init.getJSONArray("notice_data").getJSONObject(0).getString("url"),
                shadowOf((WebView) Host.view(Host.top().getWindow().getDecorView(), "belnovo_new_pay_wv")).getLastLoadedUrl());
        Host.click(Host.top().getWindow().getDecorView(), "belnovo_newpay_back");
        // Pops the NoticeView, so the next click reaches the login page beneath it.
        CommMessage.loginViewDialog.NewpopViewFromStack();

        // In the default configuration this one-key login succeeds, and after it both dialogs
        // appear.
        Host.click(Host.loginRoot(), "one_key_register");
        // The wait needs both dialogs showing, since they open separately after the login.
        assertTrue(Host.until(() -> shown(DynamicNotice.class) != null && shown(PwdRedDialog.class) != null, 30000));

        Dialog notice = shown(DynamicNotice.class);
        View root = notice.getWindow().getDecorView();
        ViewPager pager = (ViewPager) Host.view(root, "viewpager");
        CircleIndicator dots = (CircleIndicator) Host.view(root, "Indicator_list_view");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        WebView first = (WebView) pager.getChildAt(0);
        assertEquals("https://news.example/appnews/article/1.html", shadowOf(first).getLastLoadedUrl());
        assertTrue(red(dots, 0));
        // A leftward drag from x 300 to x 20 turns the carousel to page 1.
        swipe(pager, 300, 20);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(red(dots, 1) && !red(dots, 0));
        // Ticking the box before closing makes the close record the notice date for this user.
        Host.click(root, "belnovo_tip_checkbox");
        Host.click(root, "belnovo_notice_back");
        assertFalse(notice.isShowing());
        // Closing the carousel destroys its page WebViews.
        assertTrue(shadowOf(first).wasDestroyCalled());
        // The stored date is tomorrow's midnight from TimeUtil, which keeps the notice hidden
        // until then.
        assertEquals(TimeUtil.GetTomorrowMidnight(), AccountHelper.ReadAccountNoticeData(notice.getContext(), CommMessage.currentUserName));

        Dialog red = shown(PwdRedDialog.class);
        WebView page = (WebView) Host.view(red.getWindow().getDecorView(), "red_webView");
        String url = shadowOf(page).getLastLoadedUrl();
        // The setting's URL followed by "?" shows that a query string was appended, and the next
        // check finds the user name in it.
        assertTrue(url, url.startsWith(PlatformServer.settings.getString("show_command_url") + "?"));
        assertTrue(url, url.contains("plat_user_name=" + CommMessage.currentUserName));
        // The interface object is called through reflection because its class is not a type the
        // test can name.
        Object js = shadowOf(page).getJavascriptInterface("Cfloatwindow");
        // Only the height matters here: the page's height of 200 must become the WebView's layout
        // height.
        js.getClass().getMethod("setHeight", String.class).invoke(js, "{\"width\":300,\"height\":200}");
        assertTrue(Host.until(() -> page.getLayoutParams().height == 200, 30000));
        // finish from the page closes the dialog.
        js.getClass().getMethod("finish").invoke(js);
        assertFalse(red.isShowing());
    }

    /**
     * Returns the first dialog of the given type that Robolectric has shown and that is still
     * showing, or null if there is none. The until conditions above rely on that null.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * A dot is selected when its background was created from the red_radius_square drawable, which
     * the test compares by resource id.
     */
    private static boolean red(CircleIndicator dots, int i) {
        Context c = dots.getContext();
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == ResUtil.getDrawableId(c, "red_radius_square");
    }

    /**
     * Sends DOWN at fromX, MOVE at the midpoint and UP at toX, all at y 50, with 50 ms between
     * events. For 300 to 20, the move lands at 160.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
