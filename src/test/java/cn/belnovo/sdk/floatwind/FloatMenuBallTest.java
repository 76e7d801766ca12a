package cn.belnovo.sdk.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Type 0: a dragged button docks at the nearer side after five idle seconds; its menu opens toward the screen. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuBallTest {
    @Test
    public void docksAfterIdleAndItsMenuOpensTowardTheScreen() throws Exception {
        Activity game = Floats.loggedIn("{float_type:0}");
        BaseFloatWindow ball = Floats.waitBall(game);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int screenWidth = game.getResources().getDisplayMetrics().widthPixels;
        // the first dock after five seconds: nearer the left, tucked two thirds away, half transparent
        assertTrue(Host.until(() -> params.x == -(ball.viewWidth * 2 / 3), 30000));
        assertEquals(0.5f, params.alpha, 0);

        Floats.touch(ball, MotionEvent.ACTION_DOWN, 10, params.y + 10);
        Floats.touch(ball, MotionEvent.ACTION_MOVE, screenWidth - 100, 210);
        Floats.touch(ball, MotionEvent.ACTION_UP, screenWidth - 100, 210);
        assertEquals(1f, params.alpha, 0);
        // held again within the five seconds: it stays under the finger until let go
        Floats.touch(ball, MotionEvent.ACTION_DOWN, screenWidth - 100, 210);
        Floats.touch(ball, MotionEvent.ACTION_MOVE, screenWidth - 120, 210);
        int held = params.x;
        Host.run(6000);
        assertEquals(held, params.x);
        Floats.touch(ball, MotionEvent.ACTION_UP, screenWidth - 120, 210);
        assertTrue(Host.until(() -> params.x == screenWidth - ball.viewWidth / 3, 30000));
        assertEquals(200, params.y);

        // on the right the menu's items come first and the button's icon last; the icon closes it
        Floats.tap(ball);
        MenuViewPopupWindow menu = MenuViewPopupWindow.getInstance(game);
        assertTrue(menu.isShowing());
        ViewGroup bar = (ViewGroup) menu.getContentView();
        assertEquals(Host.view(bar, "belnovo_float_menu_icon"), bar.getChildAt(bar.getChildCount() - 1));
        Host.click(bar, "belnovo_float_menu_icon");
        assertFalse(menu.isShowing());

        // no QQ on the phone: customer service says so (the tap's finger slips by 3 px)
        int x = params.x + 50, y = params.y + 50;
        Floats.touch(ball, MotionEvent.ACTION_DOWN, x, y);
        Floats.touch(ball, MotionEvent.ACTION_MOVE, x + 3, y);
        Floats.touch(ball, MotionEvent.ACTION_UP, x + 3, y);
        assertTrue(menu.isShowing());
        Host.click(menu.getContentView(), "belnovo_float_menu_service");
        assertEquals("未安装手机QQ，无法打开会话", Host.toast());
    }
}
