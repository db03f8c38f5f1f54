/*
 * Connects a TriviaView to a TriviaInteractorImpl. Calls from the view go to the interactor with
 * this object as its TriviaListner, and every listener callback is passed to the view unchanged.
 * The presenter keeps no state beyond the two references and adds no logic between them.
 */
package com.fenmelin.trivia;

import com.fenmelin.bean.TriviaQuestionModel;
import com.fenmelin.bean.UserBean;

public class TriviaPresenterImpl implements TriviaPresenter, TriviaListner {

    private TriviaInteractor triviaInteractor;
    private TriviaView triviaView;

    /**
     * Creates its own interactor, so each presenter gets a separate instance. The view must be
     * non-null, because every callback dereferences it.
     */
    public TriviaPresenterImpl(TriviaView triviaView) {
        this.triviaView = triviaView;
        this.triviaInteractor = new TriviaInteractorImpl();
    }

    @Override
    public void showProgress() {
        triviaView.showProgress();
    }

    @Override
    public void dismissProgress() {
        triviaView.dismissProgress();
    }

    @Override
    public void onSuccessOfGetTodayQuestion(TriviaQuestionModel triviaQuestionModel) {
        triviaView.onSuccessOfGetTodayQuestion(triviaQuestionModel);
    }

    @Override
    public void onFailureOfGetTodayQuestion(String message) {
        triviaView.onFailureOfGetTodayQuestion(message);
    }

    @Override
    public void onSuccessOfCalculateTriviaPoints(int totalPoints, TriviaQuestionModel triviaQuestionModel) {
        triviaView.onSuccessOfCalculateTriviaPoints(totalPoints, triviaQuestionModel);
    }

    @Override
    public void onFailureOfCalculateTriviaPoints(String message) {
        triviaView.onFailureOfCalculateTriviaPoints(message);
    }

    @Override
    public void getTodayQuestion(UserBean userBean) {
        // Passing this as the listener routes the interactor's callbacks back through the methods
        // above to the view.
        triviaInteractor.getTodayQuestion(userBean, this);
    }

    @Override
    public void calculateTriviaPoints(UserBean userBean, TriviaQuestionModel triviaQuestionModel, boolean isAnsCorrect) {
        triviaInteractor.calculateTriviaPoints(userBean, triviaQuestionModel, isAnsCorrect, this);
    }
}
