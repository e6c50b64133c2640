/*
 * Handles download requests from a web view. It checks connectivity and the URL, then does one of
 * three things: installs a file whose download has already finished, tells the user a download is
 * in progress, or starts a new download through the shared DownloadWorker. Before starting, it may
 * ask the user to confirm in a dialog, depending on the SDK's download-confirm setting and whether
 * Wi-Fi is connected. Any exception during handling is caught and shown as a short failure toast.
 */
package com.lanledex.sdk.core.loader.inter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lanledex.sdk.core.download.DownloadInfo;
import com.lanledex.sdk.core.download.DownloadWorker;
import com.lanledex.sdk.core.utils.AppUtils;
import com.lanledex.sdk.core.web.DownloadListener;
import com.lanledex.sdk.opensdk.AdSdk;
import com.lanledex.sdk.opensdk.LogUtil;

public class XNWebDownloadListener extends DownloadListener {
    private final Context mContext;
    private static final String TAG = "XNWebDownloadListener";
    private long downloadId;
    /**
     * Start URLs handed to each new DownloadInfo this listener creates.
     */
    private final String [] mStartUrl;

    public XNWebDownloadListener(Activity activity,String[] startUrl) {
        super(activity);
        mStartUrl = startUrl;
        // Stores the application context taken from the inherited context field; the toasts below
        // use it.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            if (!AppUtils.isInternetConnected(mContext)) {
                Toast.makeText(mContext,"请检查网络连接",Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(url)) {
                LogUtil.d(TAG, "onDownload Url isEmpty:" + url);
                return;
            }
            // An existing task for the same URL is looked up first, so a second tap on the same
            // link does not start a second download.
            DownloadInfo task = DownloadWorker.getInstance().findDownloadInfo(url);
            if (task == null) {
                LogUtil.i(TAG, "Download task not found.");
                String downloadDirectory = DownloadWorker.getDownloadDirectory();
                // The status is checked on this fresh object too, so a file that is already
                // complete is installed without downloading it again.
                DownloadInfo downloadInfo = new DownloadInfo(url, downloadDirectory, "应用",mStartUrl);
                // 状态 2：文件已下载完成，直接安装
                if (downloadInfo.downloadStatus() == 2) {
                    LogUtil.i(TAG, "Download File exist.");
                    DownloadWorker.getInstance().directInstall(url, downloadInfo);
                } else {
                    // Hands off to startDownload, which decides whether to ask the user first.
                    startDownload(context, downloadInfo);
                }
            } else {
                LogUtil.i(TAG, "Download task found." + task);
                if (task.downloadStatus() == 2) {
                    DownloadWorker.getInstance().directInstall(task.url, task);
                } else {
                    Toast.makeText(mContext,"正在下载中",Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static void startDownload(Context context, DownloadInfo info) {
        // Confirmation is shown when downloadConfirm() is 1, or when it is 0 and Wi-Fi is not
        // connected. For example, with 0 on Wi-Fi, or with any other value, the else branch
        // downloads at once.
        if (AdSdk.adConfig().downloadConfirm() == 1 || (AdSdk.adConfig().downloadConfirm() == 0 && !AppUtils.isWifiConnected(context))) {
            // Prefers the foreground activity as the dialog's context and falls back to the passed
            // context when none is found.
            Context activity = AppUtils.getCurrentActivity();
            if (activity == null) {
                activity = context;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("准备下载" + "应用");
            builder.setPositiveButton("确定", (dialogInterface, i) -> {
                // The download starts only from the positive button; cancel closes the dialog with
                // nothing started.
                DownloadWorker.getInstance().download(info.url, info);
                Toast.makeText(context.getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
            });
            builder.setNegativeButton("取消", (dialogInterface, i) -> {
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // For example, a display 1080 pixels wide gives a dialog width of 756; the cast drops
            // any fraction.
            p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕宽度的7/10(0.7)
            // Written back after show(), so the width override replaces the layout the dialog got
            // when it was shown.
            dialog.getWindow().setAttributes(p);
        } else {
            DownloadWorker.getInstance().download(info.url, info);
            Toast.makeText(context.getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
        }
    }
}
