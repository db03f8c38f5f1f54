/*
 * Lets the user pick a weekly training level on a seek bar, shows the hours-per-week text for that
 * level, and reports the choice to the host as one tenth of the bar position plus one. A level
 * passed to newInstance is turned back into a bar position when the view is built. After that, the
 * seek bar listener keeps the number label and the description in step with each move.
 * Descriptions come from a map keyed by positions 0 to 12 and are rendered as HTML; any other
 * position clears the text. The host activity must implement OnTraingFragInteractionListener,
 * because onAttach rejects any other context.
 */
package com.fenmelin.intro.trainingLifestyleFrag;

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
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class TrainingLifestyleFragment extends Fragment {

    @BindView(R.id.tvTrainingRate)
    TextView tvTrainingRate;
    @BindView(R.id.sbTrainingRate)
    SeekBar sbTrainingRate;
    @BindView(R.id.tvTrainingDesc)
    TextView tvTrainingDesc;
    @BindView(R.id.btnNext)
    ImageButton btnNext;
    /**
     * Lookup from bar position to description, replaced by loadTrainingRateValue each time the
     * view is built.
     */
    private HashMap<Integer, String> trainingRateMap = new HashMap<Integer, String>();
    /**
     * Bar position as a double: derived from the stored level in initializeViewController, then
     * set to the raw progress by the seek bar listener.
     */
    private double trainingVal=0;
    /**
     * -1.0 marks that no arguments were given, so initializeViewController keeps the default level
     * 3.
     */
    private double storedTrainingval=-1.0;
    /**
     * Host callback, set in onAttach and cleared in onDetach; the Next button calls it.
     */
    private OnTraingFragInteractionListener mListener;
    private Tracker mTracker;
    public TrainingLifestyleFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the level under the key "training", in the same scale that onClickTrainingNext
     * reports (position / 10 + 1).
     */
    public static TrainingLifestyleFragment newInstance(double training) {

        TrainingLifestyleFragment fragment = new TrainingLifestyleFragment();
        Bundle args = new Bundle();
        args.putDouble("training", training);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        FuelogicsApplication application = (FuelogicsApplication) getContext().getApplicationContext();
        // The cast needs the application context to be a FuelogicsApplication, and getContext()
        // must already be non-null at this point.
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);

        if (getArguments() != null) {
            // If arguments exist but lack this key, Bundle.getDouble yields 0.0, which later maps
            // to position -10 and an empty description.
            storedTrainingval = getArguments().getDouble("training");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=  inflater.inflate(R.layout.fragment_training_lifestyle, container, false);
        // Binding must run before initializeViewController, which reads every bound view.
        ButterKnife.bind(this,view);
        initializeViewController();
        return view;
    }

    private void initializeViewController() {
        // The view first shows level 3; this first render uses the one-argument fromHtml on every
        // API level.
        trainingRateMap=loadTrainingRateValue();
        tvTrainingRate.setText(""+(int)3);
        sbTrainingRate.setProgress((int)3);
        tvTrainingDesc.setText(Html.fromHtml(trainingRateMap.get(3)));
        if(storedTrainingval!=-1.0){
            // Reverses the output scale. A stored 1.3 gives (1.3 - 1) * 10, which in floating
            // point is 2.9999999999999996.
            trainingVal=(storedTrainingval -1) * 10;
            // This rounded int is what looks up the description, so it matches the level the bar
            // shows.
            int iTrainingVal=(int)round(trainingVal,1);
            // Rounding to one decimal turns 2.9999999999999996 into 3.0, so the cast yields 3 and
            // not the 2 that a bare cast would give.
            sbTrainingRate.setProgress((int)round(trainingVal,1));
            tvTrainingRate.setText(""+(int)round(trainingVal,1));
            if(trainingRateMap.containsKey(iTrainingVal)){
                String contents = trainingRateMap.get(iTrainingVal);
                // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices fall back to the
                // one-argument form.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    tvTrainingDesc.setText( Html.fromHtml(contents));
                } else {
                    tvTrainingDesc.setText(android.text.Html.fromHtml(contents, Html.FROM_HTML_MODE_COMPACT));
                }
            }else {
                // Positions outside 0..12 have no entry, so the description is blanked instead of
                // left showing the previous level.
                tvTrainingDesc.setText("");
            }
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the bar position back to the stored scale: position 3 sends 3 / 10.0 + 1 =
                // 1.3.
                mListener.onClickTrainingNext((((double) sbTrainingRate.getProgress())/10)+1);
            }
        });

        // Registered after the setProgress calls above, so those calls set the label and
        // description themselves.
        sbTrainingRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // trainingVal here holds the raw position, not the (level - 1) * 10 value derived
                // at setup.
                tvTrainingRate.setText(""+progress);
                trainingVal=progress;
                if(trainingRateMap.containsKey((int)trainingVal)){
                    String contents = trainingRateMap.get((int)trainingVal);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        tvTrainingDesc.setText( Html.fromHtml(contents));
                    } else {
                        tvTrainingDesc.setText(android.text.Html.fromHtml(contents, Html.FROM_HTML_MODE_COMPACT));
                    }

                }else {
                    tvTrainingDesc.setText("");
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
     * Formats to two decimals when points is 2 and to one decimal for any other value, then parses
     * back; DecimalFormat's default half-even rounding applies.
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

    /**
     * Builds a new map from positions 0 to 12, each to an HTML paragraph giving weekly hours.
     */
    private HashMap<Integer,String> loadTrainingRateValue() {
        HashMap<Integer,String> map=new HashMap<>();
        map.put(0,"<p><strong>Less than 2 hours per week.</strong></p>\n");
        map.put(1,"<p><strong>About 3 hours per week.</strong></p>\n");
        map.put(2,"<p><strong>About 5 hours per week. </strong></p>\n");
        map.put(3,"<p><strong>About 8 hours per week.</strong></p>\n");
        map.put(4,"<p><strong>About 11 hours per week.</strong></p>\n");
        map.put(5,"<p><strong>About 14 hours per week.</strong></p>\n");
        map.put(6,"<p><strong>About 16 hours per week. </strong></p>\n");
        map.put(7,"<p><strong>About 19 hours per week.</strong></p>\n");
        map.put(8,"<p><strong>About 21 hours per week. </strong></p>\n");
        map.put(9,"<p><strong>About 25 hours per week.</strong></p>\n");
        map.put(10,"<p><strong>About 28 hours per week.</strong></p>\n");
        map.put(11,"<p><strong>About 35 hours per week.</strong></p>\n");
        map.put(12,"<p><strong> About 40 hours per week.</strong></p>\n");
        return map;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host lacks the callback, so mListener is set for as long as the
        // fragment is attached.
        if (context instanceof OnTraingFragInteractionListener) {
            mListener = (OnTraingFragInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTraingFragInteractionListener");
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
        // Reports the host activity's start and stop to Google Analytics from this fragment's own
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
        // Sends a screen view on every resume, so each return to this screen counts again.
        mTracker.setScreenName("Select Training Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * trainingValue is bar position / 10 + 1, for example 1.0 at position 0 and 2.2 at position
     * 12.
     */
    public interface OnTraingFragInteractionListener {
        public void onClickTrainingNext(double trainingValue);
    }

}
