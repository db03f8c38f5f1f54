/*
 * Shows a list of achievements in a RecyclerView, one row per AchievementModel. Each row's image
 * comes from the model's image resource through ImageLoader. The row container carries the model
 * as its tag, so the one click listener passed in can tell which achievement was tapped. The list
 * is held by reference, and refreshList swaps it and redraws every row.
 */
package com.fenmelin.achievement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmelin.R;
import com.fenmelin.bean.AchievementModel;
import com.fenmelin.utils.ImageLoader;

import java.util.List;

public class AdpAchievements extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AchievementModel> achievementList;
    private Context context;
    private View.OnClickListener onClickListener;

    public AdpAchievements(Context context, List<AchievementModel> achievementList, View.OnClickListener onClickListener) {
        this.context = context;
        this.achievementList = achievementList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AchievementViewModel(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_achievements, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AchievementViewModel) {
            AchievementViewModel achievementViewModel = (AchievementViewModel) holder;
            // The position range comes from getItemCount on this same field, so the size and the
            // list read here must stay the same list.
            AchievementModel achievementModel = achievementList.get(position);

            ImageLoader.getInstance().loadGIF(achievementModel.getImgResource(), R.drawable.ic_gray_flame_shield, achievementViewModel.ivAchievement);

            // The tag is set again on every bind, because a recycled row would otherwise hand the
            // previous model to the click listener.
            achievementViewModel.llAchievement.setTag(achievementModel);
        }
    }

    @Override
    public int getItemCount() {
        return achievementList.size();
    }

    class AchievementViewModel extends RecyclerView.ViewHolder {

        @BindView(R.id.ivAchievement)
        AppCompatImageView ivAchievement;

        @BindView(R.id.llAchievement)
        LinearLayout llAchievement;

        AchievementViewModel(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The listener is attached once, when the holder is created, not on each bind. Per-row
            // data reaches it only through the tag set in onBindViewHolder.
            llAchievement.setOnClickListener(onClickListener);
        }
    }

    /**
     * Only the reference is replaced, and notifyDataSetChanged rebinds every visible row without
     * diffing. Swapping a 3-item list for a 4-item list therefore redraws all 4 rows.
     */
    public void refreshList(List<AchievementModel> achievementList) {
        this.achievementList = achievementList;
        notifyDataSetChanged();
    }
}
