package com.fenmelin.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.setting.MainSettingActivity;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** My Subscription, reached from the menu once the gate has stored the subscription. */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionTest {

    private final AppHost host = new AppHost();
    /**
     * Taken once per test instance, so the screen and date() format the same instant; ten days
     * ahead keeps the subscription running.
     */
    private final long expiry = System.currentTimeMillis() + 10 * Subs.DAY;
    private String uid;
    private String key;

    @Before
    public void setUp() {
        AppFixture.reset();
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
    }

    private Activity open(int status) throws Exception {
        key = Subs.transaction(uid, "plan_monthly", "tok-m", status, expiry);
        // Replaces the empty coupon_code that Subs.transaction writes, so the screen has a code to
        // show.
        AppFixture.database().child("transactions/" + key + "/coupon_code").setValue("WELCOME10");
        Activity dashboard = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        // What Android's task list tells the menu: the dashboard is on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = dashboard.getComponentName();
        shadowOf((ActivityManager) dashboard.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        dashboard.findViewById(R.id.ibMenu).performClick();
        ((MainSettingActivity) host.run(500)).onBtnClickMySubscription(null);
        return host.run(1000);
    }

    private String date() {
        // Upper-cased because the screen shows the month abbreviation in capitals.
        return DateFormatConversion.millisecondsToStringDateFormat(expiry, "MMM dd, yyyy").toUpperCase();
    }

    @Test
    public void paidShowsRenewalCouponAndPlans() throws Exception {
        Activity screen = open(4);
        assertTrue(screen instanceof MySubscriptionActivity);
        String text = AppHost.screenText(screen);
        // There is a line break before on: and no space after it; with status 3 the next test
        // expects the end wording instead.
        assertTrue(text.contains("Your subscription will auto-renew\non:" + date()));
        assertTrue(text.contains("Applied Coupon Code:- WELCOME10"));
        // The two open plans, the current one checked, and the row that cancels.
        assertEquals(3, Subs.planCount(screen.getWindow().getDecorView()));
        assertTrue(text.contains("Cancel: Your subscription will end on the date above and will NOT auto-renew."));
    }

    @Test
    public void cancelledShowsTheEndDate() throws Exception {
        Activity screen = open(3);
        assertTrue(AppHost.screenText(screen).contains("Your subscription will end\non:" + date()));
    }

    @Test
    public void saveWithAnotherPlanChangesTheSubscription() throws Exception {
        Activity screen = open(4);
        BillingClient.addPurchaseForTests(Subs.purchase("plan_yearly", "tok-y"));
        // Row 1 must be the plan_yearly row, the SKU of the held purchase.
        Subs.pick(screen.getWindow().getDecorView(), 1);
        screen.findViewById(R.id.btnSave).performClick();
        // Polls until the existing record, not a newly pushed one, holds the new token, because
        // the test reads the change back under the same key.
        Subs.until(host, () -> "tok-y".equals(AppFixture.read("transactions/" + key + "/purchase_token").getValue()));
        host.run(1000);
        DataSnapshot stored = AppFixture.read("transactions/" + key);
        assertEquals("plan_yearly", stored.child("product_id").getValue());
        assertTrue(host.current() instanceof DashboardActivity);
        assertNull(Subs.dialog());
    }

    @Test
    public void cancelRowOpensTheStoresSubscriptionPage() throws Exception {
        Activity screen = open(4);
        // Row 2 is the cancel row, after the two open plans; no held purchase is needed for it.
        Subs.pick(screen.getWindow().getDecorView(), 2);
        screen.findViewById(R.id.btnSave).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.fenmelin", page.getDataString());
    }
}
