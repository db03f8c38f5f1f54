/*
 * Collects body weight in pounds or kilograms from two number pickers: a whole-number wheel and a
 * tenths wheel, with the unit chosen by a radio group. newInstance either restores an earlier
 * choice (weight, unit flag, and an OriginalWeightBean holding the wheel positions in both units)
 * or starts from gender-based defaults. initializeViewController sets ranges and values before it
 * attaches listeners, so setup neither marks the weight as changed nor resets the wheels. On Next,
 * the reading goes into a new OriginalWeightBean, with the other unit derived by the factor 2.2,
 * and is passed to onClickWeightNext. The host activity must implement
 * OnWeightFragInteractionListener.
 */
package com.fenmelin.intro.weightFrag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.OriginalWeightBean;
import com.fenmelin.formulaCalculation.CommonCalculationUtil;
import com.fenmelin.utils.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WeightFragment extends Fragment {

    @BindView(R.id.rbKg)
    RadioButton rbKg;
    @BindView(R.id.myRadioGroup)
    RadioGroup myRadioGroup;
    @BindView(R.id.btnNext)
    ImageButton btnNext;

    @BindView(R.id.numberPicker)
    NumberPicker numberPicker;
    @BindView(R.id.numberPickerPoint)
    NumberPicker numberPickerPoint;


    private OnWeightFragInteractionListener mListener;

    /**
     * Earlier weight from the arguments; 0 means none, which skips the restore block in
     * initializeViewController.
     */
    private double weight=0;
    /**
     * Unit of the restored reading; it also decides which radio button starts checked.
     */
    private boolean weightInKg;
    /**
     * Wheel positions from an earlier Next, used to refill the pickers exactly instead of
     * recomputing them.
     */
    private OriginalWeightBean originalWeightBean;
    /**
     * Stays -1 only when no arguments were given; with arguments that lack "gender", getInt yields
     * 0. Only 1 selects the 180 lb default, and any other value selects 160.
     */
    private int gender = -1;
    /**
     * Set by either wheel's change listener and copied into the bean on Next; nothing in this view
     * clears it.
     */
    private boolean isWeightChanged = false;

    private Tracker mTracker;

    public WeightFragment() {
    }

    /**
     * Restores an earlier reading. No gender is stored, so gender reads 0 and defaults use 160 lb.
     */
    public static WeightFragment newInstance(double weight, boolean inKg, OriginalWeightBean originalWeightBean) {

        WeightFragment fragment = new WeightFragment();
        Bundle args = new Bundle();
        args.putDouble("weight",weight);
        args.putBoolean("weightInKg",inKg);
        args.putParcelable("bean",originalWeightBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * First-visit entry: weight 0 skips restoring, pounds is the starting unit, and gender picks
     * the default wheel value.
     */
    public static WeightFragment newInstance(int gender) {
        WeightFragment fragment = new WeightFragment();
        Bundle args = new Bundle();
        args.putInt("gender", gender);
        args.putDouble("weight", 0);
        args.putBoolean("weightInKg", false);
        args.putParcelable("bean", new OriginalWeightBean());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        FuelogicsApplication application = (FuelogicsApplication) getContext().getApplicationContext();
        // The tracker comes from the application object, so the application context must be a
        // FuelogicsApplication.
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);

        if (getArguments() != null) {
            gender = getArguments().getInt("gender");
            weight=getArguments().getDouble("weight");
            weightInKg=getArguments().getBoolean("weightInKg");
            originalWeightBean=getArguments().getParcelable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_weight, container, false);
        ButterKnife.bind(this,view);
        initializeViewController();
        return view;
    }

    private void initializeViewController() {
        // Pound range and default are applied first; the restore block below may replace them with
        // the kilogram range.
        numberPicker.setMinValue(70);
        numberPicker.setMaxValue(400);
        if (gender == 1) {
            numberPicker.setValue(180);
        } else {
            numberPicker.setValue(160);
        }
        // With wrapping off, scrolling stops at 70 and 400 instead of jumping between them.
        numberPicker.setWrapSelectorWheel(false);

        numberPickerPoint.setMinValue(0);
        numberPickerPoint.setMaxValue(9);
        numberPickerPoint.setValue(0);
        numberPickerPoint.setWrapSelectorWheel(false);
        // The tenths wheel shows its value with a unit suffix, so 5 renders as ".5 lbs ". The main
        // wheel keeps default rendering until the unit is switched.
        numberPickerPoint.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("." + i +" lbs ");
            }
        });
        Debug.trace("genderfind",gender+"");

        // Restore happens only when a weight was passed; the bean, when present, supplies the
        // saved wheel positions for that unit.
        if(weight!=0){
            if(!weightInKg){

                weight=round(CommonCalculationUtil.calculateKgToPound(weight),1);
                if(originalWeightBean!=null){
                    //set pound value;
                    numberPicker.setValue(originalWeightBean.getPound());
                    numberPickerPoint.setValue(originalWeightBean.getPointofpound());
                }else {
                    if (gender == 1) {
                    numberPicker.setValue(180);
                } else {
                    numberPicker.setValue(160);
                }
                    numberPickerPoint.setValue(0);
                }
                numberPickerPoint.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int i) {
                        return String.format("." + i +" lbs ");
                    }
                });
            }else {
                // The range changes before setValue because NumberPicker keeps its value inside
                // the current range. A saved 81 kg would be raised to 70 under the pound range.
                numberPicker.setMinValue(31);
                numberPicker.setMaxValue(181);
                if(originalWeightBean!=null){
                    //set kg value;
                    numberPicker.setValue(originalWeightBean.getKg());
                    numberPickerPoint.setValue(originalWeightBean.getPointofkg());
                }else {
                    // Without saved positions the kilogram reading starts at 81.0.
                    numberPicker.setValue(81);
                    numberPickerPoint.setValue(0);
                }
                numberPickerPoint.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int i) {
                        return String.format("." + i +" kg ");
                    }
                });
            }
        }

        // Calls NumberPicker's non-public changeValueByOne(true) on each wheel through reflection;
        // a reflective failure is printed and ignored. These calls come before the change
        // listeners are attached, so they do not set isWeightChanged.
        Method method;
        try {
            method = numberPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(numberPicker, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        try {
            method = numberPickerPoint.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(numberPickerPoint, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Any wheel movement after setup marks the weight as edited.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker numberPicker, int i, int i1) {
                isWeightChanged = true;
            }
        });
        numberPickerPoint.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker numberPicker, int i, int i1) {
                isWeightChanged = true;
            }
        });

        btnNext.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checked radio button, not weightInKg, decides which unit the wheels are read
                // in.
                if(rbKg.isChecked()){
                    double weightvalue=0;
                    OriginalWeightBean bean = new OriginalWeightBean();
                    bean.setWeightChanged(isWeightChanged);
                    bean.setKg(numberPicker.getValue());
                    bean.setPointofkg(numberPickerPoint.getValue());

                    int pound = 0;
                    int poundPoint = 0;

                    try {
                        // Joins the wheels as text, so 81 and 6 give "81.6". Then 81.6 * 2.2 =
                        // 179.52 rounds to 179.5, which splits at "." into pound 179 and tenths 5.
                        String text = numberPicker.getValue() + "." + numberPickerPoint.getValue();
                        String poundText = String.valueOf(round(Double.parseDouble(text) * 2.2, 1));
                        pound = Integer.parseInt(poundText.trim().split("\\.")[0]);
                        if (poundText.trim().split("\\.").length > 1)
                            poundPoint = Integer.parseInt(poundText.trim().split("\\.")[1]);
                        else poundPoint = 0;
                    } catch (Exception e) {
                        // On a parse failure, the bean keeps pound and tenths at 0, while the
                        // kilogram reading below is still reported.
                        e.printStackTrace();
                    }

                    bean.setPound(pound);
                    bean.setPointofpound(poundPoint);

                    Debug.trace("abc",numberPicker.getValue()+" "+numberPickerPoint.getValue());

                    String kgPoint=numberPicker.getValue()+"."+numberPickerPoint.getValue();
                    // Sends the kilogram reading exactly as shown, with isKg true.
                    weightvalue=Double.parseDouble(kgPoint);
                    mListener.onClickWeightNext(weightvalue,true,bean);
                }else {

                    OriginalWeightBean bean=new OriginalWeightBean();
                    bean.setPointofpound(numberPickerPoint.getValue());
                    bean.setPound(numberPicker.getValue());
                    bean.setWeightChanged(isWeightChanged);

                    int kg = 0;
                    int kgPoint = 0;

                    try {
                        // Example: 160 and 0 give "160.0", and 160.0 / 2.2 = 72.7272... rounds to
                        // 72.7, so kg 72 and tenths 7.
                        String text = numberPicker.getValue() + "." + numberPickerPoint.getValue();
                        String kgText = String.valueOf(round(Double.parseDouble(text) / 2.2, 1));
                        kg = Integer.parseInt(kgText.trim().split("\\.")[0]);
                        if (kgText.trim().split("\\.").length > 1)
                            kgPoint = Integer.parseInt(kgText.trim().split("\\.")[1]);
                        else
                            kgPoint = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    bean.setKg(kg);
                    bean.setPointofkg(kgPoint);

                    Debug.trace("abc",numberPicker.getValue()+" "+numberPickerPoint.getValue());
                    String poundPoint=numberPicker.getValue()+"."+numberPickerPoint.getValue();
                    double weightvalue=Double.parseDouble(poundPoint);
                    // Divided by 2.2 without rounding (160.0 gives 72.7272...), so the host
                    // receives kilograms in both branches; false records that the wheels showed
                    // pounds.
                    mListener.onClickWeightNext(weightvalue/2.2,false,bean);
                }


            }
        });

        // The initial check happens before the change listener is attached, so it does not reset
        // the wheels set by the restore block.
        if(!weightInKg)
        {
            RadioButton rb = (RadioButton) myRadioGroup.findViewById(R.id.rbPound);
            rb.setChecked(true);
        }else
        {
            RadioButton rb = (RadioButton) myRadioGroup.findViewById(R.id.rbKg);
            rb.setChecked(true);
        }

        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Switching units resets the wheels to that unit's defaults instead of converting
                // the current reading.
                switch (i)
                {
                    case R.id.rbKg:
                        // Min and max are set before setValue so the new default falls inside the
                        // new range.
                        numberPicker.setMinValue(31);
                        numberPicker.setMaxValue(181);

                        numberPicker.setValue(81);
                        // The main wheel first gets a plain-integer formatter here, at the first
                        // unit switch.
                        numberPicker.setFormatter(new NumberPicker.Formatter() {
                            @Override
                            public String format(int i) {
                                return String.format(i+"");
                            }
                        });

                        numberPickerPoint.setMinValue(0);
                        numberPickerPoint.setMaxValue(9);
                        // The kilogram default after a switch is 81.6, while a kilogram restore
                        // without a bean starts at 81.0.
                        numberPickerPoint.setValue(6);
                        numberPickerPoint.setFormatter(new NumberPicker.Formatter() {
                            @Override
                            public String format(int i) {
                                return String.format("." + i +" kg ");
                            }
                        });
                        break;
                    case R.id.rbPound:
                        numberPicker.setMinValue(70);
                        numberPicker.setMaxValue(400);
                        // Same gender rule as at setup: 1 gives 180, anything else 160.
                        if (gender == 1) {
                        numberPicker.setValue(180);
                    } else {
                        numberPicker.setValue(160);
                    }
                        numberPicker.setFormatter(new NumberPicker.Formatter() {
                            @Override
                            public String format(int i) {
                                return String.format(i+"");
                            }
                        });

                        numberPickerPoint.setMinValue(0);
                        numberPickerPoint.setMaxValue(9);
                        numberPickerPoint.setValue(0);
                        numberPickerPoint.setFormatter(new NumberPicker.Formatter() {
                            @Override
                            public String format(int i) {
                                return String.format("." + i +" lbs ");
                            }
                        });
                        break;
                }

            }
        });

    }
    /**
     * Formats to two decimals when points is 2 and to one decimal otherwise, then parses back; for
     * example, 179.52 becomes 179.5.
     */
    protected double round(double value, int points ){
        String newFormat="";
        if(points == 2){
            newFormat= "#0.00";
        }else {
            newFormat= "#0.0";
        }

        // Fixed symbols so the result always parses back with a '.' separator
        DecimalFormat twoDForm = new DecimalFormat(newFormat, DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(twoDForm.format(value));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host lacks the callback, so mListener is set for as long as the
        // fragment is attached.
        if (context instanceof OnWeightFragInteractionListener) {
            mListener = (OnWeightFragInteractionListener) context;
        } else {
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
        // Reports the host activity's start and stop to Google Analytics from this fragment's
        // onStart and onStop.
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
        // Sends a screen view on every resume.
        mTracker.setScreenName("Select Weight");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * weight is in kilograms from both branches of the Next handler. isKg tells which unit the
     * wheels showed, and the bean holds the wheel positions for both units plus the edited flag.
     */
    public interface OnWeightFragInteractionListener {
        public void onClickWeightNext(double weight, boolean isKg, OriginalWeightBean
                originalWeightBean);
    }

}
