/*
 * Shows a two-button radio group for gender, checks the value passed to newInstance, and on Next
 * hands 0 or 1 to the host activity through OnGenderFragInteractionListener. The value travels
 * from the argument Bundle into onCreate and then into the radio group in onCreateView, so a
 * recreated fragment shows the same choice. onAttach checks that the host implements the listener,
 * and analytics are reported on start, stop and resume.
 */
package com.fenmelin.intro.genderFrag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;

/**
 * Onboarding step for gender: 0 female, 1 male, the values WeightFragment and ProfileActivity
 * read.
 */
public class GenderFragment extends Fragment {

    @BindView(R.id.myRadioGroup)
    RadioGroup myRadioGroup;
    @BindView(R.id.btnNext)
    ImageButton btnNext;

    private OnGenderFragInteractionListener mListener;
    private Tracker mTracker;

    /**
     * -1 means no earlier choice, so neither button starts checked.
     */
    private int gender = -1;

    public GenderFragment() {
        // Required empty public constructor
    }

    /**
     * The gender is kept in the argument Bundle, so it survives the fragment being recreated;
     * passing -1 starts with nothing checked.
     */
    public static GenderFragment newInstance(int gender) {
        GenderFragment fragment = new GenderFragment();
        Bundle args = new Bundle();
        args.putInt("gender", gender);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context must be a FuelogicsApplication, or this cast throws.
        mTracker = ((FuelogicsApplication) getContext().getApplicationContext()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        if (getArguments() != null) {
            gender = getArguments().getInt("gender");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gender, container, false);
        ButterKnife.bind(this, view);
        initializeViewController();
        return view;
    }

    private void initializeViewController() {
        // Any value other than 0 or 1 leaves both buttons unchecked.
        if (gender == 0) {
            myRadioGroup.check(R.id.rbFemale);
        } else if (gender == 1) {
            myRadioGroup.check(R.id.rbMale);
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next waits until one of the two is chosen.
                if (myRadioGroup.getCheckedRadioButtonId() == R.id.rbFemale) {
                    mListener.onClickGenderNext(0);
                } else if (myRadioGroup.getCheckedRadioButtonId() == R.id.rbMale) {
                    mListener.onClickGenderNext(1);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnGenderFragInteractionListener) {
            mListener = (OnGenderFragInteractionListener) context;
        } else {
            // Stops at attach time when the host cannot receive the Next callback, since the click
            // handler calls mListener without a null check.
            throw new RuntimeException(context.toString()
                    + " must implement OnGenderFragInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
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
        mTracker.setScreenName("Select Gender");
        // A screen view is sent on every resume, including returns from other screens, not only on
        // first display.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public interface OnGenderFragInteractionListener {
        /**
         * Called with 0 for female and 1 for male, never with -1.
         */
        void onClickGenderNext(int gender);
    }
}
