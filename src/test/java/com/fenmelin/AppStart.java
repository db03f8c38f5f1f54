/*
 * Starts the app once under AppHost and prints the application class, the screen it lands on and
 * that screen's text. When the finger_print property is set, a first host signs a user in with the
 * fingerprint switch on, and the app is then started on a second, empty host. The fingerprint
 * screen is passed either by a successful sensor reading or by Cancel and an answer to the dialog.
 * Each change of top screen after that is printed.
 */
package com.fenmelin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.fenmelin.login.FingerprintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The app's start under its host, Robolectric: launches the manifest's launcher
 * activity with the real application, lets the main looper run and prints the
 * screen it lands on. Run it with: mvn -q test -Dtest=AppStart
 *
 * With -Dfinger_print=recognised, no or yes, a user first signs in with "Use
 * fingerprint" on and the app is started again; the finger is then recognised, or
 * Cancel is pressed and the log-out question answered, and each screen that comes
 * on top in the next 3 s is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        String finger = System.getProperty("finger_print");
        // Any value of the property, not just the three named, takes the signed-in path.
        AppHost host = finger == null ? new AppHost() : signedInWithFingerprint();
        Activity screen = AppFixture.start(host);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Screen: " + (screen == null ? "none" : screen.getClass().getName()));
        if (screen != null) {
            System.out.print(AppHost.screenText(screen));
        }
        if (screen instanceof FingerprintActivity) {
            // Only recognised reads the finger; yes answers the dialog positively, and every other
            // value answers it negatively.
            if ("recognised".equals(finger)) {
                sensor().authenticationSucceeds();
            } else {
                screen.findViewById(R.id.btn_cancel).performClick();
                // Gives the dialog time to show before the screen's text is printed.
                host.run(300);
                System.out.print(AppHost.screenText(host.current()));
                Dialog question = ShadowDialog.getLatestDialog();
                ((AlertDialog) question).getButton("yes".equals(finger)
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            // Each run(100) idles three 50 ms slices, at 0, 50 and 100, so the 30 rounds cover 4.5
            // s of looper time; only a change of top is printed.
            for (int i = 0; i < 30; i++) {
                Activity before = host.current();
                if (host.run(100) != before) {
                    System.out.println("Screen: " + host.current().getClass().getName());
                }
            }
        }
    }

    private static ShadowFingerprintManager sensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /**
     * A device with one enrolled finger, where the saved user (subscribed, so that no gate
     * dialog shows) signed in with "Use fingerprint" on.
     */
    private static AppHost signedInWithFingerprint() {
        // Detected hardware, one enrolled finger and the granted permission together let the
        // sensor be used.
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        AppFixture.paidTransaction(AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD));
        AppHost first = new AppHost();
        Activity login = AppFixture.start(first);
        ((CompoundButton) login.findViewById(R.id.scFingerPrint)).setChecked(true);
        // The switch was turned on just before, so this sign-in runs with it on.
        System.out.println("Signed in with fingerprint on: "
                + AppFixture.signIn(first, login, AppFixture.EMAIL, AppFixture.PASSWORD).getClass().getName());
        // The user closes the dashboard's popup and leaves the app, then starts it again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // The first host's activities are left as they are; the new host starts from an empty
        // stack, while state kept outside it carries over.
        return new AppHost();
    }
}
