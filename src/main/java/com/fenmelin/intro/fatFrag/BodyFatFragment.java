/*
 * Body-fat step where the user either types a known percentage or picks an estimate on a slider,
 * with a picture that follows the value. Gender decides the slider range, the input limits and the
 * pictures, and value 0 uses the female resources. The arguments give the starting mode, and a
 * stored BaseActivity.userBean fills in the starting values. Next sends the host a fraction with a
 * type, 0 for typed and 1 for estimated. The radio listeners keep the two buttons opposite, and
 * moving the slider switches to estimate.
 */
package com.fenmelin.intro.fatFrag;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.InputFilterMinMax;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;

public class BodyFatFragment extends Fragment {

    @BindView(R.id.rbEstimate)
    RadioButton rbEstimate;
    @BindView(R.id.rbKnown)
    RadioButton rbKnown;
    @BindView(R.id.etFat)
    EditText etFat;
    @BindView(R.id.btnNext)
    ImageButton btnNext;
    @BindView(R.id.sbFat)
    SeekBar sbFat;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvFat)
    TextView tvFat;
    private Timer timer = new Timer();
    private final long DELAY = 1000;

    /**
     * Key for the gender argument; the other argument keys are written out literally.
     */
    private static final String ARG_PARAM1 = "gender";
    private int genderType;
    /**
     * bodyFatTpye 0 selects the typed mode and any other value selects the estimate.
     */
    private int bodyFatTpye = 0, fatVal = 0;
    private double bodyfat = 0;

    private OnBodyFatFragInteractionListener mListener;
    private Tracker mTracker;

    public BodyFatFragment() {
        // Required empty public constructor
    }

    /**
     * Same as the three-argument form with a body fat of 0 and type 0, the typed mode.
     */
    public static BodyFatFragment newInstance(int gender) {
        BodyFatFragment fragment = new BodyFatFragment();
        Bundle args = new Bundle();
        args.putInt("gender", gender);
        args.putDouble("bodyfat", 0);
        args.putInt("bodyFatType", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * bodyFatType follows the same coding that Next sends back: 0 for typed, 1 for estimate.
     */
    public static BodyFatFragment newInstance(int gender, double bodyFat, int bodyFatType) {
        BodyFatFragment fragment = new BodyFatFragment();
        Bundle args = new Bundle();
        args.putInt("gender", gender);
        args.putDouble("bodyfat", bodyFat);
        args.putInt("bodyFatType", bodyFatType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context must be a FuelogicsApplication or the cast throws; onResume
        // needs mTracker.
        FuelogicsApplication application = (FuelogicsApplication) getContext().getApplicationContext();
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        if (getArguments() != null) {
            genderType = getArguments().getInt(ARG_PARAM1);
            bodyfat = getArguments().getDouble("bodyfat");
            bodyFatTpye = getArguments().getInt("bodyFatType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_body_fat, container, false);
        // Views must be bound before initializeViewController reads them.
        ButterKnife.bind(this, view);

        initializeViewController();

        return view;
    }

    private void initializeViewController() {

        // The mode is set before any listener is attached, so these setChecked calls trigger none
        // of the listeners below.
        if(bodyFatTpye == 0) {
            rbEstimate.setChecked(false);
            rbKnown.setChecked(true);
            etFat.setEnabled(true);
        } else {
            rbEstimate.setChecked(true);
            rbKnown.setChecked(false);
            etFat.setText("");
            etFat.setEnabled(false);
        }

        if (genderType == 0) {
            // Progress 0 to 47 stands for 3 to 50 percent, which matches the 0.0 to 50.0 input
            // filter.
            sbFat.setMax(47);
            if(BaseActivity.userBean != null){
                // The stored fraction is converted to percent, less the offset of 3. For
                // example, 0.25 / 0.01 gives 25%, at progress 22.
                sbFat.setProgress((int) round(BaseActivity.userBean.getBodyFat()/0.01,1) - 3);
            }
            // InputFilterMinMax limits what can be typed to this range.
            etFat.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "50.0")});
            ivImage.setImageResource(R.drawable.f30);
        } else {
            // Progress 0 to 42 stands for 3 to 45 percent, which matches the 0.0 to 45.0 filter
            // below.
            sbFat.setMax(42);
            if(BaseActivity.userBean != null){
                sbFat.setProgress((int) round(BaseActivity.userBean.getBodyFat()/0.01,1) - 3);
            }
            ivImage.setImageResource(R.drawable.m20);
            etFat.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "45.0")});
        }

        if (bodyFatTpye == 1) {
            // As in the branches above, userBean is read only when it is stored.
            if (BaseActivity.userBean != null) {
                // The stored fraction becomes slider units. For example, 0.20 gives 20 percent, so
                // progress 17 shows the m20 or f20 band.
                showBodyFatImage( (int) round(BaseActivity.userBean.getBodyFat()/0.01,1) - 3 );
            }
        } else {
            // Typed mode shows the stored fraction as a percent with the caret before the sign.
            etFat.setEnabled(true);
            if(BaseActivity.userBean != null) {
                // One decimal place: a stored 0.253 gives 25.3, shown as 25.3%.
                double fat = round(BaseActivity.userBean.getBodyFat()/0.01,1);
                etFat.setText(fat+"%");
                etFat.setSelection(etFat.length()-1);
            }
            // Resets the slider to its default of 30 or 20 percent, replacing any stored progress
            // set above. No listener is attached yet, so nothing else changes.
            if (genderType == 0) {
                sbFat.setProgress(27);
                tvFat.setText("30%");
            } else {
                sbFat.setProgress(17);
                tvFat.setText("20%");
            }
        }

        // Keeps a trailing percent sign after the typed value
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Removed first because setText would call this watcher again without end; it is
                // added back once the text is settled.
                etFat.removeTextChangedListener(this);
                // Strips every percent sign and appends one, leaving the caret just before it; for
                // example "25" becomes "25%" with the caret at 2.
                String str = etFat.getText().toString().replace("%","");
                etFat.setText(str+"%");
                etFat.setSelection(str.length());
                etFat.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Attached after the starting text is set, so that text is kept exactly as written.
        etFat.addTextChangedListener(textWatcher);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Typed mode needs a value once the sign is removed. A missing value, or one under
                // 3, shows the gender's alert and stays on this step.
                if (rbKnown.isChecked()) {
                    if (StringChecker.isValidString(StringChecker.getValidData(etFat).replace("%",""))) {
                        // For example "25%" parses to 25.0, which is sent as 0.25 with type 0.
                        double fatPer = Double.parseDouble(StringChecker.getValidData(StringChecker.getValidData(etFat).replace("%","")));
                        if (genderType == 0 && fatPer < 3) {
                            showAlertDialog(getActivity(),getResources().getString(R.string.alert_body_fat_females),getString(android.R.string.ok),false,null);
                            // A value under 3 is cleared so the user has to type a new one.
                            etFat.setText("");
                            etFat.requestFocus();
                        } else if (genderType == 1 && fatPer < 3) {
                            showAlertDialog(getActivity(),getResources().getString(R.string.alert_body_fat_males),getString(android.R.string.ok),false,null);
                            etFat.setText("");
                            etFat.requestFocus();
                        } else {
                            mListener.onClickBodyFatNext(fatPer * 0.01, 0);
                        }
                    } else {
                        // An empty field only shows the alert and keeps focus; nothing is cleared.
                        if (genderType == 0) {
                            showAlertDialog(getActivity(),getResources().getString(R.string.alert_body_fat_females),getString(android.R.string.ok),false,null);
                            etFat.requestFocus();
                        } else {
                            showAlertDialog(getActivity(),getResources().getString(R.string.alert_body_fat_males),getString(android.R.string.ok),false,null);
                            etFat.requestFocus();
                        }
                    }
                } else {
                    // An estimate sends the slider position plus the offset of 3 as a fraction.
                    // For example, progress 27 is sent as 0.30 with type 1.
                    mListener.onClickBodyFatNext((sbFat.getProgress() + 3) * 0.01, 1);
                }
            }
        });

        // The two radio listeners call each other through setChecked. The chain stops because
        // setChecked notifies only when the state actually changes.
        rbEstimate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etFat.setText("");
                    etFat.setEnabled(false);
                    rbKnown.setChecked(false);

                } else {
                    etFat.setEnabled(true);
                    rbKnown.setChecked(true);
                }

            }
        });

        // Choosing known clears the field, so a value typed earlier must be entered again.
        rbKnown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    etFat.setEnabled(true);
                    etFat.setText("");
                    rbEstimate.setChecked(false);
                } else {
                    etFat.setEnabled(false);
                    rbEstimate.setChecked(true);
                }
            }
        });

        sbFat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Debug.trace("Yama", "Progress : " + progress);

                // Any slider move switches to estimate mode and clears the typed value; both radio
                // listeners then run once.
                if (!rbEstimate.isChecked()) {
                    etFat.setText("");
                    rbEstimate.setChecked(true);
                    etFat.setEnabled(false);

                    rbKnown.setChecked(false);
                }
                // The picture and label follow the slider even when the mode did not change.
                showBodyFatImage(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    TextWatcher textWatcher;

    /**
     * Rounds through a US-formatted string so the decimal separator is a dot that
     * Double.parseDouble reads. place 2 keeps two decimals and any other value keeps one.
     * DecimalFormat rounds half-even, so 25.25 at one place gives 25.2.
     */
    protected double round(double value, int place) {
        DecimalFormat df = null;
        if (place == 2) {
            df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        } else {
            df = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
        }
        String str = df.format(value);
        double newVal = Double.parseDouble(str);
        return newVal;
    }

    /**
     * Maps progress plus the offset of 3 to a picture, mostly in bands of five points. For
     * example, progress 27 is 30 percent and shows f30. A value outside every band keeps the
     * current picture.
     */
    protected void showBodyFatImage(int progress) {

        if (genderType == 0) {
            int temp = progress + 3;
            if (temp >= 3 && temp <= 12) {
                ivImage.setImageResource(R.drawable.f10);
            } else if (temp >= 13 && temp <= 17) {
                ivImage.setImageResource(R.drawable.f15);
            } else if (temp >= 18 && temp <= 22) {
                ivImage.setImageResource(R.drawable.f20);
            } else if (temp >= 23 && temp <= 27) {
                ivImage.setImageResource(R.drawable.f25);
            } else if (temp >= 28 && temp <= 32) {
                ivImage.setImageResource(R.drawable.f30);
            } else if (temp >= 33 && temp <= 37) {
                ivImage.setImageResource(R.drawable.f35);
            } else if (temp >= 38 && temp <= 42) {
                ivImage.setImageResource(R.drawable.f40);
            } else if (temp >= 43 && temp <= 50) {
                ivImage.setImageResource(R.drawable.f45);
            }
        } else {
            int temp = progress + 3;
            // The male bands are finer at the low end: 3 to 5, 6 to 8 and 9 to 12.
            if (temp >= 3 && temp <= 5) {
                ivImage.setImageResource(R.drawable.m4);
            } else if (temp >= 6 && temp <= 8) {
                ivImage.setImageResource(R.drawable.m7);
            } else if (temp >= 9 && temp <= 12) {
                ivImage.setImageResource(R.drawable.m10);
            } else if (temp >= 13 && temp <= 17) {
                ivImage.setImageResource(R.drawable.m15);
            } else if (temp >= 18 && temp <= 22) {
                ivImage.setImageResource(R.drawable.m20);
            } else if (temp >= 23 && temp <= 27) {
                ivImage.setImageResource(R.drawable.m25);
            } else if (temp >= 28 && temp <= 32) {
                ivImage.setImageResource(R.drawable.m30);
            } else if (temp >= 33 && temp <= 37) {
                ivImage.setImageResource(R.drawable.m35);
            } else if (temp >= 38 && temp <= 45) {
                ivImage.setImageResource(R.drawable.m40);
            }
        }
        int temp = progress + 3;
        // The label shows the position plus the offset of 3, the value that Next sends.
        tvFat.setText( temp+"%");
    }

    /**
     * A null listener gives a positive button that only dismisses. isNegative adds a dismissing
     * Cancel button. Back and outside taps are ignored.
     */
    protected void showAlertDialog(Context context,String alertMessage, String okButtonText, boolean isNegative,
                                   DialogInterface.OnClickListener onYesClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(alertMessage);
        if (onYesClickListener != null)
            builder.setPositiveButton(okButtonText, onYesClickListener);
        else
            builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        builder.setCancelable(false);
        String cancel = getString(android.R.string.cancel);
        if (isNegative) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnBodyFatFragInteractionListener) {
            mListener = (OnBodyFatFragInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBodyFatFragInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached host.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the host activity as started; onStop reports it stopped.
        GoogleAnalytics.getInstance(getContext()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getContext()).reportActivityStop(getActivity());
    }

    @Override
    public void onResume() {
        // Sends one screen-view hit each time the fragment resumes.
        super.onResume();
        mTracker.setScreenName("Select Body ic_example_fat");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * d is the percentage divided by 100; status is 0 for a typed value and 1 for an estimate.
     */
    public interface OnBodyFatFragInteractionListener {

        void onClickBodyFatNext(double d, int status);
    }
}
