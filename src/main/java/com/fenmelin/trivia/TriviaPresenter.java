/*
 * Entry points the view calls to load the day's question and to record an answer with its score.
 */
package com.fenmelin.trivia;

import com.fenmelin.bean.TriviaQuestionModel;
import com.fenmelin.bean.UserBean;

public interface TriviaPresenter {
    void getTodayQuestion(UserBean userBean);

    void calculateTriviaPoints(
            UserBean userBean,
            TriviaQuestionModel triviaQuestionModel,
            boolean isAnsCorrect);
}
