/*
 * Contract for fetching today's trivia question and for scoring an answer; both report their
 * results to the given TriviaListner.
 */
package com.fenmelin.trivia;

import com.fenmelin.bean.TriviaQuestionModel;
import com.fenmelin.bean.UserBean;

public interface TriviaInteractor {
    void getTodayQuestion(final UserBean userBean, final TriviaListner triviaListner);
    void calculateTriviaPoints(final UserBean userBean, final TriviaQuestionModel triviaQuestionModel, final boolean isCorrectAns, final TriviaListner triviaListner);

}
