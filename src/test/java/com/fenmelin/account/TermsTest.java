/*
 * Checks that the "Terms and conditions" link opens TermsAndConditions from three screens, each on
 * its own AppHost. These are the screen AppFixture.start shows, the screen reached with "Create
 * account", and MySubscriptionActivity launched over a signed-in dashboard.
 */
package com.fenmelin.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.signup.termsconditions.TermsAndConditions;
import com.fenmelin.subscription.MySubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the terms link of login, sign-up and My Subscription. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Before
    public void setUp() {
        Steps.reset();
    }

    private static void assertTermsOpen(AppHost host, Activity from) {
        Steps.click(from, "Terms and conditions");
        // The message is the starting screen's class name, so a failure says which of the three
        // links broke.
        assertTrue(from.getClass().getSimpleName(), host.run(300) instanceof TermsAndConditions);
    }

    @Test
    public void termsLinkOfLoginSignUpAndMySubscriptionOpensTheTerms() {
        AppHost login = new AppHost();
        assertTermsOpen(login, AppFixture.start(login));

        AppHost signUp = new AppHost();
        Steps.click(AppFixture.start(signUp), "Create account");
        assertTermsOpen(signUp, signUp.run(300));

        AppHost subscription = new AppHost();
        // The user must be saved before signIn, which logs in with the same email and password.
        AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
        Activity dashboard = AppFixture.signIn(subscription, AppFixture.EMAIL, AppFixture.PASSWORD);
        subscription.launch(new Intent(dashboard, MySubscriptionActivity.class));
        // The activity host.run hands back must be the subscription screen whose link is clicked.
        assertTermsOpen(subscription, subscription.run(300));
    }
}
