/*
 * Acts as the shared base for the app's screens. It opens the Firebase database and keeps one
 * process-wide value listener on the signed-in user's record. Each time that listener fires, the
 * record is copied into the static userBean for the day held in the static calendar. Because every
 * subclass shares these static fields, the first screen created with a non-null userBean starts
 * the listener, and every later screen reads the same snapshot. On each resume a screen writes a
 * fuel percentage, computed from the day's calorie need and tracked calories, back to the user's
 * record on a background thread. The other members are helpers that screens call directly:
 * preferences in one file, encrypted credentials, alarms, rounding, animated navigation, alert and
 * tutorial dialogs, and a subscription check that mirrors the newest purchase into preferences and
 * asks the user to subscribe when none is active.
 */
package com.fenmelin.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.marcok.stepprogressbar.StepProgressBar;
import com.fenmelin.R;
import com.fenmelin.achievement.AchievementActivity;
import com.fenmelin.api.ApiList;
import com.fenmelin.api.DataObserver;
import com.fenmelin.api.RestClient;
import com.fenmelin.bean.InAppModel;
import com.fenmelin.bean.MacronutrientsBean;
import com.fenmelin.bean.OriginalHeightBean;
import com.fenmelin.bean.OriginalWeightBean;
import com.fenmelin.bean.SportsBean;
import com.fenmelin.bean.TrainingBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.completeday.CompleteDayActivity;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.component.OnPopupGotItListener;
import com.fenmelin.dashboard.DashboardActivity;
import com.fenmelin.feedme.FeedMeActivity;
import com.fenmelin.forgotpwd.ForgotPwdActivity;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.intro.IntroActivity;
import com.fenmelin.login.FingerprintActivity;
import com.fenmelin.login.LoginActivity;
import com.fenmelin.quickAdd.QuickAddActivity;
import com.fenmelin.setting.MainSettingActivity;
import com.fenmelin.setting.changepwd.ChangePwdActivity;
import com.fenmelin.signup.SignUpActivity;
import com.fenmelin.signup.termsconditions.TermsAndConditions;
import com.fenmelin.splash.SplashActivity;
import com.fenmelin.subscription.MySubscriptionActivity;
import com.fenmelin.subscription.SubscriptionDialogView;
import com.fenmelin.utils.AdpInAppViewpager;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.ImageLoader;
import com.fenmelin.utils.TextViewHelveticaLight;
import com.fenmelin.utils.TutHelper;
import com.fenmelin.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields are shared by every screen in the process. Instance fields such as the executor
 * and the listener list belong to one screen and end with it, so per-screen work must not be
 * stored in the static fields.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The root reference of the database. It is created lazily by onCreate or
     * checkSubscribedOrNot, whichever runs first, and then reused by every screen.
     */
    public static DatabaseReference mDatabase;
    /**
     * The signed-in user's profile as it applies to the selected day. It is filled from
     * userDataSnapShot by the two fill methods. While it is null, the user listener is not started
     * and most helpers here return early.
     */
    public static UserBean userBean;
    /**
     * The selected day, shared by all screens. The user listener compares it with the current time
     * to decide whether userBean comes from the live profile or from that day's history entry.
     */
    public static Calendar calendar;
    /**
     * The latest snapshot of users/<userKey>, replaced on every listener callback. The fill
     * methods, the fuel percentage update and the terms-and-conditions helpers all read it, and
     * the last two also write through its references.
     */
    public static DataSnapshot userDataSnapShot;
    public static ArrayList<SportsBean> sportsList;
    /**
     * Together with fuelPeriodDate, this gates showPopUp. The popup needs this flag to be true and
     * fuelPeriodDate to be null, and dismissing the popup clears both.
     */
    public static boolean fuelIsQualify;
    public static UserBean tempUserBean;
    /**
     * Starts as an empty string, so showPopUp stays silent until other code sets this field to
     * null.
     */
    public static String fuelPeriodDate = "";
    public static int fuelAdjusmentValue;
    public static DataSnapshot fuelDataSnapShot;
    /**
     * True while the process-wide user listener is registered. onCreate sets it when it adds the
     * listener and clearUserPref clears it when it removes it, so at most one such listener exists
     * at a time.
     */
    private static boolean flag = false;
    /**
     * This reference and the listener below are kept so that clearUserPref can detach exactly the
     * listener that onCreate registered.
     */
    private static DatabaseReference userRef;
    private static ValueEventListener userListener;
    /**
     * One loading dialog shared by all screens. showSpinner dismisses any dialog that is already
     * showing before it creates a new one, so two spinners never stack.
     */
    protected static Dialog loadDialog;
    /**
     * A single thread per screen, so the fuel percentage updates from repeated resumes run one at
     * a time and in order, off the main thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Each reference is paired with the listener registered on it, so that onDestroy can remove
     * every listener the screen added.
     */
    private final List<Pair<DatabaseReference, ValueEventListener>> screenListeners = new ArrayList<>();

    /**
     * Adds a persistent listener that this screen holds until it is destroyed.
     */
    protected void listenUntilDestroyed(DatabaseReference ref, ValueEventListener listener) {
        // addValueEventListener returns the listener it was given, so the pair holds exactly the
        // object that has to be passed to removeEventListener later.
        screenListeners.add(new Pair<>(ref, ref.addValueEventListener(listener)));
    }

    @Override
    protected void onDestroy() {
        // Only listeners added through listenUntilDestroyed are removed here. The process-wide
        // user listener and the subscription listener are not in this list and keep running after
        // the screen is gone.
        for (Pair<DatabaseReference, ValueEventListener> screenListener : screenListeners) {
            screenListener.first.removeEventListener(screenListener.second);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDatabase == null) {
            mDatabase = FirebaseDatabase.getInstance().getReference();
        }

        // keepSynced on the root asks the client to keep the whole tree cached and current
        // locally, so reads also work from the local cache. It is repeated on every create.
        mDatabase.keepSynced(true);

        // These screens come before or around sign-in and subscription, so they skip the
        // subscription check, which would otherwise show the purchase dialog over them.
        if (this instanceof SplashActivity || this instanceof LoginActivity
                || this instanceof FingerprintActivity
                || this instanceof ChangePwdActivity
                || this instanceof ForgotPwdActivity ||
                this instanceof IntroActivity
                || this instanceof TermsAndConditions || this instanceof MySubscriptionActivity ||
                this instanceof SignUpActivity) {
            Debug.trace("ClassName : ", "" + getClass());
        } else {
            // The check only runs when the purchase helper exists and its billing service is
            // already connected. Otherwise this create checks nothing, and a later screen that
            // finds the service connected runs the check.
            if (FuelogicsApplication.getInstance().purchaseHelper != null) {
                if (FuelogicsApplication.getInstance().purchaseHelper.ismIsServiceConnected()) {
                    checkSubscribedOrNot();
                }
            }
        }

        // Created only once, so a screen opening later keeps whatever day earlier screens selected
        // instead of resetting it to now.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // userBean must already be set when a screen's onCreate runs. The first screen that meets
        // these conditions registers the single listener on the user's record, and later screens
        // skip it because flag is true.
        if (mDatabase != null && userBean != null && !flag) {
            flag = true;
            userRef = mDatabase.child("users").child(userBean.getUserKey());
            userListener = userRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Debug.trace("FuelAdjonDataChange", "Added new date entry");
                    // The snapshot is stored before the broadcasts go out, so receivers that read
                    // userDataSnapShot see the new data.
                    userDataSnapShot = dataSnapshot;
                    // The same "dateChange" action with userdata=true is sent both as a global
                    // broadcast and through LocalBroadcastManager, so receivers registered either
                    // way are notified.
                    sendBroadcast(new Intent("dateChange").putExtra("userdata", true));
                    LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(new Intent("dateChange").putExtra("userdata", true));
                    try {
                        // The difference is counted in days between the selected day and now. A
                        // difference of 0 means the selected day is today, so the live top-level
                        // profile fields are copied. Any other difference loads the profile saved
                        // in that day's history. Any exception, such as a missing field or a parse
                        // error, is printed and leaves userBean partly updated.
                        if (DateFormatConversion.getDateDifferenceInX(new Date(calendar.getTimeInMillis()), new Date(), DateFormatConversion.RemainingType.DAYS) == 0) {
                            filledLatestDataIntoUserbean();
                        } else {
                            if (DateFormatConversion.getDateDifferenceInX(new Date(calendar.getTimeInMillis()), new Date(), DateFormatConversion.RemainingType.DAYS) != 0) {
                                filledPreviousDataIntoUserbean();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Errors and cancellations on the user listener are ignored, so userDataSnapShot
                // keeps its last value.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to any screen recomputes the percentage and writes it
        // again.
        updateFuelPercentageToDb();
    }

    private void updateFuelPercentageToDb() {
        // Execute the background task
        executor.execute(() -> {
            // The task does nothing until the user, the snapshot and the selected day all exist,
            // for example before the first listener callback.
            if (userBean == null || userDataSnapShot == null || calendar == null)
                return;
            // The key has eight digits in year, month, day order and names the selected day's
            // entry under history. The same format is used by the fill methods.
            String today_date = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
            double neededCalorie = 0;
            double trackedCalorie = 0;
            // With daily needs the day's own need is used. Otherwise AverageCalculationUtil
            // supplies an averaged need from the profile, while tracked calories are still taken
            // for the selected day.
            if (userBean.isNutritionneedisdaily()) {
                neededCalorie = DailyCalculationUtil.calorieNeeds(today_date, userBean);
                trackedCalorie = DailyCalculationUtil.trackedDailyCalories(today_date);
            } else {
                neededCalorie = AverageCalculationUtil.calorieNeeds(userBean);
                trackedCalorie = AverageCalculationUtil.trackedDailyCalories(today_date);
            }
            // The result is tracked calories as a percentage of the need. For example, 1500
            // tracked against 2000 needed gives 75.0, and 1234 against 2000 gives 61.7. The stored
            // value is rounded to two decimals.
            double fuelpercentage = (trackedCalorie * 100) / neededCalorie;
            String timeZone = DateFormatConversion.getDeviceTImeZoneInGMT();
            Debug.trace("DeviceTimeZone", timeZone);
            Debug.trace("FuelPercetange", String.valueOf(fuelpercentage));
            // The write goes to users/<key>/fuelPercentage through the snapshot's reference.
            // Because that path is under the user listener, the listener fires again and the
            // snapshot and userBean are refreshed.
            userDataSnapShot.child("fuelPercentage").getRef().setValue(round(fuelpercentage, 2));
            userDataSnapShot.child("timeZone").getRef().setValue(timeZone);
        });
    }

    /**
     * Loads the profile saved for the selected day from history/<date>/completeday/userdata. The
     * copy only happens when that node has a completeday child; otherwise userBean is left
     * unchanged. The calendar must be non-null.
     */
    protected void filledPreviousDataIntoUserbean() {
        if (userBean == null) {
            return;
        }
        Debug.trace("cal", "filledPreviousDataIntoUserbean cal::" + calendar.getTime());
        String date_key = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        if (userDataSnapShot.child("history").child(date_key).hasChild("completeday")) {
            DataSnapshot snapshotDay = userDataSnapShot
                    .child("history").child(date_key).child("completeday")
                    .child("userdata");
            // Each value is read as a string and parsed. If a child is missing, getValue() returns
            // null and toString throws, which stops the copy partway; the listener's catch then
            // absorbs the exception.
            userBean.setBod(Long.parseLong(snapshotDay.child("birthday").getValue().toString()));
            userBean.setGender(Integer.parseInt(snapshotDay.child("gender").getValue().toString()));
            userBean.setWeight(Double.parseDouble(snapshotDay.child("weight").getValue().toString()));
            userBean.setHeight(Double.parseDouble(snapshotDay.child("height").getValue().toString()));
            userBean.setBodyFat(Double.parseDouble(snapshotDay.child("body_fat").getValue().toString()));
            userBean.setBodyFatType(Integer.parseInt(snapshotDay.child("body_fat_type").getValue().toString()));
            userBean.setSports(snapshotDay.child("sports").getValue().toString());
            userBean.setInjuryType(Integer.parseInt(snapshotDay.child("injury_type").getValue().toString()));
            userBean.setInjuryVal(Double.parseDouble(snapshotDay.child("injury_val").getValue().toString()));
            userBean.setHasCrutches(Integer.parseInt(snapshotDay.child("crutches").getValue().toString()));
            userBean.setTraining(Double.parseDouble(snapshotDay.child("training").getValue().toString()));
            userBean.setLifestyle(Double.parseDouble(snapshotDay.child("lifestyle").getValue().toString()));
            userBean.setWeightInKg(Boolean.parseBoolean(snapshotDay.child("weight_in_kg").getValue().toString()));
            userBean.setHeightInInch(Boolean.parseBoolean(snapshotDay.child("height_in_inch").getValue().toString()));
            userBean.setWeightChangeType(Integer.parseInt(snapshotDay.child("weight_change_type").getValue().toString()));
            userBean.setWeightChangeGoal(Double.parseDouble(snapshotDay.child("weight_change_goal").getValue().toString()));
            // targeted_weight is optional and defaults to 0. A missing nutritionneedisdaily flag
            // on the next line is treated as true, so daily needs are the default.
            userBean.setTargetWeight((snapshotDay.hasChild("targeted_weight")) ? Double.parseDouble(snapshotDay.child("targeted_weight").getValue().toString()) : 0);
            userBean.setNutritionneedisdaily(!snapshotDay.hasChild("nutritionneedisdaily") || Boolean.parseBoolean(snapshotDay.child("nutritionneedisdaily").getValue().toString()));
            // A saved proteingkg above 0 is kept, and any other saved value becomes 0.0. When
            // userdata has no proteingkg, the earlier protein value stays. When the day is missing
            // from history, the value is reset to 0.0.
            if (userDataSnapShot.hasChild("history") && userDataSnapShot.child("history").hasChild(date_key)) {
                if (userDataSnapShot.child("history").child(date_key).child("completeday")
                        .child("userdata").hasChild("proteingkg")) {
                    double proteinvalue = Double.parseDouble(userDataSnapShot.child("history").child(date_key).child("completeday")
                            .child("userdata").child("proteingkg").getValue().toString());
                    if (proteinvalue > 0) {
                        userBean.setProteingkg(proteinvalue);
                    } else {
                        userBean.setProteingkg(0.0);
                    }
                }
            } else {
                userBean.setProteingkg(0.0);
            }
            // When the day has no original height or weight node, an empty bean is used so that
            // the display helpers receive a non-null value.
            OriginalHeightBean originalHeightBean = new OriginalHeightBean();
            originalHeightBean = snapshotDay.hasChild("originalheight") ? snapshotDay.child("originalheight").getValue(OriginalHeightBean.class) : originalHeightBean;
            userBean.setOriginalHeightBean(originalHeightBean);

            OriginalWeightBean originalWeightBean = new OriginalWeightBean();
            originalWeightBean = snapshotDay.hasChild("originalweight") ? snapshotDay.child("originalweight").getValue(OriginalWeightBean.class) : originalWeightBean;
            userBean.setOriginalWeightBean(originalWeightBean);

            ArrayList<TrainingBean> trainingBeanArrayList = new ArrayList<TrainingBean>();
            TrainingBean beanTraining;
            if (userDataSnapShot.hasChild("history") && userDataSnapShot.child("history").hasChildren()) {

                // The loop walks every history entry and acts only on the one whose key equals the
                // selected day, so the cost grows with the number of days stored.
                for (DataSnapshot keyNode : userDataSnapShot.child("history").getChildren()) {
                    if (keyNode.getKey().equals(date_key)) {
                        if (keyNode.hasChild("trainingexercise") && keyNode.child("trainingexercise").hasChildren()) {
                            for (DataSnapshot keyNode1 : keyNode.child("trainingexercise").getChildren()) {
                                beanTraining = new TrainingBean();
                                beanTraining.setKey(keyNode1.getKey());
                                beanTraining.setDateKey(date_key);
                                // The child names are read exactly as they are stored, including
                                // "exerxisetime". Every child is required, and a missing one
                                // throws from toString.
                                beanTraining.setTotalExTime(Integer.parseInt(keyNode1.child("exerxisetime").getValue().toString()));
                                beanTraining.setSmileyRate(Integer.parseInt(keyNode1.child("howdidyoufeel").getValue().toString()));
                                beanTraining.setIntensity(Integer.parseInt(keyNode1.child("intensity").getValue().toString()));
                                beanTraining.setTimestamp(Long.parseLong(keyNode1.child("currenttime").getValue().toString()));
                                beanTraining.setLifestyle(Double.parseDouble(keyNode1.child("lifestyle").getValue().toString()));
                                beanTraining.setTraining(Double.parseDouble(keyNode1.child("training").getValue().toString()));
                                trainingBeanArrayList.add(beanTraining);
                            }
                        }
                        // Only the nested completeday/completeday value sets the flag. A null
                        // value or a parse failure gives false. If the day has no completeday node
                        // at all, the flag keeps its previous value.
                        try {
                            if (keyNode.hasChild("completeday") && keyNode.child("completeday").hasChildren()) {
                                if (keyNode.child("completeday").child("completeday").getValue() != null) {
                                    userBean.setDayCompleted(Boolean.parseBoolean(keyNode.child("completeday").child("completeday").getValue().toString()));
                                } else {
                                    userBean.setDayCompleted(false);
                                }
                            }
                        } catch (Exception ignored) {
                            userBean.setDayCompleted(false);
                        }
                        // The training list is only replaced when the selected day exists in the history
                        userBean.setTrainingBeanArrayList(new ArrayList<TrainingBean>());
                        userBean.setTrainingBeanArrayList(trainingBeanArrayList);
                    }

                }
            }
        }
    }

    /**
     * Copies the live top-level fields of users/<key> into userBean. The listener uses it when the
     * selected day is today. Required fields throw if missing, while targeted_weight, proteingkg,
     * carbsgkg and weightChangeGoalUpdated default to 0.
     */
    protected void filledLatestDataIntoUserbean() {
        Debug.trace("cal", "filledLatestDataIntoUserbean cal::" + calendar.getTime());
        if (userBean == null) {
            return;
        }
        // The user key is taken from the snapshot's own key, which is the userKey that onCreate
        // used to build the reference.
        userBean.setUserKey(userDataSnapShot.getKey());
        userBean.setFname(userDataSnapShot.child("fname").getValue().toString());
        userBean.setLname(userDataSnapShot.child("lname").getValue().toString());
        // Email, password and the save-password flag are not read from the snapshot; they keep
        // whatever userBean already held from sign-in.
        userBean.setEmail(userBean.getEmail());
        userBean.setPwd(userBean.getPwd());
        userBean.setIsSavePwd(userBean.getIsSavePwd());
        userBean.setProfileImg(userDataSnapShot.child("profile").getValue().toString());
        userBean.setBod(Long.parseLong(userDataSnapShot.child("birthday").getValue().toString()));
        userBean.setGender(Integer.parseInt(userDataSnapShot.child("gender").getValue().toString()));
        userBean.setWeight(Double.parseDouble(userDataSnapShot.child("weight").getValue().toString()));
        userBean.setHeight(Double.parseDouble(userDataSnapShot.child("height").getValue().toString()));
        userBean.setBodyFat(Double.parseDouble(userDataSnapShot.child("body_fat").getValue().toString()));
        userBean.setBodyFatType(Integer.parseInt(userDataSnapShot.child("body_fat_type").getValue().toString()));
        userBean.setSports(userDataSnapShot.child("sports").getValue().toString());
        userBean.setInjuryType(Integer.parseInt(userDataSnapShot.child("injury_type").getValue().toString()));
        userBean.setInjuryVal(Double.parseDouble(userDataSnapShot.child("injury_val").getValue().toString()));
        userBean.setHasCrutches(Integer.parseInt(userDataSnapShot.child("crutches").getValue().toString()));
        userBean.setTraining(Double.parseDouble(userDataSnapShot.child("training").getValue().toString()));
        userBean.setLifestyle(Double.parseDouble(userDataSnapShot.child("lifestyle").getValue().toString()));
        userBean.setWeightInKg(Boolean.parseBoolean(userDataSnapShot.child("weight_in_kg").getValue().toString()));
        userBean.setHeightInInch(Boolean.parseBoolean(userDataSnapShot.child("height_in_inch").getValue().toString()));
        userBean.setWeightChangeType(Integer.parseInt(userDataSnapShot.child("weight_change_type").getValue().toString()));
        userBean.setWeightChangeGoal(Double.parseDouble(userDataSnapShot.child("weight_change_goal").getValue().toString()));
        userBean.setTargetWeight((userDataSnapShot.hasChild("targeted_weight")) ? Double.parseDouble(userDataSnapShot.child("targeted_weight").getValue().toString()) : 0);
        userBean.setProteingkg((userDataSnapShot.hasChild("proteingkg")) ? Double.parseDouble(userDataSnapShot.child("proteingkg").getValue().toString()) : 0);
        userBean.setCarbsgkg((userDataSnapShot.hasChild("carbsgkg")) ? Double.parseDouble(userDataSnapShot.child("carbsgkg").getValue().toString()) : 0);
        // A missing nutritionneedisdaily counts as true, the same default that
        // filledPreviousDataIntoUserbean uses.
        userBean.setNutritionneedisdaily(!userDataSnapShot.hasChild("nutritionneedisdaily") || Boolean.parseBoolean(userDataSnapShot.child("nutritionneedisdaily").getValue().toString()));
        userBean.setWeightChangeGoalUpdated((userDataSnapShot.hasChild("weightChangeGoalUpdated")) ? Long.parseLong(userDataSnapShot.child("weightChangeGoalUpdated").getValue().toString()) : 0);

        OriginalHeightBean originalHeightBean = new OriginalHeightBean();
        originalHeightBean = userDataSnapShot.hasChild("originalheight") ? userDataSnapShot.child("originalheight").getValue(OriginalHeightBean.class) : originalHeightBean;
        userBean.setOriginalHeightBean(originalHeightBean);

        OriginalWeightBean originalWeightBean = new OriginalWeightBean();
        originalWeightBean = userDataSnapShot.hasChild("originalweight") ? userDataSnapShot.child("originalweight").getValue(OriginalWeightBean.class) : originalWeightBean;
        userBean.setOriginalWeightBean(originalWeightBean);
        ArrayList<TrainingBean> trainingBeanArrayList = new ArrayList<TrainingBean>();
        TrainingBean beanTraining;
        if (userDataSnapShot.hasChild("history") && userDataSnapShot.child("history").hasChildren()) {
            // Today's key comes from a fresh Calendar rather than the shared one. This method only
            // runs when the shared calendar is on today, so the two keys name the same day.
            String date_key = DateFormatConversion.TimestampToDateStrConversion(Calendar.getInstance().getTimeInMillis(), "yyyyMMdd").toUpperCase();
            for (DataSnapshot keyNode : userDataSnapShot.child("history").getChildren()) {

                // Training entries and the completed flag are taken only from today's history
                // entry. If today has no entry, the earlier list and flag stay on userBean.
                if (keyNode.getKey().equals(date_key)) {
                    if (keyNode.hasChild("trainingexercise") && keyNode.child("trainingexercise").hasChildren()) {
                        for (DataSnapshot keyNode1 : keyNode.child("trainingexercise").getChildren()) {
                            beanTraining = new TrainingBean();
                            beanTraining.setKey(keyNode1.getKey());
                            beanTraining.setDateKey(date_key);
                            beanTraining.setTotalExTime(Integer.parseInt(keyNode1.child("exerxisetime").getValue().toString()));
                            beanTraining.setSmileyRate(Integer.parseInt(keyNode1.child("howdidyoufeel").getValue().toString()));
                            beanTraining.setIntensity(Integer.parseInt(keyNode1.child("intensity").getValue().toString()));
                            beanTraining.setTimestamp(Long.parseLong(keyNode1.child("currenttime").getValue().toString()));
                            beanTraining.setLifestyle(Double.parseDouble(keyNode1.child("lifestyle").getValue().toString()));
                            beanTraining.setTraining(Double.parseDouble(keyNode1.child("training").getValue().toString()));
                            trainingBeanArrayList.add(beanTraining);
                        }
                    }
                    try {
                        if (keyNode.hasChild("completeday") && keyNode.child("completeday").hasChildren()) {
                            if (keyNode.child("completeday").child("completeday").getValue() != null) {

                                userBean.setDayCompleted(Boolean.parseBoolean(keyNode.child("completeday").child("completeday").getValue().toString()));
                            } else {
                                userBean.setDayCompleted(false);
                            }
                        }
                    } catch (Exception ignored) {
                        userBean.setDayCompleted(false);
                    }
                    // The training list is only replaced when today exists in the history
                    userBean.setTrainingBeanArrayList(new ArrayList<TrainingBean>());
                    userBean.setTrainingBeanArrayList(trainingBeanArrayList);
                }
            }
        }
    }

    /**
     * Builds a new bean holding the current values of userBean, including fields the fill methods
     * never set, such as the fingerprint flag. It returns an empty bean, never null, when there is
     * no user. Lists and nested beans are passed over through their getters.
     */
    public UserBean fillTempUserData() {
        UserBean tempBean = new UserBean();
        if (userBean == null) {
            return tempBean;
        }
        tempBean.setUserKey(userBean.getUserKey());
        tempBean.setFname(userBean.getFname());
        tempBean.setLname(userBean.getLname());
        tempBean.setEmail(userBean.getEmail());
        tempBean.setPwd(userBean.getPwd());
        tempBean.setIsSavePwd(userBean.getIsSavePwd());
        tempBean.setIsEnableFingerPrint(userBean.getIsEnableFingerPrint());
        tempBean.setProfileImg(userBean.getProfileImg());
        tempBean.setBod(userBean.getBod());
        tempBean.setGender(userBean.getGender());
        tempBean.setWeight(userBean.getWeight());
        tempBean.setWeightInKg(userBean.isWeightInKg());
        tempBean.setHeight(userBean.getHeight());
        tempBean.setHeightInInch(userBean.isHeightInInch());
        tempBean.setBodyFat(userBean.getBodyFat());
        tempBean.setBodyFatType(userBean.getBodyFatType());
        tempBean.setSports(userBean.getSports());
        tempBean.setInjuryType(userBean.getInjuryType());
        tempBean.setInjuryVal(userBean.getInjuryVal());
        tempBean.setHasCrutches(userBean.getHasCrutches());
        tempBean.setTraining(userBean.getTraining());
        tempBean.setLifestyle(userBean.getLifestyle());
        tempBean.setWeightChangeType(userBean.getWeightChangeType());
        tempBean.setWeightChangeGoal(userBean.getWeightChangeGoal());
        tempBean.setTargetWeight(userBean.getTargetWeight());
        tempBean.setTrainingBeanArrayList(userBean.getTrainingBeanArrayList());
        tempBean.setOriginalHeightBean(userBean.getOriginalHeightBean());
        tempBean.setOriginalWeightBean(userBean.getOriginalWeightBean());
        tempBean.setNutritionneedisdaily(userBean.isNutritionneedisdaily());
        tempBean.setDayCompleted(userBean.isDayCompleted());
        tempBean.setProteingkg(userBean.getProteingkg());
        tempBean.setCarbsgkg(userBean.getCarbsgkg());
        tempBean.setWeightChangeGoalUpdated(userBean.getWeightChangeGoalUpdated());
        return tempBean;
    }

    /**
     * Schedules one RTC_WAKEUP alarm at the given calendar's time, with seconds and milliseconds
     * cleared. If that moment has already passed, the alarm moves one day later. For example,
     * 07:30:45 becomes 07:30:00, and if it is already 08:00 the alarm fires at 07:30 the next day.
     */
    public void setAlarmNone(Calendar calendar, PendingIntent pendingIntent) {
        Calendar custom_calendar = Calendar.getInstance();
        custom_calendar.setTimeInMillis(calendar.getTimeInMillis());
        custom_calendar.set(Calendar.SECOND, 0);
        custom_calendar.set(Calendar.MILLISECOND, 0);
        long time = custom_calendar.getTimeInMillis();
        time -= (time % DateUtils.MINUTE_IN_MILLIS);
        long startTime = time;
        // The comparison uses the wall clock at call time, so a time even a few milliseconds in
        // the past is moved a full day ahead.
        if (System.currentTimeMillis() > startTime) {
            startTime += AlarmManager.INTERVAL_DAY;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
    }

    /**
     * Sets a repeating wake-up alarm every 24 hours, starting at hourOfDay:minute today or
     * tomorrow. For example, 21:00 requested at 22:00 first fires tomorrow at 21:00. Each call
     * replaces any alarm that uses an equal PendingIntent.
     */
    public void setAlarmDaily(int hourOfDay, final int minute, PendingIntent pendingIntent) {
        Calendar custom_calendar = Calendar.getInstance();
        custom_calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        custom_calendar.set(Calendar.MINUTE, minute);
        custom_calendar.set(Calendar.SECOND, 0);
        custom_calendar.set(Calendar.MILLISECOND, 0);
        long time = custom_calendar.getTimeInMillis();
        time -= (time % DateUtils.MINUTE_IN_MILLIS);
        long startTime = time;
        if (System.currentTimeMillis() > startTime) {
            startTime += AlarmManager.INTERVAL_DAY;
        }
        long interval = AlarmManager.INTERVAL_DAY;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, pendingIntent);
    }

    /**
     * Sets the weekday, hour and minute within the current calendar week, then repeats every 7
     * days. If that moment is already past this week, the first alarm moves a week later. For
     * example, a Monday alarm set on a Wednesday first fires next Monday.
     */
    public void setAlarmWeekly(int dayOfWeek, int hourOfDay, final int minute, PendingIntent pendingIntent) {
        Calendar custom_calendar = Calendar.getInstance();
        custom_calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        custom_calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        custom_calendar.set(Calendar.MINUTE, minute);
        custom_calendar.set(Calendar.SECOND, 0);
        custom_calendar.set(Calendar.MILLISECOND, 0);
        long time = custom_calendar.getTimeInMillis();
        time -= (time % DateUtils.MINUTE_IN_MILLIS);
        long startTime = time;
        if (System.currentTimeMillis() > startTime) {
            startTime += 7 * AlarmManager.INTERVAL_DAY;
        }
        long interval = 7 * AlarmManager.INTERVAL_DAY;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, pendingIntent);
    }

    /**
     * Joins the stored parts of the height as text. For example, feet 5, inch 10 and pointofinch 5
     * give "5ft 10.5in". A null bean gives a fixed zero string.
     */
    protected String displayHeightInFeetInchFormat(OriginalHeightBean originalHeightBean) {
        if (originalHeightBean != null) {
            return originalHeightBean.getFeet() + "ft " + originalHeightBean.getInch() + "." + originalHeightBean.getPointofinch() + "in";
        } else {
            return "0ft 0.0 in";
        }
    }

    /**
     * Centimetres are built the same way, as cm and pointofcm joined by a dot. For example, 175
     * and 5 give "175.5cm".
     */
    protected String displayHeightInCmFormat(OriginalHeightBean originalHeightBean) {
        if (originalHeightBean != null) {
            return originalHeightBean.getCm() + "." + originalHeightBean.getPointofcm() + "cm";
        } else {
            return "0.0 cm";
        }
    }

    protected String displayWeightInPoundFormat(OriginalWeightBean originalWeightBean) {
        if (originalWeightBean != null) {
            return originalWeightBean.getPound() + "." + originalWeightBean.getPointofpound() + "lbs";
        } else {
            return "0.0 lbs";
        }
    }

    /**
     * Joins pound and pointofpound with a dot and parses the result as a number. For example, 150
     * and 5 give 150.5. A null bean gives 0.0.
     */
    protected double getWeightInPoundFormat(OriginalWeightBean originalWeightBean) {
        if (originalWeightBean != null) {
            return Double.parseDouble(originalWeightBean.getPound() + "." + originalWeightBean.getPointofpound());
        } else {
            return 0.0d;
        }
    }

    /**
     * Kilograms are built as kg and pointofkg joined by a dot. For example, 68 and 2 give
     * "68.2kg".
     */
    protected String displayWeightInKgFormat(OriginalWeightBean originalWeightBean) {
        if (originalWeightBean != null) {
            return originalWeightBean.getKg() + "." + originalWeightBean.getPointofkg() + "kg";
        } else {
            return "0.0 kg";
        }
    }

    /**
     * A completed day shows the green tick and an open day shows the plain tick. When userBean is
     * null, the icon is left unchanged.
     */
    public void btnColorClickOnCompletedDay(ImageButton btnComplete) {
        if (userBean != null) {
            if (!userBean.isDayCompleted()) {
                btnComplete.setImageResource(R.drawable.ic_true);
            } else {
                btnComplete.setImageResource(R.drawable.ic_true_green);
            }
        }
    }

    /**
     * The gap between now and the selected day is divided by one day in integer arithmetic, so
     * partial days are dropped. For example, 2.9 days gives 2, which returns true, while 3 days
     * returns false. A selected day in the future gives a negative number and also returns true.
     */
    public boolean checkDateIsWithin2days() {

        long different = Calendar.getInstance().getTime().getTime() - calendar.getTime().getTime();

        long days = different / AlarmManager.INTERVAL_DAY;
        return days <= 2;
    }

    /**
     * All preference helpers here share the "fuelogics" file. commit writes to disk synchronously
     * before it returns, unlike apply, which the nutrition-status setters use.
     */
    protected void storeBooleanValueIntoPref(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("fuelogics", MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    protected void storeStringValueIntoPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("fuelogics", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Keys that are missing read as false, and the string getter below returns an empty string for
     * a missing key.
     */
    protected Boolean getBooleanValueIntoPref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("fuelogics", MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    protected String getStringValueIntoPref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("fuelogics", MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * Formats the value with Locale.US symbols so the decimal separator is a dot, then parses the
     * text back. Precision 2 keeps two decimals, 0 keeps none, and any other value keeps one. For
     * example, 61.666 becomes 61.67. Infinity and NaN are returned as they are because their
     * formatted text would not parse back.
     */
    public double round(double value, int precision) {
        if (Double.isInfinite(value) || Double.isNaN(value)) return value;
        DecimalFormat df;
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        if (precision == 2) df = new DecimalFormat("#0.00", symbols);
        else if (precision == 0) df = new DecimalFormat("#0", symbols);
        else df = new DecimalFormat("#0.0", symbols);

        return Double.parseDouble(df.format(value));
    }

    /**
     * First trims the input to five decimals, then splits it into its whole part and fraction. A
     * fraction below 0.25 rounds down, one below 0.75 gives .5, and anything else rounds up. For
     * example, 3.2 gives 3, 3.3 gives 3.5 and 3.8 gives 4. The cast truncates toward zero, so -3.3
     * gives -3.
     */
    public double roundHalf(double input)// round to nearest .5
    {
        DecimalFormat numberFormat = new DecimalFormat("#0.00000", DecimalFormatSymbols.getInstance(Locale.US));

        double number;

        number = Double.parseDouble(numberFormat.format(input));
        int integerNumber;
        double decimalNumber;
        integerNumber = (int) number;
        decimalNumber = number - integerNumber;
        if (decimalNumber < 0.25)
            return integerNumber;
        else if (decimalNumber < 0.75)
            return integerNumber + 0.5;
        else
            return integerNumber + 1;
    }

    /**
     * ceil and floor are equal only when the number has no fractional part. NaN gives false
     * because NaN never equals itself, and either infinity gives true.
     */
    public static boolean isInteger(double num) {
        return Math.ceil(num) == Math.floor(num);
    }

    /**
     * Stores the carbs status under "nutritionStatus" using apply, so the write finishes in the
     * background. A status that has never been stored reads as false.
     */
    protected void setNutritionNeedsStatusForCarbsIntoPref(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("fuelogics", MODE_PRIVATE).edit();
        editor.putBoolean("nutritionStatus", value);
        editor.apply();
    }

    protected Boolean getNutritionNeedsStatusCarbsFromPref(Context context) {
        SharedPreferences pref = context.getSharedPreferences("fuelogics", MODE_PRIVATE);
        return pref.getBoolean("nutritionStatus", false);
    }

    /**
     * The protein status uses its own key, "nutritionStatusProtien", spelled exactly that way, so
     * the getter below must use the same key.
     */
    protected void setNutritionNeedsStatusForProtienIntoPref(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("fuelogics", MODE_PRIVATE).edit();
        editor.putBoolean("nutritionStatusProtien", value);
        editor.apply();
    }

    protected Boolean getNutritionNeedsStatusProtienFromPref(Context context) {
        SharedPreferences pref = context.getSharedPreferences("fuelogics", MODE_PRIVATE);
        return pref.getBoolean("nutritionStatusProtien", false);
    }

    /**
     * Temporary credentials are encrypted into keys of their own, separate from the saved login,
     * so writing one pair never overwrites the other.
     */
    protected void setTempUserDetailsIntoPref(Context context, String userName, String pwd) {
        SharedPreferences.Editor editor = context.getSharedPreferences("fuelogics", MODE_PRIVATE).edit();
        editor.putString("username_temp", encryptTextMessage(userName));
        editor.putString("password_temp", encryptTextMessage(pwd));
        editor.commit();
    }

    /**
     * Returns null when no temporary user name is stored. Otherwise both values are decrypted, and
     * either one can be null if decryption fails.
     */
    protected UserBean getTempUserDetailsIntoPref(Context context) {
        SharedPreferences pref = context.getSharedPreferences("fuelogics", MODE_PRIVATE);
        UserBean bean = null;
        if (!pref.getString("username_temp", "").equals("")) {
            bean = new UserBean();
            bean.setEmail(decryptTextMessage(pref.getString("username_temp", "")));
            bean.setPwd(decryptTextMessage(pref.getString("password_temp", "")));
        }
        return bean;
    }

    protected void setUserDetailsIntoPref(Context context, String userName, String pwd) {
        SharedPreferences.Editor editor = context.getSharedPreferences("fuelogics", MODE_PRIVATE).edit();
        editor.putString("username", encryptTextMessage(userName));
        editor.putString("password", encryptTextMessage(pwd));
        editor.commit();
    }

    /**
     * Reads the saved login the same way. A missing user name returns null, and the password is
     * decrypted even when that key is absent.
     */
    protected UserBean getUserDetailsIntoPref(Context context) {
        SharedPreferences pref = context.getSharedPreferences("fuelogics", MODE_PRIVATE);
        UserBean bean = null;
        if (!pref.getString("username", "").equals("")) {
            bean = new UserBean();
            bean.setEmail(decryptTextMessage(pref.getString("username", "")));
            bean.setPwd(decryptTextMessage(pref.getString("password", "")));
        }
        return bean;
    }

    /**
     * Cancels notifications 1 to 4 and wipes the whole "fuelogics" file, including saved
     * credentials, meal settings and the subscription mirror. It then detaches the process-wide
     * user listener and clears flag, so the next onCreate with a userBean registers a fresh
     * listener.
     */
    protected void clearUserPref(Context context) {
        Utils.cancelPushNotification(this, 1);
        Utils.cancelPushNotification(this, 2);
        Utils.cancelPushNotification(this, 3);
        Utils.cancelPushNotification(this, 4);
        SharedPreferences.Editor editor = context.getSharedPreferences("fuelogics", MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        if (flag)
            userRef.removeEventListener(userListener);
        flag = false;
    }

    /**
     * Hashing the fixed passphrase with MD5 always gives a 16-byte AES key, so the same text
     * always produces the same output. For example, a 10-byte input pads to one 16-byte block,
     * which encodes to 24 Base64 characters followed by a newline.
     */
    protected String encryptTextMessage(String message) {
        byte[] encrypted = null;
        try {
            byte[] data = message.getBytes(StandardCharsets.UTF_8);
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest("YOUR_SECURE_KEY".getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES/ECB/PKCS5Padding");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // The output buffer is sized for the padded result, update fills it from the start,
            // and doFinal writes the last block after ctLength.
            encrypted = new byte[cipher.getOutputSize(data.length)];
            int ctLength = cipher.update(data, 0, data.length, encrypted, 0);
            cipher.doFinal(encrypted, ctLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * Reverses encryptTextMessage: decodes the Base64, decrypts with the same key derived from the
     * passphrase and removes the padding. Any failure, such as bad Base64 or bad padding, is
     * printed and gives null.
     */
    protected String decryptTextMessage(String encryptedText) {
        encryptedText = StringChecker.getValidData(encryptedText);
        try {
            byte[] encryptedData = Base64.decode(encryptedText, Base64.DEFAULT);
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest("YOUR_SECURE_KEY".getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES/ECB/PKCS7Padding");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] decrypted = cipher.doFinal(encryptedData);
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android
            // and matches the encoding used when encrypting.
            return new String(decrypted);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Back Button Click
     *
     * @param v view
     */
    public void onBtnClickBack(View v) {
        exitActivityWithAnimation();
    }

    /**
     * Home
     *
     * @param v view
     */
    public void onBtnClickHome(View v) {
        // NEW_TASK together with CLEAR_TASK empties the task, so the dashboard becomes its only
        // screen and going back from it leaves the app.
        exitActivityWithAnimation(new Intent(getApplicationContext(), DashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Achievement
     *
     * @param v view
     */
    public void onBtnClickAchievement(View v) {
        startActivitywithAnimation(new Intent(getApplicationContext(), AchievementActivity.class), false);
    }

    /**
     * Complete Day
     *
     * @param v view
     */
    public void onBtnClickCompletedDay(View v) {
        startActivitywithAnimation(new Intent(getApplicationContext(), CompleteDayActivity.class), false);
    }

    /**
     * Food Intake Button Click
     *
     * @param v view
     */
    public void onBtnClickFeedMe(View v) {
        startActivitywithAnimation(new Intent(getApplicationContext(), FeedMeActivity.class), false);
    }

    /**
     * Quick Add Button Click
     *
     * @param v view
     */
    public void onBtnClickQuickAdd(View v) {
        // Quick add only opens while the day is not completed; otherwise an alert asks the user to
        // reopen the day. When there is no user, nothing happens.
        if (userBean != null) {
            if (!userBean.isDayCompleted()) {
                startActivitywithAnimation(new Intent(getApplicationContext(), QuickAddActivity.class), false);
            } else {
                showAlertDialog(this, getString(R.string.alert_must_uncomplete_your_day), false, null);
            }
        }
    }

    /**
     * The action bar of the screens that only go back: the logo and the back button.
     */
    protected void showBackActionBar() {
        // The screen's theme must provide a support action bar, because the result is used without
        // a null check. The custom view shows the centred title and the back button, keeps the
        // menu button's space as INVISIBLE and removes the date.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        ViewGroup viewActionBar = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
        viewActionBar.findViewById(R.id.tvTitleCenter).setVisibility(View.VISIBLE);
        viewActionBar.findViewById(R.id.ibBack).setVisibility(View.VISIBLE);
        viewActionBar.findViewById(R.id.ibMenu).setVisibility(View.INVISIBLE);
        viewActionBar.findViewById(R.id.tvDate).setVisibility(View.GONE);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(viewActionBar, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Menu or Settings Click
     *
     * @param v view
     */
    public void onBtnClickMenu(View v) {
        // Reads the class name of the top activity in the running task. When the training screen
        // is on top, it is finished first, so going back from settings does not return to it.
        final String simpleClassName = ((ActivityManager.RunningTaskInfo) ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0)).topActivity
                .getClassName();
        if (simpleClassName.equals("com.fenmelin.training.TrainingActivity")) {
            finish();
        }
        startSettingActivitywithAnimation(new Intent(getApplicationContext(), MainSettingActivity.class), false);
    }

    /**
     * Returns the width of the default display in pixels. The overload below returns the width or
     * the height as chosen and logs the value.
     */
    protected int getScreenMesure() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }


    protected int getScreenMesure(Boolean isWidth) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (isWidth) {

            Debug.trace("x", size.x + "");
            return size.x;
        } else {

            Debug.trace("y", size.y + "");
            return size.y;
        }

    }

    /**
     * The keyboard is hidden first, while the current focus still exists. The transition is
     * overridden right after startActivity and the optional finish, which is when the platform
     * applies it. New screens slide in from the right.
     */
    public void startActivitywithAnimation(Intent intent, boolean isfinish) {
        hideKeyboard();
        startActivity(intent);
        if (isfinish) {
            finish();
        }
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
    }

    /**
     * Settings slides in from the left, the mirror of ordinary forward navigation.
     */
    protected void startSettingActivitywithAnimation(Intent intent, boolean isfinish) {
        hideKeyboard();
        startActivity(intent);
        if (isfinish) {
            finish();
        }
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }

    /**
     * Opens the given screen, finishes this one and plays the slide-back animation, which makes
     * the jump look like a backward step.
     */
    public void exitActivityWithAnimation(Intent intent) {
        hideKeyboard();
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);

    }

    public void exitActivityWithAnimation() {
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }

    /**
     * Closes a screen that was opened from settings with the opposite animation, so it leaves the
     * way it came in.
     */
    public void exitSettingActivityWithAnimation() {
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
    }

    /**
     * The dialog belongs to the given context, which must be an AppCompatActivity; otherwise the
     * cast throws and the catch absorbs it. The key listener consumes the back key, so the spinner
     * only closes through hideSpinner or another showSpinner call.
     */
    public static void showSpinner(Context context) {
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            loadDialog = new Dialog(context, R.style.TransparentDialogTheme);
            loadDialog.setContentView(R.layout.spinner_rotate);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            // A finishing activity cannot show a window, so the dialog is created but not shown in
            // that case.
            if (null != loadDialog && !((AppCompatActivity) context).isFinishing() && !loadDialog.isShowing()) {
                loadDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSpinner() {
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment is added, not replaced, into the container R.id.fragIntro, which the calling
     * screen's layout must contain. commitAllowingStateLoss also works after the state has been
     * saved, but the change can then be lost when the screen is restored.
     */
    public void addFragment(Fragment fragment, boolean isAddToBackStack, String tagBackStack) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (isAddToBackStack)
                transaction.addToBackStack(tagBackStack);

            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_out_left, R.anim.enter_from_left, R.anim.exit_out_right);
            transaction.add(R.id.fragIntro, fragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void popFragment(Fragment fragment) {
        // Pops whatever is on top of the back stack, synchronously. The fragment argument is not
        // used to choose what is popped.
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Hides the soft keyboard
     */
    public void hideKeyboard() {
        // Closes the keyboard for the focused view. With nothing focused, the call does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shows the soft keyboard
     */
    protected void showkeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

    }

    /**
     * Shows a dialog that only closes through its buttons. Ok passes the raw text to the listener
     * without any check, so an empty or non-numeric string can reach it, and Cancel does nothing
     * else.
     */
    protected void showGKGModifyDialg(Context context, final ModifyGKgValueListner listener) {
        View view_gkg_dialog = getLayoutInflater().inflate(R.layout.layout_gkg_custom_dialog, null);
        final EditText etGkG = view_gkg_dialog.findViewById(R.id.etGkG);
        AlertDialog.Builder dialog_gkg_modify = new AlertDialog.Builder(BaseActivity.this);
        dialog_gkg_modify.setTitle("Modify G/KG Value");
        dialog_gkg_modify.setView(view_gkg_dialog);
        dialog_gkg_modify.setCancelable(false);
        dialog_gkg_modify.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //nothing
            }
        });
        dialog_gkg_modify.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.gKgValue(etGkG.getText().toString());
            }
        });

        dialog_gkg_modify.create().show();

    }

    public void openKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so if it is already open, the call can close it instead.
        imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Callback for showGKGModifyDialg, which receives the text that was typed when Ok is pressed.
     */
    public interface ModifyGKgValueListner {
        void gKgValue(String value);
    }

    // Messages Dialogs
    public void showAlertDialog(final Context context, String strMessage, boolean isCancel, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(strMessage);
        if (getResources().getString(R.string.alert_profile_update_Succesfully).equals(strMessage)) {
            builder.setTitle(getResources().getString(R.string.title_Success));
        }
        String strPositive;

        if (getResources().getString(R.string.alert_fuel_adjustment).equals(strMessage)) {
            strPositive = "Reset";
        } else if (getResources().getString(R.string.alert_average_nutrition).equals(strMessage)) {
            strPositive = "Accept";
        } else if (getResources().getString(R.string.alert_reset_gkg).equals(strMessage)) {
            strPositive = "YES";
        } else if (getResources().getString(R.string.alert_rating_us).equals(strMessage)) {
            builder.setTitle(getResources().getString(R.string.title_Rate_Us));
            strPositive = "To the play store!";
        } else if (getResources().getString(R.string.alert_select_avrage_nutrition).equals(strMessage)) {
            strPositive = "Settings";
        } else if (getResources().getString(R.string.alert_logout).equals(strMessage)) {
            strPositive = "YES";
        } else {
            strPositive = getString(android.R.string.ok);
        }

        // Without a listener, the positive button only closes the dialog.
        if (onClickListener != null) {
            builder.setPositiveButton(strPositive, onClickListener);
        } else {
            builder.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }


        builder.setCancelable(false);
        String strNegative;

        if (getResources().getString(R.string.alert_rating_us).equals(strMessage)) {
            strNegative = "No,Thanks";
        } else if (getResources().getString(R.string.alert_reset_gkg).equals(strMessage)) {
            strNegative = "NO";
        } else if (getResources().getString(R.string.alert_logout).equals(strMessage)) {
            strNegative = "NO";
        } else {
            strNegative = getString(android.R.string.cancel);
        }
        if (isCancel) {
            builder.setNegativeButton(strNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        final AlertDialog alert = builder.create();
        // The context must be an AppCompatActivity. A finishing screen skips showing the dialog,
        // so the alert is silently lost.
        if (!((AppCompatActivity) context).isFinishing())
            alert.show();
    }

    /**
     * Passes an empty title, so whether a title appears depends on StringChecker's check.
     */
    public void showAlertDialog(Context context, String strMessage, String strPositive, boolean isCancel, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        showAlertDialog(context, "", strMessage, strPositive, isCancel, onClickListener, onNegativeClickListener);
    }

    /**
     * Unlike the message-matching overload, the caller gives the positive label, while the
     * negative button is always labelled "NO" and appears only when isCancel is true. The dialog
     * is shown without a check for a finishing screen.
     */
    public void showAlertDialog(Context context, String title, String strMessage, String strPositive, boolean isCancel, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (StringChecker.isValidString(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(strMessage);
        if (onClickListener != null) {
            builder.setPositiveButton(strPositive, onClickListener);
        } else {
            builder.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        builder.setCancelable(false);
        String cancelLabel = "NO";
        if (isCancel) {
            if (onNegativeClickListener != null) {
                builder.setNegativeButton(cancelLabel, onNegativeClickListener);
            } else {
                builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        }
        final AlertDialog alert = builder.create();
        alert.show();
        // The outside-touch rule is set after show, on the dialog that now exists; the builder's
        // setCancelable(false) already blocks back presses.
        alert.setCanceledOnTouchOutside(false);
    }

    /**
     * Both buttons are always present, with caller-supplied labels. A null listener on either
     * button means that button only closes the dialog.
     */
    public void showAlertDialog(Context context, String strMessage, String strPositive, String strNegative, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(strMessage);

        if (onClickListener != null) {
            builder.setPositiveButton(strPositive, onClickListener);
        } else {
            builder.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }


        builder.setCancelable(false);
        if (onNegativeClickListener != null) {
            builder.setNegativeButton(strNegative, onNegativeClickListener);
        } else {
            builder.setNegativeButton(strNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        final AlertDialog alert = builder.create();
        alert.show();
        alert.setCanceledOnTouchOutside(false);
    }


    /**
     * Note the parameter order: the message comes before the title. The custom title view takes
     * the place of the builder's plain title, so the title text is shown through tvAlertTitle.
     */
    public void showAlertDialog(Context context, String strMessage, String title, String strPositive, String strNegative, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        View v = getLayoutInflater().inflate(R.layout.view_alert_title, null);
        builder.setCustomTitle(v);
        TextView mTitle = v.findViewById(R.id.tvAlertTitle);
        mTitle.setText(title);
        builder.setMessage(strMessage);
        if (onClickListener != null) {
            builder.setPositiveButton(strPositive, onClickListener);
        } else {
            builder.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        builder.setCancelable(false);
        if (onNegativeClickListener != null) {
            builder.setNegativeButton(strNegative, onNegativeClickListener);
        } else {
            builder.setNegativeButton(strNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        final AlertDialog alert = builder.create();
        alert.show();
        alert.setCanceledOnTouchOutside(false);
    }

    protected void showAlertDialogGotIt(Context context, String title, String strMessage, String strPositive, boolean isCancel, DialogInterface.OnClickListener onClickListener) {
        showAlertDialogGotIt(context, title, strMessage, strPositive, "", isCancel, onClickListener, null);
    }

    /**
     * The fuel adjustment message always gets a "Reset" button, whatever the caller passed. An
     * invalid negative label falls back to the system Cancel, and that button is added only when
     * isCancel is true.
     */
    protected void showAlertDialogGotIt(Context context, String title, String strMessage, String strPositive, String strNegative, boolean isCancel, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (StringChecker.isValidString(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(strMessage);
        if (getResources().getString(R.string.alert_fuel_adjustment).equals(strMessage)) {
            strPositive = "Reset";
        }
        if (onClickListener != null) {
            builder.setPositiveButton(strPositive, onClickListener);
        } else {
            builder.setPositiveButton(strPositive, (dialog, id) -> dialog.dismiss());
        }


        builder.setCancelable(false);
        if (!StringChecker.isValidString(strNegative)) {
            strNegative = getString(android.R.string.cancel);
        }

        if (isCancel) {
            if (onNegativeClickListener != null) {
                builder.setNegativeButton(strNegative, onNegativeClickListener);
            } else {
                builder.setNegativeButton(strNegative, (dialog, id) -> dialog.dismiss());
            }
        }

        final AlertDialog alert = builder.create();
        // As with the first alert helper, the context must be an AppCompatActivity, and nothing is
        // shown if it is finishing.
        if (!((AppCompatActivity) context).isFinishing())
            alert.show();
    }

    protected void showAlertDialogGotIt(Context context, String strMessage, String strPositive, boolean isCancel, DialogInterface.OnClickListener onClickListener) {
        showAlertDialogGotIt(context, "", strMessage, strPositive, "", isCancel, onClickListener, null);
    }

    /**
     * Asks for confirmation before leaving. Only "Yes" passes the context to
     * ExitActivity.exitApplication, and "No" just closes the dialog.
     */
    protected void showAppCloseAlert(final Context context) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setTitle("Exit From App")
                .setMessage("Are you sure, you want to leave application?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ExitActivity.exitApplication(context);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

        alertDialog.show();
    }

    public JSONObject replaceNull(JSONObject jsonObject) {
        try {

            // Works on the compact text that JSONObject.toString produces, where a null value
            // shows as :null with no space, and turns each one into an empty string. For example,
            // {"a":null} becomes {"a": ""}. The method returns null if the changed text does not
            // parse.
            String newStr = jsonObject.toString().replaceAll(":null", ": \"\"");
            return new JSONObject(newStr);

        } catch (JSONException e) {

            e.printStackTrace();

        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same finish and slide-back animation as the on-screen back button.
        exitActivityWithAnimation();
    }

    public static void showPopUp(Context context) {
        // Shown only when fuelPeriodDate is null and the qualify flag is set. Dismissing the popup
        // restores both fields to their starting values, so it does not appear again until other
        // code sets them again.
        if (fuelPeriodDate == null && fuelIsQualify) {
            showEventBaseDialog(context, context.getString(R.string.str_fueling_needs_adjusted), context.getString(R.string.str_fuel_entry_msg), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    fuelPeriodDate = "";
                    fuelIsQualify = false;
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Returns a new Calendar in the default zone and locale, set to the given instant.
     */
    public static Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Meal and snack values are stored as strings under Constant keys. When nothing has been
     * saved, the getters below return "3" and "2".
     */
    protected void saveMealValues(Context mContext, String meal) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("fuelogics", MODE_PRIVATE).edit();
        editor.putString(Constant.PREF_MEAL_VALUE, meal);
        editor.commit();
    }

    protected void saveSnackValues(Context mContext, String snack) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("fuelogics", MODE_PRIVATE).edit();
        editor.putString(Constant.PREF_SNACK_VALUE, snack);
        editor.commit();
    }

    protected String getMealValue(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences("fuelogics", MODE_PRIVATE);
        return pref.getString(Constant.PREF_MEAL_VALUE, "3");
    }

    protected String getSnackValue(Context mContext) {
        SharedPreferences pref = mContext.getSharedPreferences("fuelogics", MODE_PRIVATE);
        return pref.getString(Constant.PREF_SNACK_VALUE, "2");
    }

    /**
     * Writes 1 to users/<key>/InAppCounter/T&C_Count through the snapshot's reference, which also
     * makes the user listener fire again. If no snapshot has arrived yet, nothing is written.
     */
    protected void setTermAndConditionValue() {
        if (userDataSnapShot != null)
            userDataSnapShot.child("InAppCounter").child("T&C_Count").getRef().setValue(1);
    }

    /**
     * True only when the stored value's text is exactly "1", the value written by
     * setTermAndConditionValue. A missing snapshot or node, or any other value, gives false.
     */
    protected boolean getTermAndConditionValue() {
        return userDataSnapShot != null && userDataSnapShot.hasChild("InAppCounter") &&
                userDataSnapShot.child("InAppCounter").hasChild("T&C_Count") &&
                userDataSnapShot.child("InAppCounter").child("T&C_Count").getValue() != null &&
                !userDataSnapShot.child("InAppCounter").child("T&C_Count").getValue().toString().isEmpty()
                && userDataSnapShot.child("InAppCounter").child("T&C_Count").getValue().toString().equals("1");
    }

    /**
     * Writes to the application's preferences rather than this screen's context, so the value can
     * be set from any screen.
     */
    protected void putDateChanged(boolean isDateChanged) {
        SharedPreferences.Editor editor = FuelogicsApplication.getInstance().getSharedPreferences("fuelogics", MODE_PRIVATE).edit();
        editor.putBoolean("checkDateChange", isDateChanged);
        editor.commit();
        editor.apply();
    }

    /**
     * The banner is scaled to the screen width, keeping its aspect ratio in integer arithmetic.
     * For example, a 600x200 banner on a 1080-pixel-wide screen gets a height of 200*1080/600 =
     * 360. A height of 0 leaves the layout untouched, and a width of 0 with a non-zero height
     * throws ArithmeticException.
     */
    public void setBannerHeighWidthDynamically(Context context, MacronutrientsBean bean,
                                               ImageView mImgBanner) {

        int bannerWidth = bean.getWidth();
        int bannerHeight = bean.getHeight();

        if (bannerHeight != 0) {
            int imgPhoneWidth = getScreenMesure(true);
            int imgPhoneHeight = (bannerHeight * imgPhoneWidth) / bannerWidth;

            mImgBanner.getLayoutParams().width = imgPhoneWidth;
            mImgBanner.getLayoutParams().height = imgPhoneHeight;
        }

        ImageLoader.getInstance().load(bean.getImage(), R.drawable.ic_placeholder_image, mImgBanner);
    }

    /**
     * Shows the six-page common tutorial once. After "Got it", TutHelper records completion and
     * later calls return at once. If the dialog is left through "previous" on the first page,
     * nothing is recorded and the tutorial shows again next time.
     */
    public void showTutorialDialog() {
        try {
            if (TutHelper.isCommonTutCompleted()) return;

            final Dialog dialogInApp = new Dialog(this, R.style.fullScreenDialog);
            dialogInApp.setContentView(R.layout.custom_dialog_tutorial);
            Objects.requireNonNull(dialogInApp.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogInApp.setCancelable(false);
            dialogInApp.setCanceledOnTouchOutside(false);
            ViewPager viewPager = dialogInApp.findViewById(R.id.viewPagerInApp);
            // Returning true consumes every touch, so swiping is disabled and pages change only
            // through the next and previous buttons.
            viewPager.setOnTouchListener((v, event) -> true);
            AppCompatImageButton btnGotIt = dialogInApp.findViewById(R.id.btnGotIt);
            List<InAppModel> modelList = new ArrayList<>();
            modelList.add(new InAppModel(getString(R.string.str_macro_one_header), R.drawable.ic_macro_one, getString(R.string.str_macro_one_footer)));
            modelList.add(new InAppModel(getString(R.string.str_macro_two_header), R.drawable.ic_macro_two, getString(R.string.str_macro_two_footer)));
            modelList.add(new InAppModel(getString(R.string.str_macro_three_header), R.drawable.ic_macro_three, getString(R.string.str_macro_three_footer)));
            modelList.add(new InAppModel(getString(R.string.str_macro_four_header), R.drawable.ic_macro_four, getString(R.string.str_macro_four_footer)));
            modelList.add(new InAppModel(getString(R.string.str_macro_five_header), R.drawable.ic_macro_five, getString(R.string.str_macro_five_footer)));
            modelList.add(new InAppModel(getString(R.string.str_macro_six_header), R.drawable.ic_macro_six, getString(R.string.str_macro_six_footer)));
            viewPager.setAdapter(new AdpInAppViewpager(modelList, this));
            TextViewHelveticaLight tvNumberProgress = dialogInApp.findViewById(R.id.tvNumberProgress);
            // The counter starts at "1/6", and onPageSelected rewrites it as position plus 1 over
            // the page count.
            tvNumberProgress.setText(String.format(Locale.ENGLISH, "1/%d", modelList.size()));
            AppCompatImageButton previous = dialogInApp.findViewById(R.id.btnPrevious);
            previous.setVisibility(View.GONE);
            AppCompatImageButton next = dialogInApp.findViewById(R.id.btnNext);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    tvNumberProgress.setText(String.format(Locale.ENGLISH, "%d/%d", position + 1, modelList.size()));
                    checkViewHideButton(position, btnGotIt, next, previous, modelList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            btnGotIt.setOnClickListener(v -> {
                dialogInApp.dismiss();
                TutHelper.setCommonTutCompleted();
            });

            next.setOnClickListener(v -> {
                try {
                    // Moving past the last page is blocked. On the last page the next button is
                    // hidden anyway and "Got it" takes its place.
                    if (viewPager.getCurrentItem() < modelList.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Debug.trace("CrashInstance", e.getLocalizedMessage());
                }
            });
            previous.setOnClickListener(v -> {
                try {
                    if (viewPager.getCurrentItem() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    } else {
                        dialogInApp.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Debug.trace("CrashInstance", e.getLocalizedMessage());
                }
            });
            // Sets the buttons for the first page. This makes previous visible again after it was
            // hidden above, so on page 0 it acts as a way to close the dialog.
            checkViewHideButton(0, btnGotIt, next, previous, modelList.size());
            dialogInApp.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the common tutorial but with pages supplied by the caller and no completion
     * record. The click listener runs after the dialog is dismissed. An empty list shows "1/0"
     * with the "Got it" button hidden.
     */
    public void showDayWiseTutorialDialog(Context context, List<InAppModel> modelList, View.OnClickListener clickListener) {
        try {
            final Dialog dialogInApp = new Dialog(context, R.style.fullScreenDialog);
            dialogInApp.setContentView(R.layout.custom_dialog_daywise_tutorial);
            Objects.requireNonNull(dialogInApp.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogInApp.setCancelable(false);
            dialogInApp.setCanceledOnTouchOutside(false);
            ViewPager viewPager = dialogInApp.findViewById(R.id.viewPagerInApp);
            viewPager.setOnTouchListener((v, event) -> true);
            AppCompatImageButton btnGotIt = dialogInApp.findViewById(R.id.btnGotIt);
            TextViewHelveticaLight tvNumberProgress = dialogInApp.findViewById(R.id.tvNumberProgress);
            tvNumberProgress.setText("1/" + modelList.size());
            viewPager.setAdapter(new AdpInAppViewpager(modelList, this));
            AppCompatImageButton previous = dialogInApp.findViewById(R.id.btnPrevious);
            previous.setVisibility(View.GONE);
            AppCompatImageButton next = dialogInApp.findViewById(R.id.btnNext);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    tvNumberProgress.setText(String.format(Locale.ENGLISH, "%d/%d", position + 1, modelList.size()));
                    checkViewHideButton(position, btnGotIt, next, previous, modelList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            if (clickListener != null) {
                btnGotIt.setOnClickListener(v -> {
                    dialogInApp.dismiss();
                    clickListener.onClick(v);
                });
            } else {
                btnGotIt.setOnClickListener(v -> dialogInApp.dismiss());
            }

            next.setOnClickListener(v -> {
                try {
                    if (viewPager.getCurrentItem() < modelList.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Debug.trace("CrashInstance", e.getLocalizedMessage());
                }
            });
            previous.setOnClickListener(v -> {
                try {
                    if (viewPager.getCurrentItem() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    } else {
                        dialogInApp.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Debug.trace("CrashInstance", e.getLocalizedMessage());
                }
            });
            checkViewHideButton(0, btnGotIt, next, previous, modelList.size());
            dialogInApp.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the last index, next is hidden and "Got it" is shown; on every other page the reverse
     * holds. Previous is always shown. For example, with 6 pages, position 5 is the last.
     */
    private void checkViewHideButton(int position, AppCompatImageButton btnGotIt, AppCompatImageButton next, AppCompatImageButton previous, int size) {
        if (position == size - 1) {
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.GONE);
            btnGotIt.setVisibility(View.VISIBLE);
        } else {
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            btnGotIt.setVisibility(View.GONE);
        }
    }

    /**
     * Type 0, 1 or 2 selects a set of four, four or three pages, and any other type leaves the
     * pager empty. Swiping is allowed here. Because onPageSelected does not fire for the first
     * page, "Got it" keeps the visibility set by the layout until the user moves.
     */
    public void showTutorialDialog(Context context, int type, OnPopupGotItListener listener) {
        try {
            final Dialog dialogInApp = new Dialog(context, R.style.fullScreenDialog);
            dialogInApp.setContentView(R.layout.custom_dialog_in_app_view);
            Objects.requireNonNull(dialogInApp.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogInApp.setCancelable(false);
            dialogInApp.setCanceledOnTouchOutside(false);
            ViewPager viewPager = dialogInApp.findViewById(R.id.viewPagerInApp);
            Button btnGotIt = dialogInApp.findViewById(R.id.btnGotIt);
            List<InAppModel> modelList = new ArrayList<>();
            if (type == 0) {
                modelList.add(new InAppModel(context.getString(R.string.str_muscal_gain_first_title), R.drawable.tut_b1, context.getString(R.string.str_muscal_gain_first_msg)));
                modelList.add(new InAppModel(context.getString(R.string.str_muscal_gain_second_title), R.drawable.tut_b2, context.getString(R.string.str_muscal_gain_second_msg)));
                modelList.add(new InAppModel(context.getString(R.string.str_muscal_gain_third_title), R.drawable.tut_b3, context.getString(R.string.str_muscal_gain_third_msg)));
                modelList.add(new InAppModel(context.getString(R.string.str_muscal_gain_fourth_title), R.drawable.tut_a4, context.getString(R.string.str_muscal_gain_fourth_msg)));
            } else if (type == 1) {
                modelList.add(new InAppModel(context.getString(R.string.str_fat_loss_first_title), R.drawable.tut_a1, context.getString(R.string.str_fat_loss_first_msg)));
                modelList.add(new InAppModel(context.getString(R.string.str_fat_loss_second_title), R.drawable.tut_a2, context.getString(R.string.str_fat_loss_second_msg)));
                modelList.add(new InAppModel(context.getString(R.string.str_fat_loss_third_title), R.drawable.tut_a3, context.getString(R.string.str_fat_loss_third_msg)));
                modelList.add(new InAppModel(context.getString(R.string.str_fat_loss_fourth_title), R.drawable.tut_a4, context.getString(R.string.str_fat_loss_fourth_msg)));
            } else if (type == 2) {
                modelList.add(new InAppModel(context.getString(R.string.str_weight_maintence_first_title), R.drawable.tut_b1, context.getString(R.string.str_weight_maintence_first_msg)));
                modelList.add(new InAppModel(context.getString(R.string.str_weight_maintence_second_title), R.drawable.tut_b3, context.getString(R.string.str_weight_maintence_second_msg)));
                modelList.add(new InAppModel(context.getString(R.string.str_weight_maintence_third_title), R.drawable.tut_a4, context.getString(R.string.str_weight_maintence_third_msg)));
            }
            viewPager.setAdapter(new AdpInAppViewpager(modelList, this));
            StepProgressBar stepProgressBar = dialogInApp.findViewById(R.id.stepProgressBar);
            stepProgressBar.setCurrentProgressDot(0);
            stepProgressBar.setNumDots(modelList.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    stepProgressBar.setCurrentProgressDot(position);
                    if (position == modelList.size() - 1) {
                        btnGotIt.setVisibility(View.VISIBLE);
                    } else {
                        btnGotIt.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            btnGotIt.setOnClickListener(v -> {
                // The listener runs before the dialog is dismissed, so it still sees the dialog as
                // showing.
                if (listener != null) listener.onGotItClick();
                dialogInApp.dismiss();
            });
            dialogInApp.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A full-screen, non-cancelable message. The dismiss listener runs when "Got it" dismisses it,
     * which is how showPopUp resets its flags.
     */
    public static void showEventBaseDialog(final Context context, String title,
                                           String message, final DialogInterface.OnDismissListener onDismissListener) {
        try {
            Dialog dialog = new Dialog(context, R.style.fullScreenDialog);
            dialog.setContentView(R.layout.custom_dialog_event_base);
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(onDismissListener);
            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
            TextView tvFooter = dialog.findViewById(R.id.tvFooter);
            Button btnGotIt = dialog.findViewById(R.id.btnGotIt);
            tvTitle.setText(title);
            tvFooter.setText(message);
            btnGotIt.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAchievementDialog(Context context, String title, String description, String action, String imgName,
                                             Utils.OnAchievementCompletion onAchievementCompletion) {
        try {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.custom_dialog_achievement);
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
            TextView tvDesc = dialog.findViewById(R.id.tvDesc);
            TextView tvAction = dialog.findViewById(R.id.tvAction);
            Button btnGotIt = dialog.findViewById(R.id.btnGotIt);
            if (!TextUtils.isEmpty(title))
                tvTitle.setText(title);
            if (!TextUtils.isEmpty(description))
                tvDesc.setText(description);
            if (!TextUtils.isEmpty(action))
                tvAction.setText(action);
            // The image is looked up by drawable name in this app's package. An unknown name gives
            // 0, and the image from the layout is kept.
            int drawableResourceId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
            if (drawableResourceId > 0) {
                AppCompatImageView imgFlame = dialog.findViewById(R.id.ivAchievement);
                ImageLoader.getInstance().loadGIF(drawableResourceId, R.drawable.ic_gray_flame_shield, imgFlame);
            }

            btnGotIt.setOnClickListener(v -> {
                dialog.dismiss();
                // The completion callback runs after the dismiss, and only when the caller
                // supplied one.
                if (onAchievementCompletion != null) onAchievementCompletion.onCompleted();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the text-only event dialog, with an image added. resourceId must name a drawable; an
     * invalid one throws, and the catch absorbs it so the dialog is never shown.
     */
    public static void showEventBaseDialog(final Context context,
                                           String title, String message, int resourceId,
                                           final DialogInterface.OnDismissListener onDismissListener) {
        try {
            Dialog dialog = new Dialog(context, R.style.fullScreenDialog);
            dialog.setContentView(R.layout.custom_dialog_event_base_image);
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(onDismissListener);
            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
            TextView tvFooter = dialog.findViewById(R.id.tvFooter);
            Button btnGotIt = dialog.findViewById(R.id.btnGotIt);
            ImageView imgFuelLogics = dialog.findViewById(R.id.imgFuelLogics);
            tvTitle.setText(title);
            tvFooter.setText(message);
            imgFuelLogics.setImageDrawable(ContextCompat.getDrawable(context, resourceId));
            btnGotIt.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callLastLogToServer() {
        // Only the dashboard sends the last login date, so the calls made at the end of the
        // subscription flows do nothing on any other screen.
        if (this instanceof DashboardActivity) {
            Debug.trace("ClassName : ", "" + getClass());
            ((DashboardActivity) this).callLastLoginDateToServer();
        }
    }

    /**
     * Registers a lasting listener on the transactions whose user_id equals the signed-in user's
     * uid, so it needs a signed-in FirebaseAuth user. Every change to those records runs the
     * evaluation again and rewrites the subscription mirror in preferences.
     */
    public void checkSubscribedOrNot() {
        if (mDatabase == null) {
            mDatabase = FirebaseDatabase.getInstance().getReference();
        }
        mDatabase.keepSynced(true);
        mDatabase.child("transactions").orderByChild("user_id").equalTo(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // With no transactions at all, the final else clears the mirror and shows
                        // the subscription dialog.
                        if (snapshot.getChildrenCount() > 0) {
                            ArrayList<DataSnapshot> keyChildList;
                            keyChildList = (ArrayList<DataSnapshot>) Utils.toList1(snapshot.getChildren());
                            if (null != keyChildList && keyChildList.size() > 0) {
                                ArrayList<DataSnapshot> keyChildFilterList = new ArrayList<>();
                                for (int i = 0; i < keyChildList.size(); i++) {
                                    if (keyChildList.get(i).hasChild("transaction_os") && keyChildList.get(i).child("transaction_os").getValue() != null
                                            && Integer.parseInt(keyChildList.get(i).child("transaction_os").getValue().toString()) == 1) {
                                        keyChildFilterList.add(keyChildList.get(i));
                                    }
                                }
                                // Records with transaction_os equal to 1 are preferred. If none
                                // exist, the full list is kept, and its newest record then reaches
                                // the branch that clears the mirror.
                                if (keyChildFilterList.size() > 0)
                                    keyChildList = keyChildFilterList;
                            }
                            // Newest purchase first
                            Collections.sort(keyChildList, (obj1, obj2) -> obj2.child("purchase_time").getValue().toString().compareTo(obj1.child("purchase_time").getValue().toString()));

                            // The sort above compares purchase_time as text, which matches numeric
                            // order only for timestamps with the same number of digits. The first
                            // element is then taken as the newest purchase.
                            if (keyChildList.size() > 0) {
                                int transactionStatus = -5;
                                DataSnapshot dataSnapshot = keyChildList.get(0);
                                if (dataSnapshot.hasChild("transaction_os") && dataSnapshot.child("transaction_os").getValue() != null) {
                                    // A newest record with transaction_os 1 but no
                                    // transaction_status changes nothing: no preferences are
                                    // written and no dialog is shown.
                                    if (Integer.parseInt(dataSnapshot.child("transaction_os").getValue().toString()) == 1) {
                                        if (dataSnapshot.hasChild("transaction_status") && dataSnapshot.child("transaction_status").getValue() != null) {
                                            transactionStatus = Integer.parseInt(dataSnapshot.child("transaction_status").getValue().toString());
                                            // Statuses 12 and 13 mark the user as not subscribed.
                                            // The purchase token and expiry are kept, the other
                                            // fields are cleared, and the dialog asks the user to
                                            // subscribe again.
                                            if (transactionStatus == 12 || transactionStatus == 13) {
                                                storeBooleanValueIntoPref(BaseActivity.this, "is_purchased", false);
                                                storeBooleanValueIntoPref(BaseActivity.this, "is_canceled", false);
                                                storeStringValueIntoPref(BaseActivity.this, "subscription_id", "");
                                                storeStringValueIntoPref(BaseActivity.this, "purchase_token", dataSnapshot.child("purchase_token").getValue().toString());
                                                storeStringValueIntoPref(BaseActivity.this, "subscription_expiry_time", dataSnapshot.child("expire_date").getValue().toString() + "");
                                                storeStringValueIntoPref(BaseActivity.this, "linkedPurchaseToken", "");
                                                storeStringValueIntoPref(BaseActivity.this, "couponCode", "");
                                                showSubscriptionDialog();

                                            } else if (transactionStatus == 3) {
                                                if (dataSnapshot.hasChild("expire_date") && !dataSnapshot.child("expire_date").getValue().toString().isEmpty()) {
                                                    long timeInMilli = DateFormatConversion.getcurrentTimestamp();
                                                    if (Long.parseLong(dataSnapshot.child("expire_date").getValue().toString()) < timeInMilli) {
                                                        storeBooleanValueIntoPref(BaseActivity.this, "is_purchased", false);
                                                        storeBooleanValueIntoPref(BaseActivity.this, "is_canceled", false);
                                                        storeStringValueIntoPref(BaseActivity.this, "subscription_id", "");
                                                        storeStringValueIntoPref(BaseActivity.this, "purchase_token", dataSnapshot.child("purchase_token").getValue().toString());
                                                        storeStringValueIntoPref(BaseActivity.this, "subscription_expiry_time", dataSnapshot.child("expire_date").getValue().toString() + "");
                                                        storeStringValueIntoPref(BaseActivity.this, "linkedPurchaseToken", "");
                                                        storeStringValueIntoPref(BaseActivity.this, "couponCode", dataSnapshot.child("coupon_code").getValue().toString());
                                                        showSubscriptionDialog();
                                                    } else {
                                                        storeBooleanValueIntoPref(BaseActivity.this, "is_purchased", false);
                                                        storeBooleanValueIntoPref(BaseActivity.this, "is_canceled", true);
                                                        storeStringValueIntoPref(BaseActivity.this, "subscription_id", dataSnapshot.child("product_id").getValue().toString());
                                                        storeStringValueIntoPref(BaseActivity.this, "purchase_token", dataSnapshot.child("purchase_token").getValue().toString());
                                                        storeStringValueIntoPref(BaseActivity.this, "subscription_expiry_time", dataSnapshot.child("expire_date").getValue().toString() + "");
                                                        storeStringValueIntoPref(BaseActivity.this, "linkedPurchaseToken", dataSnapshot.child("linkedPurchaseToken").getValue().toString() + "");
                                                        storeStringValueIntoPref(BaseActivity.this, "couponCode", dataSnapshot.child("coupon_code").getValue().toString());
                                                        callLastLogToServer();
                                                    }
                                                } else {

                                                    storeBooleanValueIntoPref(BaseActivity.this, "is_purchased", true);
                                                    storeBooleanValueIntoPref(BaseActivity.this, "is_canceled", false);
                                                    storeStringValueIntoPref(BaseActivity.this, "subscription_id", dataSnapshot.child("product_id").getValue().toString());
                                                    storeStringValueIntoPref(BaseActivity.this, "purchase_token", dataSnapshot.child("purchase_token").getValue().toString());
                                                    storeStringValueIntoPref(BaseActivity.this, "subscription_expiry_time", dataSnapshot.child("expire_date").getValue().toString() + "");
                                                    storeStringValueIntoPref(BaseActivity.this, "linkedPurchaseToken", "");
                                                    storeStringValueIntoPref(BaseActivity.this, "couponCode", dataSnapshot.child("coupon_code").getValue().toString());
                                                    callLastLogToServer();
                                                }
                                            } else {
                                                // Every other status, including 4 as written by
                                                // storeSubscriptionToFB, counts as an active
                                                // purchase, and the product, token, expiry and
                                                // coupon are mirrored from the record.
                                                storeBooleanValueIntoPref(BaseActivity.this, "is_purchased", true);
                                                storeBooleanValueIntoPref(BaseActivity.this, "is_canceled", false);
                                                storeStringValueIntoPref(BaseActivity.this, "subscription_id", dataSnapshot.child("product_id").getValue().toString());
                                                storeStringValueIntoPref(BaseActivity.this, "purchase_token", dataSnapshot.child("purchase_token").getValue().toString());
                                                storeStringValueIntoPref(BaseActivity.this, "subscription_expiry_time", dataSnapshot.child("expire_date").getValue().toString() + "");
                                                storeStringValueIntoPref(BaseActivity.this, "linkedPurchaseToken", "");
                                                storeStringValueIntoPref(BaseActivity.this, "couponCode", dataSnapshot.child("coupon_code").getValue().toString());
                                                callLastLogToServer();
                                            }
                                        }
                                    } else {
                                        // When the newest record is not transaction_os 1, the
                                        // mirror is cleared and the subscription dialog is shown.
                                        storeBooleanValueIntoPref(BaseActivity.this, "is_purchased", false);
                                        storeBooleanValueIntoPref(BaseActivity.this, "is_canceled", false);
                                        storeStringValueIntoPref(BaseActivity.this, "subscription_id", "");
                                        storeStringValueIntoPref(BaseActivity.this, "purchase_token", "");
                                        storeStringValueIntoPref(BaseActivity.this, "subscription_expiry_time", "");
                                        storeStringValueIntoPref(BaseActivity.this, "linkedPurchaseToken", "");
                                        storeStringValueIntoPref(BaseActivity.this, "couponCode", "");
                                        showSubscriptionDialog();
                                    }
                                } else {
                                    storeBooleanValueIntoPref(BaseActivity.this, "is_purchased", false);
                                    storeBooleanValueIntoPref(BaseActivity.this, "is_canceled", false);
                                    storeStringValueIntoPref(BaseActivity.this, "subscription_id", "");
                                    storeStringValueIntoPref(BaseActivity.this, "purchase_token", "");
                                    storeStringValueIntoPref(BaseActivity.this, "subscription_expiry_time", "");
                                    storeStringValueIntoPref(BaseActivity.this, "linkedPurchaseToken", "");
                                    storeStringValueIntoPref(BaseActivity.this, "couponCode", "");
                                    showSubscriptionDialog();
                                }
                            } else {
                                storeBooleanValueIntoPref(BaseActivity.this, "is_purchased", false);
                                storeBooleanValueIntoPref(BaseActivity.this, "is_canceled", false);
                                storeStringValueIntoPref(BaseActivity.this, "subscription_id", "");
                                storeStringValueIntoPref(BaseActivity.this, "purchase_token", "");
                                storeStringValueIntoPref(BaseActivity.this, "subscription_expiry_time", "");
                                storeStringValueIntoPref(BaseActivity.this, "linkedPurchaseToken", "");
                                storeStringValueIntoPref(BaseActivity.this, "couponCode", "");
                                showSubscriptionDialog();
                            }
                        } else {
                            storeBooleanValueIntoPref(BaseActivity.this, "is_purchased", false);
                            storeBooleanValueIntoPref(BaseActivity.this, "is_canceled", false);
                            storeStringValueIntoPref(BaseActivity.this, "subscription_id", "");
                            storeStringValueIntoPref(BaseActivity.this, "purchase_token", "");
                            storeStringValueIntoPref(BaseActivity.this, "subscription_expiry_time", "");
                            storeStringValueIntoPref(BaseActivity.this, "linkedPurchaseToken", "");
                            storeStringValueIntoPref(BaseActivity.this, "couponCode", "");
                            showSubscriptionDialog();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Log.e(FuelogicsApplication.TAG, "onCancelled", error.toException());
                        // -3 is DatabaseError.PERMISSION_DENIED. In that case the mirror is
                        // cleared and the dialog is shown, while any other error leaves the stored
                        // preferences as they were.
                        if (error.getCode() == -3) {
                            storeBooleanValueIntoPref(BaseActivity.this, "is_purchased", false);
                            storeBooleanValueIntoPref(BaseActivity.this, "is_canceled", false);
                            storeStringValueIntoPref(BaseActivity.this, "subscription_id", "");
                            storeStringValueIntoPref(BaseActivity.this, "purchase_token", "");
                            storeStringValueIntoPref(BaseActivity.this, "subscription_expiry_time", "");
                            storeStringValueIntoPref(BaseActivity.this, "linkedPurchaseToken", "");
                            storeStringValueIntoPref(BaseActivity.this, "couponCode", "");
                            showSubscriptionDialog();
                        }
                        // The last login report is sent after every cancellation, whatever the
                        // error code.
                        callLastLogToServer();
                    }
                });


    }

    public void showSubscriptionDialog() {
        // The dialog is one instance for the whole app, held on FuelogicsApplication, so a screen
        // that opens while it is showing does not add a second one.
        if (FuelogicsApplication.subscriptionDialogView != null && FuelogicsApplication.subscriptionDialogView.isShowing())
            return;

        FuelogicsApplication.subscriptionDialogView = new SubscriptionDialogView(this);
        FuelogicsApplication.subscriptionDialogView.setClickListener(new SubscriptionDialogView.ClickListener() {
            @Override
            public void onConfirmClick(SkuDetails skuDetails, String couponCode, String couponId) {
                showSpinner(BaseActivity.this);

                String productId;
                Purchase.PurchasesResult purchaseResult;
                if (skuDetails == null) return;
                // The purchase path needs a connected billing service. earlierSubscription looks
                // up purchases for the chosen product, and the spinner is hidden on each path that
                // goes no further.
                if (FuelogicsApplication.getInstance().purchaseHelper != null && FuelogicsApplication.getInstance().purchaseHelper.ismIsServiceConnected()) {

                    productId = skuDetails.getSku();
                    purchaseResult = FuelogicsApplication.getInstance().purchaseHelper.earlierSubscription(productId);

                    if (purchaseResult.getBillingResult().getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                        Toast.makeText(BaseActivity.this, BaseActivity.this.getString(R.string.str_service_not_popup), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Debug.trace(FuelogicsApplication.TAG, skuDetails.getSku() + "    " + purchaseResult.getPurchasesList().size());


                    // 0 is BillingResponseCode.OK. Only purchases of the selected SKU whose state
                    // is PURCHASED go on to the expiry lookup on the server.
                    if (purchaseResult.getBillingResult().getResponseCode() == 0) {
                        if (purchaseResult.getPurchasesList().size() != 0) {
                            // Restore an existing purchase of the selected product
                            for (Purchase purchase : purchaseResult.getPurchasesList()) {
                                Debug.trace(FuelogicsApplication.TAG, purchase.getSku() + ":: " + purchase.getPurchaseState());
                                if (purchase.getSku().equals(skuDetails.getSku()) &&
                                        (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                                    getPurchaseExpiryDate(purchase, skuDetails,
                                            FuelogicsApplication.subscriptionDialogView, couponCode, couponId);
                                }
                            }
                        } else {
                            hideSpinner();
                        }
                    } else {
                        hideSpinner();
                    }

                } else {
                    hideSpinner();
                }
            }

            @Override
            public void onCancelClick() {
                // Cancelling the dialog also closes the screen underneath, so the user cannot stay
                // on a protected screen without subscribing.
                finish();
            }
        });
        try {
            FuelogicsApplication.subscriptionDialogView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the product id and purchase token to the expiry API and reads expiryTimeMillis from
     * the reply. A reply that is not JSON, or a failed request, hides the spinner and still
     * reports the last login.
     */
    public void getPurchaseExpiryDate(Purchase purchase, SkuDetails skuDetails,
                                      SubscriptionDialogView subscriptionDialogView, String couponCode, String couponId) {
        String subscriptionExpireDateApi = ApiList.getSubscriptionExpireDate();


        JSONObject jsonParam = new JSONObject();

        try {
            jsonParam.put("product_id", purchase.getSku());
            jsonParam.put("purchase_token", purchase.getPurchaseToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 1 = POST
        RestClient.getInstance().postJSONObjectRequest(BaseActivity.this, 1, subscriptionExpireDateApi, jsonParam, false, new DataObserver() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String expiryDate = jsonObject.optString("expiryTimeMillis");
                    // The expiry is passed on as milliseconds and becomes the expire_date that
                    // checkSubscribedOrNot later compares with the current time.
                    storeSubscriptionToFB(purchase, skuDetails, Long.parseLong(expiryDate), subscriptionDialogView, couponCode, couponId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideSpinner();
                    callLastLogToServer();
                }
            }

            @Override
            public void onFailure(String error, int responseCode) {
                Debug.trace(FuelogicsApplication.TAG, responseCode + ":: " + error);
                hideSpinner();
                callLastLogToServer();
            }
        });

    }

    /**
     * Stores the purchase as a transaction with transaction_os 1 and transaction_status 4, the
     * combination that checkSubscribedOrNot treats as active. The local mirror is written and the
     * dialog dismissed before the database write finishes, so the app acts as subscribed even if
     * the write later fails.
     */
    public void storeSubscriptionToFB(Purchase purchase, SkuDetails skuDetails,
                                      long expiryDate, SubscriptionDialogView subscriptionDialogView, String couponCode, String couponId) {
        HashMap map = new HashMap();
        map.put("order_id", purchase.getOrderId());
        map.put("package_name", purchase.getPackageName());
        map.put("purchase_time", purchase.getPurchaseTime());
        map.put("product_id", purchase.getSku());
        map.put("purchase_token", purchase.getPurchaseToken());
        map.put("auto_renewing", purchase.isAutoRenewing());
        map.put("acknowledged", purchase.isAcknowledged());
        map.put("purchase_state", purchase.getPurchaseState());

        map.put("transaction_status", 4);
        map.put("transaction_amt", skuDetails.getPrice());
        map.put("transaction_os", 1);
        map.put("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid());
        map.put("expire_date", expiryDate);
        map.put("coupon_code", couponCode);
        map.put("transaction_status_text", "SUBSCRIPTION_PURCHASED");
        map.put("linkedPurchaseToken", "");

        storeBooleanValueIntoPref(this, "is_purchased", true);
        storeStringValueIntoPref(this, "subscription_id", purchase.getSku().toString());
        storeStringValueIntoPref(this, "purchase_token", purchase.getPurchaseToken().toString());
        storeStringValueIntoPref(this, "subscription_expiry_time", expiryDate + "");
        storeBooleanValueIntoPref(this, "is_canceled", false);
        storeStringValueIntoPref(this, "couponCode", couponCode + "");
        subscriptionDialogView.dismiss();


        // push() generates a unique key locally, without a round trip. The same key is the
        // record's id and its child name, so updateChildren adds exactly one new transaction.
        String fb_transactionsKey = FirebaseDatabase.getInstance().getReference().child("transactions").push().getKey();
        map.put("id", fb_transactionsKey);
        HashMap<String, Object> childUpdates = new HashMap<>();
        childUpdates.put(fb_transactionsKey, map);

        // When the write completes, whether it succeeded or failed, the spinner is hidden and the
        // last login is reported. Because the new record matches the subscription query, the
        // lasting listener also runs again.
        FirebaseDatabase.getInstance().getReference().child("transactions").updateChildren(childUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        try {
                            hideSpinner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callLastLogToServer();

                    }
                });
        // A coupon use is recorded only when a non-empty code was entered. It is linked to the new
        // transaction through its key, and the result of the write is not checked.
        if (couponCode != null && !couponCode.isEmpty()) {
            HashMap mapCoupon = new HashMap();
            mapCoupon.put("user_id", FirebaseAuth.getInstance().getCurrentUser().getUid());
            mapCoupon.put("coupon_id", couponId);
            mapCoupon.put("transaction_id", fb_transactionsKey);
            mapCoupon.put("created_at", "" + DateFormatConversion.getcurrentTimestamp());


            String key_coupon_used = FirebaseDatabase.getInstance().getReference().child("user_coupon_uses").push().getKey();
            mapCoupon.put("id", key_coupon_used);
            HashMap<String, Object> childUpdatesCoupon = new HashMap<>();
            childUpdatesCoupon.put(key_coupon_used, mapCoupon);

            FirebaseDatabase.getInstance().getReference().child("user_coupon_uses").updateChildren(childUpdatesCoupon)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                        }
                    });
        }


    }

}
