/*
 * Checks the menu of the type-0 float button from start to finish. Each of three page items opens
 * the user-centre page with the session's parameters and removes the button until the page is
 * closed. The service item starts a QQ chat once a QQ package is installed. The logout item tells
 * the game and brings back the login dialog. openMenu waits for the button and taps it again
 * before every click, because an open page replaces the button.
 */
package cn.belnovo.sdk.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu of the type-0 button: each item does its part. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    /**
     * Waits for the button and requires it to be the FloatWindowView that type 0 produces. It then
     * taps it and returns the shown menu's content view, so callers can click items by their view
     * name.
     */
    static View openMenu(Activity game) throws Exception {
        BaseFloatWindow ball = Floats.waitBall(game);
        assertTrue(ball instanceof FloatWindowView);
        Floats.tap(ball);
        MenuViewPopupWindow menu = MenuViewPopupWindow.getInstance(game);
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    @Test
    public void eachItemDoesItsPart() throws Exception {
        Activity game = Floats.loggedIn("{float_type:0}");
        // Each row pairs a menu item's view name with the page file that the loaded URL must name.
        String[][] pages = {{"belnovo_float_menu_bindphone", "userBindCellPhone_v3.html"},
                {"belnovo_float_menu_realname", "userBindIdCard.html"}, {"belnovo_float_menu_wechat", "wxOfficialAccount.html"}};
        for (String[] page : pages) {
            Host.click(openMenu(game), page[0]);
            // the page opens with the session's parameters in place of the button; closing it brings the button back
            String url = shadowOf(Floats.page()).getLastLoadedUrl();
            // The URL must start with the page path followed by "?", so the parameters form a
            // query on that exact file.
            assertTrue(url, url.startsWith("https://sdk.game-sdk.example/floatwin/common/html/" + page[1] + "?"));
            // The trailing "&" checks that the user name is a whole parameter with another one
            // after it, not the prefix of a longer value.
            assertTrue(url, url.contains("plat_user_name=" + cn.belnovo.sdk.utils.CommMessage.currentUserName + "&"));
            // While the page is open the button is gone. Closing the page through
            // belnovo_float_closeout must bring it back, or the next openMenu finds no button.
            assertNull(Floats.ball(game));
            Host.click(FloatWebView.instance.getWindow().getDecorView(), "belnovo_float_closeout");
        }

        // Robolectric's package manager knows only what the test installs, so the service item
        // finds QQ only after this.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(game.getPackageManager()).installPackage(qq);
        Host.view(openMenu(game), "belnovo_float_menu_service").performClick();
        // With QQ present, the service item starts an activity on the application instead of
        // showing a toast.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=crm&uin=800000000", chat.getDataString());

        // back to the login: the game is told and the login dialog shows again
        Host.click(openMenu(game), "belnovo_float_menu_logout");
        // Both waits poll for up to 30 seconds, because the logout reaches the game and the dialog
        // asynchronously.
        assertTrue(Host.until(() -> Floats.gameTold("N_EgretNative_Logout"), 30000));
        assertTrue(Host.until(() -> cn.belnovo.sdk.utils.CommMessage.loginViewDialog != null, 30000));
    }
}
