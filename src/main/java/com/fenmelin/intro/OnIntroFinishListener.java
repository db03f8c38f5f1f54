/*
 * Sign-up callbacks that IntroPresenterImpl implements, one for each IntroView method.
 */
package com.fenmelin.intro;

import com.fenmelin.bean.UserBean;

public interface OnIntroFinishListener {

    void onValidationError(String error);

    void onConnectionError(String error);

    void onSuccess(UserBean bean);

    void onFailure(String error);

    void onShowProgress();

    void onHideProgress();
}
