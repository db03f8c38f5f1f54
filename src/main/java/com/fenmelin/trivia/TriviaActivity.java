/*
 * Screen that shows today's trivia question with four answer options in a list. onCreate binds the
 * views and builds the action bar. It then gets the analytics tracker and creates a presenter,
 * which requests the question. When the question arrives it is stored and turned into answer rows.
 * Tapping a row locks the list and records the choice. The rows are then rebuilt to show which
 * option was right and which was picked, and the presenter is asked to score the answer. The count
 * of correct answers it returns can add an achievement. A screen view is sent on every resume.
 */
package com.fenmelin.trivia;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.TriviaAnsModel;
import com.fenmelin.bean.TriviaQuestionModel;
import com.fenmelin.utils.TextViewHelveticaBold;
import com.fenmelin.utils.TextViewHelveticaLight;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TriviaActivity extends BaseActivity implements View.OnClickListener, TriviaView {

    @BindView(R.id.tvTitle)
    TextViewHelveticaLight tvTitle;
    @BindView(R.id.tvQuestion)
    TextViewHelveticaBold tvQuestion;
    @BindView(R.id.rvTriviaQuestion)
    RecyclerView rvTriviaQuestion;

    private TriviaPresenter triviaPresenter;
    private Tracker mTracker;
    /**
     * This is replaced by a new adapter each time prepareUIWithQuestion runs.
     */
    private AdpTriviaQuestion adpTriviaQuestion;
    /**
     * It stays null until onSuccessOfGetTodayQuestion runs, and onClick does nothing with a tap
     * before then.
     */
    private TriviaQuestionModel triviaQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trivia);
        // Binding must come before initViews, because initViews sets up rvTriviaQuestion.
        ButterKnife.bind(this);
        initializeActionBar();
        // mTracker is assigned here, and onCreate runs before onResume, so onResume can use it.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // [START screen_view_hit]
        mTracker.setScreenName("Trivia");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]
    }

    private void initViews() {
        mTracker = FuelogicsApplication.getInstance().
                getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        rvTriviaQuestion.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        triviaPresenter = new TriviaPresenterImpl(this);
        // userBean is not declared in this class, so it comes from BaseActivity; the result
        // arrives through onSuccessOfGetTodayQuestion or onFailureOfGetTodayQuestion.
        triviaPresenter.getTodayQuestion(userBean);
    }

    /**
     * Initialize action bar.
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        Drawable colorDrawable = getResources().getDrawable(R.drawable.background);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(colorDrawable);
            LayoutInflater inflater = getLayoutInflater();
            // The view is inflated with no parent; setCustomView below gives it its layout params.
            @SuppressLint("InflateParams")
            ViewGroup actionBarViews = (ViewGroup) inflater.inflate(R.layout.view_action_bar, null);
            ImageView ivTitleCenter = (ImageView) actionBarViews.findViewById(R.id.tvTitleCenter);
            ImageButton ibBack = (ImageButton) actionBarViews.findViewById(R.id.ibBack);
            TextView tvDate = (TextView) actionBarViews.findViewById(R.id.tvDate);
            // The centre image and the back button are shown, while the date stays invisible but
            // still takes up its space.
            ivTitleCenter.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.INVISIBLE);
            ibBack.setVisibility(View.VISIBLE);
            // Home and title display are turned off so that only the custom view appears in the
            // bar.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(actionBarViews, new
                    ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        // Only answer rows are handled; their tag holds the TriviaAnsModel set by the adapter's
        // bind.
        if (v.getId() == R.id.llTriviaAns) {
            TriviaAnsModel triviaAnsModel = (TriviaAnsModel) v.getTag();
            if (adpTriviaQuestion != null) {
                // Clicks are turned off at once so a second tap cannot score again before the list
                // is rebuilt.
                adpTriviaQuestion.canClick(0);
                if (triviaQuestion != null) {
                    // Set user answer
                    triviaQuestion.setUserAns(triviaAnsModel.getAnswer());
                    // userAns is set first because the highlighting in prepareUIWithQuestion
                    // depends on it. The rebuild also creates a locked adapter, since userAns is
                    // now non-empty.
                    prepareUIWithQuestion(triviaQuestion);
                    // Compare user ans with correct ans & remark
                    boolean isCorrectAns = triviaAnsModel.getAnswer().equals(triviaAnsModel.getCorrectAns());
                    triviaPresenter.calculateTriviaPoints(userBean, triviaQuestion, isCorrectAns);
                }
            }
        }
    }

    // Controlling progressbar

    @Override
    public void showProgress() {
        // The spinner helpers come from BaseActivity.
        showSpinner(this);
    }

    @Override
    public void dismissProgress() {
        hideSpinner();
    }

    @Override
    public void onSuccessOfGetTodayQuestion(TriviaQuestionModel triviaQuestion) {
        // The question is stored before the UI is built so that later taps can record the user's
        // answer on it.
        TriviaActivity.this.triviaQuestion = triviaQuestion;
        prepareUIWithQuestion(triviaQuestion);
    }

    /**
     * Generate triviaAnsModel from trivia question model and update answer list
     *
     * @param _triviaQuestionModel
     */
    private void prepareUIWithQuestion(TriviaQuestionModel _triviaQuestionModel) {
        // Each option gets a background resource and a text colour from the same rules. For
        // example, take A "Paris", B "Rome", correct answer "Paris", and user answer "Rome". A is
        // not picked but is correct, so it gets the green border and black text. B is picked but
        // wrong, so it gets the red border with white text. C and D get 0 and black text. Before
        // any answer, userAns is empty, so all four get 0 and black.
        int ansOptA_BgResource;
        int ansOptB_BgResource;
        int ansOptC_BgResource;
        int ansOptD_BgResource;
        int ansOptA_TextColor;
        int ansOptB_TextColor;
        int ansOptC_TextColor;
        int ansOptD_TextColor;
        tvQuestion.setText(_triviaQuestionModel.getQuestion());
        // Check for options A,B,C,D are correct or not
        // Validations for option A
        if (!TextUtils.isEmpty(_triviaQuestionModel.getUserAns()) &&
                _triviaQuestionModel.getUserAns().equals(_triviaQuestionModel.getOptionA())) {
            // Check for correct ans; if not then display red box, else
            // correct green box
            if (_triviaQuestionModel.getOptionA().equals(_triviaQuestionModel.getCorrectAns())) {
                ansOptA_BgResource = R.drawable.drw_green_border_blue_rectangle;
            } else {
                ansOptA_BgResource = R.drawable.drw_red_border_blue_rectangle;
            }
            ansOptA_TextColor = Color.WHITE;
        } else {
            if (!TextUtils.isEmpty(_triviaQuestionModel.getUserAns()) &&
                    _triviaQuestionModel.getOptionA().equals(_triviaQuestionModel.getCorrectAns())) {
                ansOptA_BgResource = R.drawable.drw_green_border_rectangle;
            } else {
                // A value of 0 makes the adapter skip setBackgroundResource, so the row keeps its
                // default look.
                ansOptA_BgResource = 0;
            }
            ansOptA_TextColor = Color.BLACK;
        }

        // Validations for option B
        if (!TextUtils.isEmpty(_triviaQuestionModel.getUserAns()) &&
                _triviaQuestionModel.getUserAns().equals(_triviaQuestionModel.getOptionB())) {
            if (_triviaQuestionModel.getOptionB().equals(_triviaQuestionModel.getCorrectAns())) {
                ansOptB_BgResource = R.drawable.drw_green_border_blue_rectangle;
            } else {
                ansOptB_BgResource = R.drawable.drw_red_border_blue_rectangle;
            }
            ansOptB_TextColor = Color.WHITE;
        } else {
            if (!TextUtils.isEmpty(_triviaQuestionModel.getUserAns()) &&
                    _triviaQuestionModel.getOptionB().equals(_triviaQuestionModel.getCorrectAns())) {
                ansOptB_BgResource = R.drawable.drw_green_border_rectangle;
            } else {
                ansOptB_BgResource = 0;
            }
            ansOptB_TextColor = Color.BLACK;
        }

        // Validations for option C
        if (!TextUtils.isEmpty(_triviaQuestionModel.getUserAns()) &&
                _triviaQuestionModel.getUserAns().equals(_triviaQuestionModel.getOptionC())) {
            if (_triviaQuestionModel.getOptionC().equals(_triviaQuestionModel.getCorrectAns())) {
                ansOptC_BgResource = R.drawable.drw_green_border_blue_rectangle;
            } else {
                ansOptC_BgResource = R.drawable.drw_red_border_blue_rectangle;
            }
            ansOptC_TextColor = Color.WHITE;
        } else {
            if (!TextUtils.isEmpty(_triviaQuestionModel.getUserAns()) &&
                    _triviaQuestionModel.getOptionC().equals(_triviaQuestionModel.getCorrectAns())) {
                ansOptC_BgResource = R.drawable.drw_green_border_rectangle;
            } else {
                ansOptC_BgResource = 0;
            }
            ansOptC_TextColor = Color.BLACK;
        }

        // Validations for option D
        if (!TextUtils.isEmpty(_triviaQuestionModel.getUserAns()) &&
                _triviaQuestionModel.getUserAns().equals(_triviaQuestionModel.getOptionD())) {
            if (_triviaQuestionModel.getOptionD().equals(_triviaQuestionModel.getCorrectAns())) {
                ansOptD_BgResource = R.drawable.drw_green_border_blue_rectangle;
            } else {
                ansOptD_BgResource = R.drawable.drw_red_border_blue_rectangle;
            }
            ansOptD_TextColor = Color.WHITE;
        } else {
            if (!TextUtils.isEmpty(_triviaQuestionModel.getUserAns()) &&
                    _triviaQuestionModel.getOptionD().equals(_triviaQuestionModel.getCorrectAns())) {
                ansOptD_BgResource = R.drawable.drw_green_border_rectangle;
            } else {
                ansOptD_BgResource = 0;
            }
            ansOptD_TextColor = Color.BLACK;
        }
        // Every row gets the same correct answer, so onClick can judge a tap from the row's model
        // alone.
        String correctAns = _triviaQuestionModel.getCorrectAns();

        List<TriviaAnsModel> ansModels = new ArrayList<>();
        // The labels "A." to "D." are fixed here, in list order, and each row's text and colour
        // follow the computed values above.
        ansModels.add(new TriviaAnsModel(correctAns, _triviaQuestionModel.getOptionA(), "A.", ansOptA_BgResource, 0, ansOptA_TextColor));
        ansModels.add(new TriviaAnsModel(correctAns, _triviaQuestionModel.getOptionB(), "B.", ansOptB_BgResource, 0, ansOptB_TextColor));
        ansModels.add(new TriviaAnsModel(correctAns, _triviaQuestionModel.getOptionC(), "C.", ansOptC_BgResource, 0, ansOptC_TextColor));
        ansModels.add(new TriviaAnsModel(correctAns, _triviaQuestionModel.getOptionD(), "D.", ansOptD_BgResource, 0, ansOptD_TextColor));
        // Rows are clickable only while no answer has been recorded; a question that already
        // carries a user answer is shown locked.
        int canClick = 0;
        if (TextUtils.isEmpty(_triviaQuestionModel.getUserAns())) {
            canClick = 1;
        }

        // A new adapter is made on each call, so the old adapter's click flag is not carried over.
        adpTriviaQuestion = new AdpTriviaQuestion(TriviaActivity.this, ansModels, TriviaActivity.this);
        adpTriviaQuestion.canClick(canClick);
        rvTriviaQuestion.setAdapter(adpTriviaQuestion);
    }

    @Override
    public void onFailureOfGetTodayQuestion(String errorMsg) {
        // The error message goes straight to a short toast, and the question area stays empty.
        Toast.makeText(TriviaActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessOfCalculateTriviaPoints(int correctQuestioins, TriviaQuestionModel triviaQuestionModel) {
        // Only these exact counts add an achievement; 10 adds one, while 11 or 99 adds none.
        if (correctQuestioins == 10){
            // Add trivia achievement for 10 questions
            Utils.addAchievement(TriviaActivity.this, 47, userBean, null);
        }else if (correctQuestioins == 100){
            // Add trivia achievement for 100 questions
            Utils.addAchievement(TriviaActivity.this, 48, userBean, null);
        }
    }

    @Override
    public void onFailureOfCalculateTriviaPoints(String errorMsg) {
        // A scoring failure only shows a toast; the answer shown stays marked and the list stays
        // locked.
        Toast.makeText(TriviaActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
    }

}
