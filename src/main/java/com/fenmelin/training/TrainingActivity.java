/*
 * Screen for logging exercise sessions on the selected day. The user sets an intensity from 3 to
 * 10 on a seek bar, enters hours and minutes, and may pick a mood smiley and a time; the entry is
 * then added through TrainingPresenter, and a RecyclerView lists the day's entries read from the
 * cached Firebase user snapshot. Adding first checks duration against intensity and may ask for
 * confirmation. Presenter success then runs a chain of achievement checks and in-app counters that
 * ends in exitActivityWithAnimation. A row's button opens an edit dialog that writes changes back
 * to Firebase, and a left swipe deletes the row through the presenter. Two user-data copies,
 * tempUserBean and trainingTempUserBean, are swapped in onResume, and a local "dateChange"
 * broadcast reloads them while the screen is resumed.
 */
package com.fenmelin.training;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.TrainingBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.CustomTimePickerDialog;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.intro.IntroActivity;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TrainingView so the presenter can report progress, errors, add success and delete
 * success back here, and RecyclerItemTouchHelperListener so it receives swipes from the list.
 * Several fields it uses, such as calendar, userBean, tempUserBean, userDataSnapShot and
 * mDatabase, are inherited rather than declared in this class.
 */
public class TrainingActivity extends BaseActivity implements TrainingView, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    @BindView(R.id.recyclerView_training)
    RecyclerView recyclerViewTraining;

    @BindView(R.id.tvTraining)
    TextView tvTraining;
    @BindView(R.id.tvLifestyle)
    TextView tvLifestyle;
    /**
     * Progress is read with an offset of 3 everywhere, so progress 0 means intensity 3 and the
     * rateMap keys 3 to 10 line up with progress 0 to 7.
     */
    @BindView(R.id.sbRate)
    SeekBar sbRate;
    @BindView(R.id.tvRate)
    TextView tvRate;

    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.cbSad)
    CheckBox cbSad;
    @BindView(R.id.cbNeutral)
    CheckBox cbNeutral;
    @BindView(R.id.cbHappy)
    CheckBox cbHappy;
    /**
     * Hours and minutes are read through StringChecker.getValidData when checking the intensity
     * warning, when sending the entry to the presenter, and again in onSuccess to recompute the
     * session length.
     */
    @BindView(R.id.etHours)
    EditText etHours;
    @BindView(R.id.etMinutes)
    EditText etMinutes;
    /**
     * Shows the entry's time. Either a click or gaining focus opens the time picker.
     */
    @BindView(R.id.tvTime)
    TextView tvTime;

    /**
     * Lives in the custom action bar rather than the bound layout, so it is looked up in
     * initializeActionBar. The date-change receiver rewrites it.
     */
    private TextView tvDate;
    /**
     * After each fetch or delete, this is the same list object the adapter shows. onSwiped indexes
     * it with the adapter position.
     */
    private List<TrainingBean> trainingBeanList;
    private TrainingAdapterRecycle trainingAdapterRecycle;
    private Tracker mTracker;
    /**
     * Points at the Calendar object that calendar held during onCreate. openTimePicker later
     * assigns a new object to calendar but not to this field, so history lookups and edits keep
     * using the object from onCreate.
     */
    private Calendar traingCalendar;
    private TrainingPresenter presenter;
    /**
     * Null until the time picker succeeds. Once set, addData stamps the entry with its time
     * instead of the moment of the tap.
     */
    private Calendar trainingSelectedCal = null;
    /**
     * 24-hour values set by setCurrentTime that seed the time picker. A picked time does not
     * update them.
     */
    private int selectedHour;
    private int selectedMinute = 0;
    private String time = "";
    private String currentTime = "";
    /**
     * Orders entries by ascending timestamp. It is used only on the list the bean already holds
     * when the screen opens; fetched history is sorted by key instead.
     */
    private Comparator<TrainingBean> comparator = (o1, o2) -> (int) (o1.getTimestamp() - o2.getTimestamp());
    /**
     * Maps intensities 3 to 10 to HTML descriptions. loadRateValue fills it in onCreate.
     */
    private HashMap<Integer, String> rateMap = new HashMap<>();
    /**
     * 0 when no mood box is checked, 1 for sad, 2 for neutral and 3 for happy. It is sent to the
     * presenter with a new entry.
     */
    private int smileyRate = 0;
    /**
     * Set when the training, lifestyle or time label is tapped. onResume reads it once to decide
     * which user-data copy wins, then clears it.
     */
    private boolean isRedirectToOnboradingScreen = false;
    /**
     * Second copy of the temporary user data. IntroActivity receives this copy, and tempUserBean
     * is restored from it on an ordinary resume.
     */
    private UserBean trainingTempUserBean = null;

    /**
     * Receiver for the local "dateChange" broadcast. It is created in onCreate, registered in
     * onResume and unregistered in onPause, so date changes are handled only while the screen is
     * resumed.
     */
    private BroadcastReceiver myLocalBroadcastManager;

    private ImageButton ibMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        FuelogicsApplication application = (FuelogicsApplication) getApplication();
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        // Binding must come before initializeViewController and the seek bar setup below, because
        // both use the bound views.
        ButterKnife.bind(this);
        // Two separate calls fill the two copies that onResume later swaps between.
        tempUserBean = fillTempUserData();
        trainingTempUserBean = fillTempUserData();
        // Runs before the receiver is created because it assigns tvDate, which the receiver writes
        // to.
        initializeActionBar();
        initializeViewController();
        rateMap = loadRateValue();
        traingCalendar = calendar;
        presenter = new TrainingPresenterImpl(this);

        sbRate.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar));
        // The label starts at 3 and shows the description for key 3, the value that seek-bar
        // progress 0 stands for.
        tvRate.setText("3");
        if (rateMap.containsKey(3)) {
            String value = rateMap.get(3);
            // Html.fromHtml with a mode flag exists from Android N onward; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                tvDesc.setText(Html.fromHtml(value));
            } else {
                tvDesc.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT));
            }
        } else {
            tvDesc.setText("");
        }

        sbRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                Debug.trace("onProgressChanged", "progress :" + progress);
                // Progress is offset by 3, so progress 0 reads as intensity 3. For example,
                // progress 4 shows "7" and the key-7 text.
                tvRate.setText(String.valueOf(progress + 3));

                // A key outside 3 to 10 clears the description instead of passing a missing map
                // value to Html.fromHtml.
                if (rateMap.containsKey(progress + 3)) {
                    String value = rateMap.get(progress + 3);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        tvDesc.setText(Html.fromHtml(value));
                    } else {
                        tvDesc.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT));
                    }
                } else {
                    tvDesc.setText("");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        myLocalBroadcastManager = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Debug.trace("Yama", "Broadcast Receivce");
                // Only intents carrying a "data" extra are handled. True means the new date can be
                // shown; false brings up an alert instead.
                if (intent.hasExtra("data")) {
                    if (intent.getBooleanExtra("data", false)) {
                        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
                        // Both copies are refilled so that the next onResume swap cannot bring
                        // back data for the previous date.
                        tempUserBean = fillTempUserData();

                        trainingTempUserBean=fillTempUserData();
                        reloadData();
                    } else {
                        showAlertDialog(TrainingActivity.this, "you have not completed day for selected date", false, null);
                    }
                }
            }
        };


    }

    /**
     * Fills the time label, selectedHour and selectedMinute from the device clock, not from the
     * selected day.
     */
    private void setCurrentTime() {
        Calendar cal = Calendar.getInstance();
        currentTime = DateFormatConversion.TimestampToDateStrConversion(cal.getTimeInMillis(), "yyyy-MM-dd kk:mm:ss");
        Debug.trace("date", "first time:" + DateFormatConversion.TimestampToDateStrConversion(cal.getTimeInMillis(), "yyyy-MM-dd kk:mm:ss"));
        // This is the label text in upper case, e.g. "07:45 PM". The raw "HH:mm a" string parsed
        // below is built separately.
        time = DateFormatConversion.stringToStringconversion(currentTime, "yyyy-MM-dd HH:mm:ss", "hh:mm aa").toUpperCase();
        Debug.trace("newtime", ":" + time);

        tvTime.setText(time);

        time = DateFormatConversion.stringToStringconversion(currentTime, "yyyy-MM-dd kk:mm:ss", "HH:mm a");
        // Here time has the form "HH:mm a", e.g. "19:45 PM". Splitting on ":" gives "19" and "45
        // PM", and splitting the second part on a space gives "45". So selectedHour is a 24-hour
        // value (19, not 7) and selectedMinute is 45.
        String[] newDate = time.split(":");
        String[] setDate = newDate[1].split(" ");
        selectedHour = Integer.parseInt(newDate[0]);
        selectedMinute = Integer.parseInt(setDate[0]);
    }

    /**
     * Opens the calendar of completed days. Nothing here reads its result directly; this screen
     * learns of date changes only through the "dateChange" receiver.
     */
    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(this, false);
    }

    private void initializeViewController() {

        // setCurrentTime must run first so that selectedHour and selectedMinute hold values before
        // the focus listener can use them.
        setCurrentTime();
        // When the label gains focus, the picker opens with the hour and minute from
        // setCurrentTime.
        tvTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openTimePicker(selectedHour, selectedMinute);
                }
            }
        });

        recyclerViewTraining.setLayoutManager(new LinearLayoutManager(this));
        // Passes ItemTouchHelper.LEFT and this activity as listener, so left swipes on a row end
        // up in onSwiped.
        RecyclerItemTouchHelper itemTouchHelper = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelper).attachToRecyclerView(recyclerViewTraining);

        // The adapter is created here only when the bean already holds entries. Otherwise the
        // first fetch that finds entries creates it.
        if (tempUserBean.getTrainingBeanArrayList() != null && tempUserBean.getTrainingBeanArrayList().size() > 0) {
            if (tempUserBean.getTrainingBeanArrayList().size() != 0) {
                // Sorts in place, so the bean's own list is reordered by timestamp before it is
                // shown.
                Collections.sort(tempUserBean.getTrainingBeanArrayList(), comparator);
                trainingBeanList = tempUserBean.getTrainingBeanArrayList();
                trainingAdapterRecycle = new TrainingAdapterRecycle(trainingBeanList);
                recyclerViewTraining.setAdapter(trainingAdapterRecycle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Training + Exercise");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (!isRedirectToOnboradingScreen) {  //on resume activity get old calendar selected data from onboarding fragment
            tempUserBean = trainingTempUserBean;
        } else {   // on resume activity store latest data in userbean . on this we get updated value.
            trainingTempUserBean = tempUserBean;
        }
        isRedirectToOnboradingScreen = false;

        // Each resume adds one registration and the next pause removes it, so the receiver is
        // registered at most once at a time.
        LocalBroadcastManager.getInstance(this).registerReceiver((myLocalBroadcastManager), new IntentFilter("dateChange"));
        // Refreshes the scores and the complete-day button from whichever copy onResume just
        // settled on.
        reloadData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver((myLocalBroadcastManager));
    }

    private void reloadData() {
        // Each score is shown as (value − 1) × 10, rounded, out of 10. For example, a training
        // value of 1.76 gives round(7.6) = 8, shown as "8/10".
        tvTraining.setText(Math.round((tempUserBean.getTraining() - 1) * 10) + "/10");
        tvLifestyle.setText(Math.round((tempUserBean.getLifestyle() - 1) * 10) + "/10");
        btnColorClickOnCompletedDay((ImageButton) findViewById(R.id.ibCompleteDay));
    }

    /**
     * Rebuilds the day's entries from the cached userDataSnapShot under history/<yyyyMMdd of
     * traingCalendar>/trainingexercise. A snapshot is a fixed copy, so this reads no new data from
     * Firebase.
     */
    private void fetchTrainingHistoryFromDate() {
        ArrayList<TrainingBean> trainingBeans = new ArrayList<>();
        String dateSekectedFormat = DateFormatConversion.TimestampToDateStrConversion(traingCalendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        if (userDataSnapShot.child("history").child(dateSekectedFormat).child("trainingexercise").hasChildren()) {
            Debug.trace("key date", "keydate ::" + dateSekectedFormat);
            for (DataSnapshot child : userDataSnapShot.child("history").child(dateSekectedFormat).child("trainingexercise").getChildren()) {
                TrainingBean bean = new TrainingBean();
                bean.setKey(child.getKey());
                bean.setDateKey(dateSekectedFormat);
                // Each child must hold all six fields as parseable numbers. A missing field makes
                // getValue() return null, and the toString call then throws.
                bean.setTotalExTime(Integer.parseInt(child.child("exerxisetime").getValue().toString()));
                bean.setSmileyRate(Integer.parseInt(child.child("howdidyoufeel").getValue().toString()));
                bean.setIntensity(Integer.parseInt(child.child("intensity").getValue().toString()));
                bean.setTimestamp(Long.parseLong(child.child("currenttime").getValue().toString()));
                bean.setLifestyle(Double.parseDouble(child.child("lifestyle").getValue().toString()));
                bean.setTraining(Double.parseDouble(child.child("training").getValue().toString()));
                trainingBeans.add(bean);
            }

            // Sorts newest first by entry key, the reverse of the timestamp order used in
            // initializeViewController. When keys sort by creation, the most recently added entry
            // comes first.
            Collections.sort(trainingBeans, new Comparator<TrainingBean>() {
                @Override
                public int compare(TrainingBean lhs, TrainingBean rhs) {

                    return (rhs.getKey().compareTo(lhs.getKey()));
                }
            });

            // userBean gets the list only when the day has entries, while tempUserBean below gets
            // it whether it is empty or not.
            userBean.setTrainingBeanArrayList(trainingBeans);

        }
        tempUserBean.setTrainingBeanArrayList(trainingBeans);

        // With no entries the adapter is left as it was. Otherwise the adapter is created on first
        // use and refreshed after that.
        if (tempUserBean.getTrainingBeanArrayList().size() != 0) {
            trainingBeanList = tempUserBean.getTrainingBeanArrayList();
            if (trainingAdapterRecycle == null) {
                trainingAdapterRecycle = new TrainingAdapterRecycle(trainingBeanList);
                recyclerViewTraining.setAdapter(trainingAdapterRecycle);
            } else {
                trainingAdapterRecycle.refreshList(trainingBeanList);
            }
        }

    }

    @OnClick({R.id.tvTraining, R.id.tvLifestyle, R.id.tvTime})
    void onTextviewClicked(TextView textView) {
        // The flag is set for all three labels. Even a tap on the time label therefore makes the
        // next onResume copy tempUserBean into trainingTempUserBean.
        isRedirectToOnboradingScreen=true;
        switch (textView.getId()) {
            case R.id.tvTraining:
                // IntroActivity gets the second user-data copy, not tempUserBean, together with
                // the "pos" extra.
                Intent trainingIntent = new Intent(this, IntroActivity.class).putExtra("pos", 5).putExtra("userbean", trainingTempUserBean);
                startActivitywithAnimation(trainingIntent, false);
                break;
            case R.id.tvLifestyle:
                Intent lifeStyleIntent = new Intent(this, IntroActivity.class).putExtra("pos", 6).putExtra("userbean", trainingTempUserBean);
                startActivitywithAnimation(lifeStyleIntent, false);
                break;
            case R.id.tvTime:
                // The picker is only constructed here. The list is then rebuilt at once, before
                // any time is chosen.
                openTimePicker(selectedHour, selectedMinute);
                fetchTrainingHistoryFromDate();
                break;
        }
    }

    /**
     * The three boxes act as one choice. The other two boxes are cleared, the touched box keeps
     * its own state, and smileyRate is assigned last so it reflects the touched box: 1, 2 or 3, or
     * 0 once that box is unchecked.
     */
    @OnCheckedChanged({R.id.cbSad, R.id.cbNeutral, R.id.cbHappy})
    void onSmileyChange(CheckBox checkBox) {
        boolean isChecked = checkBox.isChecked();
        switch (checkBox.getId()) {
            case R.id.cbSad:
                cbHappy.setChecked(false);
                cbNeutral.setChecked(false);
                cbSad.setChecked(isChecked);
                if (isChecked) {
                    smileyRate = 1;
                } else {
                    smileyRate = 0;
                }
                break;
            case R.id.cbNeutral:
                cbSad.setChecked(false);
                cbHappy.setChecked(false);
                cbNeutral.setChecked(isChecked);
                if (isChecked) {
                    smileyRate = 2;
                } else {
                    smileyRate = 0;
                }
                break;
            case R.id.cbHappy:
                cbSad.setChecked(false);
                cbNeutral.setChecked(false);
                cbHappy.setChecked(isChecked);
                if (isChecked) {
                    smileyRate = 3;
                } else {
                    smileyRate = 0;
                }
                break;
        }
    }

    public void onBtnClickTraining(View view) {
    }

    /**
     * Keys 3 to 10 match the seek bars' intensity range. Even keys carry only a heading, while odd
     * keys also give a talk-test line, examples and a heart-rate share.
     */
    private HashMap<Integer, String> loadRateValue() {
        HashMap<Integer, String> rateMap = new HashMap<>();
        rateMap.put(3, "<p><strong> 3: Modest </strong></p><BR><p><strong>I could carry on a conversation some of the time.</strong></p>\n" +
                "<p style=\"padding-left: 30px;\">Lifting weights with 2 minutes between sets. Walking fast, slow jogging, " +
                "carrying" + "a golf bag, cycling or rowing at an easy pace. Most team sports practices. 55% HRmax</p>");

        rateMap.put(4, "<p><strong> 4: Moderate </strong></p>");

        rateMap.put(5, "<p><strong> 5: Somewhat challenging </strong></p> <BR><p><strong>I could talk a sentence or two at a time, but no more.</strong></p>\n" +
                "<p>Running, swimming, or other activities at a challenging pace. " + "Weight training with no rest. " + "Sprint intervals with some rest. " + "Challenging, up-tempo team sports practices. " + "Soccer or basketball games. 75% HRmax.</p>");

        rateMap.put(6, "<p><strong> 6: Challenging </strong></p>");

        rateMap.put(7, "<p><strong> 7: Uncomfortable </strong></p><BR><p><strong>I could string together a few words before having to catch my breath.</strong></p>\n" +
                "<p>Constant activity at a very uncomfortable pace or sprint intervals with active rest." + "The most work I could complete in an hour before collapsing. 90% HRmax.</p>");

        rateMap.put(8, "<p><strong> 8: Very hard </strong></p>");

        rateMap.put(9, "<p><strong> 9: Extreme </strong></p><BR><p><strong>I could talk a couple words at a time. Barely.</strong></p>\n" +
                "<p>Running at a pace close to my fastest mile. Swimming 600 yards as fast as I can or PRing a 2k row. " + "The most work I could complete in 5 minutes before collapsing. 99% HRmax.</p>");

        rateMap.put(10, "<p><strong> 10: Max effort</strong></p><BR>");

        return rateMap;
    }


    /**
     * Replaces the title with the inflated view_action_bar layout and shows its return image, menu
     * button and date. tvDate gets the selected day as an upper-cased "EEE MMM dd" string.
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        ViewGroup actionBarLayout = (ViewGroup) this.getLayoutInflater().inflate(R.layout.view_action_bar, null);
        ImageView ivReturn = (ImageView) actionBarLayout.findViewById(R.id.tvTitleCenter);
        ibMenu = (ImageButton) actionBarLayout.findViewById(R.id.ibMenu);
        tvDate = (TextView) actionBarLayout.findViewById(R.id.tvDate);
        ivReturn.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibMenu.setVisibility(View.VISIBLE);

        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // MATCH_PARENT width lets the custom view span the whole bar.
        actionBar.setCustomView(actionBarLayout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void onBtnClickAdd(View btnAdd) {
        // Asks for confirmation when the session is long for its intensity. The limits are 180 for
        // intensity 4, 120 for 5, 90 for 6, 60 for 7, 30 for 8, 15 for 9 and 10 for 10; intensity
        // 3 never asks. For example, intensity 7 with a total of 65 reaches 60 and shows the
        // dialog, while a total of 50 adds the entry directly.
        int validTime = DailyCalculationUtil.calculateTotalExerciseTime(StringChecker.getValidData(etHours.getText().toString()), StringChecker.getValidData(etMinutes.getText().toString()));
        if (((sbRate.getProgress() + 3) == 4) && validTime >= 180) {
            showIntensityDialog();
        } else if (((sbRate.getProgress() + 3) == 5) && validTime >= 120) {
            showIntensityDialog();
        } else if (((sbRate.getProgress() + 3) == 6) && validTime >= 90) {
            showIntensityDialog();
        } else if (((sbRate.getProgress() + 3) == 7) && validTime >= 60) {
            showIntensityDialog();
        } else if (((sbRate.getProgress() + 3) == 8) && validTime >= 30) {
            showIntensityDialog();
        } else if (((sbRate.getProgress() + 3) == 9) && validTime >= 15) {
            showIntensityDialog();
        } else if (((sbRate.getProgress() + 3) == 10) && validTime >= 10) {
            showIntensityDialog();
        } else {
            addData();
        }
    }

    private void showIntensityDialog() {
        // Confirming first awards achievement 8 and adds the entry only from its completion
        // callback. Choosing back does nothing, and the form stays as entered.
        showAlertDialog(this, getString(R.string.alert_intensity), getString(R.string.str_are_you_sure), getString(R.string.str_yes), getString(R.string.str_back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.addAchievement(TrainingActivity.this, 8, userBean, new Utils.OnAchievementCompletion() {
                    @Override
                    public void onCompleted() {
                        addData();
                    }
                });

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    public void addData() {
        // Goes ahead only when checkDateIsWithin2days passes, the user's nutrition need is daily
        // and the day is not marked complete. A date outside the allowed range or a completed day
        // shows an alert. When the daily flag is false, nothing happens.
        if (checkDateIsWithin2days()) {
            if (userBean.isNutritionneedisdaily()) {
                if (!userBean.isDayCompleted()) {
                    long currentTimestamp = 0;

                    // Uses the time chosen in the picker when there is one; otherwise it uses the
                    // moment of the tap.
                    if (trainingSelectedCal == null) {
                        currentTimestamp = System.currentTimeMillis();
                    } else {
                        currentTimestamp = trainingSelectedCal.getTimeInMillis();
                    }
                    // The intensity comes from tvRate's text rather than the seek bar.
                    // tempUserBean's current training and lifestyle scores are sent along with the
                    // entry.
                    presenter.onPressAddTraining(this, userBean, calendar, StringChecker.getValidData(etHours.getText().toString()), StringChecker.getValidData(etMinutes.getText().toString()), smileyRate, StringChecker.getValidData(tvRate.getText().toString()), tempUserBean.getTraining(), tempUserBean.getLifestyle(), currentTimestamp);
                } else {
                    showAlertDialog(TrainingActivity.this, getString(R.string.alert_must_uncomplete_your_day), false, null);
                }
            }
        } else {
            showAlertDialog(TrainingActivity.this, getString(R.string.alert_cannot_edit_past_days), false, null);
        }
    }

    @Override
    public void showProgress() {
        showSpinner(this);
    }

    @Override
    public void hideProgress() {
        hideSpinner();
    }

    @Override
    public void onValidationError(String msg) {
        showAlertDialog(this, msg, false, null);
    }

    @Override
    public void onConnectionError(String msg) {
        showAlertDialog(this, msg, false, null);
    }

    @Override
    public void onSuccess(UserBean userBean) {

        // The session length is recomputed from the still-filled fields, since the presenter hands
        // back only the user bean.
        int validTime = DailyCalculationUtil.calculateTotalExerciseTime(StringChecker.getValidData(etHours.getText().toString()), StringChecker.getValidData(etMinutes.getText().toString()));
        // The day's total is read from the cached snapshot for calendar's day under the
        // "totalTimeInMinutes" key. An empty map skips the total-time achievements.
        HashMap<String, String> hashMap = DailyCalculationUtil.calculateTotalTrainingAndActivity(calendar.getTimeInMillis(), userDataSnapShot);
        // The same continuation as the two branches below, deferred until achievement 21
        // completes.
        Utils.OnAchievementCompletion trainingAchievement = () -> {
            if (hashMap.size() > 0) {
                checkForTrainingAchievement(Long.parseLong(hashMap.get("totalTimeInMinutes")));
            } else {
                checkAchievementWithTrainingRating9Or10();
            }

        };
        if (validTime >= 120 && validTime <= 179) {
            Utils.addAchievement(this, 21, userBean, trainingAchievement);
        } else if (hashMap.size() > 0) {
            checkForTrainingAchievement(Long.parseLong(hashMap.get("totalTimeInMinutes")));
        } else {
            checkAchievementWithTrainingRating9Or10();
        }
    }

    /**
     * Day totals of 180 to 239 give achievement 22, and 240 to 299 give achievement 23; each then
     * continues to the intensity check. For example, a total of 250 gives 23. Below 180, or from
     * 300 up, the intensity check runs directly.
     */
    private void checkForTrainingAchievement(long totalTime) {
        Utils.OnAchievementCompletion trainingAchievement = () -> {
            checkAchievementWithTrainingRating9Or10();
        };
        if (totalTime >= 180 && totalTime <= 239) {
            Utils.addAchievement(this, 22, userBean, trainingAchievement);
        } else if (totalTime >= 240 && totalTime <= 299) {
            Utils.addAchievement(this, 23, userBean, trainingAchievement);
        } else {
            checkAchievementWithTrainingRating9Or10();
        }
    }

    /**
     * For intensity 9 or 10, the Training9OR10 counter under the user's InAppCounter node is
     * written as one more than the cached value, or as 1 when it is absent. Achievement 24 is
     * awarded only on the write that makes it exactly 2, so a cached 1 earns it on this entry.
     * Every path then reaches proceedWithEventBaseCounter.
     */
    private void checkAchievementWithTrainingRating9Or10() {
        long counterValue = 1l;
        if ((sbRate.getProgress() + 3) >= 9) {
            // The counter is read from the cached snapshot, so the written value is only as
            // current as that snapshot.
            if (userDataSnapShot.child("InAppCounter").child("Training9OR10").getValue() == null) {
                FirebaseDatabase.getInstance().getReference("users")
                        .child(userBean.getUserKey()).child("InAppCounter")
                        .child("Training9OR10").setValue(1);
            } else {
                counterValue = 1l + Long.parseLong(String.valueOf(userDataSnapShot.child("InAppCounter").child("Training9OR10").getValue()));
                FirebaseDatabase.getInstance().getReference("users")
                        .child(userBean.getUserKey()).child("InAppCounter")
                        .child("Training9OR10").setValue(counterValue);
            }
            if (counterValue == 2) {
                Utils.addAchievement(this, 24, userBean, new Utils.OnAchievementCompletion() {
                    @Override
                    public void onCompleted() {
                        proceedWithEventBaseCounter();
                    }
                });
            } else {
                proceedWithEventBaseCounter();
            }
        } else {
            proceedWithEventBaseCounter();
        }
    }

    /**
     * Counts entries under InAppCounter/Training through the snapshot's own reference. The first
     * write is 1, and later writes add 1 to the cached value. Entries 1 to 4 each show a milestone
     * dialog whose listener closes the screen; from the fifth entry on, the screen closes at once.
     */
    private void proceedWithEventBaseCounter() {
        if (userDataSnapShot.child("InAppCounter").child("Training").getValue() == null) {
            userDataSnapShot.child("InAppCounter").child("Training").getRef().setValue(1);
            showEventBaseDialog(TrainingActivity.this, getString(R.string.str_training_first_entry_header),
                    getString(R.string.str_training_first_entry_msg), R.drawable.ic_training_entry_1, dialog -> {
                        dialog.dismiss();
                        exitActivityWithAnimation();
                    });
        } else {
            long counterValueOfFoodEntry = Long.parseLong(userDataSnapShot.child("InAppCounter").child("Training").getValue().toString()) + 1;
            userDataSnapShot.child("InAppCounter").child("Training").getRef().setValue(counterValueOfFoodEntry);
            if (counterValueOfFoodEntry == 2) {
                showEventBaseDialog(TrainingActivity.this, getString(R.string.str_training_second_entry_header),
                        getString(R.string.str_training_second_entry_msg), R.drawable.ic_training_entry_2, dialog -> {
                            dialog.dismiss();
                            exitActivityWithAnimation();
                        });
            } else if (counterValueOfFoodEntry == 3) {
                showEventBaseDialog(TrainingActivity.this, getString(R.string.str_training_three_entry_header),
                        getString(R.string.str_training_three_entry_msg), R.drawable.ic_training_entry_3, dialog -> {
                            dialog.dismiss();
                            exitActivityWithAnimation();
                        });
            } else if (counterValueOfFoodEntry == 4) {
                showEventBaseDialog(TrainingActivity.this, getString(R.string.str_training_four_entry_header),
                        getString(R.string.str_training_four_entry_msg), R.drawable.ic_training_entry_4, dialog -> {
                            dialog.dismiss();
                            exitActivityWithAnimation();
                        });
            } else {
                exitActivityWithAnimation();
            }
        }
    }

    @Override
    public void onSuccessOfDelete(int trainingPosition) {
        if (tempUserBean.getTrainingBeanArrayList().size() != 0) {
            ArrayList<TrainingBean> trainingBeans = tempUserBean.getTrainingBeanArrayList();
            trainingBeans.remove(trainingPosition);
            tempUserBean.setTrainingBeanArrayList(new ArrayList<>());// Default Become Empty
            tempUserBean.setTrainingBeanArrayList(trainingBeans);
            trainingBeanList = tempUserBean.getTrainingBeanArrayList();
            trainingAdapterRecycle.refreshList(trainingBeanList);
        }
    }


    @Override
    public void onFailure(String msg) {
        showAlertDialog(this, msg, false, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tempUserBean = null;
    }

    /*********************************************
     * Open Time Picker for Set Time
     *************************************************/

    private void openTimePicker(int hour, int minute) {
        // The dialog starts at the given hour and minute. On success it replaces calendar itself,
        // so later presenter calls and the onSuccess total use the picked time, and
        // trainingSelectedCal records that a time was chosen.
        CustomTimePickerDialog customTimePickerDialog = new CustomTimePickerDialog(this, calendar, hour, minute, new CustomTimePickerDialog.TimeChooserCallBackListener() {
            @Override
            public void success(Calendar cal) {
                calendar = cal;
                tvTime.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "hh:mm aa").toUpperCase());
                Debug.trace("timepicker", "timepickerDialog::" + DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "hh:mm aa"));
                trainingSelectedCal = calendar;
            }

            @Override
            public void failure() {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        TrainingBean trainingBean = trainingBeanList.get(position);
        presenter.onPressDeleteTrainingHistory(this, userBean, trainingBean, position);
    }


    /**
     * Keeps its own reference to the list. refreshList swaps that reference and redraws every row.
     */
    public class TrainingAdapterRecycle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<TrainingBean> trainingBeanList;

        TrainingAdapterRecycle(List<TrainingBean> trainingBeanList) {
            this.trainingBeanList = trainingBeanList;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_training, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            if (viewHolder instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) viewHolder;

                if (trainingBeanList.size() != 0) {

                    TrainingBean trainingBean = trainingBeanList.get(position);

                    // Session length in minutes is shown as hours and two-digit minutes. For
                    // example, 95 becomes "1:35" and 5 becomes "0:05".
                    int hr = trainingBean.getTotalExTime() / 60;
                    int min = trainingBean.getTotalExTime() % 60;
                    holder.tvTime.setText(hr + ":" + String.format("%02d", min));
                    holder.tvIntensity.setText("" + trainingBean.getIntensity());

                    // Mood 0 hides the icon, and 1 to 3 set the sad, neutral or happy image. The
                    // else branch makes the icon visible again because rows are reused.
                    if (trainingBean.getSmileyRate() == 0) {
                        holder.ivSmile.setVisibility(View.INVISIBLE);
                    } else {
                        if (trainingBean.getSmileyRate() == 1) {
                            holder.ivSmile.setImageResource(R.drawable.ic_sad_smiley_black);
                        } else if (trainingBean.getSmileyRate() == 2) {
                            holder.ivSmile.setImageResource(R.drawable.ic_neutral_smiley_black);
                        } else if (trainingBean.getSmileyRate() == 3) {
                            holder.ivSmile.setImageResource(R.drawable.ic_happy_smiley_black);
                        }
                        holder.ivSmile.setVisibility(View.VISIBLE);
                    }

                    // The entry time is shown as upper-cased 12-hour time by converting through a
                    // formatted date string.
                    String timeStr = DateFormatConversion.TimestampToDateStrConversion(trainingBean.getTimestamp(), "yyyy-MM-dd kk:mm:ss");
                    holder.tvCurrentTime.setText(DateFormatConversion.stringToStringconversion(timeStr, "yyyy-MM-dd HH:mm:ss", "hh:mm aa").toUpperCase());
                    // Despite its id, this button opens the edit dialog for the row's entry;
                    // deletion happens by swiping.
                    holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTrainingDialog(trainingBeanList.get(position));
                        }
                    });

                }


            }
        }

        @Override
        public int getItemCount() {
            return trainingBeanList.size();
        }

        void refreshList(List<TrainingBean> trainingBeanList) {
            this.trainingBeanList = trainingBeanList;
            notifyDataSetChanged();
        }


        /**
         * Holds the row views, looked up once when the row is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTime;
            TextView tvCurrentTime;
            TextView tvIntensity;
            ImageView ivSmile;
            Button btnDelete;
            RelativeLayout relativeLayoutFront;

            ViewHolder(View view) {
                super(view);
                tvTime = (TextView) view.findViewById(R.id.tvTime);
                tvCurrentTime = (TextView) view.findViewById(R.id.tvCurrentTime);
                tvIntensity = (TextView) view.findViewById(R.id.tvIntensity);
                ivSmile = (ImageView) view.findViewById(R.id.ivSmile);
                btnDelete = (Button) view.findViewById(R.id.btnDelete);
                relativeLayoutFront = (RelativeLayout) view.findViewById(R.id.front);
            }
        }

    }


    /**
     * Edits one entry in place. The dialog is filled from the bean; Save writes intensity, mood,
     * length and any new time into the same bean object and then to Firebase, and a finished write
     * rebuilds the list. The dialog is not cancelable, so only Save or Cancel closes it.
     */
    public void showTrainingDialog(TrainingBean trainingBean) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_training);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // A one-element array lets the listener classes below change the chosen mood, which starts
        // from the bean's value.
        final int[] data = {trainingBean.getSmileyRate()};
        Button btnSave = (Button) dialog.findViewById(R.id.btnsave);
        Button btnCancel = (Button) dialog.findViewById(R.id.btncancel);

        final TextView tvTime = (TextView) dialog.findViewById(R.id.tvTime);
        final SeekBar sbRateEdit = (SeekBar) dialog.findViewById(R.id.sbRate);
        final TextView tvRateEdit = (TextView) dialog.findViewById(R.id.tvRate);
        final TextView tvDescEdit = (TextView) dialog.findViewById(R.id.tvDesc);
        final CheckBox cbSadEdit = (CheckBox) dialog.findViewById(R.id.cbSad);
        final CheckBox cbNeutralEdit = (CheckBox) dialog.findViewById(R.id.cbNeutral);
        final CheckBox cbHappyEdit = (CheckBox) dialog.findViewById(R.id.cbHappy);

        final EditText etHoursEdit = (EditText) dialog.findViewById(R.id.etHours);
        final EditText etMinutesEdit = (EditText) dialog.findViewById(R.id.etMinutes);
        // The stored length is split into hours and minutes. For example, 95 gives "1" and "35",
        // and a whole 120 gives "2" and "00".
        int valTimeHr = trainingBean.getTotalExTime();
        int valTimeMin = valTimeHr % 60;
        valTimeHr = valTimeHr / 60;

        etHoursEdit.setText("" + valTimeHr);
        if (valTimeMin == 0) {
            etMinutesEdit.setText("00");
        } else {
            etMinutesEdit.setText("" + valTimeMin);
        }


        String currentDate = DateFormatConversion.TimestampToDateStrConversion(trainingBean.getTimestamp(), "yyyy-MM-dd kk:mm:ss");
        tvTime.setText(DateFormatConversion.stringToStringconversion(currentDate, "yyyy-MM-dd HH:mm:ss", "hh:mm aa").toUpperCase());

        //smiley rate update
        final CheckBox cbNeutralEdit2 = cbNeutralEdit;
        // The saved mood's box is checked before any listener is attached, so this does not change
        // data[0].
        if (trainingBean.getSmileyRate() == 1) {
            cbSadEdit.setChecked(true);
        } else if (trainingBean.getSmileyRate() == 2) {
            cbNeutralEdit.setChecked(true);
        } else if (trainingBean.getSmileyRate() == 3) {
            cbHappyEdit.setChecked(true);
        }
        // Each of these listeners clears the other two boxes and stores 1, 2 or 3 in data[0], or 0
        // when its own box is unchecked.
        cbSadEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isSadChecked = cbSadEdit.isChecked();

                cbNeutralEdit2.setChecked(false);
                cbHappyEdit.setChecked(false);
                cbSadEdit.setChecked(isSadChecked);
                if (isChecked) {
                    data[0] = 1;
                } else {
                    data[0] = 0;
                }
            }
        });

        cbNeutralEdit2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isNeutralChecked = cbNeutralEdit2.isChecked();

                cbSadEdit.setChecked(false);
                cbHappyEdit.setChecked(false);
                cbNeutralEdit2.setChecked(isNeutralChecked);
                if (isChecked) {
                    data[0] = 2;
                } else {
                    data[0] = 0;
                }
            }
        });
        cbHappyEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isHappyChecked = cbHappyEdit.isChecked();

                cbSadEdit.setChecked(false);
                cbNeutralEdit2.setChecked(false);
                cbHappyEdit.setChecked(isHappyChecked);
                if (isChecked) {
                    data[0] = 3;
                } else {
                    data[0] = 0;
                }
            }
        });
        int intensity = trainingBean.getIntensity();
        // The description is read straight from rateMap by the saved intensity, with no
        // missing-key fallback, so the stored intensity is expected to be between 3 and 10.
        String value = rateMap.get(intensity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tvDescEdit.setText(Html.fromHtml(value));
        } else {
            tvDescEdit.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT));
        }
        //Update intensity and Min-hour
        sbRateEdit.setProgress(intensity - 3);
        tvRateEdit.setText("" + intensity);


        sbRateEdit.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar));
        // Same offset-by-3 mapping as the main seek bar, applied to the dialog's own label and
        // description.
        sbRateEdit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                Debug.trace("onProgressChanged", "progress :" + progress);
                tvRateEdit.setText(String.valueOf(progress + 3));

                if (rateMap.containsKey(progress + 3)) {
                    String value = rateMap.get(progress + 3);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        tvDescEdit.setText(Html.fromHtml(value));
                    } else {
                        tvDescEdit.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT));
                    }
                } else {
                    tvDescEdit.setText("");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trainingBean.setIntensity(sbRateEdit.getProgress() + 3);//+3 exercise intensity
                trainingBean.setSmileyRate(data[0]);
                int hr = StringChecker.getValidData(etHoursEdit.getText().toString()) != "" ? Integer.parseInt(StringChecker.getValidData(etHoursEdit.getText().toString())) : 0;
                int min = StringChecker.getValidData(etMinutesEdit.getText().toString()) != "" ? Integer.parseInt(StringChecker.getValidData(etMinutesEdit.getText().toString())) : 0;

                // Length is stored as hours × 60 + minutes; for example, 1 and 35 give 95. The
                // rows and the prefill divide the same minutes back out.
                int exerciseMin = hr * 60 + min;
                trainingBean.setTotalExTime(exerciseMin);
                // When the write finishes, the list is rebuilt from the cached snapshot and the
                // dialog is closed. On failure the dialog is closed as well.
                updateTrainingDataIntoFirebase(trainingBean, new TrainingListener() {
                    @Override
                    public void onSucces() {
                        Debug.trace("updateTrainingData", "success");
                        fetchTrainingHistoryFromDate();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        dialog.dismiss();
                        Debug.trace("updateTrainingData", "failure");
                    }
                });


                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getTrainingTime returns "HH:mm", such as "19:45", so the split yields 19 and 45.
                // The extra split on a space matters only when its parse fails and the "07:45 PM"
                // form comes back.
                String time = getTrainingTime(trainingBean.getTimestamp());
                String[] newDate = time.split(":");
                String[] setDate = newDate[1].split(" ");

                int hr = Integer.parseInt(newDate[0]);
                int minute = Integer.parseInt(setDate[0]);

                // A picked time is written only to the bean's timestamp and the dialog label;
                // nothing is saved until Save is tapped.
                openTimePickerDialog(hr, minute, new ValidationListener() {
                    @Override
                    public void onSuccess(Calendar cal) {
                        trainingBean.setTimestamp(cal.getTimeInMillis());
                        tvTime.setText(DateFormatConversion.TimestampToDateStrConversion(cal.getTimeInMillis(), "hh:mm aa").toUpperCase());
                    }
                });

            }
        });

        dialog.show();

    }

    /**
     * Result callback used by updateTrainingDataIntoFirebase.
     */
    interface TrainingListener {
        void onSucces();

        void onFailure();
    }

    /**
     * Writes the four edited fields with updateChildren, so other children of the entry, such as
     * lifestyle and training, stay as they are. The path is users/<userKey>/history/<yyyyMMdd of
     * traingCalendar>/trainingexercise/<entry key>, the same place fetchTrainingHistoryFromDate
     * reads from. The spinner is hidden in both listeners.
     */
    private void updateTrainingDataIntoFirebase(TrainingBean trainingBean, TrainingListener trainingListener) {
        showSpinner(TrainingActivity.this);
        HashMap<String, Object> datas = new HashMap<>();
        datas.put("currenttime", trainingBean.getTimestamp());
        datas.put("intensity", trainingBean.getIntensity());
        datas.put("howdidyoufeel", trainingBean.getSmileyRate());
        datas.put("exerxisetime", trainingBean.getTotalExTime());

        String timeStr = DateFormatConversion.TimestampToDateStrConversion(traingCalendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

        mDatabase.child("users").child(tempUserBean.getUserKey()).child("history").child(timeStr).child("trainingexercise").child(trainingBean.getKey())
                .updateChildren(datas).addOnCompleteListener(
                new OnCompleteListener<Void>() {


                    @Override
                    public void onComplete(Task<Void> task) {
                        hideSpinner();
                        trainingListener.onSucces();
                    }
                }
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                hideSpinner();
                trainingListener.onFailure();
            }
        });
    }


    /**
     * Callback that carries the Calendar chosen in openTimePickerDialog.
     */
    interface ValidationListener {
        void onSuccess(Calendar cal);
    }

    /**
     * Unlike openTimePicker, this passes the picked Calendar only to the listener and leaves
     * calendar unchanged.
     */
    private void openTimePickerDialog(int hour, int minute, ValidationListener validationListener) {
        CustomTimePickerDialog customTimePickerDialog = new CustomTimePickerDialog(this, calendar, hour, minute, new CustomTimePickerDialog.TimeChooserCallBackListener() {
            @Override
            public void success(Calendar cal) {
                validationListener.onSuccess(cal);
            }

            @Override
            public void failure() {

            }
        });

    }

    /**
     * Returns the timestamp's time as 24-hour "HH:mm" by going through a 12-hour string. For
     * example, a quarter to eight in the evening becomes "07:45 PM", which parses back with "hh:mm
     * a" and formats as "19:45". If parsing fails, the 12-hour string is returned instead.
     */
    public String getTrainingTime(long time) {
        String date1 = DateFormatConversion.TimestampToDateStrConversion(time, "yyyy-MM-dd HH:mm:ss");
        String date2 = DateFormatConversion.stringToStringconversion(date1, "yyyy-MM-dd HH:mm:ss", "hh:mm aa").toUpperCase();

        // Both formats use the default locale, so the AM/PM text must match that locale for the
        // parse to succeed.
        SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");
        String date3 = date2;
        try {
            date3 = inFormat.format(outFormat.parse(date2));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date3;
    }
}
