package com.quatatec.earnsdk.jsinterface;

import android.webkit.ValueCallback;

/**
 * What page script can ask of the screen hosting it, and how the screen calls page functions.
 */
public interface IJSCallback {
    void close();

    void quickCallJs(String method, ValueCallback<String> callback, String... params);

    void quickCallJs(String method, String... params);

    void quickCallJs(String method);
}
