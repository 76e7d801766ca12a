package cn.belnovo.sdk.floatwind;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.mivadex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the float switched off in the configuration no button shows, not even after a resume. */
@RunWith(RobolectricTestRunner.class)
public class FloatOffTest {
    @Test
    public void noButtonWhenSwitchedOff() throws Exception {
        Activity game = Floats.loggedIn("{float_status:0}");
        Host.activities.get(0).pause().resume();
        Host.run(3000);
        assertNull(Floats.ball(game));
    }
}
