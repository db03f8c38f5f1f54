/*
 * Fills a title, an optional recipe name and five targets entirely from the starting intent, then
 * reports the screen to analytics. onCreate fetches the application's tracker before building the
 * views. onResume sends a screen view with it every time the screen returns to the front, while
 * onStart and onStop report the activity's start and stop.
 */
package com.fenmelin.feedme.Suggestions;

import android.os.Bundle;
import android.widget.TextView;


import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.IndexReceipeBean;

/**
 * Shows the recipe picked in IndexRecipeActivity beside the targets of the meal or snack it was
 * picked for. The targets arrive as String extras, servings for the food groups and a whole
 * number of calories, for example "2.5" and "512.0".
 */
public class SuggestionsActivity extends BaseActivity {

    /**
     * Assigned in onCreate, which always runs before onResume, so it is set when the screen view
     * is sent.
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions);
        mTracker = ((FuelogicsApplication) getApplication()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        showBackActionBar();
        initializeViewController();
    }

    private void initializeViewController() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvRecipeName = findViewById(R.id.tvRecipeName);
        TextView tvCalories = findViewById(R.id.tvCalories);
        TextView tvCarbohydrates = findViewById(R.id.tvCarbohydrates);
        TextView tvProtein = findViewById(R.id.tvProtein);
        TextView tvFat = findViewById(R.id.tvFat);
        TextView tvVegetables = findViewById(R.id.tvVegetables);

        tvTitle.setText(getIntent().getStringExtra("isStandardMeal"));
        // The row the recipe screen passes may carry no bean; the name is left empty then.
        IndexReceipeBean indexReceipeBean = getIntent().getParcelableExtra("indexReceipeBean");
        if (indexReceipeBean != null) {
            tvRecipeName.setText(indexReceipeBean.getRecipename());
        }

        // A missing "type" extra defaults to true, so only an explicit false switches the wording
        // to snacks.
        String servings = getIntent().getBooleanExtra("type", true) ? " servings per meal" : " servings per snack";
        // The calorie text is rounded to a whole number, so "512.4" becomes 512 and is shown as
        // "512 calories"; a missing or non-numeric extra throws here and stops onCreate.
        tvCalories.setText(Math.round(Double.parseDouble(getIntent().getStringExtra("calorie"))) + " calories");
        // Servings are shown exactly as passed, without rounding, so "2.5" becomes "2.5 servings
        // per meal".
        tvCarbohydrates.setText(getIntent().getStringExtra("carbohydrate") + servings);
        tvProtein.setText(getIntent().getStringExtra("protein") + servings);
        tvFat.setText(getIntent().getStringExtra("fat") + servings);
        tvVegetables.setText(getIntent().getStringExtra("vegetables") + servings);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the screen name before the hit is built, so this screen view and later hits from
        // the tracker carry it.
        mTracker.setScreenName("Suggestions");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
