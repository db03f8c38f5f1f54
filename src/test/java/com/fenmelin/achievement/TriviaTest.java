/*
 * Tests trivia both through the screens and by calling TriviaInteractorImpl directly. Screen tests
 * seed counts and past questions and open trivia from the achievements screen. They take today's
 * question as the stored one without userAns, click its correct answer row, and check the counts,
 * streak, percentage, awards and row colours. Direct tests pass a TriviaQuestionModel read from
 * triviaQuestionsResource to calculateTriviaPoints, or call getTodayQuestion, with a Recorder that
 * catches the listener's results. liveUser keeps BaseActivity.userDataSnapShot in step with the
 * database for calls that read it.
 */
package com.fenmelin.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.TriviaAnsModel;
import com.fenmelin.bean.TriviaQuestionModel;
import com.fenmelin.bean.UserBean;
import com.fenmelin.trivia.TriviaInteractorImpl;
import com.fenmelin.trivia.TriviaListner;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today's trivia question, its answer, the counts, streak and points, and the trivia awards. */
@RunWith(RobolectricTestRunner.class)
public class TriviaTest {

    private final AppHost host = new AppHost();
    private String uid;
    private String trivia;

    @Before
    public void setUp() {
        AppFixture.reset();
        uid = Seed.paidUser();
        trivia = "users/" + uid + "/achievements/trivia";
    }

    @Test
    public void rightAnswerIsMarkedCountedAndGivesTheTenthAward() {
        // Worked case: 9 right, 1 wrong and a streak of 2. One more right answer makes 10 right
        // and a streak of 3, stores 100 × 10 / 11 ≈ 90.9 points, and earns position47, Trivia Ten.
        counts(9, 1, 2);
        // Answered yesterday, so it is not today's question and it does not break the streak.
        Seed.put(trivia + "/triviaQuestions/101", Seed.question(101, "Carbohydrate", Seed.millis(-1)));
        Activity screen = openTrivia();
        DataSnapshot given = givenToday();
        assertEquals(given.child("question").getValue(), ((TextView) screen.findViewById(R.id.tvQuestion)).getText().toString());

        View row = answerRow(screen, (String) given.child("correctAns").getValue());
        row.performClick();
        // Lets the answer's writes and the award dialog take effect before the checks.
        host.run(500);
        assertEquals(given.child("correctAns").getValue(), Seed.value(trivia + "/triviaQuestions/" + given.getKey() + "/userAns"));
        assertEquals(10L, Seed.value(trivia + "/correctAns"));
        assertEquals(1L, Seed.value(trivia + "/incorrectAns"));
        assertEquals(3L, Seed.value(trivia + "/streakPoints"));
        assertEquals(100.0 * 10 / 11, Seed.number("users/" + uid + "/achievements/triviaPoints"), 1e-9);
        assertEquals(true, Seed.value("users/" + uid + "/achievements/achieved/position47"));
        assertTrue(AppHost.screenText(screen).contains("[dialog]\nTrivia Ten\n"));
        View marked = answerRow(screen, (String) given.child("correctAns").getValue());
        // The chosen correct row turns to white text on the green-bordered background.
        assertEquals(Color.WHITE, ((TextView) marked.findViewById(R.id.tvAns)).getCurrentTextColor());
        assertEquals(R.drawable.drw_green_border_blue_rectangle, shadowOf(marked.getBackground()).getCreatedFromResId());
    }

    @Test
    public void hundredthRightAnswerGivesTheHundredAward() {
        // 99 right and none wrong: the next right answer is the hundredth, earning position48,
        // while position47 stays unset.
        counts(99, 0, 0);
        Activity screen = openTrivia();
        answerRow(screen, (String) givenToday().child("correctAns").getValue()).performClick();
        host.run(500);
        assertEquals(true, Seed.value("users/" + uid + "/achievements/achieved/position48"));
        assertNull(Seed.value("users/" + uid + "/achievements/achieved/position47"));
    }

    @Test
    public void usedQuestionsAreNotAskedAgain() {
        for (int id = 101; id <= 105; id++) {
            // Questions 101 to 105 are answered on days -1 to -5, since millis(100 - id) gives -1
            // for 101 and -5 for 105.
            Seed.put(trivia + "/triviaQuestions/" + id, Seed.question(id, "4", Seed.millis(100 - id)));
        }
        Activity screen = openTrivia();
        assertEquals("What should you drink most of to stay hydrated?",
                ((TextView) screen.findViewById(R.id.tvQuestion)).getText().toString());
        // Question 106 is the only unused one, so it must be the one given today.
        assertEquals("106", givenToday().getKey());
    }

    @Test
    public void wrongAnswerCountsAndResetsTheStreak() {
        // 3 right, 1 wrong and a streak of 3. A wrong answer raises wrong to 2, resets the streak
        // to 0 and stores 100 × 3 / 5 = 60 points.
        counts(3, 1, 3);
        Recorder recorder = new Recorder();
        // The false flag marks the answer as wrong, and the question's userAns "2" is stored as
        // given.
        new TriviaInteractorImpl().calculateTriviaPoints(user(), answered(102, "2"), false, recorder);
        // One idle is enough here, since the call's database work completes on the main looper.
        AppFixture.idle();
        assertEquals(3, recorder.correct);
        assertEquals(2L, Seed.value(trivia + "/incorrectAns"));
        assertEquals(3L, Seed.value(trivia + "/correctAns"));
        assertEquals(0L, Seed.value(trivia + "/streakPoints"));
        assertEquals(60.0, Seed.number("users/" + uid + "/achievements/triviaPoints"), 1e-9);
        assertEquals("2", Seed.value(trivia + "/triviaQuestions/102/userAns"));
    }

    @Test
    public void firstRightAnswerStartsTheCounts() {
        Recorder recorder = new Recorder();
        // No counts are seeded, so the first right answer sets right answers and streak to 1 and
        // stores 100 × 1 / 1 = 100 points.
        new TriviaInteractorImpl().calculateTriviaPoints(user(), answered(102, "4"), true, recorder);
        AppFixture.idle();
        assertEquals(1, recorder.correct);
        assertEquals(1L, Seed.value(trivia + "/correctAns"));
        assertEquals(1L, Seed.value(trivia + "/streakPoints"));
        assertEquals(100.0, Seed.number("users/" + uid + "/achievements/triviaPoints"), 1e-9);
    }

    @Test
    public void todaysAnsweredQuestionIsKeptForTheDay() {
        // Answered today, so getTodayQuestion returns this question with its answer and adds no
        // new one; the stored count stays 1.
        Seed.put(trivia + "/triviaQuestions/103", Seed.question(103, "9", System.currentTimeMillis()));
        Recorder recorder = liveUser();
        new TriviaInteractorImpl().getTodayQuestion(user(), recorder);
        AppFixture.idle();
        assertEquals(103, recorder.question.getId());
        assertEquals("9", recorder.question.getUserAns());
        assertEquals(1, AppFixture.read(trivia + "/triviaQuestions").getChildrenCount());
    }

    @Test
    public void whenEveryQuestionIsUsedTheyStartOver() {
        // Questions 101 to 106 are all answered on earlier days. The used list is cleared and one
        // new, unanswered question is given, the same one the Recorder received.
        for (int id = 101; id <= 106; id++) {
            Seed.put(trivia + "/triviaQuestions/" + id, Seed.question(id, "4", Seed.millis(100 - id)));
        }
        Recorder recorder = liveUser();
        new TriviaInteractorImpl().getTodayQuestion(user(), recorder);
        AppFixture.idle();
        DataSnapshot questions = AppFixture.read(trivia + "/triviaQuestions");
        assertEquals(1, questions.getChildrenCount());
        assertEquals(String.valueOf(recorder.question.getId()), givenToday().getKey());
    }

    private void counts(int correct, int incorrect, int streak) {
        Seed.put(trivia + "/correctAns", correct);
        Seed.put(trivia + "/incorrectAns", incorrect);
        Seed.put(trivia + "/streakPoints", streak);
    }

    /** Signs in and opens trivia as the app does: Awards, then the trivia icon. */
    private Activity openTrivia() {
        Activity achievements = Seed.achievements(host);
        achievements.findViewById(R.id.ivTrivia).performClick();
        return host.run(1000);
    }

    /** The user's question that has no answer yet. */
    private DataSnapshot givenToday() {
        // Returns the first question without userAns in key order, so a test with several open
        // questions gets the lowest key.
        for (DataSnapshot question : AppFixture.read(trivia + "/triviaQuestions").getChildren()) {
            if (!question.hasChild("userAns")) {
                return question;
            }
        }
        throw new AssertionError("no question given");
    }

    private static View answerRow(Activity screen, String answer) {
        RecyclerView answers = screen.findViewById(R.id.rvTriviaQuestion);
        for (int i = 0; i < answers.getChildCount(); i++) {
            View row = answers.getChildAt(i).findViewById(R.id.llTriviaAns);
            // Rows are matched by the TriviaAnsModel in their tag, not by the text they show.
            if (((TriviaAnsModel) row.getTag()).getAnswer().equals(answer)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + answer);
    }

    private UserBean user() {
        UserBean user = new UserBean();
        user.setUserKey(uid);
        return user;
    }

    private static TriviaQuestionModel answered(int id, String userAns) {
        // The resource's fields are mapped onto the model, and the user's answer is set on top.
        TriviaQuestionModel question = AppFixture.read("triviaQuestionsResource/" + id).getValue(TriviaQuestionModel.class);
        question.setUserAns(userAns);
        return question;
    }

    /** Keeps the user's snapshot live and server-stamped, as the signed-in app has it. */
    private Recorder liveUser() {
        // The server timestamp is written before the listener is attached, so the first snapshot
        // already carries it.
        Seed.put("users/" + uid + "/firebaseServerTimeStamp", System.currentTimeMillis());
        // The listener stays attached for the rest of the test, so later writes also refresh the
        // static snapshot.
        AppFixture.database().child("users/" + uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                BaseActivity.userDataSnapShot = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the first onDataChange before the caller makes its call.
        AppFixture.idle();
        return new Recorder();
    }

    private static final class Recorder implements TriviaListner {
        TriviaQuestionModel question;
        /**
         * Stays -1 until calculateTriviaPoints reports, so a missing callback shows in the
         * assertion.
         */
        int correct = -1;

        @Override
        public void showProgress() {
        }

        @Override
        public void dismissProgress() {
        }

        @Override
        public void onSuccessOfGetTodayQuestion(TriviaQuestionModel triviaQuestionModel) {
            question = triviaQuestionModel;
        }

        @Override
        public void onFailureOfGetTodayQuestion(String message) {
            throw new AssertionError(message);
        }

        @Override
        public void onSuccessOfCalculateTriviaPoints(int totalPoints, TriviaQuestionModel triviaQuestionModel) {
            correct = totalPoints;
        }

        @Override
        public void onFailureOfCalculateTriviaPoints(String message) {
            throw new AssertionError(message);
        }
    }
}
