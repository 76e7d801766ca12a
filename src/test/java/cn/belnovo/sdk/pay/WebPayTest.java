/*
 * With plat_pay configured, a pay goes straight to PayWebView. Its WebView loads web_pay.php, with
 * the user, money, item, order, role and server as query parameters plus a ticket.
 */
package cn.belnovo.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.belnovo.sdk.utils.CommMessage;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    @Test
    public void platPayOpensTheSignedWebPayPage() throws Exception {
        PayGame.startLoggedIn("plat_pay", 1);
        PayGame.pay();
        assertTrue(Host.until(() -> Host.top() instanceof PayWebView, 30000));
        WebView web = (WebView) Host.view(Host.top().getWindow().getDecorView(), "belnovo_new_pay_wv");
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // clearQuery strips the parameters, so only the base address and path are compared.
        assertEquals(System.getProperty(PlatformServer.PROPERTY) + "/pay/web_pay.php", url.buildUpon().clearQuery().toString());
        // The expected string lists the values in the order they are read below; the order id
        // travels as extra and the role id as role_id.
        assertEquals(CommMessage.currentUserName + " 600 60元宝 m1 r1 勇者 1 一区", url.getQueryParameter("plat_user_name") + " "
                + url.getQueryParameter("money") + " " + url.getQueryParameter("item_desc") + " " + url.getQueryParameter("extra") + " "
                + url.getQueryParameter("role_id") + " " + url.getQueryParameter("role_name") + " " + url.getQueryParameter("server_id")
                + " " + url.getQueryParameter("server_name"));
        // Only the ticket's presence is checked; its value is not recomputed here.
        assertTrue(url.getQueryParameter("ticket") != null);
    }
}
