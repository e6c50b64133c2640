/*
 * Callback receiving a single boolean result, named hasUpdate.
 */
package com.quatatec.earnsdk.listener;

public interface OnUpdateListener {
    void onResult(boolean hasUpdate);
}
