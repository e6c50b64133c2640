/*
 * Downloads an ad's APK for each URL on its own thread and then opens the system installer. mTasks
 * keeps each DownloadInfo by URL for lookups. A download first fires the start tracking URLs, then
 * streams the file into a .tmp file and renames it into place. Back on the main thread, a success
 * fires the success URLs and opens the installer; a failure drops the task and shows a toast.
 * DownloadInfo's downloading flag keeps a second download of the same info from starting while one
 * is running.
 */
package com.lanledex.sdk.core.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanledex.sdk.opensdk.LogUtil;
import com.quatatec.commoncore.utils.ContextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Downloads ad apps on a background thread and opens the installer when done. */
public class DownloadWorker {
    private static final String TAG = "DownloadWorker";
    private static DownloadWorker sInstance;
    private final Map<String, DownloadInfo> mTasks = new ConcurrentHashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that calls from different threads share a single instance.
     */
    public static synchronized DownloadWorker getInstance() {
        if (sInstance == null) sInstance = new DownloadWorker();
        return sInstance;
    }

    /**
     * This returns null for a URL that was never downloaded or whose download failed, because
     * failures are removed from the map. Successful downloads stay in it.
     */
    public DownloadInfo findDownloadInfo(String url) {
        return mTasks.get(url);
    }

    public static String getDownloadDirectory() {
        Context c = ContextUtils.getContext();
        // getExternalFilesDir returns null when external storage isn't available; the folder under
        // internal files is used then.
        File dir = c.getExternalFilesDir("download");
        if (dir == null) dir = new File(c.getFilesDir(), "download");
        dir.mkdirs();
        return dir.getPath();
    }

    public void directInstall(String url, DownloadInfo info) {
        Context c = ContextUtils.getContext();
        try {
            // The authority must match a provider declared as the package name plus
            // ".fileprovider". A missing provider or a file outside its paths throws, and the
            // exception is only logged.
            Uri uri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", info.getFile());
            c.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) {
            LogUtil.i(TAG, "install " + url + ": " + e);
        }
    }

    /** Reports the start URLs, fetches the file, then reports the success URLs and installs. */
    public void download(String url, DownloadInfo info) {
        // A repeated call for an info that is downloading returns at once. The flag is cleared
        // only later, on the main thread.
        if (info.downloading) return;
        info.downloading = true;
        mTasks.put(url, info);
        report(info.startUrls);
        new Thread(() -> {
            // The name comes from the URL's hash, as in ad_<hex>.apk. Partial data stays in the
            // .tmp file, so downloadStatus, which checks the final file, never sees an unfinished
            // APK as complete.
            File file = info.getFile(), tmp = new File(file.getPath() + ".tmp");
            boolean ok = false;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                // Any status other than 200 takes the failure path.
                if (conn.getResponseCode() != 200) throw new IOException("http " + conn.getResponseCode());
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                // If the rename fails, ok stays false and the .tmp file is deleted below.
                ok = tmp.renameTo(file);
            } catch (Exception e) {
                LogUtil.i(TAG, "download " + url + ": " + e);
            }
            if (!ok) tmp.delete();
            // This is an effectively final copy that the main-thread lambda can capture.
            boolean done = ok;
            mMain.post(() -> {
                // The flag is cleared before the outcome is handled, so the result can start a new
                // download right away.
                info.downloading = false;
                if (done) {
                    report(info.succUrls);
                    directInstall(url, info);
                } else {
                    // Dropping the task makes findDownloadInfo return null for this URL again.
                    mTasks.remove(url);
                    Toast.makeText(ContextUtils.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }, "ad-download").start();
    }

    /** Fires the tracking URLs (GET, answer ignored). */
    private static void report(String[] urls) {
        // A null array is skipped, which covers succUrls when it was never set.
        if (urls == null) return;
        // One thread calls the URLs in turn; a failing URL is logged and the next one is still
        // tried.
        new Thread(() -> {
            for (String u : urls) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(u).openConnection();
                    conn.setConnectTimeout(10000);
                    // getResponseCode sends the request and waits for the status; the body is
                    // never read.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtil.i(TAG, "report " + u + ": " + e);
                }
            }
        }, "ad-report").start();
    }
}
