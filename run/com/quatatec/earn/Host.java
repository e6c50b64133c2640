package com.quatatec.earn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quatatec.stub.AdServer;
import com.quatatec.stub.ApiServer;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The Robolectric host of the app: starts the stub API and ad servers on this machine, gives the media
 * player its clips, answers AndPermission's request, runs the main looper and follows the activities
 * and services the app starts, and reads the screen back (texts, PNG).
 */
public final class Host {
    /** The answer to AndPermission: "grant" or "deny". */
    public static String permissionAnswer = System.getProperty("launch.permissions", "grant");
    public static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    private Host() {
    }

    /** Starts both stub servers once per JVM (the ports live in the system properties the app reads). */
    public static void startServers() throws Exception {
        if (System.getProperty("earn.api") == null) {
            int api = ApiServer.start(0).getAddress().getPort();
            int ad = AdServer.start(0).getAddress().getPort();
            System.setProperty("earn.api", "http://127.0.0.1:" + api + "/");
            System.setProperty("earn.ad", "http://127.0.0.1:" + ad + "/");
        }
    }

    /** Host-side setup before the app's activities run: media clips and AndPermission's bridge. */
    public static void prepare() {
        activities.clear();
        // frames come only as the clock moves: the app's endless animations can't spin idle() forever
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
                Integer.getInteger("launch.mediaMs", 600000), 100));
        Application app = RuntimeEnvironment.getApplication();
        Service bridge = Robolectric.buildService(BridgeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BridgeService.class), bridge.onBind(new Intent()));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        activities.add(c);
        return c.get();
    }

    /** Runs the app for virtual ms in 50 ms steps, with real pauses for background threads. */
    public static void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(8);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            follow();
        }
    }

    /** Follows startActivity/startService into the app's own components. */
    @SuppressWarnings("unchecked")
    public static void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() == null || next.getComponent().getClassName().contains("andpermission")) {
                continue;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                Robolectric.buildService(cls, next).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("not followed: " + next);
            }
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName cn = next.getComponent();
            if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
                if (!"org.robolectric.permissioncontroller".equals(next.getPackage())) {
                    System.out.println("not followed: " + next);
                }
                continue;
            }
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
                if (cls == BridgeActivity.class) {
                    answerPermission(next);
                } else {
                    launch(cls, next);
                }
            } catch (ClassNotFoundException e) {
                System.out.println("not followed: " + next);
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                activities.remove(c);
            }
        }
    }

    private static void answerPermission(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<BridgeActivity> bridge = Robolectric.buildActivity(BridgeActivity.class, intent).setup();
        ShadowActivity.PermissionsRequest req = shadowOf(bridge.get()).getLastRequestedPermission();
        boolean grant = "grant".equals(permissionAnswer);
        if (grant) {
            shadowOf(app).grantPermissions(req.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(req.requestedPermissions);
        }
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? 0 : -1);
        bridge.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        System.out.println("Permission   : " + String.join(",", req.requestedPermissions) + " -> " + (grant ? "granted" : "denied"));
        if (bridge.get().isFinishing()) {
            bridge.pause().stop().destroy();
        }
    }

    public static Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The texts a user sees in a view tree. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof EditText && ((EditText) v).getHint() != null) {
            out.add(((EditText) v).getHint().toString());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            out.add("[web " + ((WebView) v).getUrl() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Clicks the first visible view (top window first) whose text is the given one. */
    public static boolean click(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
            if (v != null) {
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return true;
            }
        }
        return false;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Visible window roots, lowest window type first. */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                roots.add(v);
            }
        }
        roots.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
        return roots;
    }

    /** Draws every window as a device shows them (dialogs placed by gravity, dim behind) into a PNG. */
    public static File screenshot(File file) throws Exception {
        int w = 720, h = 1280;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        for (View v : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            Rect out = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity,
                    v.getWidth(), v.getHeight(), new Rect(0, 0, w, h), out);
            canvas.save();
            canvas.translate(out.left, out.top);
            v.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }
}
