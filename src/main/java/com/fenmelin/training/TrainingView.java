/*
 * Callbacks the training presenter drives: progress, validation and connection errors, success
 * with a user, failure, and deletion by id.
 */
package com.fenmelin.training;

import com.fenmelin.bean.UserBean;

public interface TrainingView {


    void showProgress();
    void hideProgress();

    void onValidationError(String errorMsg);
    void onConnectionError(String errorMsg);

    void onSuccess(UserBean userBean);
    void onFailure(String errorMsg);

    void onSuccessOfDelete(int trainingId);

}
