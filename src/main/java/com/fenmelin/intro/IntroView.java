/*
 * Screen callbacks for sign-up outcomes, error kinds and showing or hiding progress.
 */
package com.fenmelin.intro;

import com.fenmelin.bean.UserBean;

public interface IntroView {

    void onValidationError(String error);

    void onConnectionError(String error);

    void onSuccess(UserBean bean);

    void onFailure(String error);

    void showProgress();

    void hideProgress();
}
