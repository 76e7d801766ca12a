package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/** The app starts: the window is set up, activity_main shows, the SDK's init reaches the platform. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsTheWindowTheMainLayoutAndTheSdkInit() throws Exception {
        Host.boot(true);
        MainActivity activity = Host.start();

        int flags = activity.getWindow().getAttributes().flags;
        int wanted = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(wanted, flags & wanted);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(R.id.main_native, content.getChildAt(0).getId());
        assertTrue(Host.until(() -> PlatformServer.requests("init.php").size() == 1, 30000));
        // 3 s after the start the main layout gets its background
        assertTrue(Host.until(() -> content.getChildAt(0).getBackground() != null, 30000));
    }
}
