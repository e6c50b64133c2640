// Stand-in for the maker's statistics SDK (XNPlus, not served by any registry): keeps a bounded in-memory record of events.
package com.quatatec.plus.statistic.plus;

import android.app.Application;
import android.util.Log;

import com.quatatec.plus.statistic.utils.XNPermissionType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class XNPlusConfigApi {
    private static final String TAG = "XNPlus";
    private static final int MAX_RECORDS = 200;
    private static final XNPlusConfigApi sInstance = new XNPlusConfigApi();

    private final LinkedList<String> mRecords = new LinkedList<>();
    private Application mApplication;
    private boolean mDebug, mStarted;

    public static XNPlusConfigApi getInstance() {
        return sInstance;
    }

    public XNPlusConfigApi setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    // The settings only matter to the real SDK's uploads.
    public XNPlusConfigApi setUploadUrlMode(XNPlusUploadMode mode) { return this; }
    public XNPlusConfigApi setAppId(String appId) { return this; }
    public XNPlusConfigApi setProductName(String productName) { return this; }
    public XNPlusConfigApi setMarketName(String marketName) { return this; }
    public XNPlusConfigApi setUserId(String userId) { return this; }
    public XNPlusConfigApi setLatitude(String latitude) { return this; }
    public XNPlusConfigApi setLongitude(String longitude) { return this; }
    public XNPlusConfigApi setUa(String ua) { return this; }

    public void preInit(Application application) {
        mApplication = application;
    }

    /**
     * Starts recording. Needs preInit first.
     */
    public synchronized void init() {
        if (mApplication == null) {
            Log.w(TAG, "init before preInit, ignored");
            return;
        }
        mStarted = true;
    }

    public void onEvent(String eventCode) {
        record("event", eventCode);
    }

    public void onPageStart(String pageCode) {
        record("page_start", pageCode);
    }

    public void onPageEnd(String pageCode) {
        record("page_end", pageCode);
    }

    public void onLogin(String userId) {
        record("login", userId);
    }

    public void onPermission(XNPermissionType type, boolean granted) {
        record("permission", type.name() + "=" + granted);
    }

    /**
     * Oldest first, at most MAX_RECORDS.
     */
    public synchronized List<String> getRecords() {
        return new ArrayList<>(mRecords);
    }

    private synchronized void record(String kind, String value) {
        // Nothing is kept before init (e.g. before the privacy agreement).
        if (!mStarted) {
            return;
        }
        String line = System.currentTimeMillis() + " " + kind + " " + value;
        mRecords.addLast(line);
        if (mRecords.size() > MAX_RECORDS) {
            mRecords.removeFirst();
        }
        if (mDebug) {
            Log.d(TAG, line);
        }
    }
}
