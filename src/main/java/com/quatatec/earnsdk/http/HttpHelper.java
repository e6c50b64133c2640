/*
 * Runs form-encoded POST requests one at a time on a single background thread and hands each
 * result back on the main thread. post builds the body from name/value pairs, adds the stored
 * token (when there is one) and the device id as headers, and parses the JSON reply; the "data"
 * field is converted with the given Type only when code is "0". deliver then posts event 10004 for
 * code "401" and calls onSuccess or onFailure. Any exception, from connecting through parsing, is
 * logged and turns the result into code "-1".
 */
package com.quatatec.earnsdk.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatatec.commoncore.event.EventBusUtils;
import com.quatatec.commoncore.event.EventMessage;
import com.quatatec.commoncore.http.callback.ApiCallback;
import com.quatatec.commoncore.http.exception.ApiException;
import com.quatatec.commoncore.utils.ThreadUtils;
import com.quatatec.earnsdk.config.AppConfig;
import com.quatatec.earnsdk.helper.DeviceHelper;
import com.quatatec.earnsdk.helper.LoginHelper;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form parameters to AppConfig.BASE_URL + path with the user token and device id, reads
 * {"code":"0","msg":"","data":...} and delivers the parsed data on the main thread. Code "401" (token
 * invalid) also posts event 10004.
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    private static final Gson GSON = new Gson();
    /**
     * Created lazily by init. With a single thread, requests run and finish in the order they were
     * posted.
     */
    private static ExecutorService sExecutor;

    /**
     * Synchronized so that two first callers on different threads cannot each create an executor.
     */
    public static synchronized void init() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor(); // requests keep their order
        }
    }

    /** params: name, value, name, value... */
    static <T> void post(String path, Type type, ApiCallback<T> callback, Object... params) {
        init();
        sExecutor.execute(() -> {
            String code = "-1", msg = "网络连接失败";
            T data = null;
            try {
                StringBuilder body = new StringBuilder();
                // The condition i + 1 < params.length drops a trailing name that has no value, so
                // ("a", 1, "b") yields "a=1". Only values are URL-encoded; names go in as they
                // are.
                for (int i = 0; i + 1 < params.length; i += 2) {
                    body.append(body.length() > 0 ? "&" : "").append(params[i]).append('=')
                            .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.BASE_URL + path).openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String token = LoginHelper.getToken();
                if (!TextUtils.isEmpty(token)) conn.setRequestProperty("token", token);
                conn.setRequestProperty("deviceId", DeviceHelper.getDeviceID());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                JsonObject json;
                // HttpURLConnection.getInputStream throws for HTTP error statuses, so those land
                // in the catch as "-1". A "401" can therefore only come from the JSON code field.
                try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
                    json = JsonParser.parseReader(in).getAsJsonObject();
                }
                // A reply without "code" throws here and is caught as "-1".
                code = json.get("code").getAsString();
                msg = json.has("msg") ? json.get("msg").getAsString() : "";
                // A "0" reply without "data" leaves data null, so onSuccess can receive null.
                if ("0".equals(code) && json.has("data")) data = GSON.fromJson(json.get("data"), type);
            } catch (Exception e) {
                Log.w(TAG, path + " failed", e);
                // Reset because code may already hold the server's value if conversion failed
                // afterwards. msg keeps whatever was read before the failure, or the preset
                // network message if nothing was.
                code = "-1";
            }
            deliver(callback, code, msg, data);
        });
    }

    private static <T> void deliver(ApiCallback<T> callback, String code, String msg, T data) {
        ThreadUtils.runOnUiThread(() -> {
            // Posted before the null-callback check, so the event fires even for calls made
            // without a callback.
            if ("401".equals(code)) EventBusUtils.post(new EventMessage<>(10004)); // token invalid
            if (callback == null) return;
            if ("0".equals(code)) {
                callback.onSuccess(data);
            } else {
                callback.onFailure(new ApiException(code, msg), code, msg);
            }
        });
    }
}
