/*
 * Tests the forgot-password screen opened from the login screen's Forgot password link. send types
 * an address, taps Send, waits 300 ms and returns the dialog text, leaving the dialog open for the
 * test to dismiss. A known address must be told that the link is sent, and OK must close the
 * screen. Unknown and malformed addresses must show their errors and keep the screen open.
 */
package com.fenmelin.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.forgotpwd.ForgotPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4, forgot password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdTest {

    private final AppHost host = new AppHost();
    private Activity forgot;

    @Before
    public void setUp() {
        Steps.reset();
        AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
        Steps.click(AppFixture.start(host), "Forgot password");
        // Lets the host start the screen that the tap asked for.
        forgot = host.run(300);
        assertTrue(forgot instanceof ForgotPwdActivity);
    }

    private String send(String email) {
        Steps.type(forgot, R.id.etEmail, email);
        Steps.click(forgot, "Send");
        host.run(300);
        return Steps.dialogText(forgot);
    }

    @Test
    public void knownEmailIsToldTheLinkIsSentAndTheScreenCloses() {
        assertTrue(send(AppFixture.EMAIL).contains(Steps.string(R.string.alert_forgot_pwd)));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void unknownOrMalformedEmailShowsTheErrorAndStays() {
        // This message is matched as literal text, not through a string resource like the other
        // alerts.
        assertTrue(send("nobody@example.com").contains("There is no account with this email address."));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(send("nobody@").contains(Steps.string(R.string.alert_invalid_email)));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertFalse(forgot.isFinishing());
    }
}
