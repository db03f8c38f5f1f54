/*
 * Tests the profile screen end to end, from a seeded user in the database and the storage.
 * paidUser writes the values along with their unit forms, a photo and a subscription. Signing in
 * reaches the dashboard, and tapping its weight goal opens ProfileActivity. Each profile field
 * opens the intro at its step, and the step's result comes back to the profile. onBtnClickSave
 * then writes the changes, which the tests read back from the database. BaseActivity.calendar
 * holds the day picked in the app, and shifting it makes the profile edit a past day, which has
 * its own saving and locking rules.
 */
package com.fenmelin.intro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.CommonCalculationUtil;
import com.fenmelin.intro.genderFrag.GenderFragment;
import com.fenmelin.intro.lifestyleFrag.LifestyleFragment;
import com.fenmelin.intro.profileFrag.ProfileFragment;
import com.fenmelin.intro.weightFrag.WeightFragment;
import com.fenmelin.profile.ProfileActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Job 3: the profile screen shows the user, opens the intro steps and saves the changes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    // A 4x4 PNG, the photo in the storage.
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEUlEQVR42mNgOBH8HwWTLgAAY4AhoULQoUIAAAAASUVORK5CYII=";

    /**
     * A new instance, and so a new host, is made for every test.
     */
    private final AppHost host = new AppHost();
    private String uid;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        // Every test starts from the same seeded, subscribed user and only changes what it needs.
        uid = paidUser();
    }

    /**
     * The saved user with what the intro saves beside the values (unit forms, a photo in the
     * storage) and a subscription on record, without which the app stops at its paywall.
     */
    static String paidUser() throws Exception {
        // The user is saved with the fixture's email and password, and its key is used to place
        // everything below.
        String uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
        Map<String, Object> weight = new HashMap<>();
        // The forms agree with each other: 75 × 2.2 = 165 lb, and 180 cm is about 70.9 in, which
        // is 5 ft 10 point 9 in.
        weight.put("kg", 75);
        weight.put("pointofkg", 0);
        weight.put("pound", 165);
        weight.put("pointofpound", 0);
        Map<String, Object> height = new HashMap<>();
        height.put("cm", 180);
        height.put("pointofcm", 0);
        height.put("feet", 5);
        height.put("inch", 10);
        height.put("pointofinch", 9);
        Map<String, Object> update = new HashMap<>();
        update.put("originalweight", weight);
        update.put("originalheight", height);
        // The profile value names the photo file uploaded under the user's key below.
        update.put("profile", "me.png");
        // A lifestyle of 1.3 appears on the profile as 3/10.
        update.put("lifestyle", 1.3);
        // updateChildren adds these keys to the saved user and leaves its other values in place.
        AppFixture.database().child("users").child(uid).updateChildren(update);
        AppFixture.paidTransaction(uid);
        // The photo is first written to a cache file, because putFile uploads from a file Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The flag 0 means Base64 DEFAULT decoding.
            out.write(Base64.decode(PNG, 0));
        }
        // The upload path is the user's key plus the name stored under the profile value, which is
        // where the profile screen loads the photo from.
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://your-project-id.appspot.com/")
                .child(uid + "/me.png").putFile(Uri.fromFile(photo));
        // Pending database and storage work is run here, so everything is in place before a test
        // signs in.
        AppFixture.idle();
        return uid;
    }

    /** Opens the profile from the dashboard's weight goal. */
    static Activity openProfile(AppHost host, Activity dashboard) {
        // tap returns the activity on top after the tap, which should be ProfileActivity.
        return IntroFlowTest.tap(host, dashboard.findViewById(R.id.tvWeightChangeGoal));
    }

    private Activity openProfile() {
        // signIn returns the dashboard, which is where the profile is reached from.
        return openProfile(host, AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD));
    }

    @Test
    public void showsTheUserAndSavesItsChanges() throws Exception {
        Activity profile = openProfile();
        // The photo loads off the main thread, so this polls until it replaces the placeholder.
        assertTrue(showsStoredPhoto(host, profile.findViewById(R.id.ivImage)));
        // BMR is computed with the app's own formula on the signed-in user and rounded, so the
        // expected text follows the formula rather than a fixed number.
        long bmr = Math.round(CommonCalculationUtil.calculateBMR(BaseActivity.userBean));
        // Screen text alternates label and value lines, and the values come from the seeded user.
        assertTrue(AppHost.screenText(profile).startsWith("Ann Runner\nAge\n30\nGender\nMale\nHeight\n180.0cm\n"
                + "Weight\n75.0kg\nBody fat\n15.0%\nWeight goal\n0.0 kg/wk\nSports\nRunning\nInjury\nNone/Minor\n"
                + "Training\n5/10\nLifestyle\n3/10\nBMR\n" + bmr + "\nFuel adjustment\n0\n"));

        // Each tap launches the intro at the step that edits the tapped field.
        Activity intro = IntroFlowTest.tap(host, profile.findViewById(R.id.tvWeight));
        IntroFlowTest.assertStep(intro, WeightFragment.class, 3);
        ((NumberPicker) IntroFlowTest.view(intro, R.id.numberPicker)).setValue(80);
        IntroFlowTest.view(intro, R.id.btnNext).performClick();
        // After Next, the intro finishes and hands the new weight back to the open profile;
        // nothing is saved to the database yet.
        host.run(300);
        intro = IntroFlowTest.tap(host, profile.findViewById(R.id.tvLifestyle));
        IntroFlowTest.assertStep(intro, LifestyleFragment.class, 9);
        ((SeekBar) IntroFlowTest.view(intro, R.id.sbLifestyleRate)).setProgress(1);
        IntroFlowTest.view(intro, R.id.btnNext).performClick();
        host.run(300);
        intro = IntroFlowTest.tap(host, profile.findViewById(R.id.ivImage));
        IntroFlowTest.assertStep(intro, ProfileFragment.class, 0);
        // These are arbitrary bytes rather than an image, compared byte for byte with the stored
        // file at the end.
        byte[] photo = {5, 6, 7};
        IntroFlowTest.pickPhoto(host, intro, photo);
        IntroFlowTest.view(intro, R.id.btnNext).performClick();
        // After the last step, the profile is on top again, holding all three edits unsaved.
        assertEquals(profile, host.run(300));
        assertTrue(AppHost.screenText(profile).contains("Weight\n80.0kg\n"));
        assertTrue(AppHost.screenText(profile).contains("Lifestyle\n2/10\n"));
        ((ProfileActivity) profile).onBtnClickSave(null);
        // The save writes to the database and then raises the award dialog.
        host.run(500);
        // The first change of the lifestyle earns an award.
        press(ShadowDialog.getLatestDialog());
        // After the award dialog is closed, the save goes on and the profile closes.
        host.run(500);

        DataSnapshot user = AppFixture.read("users/" + uid);
        assertEquals(80.0, ((Number) user.child("weight").getValue()).doubleValue(), 1e-9);
        assertEquals(1.2, ((Number) user.child("lifestyle").getValue()).doubleValue(), 1e-9);
        // A weight saved for today also goes into the weight history under today's yyyyMMdd key.
        assertEquals(80L, user.child("weighthistory/" + day(0) + "/kg").getValue());
        assertEquals(1L, user.child("InAppCounter/LifeStyleRating").getValue());
        assertEquals(true, user.child("achievements/achieved/position45").getValue());
        // The photo is stored under a new name recorded in the profile value, and its bytes match
        // the picked ones.
        assertArrayEquals(photo, IntroFlowTest.stored(uid + "/" + user.child("profile").getValue()));
        // After saving, the app leaves the profile screen.
        assertTrue(host.current().getClass() != ProfileActivity.class);
    }

    @Test
    public void aPastDaySavesIntoThatDaysUserdata() throws Exception {
        Activity dashboard = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        // The day picked in the app's calendar.
        BaseActivity.calendar.add(Calendar.DATE, -1);
        // The profile is opened after the day shift, so its edits apply to yesterday.
        Activity profile = openProfile(host, dashboard);
        Activity intro = IntroFlowTest.tap(host, profile.findViewById(R.id.tvGender));
        IntroFlowTest.assertStep(intro, GenderFragment.class, 2);
        IntroFlowTest.view(intro, R.id.rbFemale).performClick();
        IntroFlowTest.view(intro, R.id.btnNext).performClick();
        host.run(300);
        intro = IntroFlowTest.tap(host, profile.findViewById(R.id.tvWeight));
        ((NumberPicker) IntroFlowTest.view(intro, R.id.numberPicker)).setValue(80);
        IntroFlowTest.view(intro, R.id.btnNext).performClick();
        host.run(300);
        ((ProfileActivity) profile).onBtnClickSave(null);
        host.run(1000);

        // The key is the shifted day, in the same yyyyMMdd form the app writes.
        String day = DateFormatConversion.TimestampToDateStrConversion(BaseActivity.calendar.getTimeInMillis(), "yyyyMMdd");
        DataSnapshot user = AppFixture.read("users/" + uid);
        // Female is saved as 0 in that day's userdata only; the top-level gender stays 1, male.
        assertEquals(0L, user.child("history/" + day + "/completeday/userdata/gender").getValue());
        assertEquals(1L, user.child("gender").getValue());
        // The past day's weight stays in its userdata, out of the weight history.
        assertEquals(80.0, ((Number) user.child("history/" + day + "/completeday/userdata/weight").getValue()).doubleValue(), 1e-9);
        assertNull(user.child("weighthistory/" + day).getValue());
    }

    @Test
    public void aDayOverTwoDaysBackCannotBeEdited() {
        Activity dashboard = AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        // Four days back is past the two-day limit.
        BaseActivity.calendar.add(Calendar.DATE, -4);
        Activity profile = openProfile(host, dashboard);
        // The tap returns the profile itself, so no intro step opened.
        assertEquals(profile, IntroFlowTest.tap(host, profile.findViewById(R.id.tvHeight)));
        // screenText lists a showing dialog after a [dialog] marker, followed by its message and
        // button.
        assertTrue(AppHost.screenText(profile).contains("[dialog]\n" + profile.getString(R.string.alert_cannot_edit_past_days) + "\nOK\n"));
    }

    @Test
    public void theFuelAdjustmentResetClearsItsHistory() {
        // This seeds an adjustment period that spans the last 20 days, plus one qualifying week
        // seven days back, so the reset has history to clear.
        Map<String, Object> period = new HashMap<>();
        period.put("period1", true);
        period.put("startdateofperiod1", day(-20));
        period.put("enddateofperiod1", day(-14));
        period.put("enddateofperiod2", day(-7));
        AppFixture.database().child("fuelhistory/" + uid + "/fueladjustment").setValue(period);
        Map<String, Object> week = new HashMap<>();
        week.put("qualifyingadjustment", 100.0);
        week.put("fueladjustment", 100.0);
        week.put("isqualifyingweek", true);
        AppFixture.database().child("fuelhistory/" + uid + "/qualifyingweek/" + day(-7)).setValue(week);
        Activity profile = openProfile();
        // Tapping the field asks for confirmation before anything is reset.
        profile.findViewById(R.id.etFuelAdjustment).performClick();
        assertTrue(AppHost.screenText(profile).contains(profile.getString(R.string.alert_fuel_adjustment)));
        press(ShadowDialog.getLatestDialog());
        host.run(300);

        DataSnapshot fuel = AppFixture.read("fuelhistory/" + uid);
        // Confirming removes both the adjustment and the qualifying weeks, and records the reset
        // with today's date.
        assertNull(fuel.child("fueladjustment").getValue());
        assertNull(fuel.child("qualifyingweek").getValue());
        assertEquals(true, fuel.child("fuelresetdata/isreset").getValue());
        assertEquals(DateFormatConversion.getTodayDate("yyyyMMdd"), fuel.child("fuelresetdata/resetdate").getValue());
    }

    static String day(int days) {
        // day(0) is today, and negative values count back, for example day(-7) is a week ago, as
        // yyyyMMdd.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        return DateFormatConversion.TimestampToDateStrConversion(date.getTimeInMillis(), "yyyyMMdd");
    }

    /** Whether Glide has put a picture other than the placeholder into the view. */
    static boolean showsStoredPhoto(AppHost host, ImageView photo) throws InterruptedException {
        // The loop tries up to 100 times, sleeping 20 ms and running the looper each time, and
        // gives up with false. The cast assumes the view always holds a BitmapDrawable, and the
        // placeholder is recognised by its resource name in the shadow bitmap's description.
        for (int i = 0; i < 100; i++) {
            Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            if (!shadowOf(bitmap).getDescription().contains("drawable/img")) {
                return true;
            }
            Thread.sleep(20);
            host.run(50);
        }
        return false;
    }

    /** Presses the button that closes the dialog on top. */
    static void press(Dialog dialog) {
        // Alerts are AlertDialogs closed with OK, while the award dialog is a custom layout closed
        // with its own button.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.btnGotIt).performClick();
        }
    }
}
