/*
 * Callbacks for the training interactor. Errors come in three kinds: validation, connection and
 * failure. Success hands back a UserBean, and a successful delete gives the training id.
 */
package com.fenmelin.training;

import com.fenmelin.bean.UserBean;

/**
 * Results of the training interactor; progress show and hide come in pairs around each write.
 */
public interface OnTrainingFinishListener {

    void onValidationError(String errorMsg);

    void onConnectionError(String errorMsg);

    void onSuccess(UserBean userBean);

    void onFailure(String errorMsg);

    void onShowProgress();

    void onHideProgress();

    void onSuccessOfDelete(int trainingId);
}
