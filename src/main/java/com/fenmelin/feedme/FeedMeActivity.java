/*
 * Shows nutrition targets for a standard, a pre-exercise and a post-exercise meal or snack. The
 * targets are computed by FeedMeCalculationUtil from the meals and snacks per day typed in, for
 * the date held in the inherited calendar. Four flags record meals versus snacks and servings
 * versus grams for each section, and calculateFeedMeCalculation reads all of them to rewrite every
 * value label. That recalculation runs when the keyboard closes on valid input, when any toggle is
 * tapped, on resume, and on a "dateChange" local broadcast. The suggestion buttons recompute
 * rounded servings and pass them to IndexRecipeActivity.
 */
package com.fenmelin.feedme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.feedme.indexrecipe.IndexRecipeActivity;
import com.fenmelin.formulaCalculation.FeedMeCalculationUtil;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

/**
 * Screen layout comes from activity_feed_me. The bound views below are usable only after
 * ButterKnife.bind in onCreate, so nothing may touch them earlier.
 */
public class FeedMeActivity extends BaseActivity {

    @BindView(R.id.etMeal)
    EditText etMeal;
    @BindView(R.id.etSnack)
    EditText etSnack;

    @BindView(R.id.btnMeals)
    Button btnMeals;
    @BindView(R.id.btnSnacks)
    Button btnSnacks;

    @BindView(R.id.btnStandard)
    Button btnStandard;
    @BindView(R.id.llStandard)
    LinearLayout llStandard;
    @BindView(R.id.btnStandardServings)
    Button btnStandardServings;
    @BindView(R.id.btnStandardGrams)
    Button btnStandardGrams;
    @BindView(R.id.tvStandardCarbohydrates)
    TextView tvStandardCarbohydrates;
    @BindView(R.id.tvStandardProtein)
    TextView tvStandardProtein;
    @BindView(R.id.tvStandardFat)
    TextView tvStandardFat;
    @BindView(R.id.tvStandardVegetables)
    TextView tvStandardVegetables;
    @BindView(R.id.tvStandardCalories)
    TextView tvStandardCalories;

    @BindView(R.id.btnPreEx)
    Button btnPreEx;
    @BindView(R.id.llPreEx)
    LinearLayout llPreEx;
    @BindView(R.id.btnPreExServings)
    Button btnPreExServings;
    @BindView(R.id.btnPreExGrams)
    Button btnPreExGrams;
    @BindView(R.id.tvPreExCarbohydrates)
    TextView tvPreExCarbohydrates;
    @BindView(R.id.tvPreExProtein)
    TextView tvPreExProtein;
    @BindView(R.id.tvPreExFat)
    TextView tvPreExFat;
    @BindView(R.id.tvPreExVegetables)
    TextView tvPreExVegetables;
    @BindView(R.id.tvPreExCalories)
    TextView tvPreExCalories;

    @BindView(R.id.btnPostEx)
    Button btnPostEx;
    @BindView(R.id.llPostEx)
    LinearLayout llPostEx;
    @BindView(R.id.btnPostServings)
    Button btnPostServings;
    @BindView(R.id.btnPostGrams)
    Button btnPostGrams;
    @BindView(R.id.tvPostExCarbohydrates)
    TextView tvPostExCarbohydrates;
    @BindView(R.id.tvPostExProtein)
    TextView tvPostExProtein;
    @BindView(R.id.tvPostExFat)
    TextView tvPostExFat;
    @BindView(R.id.tvPostExVegetables)
    TextView tvPostExVegetables;
    @BindView(R.id.tvPostExCalories)
    TextView tvPostExCalories;

    /**
     * Analytics tracker for the app, fetched once in onCreate and used in onResume to report the
     * "FeedMe" screen view.
     */
    private Tracker mTracker;
    /**
     * True shows meal figures, false shows snack figures. It is shared by all three sections and
     * by the suggestion buttons, and starts on meals.
     */
    private boolean isMealsSelected = true;
    /**
     * For each section, true shows servings and false shows grams. Only calculateFeedMeCalculation
     * reads these, so changing one has no visible effect until that method runs again.
     */
    private boolean isStandardServingSelected = true;
    private boolean isPostExServingSelected = true;
    private boolean isPreExServingSelected = true;
    /**
     * Handle from the keyboard-visibility library, created in initializeViewController and
     * released in onDestroy. It must stay non-null for the life of the activity.
     */
    private Unregistrar mUnregistrar;
    /**
     * Date label in the custom action bar. It stays null until initializeActionBar runs in
     * onCreate, which is why onResume checks it.
     */
    private TextView tvDate = null;
    /**
     * Last values sent by a suggestion button. They are kept only to build the Intent and the
     * trace log in onClickSuggestions. calories holds a whole number but is typed double, so it
     * travels as a double extra.
     */
    private double carbohydrates = 0, protein = 0, fat = 0, vegetables = 0, calories = 0;
    /**
     * Per-section memo of the last unit tapped: 0 means never tapped, 1 means grams, 2 means
     * servings. Expanding a section turns this back into its serving flag.
     */
    private int standardServingGrams, postExServingGrams, preExServingGrams;
    private ImageButton ibMenu = null;
    /**
     * Title string of the section whose suggestion was last requested, passed to the recipe screen
     * under the "isStandardMeal" key.
     */
    private String isStandardMeal = "";
    /**
     * Receiver for the "dateChange" local broadcast. It is registered only between onResume and
     * onPause, so a date change sent while the screen is paused is not seen.
     */
    private BroadcastReceiver myLocalBroadcastManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_me);

        // Obtain the shared Tracker instance.
        FuelogicsApplication application = (FuelogicsApplication) getApplication();
        // The Tracker must be fetched before onResume, which calls setScreenName on it without a
        // null check.
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);


        // Binding must come first: initializeViewController writes into etMeal and etSnack, and
        // the action-bar setup fills tvDate, which the receiver and onResume both use.
        ButterKnife.bind(this);
        initializeActionBar();
        initializeViewController();

        // The receiver is only created here. It starts listening in onResume.
        myLocalBroadcastManager = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Debug.trace("Yama", "Broadcast Receivce");
                // Broadcasts without a "data" extra are ignored. true means the new date can be
                // shown: the date label is refreshed and every value is recalculated for that
                // date. false keeps the old figures and shows an alert.
                if (intent.hasExtra("data")) {
                    if (intent.getBooleanExtra("data", false)) {
                        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
                        calculateFeedMeCalculation();
                    } else {
                        showAlertDialog(FeedMeActivity.this, "you have not completed day for selected date", false, null);
                    }
                }
            }
        };
    }


    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("FeedMe");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // userBean comes from the base class. Without it the calculator has no user to work from,
        // so the labels keep their last text.
        if (userBean != null)
            calculateFeedMeCalculation();


        // The label is refreshed on each resume because the calendar may have changed while
        // another screen was in front.
        if (tvDate != null) {
            tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        }
        // Registered in onResume and removed in onPause, so the register and unregister calls
        // always come in pairs.
        LocalBroadcastManager.getInstance(this).registerReceiver((myLocalBroadcastManager),
                new IntentFilter("dateChange")
        );
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here matches the registration in onResume. Moving only one of the two
        // calls would leave the receiver unbalanced.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myLocalBroadcastManager);
    }


    /**
     * Restores the last saved meal and snack counts into the inputs, then starts watching the
     * keyboard. A closed keyboard is treated as the signal that editing is finished.
     */
    private void initializeViewController() {

        String meal = getMealValue(this);
        etMeal.setText(meal);
        String snack = getSnackValue(this);
        etSnack.setText(snack);


        // The listener stays attached until mUnregistrar.unregister() in onDestroy.
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                updateKeyboardStatusText(isOpen);
            }
        });

    }

    /**
     * Runs only when the keyboard closes. Meal must be non-empty and not exactly "0", and snack
     * must be non-empty; the first input that fails shows an alert whose button reopens the
     * keyboard, so the user is kept in the edit loop. Only when both pass is achievement 13
     * recorded, the trimmed values saved, and the figures recalculated.
     */
    private void updateKeyboardStatusText(boolean isOpen) {
        if (!isOpen) {
            if (etMeal.getText().toString().isEmpty() || etMeal.getText().toString().equals("0")) {
                showAlertDialog(FeedMeActivity.this, "Please enter meal value", false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showkeyboard();
                    }
                });
            } else if (etSnack.getText().toString().isEmpty()) {
                showAlertDialog(FeedMeActivity.this, "Please enter snack value", false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showkeyboard();
                    }
                });
            } else {
                // The completion callback is empty, so nothing here waits for the achievement to
                // finish before saving and recalculating.
                Utils.addAchievement(FeedMeActivity.this, 13, userBean, new Utils.OnAchievementCompletion() {
                    @Override
                    public void onCompleted() {

                    }
                });
                // Values are saved trimmed, but the recalculation below parses the untrimmed text
                // from the fields.
                saveMealValues(this, etMeal.getText().toString().trim());
                saveSnackValues(this, etSnack.getText().toString().trim());
                calculateFeedMeCalculation();
            }
        }
    }

    //Calculates and shows the standard, pre-exercise and post-exercise values
    private void calculateFeedMeCalculation() {
        // Looked up on every call because this view is not among the ButterKnife bindings.
        ImageButton ibCompleteDay = (ImageButton) findViewById(R.id.ibCompleteDay);
        btnColorClickOnCompletedDay(ibCompleteDay);
        // Same validity rule as the keyboard check. If it fails, only the complete-day button is
        // updated and every label keeps its previous text. The text is later passed to
        // Integer.parseInt, which throws NumberFormatException for anything that is not an
        // integer.
        if (!etMeal.getText().toString().isEmpty() && !etMeal.getText().toString().equals("0") && !etSnack.getText().toString().isEmpty()) {
            // The calculator takes the date as a yyyyMMdd string built from the shared calendar,
            // so the figures follow whatever date the action bar shows.
            String date = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

            // A new calculator is built on each call from the current field text. The snack count
            // is fed in even when meals are shown, and the other way round.
            FeedMeCalculationUtil calc = new FeedMeCalculationUtil(date, userBean, Integer.parseInt(etMeal.getText().toString()), Integer.parseInt(etSnack.getText().toString()));

            //For Standard Meal
            if (isMealsSelected) {
                // Meal servings are passed through the inherited roundHalf. Whole results drop the
                // ".0" before display, so 2.0 shows as "2".
                if (isStandardServingSelected) {
                    double halfRoundCarbohydratesVal = roundHalf(calc.carbohydrateServingsPerMeal(this));
                    if (isZeroAfterPoint(halfRoundCarbohydratesVal)) {
                        tvStandardCarbohydrates.setText(((int) halfRoundCarbohydratesVal) + "");
                    } else {
                        tvStandardCarbohydrates.setText(halfRoundCarbohydratesVal + "");
                    }
                } else {
                    // Grams are shown as whole numbers. Math.round rounds half up, so 42.5 grams
                    // shows as "43".
                    tvStandardCarbohydrates.setText(Math.round(calc.carbohydrateGramsPerMeal(this)) + "");
                }
            } else {
                if (isStandardServingSelected) {
                    // Snack servings go through two steps. halfRound rounds up to two decimals,
                    // and roundHalfUpToOneDigit snaps that to a whole or half. For example, 1.234
                    // becomes 1.24, then 1.0, and shows as "1"; 1.26 stays 1.26, then becomes 1.5.
                    double halfRoundCarbohydratesVal = roundHalfUpToOneDigit(halfRound(calc.carbohydrateServingsPerSnack(this)));
                    if (isZeroAfterPoint(halfRoundCarbohydratesVal)) {
                        tvStandardCarbohydrates.setText(((int) halfRoundCarbohydratesVal) + "");
                    } else {
                        tvStandardCarbohydrates.setText(halfRoundCarbohydratesVal + "");
                    }
                } else {
                    tvStandardCarbohydrates.setText(Math.round(calc.carbohydrateGramsPerSnack(this)) + "");
                }
            }

            //Protein
            if (isMealsSelected) {
                if (isStandardServingSelected) {
                    double temp = roundHalf(calc.proteinServingsPerMeal(this));
                    if (isZeroAfterPoint(temp)) {
                        tvStandardProtein.setText(((int) temp) + "");
                    } else {
                        tvStandardProtein.setText(temp + "");
                    }
                } else {
                    tvStandardProtein.setText(Math.round(calc.proteinGramsPerMeal()) + "");
                }
            } else {
                if (isStandardServingSelected) {
                    double temp = roundHalfUpToOneDigit(halfRound(calc.proteinServingsPerSnack(this)));
                    if (isZeroAfterPoint(temp)) {
                        tvStandardProtein.setText(((int) temp) + "");
                    } else {
                        tvStandardProtein.setText(temp + "");
                    }
                } else {
                    tvStandardProtein.setText(Math.round(calc.proteinGramsPerSnack()) + "");
                }
            }

            //Fat
            if (isMealsSelected) {
                if (isStandardServingSelected) {

                    Debug.trace("fat", "halfRoundFat::" + roundHalf(calc.fatServingsPerMeal(this)));
                    double temp = roundHalf(calc.fatServingsPerMeal(this));
                    if (isZeroAfterPoint(temp)) {
                        tvStandardFat.setText(((int) temp) + "");
                    } else {
                        tvStandardFat.setText(temp + "");
                    }
                } else {
                    tvStandardFat.setText(Math.round(calc.fatGramsPerMeal(this)) + "");
                }
            } else {
                if (isStandardServingSelected) {
                    double temp = roundHalfUpToOneDigit(halfRound(calc.fatServingsPerSnack(this)));
                    if (isZeroAfterPoint(temp)) {
                        tvStandardFat.setText(((int) temp) + "");
                    } else {
                        tvStandardFat.setText(temp + "");
                    }
                } else {
                    tvStandardFat.setText(Math.round(calc.fatGramsPerSnack(this)) + "");
                }
            }

            //Vegetables
            if (isMealsSelected) {
                if (isStandardServingSelected) {
                    double temp = roundHalf(calc.vegetableServingsPerMeal(this));
                    if (isZeroAfterPoint(temp)) {
                        tvStandardVegetables.setText(((int) temp) + "");
                    } else {
                        tvStandardVegetables.setText(temp + "");
                    }
                } else {
                    // Vegetables have no gram figure, so the grams view shows a dash in both meal
                    // and snack mode.
                    tvStandardVegetables.setText("-");
                }
            } else {
                if (isStandardServingSelected) {
                    double temp = roundHalfUpToOneDigit(halfRound(calc.vegetableServingsPerSnack(this)));
                    if (isZeroAfterPoint(temp)) {
                        tvStandardVegetables.setText(((int) temp) + "");
                    } else {
                        tvStandardVegetables.setText(temp + "");
                    }
                } else {
                    tvStandardVegetables.setText("-");
                }
            }

            //Calories
            if (isMealsSelected) {
                // Calories are computed the same way whichever unit is chosen, so both branches
                // give the same rounded value.
                if (isStandardServingSelected) {
                    tvStandardCalories.setText(Math.round(calc.calorieNeedsPerMeal(this)) + "");
                } else {
                    tvStandardCalories.setText(Math.round(calc.calorieNeedsPerMeal(this)) + "");
                }
            } else {
                if (isStandardServingSelected) {
                    tvStandardCalories.setText(Math.round(calc.calorieNeedsPerSnack(this)) + "");
                } else {
                    tvStandardCalories.setText(Math.round(calc.calorieNeedsPerSnack(this)) + "");
                }
            }


            //For Pre Excercise
            //Carbohydrate
            Double temp;
            // The pre-exercise section repeats the standard pattern with its own serving flag:
            // roundHalf for meals, the two-step snap for snacks, and Math.round for grams.
            if (isMealsSelected) {
                if (isPreExServingSelected) {
                    temp = roundHalf(calc.servingsOfCarbohydrate_Pre_Meal(this));
                    if (isZeroAfterPoint(temp)) {
                        // temp is a boxed Double, so it is unboxed to double before the int cast
                        // that drops the fraction.
                        tvPreExCarbohydrates.setText(((int) (double) temp) + "");
                    } else {
                        tvPreExCarbohydrates.setText(temp + "");
                    }
                } else {
                    tvPreExCarbohydrates.setText(Math.round(calc.gramsOfCarbohydrate_Pre_Meal(this)) + "");
                }
            } else {
                if (isPreExServingSelected) {
                    double temp1 = roundHalfUpToOneDigit(halfRound(calc.servingsOfCarbohydrate_Pre_Snack(this)));
                    if (isZeroAfterPoint(temp1)) {
                        tvPreExCarbohydrates.setText(((int) temp1) + "");
                    } else {
                        tvPreExCarbohydrates.setText(temp1 + "");
                    }
                    tvPreExCarbohydrates.setText(roundHalf(round(calc.servingsOfCarbohydrate_Pre_Snack(this), 1)) + "");
                } else {
                    tvPreExCarbohydrates.setText(Math.round(calc.gramsOfCarbohydrate_Pre_Snack(this)) + "");
                }
            }

            //Protein
            if (isMealsSelected) {
                if (isPreExServingSelected) {
                    temp = roundHalf(calc.servingsOfProtein_Pre_Meal());
                    if (isZeroAfterPoint(temp)) {
                        tvPreExProtein.setText(((int) (double) temp) + "");
                    } else {
                        tvPreExProtein.setText(temp + "");
                    }
                } else {
                    tvPreExProtein.setText(Math.round(calc.gramsOfProtein_Pre_Meal()) + "");
                }
            } else {
                if (isPreExServingSelected) {
                    temp = roundHalfUpToOneDigit(halfRound(calc.servingsOfProtein_Pre_Snack(this)));
                    if (isZeroAfterPoint(temp)) {
                        tvPreExProtein.setText(((int) (double) temp) + "");
                    } else {
                        tvPreExProtein.setText(temp + "");
                    }
                } else {
                    tvPreExProtein.setText(Math.round(calc.gramsOfProtein_Pre_Snack()) + "");
                }
            }

            //Fat
            if (isMealsSelected) {
                if (isPreExServingSelected) {
                    temp = roundHalf(calc.servingsOfFat_Pre_Meal(this));
                    if (isZeroAfterPoint(temp)) {
                        tvPreExFat.setText(((int) (double) temp) + "");
                    } else {
                        tvPreExFat.setText(temp + "");
                    }
                } else {
                    tvPreExFat.setText(Math.round(calc.gramsOfFat_Pre_Meal(this)) + "");
                }
            } else {
                if (isPreExServingSelected) {
                    temp = roundHalfUpToOneDigit(halfRound(calc.fatNeeds_Pre_Snack()));
                    if (isZeroAfterPoint(temp)) {
                        tvPreExFat.setText(((int) (double) temp) + "");
                    } else {
                        tvPreExFat.setText(temp + "");
                    }
                } else {
                    tvPreExFat.setText(Math.round(calc.fatNeeds_Pre_Snack()) + "");
                }
            }

            //Vegetables
            if (isMealsSelected) {
                if (isPreExServingSelected) {
                    temp = roundHalf(calc.servingsOfVegetables_Pre_Meal());
                    if (isZeroAfterPoint(temp)) {
                        tvPreExVegetables.setText(((int) (double) temp) + "");
                    } else {
                        tvPreExVegetables.setText(temp + "");
                    }
                } else {
                    tvPreExVegetables.setText("-");
                }
            } else {
                if (isPreExServingSelected) {
                    temp = roundHalfUpToOneDigit(halfRound(calc.vegetableNeeds_Pre_Snack()));
                    if (isZeroAfterPoint(temp)) {
                        tvPreExVegetables.setText(((int) (double) temp) + "");
                    } else {
                        tvPreExVegetables.setText(temp + "");
                    }
                } else {
                    tvPreExVegetables.setText("-");
                }
            }

            //Calories
            if (isMealsSelected) {
                if (isPreExServingSelected) {
                    tvPreExCalories.setText(Math.round(calc.calorieNeeds_Pre_Meal(this)) + "");
                } else {
                    tvPreExCalories.setText(Math.round(calc.calorieNeeds_Pre_Meal(this)) + "");
                }
            } else {
                if (isPreExServingSelected) {
                    tvPreExCalories.setText(Math.round(calc.calorieNeeds_Pre_Snack(this)) + "");
                } else {
                    tvPreExCalories.setText(Math.round(calc.calorieNeeds_Pre_Snack(this)) + "");
                }
            }


            //for Post Exercise
            //Protein
            if (isMealsSelected) {
                // The post-exercise section fills protein first and carbohydrate second. Only
                // label order is affected, since each value comes from its own calculator method.
                if (isPostExServingSelected) {
                    temp = roundHalf(calc.servingsOfProtein_Post_Meal());
                    if (isZeroAfterPoint(temp)) {
                        tvPostExProtein.setText(((int) (double) temp) + "");
                    } else {
                        tvPostExProtein.setText(temp + "");
                    }
                } else {
                    tvPostExProtein.setText(Math.round(calc.gramsOfProtein_Post_Meal()) + "");
                }
            } else {
                if (isPostExServingSelected) {
                    temp = roundHalfUpToOneDigit(halfRound(calc.servingsOfProtein_Post_Snack()));
                    if (isZeroAfterPoint(temp)) {
                        tvPostExProtein.setText(((int) (double) temp) + "");
                    } else {
                        tvPostExProtein.setText(temp + "");
                    }
                } else {
                    tvPostExProtein.setText(Math.round(calc.gramsOfProtein_Post_Snack()) + "");
                }
            }

            //Carbohydrate
            if (isMealsSelected) {
                if (isPostExServingSelected) {
                    temp = roundHalf(calc.servingsOfCarbohydrate_Post_Meal(this));
                    if (isZeroAfterPoint(temp)) {
                        tvPostExCarbohydrates.setText(((int) (double) temp) + "");
                    } else {
                        tvPostExCarbohydrates.setText(temp + "");
                    }
                } else {
                    tvPostExCarbohydrates.setText(Math.round(calc.gramsOfCarbohydrate_Post_Meal(this)) + "");
                }
            } else {
                if (isPostExServingSelected) {
                    // Post-exercise snack carbohydrate servings use roundHalf, not the halfRound
                    // and roundHalfUpToOneDigit pair used by the other snack servings.
                    temp = roundHalf(calc.servingsOfCarbohydrate_Post_Snack());
                    if (isZeroAfterPoint(temp)) {
                        tvPostExCarbohydrates.setText(((int) (double) temp) + "");
                    } else {
                        tvPostExCarbohydrates.setText(temp + "");
                    }
                } else {
                    tvPostExCarbohydrates.setText(Math.round(calc.gramsOfCarbohydrate_Post_Snack()) + "");
                }
            }

            //Fat
            if (isMealsSelected) {
                if (isPostExServingSelected) {
                    temp = roundHalf(calc.servingsOfFat_Post_Meal(this));
                    if (isZeroAfterPoint(temp)) {
                        tvPostExFat.setText(((int) (double) temp) + "");
                    } else {
                        tvPostExFat.setText(temp + "");
                    }
                } else {
                    tvPostExFat.setText(Math.round(calc.gramsOfFat_Post_Meal(this)) + "");
                }
            } else {
                if (isPostExServingSelected) {
                    temp = roundHalfUpToOneDigit(halfRound(calc.servingsOfFat_Post_Snack(this)));
                    if (isZeroAfterPoint(temp)) {
                        tvPostExFat.setText(((int) (double) temp) + "");
                    } else {
                        tvPostExFat.setText(temp + "");
                    }
                } else {
                    tvPostExFat.setText(Math.round(calc.gramsOfFat_Post_Snack(this)) + "");
                }
            }

            //Vegetables
            if (isMealsSelected) {
                if (isPostExServingSelected) {
                    temp = roundHalf(calc.servingsOfVegetables_Post_Meal(this));
                    if (isZeroAfterPoint(temp)) {
                        tvPostExVegetables.setText(((int) (double) temp) + "");
                    } else {
                        tvPostExVegetables.setText(temp + "");
                    }
                } else {
                    tvPostExVegetables.setText("-");
                }
            } else {
                if (isPostExServingSelected) {
                    temp = roundHalfUpToOneDigit(halfRound(calc.vegetableNeeds_Post_Snack()));
                    if (isZeroAfterPoint(temp)) {
                        tvPostExVegetables.setText(((int) (double) temp) + "");
                    } else {
                        tvPostExVegetables.setText(temp + "");
                    }
                } else {
                    tvPostExVegetables.setText("-");
                }
            }

            //Calories
            if (isMealsSelected) {
                if (isPostExServingSelected) {
                    tvPostExCalories.setText(Math.round(calc.calorieNeeds_Post_Meal(this)) + "");
                } else {
                    tvPostExCalories.setText(Math.round(calc.calorieNeeds_Post_Meal(this)) + "");
                }
            } else {
                if (isPostExServingSelected) {
                    tvPostExCalories.setText(Math.round(calc.calorieNeeds_Post_Snack(this)) + "");
                } else {
                    tvPostExCalories.setText(Math.round(calc.calorieNeeds_Post_Snack(this)) + "");
                }
            }
        }
    }


    public void onClickDate(View view) {
        Utils.showCustomCalenderWithCompletedDay(this, false);
    }


    /**
     * Does nothing while either input is empty; otherwise both hold integer text. The values sent
     * are always servings passed through roundHalf, whatever unit the section is showing.
     */
    public void onClickSuggestions(View view) {
        if (etMeal.getText().toString().isEmpty() || etSnack.getText().toString().isEmpty()) {
            return;
        }
        // The date is built the same way as in calculateFeedMeCalculation, so the suggestion
        // matches the figures shown for the selected date.
        String date = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        FeedMeCalculationUtil calc = new FeedMeCalculationUtil(date, userBean, Integer.parseInt(etMeal.getText().toString()), Integer.parseInt(etSnack.getText().toString()));
        // Each suggestion button copies one section's servings into the fields, then opens
        // IndexRecipeActivity. The extras are "isStandardMeal" (section title), "fat", "protein",
        // "carbohydrate", "vegetables" and "calorie" as doubles, and "type" as the meals flag. A
        // view id outside these three cases launches nothing but still logs the previous values.
        switch (view.getId()) {
            case R.id.btnStandardMealSuggestion:
                carbohydrates = isMealsSelected ? roundHalf(calc.carbohydrateServingsPerMeal(this)) : roundHalf(calc.carbohydrateServingsPerSnack(this));
                protein = isMealsSelected ? roundHalf(calc.proteinServingsPerMeal(this)) : roundHalf(calc.proteinServingsPerSnack(this));
                fat = isMealsSelected ? roundHalf(calc.fatServingsPerMeal(this)) : roundHalf(calc.fatServingsPerSnack(this));
                vegetables = isMealsSelected ? roundHalf(calc.vegetableServingsPerMeal(this)) : roundHalf(calc.vegetableServingsPerSnack(this));
                // Calories are rounded to a whole number, but storing them in the double field
                // means the extra is still read as a double.
                calories = (int) Math.round(isMealsSelected ? calc.calorieNeedsPerMeal(this) : calc.calorieNeedsPerSnack(this));
                // The section title is loaded from string resources, so the recipe screen receives
                // the localized text rather than a fixed key.
                isStandardMeal = getResources().getString(R.string.title_standard_meal);
                startActivitywithAnimation(new Intent(FeedMeActivity.this, IndexRecipeActivity.class).putExtra("isStandardMeal", isStandardMeal).putExtra("fat", fat).putExtra("protein", protein).putExtra("carbohydrate", carbohydrates).putExtra("vegetables", vegetables).putExtra("calorie", calories).putExtra("type", isMealsSelected), false);
                break;
            case R.id.btnPreExerciseMealSuggestion:
                carbohydrates = isMealsSelected ? roundHalf(calc.servingsOfCarbohydrate_Pre_Meal(this)) : roundHalf(calc.servingsOfCarbohydrate_Pre_Snack(this));
                protein = isMealsSelected ? roundHalf(calc.servingsOfProtein_Pre_Meal()) : roundHalf(calc.servingsOfProtein_Pre_Snack(this));
                fat = isMealsSelected ? roundHalf(calc.servingsOfFat_Pre_Meal(this)) : roundHalf(calc.fatNeeds_Pre_Snack());
                vegetables = isMealsSelected ? roundHalf(calc.servingsOfVegetables_Pre_Meal()) : roundHalf(calc.vegetableNeeds_Pre_Snack());
                calories = (int) Math.round(isMealsSelected ? calc.calorieNeeds_Pre_Meal(this) : calc.calorieNeeds_Pre_Snack(this));
                isStandardMeal = getResources().getString(R.string.title_pre_meal);
                startActivitywithAnimation(new Intent(FeedMeActivity.this, IndexRecipeActivity.class).putExtra("isStandardMeal", isStandardMeal).putExtra("fat", fat).putExtra("protein", protein).putExtra("carbohydrate", carbohydrates).putExtra("vegetables", vegetables).putExtra("calorie", calories).putExtra("type", isMealsSelected), false);
                break;
            case R.id.btnPostExerciseMealSuggestion:
                carbohydrates = isMealsSelected ? roundHalf(calc.servingsOfCarbohydrate_Post_Meal(this)) : roundHalf(calc.servingsOfCarbohydrate_Post_Snack());
                protein = isMealsSelected ? roundHalf(calc.servingsOfProtein_Post_Meal()) : roundHalf(calc.servingsOfProtein_Post_Snack());
                fat = isMealsSelected ? roundHalf(calc.servingsOfFat_Post_Meal(this)) : roundHalf(calc.servingsOfFat_Post_Snack(this));
                vegetables = isMealsSelected ? roundHalf(calc.servingsOfVegetables_Post_Meal(this)) : roundHalf(calc.vegetableNeeds_Post_Snack());
                calories = (int) Math.round(isMealsSelected ? calc.calorieNeeds_Post_Meal(this) : calc.calorieNeeds_Post_Snack(this));
                isStandardMeal = getResources().getString(R.string.title_Post_meal);
                startActivitywithAnimation(new Intent(FeedMeActivity.this, IndexRecipeActivity.class).putExtra("isStandardMeal", isStandardMeal).putExtra("fat", fat).putExtra("protein", protein).putExtra("carbohydrate", carbohydrates).putExtra("vegetables", vegetables).putExtra("calorie", calories).putExtra("type", isMealsSelected), false);
                break;
        }
        // Logs the five values sent, in the order carbohydrate, protein, fat, vegetables,
        // calories.
        Debug.trace("servingdata", carbohydrates + " : " + protein + " : " + fat + " : " + vegetables + " : " + calories);
    }


    /**
     * Overrides the base handler with an empty body, so that click does nothing on this screen.
     */
    @Override
    public void onBtnClickFeedMe(View v) {

    }

    /**
     * Replaces the stock action bar with the inflated view_action_bar layout. It keeps references
     * to the menu button and the date label for later updates.
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));

        // Inflated with a null parent because the ActionBar itself attaches the view through
        // setCustomView below.
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);

        ImageView tvTitleCenter = (ImageView) view.findViewById(R.id.tvTitleCenter);
        ibMenu = (ImageButton) view.findViewById(R.id.ibMenu);
        // tvDate is kept as a field so the receiver and onResume can rewrite it after the date
        // changes.
        tvDate = (TextView) view.findViewById(R.id.tvDate);

        tvTitleCenter.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibMenu.setVisibility(View.VISIBLE);

        // The pattern "EEE MMM dd" plus toUpperCase gives a label in the form "MON JAN 05", using
        // the default locale's day and month names.
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Hiding the home icon and title and enabling custom display is needed for the inflated
        // view to take the whole bar.
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Toggles the standard section's visibility and swaps the arrow icon. When expanding, it
     * restores the unit flag from the memo: grams only if grams was the last unit tapped (memo 1),
     * otherwise servings, including the untouched memo 0. The labels are not recalculated here.
     */
    public void onBtnClickStandard(View view) {
        if (llStandard.getVisibility() == View.VISIBLE) {
            llStandard.setVisibility(View.GONE);
            btnStandard.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_next), null, null, null);
        } else {
            isStandardServingSelected = standardServingGrams == 1 ? false : true;
            llStandard.setVisibility(View.VISIBLE);
            btnStandard.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_down_arrow), null, null, null);
        }
    }

    public void onBtnClickPreExcercise(View view) {
        if (llPreEx.getVisibility() == View.VISIBLE) {
            llPreEx.setVisibility(View.GONE);
            btnPreEx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_next), null, null, null);
        } else {
            // Same restore rule as the standard section: a memo of 1 selects grams, and any other
            // value selects servings.
            isPreExServingSelected = preExServingGrams == 1 ? false : true;
            llPreEx.setVisibility(View.VISIBLE);
            btnPreEx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_down_arrow), null, null, null);
        }
    }

    public void onBtnClickPostExcercise(View view) {
        if (llPostEx.getVisibility() == View.VISIBLE) {
            llPostEx.setVisibility(View.GONE);
            btnPostEx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_next), null, null, null);
        } else {
            // Same restore rule for the post-exercise section, using postExServingGrams.
            isPostExServingSelected = postExServingGrams == 1 ? false : true;
            llPostEx.setVisibility(View.VISIBLE);
            btnPostEx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_down_arrow), null, null, null);
        }
    }

    /**
     * The flag must be set before recalculating, because calculateFeedMeCalculation reads it to
     * choose between the meal and snack formulas. The button titles and colours are updated
     * afterwards.
     */
    public void onBtnClickMeals(View view) {
        isMealsSelected = true;
        calculateFeedMeCalculation();
        btnStandard.setText("STANDARD MEAL");
        btnPreEx.setText("PRE-EXERCISE MEAL");
        btnPostEx.setText("POST-EXERCISE MEAL");
        btnMeals.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        btnSnacks.setBackgroundColor(Color.TRANSPARENT);
        btnMeals.setTextColor(Color.WHITE);
        btnSnacks.setTextColor(Color.BLACK);
    }

    public void onBtnClickSnacks(View view) {
        isMealsSelected = false;
        calculateFeedMeCalculation();
        btnStandard.setText("STANDARD SNACKS");
        btnPreEx.setText("PRE-EXERCISE SNACKS");
        btnPostEx.setText("POST-EXERCISE SNACKS");
        btnSnacks.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        btnMeals.setBackgroundColor(Color.TRANSPARENT);
        btnSnacks.setTextColor(Color.WHITE);
        btnMeals.setTextColor(Color.BLACK);
    }

    /**
     * Switches one section to grams. The flag is set first so the recalculation uses it, the two
     * unit buttons swap colours, and the memo is set to 1 so that re-expanding the section keeps
     * grams. The id of the tapped view decides which section changes.
     */
    public void onBtnClickGrams(View view) {
        switch (view.getId()) {
            case R.id.btnStandardGrams:
                isStandardServingSelected = false;
                calculateFeedMeCalculation();
                btnStandardGrams.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                btnStandardGrams.setTextColor(Color.WHITE);
                btnStandardServings.setTextColor(Color.BLACK);
                btnStandardServings.setBackgroundColor(Color.TRANSPARENT);
                // This memo is read only by onBtnClickStandard when the section is expanded.
                standardServingGrams = 1;
                break;
            case R.id.btnPreExGrams:
                isPreExServingSelected = false;
                calculateFeedMeCalculation();
                btnPreExGrams.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                btnPreExGrams.setTextColor(Color.WHITE);
                btnPreExServings.setTextColor(Color.BLACK);
                btnPreExServings.setBackgroundColor(Color.TRANSPARENT);
                preExServingGrams = 1;
                break;
            case R.id.btnPostGrams:
                isPostExServingSelected = false;
                calculateFeedMeCalculation();
                btnPostGrams.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                btnPostGrams.setTextColor(Color.WHITE);
                btnPostServings.setTextColor(Color.BLACK);
                btnPostServings.setBackgroundColor(Color.TRANSPARENT);
                postExServingGrams = 1;
                break;
        }
    }

    /**
     * Mirror of onBtnClickGrams. It sets the serving flag true, recalculates, highlights the
     * servings button, and stores 2 in the section memo.
     */
    public void onBtnClickServings(View view) {
        switch (view.getId()) {
            case R.id.btnStandardServings:
                isStandardServingSelected = true;
                calculateFeedMeCalculation();
                btnStandardServings.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                btnStandardServings.setTextColor(Color.WHITE);
                btnStandardGrams.setTextColor(Color.BLACK);
                btnStandardGrams.setBackgroundColor(Color.TRANSPARENT);
                standardServingGrams = 2;
                break;
            case R.id.btnPreExServings:
                isPreExServingSelected = true;
                calculateFeedMeCalculation();
                btnPreExServings.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                btnPreExServings.setTextColor(Color.WHITE);
                btnPreExGrams.setTextColor(Color.BLACK);
                btnPreExGrams.setBackgroundColor(Color.TRANSPARENT);
                preExServingGrams = 2;
                break;
            case R.id.btnPostServings:
                isPostExServingSelected = true;
                calculateFeedMeCalculation();
                btnPostServings.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                btnPostServings.setTextColor(Color.WHITE);
                btnPostGrams.setTextColor(Color.BLACK);
                btnPostGrams.setBackgroundColor(Color.TRANSPARENT);
                postExServingGrams = 2;
                break;
        }
    }


    /**
     * The keyboard listener was registered in onCreate, so it is released here, at the matching
     * end of the lifecycle, not in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop monitoring keyboard visibility.
        mUnregistrar.unregister();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The Google Analytics start and stop reports are paired across onStart and onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Rounds toward positive infinity at two decimals. For example, 1.231 becomes 1.24 and -1.231
     * becomes -1.23. Using the US locale keeps the decimal separator a dot, so Double.parseDouble
     * can read the formatted text back.
     */
    private double halfRound(double value) {
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.CEILING);
        return Double.parseDouble(df.format(value));
    }

    /**
     * Checks the double's text form for ".0". For 3.0 the text is "3.0", so it returns true and
     * callers show the value cast to int.
     */
    private boolean isZeroAfterPoint(double value) {
        if (String.valueOf(value).contains(".0"))
            return true;
        else
            return false;
    }


    /**
     * Snaps a value to a whole or half number. The fraction is taken after formatting to five
     * decimals: below 0.25 it becomes 0, from 0.25 up to but not including 0.5 it becomes 0.5, and
     * 0.5 or more rounds the whole part up by one. For example, 2.24 becomes 2.0, 2.3 becomes 2.5,
     * and 2.6 becomes 3.0.
     */
    public double roundHalfUpToOneDigit(double dig) {

        // The US symbols keep a dot as the decimal separator for parseDouble. The five-decimal
        // format trims floating-point noise before the fraction is measured.
        DecimalFormat df = new DecimalFormat("#0.00000", DecimalFormatSymbols.getInstance(Locale.US));
        double temp = Double.parseDouble(df.format(dig));
        // The int cast truncates toward zero. For a negative input the fraction is negative and
        // falls in the first branch, so -1.7 becomes -1.0.
        int a = (int) temp;
        double decimalPart = temp - a;
        if (decimalPart < 0.25)
            decimalPart = 0;
        else if (decimalPart < 0.5 && decimalPart >= 0.25)
            decimalPart = 0.5;
        else if (decimalPart >= 0.5)
            decimalPart = 1.0;

        // The result is the truncated whole part plus 0, 0.5 or 1.0, so it always lands on a
        // multiple of one half.
        return a + decimalPart;
    }

}
