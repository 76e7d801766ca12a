/*
 * Walks four screens in turn, starting from the login page. The agreement page opens from its
 * link, and its file input's pick is handed back to the page. The customer chat dialog shows a
 * toast when QQ is missing. The top toast colours the user name with a span. The in-SDK browser
 * OpenWebView appends its parameters to the URL and loads the same URL when recreated without its
 * static field. Host.top() is polled each time to wait for the expected foreground activity.
 */
package cn.belnovo.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import cn.belnovo.sdk.common.OpenWebView;
import cn.belnovo.sdk.utils.CommMessage;

/** The agreement page from the link on the login page; the customer chat, the top toast and the in-SDK browser. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void opensTheAgreementChatToastAndBrowser() throws Exception {
        // The game is started only as far as the login page, not logged in. One second lets the
        // page appear before its link is clicked.
        Activity game = Host.startToLogin();
        Host.run(1000);
        Host.click(Host.loginRoot(), "tv_user_agree");
        assertTrue(Host.until(() -> Host.top() instanceof ProtocolView, 30000));
        View page = Host.top().getWindow().getDecorView();
        assertEquals("用户协议", ((TextView) Host.view(page, "belnovo_protocol_title")).getText().toString());
        assertEquals("file:///android_asset/register_protocol.html",
                shadowOf((WebView) Host.view(page, "belnovo_protocol_web")).getLastLoadedUrl());
        // A page's file input opens a chooser of its type; the picked file goes back to the page.
        WebView web = (WebView) Host.view(page, "belnovo_protocol_web");
        // A one-slot array lets the callback lambdas store the URIs they receive, since a lambda
        // cannot assign a local variable.
        Uri[][] picked = {null};
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, images);
        // The chooser is started for a result, so its intent comes from the started-for-result
        // record, and the pick is fed back with receiveResult.
        Intent chooser = shadowOf(Host.top()).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(Host.top()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/id.png")));
        // The picked URI arrives as the first element of the array passed to the callback.
        assertEquals("file:///sdcard/id.png", picked[0][0].toString());
        Host.click(page, "belnovo_protocol_back");
        assertTrue(Host.until(() -> Host.top() == game, 30000));

        // The dialog shows the service QQ number. With no QQ installed, its confirm shows the
        // toast and the dialog closes.
        USChatDialog.start(game, true);
        assertTrue(Host.until(() -> Host.top() instanceof USChatDialog, 30000));
        View chat = Host.top().getWindow().getDecorView();
        assertEquals(CommMessage.serviceQQ + "", ((TextView) Host.view(chat, "webus_chat_number")).getText().toString());
        Host.click(chat, "webus_dialog_confirm");
        assertEquals("未安装手机QQ，无法打开会话", Host.toast());
        assertTrue(Host.until(() -> Host.top() == game, 30000));

        new ShowToastMsg().show(game, "登录成功，欢迎回来：player01");
        TextView text = (TextView) Host.view(ShadowToast.getLatestToast().getView(), "TextViewInfo");
        Spanned shown = (Spanned) text.getText();
        // The first ForegroundColorSpan covers exactly the user name after the colon, "player01".
        ForegroundColorSpan black = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
        assertEquals("player01", shown.subSequence(shown.getSpanStart(black), shown.getSpanEnd(black)).toString());

        // The URL has no query, so the single parameter follows it after "?".
        OpenWebView.start(game, "https://sdk.example/floatwin/user_center.php", Collections.singletonMap("uid", "10001"));
        assertTrue(Host.until(() -> Host.top() instanceof OpenWebView, 30000));
        Activity browser = Host.top();
        assertEquals("https://sdk.example/floatwin/user_center.php?uid=10001",
                shadowOf((WebView) Host.view(browser.getWindow().getDecorView(), "web_show_view")).getLastLoadedUrl());

        // recreated after the process was killed, with no start call before it
        Field started = OpenWebView.class.getDeclaredField("staticCon");
        started.setAccessible(true);
        started.set(null, null);
        Activity recreated = Robolectric.buildActivity(OpenWebView.class, browser.getIntent()).setup().get();
        assertEquals("https://sdk.example/floatwin/user_center.php?uid=10001",
                shadowOf((WebView) Host.view(recreated.getWindow().getDecorView(), "web_show_view")).getLastLoadedUrl());
        // the browser's file input takes the same path as the agreement page's
        WebView browserWeb = (WebView) Host.view(recreated.getWindow().getDecorView(), "web_show_view");
        // The recreated browser must still hand the picked file back to its page.
        shadowOf(browserWeb).getWebChromeClient().onShowFileChooser(browserWeb, uris -> picked[0] = uris, images);
        chooser = shadowOf(recreated).getNextStartedActivityForResult().intent;
        shadowOf(recreated).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/id2.png")));
        assertEquals("file:///sdcard/id2.png", picked[0][0].toString());

        // a URL with a query of its own: the parameters follow it after "&", encoded
        OpenWebView.start(game, "https://sdk.example/floatwin/user_center.php?from=float", Collections.singletonMap("name", "勇者 a&b=c"));
        // Requiring an activity other than browser makes the wait pass only on the new instance.
        assertTrue(Host.until(() -> Host.top() instanceof OpenWebView && Host.top() != browser, 30000));
        assertEquals("https://sdk.example/floatwin/user_center.php?from=float&name=%E5%8B%87%E8%80%85%20a%26b%3Dc",
                shadowOf((WebView) Host.view(Host.top().getWindow().getDecorView(), "web_show_view")).getLastLoadedUrl());
    }
}
