/*
 * Checks that the type-3 configuration shows a FloatWindowViewNew button at y 300 after login. The
 * button must be removed while the game activity is paused, come back on resume, and be removed
 * again by hideFloat.
 */
package cn.belnovo.sdk.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import cn.belnovo.sdk.LqSdkManager;
import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatShowTest {
    @Test
    public void showsAfterLoginHidesOnPauseAndComesBack() throws Exception {
        Activity game = Floats.loggedIn("{float_type:3}");
        BaseFloatWindow ball = Floats.waitBall(game);
        assertTrue(ball instanceof FloatWindowViewNew);
        assertEquals(300, ((WindowManager.LayoutParams) ball.getLayoutParams()).y);

        // The controller of the most recently started activity is paused and resumed.
        ActivityController<? extends Activity> controller = Host.activities.get(Host.activities.size() - 1);
        controller.pause();
        // 2.5 seconds of run time let the removal finish before the check, whereas on resume
        // waitBall polls until the button appears.
        Host.run(2500);
        assertNull(Floats.ball(game));
        controller.resume();
        assertNotNull(Floats.waitBall(game));

        LqSdkManager.getInstance().hideFloat(game);
        Host.run(2500);
        assertNull(Floats.ball(game));
    }
}
