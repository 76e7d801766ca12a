/*
 * Opens the float ball's grid for float_type 3, taps the user-centre item to load its page in the
 * float web view, then calls the page's Cfloatwindow JavaScript interface to open a URL and checks
 * the detail activity's refresh and close buttons.
 */
package cn.belnovo.sdk.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** From the grid's user centre the page opens its in-app browser: FloatWindowActivityDetail. */
@RunWith(RobolectricTestRunner.class)
public class FloatDetailTest {
    @Test
    public void userCentreOpensTheInAppBrowser() throws Exception {
        // Floats.loggedIn takes the float configuration as a JSON-like string; type 3 gives the
        // CustomPopWindow grid checked below.
        Activity game = Floats.loggedIn("{float_type:3}");
        Floats.tap(Floats.waitBall(game));
        View grid = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomPopWindow);
        ((View) Host.withText(grid, "个人中心").getParent()).performClick();
        // Lets queued work run for 100 ms so the page exists before it is looked up.
        Host.run(100);
        WebView page = Floats.page();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://sdk.example/v2.0/floatwin/user_center.php?"));

        ((FloatWebView.JSInterface) shadowOf(page).getJavascriptInterface("Cfloatwindow")).openCustomBrowser("https://news.example/a");
        assertTrue(Host.until(() -> Host.top() instanceof FloatWindowActivityDetail, 30000));
        Activity detail = Host.top();
        ShadowWebView browser = shadowOf((WebView) Host.view(detail.getWindow().getDecorView(), "float_activitydetail_webview"));
        assertEquals("https://news.example/a", browser.getLastLoadedUrl());
        Host.click(detail.getWindow().getDecorView(), "float_activitydetail_refresh");
        // Refresh reloads the current page once instead of loading a new URL.
        assertEquals(1, browser.getReloadInvocations());
        Host.click(detail.getWindow().getDecorView(), "float_activitydetail_close");
        assertTrue(detail.isFinishing());
        // After closing, the top activity is no longer the detail page.
        assertFalse(Host.top() instanceof FloatWindowActivityDetail);
    }
}
