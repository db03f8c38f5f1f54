package com.fenmelin.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Enter in the gate dialog restores what the store already holds for the chosen plan. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    private final AppHost host = new AppHost();
    private String uid;

    @Before
    public void setUp() {
        AppFixture.reset();
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
    }

    @Test
    public void withNothingHeldNothingIsBought() throws Exception {
        Activity screen = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        View dialog = Subs.dialog().getWindow().getDecorView();
        Subs.pick(dialog, 0);
        dialog.findViewById(R.id.btnEnter).performClick();
        host.run(1000);
        assertTrue(Subs.dialog().isShowing());
        assertFalse(Subs.pref(screen, "is_purchased"));
        assertNull(AppFixture.read("transactions").getValue());
    }

    @Test
    public void heldPurchaseWithCouponIsRestored() throws Exception {
        Purchase held = Subs.purchase("plan_monthly_discount", "tok-d");
        BillingClient.addPurchaseForTests(held);
        Activity screen = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        View dialog = Subs.dialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.etDiscountCode)).setText("WELCOME10");
        dialog.findViewById(R.id.btnApply).performClick();
        // Gives the Apply click time to take effect before Enter is pressed.
        host.run(500);
        // The coupon's plan comes preselected.
        dialog.findViewById(R.id.btnEnter).performClick();
        Subs.until(host, () -> AppFixture.read("transactions").getValue() != null);
        host.run(500);

        // transactions holds a single child here, the record just written.
        DataSnapshot stored = AppFixture.read("transactions").getChildren().iterator().next();
        assertEquals(uid, stored.child("user_id").getValue());
        assertEquals("tok-d", stored.child("purchase_token").getValue());
        assertEquals("WELCOME10", stored.child("coupon_code").getValue());
        // The expiry server's figure is the purchase time plus 30 days, so a purchase at t ms
        // expires at t + 2,592,000,000 ms.
        assertEquals(held.getPurchaseTime() + 30 * Subs.DAY, ((Number) stored.child("expire_date").getValue()).longValue());
        DataSnapshot use = AppFixture.read("user_coupon_uses").getChildren().iterator().next();
        // Compared with the string "1", so a stored number 1 would not pass.
        assertEquals("1", use.child("coupon_id").getValue());
        assertEquals(stored.getKey(), use.child("transaction_id").getValue());
        // The gate, reading the new transaction, lets the user through.
        assertTrue(Subs.pref(screen, "is_purchased"));
        assertFalse(Subs.dialog().isShowing());
        // shown() reads every dialog still showing, not only the latest, so no leftover coupon
        // dialog may mention a discount code.
        assertFalse(Subs.shown().contains("discount code"));
    }
}
