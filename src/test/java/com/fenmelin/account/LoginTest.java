/*
 * Tests sign-in from the login screen against a saved user created in setUp. Each test shapes that
 * user's database record with setUser, signs in through AppFixture, and checks the screen it lands
 * on, the dialog it shows or what is stored. The cases are the dashboard for a complete profile,
 * intro for an incomplete one, and the terms question. The rest are the errors for bad
 * credentials, bad input, and deleted or inactive users.
 */
package com.fenmelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.UserBean;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.intro.IntroActivity;
import com.fenmelin.login.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3, sign in: where it leads, remembering the user, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final AppHost host = new AppHost();
    private String uid;

    @Before
    public void setUp() {
        Steps.reset();
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
    }

    /**
     * Idling after the write lets it land before the next sign-in reads it; a null value removes
     * the child.
     */
    private void setUser(String child, Object value) {
        AppFixture.database().child("users").child(uid).child(child).setValue(value);
        AppFixture.idle();
    }

    /**
     * Reuses the login screen left open after a refusal, typing over both fields.
     */
    private void retry(Activity login, String email, String pwd) {
        Steps.type(login, R.id.etEmail, email);
        Steps.type(login, R.id.etPwd, pwd);
        Steps.click(login, "Log in");
        host.run(2000);
    }

    @Test
    public void completeProfileOpensTheDashboardForTheSavedUser() {
        assertTrue(AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD) instanceof DashboardActivity);
        // The signed-in user is read from a static field on BaseActivity.
        assertEquals(uid, BaseActivity.userBean.getUserKey());
        assertEquals("Ann", BaseActivity.userBean.getFname());
    }

    @Test
    public void incompleteProfileOpensIntroWithTheUser() {
        setUser("isProfileCompleted", 0);
        Activity intro = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        assertTrue(intro instanceof IntroActivity);
        // Intro receives the user as a Parcelable extra named bean.
        UserBean bean = intro.getIntent().getParcelableExtra("bean");
        assertEquals(uid, bean.getUserKey());
    }

    @Test
    public void rememberedUserIsSignedInByItselfOnTheNextStart() {
        assertTrue(AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD) instanceof DashboardActivity);
        // Signing out of auth leaves only the saved username to sign the user in, so the next
        // start on a fresh host must reach the dashboard by itself.
        FirebaseAuth.getInstance().signOut();
        assertEquals(false, Steps.prefs().getString("username", "").isEmpty());
        AppHost next = new AppHost();
        AppFixture.start(next);
        assertTrue(next.run(3000) instanceof DashboardActivity);
    }

    @Test
    public void termsNotYetAgreedAreAskedBeforeTheDashboard() {
        // Removing the counter leaves the terms unanswered; agreeing leads on to the dashboard and
        // writes a count of 1.
        setUser("InAppCounter", null);
        Activity login = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        assertTrue(Steps.dialogText(login).contains(Steps.string(R.string.alert_agree_term_and_condition)));
        Steps.clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.current() instanceof DashboardActivity);
        assertEquals(1L, AppFixture.read("users/" + uid + "/InAppCounter/T&C_Count").getValue());
    }

    @Test
    public void wrongPasswordOrUnknownEmailShowsTheError() {
        // A refused sign-in leaves LoginActivity on top.
        Activity login = AppFixture.signIn(host, AppFixture.EMAIL, "wrong-pwd");
        assertTrue(login instanceof LoginActivity);
        assertTrue(Steps.dialogText(login).contains(Steps.string(R.string.alert_firebase_invalide_password)));
        retry(login, "nobody@example.com", AppFixture.PASSWORD);
        assertTrue(Steps.dialogText(login).contains(Steps.string(R.string.alert_firebase_invalide_auth_user)));
    }

    @Test
    public void deletedOrInactiveUserGetsTheAlert() {
        setUser("isdelete", 1);
        Activity login = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        assertTrue(Steps.dialogText(login).contains(Steps.string(R.string.alert_user_deleted)));
        setUser("isdelete", 0);
        setUser("isactive", 0);
        retry(login, AppFixture.EMAIL, AppFixture.PASSWORD);
        assertTrue(Steps.dialogText(login).contains(Steps.string(R.string.alert_user_inactive)));
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void badEmailOrEmptyPasswordIsRefusedBeforeSigningIn() {
        // An address with no @ must be refused before any sign-in.
        Activity login = AppFixture.signIn(host, "ann.runner", AppFixture.PASSWORD);
        assertTrue(Steps.dialogText(login).contains(Steps.string(R.string.alert_invalid_email)));
        // A password of one space counts as empty; with both inputs refused, no auth user exists
        // afterwards.
        retry(login, AppFixture.EMAIL, " ");
        assertTrue(Steps.dialogText(login).contains(Steps.string(R.string.alert_enter_pwd)));
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }
}
