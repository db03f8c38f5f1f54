/*
 * Drives sign-up into the intro and walks every step with Next, asserting each step's fragment and
 * progress dot. It then checks the user record and the stored photo that the finished intro
 * writes. A second test cancels the intro and lands on login. The static helpers view, tap,
 * pickPhoto, stored and assertStep are also used by IntroEditTest.
 */
package com.fenmelin.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.intro.birthdayFrag.BirthdayFragment;
import com.fenmelin.intro.fatFrag.BodyFatFragment;
import com.fenmelin.intro.genderFrag.GenderFragment;
import com.fenmelin.intro.goalFrag.GoalFragment;
import com.fenmelin.intro.heightFrag.HeightFragment;
import com.fenmelin.intro.injuryFrag.InjuryFragment;
import com.fenmelin.intro.introFrag.IntroFragment;
import com.fenmelin.intro.lifestyleFrag.LifestyleFragment;
import com.fenmelin.intro.profileFrag.ProfileFragment;
import com.fenmelin.intro.sportsFrag.SportsFragment;
import com.fenmelin.intro.trainingLifestyleFrag.TrainingLifestyleFragment;
import com.fenmelin.intro.weightFrag.WeightFragment;
import com.fenmelin.login.LoginActivity;
import com.fenmelin.signup.SignUpActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.marcok.stepprogressbar.StepProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;

/** Job 1: the intro that follows sign-up, step by step, to the saved profile and the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class IntroFlowTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    @Test
    public void signUpWalksEveryStepAndSavesTheProfile() throws Exception {
        // Sign-up opens in the host, and host.run later returns whatever activity is on top.
        Activity signUp = host.launch(new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class));
        ((EditText) signUp.findViewById(R.id.etName)).setText("Ann Runner");
        ((EditText) signUp.findViewById(R.id.etEmail)).setText(AppFixture.EMAIL);
        ((EditText) signUp.findViewById(R.id.etPwd)).setText(AppFixture.PASSWORD);
        ((EditText) signUp.findViewById(R.id.etConfirmPwd)).setText(AppFixture.PASSWORD);
        ((SignUpActivity) signUp).onBtnClickSignUp(null);
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity intro = host.run(1000);
        // The uid is the account that sign-up just created, and it is where the intro saves the
        // profile.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // The greeting step has no active dot, which shows as -1.
        assertStep(intro, IntroFragment.class, -1);
        // The greeting uses only the first name entered, which is also what is saved as fname.
        assertTrue(AppHost.screenText(intro).contains("Hi, Ann!"));
        next(intro, ProfileFragment.class, 0);
        // Back on the first step returns to the greeting inside the same activity.
        intro.onBackPressed();
        host.run(100);
        assertStep(intro, IntroFragment.class, -1);
        next(intro, ProfileFragment.class, 0);

        // Any bytes will do, because the upload is compared byte for byte at the end.
        byte[] photo = {1, 2, 3, 4};
        pickPhoto(host, intro, photo);
        next(intro, BirthdayFragment.class, 1);

        Calendar birthday = Calendar.getInstance();
        ((DatePicker) view(intro, R.id.spinnerDatePicker)).updateDate(birthday.get(Calendar.YEAR) - 30,
                birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        next(intro, GenderFragment.class, 2);
        view(intro, R.id.rbFemale).performClick();
        next(intro, WeightFragment.class, 3);
        // Choosing kg makes the wheels whole kilograms and tenths, so 62 and 5 give 62.5.
        view(intro, R.id.rbKg).performClick();
        ((NumberPicker) view(intro, R.id.numberPicker)).setValue(62);
        ((NumberPicker) view(intro, R.id.numberPickerPoint)).setValue(5);
        next(intro, HeightFragment.class, 4);
        view(intro, R.id.rbCm).performClick();
        ((NumberPicker) view(intro, R.id.numberPicker)).setValue(170);
        ((NumberPicker) view(intro, R.id.numberPickerPoint)).setValue(0);
        next(intro, BodyFatFragment.class, 5);
        ((EditText) view(intro, R.id.etFat)).setText("24");
        next(intro, SportsFragment.class, 6);
        ListView sports = (ListView) view(intro, R.id.lvSports);
        // The first sport is checked, and its label is read back to build the stored JSON expected
        // below.
        sports.setItemChecked(0, true);
        String sport = (String) sports.getItemAtPosition(0);
        next(intro, InjuryFragment.class, 7);
        view(intro, R.id.rbModerate).performClick();
        next(intro, TrainingLifestyleFragment.class, 8);
        ((SeekBar) view(intro, R.id.sbTrainingRate)).setProgress(5);
        next(intro, LifestyleFragment.class, 9);
        next(intro, GoalFragment.class, 10);
        // Next is pressed on whatever the goal step has selected, which is stored as
        // weight_change_type 2.
        assertEquals("Weight Maintenance", ((RadioButton) view(intro, R.id.rbMaintenance)).getText().toString());
        view(intro, R.id.btnNext).performClick();
        // The longer run covers saving the profile and uploading the photo before the dashboard
        // opens.
        Activity landed = host.run(2000);

        assertEquals(DashboardActivity.class, landed.getClass());
        DataSnapshot user = AppFixture.read("users/" + uid);
        // The database returns whole numbers as Long, hence 1L and the other L values.
        assertEquals(1L, user.child("isProfileCompleted").getValue());
        assertEquals("Ann", user.child("fname").getValue());
        assertEquals(0L, user.child("gender").getValue());
        assertEquals(62.5, (Double) user.child("weight").getValue(), 1e-9);
        assertEquals(true, user.child("weight_in_kg").getValue());
        // 62.5 kg is 137.5 lbs; 170.0 cm is 66.9 in.
        assertEquals(137L, user.child("originalweight/pound").getValue());
        // 137.5 lbs is stored split into 137 and 5. The 66.9 inches become 5 feet, 6 inches and 9.
        assertEquals(5L, user.child("originalweight/pointofpound").getValue());
        assertEquals(5L, user.child("originalheight/feet").getValue());
        assertEquals(6L, user.child("originalheight/inch").getValue());
        assertEquals(9L, user.child("originalheight/pointofinch").getValue());
        assertEquals(1.7, (Double) user.child("height").getValue(), 1e-9);
        assertEquals(0.24, (Double) user.child("body_fat").getValue(), 1e-9);
        // Sports are stored as a JSON string, not as child nodes.
        assertEquals("{\"Sports\":[{\"sport\":\"" + sport + "\"}]}", user.child("sports").getValue());
        assertEquals(1L, user.child("injury_type").getValue());
        assertEquals(1.5, (Double) user.child("training").getValue(), 1e-9);
        assertEquals(1.3, (Double) user.child("lifestyle").getValue(), 1e-9);
        assertEquals(2L, user.child("weight_change_type").getValue());
        String file = (String) user.child("profile").getValue();
        assertTrue(file, file.endsWith(".jpg"));
        // The photo is stored under the uid with the file name that the profile field holds.
        assertArrayEquals(photo, stored(uid + "/" + file));
    }

    @Test
    public void cancelLeavesToLogin() {
        // The intro is launched directly with the bean that IntroRulesTest provides, without going
        // through sign-up.
        Activity intro = host.launch(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("bean", IntroRulesTest.bean()));
        view(intro, R.id.btnNext).performClick();
        host.run(100);
        ((IntroActivity) intro).onBtnClickCancel(null);
        assertEquals(LoginActivity.class, host.run(500).getClass());
    }

    /**
     * Moves to the next step and asserts the step's class and progress dot.
     */
    private void next(Activity intro, Class<?> step, int dot) throws Exception {
        view(intro, R.id.btnNext).performClick();
        host.run(100);
        assertStep(intro, step, dot);
    }

    /** Clicks a view and lets the app run. */
    static Activity tap(AppHost host, View view) {
        view.performClick();
        return host.run(300);
    }

    /** Taps the photo step's picture; the picker answers with a picture, which the step copies. */
    static void pickPhoto(AppHost host, Activity intro, byte[] photo) throws Exception {
        // The picked file is written to the cache folder so Uri.fromFile can point the step at it.
        File picked = new File(intro.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(photo);
        }
        view(intro, R.id.ivImage).performClick();
        host.run(100);
        // The picker is another app: the test answers for it.
        Intent pick = host.outside().get(host.outside().size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result is delivered as if the picker had returned RESULT_OK with the file's Uri.
        shadowOf(intro).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** The bytes of a photo in the storage. */
    static byte[] stored(String path) {
        // getBytes is capped at 1 MiB. getResult is read without waiting, so the upload must
        // already have finished.
        return FirebaseStorage.getInstance().getReferenceFromUrl("gs://your-project-id.appspot.com/")
                .child(path).getBytes(1 << 20).getResult();
    }

    static View view(Activity intro, int id) {
        // The lookup goes through the fragment now in fragIntro, so each call sees the step
        // currently shown.
        return ((FragmentActivity) intro).getSupportFragmentManager().findFragmentById(R.id.fragIntro)
                .getView().findViewById(id);
    }

    static void assertStep(Activity intro, Class<?> step, int dot) throws Exception {
        assertEquals(step, ((FragmentActivity) intro).getSupportFragmentManager().findFragmentById(R.id.fragIntro).getClass());
        // The active dot is read by reflection from StepProgressBar's activeDot field.
        Field active = StepProgressBar.class.getDeclaredField("activeDot");
        active.setAccessible(true);
        assertEquals(dot, active.getInt(intro.findViewById(R.id.stepProgressBar)));
    }
}
