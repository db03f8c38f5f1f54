/*
 * Callbacks through which TriviaInteractorImpl reports asynchronous results; dismissProgress
 * always comes before the matching success or failure method.
 */
package com.fenmelin.trivia;

import com.fenmelin.bean.TriviaQuestionModel;

public interface TriviaListner {
    void showProgress();

    void dismissProgress();

    void onSuccessOfGetTodayQuestion(TriviaQuestionModel triviaQuestionModel);

    void onFailureOfGetTodayQuestion(String message);

    void onSuccessOfCalculateTriviaPoints(int totalPoints,
                                          TriviaQuestionModel triviaQuestionModel);

    void onFailureOfCalculateTriviaPoints(String message);
}
