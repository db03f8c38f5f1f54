/*
 * Runs one step of an intro flow where the user chooses to gain, lose or maintain weight, picks a
 * weekly rate from a four-step seek bar, types a target weight and sees a projected date.
 * newInstance packs the arguments, onCreate copies them into fields, and onCreateView binds the
 * views and calls initializeViewController to restore the stored choice and attach listeners. The
 * shared field goal is written by weigthChangeGoalDesc from the seek position, moved into the
 * current unit's table by setWightChangeGoal, and read by calculateProjectedDate. The Next button
 * hands goal type, rate and weight to the host activity, which onAttach requires to implement
 * OnGoalFragInteractionListener.
 */
package com.fenmelin.intro.goalFrag;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.CommonCalculationUtil;
import com.fenmelin.utils.Debug;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link GoalFragment.OnGoalFragInteractionListener} interface
 * to handle interaction events.
 */
public class GoalFragment extends Fragment {

    /**
     * Argument keys for the current weight, the unit flag and the birth date; the birth date is
     * later passed to new Date, so it is read as milliseconds since the epoch.
     */
    private static final String ARG_PARAM1 = "weight";
    private static final String ARG_PARAM2 = "weightInKg";
    private static final String ARG_PARAM3 = "bod";

    /**
     * The current weight is compared in kilograms by the Done check and multiplied by 2.20462 for
     * pound users in calculateProjectedDate, so it is held in kilograms.
     */
    private double weight;
    private boolean weightInKg;
    private long bod;
    /**
     * goalType is 0 for gain, 1 for loss and 2 for maintenance, as the radio listener sets it;
     * seekbarProgress is the one-based rate position 1 to 4, one more than the seek bar's own
     * progress.
     */
    private int goalType=0,seekbarProgress=0;
    /**
     * -1 means no stored type; any other value is restored in initializeViewController.
     */
    private int storedGoalType=-1;
    /**
     * Weekly rate, kept as one of the literal values in the kilogram table (0.23, 0.45, 0.68,
     * 0.91) or the pound table (0.5, 1.0, 1.5, 2.0), because setSelectedSeekbar and
     * setWightChangeGoal match it with exact equality.
     */
    private double goal=0.5;
    private double targetedWeight=0.0;

    private OnGoalFragInteractionListener mListener;

    private Tracker mTracker;

    @BindView(R.id.myRadioGroup)
    RadioGroup myRadioGroup;
    @BindView(R.id.rbGain)
    RadioButton rbGain;
    @BindView(R.id.rbLoss)
    RadioButton rbLoss;
    @BindView(R.id.rbMaintenance)
    RadioButton rbMaintenance;
    @BindView(R.id.llProjectDate)
    LinearLayout llProjectDate;
    @BindView(R.id.llTargetWeight)
    LinearLayout llTargetWeight;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvDateField)
    TextView tvDateField;
    @BindView(R.id.tvWeightChangeGoal)
    TextView tvWeightChangeGoal;
    @BindView(R.id.tvWeightChange)
    TextView tvWeightChange;
    @BindView(R.id.etDesc)
    TextView etDesc;
    @BindView(R.id.tvWeight)
    TextView tvWeight;
    @BindView(R.id.tvTargetWeight)
    TextView tvTargetWeight;
    @BindView(R.id.etWeight)
    EditText etWeight;
    @BindView(R.id.sbGoal)
    SeekBar sbGoal;
    @BindView(R.id.btnNext)
    ImageButton btnNext;
    /**
     * Debounce timer for the target weight field: each keystroke cancels it and a new one fires
     * DELAY milliseconds, one second, after the last edit.
     */
    private Timer timer = new Timer();
    private final long DELAY = 1000;

    public GoalFragment() {
        // Required empty public constructor
    }

    /**
     * Fresh start: the rate defaults to 0.5, the type to 2 so maintenance is preselected, and the
     * target to 0, which shows as an empty field.
     */
    public static GoalFragment newInstance(double weight, boolean weightInKg, long bod) {
        GoalFragment fragment = new GoalFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_PARAM1, weight);
        args.putBoolean(ARG_PARAM2, weightInKg);
        args.putLong(ARG_PARAM3, bod);
        args.putDouble("goal", 0.5);
        args.putInt("goaltype", 2);
        args.putDouble("targetedweight", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A goal of 0 is replaced by 0.5 so that setSelectedSeekbar can still match a table entry.
     */
    public static GoalFragment newInstance(double weight, boolean weightInKg, long bod, double goal, int storedGoalType, double targetedweight) {
        GoalFragment fragment = new GoalFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_PARAM1, weight);
        args.putBoolean(ARG_PARAM2, weightInKg);
        args.putLong(ARG_PARAM3, bod);
        Debug.trace("intro-goal::",""+goal);
        args.putDouble("goal", goal == 0 ? 0.5 : goal);
        args.putInt("goaltype", storedGoalType);
        args.putDouble("targetedweight", targetedweight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be a FuelogicsApplication; any other class
        // fails here with a ClassCastException.
        mTracker = ((FuelogicsApplication) getActivity().getApplicationContext()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        if (getArguments() != null) {
            weight = getArguments().getDouble(ARG_PARAM1);
            weightInKg = getArguments().getBoolean(ARG_PARAM2);
            bod = getArguments().getLong(ARG_PARAM3);
            goal = getArguments().getDouble("goal");
            storedGoalType = getArguments().getInt("goaltype");
            targetedWeight = getArguments().getDouble("targetedweight");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goal, container, false);
        // Binding must come before initializeViewController, which reads every bound view.
        ButterKnife.bind(this,view);
        initializeViewController();
        return view;
    }

    private void initializeViewController() {
        // The target field starts unfocusable so no keyboard appears on entry; the first tap makes
        // it focusable and then asks for the keyboard.
        etWeight.setFocusable(false);
        etWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etWeight.setFocusableInTouchMode(true);
                etWeight.setFocusable(true);
                etWeight.setEnabled(true);
                showkeyboard();
            }
        });
        // The radio and seek bar listeners are attached only further down, so setChecked here does
        // not fire them; that is why the maintenance branch sets visibility by hand. Any stored
        // value other than 0 or 1, including 2, lands in the maintenance branch.
        if (storedGoalType != -1) {
            goalType = storedGoalType;
            if (storedGoalType == 0 || storedGoalType == 1) {

                if (storedGoalType == 0)
                    ((RadioButton) myRadioGroup.findViewById(R.id.rbGain)).setChecked(true);
                else if (storedGoalType == 1)
                    ((RadioButton) myRadioGroup.findViewById(R.id.rbLoss)).setChecked(true);

                // The text watcher is also attached later, so setting the text here neither starts
                // the debounce timer nor changes date visibility; that is done below at 210.
                if (targetedWeight == 0)
                    etWeight.setText("");
                else
                    etWeight.setText(targetedWeight + "");

                // Puts the cursor after the restored digits.
                etWeight.setSelection(etWeight.length());
            } else {
                ((RadioButton) myRadioGroup.findViewById(R.id.rbMaintenance)).setChecked(true);
                tvWeightChangeGoal.setVisibility(View.INVISIBLE);
                tvWeightChange.setVisibility(View.INVISIBLE);
                sbGoal.setVisibility(View.INVISIBLE);
                etDesc.setVisibility(View.INVISIBLE);
                llProjectDate.setVisibility(View.INVISIBLE);
                llTargetWeight.setVisibility(View.INVISIBLE);
                tvWeight.setVisibility(View.INVISIBLE);
                sbGoal.setEnabled(false);
                etWeight.setEnabled(false);
                // Maintenance has no target, so the date shown is today's.
                tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(DateFormatConversion.getcurrentTimestamp(), "MMMM dd,yyyy"));
            }
        }
        // Order matters: setSelectedSeekbar turns goal into a position, weigthChangeGoalDesc turns
        // that position back into goal and fills the texts and date, and setWightChangeGoal puts
        // goal into the current unit and shows it. Example for a pound user with goal 1.0:
        // position 2, bar progress 1, goal 1.0, shown as 1.0.
        setSelectedSeekbar();
        weigthChangeGoalDesc(seekbarProgress);
        setWightChangeGoal();


        if (weightInKg)
            tvTargetWeight.setText("Target Weight(kg)");
        else
            tvTargetWeight.setText("Target Weight(lbs)");

        // The projected date is hidden while there is no target to project towards.
        if(etWeight.getText().toString().isEmpty()) {
            tvDate.setVisibility(View.INVISIBLE);
        }
        else
        {
            tvDateField.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
        }

        // goal here is in the user's unit, taken from the table that weightInKg selects.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Debug.trace("goal", "" + goal);
                // For maintenance (type 2), the listener gets a rate of 0 and the current weight
                // as the target. Otherwise it gets the current rate and the typed target, with 0
                // when the field is empty or holds no number.
                mListener.onClickGoalNext(goalType,
                        goalType == 2 ? 0 : goal,
                        goalType == 2 ? weight : targetWeight());
            }
        });

        etWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling on every change means only the last edit in a burst of typing leads
                // to a recalculation.
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // recalculate the projected date once typing has paused
                timer = new Timer();
                // TimerTask runs on the timer's background thread, so the view update is posted to
                // the UI thread, and only while the fragment still has an activity.
                timer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       if (getActivity() != null) {
                                           getActivity().runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   calculateProjectedDate();
                                               }
                                           });
                                       }
                                       // The timer is used for a single run, so its thread is
                                       // ended once the task has fired.
                                       timer.cancel();
                                   }
                               },
                        DELAY);

                // Visibility follows the text at once, while the date value itself changes only
                // after the one-second pause.
                if(etWeight.getText().toString().isEmpty()) {
                    tvDate.setVisibility(View.INVISIBLE);
                }
                else
                {
                    tvDateField.setVisibility(View.VISIBLE);
                    tvDate.setVisibility(View.VISIBLE);
                    if (!etWeight.getText().toString().isEmpty()) {
                        // Each non-empty edit installs a new editor listener that replaces the
                        // previous one. On Done it checks that the target lies on the right side
                        // of the current weight for the chosen direction.
                        etWeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE && !etWeight.getText().toString().isEmpty()) {
                                    double currentVal = weight;
                                    double enteredVal = targetWeight();

                                    // For pound users the typed value is converted to kilograms
                                    // and rounded to two places so that both sides are in
                                    // kilograms. Example in kilograms: current 70, gain chosen, 68
                                    // typed; 70 >= 68, so the alert shows and OK clears the field.
                                    if (weightInKg) {
                                        currentVal = weight;
                                    } else {
                                        enteredVal = new BaseActivity().round(CommonCalculationUtil.calculatePoundToKg(enteredVal), 2);
                                    }
                                    if (rbGain.isChecked()) {
                                        if (currentVal >= enteredVal)
                                            showAlertDialog(getActivity(), getString(R.string.alert_enter_weight_greaterthan_current), false, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    etWeight.setText("");
                                                }
                                            });
                                    } else if (rbLoss.isChecked()) {
                                        if (currentVal <= enteredVal)
                                            showAlertDialog(getActivity(), getString(R.string.alert_enter_weight_lessthan_current), false, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    etWeight.setText("");
                                                }
                                            });
                                    }
                                }
                                // The event is not consumed, so the default Done behaviour still
                                // runs after the check.
                                return false;
                            }
                        });

                    }
                }
            }
        });

        // The age comes from the birth date; from 13 to 18 inclusive the third option is labelled
        // Typical Growth.
        int ageInYears = CommonCalculationUtil.getAgeFromDate(new Date(bod));
        if(ageInYears>=13 && ageInYears<=18)
            rbMaintenance.setText("Typical Growth");
            else{
                rbMaintenance.setText("Weight Maintenance");
        }

        // Gain and loss re-derive the seek position from the current goal, show the rate controls
        // again and clear the target; clearing runs the text watcher, which hides the date and
        // schedules a recalculation. Maintenance hides and disables the rate and target controls
        // and shows today's date.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rbGain:
                        goalType = 0;
                        sbGoal.setEnabled(true);
                        setSelectedSeekbar();
                        weigthChangeGoalDesc(seekbarProgress);
                        setWightChangeGoal();
                        etWeight.setEnabled(true);
                        etWeight.setText("");
                        tvWeightChangeGoal.setVisibility(View.VISIBLE);
                        tvWeightChange.setVisibility(View.VISIBLE);
                        sbGoal.setVisibility(View.VISIBLE);
                        etDesc.setVisibility(View.VISIBLE);
                        llProjectDate.setVisibility(View.VISIBLE);
                        llTargetWeight.setVisibility(View.VISIBLE);
                        tvWeight.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbLoss:
                        goalType = 1;
                        sbGoal.setEnabled(true);
                        setSelectedSeekbar();
                        weigthChangeGoalDesc(seekbarProgress);
                        setWightChangeGoal();
                        tvWeightChangeGoal.setVisibility(View.VISIBLE);
                        tvWeightChange.setVisibility(View.VISIBLE);
                        sbGoal.setVisibility(View.VISIBLE);
                        etDesc.setVisibility(View.VISIBLE);
                        llProjectDate.setVisibility(View.VISIBLE);
                        llTargetWeight.setVisibility(View.VISIBLE);
                        tvWeight.setVisibility(View.VISIBLE);
                        etWeight.setEnabled(true);
                        etWeight.setText("");
                        break;
                    case R.id.rbMaintenance:
                        goalType = 2;
                        tvWeightChangeGoal.setVisibility(View.INVISIBLE);
                        tvWeightChange.setVisibility(View.INVISIBLE);
                        sbGoal.setVisibility(View.INVISIBLE);
                        etDesc.setVisibility(View.INVISIBLE);
                        llProjectDate.setVisibility(View.INVISIBLE);
                        llTargetWeight.setVisibility(View.INVISIBLE);
                        tvWeight.setVisibility(View.INVISIBLE);
                        sbGoal.setEnabled(false);
                        etWeight.setEnabled(false);
                        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(System.currentTimeMillis(), "MMMM dd,yyyy"));
                        break;
                    default:
                        // Nothing to do
                }
            }
        });

        sbGoal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar's zero-based progress becomes the one-based position that
                // weigthChangeGoalDesc matches; a position outside 1 to 4 leaves goal unchanged
                // and both texts empty.
                progress = progress + 1;
                if(etWeight.getText().toString().isEmpty())
                {
                    tvDate.setVisibility(View.INVISIBLE);

                }else {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDateField.setVisibility(View.VISIBLE);
                }

                weigthChangeGoalDesc(progress);
                setWightChangeGoal();

            }
        });
    }

    /**
     * Exact double comparison works only because goal holds one of these literals. Example for
     * kilograms: 0.45 gives position 2 and bar progress 1. If goal matches no entry for the
     * current unit, seekbarProgress keeps its previous value.
     */
    private void setSelectedSeekbar() {
        if (goal == (weightInKg ? 0.23 : 0.5)) {
            seekbarProgress = 1;
        } else if (goal == (weightInKg ? 0.45 : 1.0)) {
            seekbarProgress = 2;
        } else if (goal == (weightInKg ? 0.68 : 1.5)) {
            seekbarProgress = 3;
        } else if (goal == (weightInKg ? 0.91 : 2.0)) {
            seekbarProgress = 4;
        }
        sbGoal.setProgress(seekbarProgress - 1);
    }

    /**
     * Moves goal into the table for the current unit by index, so pound users get 0.23 to 0.5 and
     * kilogram users get 1.5 to 0.68; values already in the right table pass through unchanged.
     * Example: a stored 1.0 for a kilogram user becomes 0.45.
     */
    private void setWightChangeGoal() {
        if (!weightInKg) {
            if (goal == 0.23)
                goal = 0.5;
            else if (goal == 0.45)
                goal = 1;
            else if (goal == 0.68)
                goal = 1.5;
            else if (goal == 0.91)
                goal = 2;
        } else {
            if (goal == 0.5)
                goal = 0.23;
            else if (goal == 1)
                goal = 0.45;
            else if (goal == 1.5)
                goal = 0.68;
            else if (goal == 2)
                goal = 0.91;
        }
        // Maintenance (type 2) has no case here, so tvWeight keeps whatever it last showed.
        switch (goalType) {
            case 0:
                tvWeight.setText(Html.fromHtml("<p><strong>" + goal + "</strong></p>"));
                break;
            case 1: // weight loss: show the rate as negative
                // A rate of 0 or below is shown as it is, without an extra minus sign.
                if (goal > 0) {
                    tvWeight.setText(Html.fromHtml("<p><strong>-" + goal + "</strong></p>"));
                } else {
                    tvWeight.setText(Html.fromHtml("<p><strong>" + goal + "</strong></p>"));
                }
                break;
        }
    }

    /**
     * For gain and loss, sets goal from the position in the current unit's table and builds the
     * rate label and description; the loss labels carry a minus sign while goal itself stays
     * positive. For maintenance, or a position outside 1 to 4, both strings stay empty, so both
     * views are cleared and goal is left unchanged.
     */
    private void weigthChangeGoalDesc(int position) {
        String str = "", str1 = "";
        this.seekbarProgress = position;
        switch (goalType) {
            case 0:

                if (position == 1) {
                    goal = weightInKg ? 0.23 : 0.5;
                    str = "<p><strong>" + (weightInKg ? "0.23kg/wk" : "0.5lbs/wk") + "</strong></p>";
                    str1 = "<p>Slow, steady gains in lean body mass that minimizes the risk of gaining body fat.</p>";
                } else if (position == 2) {
                    goal = weightInKg ? 0.45 : 1.0;
                    str = "<p><strong>" + (weightInKg ? "0.45kg/wk" : "1.0lbs/wk") + "</strong></p>";
                    str1 = "<p>Faster ability to add muscle tissue, but with a risk of some fat mass gain.</p>";
                } else if (position == 3) {
                    goal = weightInKg ? 0.68 : 1.5;
                    str = "<p><strong>" + (weightInKg ? "0.68kg/wk" : "1.5lbs/wk") + "</strong></p>";
                    str1 = "<p>Maximizes ability to gain muscle, but with a substantial risk of fat gain.</p>";
                } else if (position == 4) {
                    goal = weightInKg ? 0.91 : 2.0;
                    str = "<p><strong>" + (weightInKg ? "0.91kg/wk" : "2.0lbs/wk") + "</strong></p>";
                    str1 = "<p>Maximizes ability to gain weight for rapid increases in body mass or those with trouble " +
                            "gaining weight.</p>";
                }
                break;
            case 1:

                if (position == 1) {
                    goal = weightInKg ? 0.23 : 0.5;
                    str = "<p><strong>" + (weightInKg ? "-0.23kg/wk" : "-0.5lbs/wk") + "</strong></p>";
                    str1 = "<p>Conservative fat loss that keeps energy high for training and protects against " +
                            "the loss of muscle mass.</p>";
                } else if (position == 2) {
                    goal = weightInKg ? 0.45 : 1.0;
                    str = "<p><strong>" + (weightInKg ? "-0.45kg/wk" : "-1.0lbs/wk") + "</strong></p>";
                    str1 = "<p>A slightly faster rate of fat loss for those who need to see solid progress each week while" +
                            " still protecting against the loss of muscle mass.</p>";
                } else if (position == 3) {
                    goal = weightInKg ? 0.68 : 1.5;
                    str = "<p><strong>" + (weightInKg ? "-0.68kg/wk" : "-1.5lbs/wk") + "</strong></p>";
                    str1 = "<p>Quick reductions in body fat with some risk of slow training progress, reduced " +
                            "performance, and muscle loss.</p>";
                } else if (position == 4) {
                    goal = weightInKg ? 0.91 : 2.0;
                    str = "<p><strong>" + (weightInKg ? "-0.91kg/wk" : "-2.0lbs/wk") + "</strong></p>";
                    str1 = "<p>Rapid reductions in body fat for those who need to drop fat quickly within a safe rate " +
                            "of weight loss. Highest risk of muscle loss and poor performance.</p>";
                }
                break;
        }
        // From Android N on, fromHtml takes a mode flag; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tvWeightChangeGoal.setText(Html.fromHtml(str));
            etDesc.setText(Html.fromHtml(str1));
        } else {
            tvWeightChangeGoal.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT));
            etDesc.setText(Html.fromHtml(str1, Html.FROM_HTML_MODE_COMPACT));
        }

        // Each change of rate also refreshes the projected date.
        calculateProjectedDate();
    }

    private void calculateProjectedDate() {

        double etVal = targetWeight();
        // The target comes from the field, with 0 when it is empty, and the current weight is
        // turned into pounds for pound users so that target, current weight and rate are all in
        // the same unit. The resulting date is formatted as "MMMM dd,yyyy".
        tvDate.setText(DateFormatConversion.dateToStringConversion(CommonCalculationUtil.calculateProjectedDate(etVal, weightInKg ? weight : weight * 2.20462, goal), "MMMM dd,yyyy") + "");

    }

    /**
     * The typed target weight, or 0 when the field is empty or holds no number, such as ".".
     */
    private double targetWeight() {
        try {
            return StringChecker.getValidData(etWeight).equals("") ? 0 : Double.parseDouble(StringChecker.getValidData(etWeight));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment fails with a RuntimeException when the host does not implement the listener,
        // so the Next button can rely on mListener while the fragment is attached.
        if (context instanceof OnGoalFragInteractionListener) {
            mListener = (OnGoalFragInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnGoalFragInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is held only between attach and detach.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics activity start and stop are reported in pairs, following onStart and onStop.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view named Select Goal is sent on every resume, including returns from the
        // background.
        mTracker.setScreenName("Select Goal");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnGoalFragInteractionListener {
        /**
         * goalType is 0, 1 or 2; goal is the weekly rate in the user's unit, or 0 for maintenance;
         * weight is the typed target, or the stored current weight for maintenance.
         */
        void onClickGoalNext(int goalType, double goal, double weight);
    }

    /**
     * The positive label becomes Reset only when the message equals the fuel adjustment string and
     * OK otherwise; a null listener gives a button that just dismisses the dialog.
     */
    protected void showAlertDialog(Context context, String msg, boolean cancel, DialogInterface.OnClickListener ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        String stringId = "";
        if (getResources().getString(R.string.alert_fuel_adjustment).equals(msg))
            stringId = "Reset";
        else
            stringId = getString(android.R.string.ok);
        if (ok != null) {
            builder.setPositiveButton(stringId, ok);
        } else {
            builder.setPositiveButton(stringId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // Back and taps outside do not close the dialog, so one of its buttons must be pressed.
        builder.setCancelable(false);
        // The negative button, labelled No,Thanks only for the rating message, is added only when
        // cancel is true; in this class the dialog is always shown with cancel false.
        if (getResources().getString(R.string.alert_rating_us).equals(msg))
            stringId = "No,Thanks";
        else
            stringId = getString(android.R.string.cancel);
        if (cancel) {
            builder.setNegativeButton(stringId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();

    }

    protected void showkeyboard() {
        // The keyboard is requested for whichever view has focus, which right after the click
        // handler has made the target field focusable is expected to be that field; with nothing
        // focused, nothing happens.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
