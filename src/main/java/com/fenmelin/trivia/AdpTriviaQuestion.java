/*
 * RecyclerView adapter that shows one row for each TriviaAnsModel, with the option label, the
 * answer text, an optional background and a text colour. Each row's container stores its model as
 * a tag, so one shared click listener can tell which answer was tapped. The canClick flag decides
 * whether bind attaches that listener, and changing it rebinds every row.
 */
package com.fenmelin.trivia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmelin.R;
import com.fenmelin.bean.TriviaAnsModel;
import com.fenmelin.utils.TextViewHelveticaLight;

import java.util.List;

/**
 * Purpose: Generic adapter for trivia question adapter view extends RecyclerView adapter
 */
public class AdpTriviaQuestion extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TriviaAnsModel> triviaAnsList;
    private View.OnClickListener onClickListener;

    /**
     * A value of 1 makes bind attach the click listener to each row; any other value skips
     * attaching it.
     */
    private int canClick;

    public AdpTriviaQuestion(Context context, List<TriviaAnsModel> data, View.OnClickListener onClickListener) {
        this.context = context;
        this.triviaAnsList = data;
        this.onClickListener = onClickListener;
        this.canClick = 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trivia_questions, parent, false);
        return new ViewModel(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Check if the class type of holder is ViewModel
        if (holder instanceof ViewModel) {
            ViewModel viewModel = (ViewModel) holder;

            TriviaAnsModel entryData = triviaAnsList.get(position);
            // This writes the row index back into the model itself, so the list's models change as
            // rows are bound.
            entryData.setPosition(position);    // Set position

            viewModel.bind(entryData);
        }
    }

    @Override
    public int getItemCount() {
        return triviaAnsList.size();
    }

    protected class ViewModel extends RecyclerView.ViewHolder {
        @BindView(R.id.tvAnsOption)
        TextViewHelveticaLight tvAnsOption;
        @BindView(R.id.tvAns)
        TextViewHelveticaLight tvAns;
        @BindView(R.id.llTriviaAns)
        LinearLayout llTriviaAns;

        public ViewModel(View itemView) {
            super(itemView);
            // Initialization of views using butterknife
            ButterKnife.bind(this, itemView);
        }

        public void bind(TriviaAnsModel triviaAnsModel) {
            // The tag carries the model so the click handler can read it back with getTag.
            llTriviaAns.setTag(triviaAnsModel);
            tvAns.setText(triviaAnsModel.getAnswer());
            tvAnsOption.setText(triviaAnsModel.getOption());
            if (canClick == 1) {
                llTriviaAns.setOnClickListener(onClickListener);
            }

            // A resource id of 0 or less leaves the layout's own background in place.
            if(triviaAnsModel.getBgResource() > 0){
                llTriviaAns.setBackgroundResource(triviaAnsModel.getBgResource());
            }
            // Both text views share one colour from the model.
            tvAns.setTextColor(triviaAnsModel.getTextColor());
            tvAnsOption.setTextColor(triviaAnsModel.getTextColor());
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the new flag applies to every bind from now on.
     */
    public void canClick(int canClick) {
        this.canClick = canClick;
        notifyDataSetChanged();
    }

}
