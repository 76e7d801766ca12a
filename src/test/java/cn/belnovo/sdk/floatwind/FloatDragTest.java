/*
 * Drags the float ball with touch events and checks its window LayoutParams: y follows the drag, x
 * snaps to an edge on release, and later the ball tucks mostly behind that edge.
 */
package cn.belnovo.sdk.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatDragTest {
    @Test
    public void dragsAndSnapsToTheNearerSide() throws Exception {
        Activity game = Floats.loggedIn("{float_type:3}");
        BaseFloatWindow ball = Floats.waitBall(game);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int screenWidth = game.getResources().getDisplayMetrics().widthPixels;

        Floats.touch(ball, MotionEvent.ACTION_DOWN, 50, 350);
        // Stopping 120 px short of the right edge leaves the finger nearer the right side, which
        // picks the right edge for the snap.
        Floats.touch(ball, MotionEvent.ACTION_MOVE, screenWidth - 120, 200);
        assertEquals(150, params.y);
        Floats.touch(ball, MotionEvent.ACTION_UP, screenWidth - 120, 200);
        // let go nearer the right side: it slides to the right edge
        assertTrue(Host.until(() -> params.x == screenWidth - ball.viewWidth, 30000));
        // params.y is 150 both after the move and after the release, so snapping changes only x.
        assertEquals(150, params.y);
        // and after ten idle seconds it tucks two thirds behind the edge, half transparent
        assertTrue(Host.until(() -> params.x == screenWidth - ball.viewWidth / 3, 30000));
        assertEquals(0.5f, params.alpha, 0);
    }
}
