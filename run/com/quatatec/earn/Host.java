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
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            sleep(8);
            follow();
        }
    }

    /** Real time: background threads (requests, ad loads) run meanwhile. */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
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

    /** The showing dialogs, each once, in the order shown. */
    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !shown.contains(d)) {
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

    /**
     * Taps the first visible view, front window first, whose text is the given one, or whose id is
     * "#name"; a "[n]" suffix takes the n-th match in that window. Windows flagged not touchable let
     * the tap through, and so do not-focusable or not-touch-modal ones where they don't hold the
     * view; any other window takes it.
     */
    public static boolean click(String item) {
        int n = 1;
        Matcher m = Pattern.compile("(.+)\\[(\\d+)]").matcher(item);
        if (m.matches()) {
            item = m.group(1);
            n = Integer.parseInt(m.group(2));
        }
        Application app = RuntimeEnvironment.getApplication();
        int id = item.startsWith("#") ? app.getResources().getIdentifier(item.substring(1), "id", app.getPackageName()) : 0;
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            int flags = ((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                continue;
            }
            List<View> found = new ArrayList<>();
            find(roots.get(i), item, id, found);
            if (found.size() >= n) {
                View target = found.get(n - 1);
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return true;
            }
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                return false;
            }
        }
        return false;
    }

    private static void find(View v, String text, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), text, id, out);
            }
        }
    }

    /** The back key, down and up, to the front window that takes keys (not flagged not focusable). */
    public static boolean back() {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return true;
            }
        }
        return false;
    }

    /**
     * The home key: every open activity is paused and stopped, the app stays in the background for
     * ms of real time (the main looper runs on meanwhile), then they start again, the front one last.
     */
    public static boolean home(long ms) {
        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        for (ActivityController<? extends Activity> c : activities) {
            if (!c.get().isFinishing()) {
                open.add(0, c);
            }
        }
        for (ActivityController<? extends Activity> c : open) {
            c.pause().stop();
        }
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).restart().resume();
        }
        return !open.isEmpty();
    }

    /**
     * The windows a device shows, bottom to top: those of the front activity (its page, then its
     * dialogs), each followed by the windows attached to it (popups), then system windows.
     */
    public static List<View> windows() {
        List<View> all = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getVisibility() == View.VISIBLE) {
                all.add(v);
            }
        }
        all.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top != null) {
            attached(all, top.getActivityToken(), roots);
        }
        for (View v : all) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                roots.add(v);
            }
        }
        return roots;
    }

    private static void attached(List<View> all, IBinder token, List<View> out) {
        for (View v : all) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).token == token) {
                out.add(v);
                if (v.getWindowToken() != null) {
                    attached(all, v.getWindowToken(), out);
                }
            }
        }
    }

    /** Draws the windows a device shows (dialogs placed by gravity, dim behind) into a PNG. */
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
