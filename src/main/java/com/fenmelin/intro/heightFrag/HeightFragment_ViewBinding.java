/*
 * Binds the height page's unit radio group, Next button and three number pickers into the
 * fragment's fields, throwing at bind time when an id is missing or a view has the wrong type, and
 * nulls them again on unbind.
 */
package com.fenmelin.intro.heightFrag;

import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class HeightFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind.
   */
  private HeightFragment target;

  public HeightFragment_ViewBinding(HeightFragment target, View source) {
    this.target = target;

    target.myRadioGroup = Utils.findRequiredViewAsType(source, R.id.myRadioGroup, "field 'myRadioGroup'", RadioGroup.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
    target.numberPickerFeet = Utils.findRequiredViewAsType(source, R.id.numberPickerFeet, "field 'numberPickerFeet'", NumberPicker.class);
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);
    target.numberPickerPoint = Utils.findRequiredViewAsType(source, R.id.numberPickerPoint, "field 'numberPickerPoint'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    HeightFragment target = this.target;
    // Throws on a second unbind, because the first has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myRadioGroup = null;
    target.btnNext = null;
    target.numberPickerFeet = null;
    target.numberPicker = null;
    target.numberPickerPoint = null;
  }
}
