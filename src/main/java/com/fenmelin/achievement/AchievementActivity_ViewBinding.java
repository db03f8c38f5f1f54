/*
 * Connects the activity's view fields to views found by id, and clears them again. The
 * one-argument constructor searches the activity window's decor view. The two-argument one fills
 * each field from the given source view. findRequiredViewAsType fails if a view is missing or has
 * the wrong type, naming the field in its message. unbind nulls every field and the stored target.
 */
package com.fenmelin.achievement;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;
import com.fenmelin.utils.TextViewHelveticaBold;
import com.fenmelin.utils.TextViewHelveticaLight;

public class AchievementActivity_ViewBinding implements Unbinder {
  private AchievementActivity target;

  public AchievementActivity_ViewBinding(AchievementActivity target) {
    // Delegates with the decor view as the root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public AchievementActivity_ViewBinding(AchievementActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is absent or of another
    // type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewHelveticaLight.class);
    target.tvPercentage = Utils.findRequiredViewAsType(source, R.id.tvPercentage, "field 'tvPercentage'", TextViewHelveticaBold.class);
    target.usageSeekbar = Utils.findRequiredViewAsType(source, R.id.usageSeekbar, "field 'usageSeekbar'", AppCompatSeekBar.class);
    target.ibCompleteDay = Utils.findRequiredViewAsType(source, R.id.ibCompleteDay, "field 'ibCompleteDay'", AppCompatImageButton.class);
    target.tvStreakPoint = Utils.findRequiredViewAsType(source, R.id.tvStreakPoint, "field 'tvStreakPoint'", TextViewHelveticaLight.class);
    target.rvAchievements = Utils.findRequiredViewAsType(source, R.id.rvAchievements, "field 'rvAchievements'", RecyclerView.class);
    target.flProgress = Utils.findRequiredViewAsType(source, R.id.flProgress, "field 'flProgress'", FrameLayout.class);
    target.ivTrivia = Utils.findRequiredViewAsType(source, R.id.ivTrivia, "field 'ivTrivia'", AppCompatImageView.class);
    target.linPercentageText = Utils.findRequiredViewAsType(source, R.id.linPercentageText, "field 'linPercentageText'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AchievementActivity target = this.target;
    // The target is nulled before the fields, so a second unbind finds null here and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvPercentage = null;
    target.usageSeekbar = null;
    target.ibCompleteDay = null;
    target.tvStreakPoint = null;
    target.rvAchievements = null;
    target.flProgress = null;
    target.ivTrivia = null;
    target.linPercentageText = null;
  }
}
