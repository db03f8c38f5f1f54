/*
 * Copies sixteen goal page views from the inflated root into the fragment's package-visible fields
 * and nulls them all on unbind. A bound field added to the fragment needs a line in both the
 * constructor and unbind: without the first it is never set, and without the second it keeps its
 * view after unbind.
 */
package com.fenmelin.intro.goalFrag;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

/**
 * Binds the goal page's views from the fragment's inflated layout; a missing id or wrong view type
 * throws at bind time.
 */
public class GoalFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses the null state to detect a
   * repeat call.
   */
  private GoalFragment target;

  /**
   * Each lookup is by id in source and casts to the named class, so the layout must contain every
   * one of these ids with a compatible view type.
   */
  public GoalFragment_ViewBinding(GoalFragment target, View source) {
    this.target = target;

    target.myRadioGroup = Utils.findRequiredViewAsType(source, R.id.myRadioGroup, "field 'myRadioGroup'", RadioGroup.class);
    target.rbGain = Utils.findRequiredViewAsType(source, R.id.rbGain, "field 'rbGain'", RadioButton.class);
    target.rbLoss = Utils.findRequiredViewAsType(source, R.id.rbLoss, "field 'rbLoss'", RadioButton.class);
    target.rbMaintenance = Utils.findRequiredViewAsType(source, R.id.rbMaintenance, "field 'rbMaintenance'", RadioButton.class);
    target.llProjectDate = Utils.findRequiredViewAsType(source, R.id.llProjectDate, "field 'llProjectDate'", LinearLayout.class);
    target.llTargetWeight = Utils.findRequiredViewAsType(source, R.id.llTargetWeight, "field 'llTargetWeight'", LinearLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvDateField = Utils.findRequiredViewAsType(source, R.id.tvDateField, "field 'tvDateField'", TextView.class);
    target.tvWeightChangeGoal = Utils.findRequiredViewAsType(source, R.id.tvWeightChangeGoal, "field 'tvWeightChangeGoal'", TextView.class);
    target.tvWeightChange = Utils.findRequiredViewAsType(source, R.id.tvWeightChange, "field 'tvWeightChange'", TextView.class);
    // etDesc is required only to be a TextView, so an EditText in the layout also passes, being a
    // TextView subclass.
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.etDesc, "field 'etDesc'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tvWeight, "field 'tvWeight'", TextView.class);
    target.tvTargetWeight = Utils.findRequiredViewAsType(source, R.id.tvTargetWeight, "field 'tvTargetWeight'", TextView.class);
    target.etWeight = Utils.findRequiredViewAsType(source, R.id.etWeight, "field 'etWeight'", EditText.class);
    target.sbGoal = Utils.findRequiredViewAsType(source, R.id.sbGoal, "field 'sbGoal'", SeekBar.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
  }

  @Override
  public void unbind() {
    GoalFragment target = this.target;
    // Guards against a second call; the binding supports only one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, in the same order, so the fragment keeps
    // no view references after unbind.
    target.myRadioGroup = null;
    target.rbGain = null;
    target.rbLoss = null;
    target.rbMaintenance = null;
    target.llProjectDate = null;
    target.llTargetWeight = null;
    target.tvDate = null;
    target.tvDateField = null;
    target.tvWeightChangeGoal = null;
    target.tvWeightChange = null;
    target.etDesc = null;
    target.tvWeight = null;
    target.tvTargetWeight = null;
    target.etWeight = null;
    target.sbGoal = null;
    target.btnNext = null;
  }
}
