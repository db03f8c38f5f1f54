/*
 * Saves the completed intro profile for one user. After a connectivity check it merges the answers
 * into the user's record in the Firebase Realtime Database, and once that write succeeds it starts
 * a profile image upload to Firebase Storage. Progress and results go back through
 * OnIntroFinishListener; when offline the caller gets only onConnectionError and no progress
 * callbacks.
 */
package com.fenmelin.intro;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.bean.UserBean;
import com.fenmelin.utils.Debug;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IntroInteractorImpl implements IntroInteractor {

    public IntroInteractorImpl(){}

    @Override
    public void onPressSignUpBtn(Context context, UserBean userBean, OnIntroFinishListener listener) {
        // When offline, nothing is written and the progress spinner is never shown.
        if (!FirebaseConstant.isOnline(context)){
            listener.onConnectionError(context.getResources().getString(R.string.alert_network));
        }else {
            storeUserDetailOnFB(context, userBean, listener);
        }

    }

    private void storeUserDetailOnFB(Context context, final UserBean newUserBean, final OnIntroFinishListener listener){
        listener.onShowProgress();
        // updateChildren later merges only these keys into users/<userKey>, leaving the record's
        // other children as they are.
        Map<String, Object> userUpdates = new HashMap<>();
        // Only the image file name is stored, e.g. a path ending in /pics/me.jpg gives "me.jpg",
        // which is also the object name the upload uses; an empty path stores an empty string.
        userUpdates.put("profile", (!newUserBean.getProfileImg().equals(""))
                ?new File(newUserBean.getProfileImg()).getName() :"");
        userUpdates.put("birthday", newUserBean.getBod());
        userUpdates.put("gender", newUserBean.getGender());
        userUpdates.put("weight", newUserBean.getWeight());
        userUpdates.put("height", newUserBean.getHeight());
        userUpdates.put("body_fat", newUserBean.getBodyFat());
        userUpdates.put("body_fat_type", newUserBean.getBodyFatType());
        userUpdates.put("sports", newUserBean.getSports());
        userUpdates.put("injury_val", newUserBean.getInjuryVal());
        userUpdates.put("injury_type", newUserBean.getInjuryType());
        userUpdates.put("crutches", newUserBean.getHasCrutches());
        userUpdates.put("training", newUserBean.getTraining());
        userUpdates.put("lifestyle", newUserBean.getLifestyle());
        // Fixed values written on every save: the profile is marked complete and the nutrition
        // flag is set to true.
        userUpdates.put("isProfileCompleted", 1);
        userUpdates.put("weight_in_kg",newUserBean.isWeightInKg());
        userUpdates.put("height_in_inch",newUserBean.isHeightInInch());
        userUpdates.put("weight_change_type",newUserBean.getWeightChangeType());
        userUpdates.put("weight_change_goal",newUserBean.getWeightChangeGoal());
        userUpdates.put("targeted_weight",newUserBean.getTargetWeight());
        // The original height and weight beans go in as nested objects rather than flattened
        // values.
        userUpdates.put("originalheight",newUserBean.getOriginalHeightBean());
        userUpdates.put("originalweight", newUserBean.getOriginalWeightBean());
        userUpdates.put("nutritionneedisdaily", true);
        userUpdates.put("proteingkg", newUserBean.getProteingkg());
        userUpdates.put("carbsgkg", newUserBean.getCarbsgkg());
        userUpdates.put("weightChangeGoalUpdated", newUserBean.getWeightChangeGoalUpdated());


        BaseActivity.mDatabase.child("users")
                .child(newUserBean.getUserKey()).updateChildren(userUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Progress is hidden before the result is reported, whichever way the
                        // write ends.
                        listener.onHideProgress();
                        if (task.isSuccessful()){
                            // The image upload starts only after a successful write and is not
                            // awaited, so onSuccess is reported while the upload may still be
                            // running.
                            if(!newUserBean.getProfileImg().equals(""))
                                uploadImageFirebaseStorage(newUserBean.getProfileImg(), newUserBean.getUserKey());

                            listener.onSuccess(newUserBean);

                        } else {
                            // The exception is turned into text by string concatenation, so a null
                            // exception becomes the text "null".
                            listener.onFailure(""+task.getException());
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                listener.onHideProgress();
                listener.onFailure(""+e.getMessage());

            }
        });

    }

    private void uploadImageFirebaseStorage(String path, String userKey){
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference mReference = storage.getReferenceFromUrl("gs://your-project-id.appspot.com/");
        StorageReference riversRef = mReference.child(userKey+"/");

        Uri file = Uri.fromFile(new File(path));
        final UploadTask uploadTask = riversRef.child(file.getLastPathSegment()).putFile(file);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Debug.trace("Profile","Image upload failure.");
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Debug.trace("Profile","Image upload success...");
            }
        });
    }

}
