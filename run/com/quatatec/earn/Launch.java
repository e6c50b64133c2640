/*
 * Drives the app end to end inside Robolectric, using Host for everything device-like. The servers
 * come up once before the test; the test then prepares the host, looks up the launcher activity
 * through the package manager, and starts it. After that, the main looper runs for a fixed virtual
 * time after the launch and again after each scripted step. The final state is reported from
 * Host's views: the front activity, the dialogs still on screen, the latest toast, and a PNG.
 */
package com.quatatec.earn;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the app as a user would: `mvn test -Dtest=Launch` (see README). The Application from the
 * manifest, then its launcher activity, then the main looper for launch.ms virtual ms. launch.click
 * ("同意,#layReceive,#ivTabIcon[3],BACK,HOME:6000"): texts or view ids to tap, or keys, in turn, each
 * followed by another launch.ms. Prints the screen and saves target/launch/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before the test method. Host skips this when earn.api is already set, so the
        // earn.api and earn.ad properties hold the stub ports before the test body reads them.
        Host.startServers();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application  : " + app.getClass().getName());
        System.out.println("Servers      : api " + System.getProperty("earn.api") + ", ads " + System.getProperty("earn.ad"));
        // Must come before the launch: it clears the tracked activities, pauses frames, and binds
        // AndPermission's service, so the launcher activity meets a ready host.
        Host.prepare();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher match. A manifest without one makes get(0) throw an
        // IndexOutOfBoundsException, which fails the test.
        ActivityInfo ai = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        System.out.println("Launcher     : " + ai.name);
        // The explicit class keeps the launcher action, category and package, and NEW_TASK is
        // added as a home screen would.
        Host.launch((Class<? extends Activity>) Class.forName(ai.name), new Intent(main).setClassName(ai.packageName, ai.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The default is 3000 virtual ms; settle takes 50 ms steps, so that is 60 steps, each with
        // about 8 ms of real sleep.
        long ms = Long.getLong("launch.ms", 3000);
        Host.settle(ms);
        // An unset property gives one empty item, which the isEmpty check skips, and so are empty
        // items between doubled commas. Because commas split the items, a text that contains a
        // comma can't be tapped.
        for (String item : System.getProperty("launch.click", "").split(",")) {
            if (!item.isEmpty()) {
                // Only the exact item "BACK" is a key. "HOME:6000" sends the app to the background
                // for 6000 real ms, and "#ivTabIcon[3]" or a plain text is a tap.
                boolean done = item.equals("BACK") ? Host.back()
                        : item.startsWith("HOME:") ? Host.home(Long.parseLong(item.substring(5))) : Host.click(item);
                // A step that found nothing is only noted; the script goes on with the next item.
                System.out.println("Tap          : " + item + (done ? "" : " (not on screen)"));
                Host.settle(ms);
            }
        }
        Activity top = Host.top();
        System.out.println("Activity     : " + (top == null ? "none" : top.getClass().getName()));
        if (top != null) {
            System.out.println("  texts      : " + Host.texts(top.getWindow().getDecorView()));
        }
        for (Dialog d : Host.dialogs()) {
            // Only dialogs whose window is in Host.windows() are printed, which leaves out dialogs
            // that belong to activities behind the front one.
            if (Host.windows().contains(d.getWindow().getDecorView())) {
                System.out.println("Dialog       : " + d.getClass().getName());
                System.out.println("  texts      : " + Host.texts(d.getWindow().getDecorView()));
            }
        }
        // This is the latest toast of the whole run, which may have been shown several steps
        // earlier.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Last toast   : " + ShadowToast.getTextOfLatestToast());
        }
        // launch.out overrides the default target/launch folder; screenshot creates the missing
        // parent folders.
        File png = Host.screenshot(new File(System.getProperty("launch.out", "target/launch"), "screen.png"));
        System.out.println("Screenshot   : " + png.getAbsolutePath());
    }
}
