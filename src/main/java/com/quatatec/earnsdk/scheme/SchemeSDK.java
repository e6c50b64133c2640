package com.quatatec.earnsdk.scheme;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quatatec.commoncore.utils.ActivityUtils;
import com.quatatec.earnsdk.scheme.config.SchemeEntity;
import com.quatatec.earnsdk.scheme.listener.ISchemeHandler;

/**
 * App actions from page links (earnapp://action?params) and push extras, handed to the handler
 * given to init.
 */
public class SchemeSDK {
    public static final String SCHEME = "earnapp://";
    private static ISchemeHandler sHandler;

    public static void init(Application application, boolean debug, ISchemeHandler handler) {
        sHandler = handler;
    }

    /**
     * Takes an earnapp:// link (e.g. earnapp://task?taskId=9&gold=50); false for any other link.
     */
    public static boolean handleUrl(Activity activity, String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        SchemeEntity entity = new SchemeEntity();
        entity.function = uri.getHost();
        entity.url = uri.getQueryParameter("url");
        entity.title = uri.getQueryParameter("title");
        entity.taskId = toInt(uri.getQueryParameter("taskId"));
        entity.gold = toInt(uri.getQueryParameter("gold"));
        dispatch(activity, entity);
        return true;
    }

    /**
     * Runs a clicked push's action on the top screen. With no screen open, the app is started
     * and the action is dropped.
     */
    public static void parsePushMessage(Context context, SchemeEntity entity) {
        Activity top = ActivityUtils.getTopActivity();
        if (top == null) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        dispatch(top, entity);
    }

    private static void dispatch(Activity activity, SchemeEntity entity) {
        if (sHandler != null) {
            sHandler.handleScheme(activity, entity);
        }
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
