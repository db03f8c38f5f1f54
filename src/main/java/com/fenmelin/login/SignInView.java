/*
 * Screen-side callbacks for sign-in: messages for validation and failure, the loaded user with
 * profile flag, record snapshot and sports list on success, and showing or hiding progress.
 */
package com.fenmelin.login;

import com.google.firebase.database.DataSnapshot;
import com.fenmelin.bean.SportsBean;
import com.fenmelin.bean.UserBean;

import java.util.ArrayList;

public interface SignInView {

    /**
     * Callback with the validation error message
     */
	void onValidationError(String errorMessage);

    void onConnectionError(String errorMessage);

    void onSuccess(UserBean userBean, boolean isProfileCompleted, DataSnapshot dataSnapshot, ArrayList<SportsBean> sportsBeanArrayList);

    void onFailure(String errorMessage);

    void showProgress();

    void hideProgress();
}
