package cn.belnovo.sdk.floatwind;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the DownloadManager ids of the APKs that the user-centre page downloads and, when
 * DOWNLOAD_COMPLETE arrives for one of them, opens the system installer on the downloaded file.
 */
public class DownUpdateBroadcastReceiver extends BroadcastReceiver {
    private static final Set<Long> mDownloadIds = new HashSet<Long>();

    public static synchronized void addDownloadId(long id) {
        mDownloadIds.add(id);
    }

    private static synchronized boolean takeDownloadId(long id) {
        return mDownloadIds.remove(id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) || !takeDownloadId(id)) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // null when the download failed
        Uri apk = manager.getUriForDownloadedFile(id);
        Log.e("DownUpdate", "download " + id + " complete: " + apk);
        if (apk == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
