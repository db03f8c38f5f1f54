/*
 * Asks for injury severity (none, moderate or major) and whether crutches are used, then passes a
 * numeric factor, a type code and a crutch flag to the host through
 * OnInjuryFragInteractionListener. newInstance stores an earlier answer in the arguments, and
 * onCreate reads it into injuryType and onCrutches, where -1 means no answer. onCreateView binds
 * the views, then initializeViewController pre-selects the controls from those fields. The radio
 * listener allows the crutch box only for moderate or major, and the next button reads the live
 * controls rather than the stored fields.
 */
package com.fenmelin.intro.injuryFrag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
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

public class InjuryFragment extends Fragment {

    @BindView(R.id.btnNext) ImageButton btnNext;
    @BindView(R.id.myRadioGroup) RadioGroup myRadioGroup;
    @BindView(R.id.cbCrutches) CheckBox cbCrutches;

    private OnInjuryFragInteractionListener mListener;
    private Tracker mTracker;

    /**
     * Severity code 0, 1 or 2, the same codes sent to onClickInjuryNext; -1 means no earlier
     * answer was passed in.
     */
    private int injuryType = -1;
    /**
     * 1 when crutches were reported before; -1 means unknown.
     */
    private int onCrutches = -1;

    public InjuryFragment() {
        // Required empty public constructor
    }

    /**
     * Packs an earlier answer so the screen reopens with it selected; pass -1 for either value to
     * leave that control at its layout default.
     */
    public static InjuryFragment newInstance(int injuryType, int onCrutches) {
        InjuryFragment fragment = new InjuryFragment();
        Bundle args = new Bundle();
        args.putInt("injuryType", injuryType);
        args.putInt("onCrutches", onCrutches);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tracker comes from the application object, so the app's Application class must be
        // FuelogicsApplication or this cast fails.
        mTracker = ((FuelogicsApplication) getContext().getApplicationContext()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);

        if (getArguments() != null) {
            injuryType = getArguments().getInt("injuryType");
            onCrutches = getArguments().getInt("onCrutches");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_injury, container, false);
        // Fills the @BindView fields from the inflated view; initializeViewController must run
        // after this because it reads them.
        ButterKnife.bind(this, view);
        initializeViewController();
        return view;
    }

    private void initializeViewController() {
        // Restoring runs only when a type was passed in, so a crutch value given without a type is
        // ignored.
        if (injuryType != -1) {
            if (injuryType == 0) {
                RadioButton rbNone = (RadioButton)myRadioGroup.findViewById(R.id.rbNone);
                rbNone.setChecked(true);
            } else if (injuryType == 1) {
                RadioButton rbModerate = (RadioButton)myRadioGroup.findViewById(R.id.rbModerate);
                rbModerate.setChecked(true);
                cbCrutches.setEnabled(true);
            } else if (injuryType == 2) {
                RadioButton rbMajor = (RadioButton)myRadioGroup.findViewById(R.id.rbMajor);
                rbMajor.setChecked(true);
                cbCrutches.setEnabled(true);
            }
            // Restores the crutch box for any recorded type and enables it so the checked state
            // can still be changed.
            if (onCrutches != -1) {
                if(onCrutches == 1){
                    cbCrutches.setChecked(true);
                    cbCrutches.setEnabled(true);
                }
            }
        }

        // The listener is attached after restoring, so the setChecked calls above don't fire it,
        // which is why the restore code enables the box itself.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbNone:
                        // Choosing none also unchecks the box, so an earlier crutch answer can't
                        // carry over.
                        cbCrutches.setEnabled(false);
                        cbCrutches.setChecked(false);
                        break;
                    case R.id.rbModerate:
                        cbCrutches.setEnabled(true);
                        break;
                    case R.id.rbMajor:
                        cbCrutches.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values come from the controls at click time; if no radio button is checked, all
                // three stay 0.
                int injuryType = 0;
                double injuryFactor = 0;
                int crutches = 0;

                if (myRadioGroup.getCheckedRadioButtonId() == R.id.rbNone) {
                    injuryFactor = 0;
                    injuryType = 0;
                } else if (myRadioGroup.getCheckedRadioButtonId() == R.id.rbModerate) {
                    injuryFactor = 0.1;
                    injuryType = 1;
                } else if (myRadioGroup.getCheckedRadioButtonId() == R.id.rbMajor) {
                    injuryFactor = 0.2;
                    injuryType = 2;
                }

                // A checked but disabled box adds nothing. Example: major with crutches gives 0.2
                // + 0.1, about 0.3, with type 2 and crutches 1.
                if (cbCrutches.isChecked() && cbCrutches.isEnabled()) {
                    injuryFactor += 0.1;
                    crutches = 1;
                }

                mListener.onClickInjuryNext(injuryFactor, injuryType, crutches);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching throws at once.
        if (context instanceof OnInjuryFragInteractionListener) {
            mListener = (OnInjuryFragInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInjuryFragInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds the activity.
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
        // A screen view is sent on every resume, so each return to this screen counts again.
        mTracker.setScreenName("Select Injury Status");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public interface OnInjuryFragInteractionListener {
        void onClickInjuryNext(double injuryFactor, int injuryType, int withCrutches);
    }
}
