/*
 * Holds one question with four option texts and its correct answer, plus the user's answer and the
 * time it was given. The empty constructor and paired getters and setters let the database client
 * read and write it field by field.
 */
package com.fenmelin.bean;

/**
 * A trivia question, as kept in triviaQuestionsResource and, once given to a user, under the
 * user's achievements/trivia/triviaQuestions with the date it was given and the user's answer.
 */
public class TriviaQuestionModel {
    /**
     * 0 until set, as the int field's default.
     */
    private int id;
    private String question;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String correctAns;
    /** The option text the user chose; empty or null while unanswered. */
    private String userAns;
    /** Milliseconds since the epoch. */
    private long questionDate;

    /**
     * Needed by the database client, which builds the object before setting its fields.
     */
    public TriviaQuestionModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(String correctAns) {
        this.correctAns = correctAns;
    }

    public String getUserAns() {
        return userAns;
    }

    public void setUserAns(String userAns) {
        this.userAns = userAns;
    }

    public long getQuestionDate() {
        return questionDate;
    }

    /**
     * Takes epoch milliseconds; an unset date stays 0, the epoch.
     */
    public void setQuestionDate(long questionDate) {
        this.questionDate = questionDate;
    }
}
