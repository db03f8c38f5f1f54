/*
 * Checks the subscription dialog's discount code field against the coupons in the fixture's seed
 * after signing in as the saved user. apply types a code, presses Apply, runs the host and returns
 * the screen text, while Subs reads the dialog and counts its plans. A refused code shows a
 * message and leaves the full plan list in place.
 */
package com.fenmelin.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The gate dialog's code field, checked against the seed's coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private final AppHost host = new AppHost();
    private String uid;
    /**
     * Screen left on top by sign-in. apply reads its text, so each test sets it before calling
     * apply.
     */
    private Activity screen;

    @Before
    public void setUp() {
        AppFixture.reset();
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
    }

    private String apply(String code) {
        // The dialog is looked up afresh through Subs on each call.
        View dialog = Subs.dialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.etDiscountCode)).setText(code);
        dialog.findViewById(R.id.btnApply).performClick();
        host.run(500);
        return AppHost.screenText(screen);
    }

    @Test
    public void goodCodeShowsItsPackagesPlans() throws Exception {
        screen = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        apply("WELCOME10");
        View dialog = Subs.dialog().getWindow().getDecorView();
        // WELCOME10 is for pkg3 alone; the Apply button turns into Cancel.
        assertEquals(1, Subs.planCount(dialog));
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.btnApply)).getText().toString());
    }

    @Test
    public void unknownInactiveAndOutOfDateCodesAreRefused() throws Exception {
        screen = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        for (String code : new String[]{"NOSUCH", "PAUSED", "OLD2020"}) {
            // The code is the assertion message, so a failure names the code that got through.
            assertTrue(code, apply(code).contains("Please enter valid discount code."));
            // A refused code leaves both plans listed.
            assertEquals(code, 2, Subs.planCount(Subs.dialog().getWindow().getDecorView()));
        }
    }

    @Test
    public void codeThisUserUsedIsRefused() throws Exception {
        Map<String, Object> use = new HashMap<>();
        use.put("user_id", uid);
        use.put("coupon_id", "1");
        // Records a use of coupon 1 by this user before sign-in; the test relies on coupon 1 being
        // the one WELCOME10 names.
        AppFixture.database().child("user_coupon_uses").child("u1").setValue(use);
        screen = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        apply("WELCOME10");
        assertTrue(Subs.shown().contains("This discount code is already used. please try with another."));
    }
}
