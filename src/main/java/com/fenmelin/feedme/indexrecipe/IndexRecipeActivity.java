/*
 * Shows the recipes of one kind, meals or snacks, read from the "recipe" node of the database, and
 * opens the suggestions screen when one is tapped. The creating intent carries the meal-or-snack
 * flag, the nutrient targets and a title text. onCreate builds the action bar and the list, then
 * starts listening for recipe data. Each data update rebuilds the filtered, name-sorted list and a
 * fresh adapter whose rows all report clicks to this activity. On a click, the stored intent
 * values are passed on together with the tapped recipe.
 */
package com.fenmelin.feedme.indexrecipe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.bean.IndexReceipeBean;
import com.fenmelin.feedme.Suggestions.SuggestionsActivity;
import com.fenmelin.utils.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IndexRecipeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds this activity as the row click handler; it is set in intializeViewController before
     * the adapter that receives it is made.
     */
    private View.OnClickListener listener;
    private TextView tvTitle;
    private RecyclerView recyclerView_indexReceipe;
    private ArrayList<IndexReceipeBean> indexReceipeList;

    /**
     * True shows recipes of type "meal" and false those of type "snacks"; it also picks the MEAL
     * or SNACKS wording of the title.
     */
    private boolean isMealsSelected;
    /**
     * Nutrient targets from the intent, which are only forwarded on a click; they stay 0 when the
     * intent has no "fat" extra.
     */
    private double fat,protein,carbohydrates,vegetables;
    private double calories = 0;
    private String isStandardMeal = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_recipe);
        initializeActionBar();
        intializeViewController();
    }

    private void intializeViewController() {
        listener = this;
        indexReceipeList = new ArrayList<>();
        tvTitle = findViewById(R.id.tvTitle);

        recyclerView_indexReceipe = findViewById(R.id.recyclerView_indexReceipe);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView_indexReceipe.setLayoutManager(linearLayoutManager);

        // Without a "type" extra the flag stays false, so snacks are listed.
        if (getIntent().hasExtra("type")) {
            isMealsSelected = getIntent().getBooleanExtra("type", false);
        }

        // The presence of "fat" alone decides whether all five nutrient extras and the title text
        // are read.
        if (getIntent().hasExtra("fat")) {
            fat = getIntent().getDoubleExtra("fat", 0.0);
            protein = getIntent().getDoubleExtra("protein", 0.0);
            carbohydrates = getIntent().getDoubleExtra("carbohydrate", 0.0);
            vegetables = getIntent().getDoubleExtra("vegetables", 0.0);
            calories = getIntent().getDoubleExtra("calorie", 0.0);

            isStandardMeal = getIntent().getStringExtra("isStandardMeal");
            tvTitle.setText(isStandardMeal);
        }



        // The raw title is replaced by a fixed upper-case one when it matches one of the three
        // meal-kind resource strings; for example, a standard meal title with the flag false
        // becomes "STANDARD SNACKS". Any other text is left as the extra gave it.
        if (isStandardMeal.equals(getResources().getString(R.string.title_standard_meal))) {
            if (isMealsSelected)
                tvTitle.setText("STANDARD MEAL");
            else
                tvTitle.setText("STANDARD SNACKS");

        } else if (isStandardMeal.equals(getResources().getString(R.string.title_pre_meal))) {
            if (isMealsSelected)
                tvTitle.setText("PRE-EXERCISE MEAL");
            else
                tvTitle.setText("PRE-EXERCISE SNACKS");

        } else if (isStandardMeal.equals(getResources().getString(R.string.title_Post_meal))) {
            if (isMealsSelected)
                tvTitle.setText("POST-EXERCISE MEAL");
            else
                tvTitle.setText("POST-EXERCISE SNACKS");

        }
        // Loading starts last, so the flag that the filter reads is already set.
        getIndexReceipeData();
    }

    private void initializeActionBar() {
        final ActionBar bar = getSupportActionBar();
        Drawable background = getResources().getDrawable(R.drawable.background);
        bar.setBackgroundDrawable(background);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.view_action_bar, null);
        ImageView tvTitleCenter = layout.findViewById(R.id.tvTitleCenter);
        ImageButton ibMenu = layout.findViewById(R.id.ibMenu);
        ImageButton ibBack = layout.findViewById(R.id.ibBack);
        TextView tvDate = layout.findViewById(R.id.tvDate);
        // Shows the centre image and the back button, hides the date, and keeps the menu button's
        // space while hiding it.
        tvTitleCenter.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.GONE);
        ibBack.setVisibility(View.VISIBLE);
        ibMenu.setVisibility(View.INVISIBLE);

        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }


    private void getIndexReceipeData(){
        // onDataChange receives the whole "recipe" node each time it changes, not only the changed
        // child, which is why the list is cleared and refilled from scratch.
        listenUntilDestroyed(mDatabase.child("recipe"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                indexReceipeList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    IndexReceipeBean indexReceipeBean = new IndexReceipeBean();
                    // Children without "type" are skipped, and so is a type that matches neither
                    // "meal" nor "snacks" exactly, case included. "id" and "recipename" are
                    // optional and stay unset when absent.
                    if (snapshot.hasChild("type")) {
                        if(isMealsSelected){
                            if (snapshot.child("type").getValue().toString().equals("meal")) {
                                indexReceipeBean.setType(snapshot.child("type").getValue() + "");

                                if (snapshot.hasChild("id")) {
                                    indexReceipeBean.setId(snapshot.child("id").getValue().toString());
                                }

                                if (snapshot.hasChild("recipename")) {
                                    indexReceipeBean.setRecipename(snapshot.child("recipename").getValue()+"");
                                }

                                indexReceipeList.add(indexReceipeBean);

                            }


                        }else{
                            if (snapshot.child("type").getValue().toString().equals("snacks")) {
                                indexReceipeBean.setType(snapshot.child("type").getValue() + "");

                                if (snapshot.hasChild("id")) {
                                    indexReceipeBean.setId(snapshot.child("id").getValue().toString());
                                }

                                if (snapshot.hasChild("recipename")) {
                                    indexReceipeBean.setRecipename(snapshot.child("recipename").getValue()+"");
                                }
                                indexReceipeList.add(indexReceipeBean);
                            }
                        }



                    }
                }

                if(indexReceipeList.size()>0){


                    // Names compare ignoring case, so "apple" sorts before "Banana".
                    Collections.sort(indexReceipeList, new Comparator<IndexReceipeBean>() {
                        @Override
                        public int compare(IndexReceipeBean o1, IndexReceipeBean o2) {
                            // A recipe with no "recipename" child has a null name and is sorted
                            // as an empty name.
                            String name1 = o1.getRecipename() != null ? o1.getRecipename() : "";
                            String name2 = o2.getRecipename() != null ? o2.getRecipename() : "";
                            return name1.compareToIgnoreCase(name2);
                        }
                    });
                }
                // A new adapter is made on every update in place of notifying the old one, also
                // over an empty list, so rows from an earlier update are removed from the screen.
                IndexReceipeAdapter indexReceipeAdapter =new IndexReceipeAdapter(IndexRecipeActivity.this,indexReceipeList,listener);
                recyclerView_indexReceipe.setAdapter(indexReceipeAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // After a cancelled read the list keeps whatever the last update showed.
                Toast.makeText(IndexRecipeActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The tag is the bean the adapter set during binding; a view without one gives null, which
        // is still passed on.
        IndexReceipeBean indexReceipeBean = (IndexReceipeBean) v.getTag();
        if(indexReceipeBean!=null){
            Debug.trace("","indexReceipeBean::"+indexReceipeBean.getRecipename());
        }

        Intent intent = new Intent(this, SuggestionsActivity.class);
        // The title forwarded is the text now shown, so after the rewrite in
        // intializeViewController it is the upper-case form, such as "PRE-EXERCISE MEAL", not the
        // received extra.
        intent.putExtra("isStandardMeal", tvTitle.getText().toString());
        // The nutrients go out as strings rather than doubles, so 12.5 is sent as "12.5" and the
        // receiver must read them as text; the meal flag below stays a boolean.
        intent.putExtra("fat", fat + "");
        intent.putExtra("protein", protein + "");
        intent.putExtra("carbohydrate", carbohydrates + "");
        intent.putExtra("vegetables", vegetables + "");
        intent.putExtra("calorie", calories + "");
        intent.putExtra("type", isMealsSelected);
        intent.putExtra("indexReceipeBean",indexReceipeBean);
        startActivitywithAnimation(intent,false);
    }
}
