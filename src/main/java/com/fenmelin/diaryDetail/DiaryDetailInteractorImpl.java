/*
 * Deletes one diary or training entry for a user from the Firebase Realtime Database after
 * checking that the device is online. It finds the entry by searching the cached user snapshot in
 * BaseActivity under history, then the date key, then the trainingexercise and diarydetails
 * children. It removes the matching node by the same path under users and the user key. Results
 * reach the listener asynchronously from the removal callback, with the list position passed
 * through unchanged.
 */
package com.fenmelin.diaryDetail;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.bean.DairyBean;
import com.fenmelin.bean.UserBean;

public class DiaryDetailInteractorImpl implements DiaryDetailInteractor {

    @Override
    public void onPressDeleteDiaryDetailHistory(Context context, UserBean userBean, DairyBean beanDairy, int position, onDiaryDetailFinishListener listener) {
        // When offline, only onValidationError is called; progress is never shown, so no hide is
        // owed.
        if (!FirebaseConstant.isOnline(context)) {
            listener.onValidationError(context.getString(R.string.alert_network));
        } else {
            deleteDiaryDetailHistoryOnFB(context, userBean, beanDairy, position, listener);
        }
    }

    private void deleteDiaryDetailHistoryOnFB(Context context, UserBean userBean, DairyBean beanDairy, int position, onDiaryDetailFinishListener listener) {
        // Progress starts before the search; if no matching key is found, progress is hidden at
        // the end.
        listener.onShowProgress();
        String datekey = beanDairy.getDatekey();
        // Set synchronously when a match is found, before the asynchronous removal completes, so
        // the check at the end knows whether a callback will hide progress.
        boolean found = false;
        if (BaseActivity.userDataSnapShot.hasChild("history") && BaseActivity.userDataSnapShot.child("history").hasChildren()) {
            // The outer loop keeps going after a matching date, and both child lists are searched.
            // A key present under both trainingexercise and diarydetails therefore starts two
            // removals, each reporting back on its own.
            for (DataSnapshot dsp : BaseActivity.userDataSnapShot.child("history").getChildren()) {
                if (dsp.getKey().equals(datekey)) {
                    if (dsp.hasChild("trainingexercise") && dsp.child("trainingexercise").hasChildren()) {
                        for (DataSnapshot dsp1 : dsp.child("trainingexercise").getChildren()) {
                            if (dsp1.getKey().equals(beanDairy.getKey())) {
                                found = true;
                                BaseActivity.mDatabase.child("users").child(userBean.getUserKey()).child("history").child(datekey).child("trainingexercise").child(beanDairy.getKey()).
                                        removeValue((databaseError, databaseReference) -> {
                                            if (databaseError == null) {
                                                listener.onSuccessOfDelete(position);
                                            } else {
                                                // Concatenating with an empty string turns a null
                                                // message into the text null rather than passing
                                                // null on.
                                                listener.onFailure("" + databaseError.getMessage());
                                            }
                                            // Progress is hidden inside the callback after success
                                            // and failure alike, so it stays up until the server
                                            // answers.
                                            listener.onHideProgress();
                                        });
                                break;
                            }
                        }
                    }
                    if (dsp.hasChild("diarydetails") && dsp.child("diarydetails").hasChildren()) {
                        for (DataSnapshot dsp2 : dsp.child("diarydetails").getChildren()) {
                            if (dsp2.getKey().equals(beanDairy.getKey())) {
                                found = true;
                                BaseActivity.mDatabase.child("users").child(userBean.getUserKey()).child("history").child(datekey).child("diarydetails").child(beanDairy.getKey()).
                                        removeValue((databaseError, databaseReference1) -> {
                                            if (databaseError == null) {
                                                listener.onSuccessOfDelete(position);
                                            } else {
                                                listener.onFailure("" + databaseError.getMessage());
                                            }
                                            listener.onHideProgress();
                                        });
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (!found) {
            listener.onHideProgress();
        }
    }

}
