/*
 * Shows every sport in the shared BaseActivity.sportsList as a multiple-choice list, checks those
 * named in the arguments, and on Next sends the checked names to the host as JSON. Selections are
 * matched by name, so the rows follow sportsList's order, and so does the result, not the order in
 * the arguments. onAttach checks that the host implements OnSportsFragInteractionListener.
 */
package com.fenmelin.intro.sportsFrag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.SportsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Onboarding step for sports, picked from BaseActivity.sportsList and reported as the JSON string
 * ProfileActivity parses: {"Sports":[{"sport":"Running"},{"sport":"Swimming"}]}.
 */
public class SportsFragment extends Fragment {

    @BindView(R.id.lvSports)
    ListView lvSports;
    @BindView(R.id.btnNext)
    ImageButton btnNext;

    private OnSportsFragInteractionListener mListener;
    private Tracker mTracker;

    /**
     * Names of the sports to show as already picked.
     */
    private ArrayList<String> selectedSports = new ArrayList<>();

    public SportsFragment() {
        // Required empty public constructor
    }

    /**
     * The list goes into the argument Bundle, so the checked sports are restored when the fragment
     * is recreated.
     */
    public static SportsFragment newInstance(ArrayList<String> selectedSports) {
        SportsFragment fragment = new SportsFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("sports", selectedSports);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = ((FuelogicsApplication) getContext().getApplicationContext()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        if (getArguments() != null) {
            // Replaces the empty default; whatever list the arguments hold is used as is.
            selectedSports = getArguments().getStringArrayList("sports");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sports, container, false);
        ButterKnife.bind(this, view);
        initializeViewController();
        return view;
    }

    private void initializeViewController() {
        // Final so that the Next handler reads the same names, in the same positions, as the
        // adapter.
        final ArrayList<String> sportNames = new ArrayList<>();
        // A null shared list gives an empty page, and Next then sends {"Sports":[]}.
        if (BaseActivity.sportsList != null) {
            for (SportsBean sportsBean : BaseActivity.sportsList) {
                sportNames.add(sportsBean.getNameOfSports());
            }
        }
        // Multiple choice mode makes the list track checked positions, which isItemChecked reads
        // on Next.
        lvSports.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvSports.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, sportNames));
        for (int i = 0; i < sportNames.size(); i++) {
            // A row is checked when its name appears anywhere in the arguments; names that
            // sportsList does not offer have no row and are not sent back.
            lvSports.setItemChecked(i, selectedSports.contains(sportNames.get(i)));
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh on each click, so the result reflects the rows checked at that
                // moment; with nothing checked it is {"Sports":[]}.
                JSONArray sports = new JSONArray();
                try {
                    for (int i = 0; i < sportNames.size(); i++) {
                        if (lvSports.isItemChecked(i)) {
                            sports.put(new JSONObject().put("sport", sportNames.get(i)));
                        }
                    }
                    // Only this line reaches the host; if a put throws, the exception is printed
                    // and no callback happens.
                    mListener.onClickSportsNext(new JSONObject().put("Sports", sports).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSportsFragInteractionListener) {
            mListener = (OnSportsFragInteractionListener) context;
        } else {
            // Stops at attach time, so the click handler can call mListener without a check.
            throw new RuntimeException(context.toString()
                    + " must implement OnSportsFragInteractionListener");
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
        mTracker.setScreenName("Select Sports");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public interface OnSportsFragInteractionListener {
        void onClickSportsNext(String sports);
    }
}
