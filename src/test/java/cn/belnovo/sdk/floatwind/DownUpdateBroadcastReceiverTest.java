/*
 * Registers three DownloadManager downloads with preset statuses, marks two as the receiver's own
 * through addDownloadId, and delivers a completion broadcast for each to every receiver the
 * manifest declares, checking which broadcast starts the installer.
 */
package cn.belnovo.sdk.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A finished APK that the user centre downloaded opens the installer, once; other downloads open nothing. */
@RunWith(RobolectricTestRunner.class)
public class DownUpdateBroadcastReceiverTest {
    /**
     * Static so the helper methods can share them; both are set at the start of the test.
     */
    static Application app;
    static DownloadManager downloads;

    /**
     * Enqueues a request and sets the status the shadow will report for it, returning the id that
     * the completion broadcast carries.
     */
    static long download(String url, int status) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        long id = downloads.enqueue(request);
        shadowOf(request).setStatus(status);
        return id;
    }

    /** The system tells the receivers that the manifest names of a completed download. */
    static Intent completed(long id) throws Exception {
        Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // Each manifest receiver for ACTION_DOWNLOAD_COMPLETE is built by reflection and called
        // directly, so every receiver declared for it takes part, not only
        // DownUpdateBroadcastReceiver.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        // Returns the next activity the application started, or null when none was, which is how
        // the test tells whether the installer opened.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void installsItsOwnFinishedApkOnce() throws Exception {
        app = RuntimeEnvironment.getApplication();
        downloads = app.getSystemService(DownloadManager.class);
        long apk = download("https://dl.example/game.apk", DownloadManager.STATUS_SUCCESSFUL);
        long failed = download("https://dl.example/broken.apk", DownloadManager.STATUS_FAILED);
        long other = download("https://dl.example/other.apk", DownloadManager.STATUS_SUCCESSFUL);
        DownUpdateBroadcastReceiver.addDownloadId(apk);
        DownUpdateBroadcastReceiver.addDownloadId(failed);

        // A successful download whose id was never added opens nothing.
        assertNull(completed(other));
        // An added id whose download failed opens nothing either.
        assertNull(completed(failed));
        Intent install = completed(apk);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloads.getUriForDownloadedFile(apk), install.getData());
        // A second completion for the same id opens nothing.
        assertNull(completed(apk));
    }
}
