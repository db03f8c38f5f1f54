/*
 * Tests the change-password screen that sign-in opens when the user's ffpassword value is 1. setUp
 * saves the user, sets that value, signs in and requires ChangePwdActivity. submit fills the form
 * and returns the dialog text, which the caller dismisses before the next submit. A good change
 * must close the screen, write 0 and leave only the new password working. Four bad forms must each
 * show their own alert and change nothing.
 */
package com.fenmelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.login.LoginActivity;
import com.fenmelin.setting.changepwd.ChangePwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: a user whose ffpassword is set changes the password at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdTest {

    private static final String NEW_PWD = "newsecret";

    private final AppHost host = new AppHost();
    private String uid;
    private Activity change;

    @Before
    public void setUp() {
        Steps.reset();
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
        AppFixture.database().child("users").child(uid).child("ffpassword").setValue(1);
        change = signInWithoutRemember(host, AppFixture.PASSWORD);
        assertTrue(change instanceof ChangePwdActivity);
    }

    /**
     * Static and given a host, so later sign-ins can run on fresh hosts; the 3 s run returns
     * whatever ends on top, which is LoginActivity when sign-in is refused.
     */
    private static Activity signInWithoutRemember(AppHost host, String pwd) {
        Activity login = AppFixture.start(host);
        login.findViewById(R.id.fab).performClick();
        Steps.type(login, R.id.etEmail, AppFixture.EMAIL);
        Steps.type(login, R.id.etPwd, pwd);
        Steps.click(login, "Log in");
        return host.run(3000);
    }

    private String submit(String oldPwd, String newPwd, String confirm) {
        Steps.type(change, R.id.etOldPwd, oldPwd);
        Steps.type(change, R.id.etNewPwd, newPwd);
        Steps.type(change, R.id.etConfirmPwd, confirm);
        Steps.click(change, "Change password");
        // Lets the response dialog appear before its text is read.
        host.run(300);
        return Steps.dialogText(change);
    }

    @Test
    public void newPasswordSignsInAndTheOldOneNoLonger() {
        assertTrue(submit(AppFixture.PASSWORD, NEW_PWD, NEW_PWD).contains(Steps.string(R.string.alert_pwd_changed)));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(change.isFinishing());
        // The database hands whole numbers back as Long, hence 0L.
        assertEquals(0L, AppFixture.read("users/" + uid + "/ffpassword").getValue());

        // Fresh hosts are used, so the closed change screen and its stack play no part.
        Activity login = signInWithoutRemember(new AppHost(), AppFixture.PASSWORD);
        assertTrue(login instanceof LoginActivity);
        assertTrue(Steps.dialogText(login).contains(Steps.string(R.string.alert_firebase_invalide_password)));
        assertTrue(signInWithoutRemember(new AppHost(), NEW_PWD) instanceof DashboardActivity);
    }

    @Test
    public void wrongOldShortOrUnconfirmedNewPasswordIsRefused() {
        // The forms are an empty old password, a five-character new one, a confirm that differs,
        // and a wrong old password; each must raise its own alert.
        assertTrue(submit("", NEW_PWD, NEW_PWD).contains(Steps.string(R.string.alert_enter_pwd)));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(submit(AppFixture.PASSWORD, "five5", "five5").contains(Steps.string(R.string.alert_invalid_pwd)));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(submit(AppFixture.PASSWORD, NEW_PWD, "newsecre7").contains(Steps.string(R.string.alert_invalid_confirm_pwd)));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(submit("wrong-pwd", NEW_PWD, NEW_PWD).contains(Steps.string(R.string.alert_firebase_invalide_password)));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        // Nothing was accepted, so the screen stays open and the value stays 1.
        assertFalse(change.isFinishing());
        assertEquals(1L, AppFixture.read("users/" + uid + "/ffpassword").getValue());
    }
}
