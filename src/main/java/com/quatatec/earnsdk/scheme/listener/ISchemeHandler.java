package com.quatatec.earnsdk.scheme.listener;

import android.app.Activity;

import com.quatatec.earnsdk.scheme.config.SchemeEntity;

/**
 * Carries out the app actions that SchemeSDK receives.
 */
public interface ISchemeHandler {
    void handleScheme(Activity activity, SchemeEntity entity);
}
