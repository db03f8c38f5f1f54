/*
 * Robolectric tests that open single intro steps directly, as the profile does, by launching
 * IntroActivity with "pos" and "userbean" extras. Each test changes one control, presses Next and
 * reads the result from the static BaseActivity.tempUserBean. edit() clears that static first, so
 * a null afterwards means the step handed nothing back. The cases cover the birthday age bands,
 * kilogram/pound and centimetre/inch conversions, the 3% body-fat floor, the lifestyle
 * confirmation, and target weights checked against the chosen goal. Dialogs are read through
 * Robolectric's latest-dialog shadow and count only while showing.
 */
package com.fenmelin.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.OriginalHeightBean;
import com.fenmelin.bean.OriginalWeightBean;
import com.fenmelin.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The rules the intro steps rest on: age bands, unit conversions and the alerts of their checks. */
@RunWith(RobolectricTestRunner.class)
public class IntroRulesTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    /** The bean that sign-up hands to the intro. */
    static UserBean bean() {
        UserBean bean = new UserBean();
        bean.setUserKey("uid-ann");
        bean.setFname("Ann");
        bean.setLname("Runner");
        return bean;
    }

    /** A 30-year-old man of 70 kg and 1.80 m, as the intro saves him, in kilograms and centimetres. */
    private static UserBean profile() {
        // Weight is kept both as the working value and as an original-units bean (70 kg alongside
        // 154 lb). Height is in metres, 1.8, beside 180 cm. Body fat is a fraction, 0.15, and the
        // weekly goal is 0.45.
        UserBean bean = bean();
        bean.setBod(yearsAgo(30, 0).getTimeInMillis());
        bean.setGender(1);
        bean.setWeight(70);
        bean.setWeightInKg(true);
        OriginalWeightBean weight = new OriginalWeightBean();
        weight.setKg(70);
        weight.setPound(154);
        bean.setOriginalWeightBean(weight);
        bean.setHeight(1.8);
        OriginalHeightBean height = new OriginalHeightBean();
        height.setCm(180);
        bean.setOriginalHeightBean(height);
        bean.setBodyFat(0.15);
        bean.setLifestyle(1.3);
        bean.setWeightChangeGoal(0.45);
        return bean;
    }

    /**
     * Years are taken off first, then days added. A positive day count moves the date later,
     * making the person younger. For example, (13, 10) is ten days short of a 13th birthday, and
     * (13, -10) is ten days past it.
     */
    private static Calendar yearsAgo(int years, int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -years);
        date.add(Calendar.DATE, days);
        return date;
    }

    /** Opens one step of the intro, as the profile does. */
    private Activity edit(int pos, UserBean bean) {
        // Clears the shared static so that whatever is read after Next comes from this launch.
        BaseActivity.tempUserBean = null;
        host.launch(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("pos", pos).putExtra("userbean", bean));
        return host.run(100);
    }

    private void next(Activity intro) {
        IntroFlowTest.view(intro, R.id.btnNext).performClick();
        host.run(100);
    }

    /**
     * The latest dialog stays recorded after it is dismissed, so it counts only while it is still
     * showing.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Clicks a button of the dialog now showing, then lets the app react.
     */
    private void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        host.run(100);
    }

    @Test
    public void birthdaysUnder13AreRefusedAndUnder18NeedConsent() {
        // Years and days back, and the alert that the birthday meets (none from 18 on).
        Object[][] cases = {{13, 10, R.string.alert_birthday_year}, {13, -10, R.string.alert_birthday_agree},
                {18, 10, R.string.alert_birthday_agree}, {18, -10, null}};
        // (13, 10) is under 13 and refused; (13, -10) and (18, 10) are between 13 and 18 and ask
        // for consent; (18, -10) is an adult and meets no alert.
        for (Object[] band : cases) {
            Activity intro = edit(0, profile());
            Calendar birthday = yearsAgo((Integer) band[0], (Integer) band[1]);
            ((DatePicker) IntroFlowTest.view(intro, R.id.spinnerDatePicker)).updateDate(birthday.get(Calendar.YEAR),
                    birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
            next(intro);
            if (band[2] == null) {
                assertNull(dialog());
            } else {
                // The alert text is found in everything on screen, dialog included.
                assertTrue(AppHost.screenText(intro).contains(intro.getString((Integer) band[2])));
                press(DialogInterface.BUTTON_POSITIVE);
            }
            // Only the refused birthday keeps the step open.
            assertEquals(band[1].equals(10) && band[0].equals(13), !intro.isFinishing());
            // Steps that closed must have saved the picked date. Only the day of year is compared,
            // which matches the day and month picked.
            if (intro.isFinishing()) {
                Calendar saved = Calendar.getInstance();
                saved.setTimeInMillis(BaseActivity.tempUserBean.getBod());
                assertEquals(birthday.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
            }
        }
    }

    @Test
    public void weightAndHeightAreKeptInBothUnits() {
        Activity intro = edit(2, profile());
        // Switching to pounds, then picking 160 lb with a zero decimal.
        IntroFlowTest.view(intro, R.id.rbPound).performClick();
        ((NumberPicker) IntroFlowTest.view(intro, R.id.numberPicker)).setValue(160);
        ((NumberPicker) IntroFlowTest.view(intro, R.id.numberPickerPoint)).setValue(0);
        next(intro);
        UserBean weighed = BaseActivity.tempUserBean;
        // 160 / 2.2 is 72.727…, kept as 72.73. The original-units bean splits that into 72 and 7
        // and keeps the 160 lb as typed.
        assertEquals(72.73, weighed.getWeight(), 1e-9);
        assertFalse(weighed.isWeightInKg());
        assertEquals(72, weighed.getOriginalWeightBean().getKg());
        assertEquals(7, weighed.getOriginalWeightBean().getPointofkg());
        assertEquals(160, weighed.getOriginalWeightBean().getPound());
        // The weekly goal moves to its pound preset: 0.45 kg is 1 lb.
        assertEquals(1.0, weighed.getWeightChangeGoal(), 1e-9);

        // Feeds the weighed bean into the height step, so both edits build on one user.
        intro = edit(3, weighed);
        IntroFlowTest.view(intro, R.id.rbInch).performClick();
        // The stored 180 cm shows as 5 ft once inches are chosen.
        assertEquals(5, ((NumberPicker) IntroFlowTest.view(intro, R.id.numberPickerFeet)).getValue());
        ((NumberPicker) IntroFlowTest.view(intro, R.id.numberPicker)).setValue(11);
        next(intro);
        UserBean measured = BaseActivity.tempUserBean;
        // 5 ft 11 in is 71 in, 180.34 cm.
        assertEquals(1.8034, measured.getHeight(), 1e-9);
        assertTrue(measured.isHeightInInch());
        // 5 ft 11 in is 180.34 cm, kept as 180 and 3 beside the 11 inches picked.
        assertEquals(180, measured.getOriginalHeightBean().getCm());
        assertEquals(3, measured.getOriginalHeightBean().getPointofcm());
        assertEquals(11, measured.getOriginalHeightBean().getInch());
    }

    @Test
    public void aBodyFatBelow3IsRefused() {
        UserBean woman = profile();
        // Gender 0 selects the female wording of the body-fat alert.
        woman.setGender(0);
        Activity intro = edit(4, woman);
        EditText fat = (EditText) IntroFlowTest.view(intro, R.id.etFat);
        fat.setText("2.9");
        next(intro);
        assertTrue(AppHost.screenText(intro).contains(intro.getString(R.string.alert_body_fat_females)));
        // The refused value is cleared from the field, and the step stays open.
        assertEquals("", fat.getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(intro.isFinishing());
        fat.setText("3");
        next(intro);
        // A typed 3 is saved as the fraction 0.03, with body-fat type 0 for a typed value.
        assertEquals(0.03, BaseActivity.tempUserBean.getBodyFat(), 1e-9);
        assertEquals(0, BaseActivity.tempUserBean.getBodyFatType());
    }

    @Test
    public void anEstimateAtTheSlidersStartIsThreePercent() {
        Activity intro = edit(4, profile());
        ((SeekBar) IntroFlowTest.view(intro, R.id.sbFat)).setProgress(0);
        // Slider progress 0 is the 3% floor; an estimate from the slider is saved with type 1.
        assertEquals("3%", ((TextView) IntroFlowTest.view(intro, R.id.tvFat)).getText().toString());
        next(intro);
        assertEquals(0.03, BaseActivity.tempUserBean.getBodyFat(), 1e-9);
        assertEquals(1, BaseActivity.tempUserBean.getBodyFatType());
    }

    @Test
    public void aLifestyleOf4OrMoreIsConfirmedFirst() {
        Activity intro = edit(6, profile());
        ((SeekBar) IntroFlowTest.view(intro, R.id.sbLifestyleRate)).setProgress(3);
        // Progress 3 is the fourth lifestyle level and must be confirmed before it is saved, as
        // 1.4.
        next(intro);
        assertTrue(AppHost.screenText(intro).contains(intro.getString(R.string.alert_lifestyle_user)));
        // Declining keeps the step open and hands nothing back. Pressing Next again asks again,
        // and accepting then closes the step.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(intro.isFinishing());
        assertNull(BaseActivity.tempUserBean);
        next(intro);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());
        assertEquals(1.4, BaseActivity.tempUserBean.getLifestyle(), 1e-9);
    }

    @Test
    public void aTargetWeightMustFitTheGoal() {
        // A 16-year-old of 70 kg who counts in pounds and wants to gain 1 lb a week.
        UserBean teen = profile();
        // Born 16 years ago, so the goal step treats the user as under 18 and labels maintenance
        // "Typical Growth".
        teen.setBod(yearsAgo(16, 0).getTimeInMillis());
        teen.setWeightInKg(false);
        teen.setWeightChangeGoal(1.0);
        teen.setWeightChangeType(0);
        Activity intro = edit(9, teen);
        assertEquals("Typical Growth", ((RadioButton) IntroFlowTest.view(intro, R.id.rbMaintenance)).getText().toString());
        EditText target = (EditText) IntroFlowTest.view(intro, R.id.etWeight);
        // 150 lbs is 68.04 kg: no gain.
        target.setText("150");
        // The Done action on the keyboard runs the target check.
        target.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppHost.screenText(intro).contains(intro.getString(R.string.alert_enter_weight_greaterthan_current)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", target.getText().toString());

        // With loss chosen, 160 lb lies above the current 70 kg and is refused, while 150 lb
        // passes with no dialog.
        IntroFlowTest.view(intro, R.id.rbLoss).performClick();
        target.setText("160");
        target.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppHost.screenText(intro).contains(intro.getString(R.string.alert_enter_weight_lessthan_current)));
        press(DialogInterface.BUTTON_POSITIVE);
        target.setText("150");
        target.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(dialog());
        next(intro);
        // Type 1 is loss. The target stays in the pounds typed, and the weekly goal keeps its 1.0.
        assertEquals(1, BaseActivity.tempUserBean.getWeightChangeType());
        assertEquals(150.0, BaseActivity.tempUserBean.getTargetWeight(), 1e-9);
        assertEquals(1.0, BaseActivity.tempUserBean.getWeightChangeGoal(), 1e-9);
    }

    @Test
    public void aTargetOfOnlyADotCountsAsNoTarget() throws Exception {
        Activity intro = edit(9, profile());
        IntroFlowTest.view(intro, R.id.rbLoss).performClick();
        EditText target = (EditText) IntroFlowTest.view(intro, R.id.etWeight);
        // A lone dot can't be read as a number.
        target.setText(".");
        host.run(100);
        // The pause timer fires on its own thread after 1 s and hands the projected date to the
        // main thread.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // Waits at most 100 × 100 ms for the timer to post its task to the main looper.
            Thread.sleep(100);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // Runs the posted task before checking the Done action.
        host.run(100);
        target.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(dialog());
        next(intro);
        assertEquals(1, BaseActivity.tempUserBean.getWeightChangeType());
        // The dot is saved as a target of 0.
        assertEquals(0.0, BaseActivity.tempUserBean.getTargetWeight(), 1e-9);
    }
}
