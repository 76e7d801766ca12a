/*
 * Drives the user-centre page that the type-1 button opens. It parses the loaded URL's query into
 * a map to check the session's parameters, then calls the JSInterface registered as Cfloatwindow
 * directly. WeChat's replies are simulated by sending an MMessageActV2 message to the app. Saved
 * accounts are read back through DBHelper to see what a password reset and an account cancel do.
 * Each check reads getLastLoadedUrl, so it sees only the latest javascript call made to the page.
 */
package cn.belnovo.sdk.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import cn.belnovo.sdk.login.utils.DBHelper;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.utils.CommMessage;
import com.mivadex.Host;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

/** The user centre opens on the button's tap with the session's parameters, and the page's calls work. */
@RunWith(RobolectricTestRunner.class)
public class FloatWebViewTest {
    /**
     * Looks the page up afresh on every call, because FloatWebView.instance changes when the page
     * is closed and reopened.
     */
    static ShadowWebView page() {
        return shadowOf(Floats.page());
    }

    /**
     * Taps the button and returns the object registered under Cfloatwindow, which is null if the
     * page has no bridge.
     */
    static FloatWebView.JSInterface open(Activity game) throws Exception {
        Floats.tap(Floats.waitBall(game));
        return (FloatWebView.JSInterface) page().getJavascriptInterface("Cfloatwindow");
    }

    /** WeChat answers the app, as it does: its entry activity gets the response. */
    static void wechatAnswers(Context context, BaseResp resp) throws Exception {
        // The response is packed into a bundle the way the WeChat SDK packs it, with its token
        // key, and addressed to this app's package. The 200 ms let the reply reach the page.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = bundle;
        MMessageActV2.send(context, args);
        Host.run(200);
    }

    /** The password of the account saved on the phone, null if it is not saved. */
    static String savedPassword(Context context, String name) {
        // Returns the first matching row's password. Names are compared exactly, and null covers
        // both "no such row" and "nothing saved".
        for (DBHelper.SDK_ACCOUNT account : DBHelper.getInstance(context).getAllValidAccounts()) {
            if (account.user_name.equals(name)) return account.user_password;
        }
        return null;
    }

    @Test
    public void opensWithItsParametersAndItsCallsWork() throws Exception {
        Activity game = Floats.loggedIn("{float_type:1}");
        assertTrue(Floats.waitBall(game) instanceof FloatWindowViewSimple);
        FloatWebView.JSInterface js = open(game);
        String url = page().getLastLoadedUrl();
        assertTrue(url, url.startsWith(HttpReq.floaturl + "?"));
        Map<String, String> params = new HashMap<String, String>();
        // Splits on "&" and then at the first "=", so a value that contains "=" stays whole.
        // Values are compared without URL decoding.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals(CommMessage.currentUserName, params.get("plat_user_name"));
        assertEquals(CommMessage.currentUserId, params.get("uid"));
        assertEquals(CommMessage.currentMD5Password, params.get("password"));
        // Only the ticket's length is checked, 32 characters, not its value.
        assertEquals(32, params.get("ticket").length());
        // once loaded the page gets its functions and its start call
        page().getWebViewClient().onPageFinished(Floats.page(), url);
        // onPageFinished is called by hand because Robolectric does not run the page. Afterwards
        // the last load is the javascript call that starts the page.
        assertEquals("javascript:paraminitSet()", page().getLastLoadedUrl());
        // another host's page opens without the bridge; the SDK's host has it again
        assertFalse(page().getWebViewClient().shouldOverrideUrlLoading(Floats.page(), "https://news.example/a"));
        assertNull(page().getJavascriptInterface("Cfloatwindow"));
        assertFalse(page().getWebViewClient().shouldOverrideUrlLoading(Floats.page(), HttpReq.floatUrlIP + "floatwin/gift.php"));
        assertTrue(page().getJavascriptInterface("Cfloatwindow") != null);

        // finish closes the page and clears FloatWebView.instance. open then waits for the button
        // and taps it to get a new bridge.
        js.finish();
        assertNull(FloatWebView.instance);
        js = open(game);

        // the account is saved on the phone, as a password login saves it
        String user = CommMessage.currentUserName;
        // The reset password must replace the stored one both in the session and in the saved row.
        DBHelper.SDK_ACCOUNT saved = new DBHelper.SDK_ACCOUNT();
        saved.user_name = user;
        saved.user_password = "0ldpass";
        DBHelper.getInstance(game).insertNewAccount(saved);
        js.resetpassword(user, "n3wpass");
        assertEquals("n3wpass", CommMessage.currentPassword);
        assertEquals("n3wpass", savedPassword(game, user));

        // openWechat starts a login request. The SendAuth reply with code c0de must reach the page
        // as getWechatCode with errcode "0".
        js.openWechat();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c0de";
        wechatAnswers(game, auth);
        assertEquals("javascript:getWechatCode({\"errcode\":\"0\",\"code\":\"c0de\"})", page().getLastLoadedUrl());
        js.shareWechat("{url:'https://game.example/share',title:'t',des:'d',scene:1}");
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        // A cancelled share reaches the page as errcode "-2", the value of ERR_USER_CANCEL.
        shared.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(game, shared);
        assertTrue(page().getLastLoadedUrl(), page().getLastLoadedUrl().startsWith("javascript:getWechatShare({\"errcode\":\"-2\""));

        // The download goes through the system DownloadManager: exactly one request, for the given
        // URI, followed by a toast.
        js.downloadfile("https://dl.example/game.apk", "apk");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("https://dl.example/game.apk", shadowOf(request).getUri().toString());
        assertEquals("已加入下载，请注意查看", Host.toast());

        // a QQ number of ten digits reaches the chat whole
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(game.getPackageManager()).installPackage(qq);
        // 3012345678 is larger than the int maximum of 2147483647, so seeing it whole in the chat
        // URI shows the number was not narrowed to an int.
        js.contactIM("{qq:3012345678}");
        assertEquals("mqqwpa://im/chat?chat_type=crm&uin=3012345678", shadowOf(game.getApplication()).getNextStartedActivity().getDataString());

        // switch account: the page closes, the game is told of the logout and the login dialog shows again
        js.changeuser();
        assertNull(FloatWebView.instance);
        assertTrue(Host.until(() -> Floats.gameTold("N_EgretNative_Logout"), 30000));
        assertTrue(Host.until(() -> CommMessage.loginViewDialog != null, 30000));
        // and the account the page closes is forgotten
        js.cancelAccount(user);
        assertNull(savedPassword(game, user));
    }
}
