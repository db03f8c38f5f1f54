/*
 * Shows a dialog for logging one training session. The user sets hours and minutes, an intensity
 * of 3 to 10 on a seek bar (progress plus 3) and a time of day, and sees the day's earlier entries
 * in a list. Saving a new entry goes from enterExerciseValues, through an optional confirm alert
 * for long or intense sessions, to addData, which hands the values to the presenter. The
 * presenter's callbacks on this view then run a chain of achievement and counter checks. Each row
 * can be swiped left to delete it or opened in a popup that edits the entry in place and writes it
 * to Firebase. State is shared through BaseActivity statics (userBean, tempUserBean, calendar,
 * userDataSnapShot, mDatabase), so the hosting DashboardActivity must have filled them first.
 */
package com.fenmelin.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.TrainingBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.CustomTimePickerDialog;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.intro.IntroActivity;
import com.fenmelin.training.RecyclerItemTouchHelper;
import com.fenmelin.training.TrainingPresenter;
import com.fenmelin.training.TrainingPresenterImpl;
import com.fenmelin.training.TrainingView;
import com.fenmelin.utils.ButtonHelveticaLight;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.EditTextHelveticaLight;
import com.fenmelin.utils.TextViewHelveticaLight;
import com.fenmelin.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's view (progress, errors, success and delete callbacks), as the swipe
 * listener for the history list, and as the click handler for the dialog's own buttons.
 */
public class TrainingDialogView extends Dialog implements TrainingView, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener, View.OnClickListener {
    /**
     * All view fields below are bound by ButterKnife.bind in the constructor and are null before
     * that call.
     */
    @BindView(R.id.btnEnter)
    ButtonHelveticaLight btnEnter;
    @BindView(R.id.btnRestDay)
    ButtonHelveticaLight btnRestDay;
    @BindView(R.id.recyclerView_training)
    RecyclerView recyclerViewTraining;
    @BindView(R.id.tvTime)
    TextViewHelveticaLight tvTime;
    @BindView(R.id.tvRate)
    TextViewHelveticaLight tvRate;
    @BindView(R.id.tvDesc)
    TextViewHelveticaLight tvDesc;
    @BindView(R.id.sbRate)
    SeekBar sbRate;
    @BindView(R.id.etHours)
    EditTextHelveticaLight etHours;
    @BindView(R.id.etMinutes)
    EditTextHelveticaLight etMinutes;
    @BindView(R.id.llTraining)
    LinearLayout llTraining;
    /**
     * Keeps the Calendar reference taken from BaseActivity.calendar in initView. Reassigning
     * BaseActivity.calendar in openTimePicker does not change it, so history fetches and edits
     * keep using the original day.
     */
    private Calendar traingCalendar;
    private TrainingPresenter presenter;
    private DashboardActivity activity;
    /**
     * Stays null until the time picker returns a time. addData then falls back to the current time
     * for the entry's timestamp.
     */
    private Calendar trainingSelectedCal = null;
    /**
     * Filled by setCurrentTime when the dialog opens and used as the picker's starting hour and
     * minute. Picking a time does not update these two fields.
     */
    private int selectedHour;
    private int selectedMinute = 0;
    private String time = "";
    private String currentTime = "";
    private List<TrainingBean> trainingBeanList;
    private TrainingAdapterRecycle trainingAdapterRecycle;
    /**
     * Orders entries by timestamp, oldest first. initializeViewController sorts the temp bean's
     * list in place with it.
     */
    private Comparator<TrainingBean> comparator = (trainingBean, t1) -> (int) (trainingBean.getTimestamp() - t1.getTimestamp());
    /**
     * Maps an intensity of 3 to 10 to an HTML description. Levels without a key show an empty
     * description.
     */
    private HashMap<Integer, String> rateMap = new HashMap<>();
    /**
     * addData sends this value as the entry's feeling rating. The edit popup keeps its own local
     * array with the same name instead.
     */
    private int smileyRate = 0;
    private boolean isRedirectToOnboradingScreen = false;
    /**
     * A separate bean from a second fillTempUserData call. It is the one passed to IntroActivity.
     */
    private UserBean trainingTempUserBean = null;
    /**
     * Optional. The Enter and Rest Day handlers check it for null before calling it.
     */
    private TrainingClickListener clickListener;

    public TrainingDialogView(@NonNull Context context) {
        // Uses a transparent theme. The cast on the next line needs the context to be a
        // DashboardActivity, or it throws ClassCastException.
        super(context, R.style.TransparentDialogTheme);
        this.activity = (DashboardActivity) context;
        setCancelable(false);
        // The content view must be set before ButterKnife.bind, and bind must run before initView,
        // because initView reads the bound views.
        setContentView(R.layout.custom_dialog_training_exercise);
        // Binds the annotated fields of this dialog to views in its own content layout.
        ButterKnife.bind(this, this);
        // Makes the dialog as wide as the screen and as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        setClickListener();
    }

    //region Initialization
    private void setClickListener() {
        // Only these three views get this class as their click handler.
        btnRestDay.setOnClickListener(this);
        btnEnter.setOnClickListener(this);
        tvTime.setOnClickListener(this);
    }

    /**
     * Order matters here. tempUserBean must be set before initializeViewController reads its
     * training list. rateMap must be loaded before the first description is looked up.
     */
    private void initView() {
        BaseActivity.tempUserBean = activity.fillTempUserData();
        trainingTempUserBean = activity.fillTempUserData();
        initializeViewController();
        rateMap = loadRateValue();
        traingCalendar = BaseActivity.calendar;

        presenter = new TrainingPresenterImpl(this);
        sbRate.setProgressDrawable(activity.getResources().getDrawable(R.drawable.seek_bar));
        // The label starts at 3, the intensity for progress 0, and the key-3 description is shown
        // to match it.
        tvRate.setText("3");
        if (rateMap.containsKey(3)) {
            String value = rateMap.get(3);
            // Html.fromHtml with a mode flag exists from API 24 (N). Older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                tvDesc.setText(Html.fromHtml(value));
            } else
                tvDesc.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT));
        } else
            tvDesc.setText("");

        sbRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Debug.trace("onProgressChanged", "progress :" + i);
                // Progress i maps to intensity i + 3. For example, progress 4 shows "7" and the
                // key-7 description.
                tvRate.setText(String.valueOf(i + 3));
                if (rateMap.containsKey(i + 3)) {
                    String value = rateMap.get(i + 3);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        tvDesc.setText(Html.fromHtml(value));
                    } else
                        tvDesc.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT));
                } else
                    tvDesc.setText("");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (!isRedirectToOnboradingScreen)
            BaseActivity.tempUserBean = trainingTempUserBean;
        else
            trainingTempUserBean = BaseActivity.tempUserBean;

        isRedirectToOnboradingScreen = false;
        // Recolors the activity's complete-day button to match the current state.
        reloadData();
    }

    private void reloadData() {
        // The view is looked up in the activity's layout, not in this dialog, and is cast to
        // ImageButton.
        activity.btnColorClickOnCompletedDay((ImageButton) activity.findViewById(R.id.ibCompleteDay));
    }

    private void initializeViewController() {
        // Must run first, so that selectedHour and selectedMinute are ready before the focus
        // listener can open the picker.
        setCurrentTime();
        tvTime.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                openTimePicker(selectedHour, selectedMinute);
            }
        });
        recyclerViewTraining.setLayoutManager(new LinearLayoutManager(activity));
        // Drag directions are 0 and swipe direction is LEFT, so rows can only be swiped left,
        // never dragged.
        RecyclerItemTouchHelper itemTouchHelper = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelper).attachToRecyclerView(recyclerViewTraining);
        // The adapter is only created when the temp bean already holds entries. Otherwise
        // trainingAdapterRecycle stays null until fetchTrainingHistoryFromDate finds some.
        if (BaseActivity.tempUserBean.getTrainingBeanArrayList() != null && BaseActivity.tempUserBean.getTrainingBeanArrayList().size() > 0 && BaseActivity.tempUserBean.getTrainingBeanArrayList().size() != 0) {
            // Sorts the static list in place. trainingBeanList then refers to that same ascending
            // list.
            Collections.sort(BaseActivity.tempUserBean.getTrainingBeanArrayList(), comparator);
            trainingBeanList = BaseActivity.tempUserBean.getTrainingBeanArrayList();
            trainingAdapterRecycle = new TrainingAdapterRecycle(trainingBeanList);
            recyclerViewTraining.setAdapter(trainingAdapterRecycle);
        }
    }
    //endregion

    //region onSwiped
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The position indexes trainingBeanList, the list the adapter was last given. The
        // presenter handles the delete, and onSuccessOfDelete in this class removes the row by the
        // same position.
        TrainingBean trainingBean = trainingBeanList.get(position);
        presenter.onPressDeleteTrainingHistory(activity, BaseActivity.userBean, trainingBean, position);
    }
    //endregion

    //region Adapter Class
    public class TrainingAdapterRecycle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The adapter's own reference, replaced wholesale by refreshList.
         */
        private List<TrainingBean> trainingBeanList;

        TrainingAdapterRecycle(List<TrainingBean> trainingBeanList) {
            this.trainingBeanList = trainingBeanList;
        }

        /**
         * Caches the views of one row_training item. relativeLayoutFront is public so code outside
         * the adapter can reach it.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            Button btnDelete;
            TextView tvTime;
            TextView tvCurrentTime;
            TextView tvIntensity;
            ImageView ivSmile;
            public RelativeLayout relativeLayoutFront;

            ViewHolder(View itemView) {
                super(itemView);
                tvTime = itemView.findViewById(R.id.tvTime);
                tvCurrentTime = itemView.findViewById(R.id.tvCurrentTime);
                tvIntensity = itemView.findViewById(R.id.tvIntensity);
                ivSmile = itemView.findViewById(R.id.ivSmile);
                btnDelete = itemView.findViewById(R.id.btnDelete);
                relativeLayoutFront = itemView.findViewById(R.id.front);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_training, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            if (holder instanceof TrainingAdapterRecycle.ViewHolder) {
                TrainingAdapterRecycle.ViewHolder viewHolder = (TrainingAdapterRecycle.ViewHolder) holder;
                // Guards the get below when the list is empty.
                if (trainingBeanList.size() != 0) {
                    final TrainingBean trainingBean = trainingBeanList.get(i);
                    // Total minutes are split into hours and zero-padded minutes. For example, 95
                    // becomes "1:35" and 65 becomes "1:05".
                    int hour = trainingBean.getTotalExTime() / 60;
                    int minute = trainingBean.getTotalExTime() % 60;
                    viewHolder.tvTime.setText(hour + ":" + String.format("%02d", minute));

                    viewHolder.tvIntensity.setText("" + trainingBean.getIntensity());

                    // A rating of 0 hides the face with INVISIBLE, which keeps its space in the
                    // row. Ratings 1, 2 and 3 pick the sad, neutral and happy icons.
                    if (trainingBean.getSmileyRate() == 0) {
                        viewHolder.ivSmile.setVisibility(View.INVISIBLE);
                    } else {
                        if (trainingBean.getSmileyRate() == 1) {
                            viewHolder.ivSmile.setImageResource(R.drawable.ic_sad_smiley_black);
                        } else if (trainingBean.getSmileyRate() == 2) {
                            viewHolder.ivSmile.setImageResource(R.drawable.ic_neutral_smiley_black);
                        } else if (trainingBean.getSmileyRate() == 3) {
                            viewHolder.ivSmile.setImageResource(R.drawable.ic_happy_smiley_black);
                        }
                        viewHolder.ivSmile.setVisibility(View.VISIBLE);
                    }

                    // Formats the timestamp and reformats it to 12-hour time in upper case. For
                    // example, 14:05 shows as "02:05 PM".
                    String activityTime = DateFormatConversion.TimestampToDateStrConversion(trainingBean.getTimestamp(), "yyyy-MM-dd kk:mm:ss");
                    activityTime = DateFormatConversion.stringToStringconversion(activityTime, "yyyy-MM-dd HH:mm:ss", "hh:mm aa");
                    activityTime = activityTime.toUpperCase();
                    viewHolder.tvCurrentTime.setText(activityTime);

                    // The row's btnDelete opens the edit popup for the entry at bind position i.
                    // Deleting is done by swiping.
                    viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTrainingDialog(trainingBeanList.get(i));
                        }
                    });
                }
            }

        }

        @Override
        public int getItemCount() {
            return trainingBeanList.size();
        }

        /**
         * Swaps in the new list and redraws every row with notifyDataSetChanged.
         */
        void refreshList(List<TrainingBean> trainingBeanList) {
            this.trainingBeanList = trainingBeanList;
            notifyDataSetChanged();
        }
    }
    //endregion

    //region OnClick
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id.
        switch (view.getId()) {
            case R.id.btnEnter:
                // The outside listener is told before validation and saving run.
                if (getClickListener() != null)
                    getClickListener().onEnterClick();
                enterExerciseValues();
                break;
            case R.id.btnRestDay:
                // The dialog closes before the outside listener is told about the rest day.
                dismiss();
                if (getClickListener() != null)
                    getClickListener().onRestClick();
                break;
            case R.id.tvTime:
                // The history fetch runs right after the picker is created and reads
                // traingCalendar's date, not the time being picked.
                openTimePicker(selectedHour, selectedMinute);
                fetchTrainingHistoryFromDate();
                break;
            case R.id.tvTraining:
                // Starts IntroActivity with the extra pos set to 5 and the temp user bean.
                activity.startActivitywithAnimation(new Intent(activity, IntroActivity.class).putExtra("pos", 5).putExtra("userbean", trainingTempUserBean), false);
                break;

        }
    }
    //endregion

    //region Enter Exercise Values
    private void enterExerciseValues() {
        // Combines the hours and minutes text. The thresholds below compare it as minutes.
        int totalExerciseTime = DailyCalculationUtil.calculateTotalExerciseTime(StringChecker.getValidData(etHours.getText().toString()), StringChecker.getValidData(etMinutes.getText().toString()));

        // Asks for confirmation when the intensity (progress + 3) meets its minute threshold: 4 at
        // 180 or more, 5 at 120, 6 at 90, 7 at 60, 8 at 30, 9 at 15 and 10 at 10. Intensity 3
        // never asks. For example, intensity 7 with 1 hour 0 minutes (60) asks, while intensity 6
        // with 80 minutes saves directly.
        if ((sbRate.getProgress() + 3 == 4) && totalExerciseTime >= 60 * 3) {
            showIntensityDialog();
        } else if ((sbRate.getProgress() + 3 == 5) && totalExerciseTime >= 60 * 2) {
            showIntensityDialog();
        } else if ((sbRate.getProgress() + 3 == 6) && totalExerciseTime >= 60 * 1.5) {
            showIntensityDialog();
        } else if ((sbRate.getProgress() + 3 == 7) && totalExerciseTime >= 60 * 1) {
            showIntensityDialog();
        } else if ((sbRate.getProgress() + 3 == 8) && totalExerciseTime >= 60 * 0.5) {
            showIntensityDialog();
        } else if ((sbRate.getProgress() + 3 == 9) && totalExerciseTime >= 60 * 0.25) {
            showIntensityDialog();
        } else if ((sbRate.getProgress() + 3 == 10) && totalExerciseTime >= 10) {
            showIntensityDialog();
        } else {
            addData();
        }
    }

    private void showIntensityDialog() {
        // Yes grants achievement 8 and then calls addData from its completion callback. Back does
        // nothing, so the training dialog stays open for editing.
        activity.showAlertDialog(activity, activity.getString(R.string.alert_intensity),
                activity.getString(R.string.str_are_you_sure),
                activity.getString(R.string.str_yes),
                activity.getString(R.string.str_back),
                (dialogInterface, i) -> Utils.addAchievement(activity, 8, BaseActivity.userBean, this::addData),
                (dialogInterface, i) -> {

                });
    }

    public void addData() {

        // Saving requires a date at most two days back, the daily-nutrition flag, and a day not yet marked
        // complete. When the flag is off, nothing happens and no alert is shown.
        if (activity.checkDateIsWithin2days()) {
            if (BaseActivity.userBean.isNutritionneedisdaily()) {
                if (!BaseActivity.userBean.isDayCompleted()) {
                    long timestamp;
                    // Uses the picked time if there is one, otherwise the current time.
                    if (trainingSelectedCal == null)
                        timestamp = System.currentTimeMillis();
                    else
                        timestamp = trainingSelectedCal.getTimeInMillis();
                    // Dismisses before calling the presenter. Results come back through the view
                    // methods of this instance, which still reads its seek bar and text fields
                    // afterwards.
                    dismiss();
                    // Sends the day from BaseActivity.calendar, the raw hours and minutes text,
                    // the feeling rating, the intensity label text, the temp bean's training and
                    // lifestyle values, and the chosen timestamp.
                    presenter.onPressAddTraining(activity, BaseActivity.userBean, BaseActivity.calendar,
                            StringChecker.getValidData(etHours.getText().toString()), StringChecker.getValidData(etMinutes.getText().toString()),
                            smileyRate, StringChecker.getValidData(tvRate.getText().toString()), BaseActivity.tempUserBean.getTraining(),
                            BaseActivity.tempUserBean.getLifestyle(), timestamp);
                } else {
                    // A completed day must be marked not complete before a new entry is accepted.
                    activity.showAlertDialog(activity, activity.getString(R.string.alert_must_uncomplete_your_day), false, null);
                }
            }
        } else {
            // Shown when the selected day is outside the allowed two-day window.
            activity.showAlertDialog(activity, activity.getString(R.string.alert_cannot_edit_past_days), false, null);
        }
    }
    //endregion

    //region Show Training Dialog
    public void showTrainingDialog(final TrainingBean trainingBean) {
        // A separate, non-cancelable popup for editing one saved entry. Save changes the given
        // bean in place and then pushes the new values to Firebase.
        Dialog _trainingPopup = new Dialog(activity);
        _trainingPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _trainingPopup.setCancelable(false);
        _trainingPopup.setContentView(R.layout.dialog_training);
        _trainingPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A one-element array, so the anonymous listeners below can change the rating.
        final int[] smileyRate = {trainingBean.getSmileyRate()};
        Button btnSave = _trainingPopup.findViewById(R.id.btnsave);
        Button btnCancel = _trainingPopup.findViewById(R.id.btncancel);
        TextView tvTrainingTime = _trainingPopup.findViewById(R.id.tvTime);
        SeekBar sbRate = _trainingPopup.findViewById(R.id.sbRate);
        TextView tvRate = _trainingPopup.findViewById(R.id.tvRate);
        TextView tvDesc = _trainingPopup.findViewById(R.id.tvDesc);
        CheckBox cbSad = _trainingPopup.findViewById(R.id.cbSad);
        CheckBox cbNeutral = _trainingPopup.findViewById(R.id.cbNeutral);
        CheckBox cbHappy = _trainingPopup.findViewById(R.id.cbHappy);
        EditText etHours = _trainingPopup.findViewById(R.id.etHours);
        EditText etMinutes = _trainingPopup.findViewById(R.id.etMinutes);
        // Prefills the fields from total minutes. For example, 90 gives "1" and "30", 60 gives "1"
        // and "00", and 5 gives "0" and "5".
        int hour = trainingBean.getTotalExTime() / 60;
        int minute = trainingBean.getTotalExTime() % 60;
        etHours.setText(hour + "");
        if (minute == 0) {
            etMinutes.setText("00");
        } else
            etMinutes.setText(minute + "");
        long timeStamp = trainingBean.getTimestamp();
        String time = DateFormatConversion.TimestampToDateStrConversion(timeStamp, "yyyy-MM-dd kk:mm:ss");
        time = DateFormatConversion.stringToStringconversion(time, "yyyy-MM-dd HH:mm:ss", "hh:mm aa");
        time = time.toUpperCase();
        tvTrainingTime.setText(time);
        // Pre-checks the face that matches the stored rating. Rating 0 leaves all three unchecked.
        if (trainingBean.getSmileyRate() == 1) {
            cbSad.setChecked(true);
        } else if (trainingBean.getSmileyRate() == 2) {
            cbNeutral.setChecked(true);
        } else if (trainingBean.getSmileyRate() == 3) {
            cbHappy.setChecked(true);
        }
        // Each face listener clears the other two faces and restores its own captured state. It
        // sets smileyRate[0] to its value when checked (1 sad, 2 neutral, 3 happy) and to 0 when
        // unchecked. Calling setChecked on the other faces fires their listeners too.
        cbSad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean value = cbSad.isChecked();
                cbNeutral.setChecked(false);
                cbHappy.setChecked(false);
                cbSad.setChecked(value);

                if (isChecked) {
                    smileyRate[0] = 1;
                } else {
                    smileyRate[0] = 0;
                }
            }
        });

        // Listener
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                boolean value = cbNeutral.isChecked();
                cbSad.setChecked(false);
                cbHappy.setChecked(false);
                cbNeutral.setChecked(value);
                if (isChecked) {
                    smileyRate[0] = 2;
                } else {
                    smileyRate[0] = 0;

                }
            }
        };
        cbNeutral.setOnCheckedChangeListener(listener);
        cbHappy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean value = cbHappy.isChecked();
                cbSad.setChecked(false);
                cbNeutral.setChecked(false);
                cbHappy.setChecked(value);
                if (isChecked) {
                    smileyRate[0] = 3;
                } else {
                    smileyRate[0] = 0;
                }
            }
        });

        // The stored intensity sets both the description and the seek bar. For example, intensity
        // 7 gives progress 4.
        int intesity = trainingBean.getIntensity();

        String value = rateMap.get(intesity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tvDesc.setText(Html.fromHtml(value));
        } else
            tvDesc.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT));
        // Progress is set before the change listener is attached, which is why the label and
        // description are filled by hand here.
        sbRate.setProgress(intesity - 3);
        tvRate.setText("" + intesity);
        sbRate.setProgressDrawable(activity.getResources().getDrawable(R.drawable.seek_bar));
        // Uses the same progress-to-intensity mapping as the main dialog: progress i is intensity
        // i + 3.
        sbRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Debug.trace("onProgressChanged", "progress :" + i);
                tvRate.setText(String.valueOf(i + 3));
                if (rateMap.containsKey(i + 3)) {
                    String value = rateMap.get(i + 3);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        tvDesc.setText(Html.fromHtml(value));
                    } else
                        tvDesc.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT));
                } else
                    tvDesc.setText("");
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
                // Writes the edits into the bean passed in, which is the object held in the
                // adapter's list. The row's data changes before Firebase answers.
                trainingBean.setIntensity(sbRate.getProgress() + 3);
                trainingBean.setSmileyRate(smileyRate[0]);

                // Empty text counts as 0. For example, "1" and "30" store 90 minutes.
                int hours = StringChecker.getValidData(etHours.getText().toString()) != "" ? Integer.parseInt(StringChecker.getValidData(etHours.getText().toString())) : 0;
                int minutes = StringChecker.getValidData(etMinutes.getText().toString()) != "" ? Integer.parseInt(StringChecker.getValidData(etMinutes.getText().toString())) : 0;
                trainingBean.setTotalExTime(hours * 60 + minutes);

                // On success the list is rebuilt from BaseActivity.userDataSnapShot by
                // fetchTrainingHistoryFromDate.
                updateTrainingDataIntoFirebase(trainingBean, new TrainingListener() {
                    @Override
                    public void onSucces() {
                        Debug.trace("updateTrainingData", "success");
                        fetchTrainingHistoryFromDate();
                        _trainingPopup.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        _trainingPopup.dismiss();
                        Debug.trace("updateTrainingData", "failure");
                    }
                });

                // The popup closes at once. The update callbacks call dismiss again once Firebase
                // answers.
                _trainingPopup.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _trainingPopup.dismiss();
            }
        });
        tvTrainingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the stored timestamp into "HH:mm" and splits it for the picker. For
                // example, "14:05" gives hour 14 and minute 5. A chosen time updates the bean's
                // timestamp and the label, but it is only written to Firebase on Save.
                String time = getTrainingTime(trainingBean.getTimestamp());
                String[] amArray = time.split(":");
                // With "HH:mm" there is no space, so amPm[0] is just the minute text.
                String[] amPm = amArray[1].split(" ");
                int hour = Integer.parseInt(amArray[0]);
                int minute = Integer.parseInt(amPm[0]);
                openTimePickerDialog(hour, minute, (calendar) -> {
                    trainingBean.setTimestamp(calendar.getTimeInMillis());
                    tvTrainingTime.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "hh:mm aa").toUpperCase());
                });
            }
        });
        _trainingPopup.show();
    }
    //endregion

    //region Training Time Picker
    interface ValidationListener {
        /**
         * Receives the Calendar the picker returned.
         */
        void onSuccess(Calendar calendar);
    }

    private void openTimePickerDialog(int selectedHour, int selectedMinute, ValidationListener validationListener) {
        // Builds the picker on BaseActivity.calendar with the given starting hour and minute. The
        // failure callback does nothing.
        CustomTimePickerDialog customTimePickerDialog = new CustomTimePickerDialog(activity, BaseActivity.calendar, selectedHour, selectedMinute, new CustomTimePickerDialog.TimeChooserCallBackListener() {
            @Override
            public void success(Calendar selectedTime) {
                validationListener.onSuccess(selectedTime);
            }

            @Override
            public void failure() {

            }
        });
    }
    //endregion

    //region Get Training Time
    public String getTrainingTime(long timeStamp) {
        // Converts through 12-hour text and back to 24-hour "HH:mm". For example, 14:05 becomes
        // "02:05 PM" and then "14:05". If parsing fails, the 12-hour text is returned unchanged.
        String time = DateFormatConversion.TimestampToDateStrConversion(timeStamp, "yyyy-MM-dd HH:mm:ss");
        time = DateFormatConversion.stringToStringconversion(time, "yyyy-MM-dd HH:mm:ss", "hh:mm aa");
        time = time.toUpperCase();
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = parseFormat.parse(time);
            time = displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    //endregion

    //region Load Training History
    private void fetchTrainingHistoryFromDate() {
        ArrayList<TrainingBean> trainingBeanArrayList = new ArrayList<>();
        // The day key is traingCalendar's date as yyyyMMdd.
        String keyDate = DateFormatConversion.TimestampToDateStrConversion(traingCalendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

        // Reads the cached BaseActivity.userDataSnapShot, not a new database query, under
        // history/<day>/trainingexercise.
        if (BaseActivity.userDataSnapShot.child("history").child(keyDate).child("trainingexercise").hasChildren()) {
            Debug.trace("key date", "keydate ::" + keyDate);
            for (DataSnapshot result : BaseActivity.userDataSnapShot.child("history").child(keyDate).child("trainingexercise").getChildren()) {
                TrainingBean trainingBean = new TrainingBean();
                trainingBean.setKey(result.getKey());
                trainingBean.setDateKey(keyDate);
                // Every entry must hold all six fields as numeric text, because each one is read
                // with getValue().toString() and then parsed.
                trainingBean.setTotalExTime(Integer.parseInt(result.child("exerxisetime").getValue().toString()));
                trainingBean.setSmileyRate(Integer.parseInt(result.child("howdidyoufeel").getValue().toString()));
                trainingBean.setIntensity(Integer.parseInt(result.child("intensity").getValue().toString()));
                trainingBean.setTimestamp(Long.parseLong(result.child("currenttime").getValue().toString()));
                trainingBean.setLifestyle(Double.parseDouble(result.child("lifestyle").getValue().toString()));
                trainingBean.setTraining(Double.parseDouble(result.child("training").getValue().toString()));
                trainingBeanArrayList.add(trainingBean);
            }
            // Sort by key, descending
            Collections.sort(trainingBeanArrayList, new Comparator<TrainingBean>() {
                @Override
                public int compare(TrainingBean trainingBean, TrainingBean t1) {
                    return t1.getKey().compareTo(trainingBean.getKey());
                }
            });
            // userBean gets the list only when the day has entries. The temp bean below always
            // gets it, even when it is empty.
            BaseActivity.userBean.setTrainingBeanArrayList(trainingBeanArrayList);
        }
        BaseActivity.tempUserBean.setTrainingBeanArrayList(trainingBeanArrayList);
        // The adapter refreshes only when there are entries, and is made by the first fetch that
        // finds some. With an empty day, the rows already shown stay as they were.
        if (BaseActivity.tempUserBean.getTrainingBeanArrayList().size() != 0) {
            trainingBeanList = BaseActivity.tempUserBean.getTrainingBeanArrayList();
            if (trainingAdapterRecycle == null) {
                trainingAdapterRecycle = new TrainingAdapterRecycle(trainingBeanList);
                recyclerViewTraining.setAdapter(trainingAdapterRecycle);
            } else {
                trainingAdapterRecycle.refreshList(trainingBeanList);
            }
        }
    }
    //endregion

    //region Update Training data into Firebase
    private void updateTrainingDataIntoFirebase(TrainingBean trainingBean, TrainingListener listener) {

        // The spinner is shown here and hidden in both listeners below.
        DashboardActivity.showSpinner(activity);
        // Only these four fields are sent. updateChildren leaves the entry's other children, such
        // as lifestyle and training, as stored.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("currenttime", trainingBean.getTimestamp());
        hashMap.put("intensity", trainingBean.getIntensity());
        hashMap.put("howdidyoufeel", trainingBean.getSmileyRate());
        hashMap.put("exerxisetime", trainingBean.getTotalExTime());


        // The day comes from traingCalendar, not from the bean's own date key.
        String keyDate = DateFormatConversion.TimestampToDateStrConversion(traingCalendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        // Writes to users/<userKey>/history/<day>/trainingexercise/<entry key>, using the temp
        // bean's user key.
        BaseActivity.mDatabase
                .child("users")
                .child(BaseActivity.tempUserBean.getUserKey())
                .child("history")
                .child(keyDate)
                .child("trainingexercise")
                .child(trainingBean.getKey())
                .updateChildren(hashMap)
                .addOnCompleteListener(task -> {
                    // A completion listener runs whether the task succeeded or failed. The failure
                    // listener runs only on failure.
                    DashboardActivity.hideSpinner();
                    listener.onSucces();
                })
                .addOnFailureListener(e -> {
                    DashboardActivity.hideSpinner();
                    listener.onFailure();
                });
    }

    /**
     * Results of updateTrainingDataIntoFirebase for the edit popup.
     */
    interface TrainingListener {
        void onSucces();

        void onFailure();
    }
    //endregion

    //region Open Time Picker Dialog
    private void openTimePicker(int h, int m) {
        // Starts the picker at the given hour and minute on BaseActivity.calendar. The failure
        // callback does nothing.
        CustomTimePickerDialog customTimePickerDialog = new CustomTimePickerDialog(activity, BaseActivity.calendar, h, m, new CustomTimePickerDialog.TimeChooserCallBackListener() {
            @Override
            public void success(Calendar selectedtime) {
                // Replaces the shared BaseActivity.calendar, which addData and onSuccess read
                // later as the selected day. It also records the pick for the entry's timestamp.
                BaseActivity.calendar = selectedtime;
                tvTime.setText(DateFormatConversion.TimestampToDateStrConversion(BaseActivity.calendar.getTimeInMillis(), "hh:mm aa").toUpperCase());
                Debug.trace("timepicker", "timepickerDialog::" + DateFormatConversion.TimestampToDateStrConversion(BaseActivity.calendar.getTimeInMillis(), "hh:mm aa"));
                trainingSelectedCal = selectedtime;
            }

            @Override
            public void failure() {

            }
        });
    }
    //endregion

    //region Get Current Time
    private void setCurrentTime() {
        // This fills the label with 12-hour time, then parses "HH:mm a" for the picker. For
        // example, 14:05 gives selectedHour 14 and selectedMinute 5.
        Calendar calendar = Calendar.getInstance();
        currentTime = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyy-MM-dd kk:mm:ss");
        Debug.trace("date", "first time:" + DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyy-MM-dd kk:mm:ss"));
        time = DateFormatConversion.stringToStringconversion(currentTime, "yyyy-MM-dd HH:mm:ss", "hh:mm aa");
        time = time.toUpperCase();
        Debug.trace("newtime", ":" + time);
        tvTime.setText(time);
        // Reparses the stored text as "HH:mm a" to get the 24-hour hour.
        time = DateFormatConversion.stringToStringconversion(currentTime, "yyyy-MM-dd kk:mm:ss", "HH:mm a");
        String[] parts = time.split(":");
        String[] anotherParts = parts[1].split(" ");
        selectedHour = Integer.parseInt(parts[0]);
        selectedMinute = Integer.parseInt(anotherParts[0]);
    }
    //endregion

    //region Load Rate Value
    private HashMap<Integer, String> loadRateValue() {
        // Intensities 3 to 10 map to HTML shown through Html.fromHtml. Keys 3, 5, 7 and 9 carry a
        // longer explanation, while 4, 6, 8 and 10 carry only a heading.
        HashMap<Integer, String> hashMap = new HashMap<>();
        hashMap.put(3, "<p><strong> 3: Modest </strong></p><BR><p><strong>I could carry on a conversation some of the time.</strong></p>\n" +
                "<p style=\"padding-left: 30px;\">Lifting weights with 2 minutes between sets. Walking fast, slow jogging, carrying" +
                "a golf bag, cycling or rowing at an easy pace. Most team sports practices. 55% HRmax</p>");
        hashMap.put(4, "<p><strong> 4: Moderate </strong></p>");
        hashMap.put(5, "<p><strong> 5: Somewhat challenging </strong></p> <BR><p><strong>I could talk a sentence or two at a time, but no more.</strong></p>\n" +
                "<p>Running, swimming, or other activities at a challenging pace. Weight training with no rest. Sprint intervals with some rest. Challenging, up-tempo team sports practices. Soccer or basketball games. 75% HRmax.</p>");
        hashMap.put(6, "<p><strong> 6: Challenging </strong></p>");
        hashMap.put(7, "<p><strong> 7: Uncomfortable </strong></p><BR><p><strong>I could string together a few words before having to catch my breath.</strong></p>\n" +
                "<p>Constant activity at a very uncomfortable pace or sprint intervals with active rest.The most work I could complete in an hour before collapsing. 90% HRmax.</p>");
        hashMap.put(8, "<p><strong> 8: Very hard </strong></p>");
        hashMap.put(9, "<p><strong> 9: Extreme </strong></p><BR><p><strong>I could talk a couple words at a time. Barely.</strong></p>\n" +
                "<p>Running at a pace close to my fastest mile. Swimming 600 yards as fast as I can or PRing a 2k row. The most work I could complete in 5 minutes before collapsing. 99% HRmax.</p>");
        hashMap.put(10, "<p><strong> 10: Max effort</strong></p><BR>");
        return hashMap;
    }
    //endregion

    //region showProgress
    @Override
    public void showProgress() {
        // Uses the activity's static spinner, the same one updateTrainingDataIntoFirebase shows
        // and hides.
        DashboardActivity.showSpinner(activity);
    }
    //endregion

    //region hideProgress
    @Override
    public void hideProgress() {
        DashboardActivity.hideSpinner();
    }
    //endregion

    //region onValidationError
    @Override
    public void onValidationError(String message) {
        // Validation messages from the presenter are shown as a plain alert.
        activity.showAlertDialog(activity, message, false, null);
    }
    //endregion

    //region onConnection
    @Override
    public void onConnectionError(String message) {
        activity.showAlertDialog(activity, message, false, null);
    }
    //endregion

    //region onSuccess
    @Override
    public void onSuccess(UserBean userBean) {

        // Reads the entry's length from this dialog's fields, which keep their text after
        // dismissal.
        int totalTime = DailyCalculationUtil.calculateTotalExerciseTime(StringChecker.getValidData(etHours.getText().toString()), StringChecker.getValidData(etMinutes.getText().toString()));

        // Total training and activity time of the selected day
        HashMap<String, String> hashMap = DailyCalculationUtil.calculateTotalTrainingAndActivity(BaseActivity.calendar.getTimeInMillis(), BaseActivity.userDataSnapShot);
        // Each step in the chain continues from the previous achievement's completion callback:
        // achievement 21 for this entry, then 22 or 23 for the day total, then 24 for the second
        // high-intensity entry, then the event counters.
        Utils.OnAchievementCompletion achievementCompletion = new Utils.OnAchievementCompletion() {
            @Override
            public void onCompleted() {
                if (hashMap.size() > 0) {
                    checkForTrainingAchievement(Long.parseLong(hashMap.get("totalTimeInMinutes")));

                } else {
                    checkAchievementWithTrainingRating9Or10();
                }
            }
        };
        // An entry of 120 to 179 minutes grants achievement 21 first. For example, a 150-minute
        // entry grants it and then checks the day total. A 100-minute entry goes straight to the
        // day total.
        if ((totalTime >= 120) && (totalTime <= 179)) {
            Utils.addAchievement(activity, 21, userBean, achievementCompletion);

        } else if (hashMap.size() > 0) {
            checkForTrainingAchievement(Long.parseLong(hashMap.get("totalTimeInMinutes")));
        } else {
            checkAchievementWithTrainingRating9Or10();
        }
    }

    /**
     * Receives the day's totalTimeInMinutes value. For example, 200 grants achievement 22, 260
     * grants 23, and 170 or 300 grants neither.
     */
    private void checkForTrainingAchievement(long totalHour) {
        Utils.OnAchievementCompletion achievementCompletion = new Utils.OnAchievementCompletion() {
            @Override
            public void onCompleted() {
                checkAchievementWithTrainingRating9Or10();
            }
        };
        if ((totalHour >= 180) && (totalHour <= 239)) {
            Utils.addAchievement(activity, 22, BaseActivity.userBean, achievementCompletion);
        } else if (totalHour >= 240 && totalHour <= 299) {
            Utils.addAchievement(activity, 23, BaseActivity.userBean, achievementCompletion);
        } else {
            checkAchievementWithTrainingRating9Or10();
        }
    }

    private void checkAchievementWithTrainingRating9Or10() {
        // Intensity comes from the main dialog's seek bar. Only 9 and 10 count toward this
        // counter.
        if ((sbRate.getProgress() + 3) >= 9) {
            long trainingCount = 0;
            // The counter is read from the cached snapshot, incremented and written back. For
            // example, a missing value is written as 1, and a stored 1 becomes 2, which grants
            // achievement 24.
            if (BaseActivity.userDataSnapShot.child("InAppCounter").child("Training9OR10").getValue() == null) {
                trainingCount = 1;
                FirebaseDatabase.getInstance().getReference("users").child(BaseActivity.userBean.getUserKey()).child("InAppCounter").child("Training9OR10").setValue(Integer.valueOf(1));
            } else {
                trainingCount = Long.parseLong(String.valueOf(BaseActivity.userDataSnapShot.child("InAppCounter").child("Training9OR10").getValue())) + 1;
                FirebaseDatabase.getInstance().getReference("users").child(BaseActivity.userBean.getUserKey()).child("InAppCounter").child("Training9OR10").setValue(trainingCount);
            }

            if (trainingCount == 2) {
                Utils.addAchievement(activity, 24, BaseActivity.userBean, new Utils.OnAchievementCompletion() {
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

    private void proceedWithEventBaseCounter() {
        // Counts training entries. A missing value is set to 1 and shows the first-entry dialog.
        // Otherwise the value is incremented, and reaching 3 shows the third-entry dialog. For
        // example, a stored 2 is written as 3 and shows it.
        if (BaseActivity.userDataSnapShot.child("InAppCounter").child("Training").getValue() == null) {
            /*Show 1st time InApp Dialog */
            BaseActivity.userDataSnapShot.child("InAppCounter").child("Training").getRef().setValue(Integer.valueOf(1));
            BaseActivity.showEventBaseDialog(activity, activity.getString(R.string.str_get_after_it), activity.getString(R.string.str_training_first_entry_msg), DialogInterface::dismiss);
        } else {
            long weightCounter = Long.parseLong(BaseActivity.userDataSnapShot.child("InAppCounter").child("Training").getValue().toString());
            weightCounter = weightCounter + 1;
            BaseActivity.userDataSnapShot.child("InAppCounter").child("Training").getRef().setValue(Long.valueOf(weightCounter));

            // This is third time achievement dialog
            if (weightCounter == 3) {
                BaseActivity.showEventBaseDialog(activity, activity.getString(R.string.str_nice_work), activity.getString(R.string.str_training_three_entry_msg), R.drawable.training_three, DialogInterface::dismiss);
            }
        }
    }
    //endregion

    //region onSuccessOfDelete
    @Override
    public void onSuccessOfDelete(int position) {
        // Removes the swiped row from the temp bean's list by position and refreshes the adapter.
        // This relies on the adapter existing, which it does whenever a row was on screen to
        // swipe.
        if (BaseActivity.tempUserBean.getTrainingBeanArrayList().size() != 0) {
            ArrayList<TrainingBean> trainingBeanArrayList = BaseActivity.tempUserBean.getTrainingBeanArrayList();
            trainingBeanArrayList.remove(position);
            BaseActivity.tempUserBean.setTrainingBeanArrayList(new ArrayList<>());
            BaseActivity.tempUserBean.setTrainingBeanArrayList(trainingBeanArrayList);
            trainingBeanList = BaseActivity.tempUserBean.getTrainingBeanArrayList();
            trainingAdapterRecycle.refreshList(trainingBeanList);
        }
    }
    //endregion

    //region onFailure
    @Override
    public void onFailure(String message) {
        activity.showAlertDialog(activity, message, false, null);
    }
    //endregion

    //region SetDissMiss Listener
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // The static tempUserBean is cleared when a dismiss listener is registered, not when the
        // dialog is dismissed.
        super.setOnDismissListener(listener);
        BaseActivity.tempUserBean = null;
    }
    //endregion

    public TrainingClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(TrainingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Lets the host react to the Enter and Rest Day buttons. Enter is reported before saving runs,
     * and Rest Day after the dialog closes.
     */
    interface TrainingClickListener {
        void onEnterClick();
        void onRestClick();
    }
}
