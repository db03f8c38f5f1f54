/*
 * Shared set-up for Robolectric tests that drive the app from its launcher screen. A test calls
 * reset first, so no static field or broadcast registration carries over from an earlier test. It
 * then seeds data with savedUser and paidTransaction, and reaches a screen with start or signIn
 * through an AppHost. Database and auth work completes only when the main looper is idled, which
 * is why the seeding helpers end with idle. EMAIL and PASSWORD are shared credentials for these
 * calls.
 */
package com.fenmelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.formulaCalculation.CommonCalculationUtil;
import com.fenmelin.login.LoginActivity;
import com.fenmelin.server.ExpiryServer;
import com.fenmelin.server.StoreServer;
import com.fenmelin.splash.SplashActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * What the tests share: a fresh server and app state for each test, a user whose
 * sign-up and intro are saved as the app saves them, and the app's start and sign-in.
 */
public final class AppFixture {

    public static final String EMAIL = "ann.runner@example.com";
    public static final String PASSWORD = "secret12";

    private AppFixture() {
    }

    /** Empties the stand-in server and the app's static state, as a new process has them. */
    public static void reset() {
        // The data and auth state go first, then the static copies BaseActivity keeps. Leaving any
        // of these set would let one test see the previous test's user, snapshots or subscription
        // dialog.
        FirebaseDatabase.resetForTests();
        FirebaseAuth.resetForTests();
        BillingClient.clearPurchasesForTests();
        BaseActivity.mDatabase = null;
        BaseActivity.userBean = null;
        BaseActivity.calendar = null;
        BaseActivity.userDataSnapShot = null;
        BaseActivity.sportsList = null;
        BaseActivity.tempUserBean = null;
        BaseActivity.fuelDataSnapShot = null;
        // These are reset to false, empty and zero rather than null.
        BaseActivity.fuelIsQualify = false;
        BaseActivity.fuelPeriodDate = "";
        BaseActivity.fuelAdjusmentValue = 0;
        FuelogicsApplication.subscriptionDialogView = null;
        try {
            // flag is private, so it is reached by reflection. Passing null as the instance works
            // because the field is static.
            Field flag = BaseActivity.class.getDeclaredField("flag");
            flag.setAccessible(true);
            flag.setBoolean(null, false);
            // Nor the fuel period dates CommonCalculationUtil keeps in static fields.
            for (String name : new String[] {"strStartDateOfPeriodOne", "strEndDateOfPeriodOne", "strEndDateOfPeriodTwo"}) {
                // Each period field is set to an empty string, not null.
                Field period = CommonCalculationUtil.class.getDeclaredField(name);
                period.setAccessible(true);
                period.set(null, "");
            }
            // A new process has no LocalBroadcastManager, nor the receivers of screens left open.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field fails the test here, during set-up, instead of silently
            // leaving state behind.
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        // Runs the tasks queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static DatabaseReference database() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** The value at a database path, as a single-value listener of the app reads it. */
    public static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand back its snapshot. The result is
        // null if onCancelled runs or the listener has not been called once idle returns.
        DataSnapshot[] read = new DataSnapshot[1];
        database().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    /**
     * Creates the account and writes users/uid with what SignUpInteractorImpl and
     * IntroInteractorImpl write for it: a 30-year-old man of 75 kg and 1.80 m.
     */
    public static String savedUser(String email, String password) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The returned task is not awaited; the idle below lets the creation finish before the uid
        // is read.
        auth.createUserWithEmailAndPassword(email, password);
        idle();
        String uid = auth.getCurrentUser().getUid();
        // Signed out again, so the app starts with no user and has to show its sign-in.
        auth.signOut();
        Calendar birthday = Calendar.getInstance();
        // The birthday is now minus 30 years, so the age comes out as 30 on any day the test runs.
        birthday.add(Calendar.YEAR, -30);
        Map<String, Object> user = new HashMap<>();
        user.put("fname", "Ann");
        user.put("lname", "Runner");
        user.put("email", email);
        user.put("isEnableFingerPrint", 0);
        user.put("nutritionneedisdaily", true);
        user.put("devicetoken", "");
        user.put("os", 1);
        user.put("isdelete", 0);
        user.put("isactive", 1);
        user.put("creationdate", "2026-01-05");
        user.put("password", password);
        Map<String, Object> counters = new HashMap<>();
        counters.put("T&C_Count", 1);
        user.put("InAppCounter", counters);
        user.put("profile", "");
        user.put("birthday", birthday.getTimeInMillis());
        user.put("gender", 1);
        // Kilograms and metres, consistent with weight_in_kg true and height_in_inch false below.
        user.put("weight", 75.0);
        user.put("height", 1.8);
        user.put("body_fat", 0.15);
        user.put("body_fat_type", 1);
        // Stored as a JSON string rather than a nested map.
        user.put("sports", "{\"Sports\":[{\"sport\":\"Running\"}]}");
        user.put("injury_val", 0.0);
        user.put("injury_type", 0);
        user.put("crutches", 0);
        user.put("training", 1.5);
        user.put("lifestyle", 1.0);
        user.put("isProfileCompleted", 1);
        user.put("weight_in_kg", true);
        user.put("height_in_inch", false);
        user.put("weight_change_type", 0);
        user.put("weight_change_goal", 0.0);
        user.put("targeted_weight", 0.0);
        user.put("proteingkg", 0.0);
        user.put("carbsgkg", 0.0);
        user.put("weightChangeGoalUpdated", 0L);
        // setValue replaces the whole users/uid node, so anything previously stored there is lost.
        database().child("users").child(uid).setValue(user);
        idle();
        return uid;
    }

    /** A live monthly subscription of the user on the server's record, so the app gates no screen. */
    public static void paidTransaction(String uid) {
        Map<String, Object> paid = new HashMap<>();
        paid.put("user_id", uid);
        paid.put("transaction_os", 1);
        paid.put("transaction_status", 4);
        paid.put("purchase_time", System.currentTimeMillis());
        paid.put("product_id", "monthly");
        paid.put("purchase_token", "token");
        // Thirty days in milliseconds past now, so the subscription is live whenever the test
        // runs.
        paid.put("expire_date", System.currentTimeMillis() + 30 * 86400000L);
        paid.put("coupon_code", "");
        // Written at a fixed key, so a second call replaces the first record instead of adding
        // another.
        database().child("transactions/t1").setValue(paid);
        idle();
    }

    /**
     * Starts the expiry server and store page stand-ins of stubs/, then the app at its
     * launcher activity, and lets it reach its first screen. The splash's version check
     * answers from a background thread in real time, so this waits for the splash to move
     * on or show its update dialog.
     */
    public static Activity start(AppHost host) {
        // Both servers start before the launch, because the splash's version check runs as soon as
        // the splash does.
        try {
            ExpiryServer.start();
            StoreServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A launcher intent with the splash class set explicitly, the way the system starts the
        // app.
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        host.run(2000);
        // Polls at most 200 times with 50 ms sleeps, about 10 s of real time plus the run calls.
        // It stops as soon as the splash has been left or a dialog shows. If neither happens, the
        // splash itself is returned.
        for (int i = 0; i < 200 && host.current() instanceof SplashActivity
                && !dialogShows(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; the loop still continues.
                Thread.currentThread().interrupt();
            }
            host.run(100);
        }
        return host.current();
    }

    private static boolean dialogShows() {
        // Looks only at the most recent dialog Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Starts the app, signs in on the login screen and returns the screen it lands on. */
    public static Activity signIn(AppHost host, String email, String password) {
        // start must land on LoginActivity, or the cast in the other overload throws. That holds
        // when no user is signed in.
        return signIn(host, start(host), email, password);
    }

    /** Signs in on the login screen that shows and returns the screen it lands on. */
    public static Activity signIn(AppHost host, Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        ((LoginActivity) login).onBtnClickLogin(null);
        // The returned screen is whatever host.run yields after the login handler has been called
        // with a null view.
        return host.run(3000);
    }
}
