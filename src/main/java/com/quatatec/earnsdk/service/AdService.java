package com.quatatec.earnsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quatatec.earnsdk.ads.MidasAdUtils;
import com.quatatec.earnsdk.helper.GlobalInfoHelper;

import java.util.Map;

/**
 * Keeps the video ads cached: on start and then every minute, every reward and fullscreen position
 * of the ad config that has no fresh ad gets one loaded.
 */
public class AdService extends Service {
    private static final long REFRESH_MS = 60 * 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            for (Map.Entry<String, String> e : GlobalInfoHelper.sAdConfigs.entrySet()) {
                if ("reward".equals(e.getValue()) || "fullscreen".equals(e.getValue())) {
                    MidasAdUtils.preLoadMidasAd(e.getKey());
                }
            }
            mHandler.postDelayed(this, REFRESH_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mRefresh);
        mHandler.post(mRefresh);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRefresh);
        super.onDestroy();
    }
}
