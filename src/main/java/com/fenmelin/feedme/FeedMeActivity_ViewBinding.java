/*
 * Copies view references out of a root view into the activity's package-visible fields when
 * constructed, and nulls every one of them again in unbind. Construction must come first, and
 * unbind may run only once per binding object, because the first call clears target and any later
 * call throws. The constructor and unbind list the same fields in the same order, so a view added
 * or removed in one list must be changed in the other as well.
 */
package com.fenmelin.feedme;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

/**
 * Binds the meal and snack fields and the standard, pre- and post-exercise panels of the Feed Me
 * screen; a missing id or wrong view type throws at bind time.
 */
public class FeedMeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; its null state is the only record that the
   * binding has already been released.
   */
  private FeedMeActivity target;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set on the
   * activity, otherwise the first required lookup throws.
   */
  public FeedMeActivity_ViewBinding(FeedMeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedMeActivity_ViewBinding(FeedMeActivity target, View source) {
    // Target is stored before any lookup; if a lookup throws partway down, the fields above it
    // have already been assigned on the activity.
    this.target = target;

    // Each lookup searches the subtree of source for the id and casts the result to the given
    // class; the quoted text only names the field in the exception thrown for a missing view or a
    // wrong type.
    target.etMeal = Utils.findRequiredViewAsType(source, R.id.etMeal, "field 'etMeal'", EditText.class);
    target.etSnack = Utils.findRequiredViewAsType(source, R.id.etSnack, "field 'etSnack'", EditText.class);
    target.btnMeals = Utils.findRequiredViewAsType(source, R.id.btnMeals, "field 'btnMeals'", Button.class);
    target.btnSnacks = Utils.findRequiredViewAsType(source, R.id.btnSnacks, "field 'btnSnacks'", Button.class);
    target.btnStandard = Utils.findRequiredViewAsType(source, R.id.btnStandard, "field 'btnStandard'", Button.class);
    target.llStandard = Utils.findRequiredViewAsType(source, R.id.llStandard, "field 'llStandard'", LinearLayout.class);
    target.btnStandardServings = Utils.findRequiredViewAsType(source, R.id.btnStandardServings, "field 'btnStandardServings'", Button.class);
    target.btnStandardGrams = Utils.findRequiredViewAsType(source, R.id.btnStandardGrams, "field 'btnStandardGrams'", Button.class);
    target.tvStandardCarbohydrates = Utils.findRequiredViewAsType(source, R.id.tvStandardCarbohydrates, "field 'tvStandardCarbohydrates'", TextView.class);
    target.tvStandardProtein = Utils.findRequiredViewAsType(source, R.id.tvStandardProtein, "field 'tvStandardProtein'", TextView.class);
    target.tvStandardFat = Utils.findRequiredViewAsType(source, R.id.tvStandardFat, "field 'tvStandardFat'", TextView.class);
    target.tvStandardVegetables = Utils.findRequiredViewAsType(source, R.id.tvStandardVegetables, "field 'tvStandardVegetables'", TextView.class);
    target.tvStandardCalories = Utils.findRequiredViewAsType(source, R.id.tvStandardCalories, "field 'tvStandardCalories'", TextView.class);
    target.btnPreEx = Utils.findRequiredViewAsType(source, R.id.btnPreEx, "field 'btnPreEx'", Button.class);
    target.llPreEx = Utils.findRequiredViewAsType(source, R.id.llPreEx, "field 'llPreEx'", LinearLayout.class);
    target.btnPreExServings = Utils.findRequiredViewAsType(source, R.id.btnPreExServings, "field 'btnPreExServings'", Button.class);
    target.btnPreExGrams = Utils.findRequiredViewAsType(source, R.id.btnPreExGrams, "field 'btnPreExGrams'", Button.class);
    target.tvPreExCarbohydrates = Utils.findRequiredViewAsType(source, R.id.tvPreExCarbohydrates, "field 'tvPreExCarbohydrates'", TextView.class);
    target.tvPreExProtein = Utils.findRequiredViewAsType(source, R.id.tvPreExProtein, "field 'tvPreExProtein'", TextView.class);
    target.tvPreExFat = Utils.findRequiredViewAsType(source, R.id.tvPreExFat, "field 'tvPreExFat'", TextView.class);
    target.tvPreExVegetables = Utils.findRequiredViewAsType(source, R.id.tvPreExVegetables, "field 'tvPreExVegetables'", TextView.class);
    target.tvPreExCalories = Utils.findRequiredViewAsType(source, R.id.tvPreExCalories, "field 'tvPreExCalories'", TextView.class);
    target.btnPostEx = Utils.findRequiredViewAsType(source, R.id.btnPostEx, "field 'btnPostEx'", Button.class);
    target.llPostEx = Utils.findRequiredViewAsType(source, R.id.llPostEx, "field 'llPostEx'", LinearLayout.class);
    // The post-exercise buttons use the Post prefix without Ex, unlike the other post-exercise
    // views, so the ids and field names must be kept exactly as written.
    target.btnPostServings = Utils.findRequiredViewAsType(source, R.id.btnPostServings, "field 'btnPostServings'", Button.class);
    target.btnPostGrams = Utils.findRequiredViewAsType(source, R.id.btnPostGrams, "field 'btnPostGrams'", Button.class);
    target.tvPostExCarbohydrates = Utils.findRequiredViewAsType(source, R.id.tvPostExCarbohydrates, "field 'tvPostExCarbohydrates'", TextView.class);
    target.tvPostExProtein = Utils.findRequiredViewAsType(source, R.id.tvPostExProtein, "field 'tvPostExProtein'", TextView.class);
    target.tvPostExFat = Utils.findRequiredViewAsType(source, R.id.tvPostExFat, "field 'tvPostExFat'", TextView.class);
    target.tvPostExVegetables = Utils.findRequiredViewAsType(source, R.id.tvPostExVegetables, "field 'tvPostExVegetables'", TextView.class);
    target.tvPostExCalories = Utils.findRequiredViewAsType(source, R.id.tvPostExCalories, "field 'tvPostExCalories'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedMeActivity target = this.target;
    // A second unbind fails loudly instead of passing silently, which catches a double release in
    // the activity's teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means the binding counts as spent even if a later line
    // were to fail.
    this.target = null;

    // Dropping each reference lets the views be released with the layout; after this point any use
    // of these fields on the activity meets null.
    target.etMeal = null;
    target.etSnack = null;
    target.btnMeals = null;
    target.btnSnacks = null;
    target.btnStandard = null;
    target.llStandard = null;
    target.btnStandardServings = null;
    target.btnStandardGrams = null;
    target.tvStandardCarbohydrates = null;
    target.tvStandardProtein = null;
    target.tvStandardFat = null;
    target.tvStandardVegetables = null;
    target.tvStandardCalories = null;
    target.btnPreEx = null;
    target.llPreEx = null;
    target.btnPreExServings = null;
    target.btnPreExGrams = null;
    target.tvPreExCarbohydrates = null;
    target.tvPreExProtein = null;
    target.tvPreExFat = null;
    target.tvPreExVegetables = null;
    target.tvPreExCalories = null;
    target.btnPostEx = null;
    target.llPostEx = null;
    target.btnPostServings = null;
    target.btnPostGrams = null;
    target.tvPostExCarbohydrates = null;
    target.tvPostExProtein = null;
    target.tvPostExFat = null;
    target.tvPostExVegetables = null;
    target.tvPostExCalories = null;
  }
}
