/*
 * Signs a user in with Firebase email and password, then loads what the caller needs before
 * reporting success. onPressSignInBtn checks the input and the network, and each later step starts
 * in the completion callback of the one before it: authentication, then one read of the user's
 * record under users, then one read of the sports listing, then one read of achievementsResource.
 * The user record snapshot is held in BaseActivity.userDataSnapShot between steps, and achievement
 * resources go to the application instance. Failures in the chain call onFailure and then
 * onHideProgress, while the full chain calls onHideProgress and then onSuccess.
 */
package com.fenmelin.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.Constant;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.base.StringChecker;
import com.fenmelin.bean.AchievementModel;
import com.fenmelin.bean.OriginalHeightBean;
import com.fenmelin.bean.OriginalWeightBean;
import com.fenmelin.bean.SportsBean;
import com.fenmelin.bean.TrainingBean;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.utils.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * interactor implementation for SignIn
 */

public class SignInInteractorImpl implements SignInInteractor {
    /**
     * The checks run in order and stop at the first one that fails: email format, then the
     * password through StringChecker.isValidString, then connectivity. An invalid email is
     * therefore reported even when offline. None of these early exits calls onShowProgress, so the
     * view gets no progress events for them.
     */
    @Override
    public void onPressSignInBtn(Context context, String email, String password, int isSavePwd, OnSignInFinishListener listener) {
        if (!StringChecker.isValidateEmail(email)) {
            /**
             * Check for validate email
             */
            listener.onValidationError(context.getString(R.string.alert_invalid_email));
        } else if (!StringChecker.isValidString(password)) {
            /**
             * show alert for empty password
             */
            listener.onValidationError(context.getString(R.string.alert_enter_pwd));
        } else {
            if (FirebaseConstant.isOnline(context)) {
                signInFromFB(context, email, password, isSavePwd, listener);
            } else {
                listener.onConnectionError(context.getResources().getString(R.string.alert_network)); }
        }
    }

    /**
     * user logs in with firebase email and password
     * if auth succeeds then fetch user details from the firebase database
     */
    private void signInFromFB(final Context context, final String email, final String pwd, final int isSavePwd, final OnSignInFinishListener listener) {
        // Progress is shown before the asynchronous auth call starts. Later callbacks hide it on
        // failure or after the last read.
        listener.onShowProgress();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithEmailAndPassword(email, pwd)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // On success the user is read back from FirebaseAuth.getCurrentUser rather
                        // than from the AuthResult, and the database read starts only when that
                        // user is non-null.
                        if (task.isSuccessful()) {
                            Debug.trace("Signup", "createUserWithEmail:success");
                            Debug.trace("Signup", "createUserWithEmail:success" + FirebaseAuth.getInstance().getCurrentUser().getUid());
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                            if (user != null) {
                                fetUserDetailOnFB(context, email, pwd, isSavePwd, user, listener);
                            }

                        } else {
                            // Rethrowing the task's exception lets the catch clauses choose a
                            // message by exception type. Bad credentials map to
                            // alert_firebase_invalide_password and an unknown or disabled account
                            // maps to alert_firebase_invalide_auth_user. A weak password or any
                            // other exception passes on its own message with a trailing space. The
                            // weak-password clause must stay above the invalid-credentials clause
                            // because FirebaseAuthWeakPasswordException is a subclass of it, and
                            // reversing them would not compile.
                            try {
                                throw task.getException();
                            } catch (FirebaseAuthWeakPasswordException e) {
                                listener.onFailure(task.getException().getMessage() + " ");
                            } catch (FirebaseAuthInvalidCredentialsException e) {
                                listener.onFailure(context.getResources().getString(R.string.alert_firebase_invalide_password));
                            } catch (FirebaseAuthInvalidUserException e) {
                                listener.onFailure(context.getResources().getString(R.string.alert_firebase_invalide_auth_user));
                            } catch (Exception e) {
                                listener.onFailure(task.getException().getMessage() + " ");
                            }
                            // If sign in fails, display a message to the user.
                            Debug.trace("Fail", task.getException().toString());
                            // Progress is hidden only after the failure message has been
                            // delivered.
                            listener.onHideProgress();
                        }
                    }
                });
    }

    /**
     * after login successfully need to fetch user details from firebase database
     */
    private void fetUserDetailOnFB(final Context context, final String email, final String pwd, final int isSavePwd, final FirebaseUser user, final OnSignInFinishListener listener) {
        // The record is read once under users/<uid>. addListenerForSingleValueEvent delivers one
        // snapshot and then detaches, so later changes to the record do not run this flow again.
        BaseActivity.mDatabase.child("users").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // A missing record gives a snapshot whose value is null. In that case only
                // onHideProgress is called, and neither onSuccess nor onFailure fires.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    /**
                     * firebase snapshot reference
                     */
                    BaseActivity.userDataSnapShot = dataSnapshot;

                    // The snapshot is stored globally before the writes below, so it holds the
                    // record as it was read, without the creationdate, devicetoken or os values
                    // written here. creationdate is filled in only when absent, from the auth
                    // account's creation timestamp formatted as yyyy-MM-dd.
                    if (dataSnapshot.hasChild("creationdate") == false) {
                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        database.getReference().child("users").child(user.getUid()).child("creationdate").setValue(DateFormatConversion.TimestampToDateStrConversion(user.getMetadata().getCreationTimestamp(), "yyyy-MM-dd"));
                    }

                    // devicetoken is overwritten on every sign-in with the token held in the
                    // fuelogics preferences, or with an empty string when none is stored there.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("fuelogics", Context.MODE_PRIVATE);
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    database.getReference().child("users").child(user.getUid()).child("devicetoken").setValue(sharedPreferences.getString("device_token", ""));
                    // os is written only when missing, so an existing value is kept.
                    if (dataSnapshot.hasChild("os") == false) {
                        FirebaseDatabase database1 = FirebaseDatabase.getInstance();
                        database1.getReference().child("users").child(user.getUid()).child("os").setValue(Constant.APP_TYPE);
                    }

                    // The bean takes email and password from the sign-in arguments, not from the
                    // record. fname and lname are read as String and are null when those children
                    // are absent.
                    UserBean userObj = new UserBean();
                    userObj.setUserKey(dataSnapshot.getKey());
                    userObj.setFname(dataSnapshot.child("fname").getValue(String.class));
                    userObj.setLname(dataSnapshot.child("lname").getValue(String.class));
                    userObj.setEmail(email);
                    userObj.setPwd(pwd);
                    // ffpassword is parsed from the string form of the value, so a stored number 1
                    // becomes the int 1. A non-integer value makes parseInt throw.
                    if (dataSnapshot.hasChild("ffpassword")) userObj.setFfpassword(Integer.parseInt(dataSnapshot.child("ffpassword").getValue().toString()));

                    userObj.setIsSavePwd(isSavePwd);
                    // A missing isdelete defaults to 2, which is not the deleted value 1, so an
                    // account without the flag counts as not deleted.
                    int isDeleted = (dataSnapshot.hasChild("isdelete") == true) ? Integer.parseInt(dataSnapshot.child("isdelete").getValue().toString()) : 2;

                    // A missing isactive also defaults to 2, which is not the inactive value 0, so
                    // such an account counts as active.
                    int isActive = (dataSnapshot.hasChild("isactive") == true) ? Integer.parseInt(dataSnapshot.child("isactive").getValue().toString()) : 2;

                    // Deletion is checked before activity, so a record with isdelete 1 and
                    // isactive 0 reports the deleted alert, not the inactive one.
                    if (isDeleted == 1) {
                        /**
                         * if user delete flag is --> 1 (true) than not login , alert to user account is deleted
                         */
                        listener.onFailure(context.getString(R.string.alert_user_deleted));
                        listener.onHideProgress();
                    } else if (isActive == 0) {
                        /**
                         * if user inactive flag is --> 0 (false) than not login , alert to user account is inactive
                         */
                        listener.onFailure(context.getString(R.string.alert_user_inactive));
                        listener.onHideProgress();
                    } else {
                        // The flag is true only when the string form of the stored value is
                        // exactly "1". A stored number 1 or string "1" qualifies, but true or 2
                        // does not.
                        boolean isProfileCompleted = false;
                        if (dataSnapshot.hasChild("isProfileCompleted") && dataSnapshot.child("isProfileCompleted").getValue().toString().equals("1")) {
                            isProfileCompleted = true;
                        }
                        /**
                         * check user has complete the profile or not. Complete-1, not complete-0
                         */
                        if (isProfileCompleted) {
                            // The fields in this block are read without presence checks. A
                            // completed profile must contain profile, birthday, gender, weight,
                            // height, body_fat, body_fat_type, sports, injury_type, injury_val,
                            // crutches, training, lifestyle, weight_in_kg, height_in_inch,
                            // weight_change_type and weight_change_goal. If one is missing,
                            // getValue() is null and toString throws.
                            userObj.setProfileImg(dataSnapshot.child("profile").getValue().toString());
                            userObj.setBod(Long.parseLong(dataSnapshot.child("birthday").getValue().toString()));
                            userObj.setGender(Integer.parseInt(dataSnapshot.child("gender").getValue().toString()));
                            userObj.setWeight(Double.parseDouble(dataSnapshot.child("weight").getValue().toString()));
                            userObj.setHeight(Double.parseDouble(dataSnapshot.child("height").getValue().toString()));
                            userObj.setBodyFat(Double.parseDouble(dataSnapshot.child("body_fat").getValue().toString()));
                            userObj.setBodyFatType(Integer.parseInt(dataSnapshot.child("body_fat_type").getValue().toString()));
                            userObj.setSports(dataSnapshot.child("sports").getValue().toString());
                            userObj.setInjuryType(Integer.parseInt(dataSnapshot.child("injury_type").getValue().toString()));
                            userObj.setInjuryVal(Double.parseDouble(dataSnapshot.child("injury_val").getValue().toString()));
                            userObj.setHasCrutches(Integer.parseInt(dataSnapshot.child("crutches").getValue().toString()));
                            userObj.setTraining(Double.parseDouble(dataSnapshot.child("training").getValue().toString()));
                            userObj.setLifestyle(Double.parseDouble(dataSnapshot.child("lifestyle").getValue().toString()));

                            // Boolean.parseBoolean gives true only for the text true in any letter
                            // case, so a stored 1 reads as false.
                            userObj.setWeightInKg(Boolean.parseBoolean(dataSnapshot.child("weight_in_kg").getValue().toString()));
                            userObj.setHeightInInch(Boolean.parseBoolean(dataSnapshot.child("height_in_inch").getValue().toString()));
                            userObj.setWeightChangeType(Integer.parseInt(dataSnapshot.child("weight_change_type").getValue().toString()));
                            userObj.setWeightChangeGoal(Double.parseDouble(dataSnapshot.child("weight_change_goal").getValue().toString()));
                            // The optional numeric fields fall back to 0 when absent.
                            // nutritionneedisdaily instead defaults to true when absent, and when
                            // present it is true only if its text is true.
                            userObj.setTargetWeight(dataSnapshot.hasChild("targeted_weight") == true ? Double.parseDouble(dataSnapshot.child("targeted_weight").getValue().toString()) : 0);
                            userObj.setNutritionneedisdaily(dataSnapshot.hasChild("nutritionneedisdaily") == false || Boolean.parseBoolean(dataSnapshot.child("nutritionneedisdaily").getValue().toString()));
                            userObj.setProteingkg(dataSnapshot.hasChild("proteingkg") == true ? Double.parseDouble(dataSnapshot.child("proteingkg").getValue().toString()) : 0);
                            userObj.setCarbsgkg(dataSnapshot.hasChild("carbsgkg") == true ? Double.parseDouble(dataSnapshot.child("carbsgkg").getValue().toString()) : 0);
                            userObj.setWeightChangeGoalUpdated(dataSnapshot.hasChild("weightChangeGoalUpdated")?Long.parseLong(dataSnapshot.child("weightChangeGoalUpdated").getValue().toString()):0);

                            OriginalHeightBean originalHeightBean = new OriginalHeightBean();
                            // When originalheight or originalweight is absent, the setter receives
                            // a freshly constructed bean instead of null.
                            userObj.setOriginalHeightBean(dataSnapshot.hasChild("originalheight") ? dataSnapshot.child("originalheight").getValue(OriginalHeightBean.class) : originalHeightBean);

                            OriginalWeightBean originalWeightBean = new OriginalWeightBean();
                            userObj.setOriginalWeightBean(dataSnapshot.hasChild("originalweight") ? dataSnapshot.child("originalweight").getValue(OriginalWeightBean.class) : originalWeightBean);

                            ArrayList<TrainingBean> trainingBeanArrayList = new ArrayList<TrainingBean>();
                            if (dataSnapshot.hasChild("history") && dataSnapshot.child("history").hasChildren()) {
                                // Only today's entry under history is used. The key is the current
                                // local date formatted as yyyyMMdd, eight digits, and it must
                                // equal a history key exactly; entries for other days are skipped.
                                String todayDateKey = DateFormatConversion.TimestampToDateStrConversion(Calendar.getInstance().getTimeInMillis(), "yyyyMMdd").toUpperCase();
                                Iterator<DataSnapshot> historySnapshot = dataSnapshot.child("history").getChildren().iterator();
                                while (historySnapshot.hasNext()) {
                                    DataSnapshot history = (DataSnapshot) historySnapshot.next();
                                    if (history.getKey().equals(todayDateKey)) {
                                        if (history.hasChild("trainingexercise") && history.child("trainingexercise").hasChildren()) {
                                            /**
                                             * fetch training history of current day user
                                             */
                                            for (DataSnapshot exercises : history.child("trainingexercise").getChildren()) {
                                                TrainingBean trainingBean = new TrainingBean();
                                                trainingBean.setKey(exercises.getKey());
                                                trainingBean.setDateKey(todayDateKey);
                                                // Each exercise must contain exerxisetime,
                                                // howdidyoufeel, intensity, currenttime, lifestyle
                                                // and training, because these are parsed without
                                                // presence checks.
                                                trainingBean.setTotalExTime(Integer.parseInt(exercises.child("exerxisetime").getValue().toString()));
                                                trainingBean.setSmileyRate(Integer.parseInt(exercises.child("howdidyoufeel").getValue().toString()));
                                                trainingBean.setIntensity(Integer.parseInt(exercises.child("intensity").getValue().toString()));
                                                trainingBean.setTimestamp(Long.parseLong(exercises.child("currenttime").getValue().toString()));
                                                trainingBean.setLifestyle(Double.parseDouble(exercises.child("lifestyle").getValue().toString()));
                                                trainingBean.setTraining(Double.parseDouble(exercises.child("training").getValue().toString()));
                                                trainingBeanArrayList.add(trainingBean);
                                            }
                                        }
                                        // The list is set whenever today's entry exists, and it is
                                        // empty if that entry has no trainingexercise children.
                                        // When no key matches today, the list is not set here.
                                        userObj.setTrainingBeanArrayList(trainingBeanArrayList);
                                        try {
                                            // The flag is read from the nested
                                            // completeday/completeday child. If the outer node
                                            // exists but the inner value is null, or if any
                                            // exception is thrown while reading or parsing, the
                                            // day counts as not completed. If the outer node is
                                            // absent or has no children, setDayCompleted is not
                                            // called.
                                            if (history.hasChild("completeday") && history.child("completeday").hasChildren()) {
                                                /**
                                                 * fetch completed history of current day user
                                                 */
                                                if (history.child("completeday").child("completeday").getValue() != null) {
                                                    userObj.setDayCompleted(Boolean.parseBoolean(history.child("completeday").child("completeday").getValue().toString()));
                                                } else {
                                                    userObj.setDayCompleted(false);
                                                }

                                            }
                                        } catch (Exception e) {
                                            userObj.setDayCompleted(false);
                                        }
                                    }

                                }

                            }

                        }
                        // This runs for both complete and incomplete profiles. With an incomplete
                        // profile the bean holds only the key, names, credentials, ffpassword if
                        // present, and the save flag.
                        fetchSportsListOnFB(context, userObj, isProfileCompleted, dataSnapshot, listener);
                    }
                } else {
                    listener.onHideProgress();
                }
            }

            // A cancelled read, such as one denied by database rules, is reported with the
            // database error message before progress is hidden.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onFailure(databaseError.getMessage());
                listener.onHideProgress();
            }
        });
    }

    /**
     * method used to fetch sports list from FB
     */
    private void fetchSportsListOnFB(final Context context, final UserBean userObj, final boolean isProfileCompleted, final DataSnapshot dataSnapshot, final OnSignInFinishListener listener) {
        // orderByValue sorts the sports children by their stored value, which is the sport name,
        // so the list comes out in name order. Inside the callback, dataSnapshot is the sports
        // listing, which hides the method's argument of the same name.
        BaseActivity.mDatabase.child("sports").orderByValue().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    ArrayList<SportsBean> sportsBeanList = new ArrayList<SportsBean>();
                    SportsBean otherSportsBean = null;
                    for (DataSnapshot sports : dataSnapshot.getChildren()) {
                        SportsBean sportsBean = new SportsBean();
                        sportsBean.setSportsKey(sports.getKey());
                        sportsBean.setNameOfSports(sports.getValue().toString());
                        // The match ignores letter case, so Other and OTHER are both moved to the
                        // end. If several children match, only the last one read is appended.
                        if (sports.getValue().toString().toLowerCase().equals("other")) {
                            otherSportsBean = sportsBean;
                        } else {
                            sportsBeanList.add(sportsBean);
                        }
                    }
                    // "other" is always placed at the end of the list
                    if (otherSportsBean != null) sportsBeanList.add(otherSportsBean);

                    /**
                     * method used to fetch achievement resource list
                     */
                    fetchAchievementResources(userObj, isProfileCompleted, dataSnapshot, sportsBeanList, listener);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onFailure(databaseError.getMessage());
                listener.onHideProgress();
            }
        });
    }

    /**
     * method used to fetch achievement resource list
     */
    private void fetchAchievementResources(final UserBean userObj, final boolean isProfileCompleted, final DataSnapshot dataSnapshot, final ArrayList<SportsBean> sportsBeanList, final OnSignInFinishListener listener) {
        // This reads the achievementsResource node once through FirebaseDatabase.getInstance().
        // The dataSnapshot argument holds the sports listing, so onSuccess takes the user record
        // from BaseActivity.userDataSnapShot, which the first read set.
        FirebaseDatabase.getInstance().getReference("achievementsResource").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot achievementSnapshot) {

                // Each child is deserialized into AchievementModel and keyed as "position" plus
                // its position, so a model at position 3 is stored under position3. Two models
                // with the same position leave only the later one, and children that deserialize
                // to null are skipped.
                Map<String, AchievementModel> achievementModelHashMap = new HashMap<>();
                for (DataSnapshot ds :achievementSnapshot.getChildren()) {
                    AchievementModel model = ds.getValue(AchievementModel.class);
                    if(model!=null) {
                        achievementModelHashMap.put("position"+model.getPosition(), model);
                    }
                }
                // The map goes to the application instance before the listener is told of success,
                // so code that reacts to onSuccess can read it.
                FuelogicsApplication.getInstance().setAchievementResources(achievementModelHashMap);

                // Progress is hidden before onSuccess, the reverse of the order used on failure.
                listener.onHideProgress();
                // The user's record is passed on, so LoginActivity can read its reminderlisting.
                listener.onSuccess(userObj, isProfileCompleted, BaseActivity.userDataSnapShot, sportsBeanList);
            }

            // This follows the same failure handling as the earlier reads. By this point the user
            // record is already stored globally and the earlier writes have already been sent.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onFailure(databaseError.getMessage());
                listener.onHideProgress();
            }
        });
    }
}
