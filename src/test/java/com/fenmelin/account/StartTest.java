/*
 * Tests the start through the splash screen and the fingerprint screen it can lead to. setUp
 * starts StoreServer, and the store_version property set by a test decides the splash's path. It
 * either goes on to login after 1.5 s or shows the update dialog, whose OK sends a view intent
 * out. The fingerprint tests set the finger_print preference and, where needed, the shadow sensor,
 * then drive Cancel and the log-out question.
 */
package com.fenmelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.login.FingerprintActivity;
import com.fenmelin.login.LoginActivity;
import com.fenmelin.server.StoreServer;
import com.fenmelin.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.IOException;

/** Job 1, the start, and job 5, the fingerprint asked at the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws IOException {
        Steps.reset();
        StoreServer.start();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the version must not leak into the next test.
        System.clearProperty("store_version");
    }

    private Activity launch() {
        // The intent names the splash class, so AppHost can build it.
        return host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    @Test
    public void storeListingThisVersionOpensLoginAfterOneAndAHalfSeconds() {
        System.setProperty("store_version", "1.0.26");
        launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof FuelogicsApplication);
        // purchaseHelper must report its service connected right after the launch.
        assertTrue(FuelogicsApplication.getInstance().purchaseHelper.ismIsServiceConnected());
        // run(1300) idles 27 slices, 1350 ms, short of the 1.5 s delay; run(300) adds 350 ms for
        // 1700 ms in all, by which time login is on top.
        assertTrue(host.run(1300) instanceof SplashActivity);
        Activity login = host.run(300);
        assertTrue(login instanceof LoginActivity);
        // An empty email field shows as its hint in parentheses.
        assertTrue(AppHost.screenText(login).contains("(Email)"));
    }

    @Test
    public void storeListingAnotherVersionShowsTheUpdateGate() {
        System.setProperty("store_version", "1.0.27");
        Activity splash = launch();
        assertTrue(host.run(3000) instanceof SplashActivity);
        assertTrue(Steps.dialogText(splash).contains(Steps.string(R.string.str_new_version)));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        // The last outward intent is the view intent that the update dialog's OK sent.
        Intent store = host.outside().get(host.outside().size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fenmelin", store.getDataString());

        // Back from the store (a stand-in screen here): the splash restarts and shows the gate once.
        host.launch(new Intent(splash, Activity.class));
        // The finish is handled on the next run: settle pops that screen, restarts the splash and
        // then resumes it.
        host.current().finish();
        assertTrue(host.run(3000) instanceof SplashActivity);
        assertTrue(Steps.dialogText(splash).contains(Steps.string(R.string.str_new_version)));
        // Counts only dialogs still showing; one means the restart did not add a second gate.
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing += dialog.isShowing() ? 1 : 0;
        }
        assertEquals(1, showing);
    }

    @Test
    public void recognisedFingerOpensLogin() {
        Steps.prefs().edit().putBoolean("finger_print", true).commit();
        ShadowFingerprintManager sensor = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        launch();
        // run(1600) idles 1650 ms, past the splash delay.
        assertTrue(host.run(1600) instanceof FingerprintActivity);
        sensor.authenticationSucceeds();
        assertTrue(host.run(300) instanceof LoginActivity);
        // Past the splash's 1.5 s delay the user is still on the one screen the finger led to.
        assertTrue(host.run(2000) instanceof LoginActivity);
    }

    /**
     * This test sets up no sensor. After No, the fingerprint screen comes back, and cancelling it
     * this time lands on the splash with the log-out question.
     */
    @Test
    public void noToLogOutAsksForTheFingerOnce() {
        Steps.prefs().edit().putBoolean("finger_print", true).commit();
        launch();
        Steps.click(host.run(1600), "Cancel");
        host.run(300);
        Steps.clickDialog(host, DialogInterface.BUTTON_NEGATIVE);
        Activity fingerprint = host.run(2000);
        assertTrue(fingerprint instanceof FingerprintActivity);
        Steps.click(fingerprint, "Cancel");
        Activity splash = host.run(300);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(Steps.dialogText(splash).contains(Steps.string(R.string.alert_logout)));
    }

    @Test
    public void cancelledFingerprintAsksToLogOutAndYesClearsThePrefs() {
        // A username is stored so that clearing it can be seen.
        Steps.prefs().edit().putBoolean("finger_print", true).putString("username", "x").commit();
        launch();
        Activity fingerprint = host.run(1600);
        assertTrue(fingerprint instanceof FingerprintActivity);
        Steps.click(fingerprint, "Cancel");
        Activity splash = host.run(300);
        assertTrue(Steps.dialogText(splash).contains(Steps.string(R.string.alert_logout)));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        // Yes must open login and clear both the fingerprint flag and the username.
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(Steps.prefs().getBoolean("finger_print", false));
        assertEquals("", Steps.prefs().getString("username", ""));
    }
}
