/*
 * Signs a saved user in and checks, for each kind of stored transaction, whether the subscription
 * dialog that FuelogicsApplication holds covers the dashboard. setUp resets AppFixture and saves
 * the user anew before every test. Each test writes at most one transaction before signing in, so
 * the gate meets only that record. Results are read from the dialog, from the activity sign-in
 * lands on and from the purchase flags in shared preferences.
 */
package com.fenmelin.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.dashboard.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gate that BaseActivity puts over every screen but the exempt ones, by the user's transactions. */
@RunWith(RobolectricTestRunner.class)
public class GateTest {

    private final AppHost host = new AppHost();
    private String uid;

    @Before
    public void setUp() {
        AppFixture.reset();
        // uid owns the transactions a test writes; the same email and password then sign in.
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
    }

    @Test
    public void noTransactionShowsTheOpenPlansOverTheDay() throws Exception {
        Activity screen = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        assertTrue(screen instanceof DashboardActivity);
        // The dashboard still loads under the gate, so its CALORIES text is on screen while the
        // dialog shows.
        assertTrue(AppHost.screenText(screen).contains("CALORIES"));
        assertTrue(Subs.dialog().isShowing());
        assertFalse(Subs.pref(screen, "is_purchased"));
        // pkg1 and pkg2 only: pkg3 is for a coupon, pkg4 is withdrawn.
        assertEquals(2, Subs.planCount(Subs.dialog().getWindow().getDecorView()));
        assertTrue(Subs.texts(Subs.dialog().getWindow().getDecorView())
                .contains("7-DAYS FREE then 1 month $4.99 then $9.99/month (auto-renewal)"));
    }

    @Test
    public void revokedShowsTheDialog() throws Exception {
        // Status 12 brings the dialog although ten days remain, so the gate goes by status as well
        // as by expiry.
        Subs.transaction(uid, "plan_monthly", "tok-1", 12, System.currentTimeMillis() + 10 * Subs.DAY);
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        assertTrue(Subs.dialog().isShowing());
    }

    @Test
    public void cancelledAndRunOutShowsTheDialog() throws Exception {
        // Status 3 whose expiry passed a day ago shows the dialog; the next test writes the same
        // status with ten days left and gets in.
        Subs.transaction(uid, "plan_monthly", "tok-1", 3, System.currentTimeMillis() - Subs.DAY);
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        assertTrue(Subs.dialog().isShowing());
    }

    @Test
    public void cancelledWithTimeLeftLetsTheUserIn() throws Exception {
        Subs.transaction(uid, "plan_monthly", "tok-1", 3, System.currentTimeMillis() + 10 * Subs.DAY);
        Activity screen = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        assertTrue(screen instanceof DashboardActivity);
        assertNull(Subs.dialog());
        assertTrue(Subs.pref(screen, "is_canceled"));
        assertFalse(Subs.pref(screen, "is_purchased"));
    }

    @Test
    public void paidLetsTheUserIn() throws Exception {
        Subs.transaction(uid, "plan_monthly", "tok-1", 4, System.currentTimeMillis() + 10 * Subs.DAY);
        Activity screen = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        assertTrue(screen instanceof DashboardActivity);
        assertNull(Subs.dialog());
        assertTrue(Subs.pref(screen, "is_purchased"));
    }
}
