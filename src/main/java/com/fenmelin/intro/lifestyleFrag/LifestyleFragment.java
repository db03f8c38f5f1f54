/*
 * Lets the user rate daily activity outside training on a seek bar and reports the chosen
 * whole-number rating to the host through OnLifestyleFragInteractionListener. A stored rating
 * arrives as a double such as 1.5, which initializeViewController turns into a rating with
 * round((v - 1) * 10). Seek bar progress p stands for rating p + 1. Each rating from 1 to 9 has an
 * HTML description from loadLifestyleRateValue, shown under the bar. The title depends on whether
 * any arguments were given, and Google Analytics gets a screen view on each resume.
 */
package com.fenmelin.intro.lifestyleFrag;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class LifestyleFragment extends Fragment {

    @BindView(R.id.btnNext) ImageButton btnNext;
    @BindView(R.id.sbLifestyleRate) SeekBar sbLifestyleRate;
    @BindView(R.id.tvLifestyleDesc) TextView tvLifestyleDesc;
    @BindView(R.id.tvLifestyRate) TextView tvLifestyRate;
    @BindView(R.id.tvLifestyleTitle) TextView tvLifestyleTitle;
    private Tracker mTracker;

    /**
     * Maps each rating to its HTML description; replaced by loadLifestyleRateValue when the view
     * is built.
     */
    private Map<Integer, String> lifestyleRateMap = new HashMap<>();
    /**
     * The rating the next button sends; the seek bar listener keeps it in step with the bar.
     */
    private int lifestyleVal = 1;

    private OnLifestyleFragInteractionListener mListener;

    /**
     * The value passed through newInstance; -1 means none was given.
     */
    private double storedLifestyleval = -1;

    public LifestyleFragment() {
        // Required empty public constructor
    }

    /**
     * Example: 1.5 reopens the screen at rating 5.
     */
    public static LifestyleFragment newInstance(double lifestyle) {
        LifestyleFragment fragment = new LifestyleFragment();
        Bundle args = new Bundle();
        args.putDouble("lifestyle", lifestyle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTracker = ((FuelogicsApplication) getContext().getApplicationContext()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);

        if (getArguments() != null) {
            storedLifestyleval = getArguments().getDouble("lifestyle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lifestyle, container, false);
        ButterKnife.bind(this, view);
        initializeViewController();
        return view;
    }

    private void initializeViewController() {
        // Whether arguments exist picks the title, even when the stored value inside them is -1.
        if (getArguments() != null)
            tvLifestyleTitle.setText(getResources().getText(R.string.txt_training_exercise_profile_title));
        else
            tvLifestyleTitle.setText(getResources().getText(R.string.txt_onboarding_title));

        lifestyleRateMap = loadLifestyleRateValue();

        // Rating 3, which is progress 2, is shown by default until a stored value replaces it.
        tvLifestyRate.setText("  " + 3 + "  ");
        sbLifestyleRate.setProgress(2);
        String rData = lifestyleRateMap.get(3);
        tvLifestyleDesc.setText(Html.fromHtml(rData));

        // Example: 1.5 gives round(0.5 * 10) = 5, so the bar is set to progress 4 and the text to
        // "5".
        if (storedLifestyleval != -1) {
            int round_val = (int) Math.round((storedLifestyleval - 1.0) * 10.0);
            lifestyleVal = round_val;
            sbLifestyleRate.setProgress(round_val-1);

            tvLifestyRate.setText(round_val + "");

            // A rating outside 1 to 9 leaves the description blank instead of failing.
            if (lifestyleRateMap.containsKey(round_val)) {
                String data = lifestyleRateMap.get(round_val);
                // Html.fromHtml(String) is deprecated from API 24, so newer devices use the
                // overload that takes a mode flag.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    tvLifestyleDesc.setText(Html.fromHtml(data));
                } else {
                    tvLifestyleDesc.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT));
                }
            } else {
                tvLifestyleDesc.setText("");
            }
        } else {
            // With no stored value, 1.3 maps to rating 3, matching the bar default, so the button
            // sends what is shown.
            storedLifestyleval = 1.3;
            int round_val = (int) Math.round((storedLifestyleval - 1.0) * 10.0);
            lifestyleVal = round_val;
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClickLifestyleNext(lifestyleVal);
            }
        });

        // Set after the first setProgress calls, so those don't trigger it; lifestyleVal was
        // assigned directly above instead.
        sbLifestyleRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress starts at zero, so progress 0 is rating 1.
                lifestyleVal = i + 1;
                tvLifestyRate.setText("  " + lifestyleVal + "  ");

                if (lifestyleRateMap.containsKey(lifestyleVal)) {
                    String data = lifestyleRateMap.get(lifestyleVal);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        tvLifestyleDesc.setText(Html.fromHtml(data));
                    } else {
                        tvLifestyleDesc.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT));
                    }
                } else {
                    tvLifestyleDesc.setText("");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Rounds by formatting and parsing back: two decimals when places is 2, a whole number for any
     * other value. For example, round(1.456, 2) returns 1.46 and round(1.6, 0) returns 2.0.
     */
    protected double round(double value, int places) {
        DecimalFormat df;
        if (places == 2) {
            df = new DecimalFormat("#0.00");
        } else {
            df = new DecimalFormat("#0");
        }
        return Double.parseDouble(df.format(value));
    }

    /**
     * Keys run from 1 to 9; any other rating has no entry.
     */
    private HashMap<Integer, String> loadLifestyleRateValue() {
        HashMap<Integer, String> values = new HashMap<>();
        values.put(1, "<p><strong>1:</strong></p>\n" +
                "<p>Aside from my training and exercise, I sit throughout the day and likely watch a lot of TV or play a lot of video games.</p>");
        values.put(2, "<p><strong>2:</strong></p>\n" +
                "<p>Aside from my training and exercise, I have a lightly active day similar to working a desk job or a high school student.</p>");
        values.put(3, "<p><strong>3:</strong></p>\n" +
                "<p>Aside from my training and exercise, I am on my feet throughout the day similar to a college student, teacher, or salesman.</p>");
        values.put(4, "<p><strong>4:</strong></p>\n" +
                "<p>Aside from my training and exercise, I am quite active throughout the day similar to a waitress, trainer, physical therapist, or chef.</p>");
        values.put(5, "<p><strong>5:</strong></p>\n" +
                "<p>Aside from my training and exercise, I am quite active during the day and evening. I likely have an active job that includes overtime.</p>");
        values.put(6, "<p><strong>6:</strong></p>\n" +
                "<p>Aside from my training and exercise, I have a physically demanding job/lifestyle for part of my day similar to a construction worker, bike messenger, or fitness instructor.</p>");
        values.put(7, "<p><strong>7:</strong></p>\n" +
                "<p>Aside from my training and exercise, I have a physically demanding job/lifestyle like a construction worker, bike messenger, or fitness instructor.</p>");
        values.put(8, "<p><strong>8:</strong></p>\n" +
                "<p>Aside from my training and exercise, I have a VERY physically demanding job/lifestyle.</p>");
        values.put(9, "<p><strong>9:</strong></p>\n" +
                "<p>Aside from my training and exercise, I have a VERY physically demanding job/lifestyle for LONG hours… some landscapers or forest service workers, for example.</p>");

        return values;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws.
        if (context instanceof OnLifestyleFragInteractionListener) {
            mListener = (OnLifestyleFragInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLifestyleFragInteractionListener");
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
        // Reports the activity start and stop to analytics as this fragment starts and stops.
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
        // A screen view is sent each time the fragment resumes.
        mTracker.setScreenName("Select LifeStyle");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public interface OnLifestyleFragInteractionListener {
        /**
         * lifeVal is the whole-number rating, not the stored double form used by newInstance.
         */
        void onClickLifestyleNext(int lifeVal);
    }
}
