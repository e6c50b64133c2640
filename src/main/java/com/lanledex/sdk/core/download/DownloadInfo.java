package com.lanledex.sdk.core.download;

import java.io.File;

/** One app download into dir; the file gets its final name only when it is complete. */
public class DownloadInfo {
    public final String url, dir, name;
    public final String[] startUrls;
    /** Tracking URLs reported when the download is complete. */
    public String[] succUrls;
    volatile boolean downloading;

    public DownloadInfo(String url, String dir, String name, String[] startUrls) {
        this.url = url;
        this.dir = dir;
        this.name = name;
        this.startUrls = startUrls;
    }

    public File getFile() {
        return new File(dir, "ad_" + Integer.toHexString(url.hashCode()) + ".apk");
    }

    /** 0 none, 1 downloading, 2 complete. */
    public int downloadStatus() {
        return downloading ? 1 : getFile().exists() ? 2 : 0;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" + name + ", " + url + ", status " + downloadStatus() + "}";
    }
}
