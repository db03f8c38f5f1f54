/*
 * Looks up the two views of an achievement row and stores them in the holder's fields, then sets
 * them back to null on unbind. The constructor must receive the inflated row view, and unbind may
 * run at most once per binding.
 */
package com.fenmelin.achievement;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class AdpAchievements$AchievementViewModel_ViewBinding implements Unbinder {
  private AdpAchievements.AchievementViewModel target;

  @UiThread
  public AdpAchievements$AchievementViewModel_ViewBinding(AdpAchievements.AchievementViewModel target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks this id or the view has another type,
    // so the holder never ends up with a null field here.
    target.ivAchievement = Utils.findRequiredViewAsType(source, R.id.ivAchievement, "field 'ivAchievement'", AppCompatImageView.class);
    target.llAchievement = Utils.findRequiredViewAsType(source, R.id.llAchievement, "field 'llAchievement'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdpAchievements.AchievementViewModel target = this.target;
    // A second unbind fails fast instead of passing quietly, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAchievement = null;
    target.llAchievement = null;
  }
}
