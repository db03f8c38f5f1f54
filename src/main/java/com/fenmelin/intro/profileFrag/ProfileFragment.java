/*
 * Lets the user see and replace a profile photo during onboarding. Arguments from newInstance
 * become fields in onCreate, and initializeViewController sizes the image, shows the current photo
 * through showImage and wires two clicks. The image click starts a content pick from the host
 * activity. When that result is passed down, onActivityResult copies the picked content to a file
 * and updates profileImg, which Next later reports through OnProfileFragInteractionListener.
 */
package com.fenmelin.intro.profileFrag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.storage.FirebaseStorage;
import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.GlideApp;
import com.fenmelin.utils.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Onboarding step for the profile photo. A tap on the image opens the system's picker; the picked
 * image is copied into the app's files and its local path goes to the host. Next without a pick
 * sends the image given to newInstance, or "" when there is none.
 */
public class ProfileFragment extends Fragment {

    /**
     * Started from the activity, so the result reaches IntroActivity.onActivityResult, which hands
     * it to the fragment on screen.
     */
    private static final int REQUEST_PICK_IMAGE = 101;

    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnNext)
    ImageButton btnNext;

    private OnProfileFragInteractionListener mListener;
    private Tracker mTracker;

    /**
     * The first part of the title text; a null name prints as "null".
     */
    private String fname;
    /**
     * The width the photo is sized from; 0 or less keeps the layout's own size.
     */
    private int width;
    /**
     * The current photo, which is what Next sends: empty, a local path, or a storage file name.
     */
    private String profileImg = "";
    /**
     * Read only when profileImg is valid and does not start with "/".
     */
    private String userKey;

    public ProfileFragment() {
        // Required empty public constructor
    }

    public static ProfileFragment newInstance(String fname, int width) {
        // Starts with no photo and no user key.
        return newInstance(fname, width, "", null);
    }

    /**
     * profileImg is either a local path (starting with "/") or a file name under userKey in the
     * storage, as ProfileActivity reads it.
     */
    public static ProfileFragment newInstance(String fname, int width, String profileImg, String userKey) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("fname", fname);
        args.putInt("width", width);
        args.putString("profileImg", profileImg);
        args.putString("userKey", userKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = ((FuelogicsApplication) getContext().getApplicationContext()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        if (getArguments() != null) {
            fname = getArguments().getString("fname");
            width = getArguments().getInt("width");
            profileImg = StringChecker.getValidData(getArguments().getString("profileImg"));
            userKey = getArguments().getString("userKey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        initializeViewController();
        return view;
    }

    private void initializeViewController() {
        tvTitle.setText(fname + ", add a profile photo");
        // The photo takes half the screen width, as a circle.
        if (width > 0) {
            // For example, a width of 1080 makes a 540 by 540 image.
            ivImage.getLayoutParams().width = width / 2;
            ivImage.getLayoutParams().height = width / 2;
        }
        showImage();

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // Started on the activity rather than the fragment, so the fragment sees the
                // result only if the activity forwards it to onActivityResult here.
                getActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the argument image if nothing was picked, or else the path of the last
                // successful copy.
                mListener.onClickProfileNext(profileImg);
            }
        });
    }

    /**
     * Same choice as ProfileActivity: a local path loads from disk, any other name from the
     * storage under the user's key, and no image shows the placeholder.
     */
    private void showImage() {
        // Checked first so that an empty or invalid value never reaches startsWith or the storage
        // lookup.
        if (!StringChecker.isValidString(profileImg)) {
            ivImage.setImageResource(R.drawable.img);
        } else if (profileImg.startsWith("/")) {
            ImageLoader.getInstance().loadCircularImage(profileImg, R.drawable.img, ivImage, false);
        } else {
            // The storage path is userKey, a slash, then the file name; Glide crops the image to a
            // circle and shows the placeholder while loading and on error.
            GlideApp.with(getContext())
                    .load(FirebaseStorage.getInstance().getReference().child(userKey + "/" + profileImg))
                    .circleCrop()
                    .placeholder(R.drawable.img)
                    .error(R.drawable.img)
                    .into(ivImage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result with no content URI changes nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The picked content is copied into the app's own files, since the storage upload and
            // the profile screen read a file path.
            File file = new File(getContext().getFilesDir(), "profile_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes both streams whether the copy finishes or fails.
            try (InputStream in = getContext().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 8192-byte chunks until read returns -1 at the end of the content.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // profileImg changes only after the whole copy succeeds, so a failure keeps the
                // previous photo both on screen and for Next.
                profileImg = file.getAbsolutePath();
                showImage();
            } catch (Exception e) {
                // Any failure, including an unreadable URI, is only logged; the user sees the old
                // image and can tap again.
                Debug.trace("Profile", "Image copy failure: " + e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnProfileFragInteractionListener) {
            mListener = (OnProfileFragInteractionListener) context;
        } else {
            // The host must implement the listener, because Next calls it without a null check.
            throw new RuntimeException(context.toString()
                    + " must implement OnProfileFragInteractionListener");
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
        mTracker.setScreenName("Select Profile Picture");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public interface OnProfileFragInteractionListener {
        void onClickProfileNext(String imagePath);
    }
}
