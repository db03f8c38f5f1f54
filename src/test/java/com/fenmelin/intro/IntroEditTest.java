/*
 * Robolectric test that signs in a paid user, opens the profile and taps each profile field in
 * turn. Each tap must open the intro at the matching fragment and step dot, with the user's stored
 * value already set in that step's control. Next must then return to the very same profile
 * activity. After all fields, the profile text must match what it showed before, except the
 * weekly-rate line. A final edit of the injury step checks that a changed value reaches the
 * profile.
 */
package com.fenmelin.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.intro.birthdayFrag.BirthdayFragment;
import com.fenmelin.intro.fatFrag.BodyFatFragment;
import com.fenmelin.intro.genderFrag.GenderFragment;
import com.fenmelin.intro.goalFrag.GoalFragment;
import com.fenmelin.intro.heightFrag.HeightFragment;
import com.fenmelin.intro.injuryFrag.InjuryFragment;
import com.fenmelin.intro.lifestyleFrag.LifestyleFragment;
import com.fenmelin.intro.profileFrag.ProfileFragment;
import com.fenmelin.intro.sportsFrag.SportsFragment;
import com.fenmelin.intro.trainingLifestyleFrag.TrainingLifestyleFragment;
import com.fenmelin.intro.weightFrag.WeightFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Job 2: one intro step opened from the profile, filled in, hands the edited user back. */
@RunWith(RobolectricTestRunner.class)
public class IntroEditTest {

    /**
     * A check run against the opened step; it is declared to throw so that checks which may throw
     * can be written as lambdas in the table.
     */
    private interface Filled {
        boolean in(Activity intro) throws Exception;
    }

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        // The expected values in the table below (born 30 years ago, male, 75, 180, 15% fat and so
        // on) are the ones this user is set up with.
        ProfileTest.paidUser();
    }

    /**
     * Casts to CompoundButton, so it covers radio buttons as well as check boxes.
     */
    private static boolean checked(Activity intro, int id) {
        return ((CompoundButton) IntroFlowTest.view(intro, id)).isChecked();
    }

    @Test
    public void eachFieldOfTheProfileOpensItsStepFilledIn() throws Exception {
        Activity profile = ProfileTest.openProfile(host, AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD));
        // Only the birth year is compared. In the table, 15% fat shows as slider progress 12
        // because the slider starts at 3%. Step dots do not follow the order of the fields: sports
        // is dot 6 and injury dot 7.
        int born = Calendar.getInstance().get(Calendar.YEAR) - 30;
        // The field, the step it opens with its dot, and what shows the user's value there.
        Object[][] fields = {
                {R.id.tvDate, BirthdayFragment.class, 1, (Filled) intro -> ((DatePicker) IntroFlowTest.view(intro, R.id.spinnerDatePicker)).getYear() == born},
                {R.id.tvGender, GenderFragment.class, 2, (Filled) intro -> checked(intro, R.id.rbMale)},
                {R.id.tvWeight, WeightFragment.class, 3, (Filled) intro -> ((NumberPicker) IntroFlowTest.view(intro, R.id.numberPicker)).getValue() == 75},
                {R.id.tvHeight, HeightFragment.class, 4, (Filled) intro -> ((NumberPicker) IntroFlowTest.view(intro, R.id.numberPicker)).getValue() == 180},
                {R.id.tvFat, BodyFatFragment.class, 5, (Filled) intro -> ((SeekBar) IntroFlowTest.view(intro, R.id.sbFat)).getProgress() == 15 - 3},
                {R.id.tvTraining, TrainingLifestyleFragment.class, 8, (Filled) intro -> ((SeekBar) IntroFlowTest.view(intro, R.id.sbTrainingRate)).getProgress() == 5},
                {R.id.tvLifestyle, LifestyleFragment.class, 9, (Filled) intro -> ((SeekBar) IntroFlowTest.view(intro, R.id.sbLifestyleRate)).getProgress() == 2},
                {R.id.tvInjury, InjuryFragment.class, 7, (Filled) intro -> checked(intro, R.id.rbNone)},
                {R.id.tvSports, SportsFragment.class, 6, (Filled) intro -> "Running".equals(checkedSport(intro))},
                {R.id.tvWeightChange, GoalFragment.class, 10, (Filled) intro -> checked(intro, R.id.rbGain)},
                {R.id.ivImage, ProfileFragment.class, 0, (Filled) intro -> ProfileTest.showsStoredPhoto(host, (ImageView) IntroFlowTest.view(intro, R.id.ivImage))}};
        // Snapshot of the profile before any step is reopened, to compare against once every
        // unchanged step has handed the user back.
        String shown = AppHost.screenText(profile);
        for (Object[] field : fields) {
            // The field is looked up inside the content view and tapped; the helper returns the
            // intro that opens.
            Activity intro = IntroFlowTest.tap(host, profile.findViewById(android.R.id.content).findViewById((Integer) field[0]));
            IntroFlowTest.assertStep(intro, (Class<?>) field[1], (Integer) field[2]);
            // The fragment's simple name labels a failing check.
            assertTrue(((Class<?>) field[1]).getSimpleName(), ((Filled) field[3]).in(intro));
            IntroFlowTest.view(intro, R.id.btnNext).performClick();
            // Next on an unchanged step must return to this same profile instance, not to a new
            // one.
            assertEquals(profile, host.run(300));
        }
        // Unchanged steps hand back the same user (the goal's rate takes its first preset).
        assertEquals(shown.replace("0.0 kg/wk", "+0.23 kg/wk"), AppHost.screenText(profile));

        // Choosing a major injury and ticking crutches must come back as "Major - On crutches".
        Activity intro = IntroFlowTest.tap(host, profile.findViewById(R.id.tvInjury));
        IntroFlowTest.view(intro, R.id.rbMajor).performClick();
        ((CheckBox) IntroFlowTest.view(intro, R.id.cbCrutches)).setChecked(true);
        IntroFlowTest.view(intro, R.id.btnNext).performClick();
        host.run(300);
        // The profile lists each label and its value on separate lines.
        assertTrue(AppHost.screenText(profile).contains("Injury\nMajor - On crutches\n"));
    }

    /**
     * Returns the first checked entry of the sports list, or null if none is checked. It casts
     * each item to String.
     */
    private static String checkedSport(Activity intro) {
        ListView sports = (ListView) IntroFlowTest.view(intro, R.id.lvSports);
        for (int i = 0; i < sports.getCount(); i++) {
            if (sports.isItemChecked(i)) {
                return (String) sports.getItemAtPosition(i);
            }
        }
        return null;
    }
}
