package cn.belnovo.sdk.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import cn.belnovo.sdk.utils.TipMessUtil;
import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The grid of the default type: items by their place, the page's back key and file input, and what stops a page. */
@RunWith(RobolectricTestRunner.class)
public class FloatGridTest {
    static void item(Activity game, String name) throws Exception {
        Floats.tap(Floats.waitBall(game));
        View grid = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) Host.withText(grid, name).getParent()).performClick();
    }

    @Test
    public void itemsOpenTheirPagesUnlessSomethingStopsThem() throws Exception {
        Activity game = Floats.loggedIn("{float_type:3,float_items:[{name:'个人中心',url:'floatwin/user_center.php'},"
                + "{name:'礼包中心',url:'floatwin/gift.php'},{name:'活动',url:'floatwin/event.php'},{name:'客服',url:''},"
                + "{name:'福利中心',url:'floatwin/welfare.php'},{name:'登出',url:''}]}");
        Application app = RuntimeEnvironment.getApplication();

        // an item in the second row opens its own page; while the page is open the button stays away
        item(game, "福利中心");
        assertTrue(shadowOf(Floats.page()).getLastLoadedUrl().startsWith("https://sdk.example/v2.0/floatwin/welfare.php?"));
        Host.run(2500);
        assertNull(Floats.ball(game));

        // the page asks for a file: the chooser's pick goes back to the page
        List<Uri[]> picked = new ArrayList<Uri[]>();
        shadowOf(Floats.page()).getWebChromeClient().onShowFileChooser(Floats.page(), picked::add, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<FloatWindowActivityDetail> detail = Robolectric.buildActivity(FloatWindowActivityDetail.class, open).setup();
        Intent chooser = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
        shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(detail.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), picked.get(0)[0]);
        assertTrue(Host.until(() -> detail.get().isFinishing(), 30000));
        // the camera answers with an intent without data: its photo goes back to the page
        shadowOf(Floats.page()).getWebChromeClient().onShowFileChooser(Floats.page(), picked::add, null);
        ActivityController<FloatWindowActivityDetail> camera = Robolectric.buildActivity(FloatWindowActivityDetail.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent photo = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        shadowOf(app).getNextStartedActivity();
        shadowOf(camera.get()).receiveResult(photo, Activity.RESULT_OK, new Intent());
        assertTrue(picked.get(1)[0].toString(), picked.get(1)[0].toString().matches("file:///.*/IMG_\\d+_\\d+\\.jpg"));

        // the back key closes the page and the button comes back
        FloatWebView.instance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        FloatWebView.instance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(Floats.waitBall(game));

        // no QQ on the phone: customer service says so
        item(game, "客服");
        assertEquals("未安装手机QQ，无法打开会话", Host.toast());

        // logout: the game is told and the login dialog shows again
        item(game, "登出");
        assertTrue(Host.until(() -> Floats.gameTold("N_EgretNative_Logout"), 30000));
        assertTrue(Host.until(() -> cn.belnovo.sdk.utils.CommMessage.loginViewDialog != null, 30000));
        assertTrue(Host.until(() -> cn.belnovo.sdk.utils.CommMessage.loginViewDialog == null, 30000)); // the stored token logs in

        // no network: no page, a toast, and the button stays
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        item(game, "礼包中心");
        assertEquals(TipMessUtil.ten_networkerr, Host.toast());
        assertNotNull(Floats.ball(game));
    }
}
