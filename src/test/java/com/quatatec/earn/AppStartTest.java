package com.quatatec.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.quatatec.EarnApplication;
import com.quatatec.earnsdk.ui.activity.SplashActivity;
import com.quatatec.earnsdk.ui.dialog.ProtocolGuideDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTest {

    /** The app boots from its manifest against the stub server and the splash asks for consent. */
    @Test
    public void bootsToProtocolDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EarnApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo ai = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        assertEquals(SplashActivity.class.getName(), ai.name);
        Host.launch(SplashActivity.class, new Intent(main).setClassName(app, ai.name));
        landed(); // the config request that the dialog waits for
        assertTrue(Host.dialogs().get(0) instanceof ProtocolGuideDialog);
    }
}
