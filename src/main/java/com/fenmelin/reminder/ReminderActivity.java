/*
 * Lets the user create or edit a reminder with a text, date, time and repeat choice, saves it to
 * the remote database under the user's reminder listing, and then schedules a matching alarm. When
 * the intent carries a "bean" extra, onCreate fills the fields and the shared calendar from that
 * reminder. Otherwise the fields start empty and calendar holds the current time. The date and
 * time pickers replace calendar. Pressing add runs validation, then the database write, then the
 * achievement call, then the alarm, each step starting only when the previous one finishes.
 */
package com.fenmelin.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.ReminderBean;
import com.fenmelin.component.CustomAppDatePickerDialog;
import com.fenmelin.component.CustomTimePickerDialog;
import com.fenmelin.component.CustomTrainingLifestylePicker;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ReminderActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills these annotated views, so they are null until that call
     * runs.
     */
    @BindView(R.id.etReminder)
    AutoCompleteTextView etReminder;
    @BindView(R.id.etDate)
    EditText etDate;
    @BindView(R.id.etTime)
    EditText etTime;
    @BindView(R.id.etRepeat)
    EditText etRepeat;
    /**
     * Suggestions for the reminder text field, built once by prepareReminderNameList.
     */
    private String[] reminderNameList;
    @BindView(R.id.llReminder)
    LinearLayout llReminder;
    @BindView(R.id.myRadioGroup)
    RadioGroup myRadioGroup;
    /**
     * Start values for the pickers, set only in onCreate and only for an edited reminder, so a new
     * reminder opens both pickers with zeros. The month is zero-based like Calendar. The hour
     * comes from a "hh:mm a" string, so it is in 1 to 12 form. The picker callbacks replace
     * calendar and leave these values as they are.
     */
    private int selectedMinute = 0, selectedHour = 0, selectedYear = 0, selectedMonth = 0, selectedday = 0;
    /**
     * Intermediate strings used only while onCreate fills the fields from the bean.
     */
    private String time = "", date = "";
    /**
     * This is the single source of the saved date and time. Both pickers replace it, and both the
     * stored string and the alarm read from it. For an edited reminder it starts from the bean's
     * date, so saving without touching the pickers keeps it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The reminder being edited, or null when adding. storeReminderInFB tests it to choose between
     * a new key and the existing one.
     */
    private ReminderBean reminderBean = null;
    /**
     * Index into the repeat picker: 0 None, 1 Daily, 2 Weekly. For an edited reminder it starts
     * from the bean's repeat.
     */
    private int repeatIndex = 0;
    /**
     * Set by addOrUpdateAlarm before it calls any setAlarm method, all of which hand this same
     * target to the alarm manager.
     */
    private PendingIntent pendingIntent;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        mTracker = ((FuelogicsApplication) getApplication()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        // Binding must come before the bean branch below, which writes into the bound fields.
        ButterKnife.bind(this);
        // Runs before calendar is loaded from the bean, so the header always shows the current
        // day, even when editing.
        initializeActionBar();
        if (getIntent().hasExtra("bean")) {
            reminderBean = getIntent().getParcelableExtra("bean");
            // Parsed with the same pattern validateReminders writes, so an unchanged value
            // survives a save round trip.
            calendar.setTimeInMillis(DateFormatConversion.getTimestampFromDate(DateFormatConversion.stringToDateConversion(reminderBean.getReminderdate(), "yyyy-MM-dd kk:mm:ss")));
            repeatIndex = reminderBean.getRepeatsindex();
            etReminder.setText(reminderBean.getRemindertext());
            etDate.setText(DateFormatConversion.stringToStringconversion(reminderBean.getReminderdate(),
                    "yyyy-MM-dd kk:mm:ss", "EEE MMM dd"));
            // Reformatted as "dd-MM-yyyy" only so it can be split into day, month and year at
            // indexes 0, 1 and 2.
            date = DateFormatConversion.stringToStringconversion(reminderBean.getReminderdate(), "yyyy-MM-dd kk:mm:ss", "dd-MM-yyyy");
            Debug.trace("date", "date ::" + date);
            String[] dateArray = new String[3];
            // An empty conversion result falls back to today's date, so the three indexes below
            // still exist.
            if (date.isEmpty()) {
                String strDate = DateFormatConversion.dateToStringConversion(new Date(), "dd-MM-yyyy");
                dateArray = strDate.split("-");
            } else {
                try {
                    date = DateFormatConversion.dateToStringConversion(DateFormatConversion.stringToDateConversion(date,
                            "dd-MM-yyyy"), "dd-MM-yyyy");
                    dateArray = date.split("-");
                } catch (Exception e) {

                }
            }
            // Subtracting one makes the month zero-based for the date picker, so "03" gives 2.
            selectedYear = Integer.parseInt(dateArray[2]);
            selectedMonth = Integer.parseInt(dateArray[1]) - 1;
            selectedday = Integer.parseInt(dateArray[0]);

            // Shows the stored time in 12-hour form with an AM/PM marker.
            etTime.setText(DateFormatConversion.stringToStringconversion(reminderBean.getReminderdate(),
                    "yyyy-MM-dd HH:mm:ss", "hh:mm aa"));


            Debug.trace("date", "reminder date :" + reminderBean.getReminderdate());
            time = DateFormatConversion.stringToStringconversion(reminderBean.getReminderdate(),
                    "yyyy-MM-dd HH:mm:ss", "hh:mm aa");
            Debug.trace("newtt", ":" + time);
            // The formatted string is split on ':' and then on ' '. For "07:45 AM", tt is ["07",
            // "45 AM"] and mm[0] is "45", giving hour 7 and minute 45.
            time = DateFormatConversion.dateToStringConversion(DateFormatConversion.stringToDateConversion(time, "HH:mm"), "hh:mm a");
            String[] tt = time.split(":");
            String[] mm = tt[1].split(" ");
            selectedHour = Integer.parseInt(tt[0]);
            selectedMinute = Integer.parseInt(mm[0]);

            // Unknown indexes show "None". Index 3 maps to "Monthly", although
            // openRepeatReminderPicker only offers indexes 0 to 2.
            etRepeat.setText(reminderBean.getRepeatsindex() == 0 ? "None" :
                    reminderBean.getRepeatsindex() == 1 ? "Daily" :
                            reminderBean.getRepeatsindex() == 2 ? "Weekly" :
                                    reminderBean.getRepeatsindex() == 3 ? "Monthly" :
                                            "None"
            );
        }
        // Runs for both new and edited reminders.
        initializeViewController();
        // TYPE_NULL stops the soft keyboard from editing these three fields, so their text comes
        // only from the pickers and onCreate.
        etDate.setInputType(InputType.TYPE_NULL);
        etTime.setInputType(InputType.TYPE_NULL);
        etRepeat.setInputType(InputType.TYPE_NULL);
        // A click and a gained focus both open the picker. The first tap on an unfocused field
        // only moves focus, and later taps arrive as clicks.
        etDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideKeyboard();
                openDatePicker(selectedYear, selectedMonth, selectedday);
            }
        });
        etDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    hideKeyboard();
                    openDatePicker(selectedYear, selectedMonth, selectedday);
                }
            }
        });


        etTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openTimePicker(selectedHour, selectedMinute);
            }
        });
        etTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    openTimePicker(selectedHour, selectedMinute);
                }
            }
        });

        etRepeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openRepeatReminderPicker();
            }
        });
        etRepeat.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    openRepeatReminderPicker();
                }
            }
        });

    }

    /**
     * Replaces the default action bar title with an inflated custom view that shows a date and a
     * back button and hides the menu button.
     */
    private void initializeActionBar() {
        ActionBar actionBar2 = getSupportActionBar();
        actionBar2.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        ViewGroup vg1 = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
        TextView tvDate = vg1.findViewById(R.id.tvDate);
        ImageView tvTitleCenter = vg1.findViewById(R.id.tvTitleCenter);
        ImageButton ibMenu = vg1.findViewById(R.id.ibMenu);
        ImageButton backBtn = vg1.findViewById(R.id.ibBack);
        tvTitleCenter.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibMenu.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        // Shows the date held by calendar at call time, formatted as "MMM dd, yyyy".
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "MMM dd, yyyy"));
        actionBar2.setDisplayShowHomeEnabled(false);
        actionBar2.setDisplayShowTitleEnabled(false);
        actionBar2.setDisplayShowCustomEnabled(true);
        actionBar2.setCustomView(vg1, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initializeViewController() {
        prepareReminderNameList();

        // The auto-complete field offers entries from reminderNameList that match what the user
        // types. Free text is still allowed.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, reminderNameList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etReminder.setAdapter(spinnerArrayAdapter);
    }

    private void prepareReminderNameList() {
        ArrayList<String> arrList = new ArrayList<String>();
        arrList.add("Snack time!");arrList.add("Water! Drink up!");
        arrList.add("Don’t forget the veggies!");arrList.add("Go to sleep!");
        arrList.add("Weigh in!");arrList.add("Eat your pre-workout snack!");
        arrList.add("Prep food for tomorrow!");arrList.add("Lunch time!");
        arrList.add("Get protein with breakfast!");arrList.add("Pack a post-workout snack!");
        arrList.add("You’re a boss!");

        reminderNameList = new String[arrList.size()];
        // Passing a presized array makes toArray fill and return that same array.
        reminderNameList = arrList.toArray(reminderNameList);

    }


    /**
     * The public signature taking a View is the form Android needs for a layout onClick handler.
     */
    public void onBtnClickAdd(View v) {
        validateReminders();
    }

    /**
     * Checks the text, then the date, then the time, and alerts only the first one that is empty.
     * Repeat is not checked, so it defaults to repeatIndex 0.
     */
    private void validateReminders() {
        String message = "";

        if (etReminder.getText().toString().equals(""))
            message = getResources().getString(R.string.alert_enter_reminder_text);
        else if (etDate.getText().toString().equals(""))
            message = getResources().getString(R.string.alert_enter_reminder_date);
        else if (etTime.getText().toString().equals(""))
            message = getResources().getString(R.string.alert_enter_reminder_time);

        if (!message.equals("")) {
            showAlertDialog(this, message, false, null);
        } else {
            message = "success";
        }

        // Goes ahead only when none of the checks set an alert message.
        if (!message.equals("") && message.equals("success")) {
            showSpinner(this);
            // The field stays null for a new reminder so that storeReminderInFB creates a new key
            ReminderBean bean = reminderBean;
            if (bean == null) {
                bean = new ReminderBean();
            }
            // Everything except the text is taken from calendar and repeatIndex, not from the
            // displayed strings. An edited bean is changed in place.
            bean.setReminderdate(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyy-MM-dd kk:mm:ss"));
            bean.setRepeatsindex(repeatIndex);
            bean.setRemindertext(etReminder.getText().toString());
            // Calendar numbers the days 1 for Sunday through 7 for Saturday.
            bean.setWeeknumber(calendar.get(Calendar.DAY_OF_WEEK));

            // The spinner is already showing at this point, so it is hidden before the offline
            // alert appears.
            if (!FirebaseConstant.isOnline(this)) {
                hideSpinner();
                showAlertDialog(this, getString(R.string.alert_network), false, null);
                return;
            }

            storeReminderInFB(bean);

        }
    }


    /**
     * updateChildren with a one-entry map writes only that child under reminderlisting. A new
     * reminder gets a key from push(), and an edited one reuses its stored key, which overwrites
     * the existing entry.
     */
    private void storeReminderInFB(final ReminderBean bean) {
        HashMap<String, Object> postValues = new HashMap<>();
        if (reminderBean == null) {
            String key = mDatabase.child("users").child(userBean.getUserKey()).child("reminderlisting").push().getKey();
            bean.setReminderkey(key);
            // Set only for new reminders. addOrUpdateAlarm uses it as the request code, so an edit
            // keeps its code and the matching pending intent is updated instead of a second one
            // being made.
            bean.setCurrenttime(System.currentTimeMillis());
            postValues.put(key, bean);
        } else {
            postValues.put(bean.getReminderkey(), bean);
        }
        mDatabase.child("users").child(userBean.getUserKey()).child("reminderlisting").updateChildren(postValues).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {
                // Hidden on both success and failure.
                hideSpinner();
                if (task.isSuccessful()) {
                    // The alarm is scheduled only after the write succeeds and the achievement
                    // call reports completion. A failed write schedules nothing.
                    Utils.addAchievement(ReminderActivity.this, 17, userBean, new Utils.OnAchievementCompletion() {
                        @Override
                        public void onCompleted() {
                            addOrUpdateAlarm(bean);
                        }
                    });
                } else {
                    showAlertDialog(ReminderActivity.this, getString(R.string.alert_network), false, null);
                }
            }
        });

    }


    private void addOrUpdateAlarm(ReminderBean bean) {
        Intent inAlarmNotification = new Intent(ReminderActivity.this, AlarmNotificationService.class);
        inAlarmNotification.putExtra("name", bean.getRemindertext());
        // The int cast keeps only the low 32 bits of the millisecond time. FLAG_UPDATE_CURRENT
        // refreshes the "name" extra on a matching existing pending intent.
        pendingIntent = PendingIntent.getService(ReminderActivity.this, (int) bean.getCurrenttime(), inAlarmNotification, PendingIntent.FLAG_UPDATE_CURRENT);


        // Index 0 sets a one-time alarm, 1 a daily one and 2 a weekly one. Any other index sets no
        // alarm, but the dialog still appears.
        if (bean.getRepeatsindex() == 0) {
            setAlarmNone(calendar);
        }

        if (bean.getRepeatsindex() == 1) {
            setAlarmDaily(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else if (bean.getRepeatsindex() == 2) {
            setAlarmWeekly(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }

        // The "add" extra only chooses the message. Either dialog closes the activity when
        // dismissed with its button.
        if (getIntent().hasExtra("add")) {
            showAlertDialog(ReminderActivity.this, getString(R.string.alert_Reminder_Added), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitActivityWithAnimation();
                }
            });
        } else {
            showAlertDialog(ReminderActivity.this, getString(R.string.alert_Reminder_update), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitActivityWithAnimation();
                }
            });
        }
    }

    /**
     * Fires once at the minute held in the given calendar. If that moment has already passed, it
     * moves exactly one day later, so a time chosen ten minutes ago fires in 23 hours 50 minutes.
     */
    public void setAlarmNone(Calendar calendar) {

        Calendar alarmStartTime = Calendar.getInstance();
        alarmStartTime.setTimeInMillis(calendar.getTimeInMillis());
        alarmStartTime.set(Calendar.SECOND, 0);
        alarmStartTime.set(Calendar.MILLISECOND, 0);
        // Subtracting the remainder truncates to a whole minute. The seconds and milliseconds are
        // already zero.
        long selectedTimestamp = (alarmStartTime.getTimeInMillis() - (alarmStartTime.getTimeInMillis() % DateUtils.MINUTE_IN_MILLIS));
        if (System.currentTimeMillis() > selectedTimestamp) {
            selectedTimestamp += AlarmManager.INTERVAL_DAY;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, selectedTimestamp, pendingIntent);
    }

    /**
     * Starts from today's date with the given 24-hour hour and minute, then repeats every day. If
     * it is 18:00 now and 07:30 is chosen, the first alarm is tomorrow at 07:30.
     */
    public void setAlarmDaily(int selectedHour, int selectedMinute) {

        Calendar alarmStartTime = Calendar.getInstance();
        alarmStartTime.set(Calendar.HOUR_OF_DAY, selectedHour);
        alarmStartTime.set(Calendar.MINUTE, selectedMinute);
        alarmStartTime.set(Calendar.SECOND, 0);
        alarmStartTime.set(Calendar.MILLISECOND, 0);
        long selectedTimestamp = (alarmStartTime.getTimeInMillis() - (alarmStartTime.getTimeInMillis() % DateUtils.MINUTE_IN_MILLIS));
        if (System.currentTimeMillis() > selectedTimestamp) {
            selectedTimestamp += AlarmManager.INTERVAL_DAY;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, selectedTimestamp, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * The first run is the next occurrence of that time of day on the chosen weekday. After that
     * it repeats every 7 days.
     */
    public void setAlarmWeekly(int selectedHour, int selectedMinute) {

        Calendar alarmStartTime = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves within the current week, which can be earlier than today. For
        // example, with Monday chosen on a Thursday, this gives this week's Monday, which is past,
        // so seven days are added below. The week start follows the default locale.
        alarmStartTime.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK));
        alarmStartTime.set(Calendar.HOUR_OF_DAY, selectedHour);
        alarmStartTime.set(Calendar.MINUTE, selectedMinute);
        alarmStartTime.set(Calendar.SECOND, 0);
        alarmStartTime.set(Calendar.MILLISECOND, 0);
        long selectedTimestamp = (alarmStartTime.getTimeInMillis() - (alarmStartTime.getTimeInMillis() % DateUtils.MINUTE_IN_MILLIS));
        if (System.currentTimeMillis() > selectedTimestamp) {
            selectedTimestamp += AlarmManager.INTERVAL_DAY * 7;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, selectedTimestamp, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }

    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(this, false);
    }

    /**
     * The chosen position becomes repeatIndex. The label gets a "Repeats " prefix, unlike the bare
     * label set in onCreate.
     */
    private void openRepeatReminderPicker() {
        String[] mItemsArray = new String[]{"None", "Daily", "Weekly"};
        new CustomTrainingLifestylePicker(this, null, mItemsArray, new CustomTrainingLifestylePicker.CustomTrainingLifestylePickerListener() {
            @Override
            public void OnSelection(String item, int position) {
                repeatIndex = position;
                etRepeat.setText("Repeats " + item);
            }
        });
    }

    /**
     * The picker starts from the current calendar. On success, calendar is replaced with the
     * returned instance. On failure, nothing changes.
     */
    private void openDatePicker(int selectedyear, int selectedmonth, int selectedDay) {
        new CustomAppDatePickerDialog(ReminderActivity.this,
                calendar, selectedyear, selectedmonth, selectedDay, false, new CustomAppDatePickerDialog.DateChooserCallBackListener() {
            @Override
            public void success(Calendar calendar) {
                // openTimePicker passes the field's current value, so a later time choice starts
                // from the calendar set here.
                ReminderActivity.this.calendar = calendar;
                etDate.setText(DateFormatConversion.TimestampToDateStrConversion(ReminderActivity.this.calendar.getTimeInMillis(), "EEE MMM dd"));
            }

            @Override
            public void failure() {

            }
        });
    }


    private void openTimePicker(int selectedHour, int selectedMinute) {
        new CustomTimePickerDialog(ReminderActivity.this,
                calendar, selectedHour, selectedMinute, new CustomTimePickerDialog.TimeChooserCallBackListener() {
            @Override
            public void success(Calendar calendar) {
                // As with the date picker, the returned instance becomes the single source that
                // saving reads.
                ReminderActivity.this.calendar = calendar;
                etTime.setText(DateFormatConversion.TimestampToDateStrConversion(ReminderActivity.this.calendar.getTimeInMillis(), "hh:mm aa"));
            }

            @Override
            public void failure() {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics can measure time on this screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is set before each send, so every resume records a view of "Set
        // Reminder".
        mTracker.setScreenName("Set Reminder");

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
