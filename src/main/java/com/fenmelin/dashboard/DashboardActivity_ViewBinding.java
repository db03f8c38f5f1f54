/*
 * Connects DashboardActivity's view fields to the views in a layout and later releases them. The
 * constructor finds each view by id under a root view, casts it to its field's type and assigns it
 * on the activity; the two weight text views also get click listeners that call the activity's
 * onViewClicked. unbind nulls every assigned field, removes those two listeners and may run only
 * once, since a second call throws.
 */
package com.fenmelin.dashboard;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that null is what makes a second unbind
   * fail.
   */
  private DashboardActivity target;

  /**
   * Kept only so unbind can remove the click listener; the activity field holds the same view.
   */
  private View tvTodayWeightView;

  private View tvWeightChangeGoalView;

  public DashboardActivity_ViewBinding(DashboardActivity target) {
    // Searches the window's decor view, which holds the whole activity layout, so this must run
    // after the activity has set its content view or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the quoted field if the id is missing from
    // the layout or the view has another type.
    target.pbFuel = Utils.findRequiredViewAsType(source, R.id.pbFuel, "field 'pbFuel'", ProgressBar.class);
    target.pbCarbohydrates = Utils.findRequiredViewAsType(source, R.id.pbCarbohydrates, "field 'pbCarbohydrates'", ProgressBar.class);
    target.pbTopCarbohydrates = Utils.findRequiredViewAsType(source, R.id.pbTopCarbohydrates, "field 'pbTopCarbohydrates'", ProgressBar.class);
    target.pbProtein = Utils.findRequiredViewAsType(source, R.id.pbProtein, "field 'pbProtein'", ProgressBar.class);
    target.pbTopProtein = Utils.findRequiredViewAsType(source, R.id.pbTopProtein, "field 'pbTopProtein'", ProgressBar.class);
    target.pbFat = Utils.findRequiredViewAsType(source, R.id.pbFat, "field 'pbFat'", ProgressBar.class);
    target.pbTopFat = Utils.findRequiredViewAsType(source, R.id.pbTopFat, "field 'pbTopFat'", ProgressBar.class);
    target.pbTopVegetables = Utils.findRequiredViewAsType(source, R.id.pbTopVegetables, "field 'pbTopVegetables'", ProgressBar.class);
    target.pbVegetables = Utils.findRequiredViewAsType(source, R.id.pbVegetables, "field 'pbVegetables'", ProgressBar.class);
    target.tvMinutes = Utils.findRequiredViewAsType(source, R.id.tvMinutes, "field 'tvMinutes'", TextView.class);
    target.tvHours = Utils.findRequiredViewAsType(source, R.id.tvHours, "field 'tvHours'", TextView.class);
    // Found as a plain View first because it serves both as a field and as a click source; the
    // cast follows separately.
    view = Utils.findRequiredView(source, R.id.tvTodayWeight, "field 'tvTodayWeight' and method 'onViewClicked'");
    target.tvTodayWeight = Utils.castView(view, R.id.tvTodayWeight, "field 'tvTodayWeight'", TextView.class);
    tvTodayWeightView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both weight views share this handler, which receives the clicked view and must tell the
        // two apart from it.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWeightChangeGoal, "field 'tvWeightChangeGoal' and method 'onViewClicked'");
    target.tvWeightChangeGoal = Utils.castView(view, R.id.tvWeightChangeGoal, "field 'tvWeightChangeGoal'", TextView.class);
    tvWeightChangeGoalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVegetables = Utils.findRequiredViewAsType(source, R.id.tvVegetables, "field 'tvVegetables'", TextView.class);
    target.tvProtein = Utils.findRequiredViewAsType(source, R.id.tvProtein, "field 'tvProtein'", TextView.class);
    target.tvCarbohydrates = Utils.findRequiredViewAsType(source, R.id.tvCarbohydrates, "field 'tvCarbohydrates'", TextView.class);
    target.tvFat = Utils.findRequiredViewAsType(source, R.id.tvFat, "field 'tvFat'", TextView.class);
    target.tvCalories = Utils.findRequiredViewAsType(source, R.id.tvCalories, "field 'tvCalories'", TextView.class);
    target.tvFuelPercentage = Utils.findRequiredViewAsType(source, R.id.tvFuelPercentage, "field 'tvFuelPercentage'", TextView.class);
    // Despite the tv prefix, these two fields hold image views.
    target.tvFatSymbol = Utils.findRequiredViewAsType(source, R.id.tvFatSymbol, "field 'tvFatSymbol'", AppCompatImageView.class);
    target.tvCaloriesSymbol = Utils.findRequiredViewAsType(source, R.id.tvCaloriesSymbol, "field 'tvCaloriesSymbol'", AppCompatImageView.class);
    target.ivWeightAlert = Utils.findRequiredViewAsType(source, R.id.ivWeightAlert, "field 'ivWeightAlert'", AppCompatImageView.class);
    target.ivCompletedDayAlert = Utils.findRequiredViewAsType(source, R.id.ivCompletedDayAlert, "field 'ivCompletedDayAlert'", AppCompatImageView.class);
    target.ivWeightGoalAlert = Utils.findRequiredViewAsType(source, R.id.ivWeightGoalAlert, "field 'ivWeightGoalAlert'", AppCompatImageView.class);
    target.ivProteinTutAlert = Utils.findRequiredViewAsType(source, R.id.ivProteinTutAlert, "field 'ivProteinTutAlert'", AppCompatImageView.class);
    target.ivCbTutAlert = Utils.findRequiredViewAsType(source, R.id.ivCbTutAlert, "field 'ivCbTutAlert'", AppCompatImageView.class);
    target.ivFatTutAlert = Utils.findRequiredViewAsType(source, R.id.ivFatTutAlert, "field 'ivFatTutAlert'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    DashboardActivity target = this.target;
    // A second call throws here rather than nulling fields on an activity already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer references the activity.
    this.target = null;

    target.pbFuel = null;
    target.pbCarbohydrates = null;
    target.pbTopCarbohydrates = null;
    target.pbProtein = null;
    target.pbTopProtein = null;
    target.pbFat = null;
    target.pbTopFat = null;
    target.pbTopVegetables = null;
    target.pbVegetables = null;
    target.tvMinutes = null;
    target.tvHours = null;
    target.tvTodayWeight = null;
    target.tvWeightChangeGoal = null;
    target.tvVegetables = null;
    target.tvProtein = null;
    target.tvCarbohydrates = null;
    target.tvFat = null;
    target.tvCalories = null;
    target.tvFuelPercentage = null;
    target.tvFatSymbol = null;
    target.tvCaloriesSymbol = null;
    target.ivWeightAlert = null;
    target.ivCompletedDayAlert = null;
    target.ivWeightGoalAlert = null;
    target.ivProteinTutAlert = null;
    target.ivCbTutAlert = null;
    target.ivFatTutAlert = null;

    // The anonymous listeners capture the activity, so removing them lets the views stop holding
    // it.
    tvTodayWeightView.setOnClickListener(null);
    tvTodayWeightView = null;
    tvWeightChangeGoalView.setOnClickListener(null);
    tvWeightChangeGoalView = null;
  }
}
