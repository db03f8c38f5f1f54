/*
 * Validates a sign-up form, creates a Firebase Authentication account, writes the new user's
 * profile under "users/<uid>" in the Realtime Database, then loads the "sports" list. Results go
 * back through the OnSignUpFinishListener. Control runs onPressSignUpBtn, then signUpOnFB, then
 * storeUserDetailOnFB, then fetSportsListOnFB. Each later step starts only from the previous
 * step's success callback. The profile write and the sports read go through the shared
 * BaseActivity.mDatabase reference.
 */
package com.fenmelin.signup;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.Constant;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.SportsBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignUpInteractorImpl implements SignUpInteractor {

    /**
     * Checks run in a fixed order and stop at the first failure, which is reported through
     * onValidationError. For example, a too-short password yields alert_invalid_pwd even when the
     * confirmation also differs. Connectivity is tested only after every field passes, so an
     * offline user still sees field errors first.
     */
    @Override
    public void onPressSignUpBtn(final Context context, String fname, String lname, final String email, final String pwd, String confirmPwd, final int isEnableFingerPrint, final int isSavePwd, final OnSignUpFinishListener listener) {

        if (!StringChecker.isValidString(fname) ||  !StringChecker.isValidString(lname)) {
            listener.onValidationError(context.getString(R.string.alert_invalid_user_name));
        } else if (!StringChecker.isValidateEmail(email)) {
            listener.onValidationError(context.getString(R.string.alert_invalid_email));
        } else if (StringChecker.getStringLength(pwd) < context.getResources().getInteger(R.integer.min_length_pwd)) {
            listener.onValidationError(context.getString(R.string.alert_invalid_pwd));
        } else if (!StringChecker.getValidData(pwd).equals(StringChecker.getValidData(confirmPwd))) {
            listener.onValidationError(context.getString(R.string.alert_invalid_confirm_pwd));
        } else if (!FirebaseConstant.isOnline(context)) {
            listener.onConnectionError(context.getResources().getString(R.string.alert_network));
        } else {
            signUpOnFB(context, fname, lname, email, pwd, isEnableFingerPrint,isSavePwd,listener);
        }

    }

    /**
     * Progress is shown once, before the asynchronous account creation. On failure this method
     * hides it again. On success it leaves hiding to storeUserDetailOnFB.
     */
    private void signUpOnFB(final Context context, final String fname, final String lname, final String email, final String pwd, final int isEnableFingerPrint, final int isSavePwd, final OnSignUpFinishListener listener) {
        listener.onShowProgress();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, pwd)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Debug.trace("Signup", "createUserWithEmail:success");
                            // A successful createUserWithEmailAndPassword signs the new account
                            // in, so the current user here is the one just created. Its uid keys
                            // the database record.
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                            storeUserDetailOnFB(context, fname, lname, email, pwd,isEnableFingerPrint,isSavePwd, user, listener);
                        } else {
                            // A single space is appended to the exception message before it
                            // reaches the listener.
                            listener.onFailure(task.getException().getMessage() + " ");
                            listener.onHideProgress();
                        }
                    }
                });
    }


    /**
     * The stored profile has no password; the password is kept only in the UserBean handed to
     * onSuccess. The device token comes from the "fuelogics" preferences and becomes an empty
     * string when none is saved. Fixed defaults are isdelete 0, isactive 1 and
     * nutritionneedisdaily true.
     */
    private void storeUserDetailOnFB(final Context context, final String fname, final String lname, final String email, final String pwd, final int isEnableFingerPrint, final int isSavePwd, final FirebaseUser user, final OnSignUpFinishListener listener) {
        SharedPreferences fuelogicsPref = context.getSharedPreferences("fuelogics", Context.MODE_PRIVATE);

        Map<String, Object> postValue = new HashMap<>();
        postValue.put("fname", fname);
        postValue.put("lname", lname);
        postValue.put("email", email);
        postValue.put("isEnableFingerPrint", isEnableFingerPrint);
        postValue.put("nutritionneedisdaily", true);
        postValue.put("devicetoken", fuelogicsPref.getString("device_token", ""));
        postValue.put("os", Constant.APP_TYPE);
        postValue.put("isdelete", 0);
        postValue.put("isactive", 1);
        postValue.put("creationdate", DateFormatConversion.getTodayDate("yyyy-MM-dd"));


        // setValue replaces the whole "users/<uid>" node with the map. The complete listener
        // handles both success and failure, and a separate failure listener is attached as well.
        BaseActivity.mDatabase.child("users").child(user.getUid()).setValue(postValue).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {

                    UserBean userBean = new UserBean();
                    userBean.setUserKey(user.getUid());
                    userBean.setFname(fname);
                    userBean.setLname(lname);
                    userBean.setEmail(StringChecker.getValidData(email));
                    userBean.setPwd(StringChecker.getValidData(pwd));
                    userBean.setIsEnableFingerPrint(isEnableFingerPrint);
                    userBean.setIsSavePwd(isSavePwd);
                    userBean.setNutritionneedisdaily(true);
                    // The terms counter is written under InAppCounter only after the profile write
                    // succeeds, so the map replacement cannot overwrite it. The write is not
                    // awaited.
                    FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()).child("InAppCounter").child("T&C_Count").setValue(1);
                    fetSportsListOnFB(context, userBean, listener);
                } else {
                    listener.onFailure("" + task.getException());
                }
                // This runs for both outcomes. On success it runs right after the sports read is
                // started, so progress is hidden before the list arrives.
                listener.onHideProgress();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                listener.onFailure("" + exception.getMessage());
                listener.onHideProgress();
            }
        });
    }


    /**
     * Performs a one-time read of "sports" ordered by value and turns each child's key and value
     * into a SportsBean. When the node is missing or empty, neither onSuccess nor onFailure is
     * called; only onHideProgress runs.
     */
    private void fetSportsListOnFB(Context context, final UserBean userBean, final OnSignUpFinishListener listener) {
        Query query = BaseActivity.mDatabase.child("sports").orderByValue();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getValue() != null) {

                    ArrayList<SportsBean> sportsList = new ArrayList<>();
                    SportsBean otherBean = null;
                    for (DataSnapshot childSnap : snapshot.getChildren()) {

                        SportsBean sportsBean = new SportsBean();
                        sportsBean.setSportsKey(childSnap.getKey().toString());
                        sportsBean.setNameOfSports(childSnap.getValue().toString());

                        // "other" is kept aside so it ends up last in the list
                        if (!childSnap.getValue().toString().toLowerCase().equals("other")) {
                            sportsList.add(sportsBean);
                        } else {
                            otherBean = sportsBean;
                        }
                    }

                    // The match is case-insensitive, so "Other" or "OTHER" is also moved to the
                    // end. If several children match, each one overwrites otherBean, and only the
                    // last is added.
                    if (otherBean != null) {
                        sportsList.add(otherBean);
                    }
                    listener.onSuccess(userBean, sportsList);
                }
                listener.onHideProgress();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled or denied read reports the database error message and hides
                // progress. onSuccess is not called.
                listener.onFailure(databaseError.getMessage());
                listener.onHideProgress();
            }
        });
    }

}
