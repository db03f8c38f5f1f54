/*
 * Loads one trivia question per day for a user and records answers and scores, using single-read
 * Firebase Realtime Database listeners under the user's achievements node. getTodayQuestion first
 * reads the user's trivia history. If no entry fits, getQuestionFromResource reads the shared
 * question pool and hands it to getRandomQuestion, which picks, saves and reports a question.
 * calculateTriviaPoints saves the answered question, then reads achievements once to update the
 * counters and the percentage score. Several steps read the static BaseActivity.userDataSnapShot,
 * so it must be loaded before these methods run, and each result reaches the TriviaListner as
 * dismissProgress followed by a success or failure callback.
 */
package com.fenmelin.trivia;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.TriviaQuestionModel;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.utils.Debug;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Holds no fields: all state lives in the database and in BaseActivity.userDataSnapShot, so one
 * instance can serve repeated calls.
 */
public class TriviaInteractorImpl implements TriviaInteractor {

    /**
     * Shows progress, then reads the user's triviaQuestions once. The first stored question that
     * is unanswered, or dated on the same local day as the server time, is returned as today's
     * question. Otherwise, or when the history is empty, a new question is drawn from the pool.
     */
    @Override
    public void getTodayQuestion(final UserBean userBean, final TriviaListner triviaListner) {
        triviaListner.showProgress();
        FirebaseDatabase.getInstance().getReference().child("users").
                child(userBean.getUserKey())
                .child("achievements").child("trivia")
                .child("triviaQuestions")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        try {
                            Debug.trace("AttendedQuestions", String.valueOf(snapshot.getChildrenCount()));
                            if (snapshot.exists() && snapshot.getChildrenCount() > 0) {
                                TriviaQuestionModel triviaQuestionModelToday = null;

                                // The day boundary comes from the server timestamp cached in
                                // BaseActivity.userDataSnapShot, not from the device clock. If
                                // that child is missing, String.valueOf yields "null",
                                // Long.parseLong throws, and the catch below reports a failure.
                                String serverTime = String.valueOf(BaseActivity.userDataSnapShot.child("firebaseServerTimeStamp").getValue());
                                // This time and each question's date are both rendered as yyyyMMdd
                                // strings after getLocalDate, so any two instants on the same
                                // local day compare equal as plain strings.
                                String todayTimestamp = DateFormatConversion.TimestampToDateStrConversion(DateFormatConversion.getLocalDate(Long.parseLong(serverTime)).getTime(), "yyyyMMdd");

                                // Reuse an unanswered question, or the one already given today
                                Iterator<DataSnapshot> iterable = snapshot.getChildren().iterator();
                                // Stops at the first match in the order the snapshot yields its
                                // children; any later matches are ignored.
                                while (iterable.hasNext()) {
                                    TriviaQuestionModel triviaQuestionModel = iterable.next().getValue(TriviaQuestionModel.class);
                                    String questionTimestamp = DateFormatConversion.TimestampToDateStrConversion(DateFormatConversion.getLocalDate(triviaQuestionModel.getQuestionDate()).getTime(), "yyyyMMdd");
                                    // TextUtils.isEmpty treats both null and an empty string as
                                    // unanswered, so a question given on an earlier day but never
                                    // answered is offered again before any new one is drawn.
                                    if (TextUtils.isEmpty(triviaQuestionModel.getUserAns()) || questionTimestamp.equals(todayTimestamp)) {
                                        triviaQuestionModelToday = triviaQuestionModel;
                                        triviaListner.dismissProgress();
                                        triviaListner.onSuccessOfGetTodayQuestion(triviaQuestionModel);
                                        break;
                                    }
                                }
                                // Reached only when every stored question was answered on an
                                // earlier day.
                                if (triviaQuestionModelToday == null) {
                                    getQuestionFromResource(userBean, triviaListner);
                                }
                            } else {
                                getQuestionFromResource(userBean, triviaListner);
                            }
                        } catch (Exception e) {
                            // Any exception in the lookup, including the timestamp parse above,
                            // becomes a failure callback, so the progress indicator is still
                            // dismissed.
                            e.printStackTrace();
                            triviaListner.dismissProgress();
                            triviaListner.onFailureOfGetTodayQuestion(e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        triviaListner.dismissProgress();
                        triviaListner.onFailureOfGetTodayQuestion(databaseError.getMessage());
                    }
                });

    }

    /**
     * Reads the whole triviaQuestionsResource node once and passes it on as a key-to-question map;
     * an empty or missing pool ends the request with a fixed failure message. It shows no progress
     * itself and relies on the caller having already shown it.
     */
    private void getQuestionFromResource(final UserBean userBean, final TriviaListner triviaListner) {

        FirebaseDatabase.getInstance().getReference().child("triviaQuestionsResource")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        try {
                            Debug.trace("ResourceQuestions", String.valueOf(snapshot.getChildrenCount()));
                            if (snapshot.exists() && snapshot.getChildrenCount() > 0) {
                                // The anonymous GenericTypeIndicator subclass keeps the
                                // Map<String, TriviaQuestionModel> type at runtime, so the node
                                // can be deserialized as a typed map.
                                GenericTypeIndicator<Map<String, TriviaQuestionModel>> genericTypeIndicator =
                                        new GenericTypeIndicator<Map<String, TriviaQuestionModel>>() {
                                        };
                                Map<String, TriviaQuestionModel> questionsList = snapshot.getValue(genericTypeIndicator);
                                // The raw snapshot is passed along as well, so getRandomQuestion
                                // can check which keys the pool really contains.
                                getRandomQuestion(questionsList, snapshot, userBean, triviaListner);
                            } else {
                                triviaListner.dismissProgress();
                                triviaListner.onFailureOfGetTodayQuestion("No questions available!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            triviaListner.dismissProgress();
                            triviaListner.onFailureOfGetTodayQuestion(e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        triviaListner.dismissProgress();
                        triviaListner.onFailureOfGetTodayQuestion(databaseError.getMessage());
                    }
                });
    }

    /**
     * Removes already-given questions from questionsList in place, picks one of the rest at
     * random, writes it to the user's history keyed by its id, and reports it. The filter compares
     * history keys with pool keys, so it only excludes a question when its pool child key equals
     * the id used as its history key. If BaseActivity.userDataSnapShot is null, nothing is
     * filtered.
     */
    private void getRandomQuestion(Map<String, TriviaQuestionModel> questionsList, DataSnapshot snapshotResource, final UserBean userBean, final TriviaListner triviaListner) {
        // Drop questions the user has already been given
        if (BaseActivity.userDataSnapShot != null &&
                BaseActivity.userDataSnapShot.child("achievements").child("trivia").child("triviaQuestions").getChildrenCount() > 0) {
            for (DataSnapshot dataSnapshot :
                    BaseActivity.userDataSnapShot.child("achievements").child("trivia").child("triviaQuestions").getChildren()) {
                // History entries whose key is not in the pool are skipped, so only pool questions
                // are dropped.
                if (snapshotResource.hasChild(dataSnapshot.getKey())) {
                    questionsList.remove(dataSnapshot.getKey());
                }
            }
        }
        if (questionsList.size() > 0) {
            Random random = new Random();
            // Copying the values to an array lets nextInt(length) choose an index. For example,
            // with 3 remaining questions, nextInt(3) returns 0, 1 or 2 with equal chance.
            Object[] values = questionsList.values().toArray();
            TriviaQuestionModel triviaQuestionModel = (TriviaQuestionModel) values[random.nextInt(values.length)];
            Map<String, Object> postValues = new HashMap<>();
            postValues.put("id", triviaQuestionModel.getId());
            postValues.put("optionA", triviaQuestionModel.getOptionA());
            postValues.put("optionB", triviaQuestionModel.getOptionB());
            postValues.put("optionC", triviaQuestionModel.getOptionC());
            postValues.put("optionD", triviaQuestionModel.getOptionD());
            postValues.put("question", triviaQuestionModel.getQuestion());
            // ServerValue.TIMESTAMP is replaced by the database's own clock on write, so
            // questionDate follows the server time, as the day check in getTodayQuestion does. No
            // userAns is written, so the entry stays unanswered until calculateTriviaPoints stores
            // one.
            postValues.put("questionDate", ServerValue.TIMESTAMP);
            postValues.put("correctAns", triviaQuestionModel.getCorrectAns());

            // The write is started without a completion listener, and success is reported straight
            // after it.
            FirebaseDatabase.getInstance().getReference().child("users").
                    child(userBean.getUserKey())
                    .child("achievements").child("trivia")
                    .child("triviaQuestions").child(String.valueOf(triviaQuestionModel.getId()))
                    .setValue(postValues);

            triviaListner.dismissProgress();
            triviaListner.onSuccessOfGetTodayQuestion(triviaQuestionModel);
        } else {
            // Every question has been used: clear the history and start over
            FirebaseDatabase.getInstance().getReference().child("users").
                    child(userBean.getUserKey())
                    .child("achievements").child("trivia")
                    .child("triviaQuestions")
                    .removeValue((databaseError, databaseReference) -> {
                        // The retry runs in the completion callback, after the removal finishes,
                        // and does not look at databaseError before reading the pool again.
                        getQuestionFromResource(userBean, triviaListner);
                    });
        }
    }

    private void putAllQuestionsRead(Map<String, TriviaQuestionModel> questionsList, final String userKey, final TriviaListner triviaListner) {
        Calendar calendarQuestionDay = Calendar.getInstance();
        calendarQuestionDay.add(Calendar.DATE, 1);

        Iterator<Map.Entry<String, TriviaQuestionModel>> iterator = questionsList.entrySet().iterator();
        while (iterator.hasNext()) {
            Debug.trace("DateOfQuestion", DateFormatConversion.TimestampToDateStrConversion(calendarQuestionDay.getTimeInMillis(), "yyyyMMdd"));
            TriviaQuestionModel triviaQuestionModel = iterator.next().getValue();
            Map<String, Object> postValues = new HashMap<>();
            postValues.put("id", triviaQuestionModel.getId());
            postValues.put("optionA", triviaQuestionModel.getOptionA());
            postValues.put("optionB", triviaQuestionModel.getOptionB());
            postValues.put("optionC", triviaQuestionModel.getOptionC());
            postValues.put("optionD", triviaQuestionModel.getOptionD());
            postValues.put("question", triviaQuestionModel.getQuestion());
            postValues.put("questionDate", calendarQuestionDay.getTimeInMillis());
            postValues.put("correctAns", triviaQuestionModel.getCorrectAns());
            postValues.put("userAns", triviaQuestionModel.getOptionA());

            FirebaseDatabase.getInstance().getReference().child("users").
                    child(userKey)
                    .child("achievements").child("trivia")
                    .child("triviaQuestions").child(String.valueOf(triviaQuestionModel.getId()))
                    .setValue(postValues);

            calendarQuestionDay.add(Calendar.DATE, 1);
        }
        Debug.trace("AnsweredAllQuestions");
        triviaListner.dismissProgress();
    }

    /**
     * Stores the user's answer, then reads achievements once to update trivia.correctAns or
     * trivia.incorrectAns, the streak, and the overall triviaPoints percentage. All counter
     * updates are computed from that single snapshot.
     */
    @Override
    public void calculateTriviaPoints(final UserBean userBean, final TriviaQuestionModel triviaQuestionModel, final boolean isAnsCorrect, final TriviaListner triviaListner) {
        triviaListner.showProgress();

        Map<String, Object> postValues = new HashMap<>();
        postValues.put("id", triviaQuestionModel.getId());
        postValues.put("optionA", triviaQuestionModel.getOptionA());
        postValues.put("optionB", triviaQuestionModel.getOptionB());
        postValues.put("optionC", triviaQuestionModel.getOptionC());
        postValues.put("optionD", triviaQuestionModel.getOptionD());
        postValues.put("question", triviaQuestionModel.getQuestion());
        // questionDate is rewritten with the server time of answering and userAns is included.
        // getTodayQuestion then treats this entry as answered and returns it again only for the
        // rest of the same day.
        postValues.put("questionDate", ServerValue.TIMESTAMP);
        postValues.put("correctAns", triviaQuestionModel.getCorrectAns());
        postValues.put("userAns", triviaQuestionModel.getUserAns());

        // This write is not awaited. The read below does not depend on it, because the counters
        // come from the separate correctAns, incorrectAns and streakPoints children.
        FirebaseDatabase.getInstance().getReference().child("users").
                child(userBean.getUserKey())
                .child("achievements").child("trivia")
                .child("triviaQuestions").child(String.valueOf(triviaQuestionModel.getId()))
                .setValue(postValues);

        FirebaseDatabase.getInstance().getReference().child("users").
                child(userBean.getUserKey())
                .child("achievements").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    // A correct answer adds one to correctAns and one to streakPoints, starting
                    // each at 1 when it is absent.
                    if (isAnsCorrect) {
                        Object correctAnsCount = snapshot.child("trivia").child("correctAns").getValue();
                        if (correctAnsCount == null) {
                            FirebaseDatabase.getInstance().getReference().child("users").
                                    child(userBean.getUserKey())
                                    .child("achievements").child("trivia")
                                    .child("correctAns").setValue(1);
                        } else {
                            // Integer values come back from the database as Long. Going through
                            // String.valueOf and parseInt turns them into an int, and a value that
                            // does not parse throws, which the catch below reports.
                            int nextCount = Integer.parseInt(String.valueOf(correctAnsCount));
                            nextCount++;
                            FirebaseDatabase.getInstance().getReference().child("users").
                                    child(userBean.getUserKey())
                                    .child("achievements").child("trivia")
                                    .child("correctAns").setValue(nextCount);
                        }
                        // The value read here is streakPoints, the run of correct answers since
                        // the last wrong one.
                        Object totalCorrectAnswers = snapshot.child("trivia").child("streakPoints").getValue();
                        if (totalCorrectAnswers == null) {
                            FirebaseDatabase.getInstance().getReference().child("users").
                                    child(userBean.getUserKey())
                                    .child("achievements").child("trivia")
                                    .child("streakPoints").setValue(1);
                        } else {
                            int nextCount = Integer.parseInt(String.valueOf(totalCorrectAnswers));
                            nextCount++;
                            FirebaseDatabase.getInstance().getReference().child("users").
                                    child(userBean.getUserKey())
                                    .child("achievements").child("trivia")
                                    .child("streakPoints").setValue(nextCount);
                        }
                    } else {
                        // A wrong answer adds one to incorrectAns and, below, resets streakPoints
                        // to 0 whatever its previous value.
                        Object incorrectAnsCount = snapshot.child("trivia").child("incorrectAns").getValue();
                        if (incorrectAnsCount == null) {
                            FirebaseDatabase.getInstance().getReference().child("users").
                                    child(userBean.getUserKey())
                                    .child("achievements").child("trivia")
                                    .child("incorrectAns").setValue(1);
                        } else {
                            int nextCount = Integer.parseInt(String.valueOf(incorrectAnsCount));
                            nextCount++;
                            FirebaseDatabase.getInstance().getReference().child("users").
                                    child(userBean.getUserKey())
                                    .child("achievements").child("trivia")
                                    .child("incorrectAns").setValue(nextCount);
                        }
                        FirebaseDatabase.getInstance().getReference().child("users").
                                child(userBean.getUserKey())
                                .child("achievements").child("trivia")
                                .child("streakPoints").setValue(0);
                    }

                    // These are the counts from before this answer, taken from the same snapshot,
                    // so the current answer is added locally below to match what was just written.
                    Object correctAnsCount = snapshot.child("trivia").child("correctAns").getValue();
                    Object incorrectAnsCount = snapshot.child("trivia").child("incorrectAns").getValue();
                    int totalPoints = 0;
                    double points = 0d;

                    int correctAnsCountInt = 0;
                    if (correctAnsCount != null) {
                        correctAnsCountInt = Integer.parseInt(String.valueOf(correctAnsCount));
                    }
                    if (isAnsCorrect) {
                        correctAnsCountInt++;
                    }
                    int incorrectAnsCountInt = 0;
                    if (incorrectAnsCount != null) {
                        incorrectAnsCountInt = Integer.parseInt(String.valueOf(incorrectAnsCount));
                    }
                    if (!isAnsCorrect) {
                        incorrectAnsCountInt++;
                    }
                    // Trivia points are the percentage of correct answers
                    points = correctAnsCountInt;
                    totalPoints = incorrectAnsCountInt + correctAnsCountInt;
                    // The total is at least 1 because one count was just incremented, so the
                    // division never divides by zero. For example, stored counts of 3 correct and
                    // 1 incorrect plus a correct answer give 4 / 5 = 0.8, which is written as
                    // 80.0.
                    double q = points / totalPoints;

                    // triviaPoints sits beside trivia rather than inside it, and each answer
                    // overwrites it with the percentage as a double.
                    FirebaseDatabase.getInstance().getReference().child("users").
                            child(userBean.getUserKey())
                            .child("achievements").child("triviaPoints").setValue(q * 100);

                    triviaListner.dismissProgress();
                    // The value passed as totalPoints is the updated number of correct answers,
                    // not the percentage.
                    triviaListner.onSuccessOfCalculateTriviaPoints(correctAnsCountInt, triviaQuestionModel);

                } catch (Exception e) {
                    e.printStackTrace();
                    triviaListner.dismissProgress();
                    triviaListner.onFailureOfCalculateTriviaPoints(e.getLocalizedMessage());
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The answer write above was already issued, so a cancelled read leaves the answer
                // stored while the counters and score stay unchanged.
                triviaListner.dismissProgress();
                triviaListner.onFailureOfCalculateTriviaPoints(databaseError.getMessage());
            }
        });
    }
}
