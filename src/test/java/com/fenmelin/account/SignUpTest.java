/*
 * Robolectric tests that reach the sign-up screen from the start screen's "Create account" button,
 * type the four form fields and press "Sign up". A valid form leads through a confirming dialog to
 * the intro, and the test then checks both the signed-in Firebase user and the record stored under
 * users/<uid>. Refused inputs are fed one after another into the same screen, and each must raise
 * its own alert. A taken email must show the auth error and leave the existing record as it was.
 */
package com.fenmelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.bean.UserBean;
import com.fenmelin.intro.IntroActivity;
import com.fenmelin.signup.SignUpActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2, sign up from the login screen, and each input it refuses. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * The new account's address; the taken-email test uses AppFixture.EMAIL instead, so that the
     * address collides with a saved user.
     */
    private static final String EMAIL = "bea.swimmer@example.com";

    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        Steps.reset();
    }

    /**
     * The assert stops the test here if "Create account" led anywhere but the sign-up activity.
     */
    private Activity signUpScreen() {
        Steps.click(AppFixture.start(host), "Create account");
        Activity signUp = host.run(300);
        assertTrue(signUp instanceof SignUpActivity);
        return signUp;
    }

    /**
     * All four fields are retyped on every call, so one screen can be reused across several cases
     * without leftovers from the last one; the caller then reads or dismisses the dialog that
     * follows.
     */
    private void fill(Activity signUp, String name, String email, String pwd, String confirm) {
        Steps.type(signUp, R.id.etName, name);
        Steps.type(signUp, R.id.etEmail, email);
        Steps.type(signUp, R.id.etPwd, pwd);
        Steps.type(signUp, R.id.etConfirmPwd, confirm);
        Steps.click(signUp, "Sign up");
        host.run(300);
    }

    @Test
    public void signUpCreatesTheAccountAndOpensIntro() {
        fill(signUpScreen(), "Bea Swimmer", EMAIL, "secret", "secret");
        // Accepts the dialog that follows a valid form; the refused-input test shows it is the
        // terms-and-conditions alert.
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        Activity intro = host.run(1000);
        assertTrue(intro instanceof IntroActivity);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The intro receives the new user as a UserBean extra named "bean", keyed by the same uid
        // Firebase Auth gave.
        assertEquals(uid, intro.getIntent().<UserBean>getParcelableExtra("bean").getUserKey());
        DataSnapshot user = AppFixture.read("users/" + uid);
        // The single name field "Bea Swimmer" is split into fname "Bea" and lname "Swimmer".
        assertEquals("Bea", user.child("fname").getValue());
        assertEquals("Swimmer", user.child("lname").getValue());
        assertEquals(EMAIL, user.child("email").getValue());
        // The password must not be written to the database record.
        assertNull(user.child("password").getValue());
        // Numbers read back from the database as Long, hence 1L and 0L.
        assertEquals(1L, user.child("isactive").getValue());
        assertEquals(0L, user.child("isdelete").getValue());
        // Accepting the terms once counts as 1.
        assertEquals(1L, user.child("InAppCounter").child("T&C_Count").getValue());
    }

    @Test
    public void eachRefusedInputShowsItsAlertAndCreatesNothing() {
        Activity signUp = signUpScreen();
        // Each row holds the name, email, password, confirmation and the alert expected. The first
        // row is refused for a one-word name, and the last for a confirmation differing by one
        // character.
        String[][] cases = {
                {"Bea", EMAIL, "secret", "secret", Steps.string(R.string.alert_invalid_user_name)},
                {"Bea Swimmer", "bea.swimmer@", "secret", "secret", Steps.string(R.string.alert_invalid_email)},
                {"Bea Swimmer", EMAIL, "", "", Steps.string(R.string.alert_enter_pwd)},
                {"Bea Swimmer", EMAIL, "five5", "five5", Steps.string(R.string.alert_invalid_pwd)},
                {"Bea Swimmer", EMAIL, "secret", "", Steps.string(R.string.alert_enter_cnfm_pwd)},
                {"Bea Swimmer", EMAIL, "secret", "secre7", Steps.string(R.string.alert_invalid_confirm_pwd)},
        };
        for (String[] c : cases) {
            fill(signUp, c[0], c[1], c[2], c[3]);
            // The expected text doubles as the failure message, so a failing row names itself.
            assertTrue(c[4], Steps.dialogText(signUp).contains(c[4]));
            Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        }
        // Once every check passes, the terms alert appears; declining it must leave the user on
        // sign-up with no auth user and no users node.
        fill(signUp, "Bea Swimmer", EMAIL, "secret", "secret");
        assertTrue(Steps.dialogText(signUp).contains(Steps.string(R.string.alert_agree_term_and_condition)));
        Steps.clickDialog(host, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(host.current() instanceof SignUpActivity);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AppFixture.read("users").getValue());
    }

    @Test
    public void takenEmailShowsTheAuthErrorAndWritesNothing() {
        // Creates the existing account whose record must still read "Ann" afterwards.
        String uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
        Activity signUp = signUpScreen();
        fill(signUp, "Bea Swimmer", AppFixture.EMAIL, "secret", "secret");
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        // The message comes from the auth error, not from a local check.
        assertTrue(Steps.dialogText(signUp).contains("already used by another account"));
        assertTrue(host.current() instanceof SignUpActivity);
        // Still only the one saved record, so nothing was written for the refused sign-up.
        assertEquals(1, AppFixture.read("users").getChildrenCount());
        assertEquals("Ann", AppFixture.read("users/" + uid + "/fname").getValue());
    }
}
