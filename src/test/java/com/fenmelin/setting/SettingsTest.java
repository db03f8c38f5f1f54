/*
 * Exercises the settings menu and the screens behind it, starting each test from a dashboard
 * signed in as the first of two saved users. Screens are reached by tapping the first view whose
 * text matches a label, or by clicking a submenu row. Each step runs the host, so the screen then
 * on top can be returned and checked. Results are read from screen text, from the test database
 * through AppFixture, from the application's started activities and from shared preferences. The
 * second user has a different weight, so logging out and back in shows whose data is loaded.
 */
package com.fenmelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.BuildConfig;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.carbohydrates.CarbohydratesActivity;
import com.fenmelin.component.CalendarDayDecoratorActivity;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.diaryDetail.DiaryDetailActivity;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.login.LoginActivity;
import com.fenmelin.profile.ProfileActivity;
import com.fenmelin.progress.ProgressActivity;
import com.fenmelin.reminder.ReminderListActivity;
import com.fenmelin.setting.Resources.ResourcesActivity;
import com.fenmelin.setting.appinfo.AppInfoActivity;
import com.fenmelin.setting.changepwd.ChangePwdActivity;
import com.fenmelin.setting.contactus.ContactUsActivity;
import com.fenmelin.setting.nutritionNeed.NutritionNeedsActivity;
import com.fenmelin.setting.submenu.SubMenuActivity;
import com.fenmelin.training.TrainingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The menu of a signed-in user's screens, its submenus and screens, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final AppHost host = new AppHost();
    private String uid;
    /**
     * Key of the second saved user, whose weight differs so that its dashboard figures differ.
     */
    private String other;
    /**
     * Screen left on top after sign-in; openMenu starts from it.
     */
    private DashboardActivity dashboard;

    @Before
    public void setUp() {
        AppFixture.reset();
        uid = AppFixture.savedUser(AppFixture.EMAIL, AppFixture.PASSWORD);
        other = AppFixture.savedUser("bo.swimmer@example.com", "secret34");
        // Written before sign-in, so the second user's dashboard starts from 95.0.
        AppFixture.database().child("users").child(other).child("weight").setValue(95.0);
        dashboard = (DashboardActivity) AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
    }

    @Test
    public void menuEntriesOpenTheirScreensAndBackClosesIt() {
        // The same menu stays under each screen tapped from it, so it can be tapped again until
        // Diary finishes it.
        Activity menu = openMenu(dashboard);
        assertEquals(ProfileActivity.class, tap(menu, "Profile").getClass());
        // Settings and Resources open submenus, recognised by the upper-case title at the start of
        // the screen text.
        assertTrue(AppHost.screenText(tap(menu, "Settings")).startsWith("SETTINGS"));
        assertTrue(AppHost.screenText(tap(menu, "Resources")).startsWith("RESOURCES"));
        Activity faq = tap(menu, "FAQ");
        assertEquals(ResourcesActivity.class, faq.getClass());
        assertEquals("FAQ", ((TextView) faq.findViewById(R.id.tvTitle)).getText().toString());
        // The FAQ is closed so the check below can see whether a new ResourcesActivity comes up.
        faq.finish();
        host.run(300);
        // A later change under resources does not open the FAQ again.
        AppFixture.database().child("resources/terms/order").setValue("3");
        // A write under resources after the FAQ is closed must not bring a ResourcesActivity back
        // on top.
        assertFalse(host.run(300) instanceof ResourcesActivity);
        assertEquals(ProgressActivity.class, tap(menu, "Progress").getClass());
        assertEquals(ContactUsActivity.class, tap(menu, "Contact us").getClass());
        assertEquals(AppInfoActivity.class, tap(menu, "App info").getClass());
        // The date in the menu's bar opens the calendar of completed days.
        menu.findViewById(R.id.tvDate).performClick();
        assertEquals(CalendarDayDecoratorActivity.class, host.run(300).getClass());
        assertEquals(DiaryDetailActivity.class, tap(menu, "Diary").getClass());
        // Diary is the entry that finishes the menu behind it.
        assertTrue(menu.isFinishing());
        // The finished menu cannot be used again, so Reminders is reached through a fresh menu.
        assertEquals(ReminderListActivity.class, tap(openMenu(dashboard), "Reminders").getClass());
        menu = openMenu(dashboard);
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void nutritionNeedsChoiceIsSavedAndUsedByTheDashboardAndFoodScreens() {
        Activity subMenu = tap(openMenu(dashboard), "Settings");
        // In the Settings submenu, row 0 opens the password change and row 1 the nutrition needs
        // choice.
        assertEquals(ChangePwdActivity.class, pick(subMenu, 0).getClass());
        Activity needs = pick(subMenu, 1);
        needs.findViewById(R.id.rbAverage).performClick();
        tap(needs, "Save");
        // Saving average needs asks for confirmation, accepted here.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        // false in nutritionneedisdaily stands for average needs.
        assertEquals(false, AppFixture.read("users/" + uid + "/nutritionneedisdaily").getValue());
        assertTrue(needs.isFinishing());

        dashboard.onBtnClickCarbohydrates(null);
        Activity carbs = host.run(500);
        // The day the carbohydrates screen uses, taken from BaseActivity's shared calendar and
        // written as yyyyMMdd for the average formula.
        String date = DateFormatConversion.TimestampToDateStrConversion(BaseActivity.calendar.getTimeInMillis(), "yyyyMMdd");
        // With average needs, the screen shows the formula's grams rounded to a whole number.
        long averageGrams = Math.round(AverageCalculationUtil.gramsOfCarbohydrate(date, BaseActivity.userBean));
        assertEquals(CarbohydratesActivity.class, carbs.getClass());
        assertTrue(AppHost.screenText(carbs).contains(averageGrams + " GRAMS"));

        // With average needs the training button asks to change them, and Settings opens the choice.
        dashboard.onBtnClickTraining(null);
        // Training is refused while needs are average, and an alert offers to change them.
        assertTrue(AppHost.screenText(dashboard).contains(dashboard.getString(R.string.alert_select_avrage_nutrition)));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        needs = host.run(300);
        assertEquals(NutritionNeedsActivity.class, needs.getClass());
        needs.findViewById(R.id.rbDaily).performClick();
        // Unlike average, daily needs are stored without a confirmation step.
        tap(needs, "Save");
        assertEquals(true, AppFixture.read("users/" + uid + "/nutritionneedisdaily").getValue());
        dashboard.onBtnClickTraining(null);
        assertEquals(TrainingActivity.class, host.run(300).getClass());
    }

    @Test
    public void resourcesSubmenuListsTheSeedResourcesAndOpensOne() {
        Activity subMenu = tap(openMenu(dashboard), "Resources");
        ListView list = subMenu.findViewById(R.id.lvMenu);
        // Exactly the two resources of the fixture's seed, in seed order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("FAQ", list.getAdapter().getItem(0));
        assertEquals("Terms", list.getAdapter().getItem(1));
        Activity terms = pick(subMenu, 1);
        // The stored content is HTML and the screen shows its rendered text, so the expected value
        // is passed through Html.fromHtml first.
        String content = (String) AppFixture.read("resources/terms/content").getValue();
        assertEquals("Terms", ((TextView) terms.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Html.fromHtml(content).toString(), ((TextView) terms.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void appInfoAndContactUsShowTheirContent() {
        Activity menu = openMenu(dashboard);
        String appName = menu.getString(R.string.app_name);
        // App info opens with its title, the app name, and the version name and code from the
        // build.
        assertTrue(AppHost.screenText(tap(menu, "App info")).startsWith("APP INFO\n" + appName
                + "\nVersion " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")\n"));

        Activity contact = tap(menu, "Contact us");
        // Send with an empty description shows the prompt dialog and starts nothing.
        tap(contact, "Send");
        assertTrue(AppHost.screenText(contact).contains("[dialog]\n" + menu.getString(R.string.str_please_enter_value)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ((EditText) contact.findViewById(R.id.etDesc)).setText("Hello");
        // click, not tap: the host is not run, and the mail intent is read from the application's
        // started activities.
        click(contact, "Send");
        // getNextStartedActivity takes the intent off the queue, unlike the peek above.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A mailto link to the contact address, with the app name as subject and the typed text as
        // body.
        assertEquals(Uri.parse("mailto:" + menu.getString(R.string.contact_email)), mail.getData());
        assertEquals(appName, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reviewUsEarnsAchievement41ThenOpensTheStorePage() {
        Activity menu = openMenu(dashboard);
        // The rating entry first asks for a rating with an alert.
        tap(menu, "Review us");
        assertTrue(AppHost.screenText(menu).contains(menu.getString(R.string.alert_rating_us)));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the achievement write and its dialog complete before they are checked.
        AppFixture.idle();
        assertEquals(true, AppFixture.read("users/" + uid + "/achievements/achieved/position41").getValue());
        String title = FuelogicsApplication.getInstance().getAchievementResources().get("position41").getTitle();
        assertTrue(AppHost.screenText(menu).contains("[dialog]\n" + title));
        // The store is not opened while the achievement dialog is up; Got it opens it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Dialog achievement = ShadowDialog.getLatestDialog();
        achievement.findViewById(R.id.btnGotIt).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store details page for the app's own package.
        assertEquals("http://play.google.com/store/apps/details?id=" + menu.getPackageName(), store.getDataString());

        // Once 41 is earned, a second review opens the store page without the achievement.
        click(menu, "Review us");
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        // The rating alert just accepted is still the latest dialog and is no longer showing, so
        // no achievement dialog followed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The same store page opens straight away.
        assertEquals(store.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void logOutClearsTheStateAndTheNextSignInLoadsThatUsersData() {
        // Taken before logging out, to compare later with the second user's figure.
        String ownCalories = text(dashboard, R.id.tvCalories);
        SharedPreferences prefs = dashboard.getSharedPreferences("fuelogics", Context.MODE_PRIVATE);
        // The preference file holds username_temp while a user is signed in.
        assertTrue(prefs.contains("username_temp"));

        Activity menu = openMenu(dashboard);
        tap(menu, "Log out");
        // Declining the log-out alert leaves the menu open.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(100);
        assertFalse(menu.isFinishing());
        tap(menu, "Log out");
        assertTrue(AppHost.screenText(menu).contains(menu.getString(R.string.alert_logout)));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = host.run(500);
        assertEquals(LoginActivity.class, login.getClass());
        // Log out destroys both the dashboard and the menu, not only finishes them.
        assertTrue(dashboard.isDestroyed() && menu.isDestroyed());
        assertFalse(prefs.contains("username_temp"));
        // BaseActivity's static user state is cleared, so nothing of the first user carries into
        // the next sign-in.
        assertNull(BaseActivity.userBean);
        assertNull(BaseActivity.userDataSnapShot);

        Activity next = AppFixture.signIn(host, login, "bo.swimmer@example.com", "secret34");
        assertEquals(other, BaseActivity.userBean.getUserKey());
        // A different weight gives different calories, so the dashboard shows the second user's
        // data.
        assertNotEquals(ownCalories, text(next, R.id.tvCalories));
        // That user's weight changes while signed in (from another device, say): the dashboard follows.
        AppFixture.database().child("users").child(other).child("weight").setValue(75.0);
        // Once the weight becomes 75.0, the calories equal the first user's figure, so the
        // dashboard recomputed from the live record.
        host.run(300);
        assertEquals(ownCalories, text(next, R.id.tvCalories));
        // The signed-out user's record changes: none of it reaches the signed-in user's screens.
        AppFixture.database().child("users").child(uid).child("weight").setValue(60.0);
        host.run(300);
        // A write to the signed-out user's record does not swap the loaded snapshot back to that
        // user.
        assertEquals(other, BaseActivity.userDataSnapShot.getKey());
        assertEquals(ownCalories, text(next, R.id.tvCalories));
    }

    /** Opens the menu from a screen's menu button; Android names that screen as the task's top. */
    private Activity openMenu(Activity screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        // setTasks replaces the whole task list with this single task on each call.
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ((BaseActivity) screen).onBtnClickMenu(null);
        return host.run(300);
    }

    /** Clicks the view of the activity that shows the text and returns the screen on top after. */
    private Activity tap(Activity activity, String label) {
        click(activity, label);
        return host.run(300);
    }

    private static void click(Activity activity, String label) {
        // The label must be shown on the activity's window; otherwise find returns null and the
        // click fails.
        find(activity.getWindow().getDecorView(), label).performClick();
    }

    private static View find(View view, String label) {
        // Depth-first, in child order: the first TextView, buttons included, whose whole text
        // equals the label, case and all.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view in this branch carries the label.
        return null;
    }

    private Activity pick(Activity subMenu, int position) {
        ((ListView) subMenu.findViewById(R.id.lvMenu)).performItemClick(null, position, position);
        // The row is clicked with a null view and the position as its id; the screen on top after
        // the run is returned.
        return host.run(300);
    }

    private static AlertDialog latestAlert() {
        // The latest dialog must be an androidx AlertDialog or the cast fails.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
