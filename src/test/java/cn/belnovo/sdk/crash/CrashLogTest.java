package cn.belnovo.sdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.utils.LqLogUtil;

import com.mivadex.Host;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    // After start the crash handler takes uncaught exceptions; one is written to Lq_crash.log with the device
    // info and handed to Bugly (handleException, what uncaughtException runs before it kills the process). The
    // requests are in the SDK log; getDeviceInfo gives the device parameters.
    @Test
    public void crashesAndRequestsAreLogged() throws Exception {
        Host.startToLogin();
        Context app = RuntimeEnvironment.getApplication();
        assertSame(LqCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        Method handle = LqCrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        assertTrue((Boolean) handle.invoke(LqCrashHandler.getInstance(), new IllegalStateException("crash in test")));

        File dir = new File(app.getExternalFilesDir(null), "belnovo");
        String crash = new String(Files.readAllBytes(new File(dir, "Lq_crash.log").toPath()), "UTF-8");
        assertTrue(crash.contains("[crashinfo] "));
        assertTrue(crash.contains("game_id=1001\n"));
        assertTrue(crash.contains("java.lang.IllegalStateException: crash in test"));
        assertTrue(CrashReport.getUserData(app, "userEX").contains("package_name=com.mivadex\n"));

        String log = new String(Files.readAllBytes(new File(dir, "belnovo_sdk.log").toPath()), "UTF-8");
        assertTrue(Pattern.compile("^INFO    \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\[doPayRequest\\]: .*api/init\\.php", Pattern.MULTILINE).matcher(log).find());

        Map<String, String> device = LqSdkManager.getInstance().getDeviceInfo();
        assertEquals("1001", device.get("game_id"));
        assertEquals("1", device.get("channel_id"));
        assertEquals("com.mivadex", device.get("package_name"));
        assertEquals("android", device.get("system_type"));
        assertEquals("02:00:00:00:00:00", device.get("device_mac"));
        assertEquals(32, device.get("ticket").length());

        // the logger shut down and set up again while the external storage is read-only writes to the internal one
        LqLogUtil.Destroy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertTrue(LqLogUtil.Initial(app));
        LqLogUtil.info("CrashLogTest", "set up again");
        String again = new String(Files.readAllBytes(new File(app.getFilesDir(), "belnovo/belnovo_sdk.log").toPath()), "UTF-8");
        assertTrue(again.contains("[CrashLogTest]: set up again\n"));
    }
}
