/*
 * Callbacks a sign-in interactor uses to report its outcome: validation, connection or other
 * failure messages, progress start and stop, and success with the user, a profile-completion flag,
 * a database snapshot and the sports list.
 */
package com.fenmelin.login;

import com.google.firebase.database.DataSnapshot;
import com.fenmelin.bean.SportsBean;
import com.fenmelin.bean.UserBean;

import java.util.ArrayList;

public interface OnSignInFinishListener {

    void onValidationError(String msg);

    void onFailure(String msg);

    void onSuccess(UserBean userBean, boolean isProfileCompleted, DataSnapshot dataSnapshot , ArrayList<SportsBean> sportsList);

    void onConnectionError(String msg);

    void onShowProgress();

    void onHideProgress();

}
