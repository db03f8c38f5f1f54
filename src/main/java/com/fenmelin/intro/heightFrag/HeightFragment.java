/*
 * Collects the user's height with three NumberPickers and a unit radio group, restoring an earlier
 * reading from an OriginalHeightBean or falling back to a gender default. Arguments flow from
 * newInstance through onCreate into fields, which initializeViewController uses to set up the
 * pickers through setPickers and setDefaultPickers before it wires the unit switch and Next. On
 * Next the picker values become whole tenths in both units, are split into the bean's parts, and
 * go to the host in metres.
 */
package com.fenmelin.intro.heightFrag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.OriginalHeightBean;

/**
 * Onboarding step for height, picked as feet, inches and a tenth of an inch, or as centimetres and
 * a tenth, and reported to the host in metres together with both unit forms.
 */
public class HeightFragment extends Fragment {

    @BindView(R.id.myRadioGroup)
    RadioGroup myRadioGroup;
    @BindView(R.id.btnNext)
    ImageButton btnNext;
    @BindView(R.id.numberPickerFeet)
    NumberPicker numberPickerFeet;
    @BindView(R.id.numberPicker)
    NumberPicker numberPicker;
    @BindView(R.id.numberPickerPoint)
    NumberPicker numberPickerPoint;

    private OnHeightFragInteractionListener mListener;

    /**
     * Only 1 changes the default height; anything else, including the unset -1, gets the lower
     * default.
     */
    private int gender = -1;
    private double height = 0;
    /**
     * The unit that was last chosen; it decides which bean fields are restored and which radio
     * button starts checked.
     */
    private boolean heightInInch = true;
    private OriginalHeightBean originalHeightBean;

    private Tracker mTracker;

    public HeightFragment() {
    }

    /**
     * Fresh entry point: height 0 means no earlier value, so the pickers start at the gender
     * default in feet and inches.
     */
    public static HeightFragment newInstance(int gender) {
        return newInstance(gender, 0, true, new OriginalHeightBean());
    }

    /**
     * All four values go into the argument Bundle, so they are kept when the fragment is
     * recreated.
     */
    public static HeightFragment newInstance(int gender, double height, boolean heightInInch, OriginalHeightBean originalHeightBean) {
        HeightFragment fragment = new HeightFragment();
        Bundle args = new Bundle();
        args.putInt("gender", gender);
        args.putDouble("height", height);
        args.putBoolean("heightInInch", heightInInch);
        args.putParcelable("bean", originalHeightBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = ((FuelogicsApplication) getContext().getApplicationContext()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        if (getArguments() != null) {
            gender = getArguments().getInt("gender");
            height = getArguments().getDouble("height");
            heightInInch = getArguments().getBoolean("heightInInch");
            originalHeightBean = getArguments().getParcelable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_height, container, false);
        ButterKnife.bind(this, view);
        initializeViewController();
        return view;
    }

    private void initializeViewController() {
        // The feet range of 3 to 7 and the tenths range of 0 to 9 never change; only the middle
        // picker's range is set per unit in setPickers.
        numberPickerFeet.setMinValue(3);
        numberPickerFeet.setMaxValue(7);
        numberPickerFeet.setWrapSelectorWheel(false);
        numberPickerFeet.setFormatter(i -> i + " ft");
        numberPicker.setWrapSelectorWheel(false);
        numberPickerPoint.setMinValue(0);
        numberPickerPoint.setMaxValue(9);
        numberPickerPoint.setWrapSelectorWheel(false);

        // A height of 0 means nothing to restore; otherwise the bean's saved picker positions are
        // applied in the unit that was last chosen.
        if (height != 0 && originalHeightBean != null) {
            if (heightInInch) {
                // Restores the exact positions saved from a previous Next, for example 5, 10 and 1
                // for 5 ft 10.1 in.
                setPickers(true, originalHeightBean.getFeet(), originalHeightBean.getInch(), originalHeightBean.getPointofinch());
            } else {
                setPickers(false, 0, originalHeightBean.getCm(), originalHeightBean.getPointofcm());
            }
        } else {
            setDefaultPickers(heightInInch);
        }

        // Checked before the listener is attached, so restoring does not reset the pickers.
        myRadioGroup.check(heightInInch ? R.id.rbInch : R.id.rbCm);
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching unit resets to that unit's default instead of converting the reading.
                setDefaultPickers(i == R.id.rbInch);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OriginalHeightBean bean = new OriginalHeightBean();
                // Both units are kept in tenths, so 5 ft 10.0 in is 700 tenths of an inch and
                // 177.8 cm is 1778 tenths of a centimetre.
                int inchTenths, cmTenths;
                boolean inInch = myRadioGroup.getCheckedRadioButtonId() == R.id.rbInch;
                if (inInch) {
                    // Twelve inches of ten tenths each make 120 tenths per foot: 5 ft 4.0 in gives
                    // 5*120+4*10+0 = 640, and 640*2.54 = 1625.6 rounds to 1626 tenths of a cm.
                    inchTenths = numberPickerFeet.getValue() * 120 + numberPicker.getValue() * 10 + numberPickerPoint.getValue();
                    cmTenths = (int) Math.round(inchTenths * 2.54);
                } else {
                    cmTenths = numberPicker.getValue() * 10 + numberPickerPoint.getValue();
                    // In the other direction, 178.0 cm is 1780 tenths; 1780/2.54 = 700.79 rounds
                    // to 701 tenths of an inch, which the lines below split into 5 ft, 10 in and
                    // .1.
                    inchTenths = (int) Math.round(cmTenths / 2.54);
                }
                // Both forms come from the same rounded tenths, so the bean's imperial and metric
                // parts always describe one reading, whichever unit was picked.
                bean.setFeet(inchTenths / 120);
                bean.setInch(inchTenths % 120 / 10);
                bean.setPointofinch(inchTenths % 10);
                bean.setCm(cmTenths / 10);
                bean.setPointofcm(cmTenths % 10);

                // The listener always receives metres.
                double metres = inInch ? inchTenths * 0.00254 : cmTenths / 1000.0;
                mListener.onClickHeightNext(metres, inInch, bean);
            }
        });
    }

    /**
     * Gender 1 starts at 5 ft 10 in or 178 cm, any other at 5 ft 4 in or 163 cm.
     */
    private void setDefaultPickers(boolean inInch) {
        if (inInch) {
            // A default always starts with the tenths picker at 0.
            setPickers(true, 5, gender == 1 ? 10 : 4, 0);
        } else {
            setPickers(false, 0, gender == 1 ? 178 : 163, 0);
        }
    }

    /**
     * In inches the middle picker holds 0 to 11 beside the feet; in centimetres it holds 91 to 241
     * and the feet picker is hidden.
     */
    private void setPickers(boolean inInch, int feet, int value, int point) {
        numberPickerFeet.setVisibility(inInch ? View.VISIBLE : View.GONE);
        // In centimetres this is passed 0, below the feet minimum of 3; the picker is hidden then,
        // and Next does not read it on that path.
        numberPickerFeet.setValue(feet);
        // The minimum drops to 0 before the maximum changes, so switching from 91–241 to 0–11
        // never sets a maximum below the current minimum; the real minimum is applied afterwards.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(inInch ? 11 : 241);
        numberPicker.setMinValue(inInch ? 0 : 91);
        // Set after the range so that the value lies inside it; 178, for example, fits only once
        // the range is 91 to 241.
        numberPicker.setValue(value);
        numberPickerPoint.setValue(point);
        final String unit = inInch ? " in" : " cm";
        // The tenths picker shows the unit, as .4 in or .8 cm, so its label follows each unit
        // switch.
        numberPickerPoint.setFormatter(i -> "." + i + unit);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnHeightFragInteractionListener) {
            mListener = (OnHeightFragInteractionListener) context;
        } else {
            // The host must implement the listener, because Next calls it without a null check.
            throw new RuntimeException(context.toString()
                    + " must implement OnHeightFragInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getContext()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getContext()).reportActivityStop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Select Height");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public interface OnHeightFragInteractionListener {
        void onClickHeightNext(double height, boolean heightInInch, OriginalHeightBean originalHeightBean);
    }
}
