/*
 * Birth-date step. It takes an optional preset timestamp and shows a date spinner that runs from
 * about a hundred years back up to now. On Next it checks the age of the chosen date before
 * passing a Calendar to the host activity. Under 13 only an alert appears. From 13 to 17 the host
 * is called once the user presses Agree, and from 18 up it is called at once. The host must
 * implement OnBirthdayFragInteractionListener, which onAttach checks, and Google Analytics
 * receives screen views and activity start and stop.
 */
package com.fenmelin.intro.birthdayFrag;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.CommonCalculationUtil;
import com.fenmelin.utils.Debug;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BirthdayFragment extends Fragment {

    @BindView(R.id.btnNext)
    ImageButton btnNext;
    @BindView(R.id.spinnerDatePicker)
    DatePicker spinnerDatePicker;

    /**
     * Preset birth timestamp; 0 means no preset, so the picker keeps its default date.
     */
    private long dob = 0;
    private OnBirthdayFragInteractionListener mListener;
    private Tracker mTracker;

    /**
     * Stores the timestamp under "dob", the key that onCreate reads back.
     */
    public static BirthdayFragment newInstance(long dob) {
        BirthdayFragment fragment = new BirthdayFragment();
        Bundle args = new Bundle();
        args.putLong("dob", dob);
        fragment.setArguments(args);
        return fragment;
    }

    public BirthdayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context must be a FuelogicsApplication or the cast throws; onResume
        // needs mTracker.
        FuelogicsApplication application = (FuelogicsApplication) getContext().getApplicationContext();
        mTracker = application.getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        if (getArguments() != null) {
            dob = getArguments().getLong("dob");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_birthday, container, false);
        // Binds btnNext and spinnerDatePicker, which must be done before initializeViewController
        // touches them.
        ButterKnife.bind(this, view);

        initializeViewController();

        return view;
    }

    private void initializeViewController() {

        // The lower bound comes from getMinMillis, which returns 0 if its parse fails; the upper
        // bound is the current moment.
        spinnerDatePicker.setMinDate(getMinMillis());
        spinnerDatePicker.setMaxDate(System.currentTimeMillis());

        // Calendar months are zero-based, which is the form DatePicker.updateDate takes.
        if (dob != 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(DateFormatConversion.getDateFromTimestamp(dob));
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH);
            int d = c.get(Calendar.DAY_OF_MONTH);
            spinnerDatePicker.updateDate(y, m, d);
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts from now and replaces only year, month and day, so the time of day stays
                // the current one; the variable is final so the Agree listener can use it.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, spinnerDatePicker.getYear());
                calendar.set(Calendar.MONTH, spinnerDatePicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, spinnerDatePicker.getDayOfMonth());

                // CommonCalculationUtil computes the age from the same date in each test; for an
                // age of 15 the first test fails and the second shows the Agree dialog.
                if (CommonCalculationUtil.getAgeFromDate(calendar.getTime()) < 13) {
                    showAlertDialog(getActivity(),getResources().getString(R.string.alert_birthday_year),getString(android.R.string.ok),false,null);
                } else if (CommonCalculationUtil.getAgeFromDate(calendar.getTime()) >= 13 && CommonCalculationUtil.getAgeFromDate(calendar.getTime()) < 18) {
                    // Here the host is called only from the Agree button. The dialog cannot be
                    // cancelled and has no Cancel button because isNegative is false.
                    showAlertDialog(getActivity(),getResources().getString(R.string.alert_birthday_agree),"Agree",false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mListener.onClickBirthdayNext(calendar);
                        }
                    });
                } else {
                    mListener.onClickBirthdayNext(calendar);
                }
            }
        });

    }

    /**
     * Builds the text of 01:00 on the first of January, in the year 100 below the current one, at
     * offset GMT+05:30, and parses it to epoch milliseconds.
     */
    protected long getMinMillis() {
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        int yearLimit = yearNow - 100;
        String strTime = "Wed Jan 01 01:00:00 GMT+05:30 "+yearLimit;
        Date date = new Date();

        // The English locale lets the day and month names parse whatever the device language is.
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        long dob1 = 0;
        try {
            date = sdf1.parse(strTime);
            dob1 = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Debug.trace("timeMin", dob1+"");
        return dob1;
    }

    /**
     * With a null listener the positive button only dismisses. isNegative adds a Cancel button
     * that also dismisses. setCancelable(false) means back and outside taps do not close the
     * dialog.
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
        String cancel=getString(android.R.string.cancel);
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
        if (context instanceof OnBirthdayFragInteractionListener) {
            mListener = (OnBirthdayFragInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBirthdayFragInteractionListener");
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
        super.onResume();
        // Sends one screen-view hit each time the fragment resumes.
        mTracker.setScreenName("Select Birth Date");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Receives the chosen date once the age checks let it through.
     */
    public interface OnBirthdayFragInteractionListener {
        void onClickBirthdayNext(Calendar c);
    }
}
