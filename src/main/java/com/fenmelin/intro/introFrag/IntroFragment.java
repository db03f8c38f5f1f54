/*
 * Greets the user by the first name given to newInstance and passes the next-button click on to
 * the host activity. The name travels in the fragment arguments, is read in onCreate, and goes
 * into the title after ButterKnife binds the views in onCreateView. The host is stored in
 * onAttach, must implement OnIntroFragInteractionListener, and is released in onDetach.
 */
package com.fenmelin.intro.introFrag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmelin.R;

public class IntroFragment extends Fragment {

    @BindView(R.id.btnNext) Button btnNext;
    @BindView(R.id.tvTitle) TextView tvTitle;

    private static final String ARG_PARAM1 = "fname";

    private String fname;

    private OnIntroFragInteractionListener mListener;

    public IntroFragment() {
        // Required empty public constructor
    }

    public static IntroFragment newInstance(String fname) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        // Kept under the "fname" key in the arguments, which the framework keeps when it recreates
        // the fragment.
        args.putString(ARG_PARAM1, (fname));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fname = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        ButterKnife.bind(this, view);
        initializeViewController(view);
        return view;
    }

    public void initializeViewController(View view) {
        // Example: a name of Sam gives "Hi, Sam!".
        tvTitle.setText("Hi, " + fname + "!");

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands control to the host, which decides what comes after this screen.
                mListener.onclickIntroNext();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity without the listener fails at once with a RuntimeException.
        if (context instanceof OnIntroFragInteractionListener) {
            mListener = (OnIntroFragInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnIntroFragInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the hosting activity to receive the next-button click.
     */
    public interface OnIntroFragInteractionListener {
        void onclickIntroNext();
    }
}
