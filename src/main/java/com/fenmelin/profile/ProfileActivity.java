/*
 * Shows and edits the user's profile. ProfileActivity fills its views from the inherited
 * tempUserBean on every resume. A tap on a field opens IntroActivity with a "pos" extra that
 * selects the field, and a save writes the result to Firebase Realtime Database. Saving runs as
 * one chain in which each step starts the next from a callback: the profile write, then the
 * lifestyle, injury and weight-goal achievement checks, then weight history, training history and
 * image upload, and last, leaving the screen. profileTempUserBean keeps the values loaded in
 * onCreate, and later steps compare tempUserBean against it to find what changed.
 */
package com.fenmelin.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.OriginalWeightBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.bean.WeightHistoryBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.CommonCalculationUtil;
import com.fenmelin.intro.IntroActivity;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.GlideApp;
import com.fenmelin.utils.ImageLoader;
import com.fenmelin.utils.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edit rights depend on the date held in the inherited calendar. Most field taps and the fuel
 * reset are gated by checkDateIsWithin2days. A save for any day other than today writes only to
 * that day's history node, never to the live profile.
 */
public class ProfileActivity extends BaseActivity {
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etFuelAdjustment)
    EditText etFualAdjustment;
    @BindView(R.id.tvDate)
    TextView tvBOD;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvGender)
    TextView tvGender;
    @BindView(R.id.tvHeight)
    TextView tvHeight;
    @BindView(R.id.tvWeight)
    TextView tvWeight;
    @BindView(R.id.tvFat)
    TextView tvFat;
    @BindView(R.id.tvWeightChange)
    TextView tvWeightChange;
    @BindView(R.id.tvInjury)
    TextView tvInjury;
    @BindView(R.id.tvLifestyle)
    TextView tvLifestyle;
    @BindView(R.id.tvTraining)
    TextView tvTraining;
    @BindView(R.id.tvSports)
    TextView tvSports;
    @BindView(R.id.tvBMR)
    TextView tvBMR;
    private StorageReference pathReference = null; //storage reference.
    private UserBean profileTempUserBean = null; //Temp userbean
    /**
     * Date label inside the custom action bar, set by initializeActionBar. It is null until then,
     * which is why onResume checks it before refreshing the text.
     */
    private TextView tvDate = null;
    /**
     * Becomes true once a save has got past the same-day weight prompt, so later save taps during
     * the same visit skip that prompt. initializeViewController clears it on each resume.
     */
    private boolean checkelse = false;
    /**
     * Tells proceedWithFurtherActions whether a changed weight may be written to weighthistory.
     * updatePreviousDayProfile sets it false, and updateCurrentProfile copies its weightChanged
     * argument into it.
     */
    private boolean storeWeightHistory = true;
    /**
     * Analytics tracker taken from the application object. onResume uses it for the "User Profile"
     * screen-view hit.
     */
    private Tracker mTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Fetched here so that it is ready before onResume, which uses it for the screen-view hit
        // without checking it first.
        mTracker = ((FuelogicsApplication) getApplication()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        // Binding must come before any use of the @BindView fields. Their first use is
        // initializeViewController in onResume, which the lifecycle runs after onCreate.
        ButterKnife.bind(this);
        Debug.trace("current", "current cal object::" + calendar.getTime());
        tempUserBean = fillTempUserData(); //currently selected userbean
        profileTempUserBean = fillTempUserData(); //Original userbean (no change)
        // Builds the custom action bar and sets tvDate, so tvDate is normally ready by the time
        // onResume refreshes its text.
        initializeActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("User Profile");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Runs on every resume instead of once in onCreate. This redraws the fields from
        // tempUserBean whenever the screen comes back to the front, recomputes the fuel adjustment
        // and clears checkelse again.
        initializeViewController();
        // Keeps the action bar label in step with the inherited calendar, using the "EEE MMM dd"
        // pattern in upper case. The calendar may have been moved by the calendar picker from
        // onClickDate.
        if (tvDate != null) {
            tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        }
         Debug.trace("current", "current cal object resume::" + calendar.getTime());
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    private void initializeViewController() {
        // Clearing the flag means the first save after each resume checks again whether today's
        // weight entry would be replaced.
        checkelse = false;
        // The adjustment is recalculated by CommonCalculationUtil each time and kept in the
        // inherited fuelAdjusmentValue. proceedWithFurtherActions later passes that same value to
        // Utils.addFuelAdjustmentCounter.
        fuelAdjusmentValue = new CommonCalculationUtil().fuelAdjsutmentsConditionsNew(this);
        etFualAdjustment.setText(String.valueOf(fuelAdjusmentValue));
        // First and last name are joined with one space, and onBtnClickSave splits on that space
        // to get them back.
        etName.setText(String.format("%s %s", tempUserBean.getFname(), tempUserBean.getLname()));
        // The cursor stays hidden until the user taps the name field, so the field reads like a
        // label until it is edited.
        etName.setCursorVisible(false);
        etName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setCursorVisible(true);
            }
        });
        // BMR is rounded to a whole number for display, so 1623.6 shows as 1624.
        tvBMR.setText(String.valueOf(Math.round(CommonCalculationUtil.calculateBMR(tempUserBean))));
        // Age in whole years. The day count between now and the stored birth timestamp is made
        // positive, divided by 365 and cut down by the int cast, so 7,400 days shows as 20.
        tvBOD.setText(String.valueOf((int) Math.abs(DateFormatConversion.getDateDifferenceInX(Calendar.getInstance().getTime(), DateFormatConversion.getDateFromTimestamp(tempUserBean.getBod()), DateFormatConversion.RemainingType.DAYS) / 365)));
        // Gender code 0 shows Female, and any other value shows Male.
        tvGender.setText(tempUserBean.getGender() == 0 ? "Female" : "Male");
        // The height unit follows isHeightInInch: feet and inches when true, centimetres
        // otherwise. Both are built from the stored OriginalHeightBean.
        tvHeight.setText(String.valueOf(tempUserBean.isHeightInInch() ? displayHeightInFeetInchFormat(tempUserBean.getOriginalHeightBean()) : displayHeightInCmFormat(tempUserBean.getOriginalHeightBean())));
        // Weight uses the kg flag the same way to choose the kilogram or pound display of the
        // OriginalWeightBean.
        tvWeight.setText(tempUserBean.isWeightInKg() ? displayWeightInKgFormat(tempUserBean.getOriginalWeightBean()) : displayWeightInPoundFormat(tempUserBean.getOriginalWeightBean()));
        // Body fat is kept as a fraction and shown as a percent. Dividing by 0.01 multiplies by
        // 100, and round keeps one decimal, so 0.153 shows as 15.3%.
        tvFat.setText(round((double) (tempUserBean.getBodyFat() / 0.01), 1) + "%");

        // Types 0 and 1 show a signed weekly rate. Type 2 has no rate shown, only a text label
        // that depends on age.
        if (tempUserBean.getWeightChangeType() != 2) {
            double weight_change_goal = tempUserBean.getWeightChangeGoal();
            // In pounds, a stored goal equal to 0.23, 0.45, 0.68 or 0.91 is shown as 0.5, 1.0, 1.5
            // or 2.0. In kilograms, the kg branch maps the other way, 0.5 to 0.23 and so on. Exact
            // double equality is used, so any other value is shown as stored.
            if (!tempUserBean.isWeightInKg()) {
                if (weight_change_goal == 0.23) {
                    weight_change_goal = 0.5;
                } else if (weight_change_goal == 0.45) {
                    weight_change_goal = 1.0;
                } else if (weight_change_goal == 0.68) {
                    weight_change_goal = 1.5;
                } else if (weight_change_goal == 0.91) {
                    weight_change_goal = 2.0;
                }
            } else {
                //For converting to kg
                if (weight_change_goal == 0.5) {
                    weight_change_goal = 0.23;
                } else if (weight_change_goal == 1.0) {
                    weight_change_goal = 0.45;
                } else if (weight_change_goal == 1.5) {
                    weight_change_goal = 0.68;
                } else if (weight_change_goal == 2.0) {
                    weight_change_goal = 0.91;
                }
            }
            // A positive goal gets "+" for type 0 and "-" for any other type, plus a lbs/wk or
            // kg/wk suffix. Type 0 in kg with goal 0.45 reads "+0.45 kg/wk". A goal of zero or
            // below is shown with no sign added.
            if (weight_change_goal > 0) {
                tvWeightChange.setText(String.format("%s%s%s", (tempUserBean.getWeightChangeType() == 0) ? "+" : "-", weight_change_goal, !tempUserBean.isWeightInKg() ? " lbs/wk" : " kg/wk"));
            } else
                tvWeightChange.setText(String.format("%s%s", weight_change_goal, !tempUserBean.isWeightInKg() ? " lbs/wk" : " kg/wk"));
        } else {
            if (tempUserBean != null) {
                // Ages 13 to 18 inclusive show "Typical Growth", and any other age shows "Weight
                // Maintenance". This age comes from CommonCalculationUtil.getAgeFromDate, not from
                // the 365-day figure in tvBOD.
                int age = CommonCalculationUtil.getAgeFromDate(new Date(tempUserBean.getBod()));
                if (age >= 13 && age <= 18)
                    tvWeightChange.setText("Typical Growth");
                else
                    tvWeightChange.setText("Weight Maintenance");
            }
        }

        // Injury type 0 reads None/Minor, 1 reads Moderate, and any other value reads Major. A
        // crutches value of 1 appends " - On crutches", so type 1 with crutches shows "Moderate -
        // On crutches".
        tvInjury.setText(String.format("%s%s", tempUserBean.getInjuryType() == 0 ? "None/Minor" : (tempUserBean.getInjuryType() == 1 ? "Moderate" : "Major"), (tempUserBean.getHasCrutches() == 1) ? " - On crutches" : ""));
        // The stored value minus 1, times 10, rounded. A training value of 1.5 shows "5/10" and
        // 2.0 shows "10/10". Lifestyle below uses the same scale.
        tvTraining.setText(String.format("%d/10", Math.round((tempUserBean.getTraining() - 1) * 10)));
        tvLifestyle.setText(String.format("%d/10", Math.round((tempUserBean.getLifestyle() - 1) * 10)));
        try {
            // Sports are stored as a JSON string shaped like {"Sports":[{"sport":...}]}. The
            // "sport" values are joined with ", ", with no separator after the last one. Any parse
            // failure is only printed, and tvSports keeps whatever text it had.
            JSONObject sports = new JSONObject(tempUserBean.getSports());
            JSONArray chars = sports.getJSONArray("Sports");
            StringBuilder sportData = new StringBuilder();
            for (int n = 0; n < chars.length(); n++) {
                JSONObject object = chars.getJSONObject(n);
                sportData.append(object.get("sport"));
                if (n != chars.length() - 1)
                    sportData.append(", ");
            }
            tvSports.setText(sportData.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }

        // An invalid image value shows the default drawable. A value starting with "/" is loaded
        // as a local file path. Any other value is treated as a file name in Firebase Storage
        // under the user's key folder.
        if (!StringChecker.isValidString(tempUserBean.getProfileImg()))
            ivImage.setImageResource(R.drawable.img);
        else {
            if (tempUserBean.getProfileImg().startsWith("/"))
                ImageLoader.getInstance().loadCircularImage(tempUserBean.getProfileImg(), R.drawable.img, ivImage, false);
            else {
                pathReference = FirebaseStorage.getInstance().getReference().child(tempUserBean.getUserKey() + "/" + tempUserBean.getProfileImg());
                GlideApp.with(this)
                        .load(pathReference)
                        .circleCrop()
                        .placeholder(R.drawable.img)
                        .error(R.drawable.img)
                        .into(ivImage);
            }
        }
    }


    /*
       Click on Date label
     */
    public void onClickDate(View v) {

        // Opens the custom calendar from Utils. The action bar date is refreshed from the
        // inherited calendar on the next onResume.
        Utils.showCustomCalenderWithCompletedDay(this, false);

    }


    public void fuelDisplay(View v){
        // A fuel reset is offered only while checkDateIsWithin2days holds, and resetFuelAdjustment
        // runs only from the confirm button of the alert.
        if (checkDateIsWithin2days()) {
            showAlertDialog(this, getResources().getString(R.string.alert_fuel_adjustment), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetFuelAdjustment();
                }
            });

        } else {
            showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
        }

    }

    //reset value
    public void resetFuelAdjustment(){
        // Deletes the fueladjustment and qualifyingweek children under fuelhistory/<userKey>. The
        // completion callbacks are empty, so nothing here waits for these writes.
        FirebaseDatabase.getInstance().getReference().child("fuelhistory").child(BaseActivity.userBean.getUserKey()).child("fueladjustment").removeValue((databaseError, databaseReference) -> {

        });
        FirebaseDatabase.getInstance().getReference().child("fuelhistory").child(BaseActivity.userBean.getUserKey()).child("qualifyingweek").removeValue((databaseError, databaseReference) -> {

        });
        // The reset is recorded as isreset = true plus today's date as a yyyyMMdd string under
        // fuelresetdata.
        FirebaseDatabase.getInstance().getReference().child("fuelhistory").child(BaseActivity.userBean.getUserKey()).child("fuelresetdata").child("isreset").setValue(true);
        FirebaseDatabase.getInstance().getReference().child("fuelhistory").child(BaseActivity.userBean.getUserKey()).child("fuelresetdata").child("resetdate").setValue(DateFormatConversion.getTodayDate("yyyyMMdd"));

        //Listner attached.
        BaseActivity.mDatabase.child("fuelhistory").child(BaseActivity.userBean.getUserKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                //Setting Fuel data snapshot and calculating adjusment.
                BaseActivity.fuelDataSnapShot = dataSnapshot;
                // The fetched fuelhistory node replaces BaseActivity.fuelDataSnapShot before the
                // recalculation, so fuelAdjsutmentsConditionsNew works from the freshly read node.
                // A cancelled read leaves the old value on screen.
                fuelAdjusmentValue = new CommonCalculationUtil().fuelAdjsutmentsConditionsNew(ProfileActivity.this);
                etFualAdjustment.setText(String.valueOf(fuelAdjusmentValue));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @OnClick({R.id.ivImage})
    void onImageViewClicked(ImageView imageView) {
        // The switch has only the ivImage case. That tap opens IntroActivity at pos 10 with an
        // empty "bitmap" extra and the current tempUserBean.
        switch (imageView.getId()) {
            case R.id.ivImage:
                startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 10).putExtra("bitmap", "").putExtra("userbean", tempUserBean), false);
                break;

            default:
                break;
        }

    }

    @OnClick({R.id.tvDate, R.id.tvHeight, R.id.tvWeight, R.id.tvInjury, R.id.tvLifestyle, R.id.tvTraining, R.id.tvGender, R.id.tvFat, R.id.tvWeightChange, R.id.tvSports})
    void OnTextViewClicked(TextView txtView) {
        // Each field opens IntroActivity at its own pos: birth date 0, gender 1, weight 2, height
        // 3, body fat 4, training 5, lifestyle 6, injury 7, sports 8 and weight goal 9. Every
        // field except sports first needs checkDateIsWithin2days, and otherwise shows the past-day
        // alert.
        switch (txtView.getId()) {
            // Sports skips the date check and also passes the current display text as the "sports"
            // extra.
            case R.id.tvSports:
                //chnage sports
                startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 8).putExtra("userbean", tempUserBean).putExtra("sports", tvSports.getText().toString()), false);
                break;

            case R.id.tvDate:
                //chnage age
                if (checkDateIsWithin2days()) {
                    startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 0).putExtra("userbean", tempUserBean), false);
                } else
                    showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
                break;

            case R.id.tvFat:
                //chnage body fat
                if (checkDateIsWithin2days()) {
                    startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 4).putExtra("userbean", tempUserBean), false);
                } else
                    showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
                break;

            case R.id.tvGender:
                if (checkDateIsWithin2days()) {
                    startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 1).putExtra("userbean", tempUserBean), false);
                } else
                    showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
                break;

            case R.id.tvHeight:
                //chnage height
                if (checkDateIsWithin2days()) {
                    startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 3)
                            .putExtra("userbean", tempUserBean), false);
                } else
                    showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
                break;

            case R.id.tvInjury:
                //chnage injury
                if (checkDateIsWithin2days()) {
                    startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 7)
                            .putExtra("userbean", tempUserBean), false);
                } else
                    showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
                break;

            case R.id.tvLifestyle:
                //chnage lifestyle
                if (checkDateIsWithin2days()) {
                    startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 6)
                            .putExtra("userbean", tempUserBean), false);
                } else
                    showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
                break;


            case R.id.tvTraining:
                //chnage training
                if (checkDateIsWithin2days()) {
                    startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 5)
                            .putExtra("userbean", tempUserBean), false);
                } else
                    showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
                break;

            case R.id.tvWeight:
                //chnage Weight
                if (checkDateIsWithin2days()) {
                    startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 2)
                            .putExtra("userbean", tempUserBean), false);
                } else
                    showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
                break;

            case R.id.tvWeightChange:
                //chnage WeightGoal
                if (checkDateIsWithin2days()) {
                    startActivitywithAnimation(new Intent(this, IntroActivity.class).putExtra("pos", 9)
                            .putExtra("userbean", tempUserBean), false);
                } else
                    showAlertDialog(this, getString(R.string.alert_cannot_edit_past_days), false, null);
                break;


            default:
                break;
        }

    }

    public void onBtnClickSave(View view) {
        // lastName starts without a value, and both the try and the catch paths assign it before
        // it is used.
        String firstName = "", lastName;
        String editName = etName.getText().toString();
        // This check uses the raw text, so a name made only of spaces passes it. Trimming then
        // leaves an empty first and last name.
        if (editName.equals(""))
            showAlertDialog(this, getString(R.string.alert_enter_first_last_name), false, null);
        else {
            try {
                // The trimmed text is split on single spaces. Word one becomes the first name and
                // word two the last name, so "first middle last" saves fname "first" and lname
                // "middle".
                firstName = etName.getText().toString().trim().split(" ")[0];
                lastName = "";
                if (etName.getText().toString().trim().split(" ").length > 1) {
                    lastName = etName.getText().toString().trim().split(" ")[1];
                }
            } catch (Exception e) {
                lastName = "";
                e.printStackTrace();

            }
            // The split name is stored in tempUserBean before the guards below, so it stays there
            // even when a guard stops the save.
            tempUserBean.setFname(firstName);
            tempUserBean.setLname(lastName);

            /*A completed day can't be edited; the user must uncomplete it first.
            Nothing is saved while offline.*/
            if (userBean.isDayCompleted()) {
                showAlertDialog(this, getString(R.string.alert_must_uncomplete_your_day), false, null);
            } else if (!FirebaseConstant.isOnline(ProfileActivity.this)) {
                showAlertDialog(this, getString(R.string.alert_network), false, null);
            } else {
                // A non-zero day difference between the calendar and now means a past day is being
                // edited. That day is saved only to its history node.
                if (DateFormatConversion.getDateDifferenceInX(new Date(calendar.getTimeInMillis()), new Date(), DateFormatConversion.RemainingType.DAYS) != 0) {
                    //This is previous day profile. So don't store it to weight history.
                    updatePreviousDayProfile();
                } else {
                    // yyyyMMdd is the key format shared by the weighthistory,
                    // previoustraininghistory and history nodes.
                    String currentDate = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                    // The prompt appears only when today already has a weighthistory entry, the
                    // weight differs from the value loaded in onCreate, and no save has yet passed
                    // this point during the visit.
                    if (userDataSnapShot.child("weighthistory").hasChild(currentDate) && !checkelse) {
                        if (tempUserBean.getWeight() != profileTempUserBean.getWeight()) {
                            // Positive button: save the profile and pass true. Cancel only closes
                            // the dialog (this call passes no listener for it), so nothing is saved,
                            // the screen stays and the else branch below is not reached.
                            showAlertDialogGotIt(this, getString(R.string.alert_second_time_weight_change), "Yes", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.dismiss();
                                        updateCurrentProfile(true);
                                    } else {
                                        dialog.dismiss();
                                        updateCurrentProfile(false);
                                    }
                                    checkelse = true;
                                }
                            });

                        } else {
                            // The weight matches the loaded value, so passing true writes the same
                            // weight back. proceedWithFurtherActions still skips weighthistory,
                            // because that step needs the weight to differ.
                            checkelse = true;
                            updateCurrentProfile(true);
                        }
                    } else {
                        // Today has no weight entry yet, or the prompt was already passed, so the
                        // weight is saved and a change can become today's history entry.
                        checkelse = true;
                        updateCurrentProfile(true);
                    }
                }
            }
        }


    }

    /*User is updating his profile which corresponds to the previous day (According to the date from calendar icon)
    So, don't add this weight to the
weight history.
     */
    private void updatePreviousDayProfile() {
        // The spinner is shown here and is left to later steps in the chain to hide.
        showSpinner(this);
        // Turning this off keeps a past day's weight out of weighthistory, even when it changed.
        storeWeightHistory = false;
        HashMap<String, Object> hashMap = new HashMap<>();
        File sourceFile = null;
        // Only the file name is stored under "profile". A path ending in "pic.jpg" gives
        // "pic.jpg", and an empty image value gives "".
        if (!tempUserBean.getProfileImg().equals(""))
            sourceFile = new File(tempUserBean.getProfileImg());
        String fileName = "";

        if (sourceFile != null)
            fileName = sourceFile.getName();

        //Now add user data to database
        hashMap.put("fname", tempUserBean.getFname());
        hashMap.put("lname", tempUserBean.getLname());
        hashMap.put("profile", fileName);
        hashMap.put("birthday", tempUserBean.getBod());
        hashMap.put("gender", tempUserBean.getGender());
        hashMap.put("weight", tempUserBean.getWeight());
        hashMap.put("height", tempUserBean.getHeight());
        hashMap.put("body_fat", tempUserBean.getBodyFat());
        hashMap.put("body_fat_type", tempUserBean.getBodyFatType());
        hashMap.put("sports", tempUserBean.getSports());
        hashMap.put("injury_val", tempUserBean.getInjuryVal());
        hashMap.put("injury_type", tempUserBean.getInjuryType());
        hashMap.put("crutches", tempUserBean.getHasCrutches());
        hashMap.put("training", tempUserBean.getTraining());
        hashMap.put("lifestyle", tempUserBean.getLifestyle());
        hashMap.put("weight_in_kg", tempUserBean.isWeightInKg());
        hashMap.put("height_in_inch", tempUserBean.isHeightInInch());
        hashMap.put("weight_change_type", tempUserBean.getWeightChangeType());
        hashMap.put("weight_change_goal", tempUserBean.getWeightChangeGoal());
        hashMap.put("targeted_weight", tempUserBean.getTargetWeight());
        hashMap.put("originalheight", tempUserBean.getOriginalHeightBean());
        hashMap.put("originalweight", tempUserBean.getOriginalWeightBean());
        hashMap.put("nutritionneedisdaily", tempUserBean.isNutritionneedisdaily());
        hashMap.put("weightChangeGoalUpdated", tempUserBean.getWeightChangeGoalUpdated());
        // The target is users/<userKey>/history/<yyyyMMdd>/completeday/userdata. updateChildren
        // replaces only the listed keys, and isProfileCompleted is not written here. The write is
        // not awaited, so the achievement chain starts as soon as it has been issued.
        String dateToBeUpdated = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();

        //Upadte the database
        BaseActivity.mDatabase.child("users").child(tempUserBean.getUserKey()).child("history").child(dateToBeUpdated).child("completeday").child("userdata").updateChildren(hashMap);

        /* Auchievement : User came to his profile page and changed any of his Information */
        checkLifeStyleAchievement();
    }


    //UPDATE PROFILE IN FIREBASE
    private void updateCurrentProfile(boolean weightChanged) {
        // storeWeightHistory copies the argument, so proceedWithFurtherActions can tell whether a
        // changed weight may be recorded.
        showSpinner(this);
        storeWeightHistory = weightChanged;
        HashMap<String, Object> hashMap = new HashMap<>();
        //Checking for image.
        File sourceFile = null;
        if (!tempUserBean.getProfileImg().equals(""))
            sourceFile = new File(tempUserBean.getProfileImg());
        String fileName = "";

        if (sourceFile != null)
            fileName = sourceFile.getName();


        //Now add user data to database
        hashMap.put("fname", tempUserBean.getFname());
        hashMap.put("lname", tempUserBean.getLname());
        hashMap.put("profile", fileName);
        hashMap.put("birthday", tempUserBean.getBod());
        hashMap.put("gender", tempUserBean.getGender());
        // When weightChanged is false, the weight key is left out, and updateChildren keeps the
        // stored weight. originalweight is still written from tempUserBean.
        if (weightChanged)
        hashMap.put("weight", tempUserBean.getWeight());
        hashMap.put("height", tempUserBean.getHeight());
        hashMap.put("body_fat", tempUserBean.getBodyFat());
        hashMap.put("body_fat_type", tempUserBean.getBodyFatType());
        hashMap.put("sports", tempUserBean.getSports());
        hashMap.put("injury_val", tempUserBean.getInjuryVal());
        hashMap.put("injury_type", tempUserBean.getInjuryType());
        hashMap.put("crutches", tempUserBean.getHasCrutches());
        hashMap.put("training", tempUserBean.getTraining());
        hashMap.put("lifestyle", tempUserBean.getLifestyle());
        // Every current-day save marks the profile as completed with the value 1.
        hashMap.put("isProfileCompleted", 1);
        hashMap.put("weight_in_kg", tempUserBean.isWeightInKg());
        hashMap.put("height_in_inch", tempUserBean.isHeightInInch());
        hashMap.put("weight_change_type", tempUserBean.getWeightChangeType());
        hashMap.put("weight_change_goal", tempUserBean.getWeightChangeGoal());
        hashMap.put("targeted_weight", tempUserBean.getTargetWeight());
        hashMap.put("originalheight", tempUserBean.getOriginalHeightBean());
        hashMap.put("originalweight", tempUserBean.getOriginalWeightBean());
        hashMap.put("nutritionneedisdaily", tempUserBean.isNutritionneedisdaily());
        hashMap.put("weightChangeGoalUpdated", tempUserBean.getWeightChangeGoalUpdated());


        //Upadte the database
        BaseActivity.mDatabase.child("users").child(tempUserBean.getUserKey()).updateChildren(hashMap).addOnCompleteListener(task -> {
            // The complete listener fires on success and on failure, so the spinner is always
            // hidden. The achievement chain, and everything after it up to leaving the screen,
            // runs only on success. A failed write leaves the user on this screen with no message.
            hideSpinner();
            if (task.isSuccessful()) {

                /* Auchievement : User came to his profile page and changed any of his Information */
                checkLifeStyleAchievement();
            }
        }).addOnFailureListener(e -> {
        });
    }

    private void checkLifeStyleAchievement() {
        // A changed lifestyle adds one to InAppCounter/LifeStyleRating. The old value is read from
        // the cached userDataSnapShot, and a missing value starts the counter at 1. Only a count
        // of 1 awards achievement 45, so a stored 3 becomes 4 with no award.
        // checkInjuryAchievement runs next either way, after the award completes when there is
        // one.
        if (tempUserBean.getLifestyle() != profileTempUserBean.getLifestyle()) {
            long lifeStyleRatingChangeCount;
            if (userDataSnapShot.child("InAppCounter").child("LifeStyleRating").getValue() == null) {
                lifeStyleRatingChangeCount = 1;
                FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("InAppCounter").child("LifeStyleRating").setValue(1);
            } else {
                lifeStyleRatingChangeCount = Long.parseLong(String.valueOf(userDataSnapShot.child("InAppCounter").child("LifeStyleRating").getValue())) + 1;
                FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("InAppCounter").child("LifeStyleRating").setValue(lifeStyleRatingChangeCount);
            }
            if (lifeStyleRatingChangeCount == 1) {
                Utils.addAchievement(ProfileActivity.this, 45, userBean, new Utils.OnAchievementCompletion() {
                    @Override
                    public void onCompleted() {
                        checkInjuryAchievement();
                    }
                });
            } else
                checkInjuryAchievement();
        }else
            checkInjuryAchievement();
    }

    private void checkInjuryAchievement() {
        // A changed injury type awards achievement 49 when the new type is above 0 and 50 when it
        // is 0. A negative type awards nothing. Every path ends in
        // checkWeightChangeGoalAchievement, called either from the award callback or directly.
        if (tempUserBean.getInjuryType() != profileTempUserBean.getInjuryType()) {
            Utils.OnAchievementCompletion onAchievmentCompletion = new Utils.OnAchievementCompletion() {
                @Override
                public void onCompleted() {
                    checkWeightChangeGoalAchievement();
                }
            };
            if (tempUserBean.getInjuryType() > 0) {
                Utils.addAchievement(ProfileActivity.this, 49, userBean, onAchievmentCompletion);
            } else if (tempUserBean.getInjuryType() == 0) {
                Utils.addAchievement(ProfileActivity.this, 50, userBean, onAchievmentCompletion);
            } else
                checkWeightChangeGoalAchievement();
        } else
            checkWeightChangeGoalAchievement();
    }

    private void checkWeightChangeGoalAchievement() {
        // Without a cached user snapshot, the goal checks are skipped and the chain goes straight
        // to proceedWithFurtherActions.
        if (userDataSnapShot != null) {
            //WeightChangeType=0 gain, 1 loss, 2 typical growth
            int weightChangeType = tempUserBean.getWeightChangeType();

            // Type 0 tries achievement 42, type 1 tries 44 and type 2 tries 43. Each is tried only
            // while achievements/achieved/position<n> is still empty in the snapshot.
            if (weightChangeType == 0 && userDataSnapShot.child("achievements").child("achieved").child("position42").getValue() == null) {
                // Needs firebaseServerTimeStamp to be present and numeric. The calendar starts 7
                // days after the first day of the server date's week. With that first day D, the
                // first loop reads D+7 down to D+1, and the second loop reads D down to D-6.
                Date serverDate = DateFormatConversion.getLocalDate(Long.parseLong(String.valueOf(userDataSnapShot.child("firebaseServerTimeStamp").getValue())));
                Calendar cal = Calendar.getInstance();
                cal.setTime(DateFormatConversion.getDateOfFirstDayOfWeek(serverDate));
                cal.add(Calendar.DAY_OF_MONTH, 7);
                double currentWeightSum = 0.0;
                double currentWeekCount = 0.0;
                double averageOfCurrentWeek = 0.0;
                // Days with no weighthistory key are skipped, so each average covers only the days
                // that have an entry. Each entry goes through getWeightInPoundFormat before it is
                // added.
                for (int i = 0; i < 7; i++) {
                    String stDate = DateFormatConversion.TimestampToDateStrConversion(cal.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                    if (userDataSnapShot.child("weighthistory").child(stDate).getValue() != null) {
                        OriginalWeightBean originalWeightBean = userDataSnapShot.child("weighthistory").child(stDate).getValue(OriginalWeightBean.class);
                        currentWeightSum += getWeightInPoundFormat(originalWeightBean);
                        currentWeekCount += 1;
                    }
                    // Stepping back one day per pass leaves cal at D after the loop, which is
                    // where the previous-window loop starts.
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                }

                // A window with no entries keeps an average of 0, and the check below treats that
                // as not enough data.
                if (currentWeekCount > 0) {
                    averageOfCurrentWeek = currentWeightSum / currentWeekCount;
                }
                Debug.trace("CurrentWeekAverage", averageOfCurrentWeek + "");
                double previousWeightSum = 0.0;
                double previousWeekCount = 0.0;
                double averageOfPreviousWeek = 0.0;
                for (int i = 0; i < 7; i++) {
                    String stDate = DateFormatConversion.TimestampToDateStrConversion(cal.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                    if (userDataSnapShot.child("weighthistory").child(stDate).getValue() != null) {
                        OriginalWeightBean originalWeightBean = userDataSnapShot.child("weighthistory").child(stDate).getValue(OriginalWeightBean.class);
                        previousWeightSum += getWeightInPoundFormat(originalWeightBean);
                        previousWeekCount += 1;
                    }
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                }

                if (previousWeekCount > 0) {
                    averageOfPreviousWeek = previousWeightSum / previousWeekCount;
                }
                Debug.trace("PreviousWeekAverage", averageOfPreviousWeek + "");
                // Both windows need at least one entry. A rise of at least 0.5 from the previous
                // average to the current one awards 42: 150.2 then 150.8 is 0.6 and qualifies. The
                // chain continues either way.
                if (averageOfCurrentWeek > 0 && averageOfPreviousWeek > 0) {
                    if (averageOfCurrentWeek - averageOfPreviousWeek >= 0.5) {
                        Utils.addAchievement(ProfileActivity.this, 42, userBean, new Utils.OnAchievementCompletion() {
                            @Override
                            public void onCompleted() {
                                proceedWithFurtherActions();
                            }
                        });
                    } else
                        proceedWithFurtherActions();
                } else {
                    proceedWithFurtherActions();
                }


            } else if (weightChangeType == 1 && userDataSnapShot.child("achievements").child("achieved").child("position44").getValue() == null) {
                // Loss uses the same windows with the difference reversed. A previous average of
                // 180.4 and a current one of 179.8 give 0.6, which is enough for 44.
                Date serverDate = DateFormatConversion.getLocalDate(Long.parseLong(String.valueOf(userDataSnapShot.child("firebaseServerTimeStamp").getValue())));
                Calendar cal = Calendar.getInstance();
                cal.setTime(DateFormatConversion.getDateOfFirstDayOfWeek(serverDate));
                cal.add(Calendar.DAY_OF_MONTH, 7);
                double currentWeightSum = 0.0;
                double currentWeekCount = 0.0;
                double averageOfCurrentWeek = 0.0;
                for (int i = 0; i < 7; i++) {
                    String stDate = DateFormatConversion.TimestampToDateStrConversion(cal.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                    if (userDataSnapShot.child("weighthistory").child(stDate).getValue() != null) {
                        OriginalWeightBean originalWeightBean = userDataSnapShot.child("weighthistory").child(stDate).getValue(OriginalWeightBean.class);
                        currentWeightSum += getWeightInPoundFormat(originalWeightBean);
                        currentWeekCount += 1;
                    }
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                }

                if (currentWeekCount > 0) {
                    averageOfCurrentWeek = currentWeightSum / currentWeekCount;
                }
                Debug.trace("CurrentWeekAverage", averageOfCurrentWeek + "");
                double previousWeightSum = 0.0;
                double previousWeekCount = 0.0;
                double averageOfPreviousWeek = 0.0;
                for (int i = 0; i < 7; i++) {
                    String stDate = DateFormatConversion.TimestampToDateStrConversion(cal.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                    if (userDataSnapShot.child("weighthistory").child(stDate).getValue() != null) {
                        OriginalWeightBean originalWeightBean = userDataSnapShot.child("weighthistory").child(stDate).getValue(OriginalWeightBean.class);
                        previousWeightSum += getWeightInPoundFormat(originalWeightBean);
                        previousWeekCount += 1;
                    }
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                }

                if (previousWeekCount > 0) {
                    averageOfPreviousWeek = previousWeightSum / previousWeekCount;
                }
                Debug.trace("PreviousWeekAverage", averageOfPreviousWeek + "");
                if (averageOfCurrentWeek > 0 && averageOfPreviousWeek > 0) {
                    if (averageOfPreviousWeek - averageOfCurrentWeek >= 0.5) {
                        Utils.addAchievement(ProfileActivity.this, 44, userBean, new Utils.OnAchievementCompletion() {
                            @Override
                            public void onCompleted() {
                                proceedWithFurtherActions();
                            }
                        });
                    } else
                        proceedWithFurtherActions();
                } else {
                    proceedWithFurtherActions();
                }

            } else if (weightChangeType == 2 && userDataSnapShot.child("achievements").child("achieved").child("position43").getValue() == null) {
                // Typical growth uses the same two windows and averages, but awards 43 on a small
                // change instead of a large one.
                Date serverDate = DateFormatConversion.getLocalDate(Long.parseLong(String.valueOf(userDataSnapShot.child("firebaseServerTimeStamp").getValue())));
                Calendar cal = Calendar.getInstance();
                cal.setTime(DateFormatConversion.getDateOfFirstDayOfWeek(serverDate));
                cal.add(Calendar.DAY_OF_MONTH, 7);
                double currentWeightSum = 0.0;
                double currentWeekCount = 0.0;
                double averageOfCurrentWeek = 0.0;
                for (int i = 0; i < 7; i++) {
                    String stDate = DateFormatConversion.TimestampToDateStrConversion(cal.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                    if (userDataSnapShot.child("weighthistory").child(stDate).getValue() != null) {
                        OriginalWeightBean originalWeightBean = userDataSnapShot.child("weighthistory").child(stDate).getValue(OriginalWeightBean.class);
                        currentWeightSum += getWeightInPoundFormat(originalWeightBean);
                        currentWeekCount += 1;
                    }
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                }

                if (currentWeekCount > 0) {
                    averageOfCurrentWeek = currentWeightSum / currentWeekCount;
                }
                Debug.trace("CurrentWeekAverage", averageOfCurrentWeek + "");
                double previousWeightSum = 0.0;
                double previousWeekCount = 0.0;
                double averageOfPreviousWeek = 0.0;
                for (int i = 0; i < 7; i++) {
                    String stDate = DateFormatConversion.TimestampToDateStrConversion(cal.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                    if (userDataSnapShot.child("weighthistory").child(stDate).getValue() != null) {
                        OriginalWeightBean originalWeightBean = userDataSnapShot.child("weighthistory").child(stDate).getValue(OriginalWeightBean.class);
                        previousWeightSum += getWeightInPoundFormat(originalWeightBean);
                        previousWeekCount += 1;
                    }
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                }

                if (previousWeekCount > 0) {
                    averageOfPreviousWeek = previousWeightSum / previousWeekCount;
                }
                Debug.trace("PreviousWeekAverage", averageOfPreviousWeek + "");
                if (averageOfCurrentWeek > 0 && averageOfPreviousWeek > 0) {
                    // A value under 0.5 awards 43, and any gain counts. 120.0 then 120.3 gives
                    // -0.3 and qualifies, while 121.0 then 120.2 gives 0.8 and does not.
                    double weeklyWeightChange = averageOfPreviousWeek - averageOfCurrentWeek;
                    if (weeklyWeightChange < 0.5) {
                        Utils.addAchievement(ProfileActivity.this, 43, userBean, new Utils.OnAchievementCompletion() {
                            @Override
                            public void onCompleted() {
                                proceedWithFurtherActions();
                            }
                        });
                    } else
                        proceedWithFurtherActions();
                } else {
                    proceedWithFurtherActions();
                }

            } else {
                // Reached when the type is outside 0 to 2, or when the matching achievement is
                // already recorded.
                proceedWithFurtherActions();
            }
        } else
            proceedWithFurtherActions();
    }

    private void proceedWithFurtherActions() {
        // The fuel adjustment counter is updated only when the snapshot holds a server timestamp,
        // converted to a local date. After that, a recordable weight change goes first and
        // storeWeightHistoryOnFb hands on to training and image. Otherwise a training change or an
        // image change is handled below.
        if (userDataSnapShot.child("firebaseServerTimeStamp").getValue() != null) {
            long serverTimeStamp = Long.parseLong(String.valueOf(userDataSnapShot.child("firebaseServerTimeStamp").getValue()));
            Utils.addFuelAdjustmentCounter(ProfileActivity.this, fuelAdjusmentValue, DateFormatConversion.getLocalDate(serverTimeStamp), userBean);
        }

        //Now check for changes in the profile. If weight changed add it to weight history.
        //Now check whether weight changed or not. If changed, then change it there else not.
        if (storeWeightHistory && tempUserBean.getWeight() != profileTempUserBean.getWeight())
            storeWeightHistoryOnFb();
        else {
            //Store training changes here
            if (tempUserBean.getTraining() != profileTempUserBean.getTraining()) {
                // Training history is written next, and it then uploads any new image or leaves
                // the screen.
                storeTrainingHistoryOnFb();
            } else {
                // The image is compared with the shared BaseActivity userBean, not with
                // profileTempUserBean. Any difference uploads the file at tempUserBean's path.
                if (!userBean.getProfileImg().equals(tempUserBean.getProfileImg())) {
                    uploadImageFirebaseStorage(tempUserBean.getProfileImg(), tempUserBean.getUserKey());
                } else {
                    // With nothing else to store, a success alert appears. Closing it leaves the
                    // screen, unless the weight change type differs from the one loaded in
                    // onCreate and is 0, 1 or 2. In that case the tutorial for the new type is
                    // shown first, and the screen closes when it finishes.
                    hideSpinner();
                    showAlertDialog(this, getString(R.string.alert_profile_update_Succesfully), false, (dialog, which) -> {
                        //Showing Tuttorial view dialog for change is daily goal from weight change goal.
                        if (tempUserBean != null && profileTempUserBean != null && tempUserBean.getWeightChangeType() != profileTempUserBean.getWeightChangeType()) {
                            if (tempUserBean.getWeightChangeType() == 0 || tempUserBean.getWeightChangeType() == 1 || tempUserBean.getWeightChangeType() == 2) {
                                showTutorialDialog(ProfileActivity.this, tempUserBean.getWeightChangeType(), () -> exitActivityWithAnimation());
                            }

                        } else
                            exitActivityWithAnimation();
                    });
                }
            }
        }
    }

    private void storeWeightHistoryOnFb() {
        // The history entry copies the kg, pound and fractional parts from OriginalWeightBean,
        // plus the weight, the unit flag and the inherited calendar's time.
        WeightHistoryBean weightHistoryBean = new WeightHistoryBean();
        weightHistoryBean.setCurrenttime(calendar.getTimeInMillis());
        weightHistoryBean.setKg(tempUserBean.getOriginalWeightBean().getKg());
        weightHistoryBean.setPointofkg(tempUserBean.getOriginalWeightBean().getPointofkg());
        weightHistoryBean.setPointofpound(tempUserBean.getOriginalWeightBean().getPointofpound());
        weightHistoryBean.setPound(tempUserBean.getOriginalWeightBean().getPound());
        weightHistoryBean.setWeight(tempUserBean.getWeight());
        weightHistoryBean.setWeight_in_kg(tempUserBean.isWeightInKg());

        // The key is the calendar date as yyyyMMdd, so a second save on the same day replaces that
        // day's entry instead of adding another one.
        String currentDate = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        //Put date here
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(currentDate, weightHistoryBean);
        // The write is not awaited, and the counter and dialogs below start right away.
        BaseActivity.mDatabase.child("users").child(tempUserBean.getUserKey()).child("weighthistory").updateChildren(hashMap);
        // Counting happens only when OriginalWeightBean has its changed flag set. Otherwise the
        // chain moves straight on to storeTrainingOrImageUpload.
        if (tempUserBean.getOriginalWeightBean().isWeightChanged()) {
            //Change in day weight is done so for that day onluy weight is set false so that it can not be changed again.
            tempUserBean.getOriginalWeightBean().setWeightChanged(false);
            hideSpinner();
            // A missing Weight counter means a first entry. The counter is set to 1, achievement 7
            // is awarded, and then the first-entry dialog is shown.
            if (userDataSnapShot.child("InAppCounter").child("Weight").getValue() == null) {
                userDataSnapShot.child("InAppCounter").child("Weight").getRef().setValue(1);
                Utils.addAchievement(ProfileActivity.this, 7, userBean, () -> {
                    showEventBaseDialog(this, getString(R.string.str_weight_first_entry_header), getString(R.string.str_weight_first_entry_msg), R.drawable.ic_weight_entry_1, dialog -> {
                        dialog.dismiss();
                        storeTrainingOrImageUpload();
                    });
                });
            } else {
                // Otherwise the stored count plus one is written back. Counts 2 to 7 each show
                // their own dialog, and count 5 also awards 18 before its dialog. Count 20 awards
                // 19 and count 100 awards 20, with no dialog. A stored 4 becomes 5, awards 18,
                // then shows the fifth-entry dialog. Every path ends in storeTrainingOrImageUpload
                // once the dialog is dismissed or the award completes.
                long changeWeightCount = Long.parseLong(String.valueOf(userDataSnapShot.child("InAppCounter").child("Weight").getValue())) + 1;
                BaseActivity.mDatabase.child("users").child(userBean.getUserKey()).child("InAppCounter").child("Weight").setValue(changeWeightCount);
                if (changeWeightCount == 2) {
                    showEventBaseDialog(this, getString(R.string.str_weight_second_entry_header), getString(R.string.str_weight_second_entry_msg), R.drawable.ic_weight_entry_2, dialog -> {
                        dialog.dismiss();
                        storeTrainingOrImageUpload();
                    });
                } else if (changeWeightCount == 3) {
                    showEventBaseDialog(this, getString(R.string.str_weight_third_entry_header), getString(R.string.str_weight_third_entry_msg), R.drawable.ic_weight_entry_3, dialog -> {
                        dialog.dismiss();
                        storeTrainingOrImageUpload();
                    });
                } else if (changeWeightCount == 4) {
                    showEventBaseDialog(this, getString(R.string.str_weight_four_entry_header), getString(R.string.str_weight_four_entry_msg), R.drawable.ic_weight_entry_4, dialog -> {
                        dialog.dismiss();
                        storeTrainingOrImageUpload();
                    });
                } else if (changeWeightCount == 5) {
                    Utils.addAchievement(ProfileActivity.this, 18, userBean, () -> {
                        showEventBaseDialog(this, getString(R.string.str_weight_five_entry_header), getString(R.string.str_weight_five_entry_msg), R.drawable.ic_weight_entry_5, dialog -> {
                            dialog.dismiss();
                            storeTrainingOrImageUpload();
                        });
                    });

                } else if (changeWeightCount == 6) {
                    showEventBaseDialog(this, getString(R.string.str_weight_six_entry_header), getString(R.string.str_weight_six_entry_msg), R.drawable.ic_weight_entry_6, dialog -> {
                        dialog.dismiss();
                        storeTrainingOrImageUpload();
                    });
                } else if (changeWeightCount == 7) {
                    showEventBaseDialog(this, getString(R.string.str_weight_seven_entry_header), getString(R.string.str_weight_seven_entry_msg), R.drawable.ic_weight_entry_7, dialog -> {
                        dialog.dismiss();
                        storeTrainingOrImageUpload();
                    });
                } else if (changeWeightCount == 20) {
                    Utils.addAchievement(ProfileActivity.this, 19, userBean, () -> {
                        storeTrainingOrImageUpload();
                    });

                } else if (changeWeightCount == 100) {
                    Utils.addAchievement(ProfileActivity.this, 20, userBean, () -> {
                        storeTrainingOrImageUpload();
                    });
                } else {
                    storeTrainingOrImageUpload();
                }
            }
        } else
            storeTrainingOrImageUpload();
    }

    private void storeTrainingOrImageUpload() {
        // Follows the same order as the end of proceedWithFurtherActions, but without the success
        // alert: training history, then image upload, then leaving. The spinner is shown again
        // because storeWeightHistoryOnFb may already have hidden it.
        if (tempUserBean.getTraining() != profileTempUserBean.getTraining()) {
            showSpinner(this);
            storeTrainingHistoryOnFb();
        } else {
            if (!userBean.getProfileImg().equals(tempUserBean.getProfileImg())) {
                showSpinner(this);
                uploadImageFirebaseStorage(tempUserBean.getProfileImg(), tempUserBean.getUserKey());
            } else {
                hideSpinner();
                exitActivityWithAnimation();
            }
        }
    }

    private void storeTrainingHistoryOnFb() {
        // Stores the new training value and the one loaded in onCreate under
        // previoustraininghistory/<yyyyMMdd> for the calendar date.
        HashMap<String, Object> hashMap1 = new HashMap<>();
        hashMap1.put("currenttraining", tempUserBean.getTraining());
        hashMap1.put("prevtraining", profileTempUserBean.getTraining());
        String prev_date = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
        // The complete listener runs on success and on failure, so the chain moves on to the image
        // or to leaving even if this write fails. The failure listener adds nothing.
        BaseActivity.mDatabase.child("users").child(userBean.getUserKey()).child("previoustraininghistory").child(prev_date).updateChildren(hashMap1).addOnCompleteListener(task -> {

            if (!userBean.getProfileImg().equals(tempUserBean.getProfileImg())) {
                uploadImageFirebaseStorage(tempUserBean.getProfileImg(), tempUserBean.getUserKey());
            } else {
                hideSpinner();
                exitActivityWithAnimation();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /* UPLOAD IMAGE ON FIREBASE STORAGE */
    private void uploadImageFirebaseStorage(String imgPath, String user_key) {
        StorageReference mStorageRef;
        // Get a non-default Storage bucket
        mStorageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://your-project-id.appspot.com/").child(user_key + "/");

        // The object is named after the file's last path segment. This is the same name
        // updateCurrentProfile stored under "profile", and it matches the <userKey>/<name> path
        // that initializeViewController builds.
        File sourceFile = new File(imgPath);
        Uri file = Uri.fromFile(sourceFile);
        StorageReference riversRef = mStorageRef.child(file.getLastPathSegment());


        // The profile fields were written before the upload starts. A failed upload hides the
        // spinner and shows a retry message while staying on the screen, and a successful upload
        // leaves the screen.
        riversRef.putFile(file).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Handle unsuccessful uploads
                Debug.trace("Profile", "Image upload failure.");
                hideSpinner();
                showAlertDialog(ProfileActivity.this, "Profile Picture is not uploaded. Please try again.", false, null);

            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Debug.trace("Profile", "Image upload success...");
                hideSpinner();
                exitActivityWithAnimation();
            }
        });
    }

    private void initializeActionBar() {
        // getSupportActionBar is used without a null check, so the activity's theme must supply an
        // action bar.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
        ImageView tvTitleCenter = (ImageView) viewGroup.findViewById(R.id.tvTitleCenter);
        ImageButton ibMenu = (ImageButton) viewGroup.findViewById(R.id.ibMenu);
        ImageButton ibBack = (ImageButton) viewGroup.findViewById(R.id.ibBack);
        // This tvDate belongs to the inflated action bar view. It is a different view from the
        // layout view bound to tvBOD under the same id.
        tvDate = (TextView) viewGroup.findViewById(R.id.tvDate);
        tvTitleCenter.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibBack.setVisibility(View.VISIBLE);
        // The back button is shown and the menu button is hidden. INVISIBLE keeps the button's
        // space in the layout, so the title stays where it is.
        ibMenu.setVisibility(View.INVISIBLE);
        tvDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());
        // The home icon and the title are turned off and the custom view is turned on, so only the
        // inflated layout shows, stretched to full width.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(viewGroup, new ActionBar.LayoutParams
                (ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Activity start and stop are reported to Google Analytics here and in onStop, alongside
        // the screen-view hit sent in onResume.
        GoogleAnalytics.getInstance(ProfileActivity.this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(ProfileActivity.this).reportActivityStop(this);
    }


}
