/*
 * Screen-side callbacks the presenter relays to: showing and hiding the spinner, three kinds of
 * error, and success with the user and sports list.
 */
package com.fenmelin.signup;

import com.fenmelin.bean.SportsBean;
import com.fenmelin.bean.UserBean;

import java.util.ArrayList;

public interface SignUpView {

    void showProgress();
    void hideProgress();
    void onValidationError(String msg);
    void onConnectionError(String msg);
    void onSuccess(UserBean userBean, ArrayList<SportsBean> sportsList);
    void onFailure(String msg);

}
