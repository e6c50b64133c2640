/*
 * Finds the app's distribution channel by scanning its own installed APK for an entry under
 * META-INF whose name begins with channel_, and uses the rest of that name as the channel.
 * getChannel caches the first result in a static field. getChannelId and isAppStore both go
 * through that cache, taking their context from ContextUtils.
 */
package com.quatatec.earnsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quatatec.commoncore.utils.ContextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static final String CHANNEL_KEY = "channel_";
    private static final String CHANNEL_REPLACE = "META-INF/channel_";
    public static final String DEFAULT_CHANNEL = "official";

    /**
     * Null until getChannel first runs, then holds the loaded channel for the life of the process.
     */
    private static String sChannel;

    public static String getChannelId() {
        return getChannel(ContextUtils.getContext());
    }

    public static String loadChannel(Context context) {
        // The default applies when nothing matches, when reading the APK throws an IOException, or
        // when an entry is named exactly META-INF/channel_.
        String channel = getChannelFromApk(context, CHANNEL_KEY);
        //不存在渠道号使用默认渠道号
        if (TextUtils.isEmpty(channel)) {
            channel = DEFAULT_CHANNEL;
        }
        return channel;
    }

    /**
     * Caches the result in sChannel. Because loadChannel never returns empty, later calls reuse the
     * cached value instead of rescanning the APK.
     */
    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(sChannel)) {
            sChannel = loadChannel(context);
        }
        return sChannel;
    }

    //从文件获取渠道号
    private static String getChannelFromApk(Context context, String key) {
        ZipFile zipfile = null;
        String channel = "";
        try {
            // sourceDir is the path of the installed base APK, which is opened here as an ordinary
            // zip file.
            String sourceDir = context.getApplicationInfo().sourceDir;
            //META-INF/channel_
            String startWith = "META-INF/" + key;
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The first match in the zip's enumeration order wins; for an entry named
                // META-INF/channel_xiaomi this method returns xiaomi.
                if (entryName.startsWith(startWith)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // When nothing matched, channel is still empty, so the result is empty too.
        return channel.replace(CHANNEL_REPLACE, "");
    }

    //判断是否是应用商店
    public static boolean isAppStore() {
        String channel = getChannelId();
        List<String> appStores = Arrays.asList(
                "360", "anzhi", "baidu", "huawei", "meizu", "mumayi",
                "oppo", "sougou", "vivo", "wandoujia", "xiaomi", "yingyongbao",
                "yingyonghui", "lianxiang", "sanxing");
        // The match is exact and case-sensitive, so Xiaomi, or the default official, returns
        // false.
        return appStores.contains(channel);
    }
}
