/*
 * Turns an ad click into one action, in priority order: a deep link if some app resolves it; then,
 * for target type 2 with a download URL, launching the installed package or downloading it through
 * DownloadWorker; otherwise the landing page in AdWebActivity. With none of these URLs set,
 * nothing happens.
 */
package com.lanledex.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanledex.sdk.core.download.DownloadInfo;
import com.lanledex.sdk.core.download.DownloadWorker;
import com.lanledex.sdk.core.web.AdWebActivity;
import com.lanledex.sdk.info.XNAdInfo;

/** Ad click: deep link if an app takes it, else download (target type 2) or the landing page. */
public class ClickHandler {

    public static void handleClick(XNAdInfo info, Context context) {
        // A deep link that no app resolves falls through to the download or landing-page branch
        // instead of failing.
        if (!TextUtils.isEmpty(info.getDeep_link())
                && open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDeep_link())))) {
            return;
        }
        if (info.getTarget_type() == 2 && !TextUtils.isEmpty(info.getdUrl())) {
            // The app is installed already: open it.
            Intent launch = TextUtils.isEmpty(info.getAd_pkg()) ? null
                    : context.getPackageManager().getLaunchIntentForPackage(info.getAd_pkg());
            if (launch == null || !open(context, launch)) download(info, context);
        } else if (!TextUtils.isEmpty(info.getClickUrl())) {
            AdWebActivity.start(context, info.getClickUrl(), info.getDn_start());
        }
    }

    /**
     * Resolving first means startActivity is only called for an intent that something handles.
     * Starting from a non-Activity context needs the new-task flag.
     */
    private static boolean open(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) return false;
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private static void download(XNAdInfo info, Context context) {
        DownloadWorker worker = DownloadWorker.getInstance();
        // Reuses the task already known for the same URL, so repeated clicks don't start a second
        // download.
        DownloadInfo task = worker.findDownloadInfo(info.getdUrl());
        if (task == null) {
            task = new DownloadInfo(info.getdUrl(), DownloadWorker.getDownloadDirectory(), info.getTitle(), info.getDn_start());
            task.succUrls = info.getDn_succ();
        }
        // Status 2 installs the finished file and 0 starts the download. Any other status is only
        // reported with the "downloading" toast.
        int status = task.downloadStatus();
        if (status == 2) {
            worker.directInstall(task.url, task);
        } else {
            if (status == 0) worker.download(task.url, task);
            Toast.makeText(context, status == 0 ? "开始下载" : "正在下载中", Toast.LENGTH_SHORT).show();
        }
    }
}
