/*
 * Binds WeightFragment's radio button, radio group, Next button and both number pickers by id, and
 * clears them on unbind. The constructor writes each field from the inflated view. unbind nulls
 * the fields and the stored fragment, so calling it twice throws IllegalStateException.
 */
package com.fenmelin.intro.weightFrag;

import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class WeightFragment_ViewBinding implements Unbinder {
  private WeightFragment target;

  public WeightFragment_ViewBinding(WeightFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails here instead of
    // leaving a null field.
    target.rbKg = Utils.findRequiredViewAsType(source, R.id.rbKg, "field 'rbKg'", RadioButton.class);
    target.myRadioGroup = Utils.findRequiredViewAsType(source, R.id.myRadioGroup, "field 'myRadioGroup'", RadioGroup.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);
    target.numberPickerPoint = Utils.findRequiredViewAsType(source, R.id.numberPickerPoint, "field 'numberPickerPoint'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    WeightFragment target = this.target;
    // A null target means unbind already ran. The fragment reference is dropped first, and its
    // fields are cleared through a local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbKg = null;
    target.myRadioGroup = null;
    target.btnNext = null;
    target.numberPicker = null;
    target.numberPickerPoint = null;
  }
}
