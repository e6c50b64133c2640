package com.quatatec.earn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quatatec.earnsdk.helper.GlobalInfoHelper;
import com.quatatec.earnsdk.helper.DeviceHelper;
import com.quatatec.earnsdk.helper.LoginHelper;
import com.quatatec.earnsdk.http.HttpHelper;
import com.quatatec.earnsdk.utils.DoubleClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: stub servers on this machine, the app from its manifest, clean state after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A server address where nothing listens; each app start resets the URLs. */
    protected static final String CLOSED = "http://127.0.0.1:1/";

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Before
    public void prepare() {
        Host.permissionAnswer = "grant";
        Host.prepare();
    }

    @After
    public void cleanUp() {
        landed(); // answers still on the way land before the screens close, not in the next test
        for (ActivityController<? extends Activity> c : new ArrayList<>(Host.activities)) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        Host.activities.clear();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().removeAllStickyEvents();
        // app classes keep their statics between tests of one sandbox
        GlobalInfoHelper.isReviewApk = false;
        GlobalInfoHelper.sAdConfigs.clear();
        LoginHelper.clearLoginInfo();
        reset(DeviceHelper.class, "sDeviceId", null); // a new device, hence a new user
        reset(DoubleClickUtils.class, "sLastClickTime", -500L); // the clock restarts each test
    }

    /** Runs the app until the requests on the way have answered and what those answers start (popups, their requests) is up. */
    protected static void landed() {
        for (int i = 0; i < 4; i++) {
            drainRequests();
            Host.settle(100);
        }
    }

    private static void drainRequests() {
        try {
            ((ExecutorService) field(HttpHelper.class, "sExecutor").get(null)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void reset(Class<?> c, String name, Object value) {
        try {
            field(c, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the app in 50 ms steps until cond holds, at most ms; says whether it did. */
    protected static boolean until(long ms, BooleanSupplier cond) {
        for (long t = 0; !cond.getAsBoolean(); t += 50) {
            if (t >= ms) {
                return false;
            }
            Host.settle(50);
        }
        return true;
    }

    /** Runs the app no faster than real time until cond holds, at most ms; says whether it did.
     *  For answers from the network that race the app's own timers. */
    protected static boolean inRealTime(long ms, BooleanSupplier cond) {
        for (long t = 0; !cond.getAsBoolean(); t += 10) {
            if (t >= ms) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Host.follow();
            Host.sleep(10);
        }
        return true;
    }

    /** Runs the app until cond holds, at most 10 s, and asserts that it does. */
    protected static void until(BooleanSupplier cond) {
        assertTrue(until(10000, cond));
    }

    /** Switches of the stub API server (reset them after use). */
    protected static void admin(String kv) throws Exception {
        new URL(System.getProperty("earn.api") + "admin/set?" + kv).openStream().close();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Host.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }
}
