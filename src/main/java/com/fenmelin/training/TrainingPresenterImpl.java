/*
 * Presenter for training records that passes add and delete requests from the screen to a
 * TrainingInteractorImpl it creates for itself. It hands itself to the interactor as the listener
 * and sends each callback on, unchanged, to the matching TrainingView method. It holds no state
 * besides these two references, so the view it was given receives every result.
 */
package com.fenmelin.training;

import android.content.Context;

import com.fenmelin.bean.TrainingBean;
import com.fenmelin.bean.UserBean;

import java.util.Calendar;

public class TrainingPresenterImpl implements
        TrainingPresenter, OnTrainingFinishListener {
    private TrainingView trainingView;
    private TrainingInteractor trainingInteractor;

    public TrainingPresenterImpl(TrainingView trainingView) {
        this.trainingView = trainingView;
        trainingInteractor = new TrainingInteractorImpl();
    }

    @Override
    public void onPressAddTraining(Context context, UserBean userBean, Calendar logDate, String exerciseType, String comment, int activeTime, String intensity, double calories, double meters, long id) {
        // Passing this makes the interactor report back through the listener methods below, which
        // then forward to trainingView.
        trainingInteractor.onPressAddTraining(context, userBean, logDate, exerciseType, comment, activeTime, intensity, calories, meters, id, this);
    }

    @Override
    public void onPressDeleteTrainingHistory(Context context, UserBean userBean, TrainingBean trainingBean, int position) {
        // The interactor method name is spelled as the interface declares it; the row position
        // goes with the request.
        trainingInteractor.onPressDeleteTraiingHistory(context, userBean, trainingBean, position, this);
    }

    @Override
    public void onValidationError(String errorMsg) {
        trainingView.onValidationError(errorMsg);
    }

    @Override
    public void onConnectionError(String errorMsg) {
        trainingView.onConnectionError(errorMsg);
    }

    @Override
    public void onSuccess(UserBean userBean) {
        trainingView.onSuccess(userBean);
    }

    @Override
    public void onFailure(String errorMsg) {
        trainingView.onFailure(errorMsg);
    }

    @Override
    public void onShowProgress() {
        trainingView.showProgress();
    }

    @Override
    public void onHideProgress() {
        trainingView.hideProgress();
    }

    @Override
    public void onSuccessOfDelete(int trainingId) {
        trainingView.onSuccessOfDelete(trainingId);
    }
}
