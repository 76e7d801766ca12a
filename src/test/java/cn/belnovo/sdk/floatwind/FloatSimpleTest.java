/*
 * Checks the type-2 simple button. Left idle where it starts, it docks against the bottom. Dragged
 * near the top right, it docks against the right edge with a third of it still showing and its y
 * kept. A tap whose finger moves 3 px still opens the button's own page.
 */
package cn.belnovo.sdk.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Type 2: the simple button docks at the nearest of left, right and bottom, and opens its own page. */
@RunWith(RobolectricTestRunner.class)
public class FloatSimpleTest {
    @Test
    public void docksAtTheNearestEdgeAndOpensItsPage() throws Exception {
        Activity game = Floats.loggedIn("{float_type:2}");
        BaseFloatWindow ball = Floats.waitBall(game);
        assertTrue(ball instanceof FloatWindowViewSimple);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        // put at (30, 300): the bottom is nearest
        assertTrue(Host.until(() -> params.y == screen.heightPixels - ball.viewHeight, 30000));

        // The press lands 10 px below the button's top. The drag ends at y 110, so the button's y
        // after the drop is 110 - 10 = 100, which the check below expects.
        Floats.touch(ball, MotionEvent.ACTION_DOWN, params.x + 10, params.y + 10);
        Floats.touch(ball, MotionEvent.ACTION_MOVE, screen.widthPixels - 150, 110);
        Floats.touch(ball, MotionEvent.ACTION_UP, screen.widthPixels - 150, 110);
        // Docking on the right leaves a third of the width on screen: x equals the screen width
        // minus viewWidth / 3.
        assertTrue(Host.until(() -> params.x == screen.widthPixels - ball.viewWidth / 3, 30000));
        assertEquals(100, params.y);

        // a tap whose finger slips by 3 px is still a tap
        int x = params.x + 50, y = params.y + 50;
        Floats.touch(ball, MotionEvent.ACTION_DOWN, x, y);
        Floats.touch(ball, MotionEvent.ACTION_MOVE, x + 3, y);
        Floats.touch(ball, MotionEvent.ACTION_UP, x + 3, y);
        // The loaded page is the simple button's own page, not a user-centre path.
        assertTrue(shadowOf(Floats.page()).getLastLoadedUrl().startsWith("https://sdk.example/floatwin_hb_h5/index.html?"));
    }
}
