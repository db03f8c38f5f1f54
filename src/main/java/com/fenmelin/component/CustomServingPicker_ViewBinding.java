/*
 * Binds four views of the serving picker into its fields at construction and clears them in
 * unbind. Each lookup throws when the view is missing or of another type, and the error message
 * names the field.
 */
package com.fenmelin.component;

import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

/**
 * Binds the serving picker's wheels, close button and description from the dialog's decor view,
 * which ButterKnife.bind(this, dialog) passes as the source.
 */
public class CustomServingPicker_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this null is how a second unbind is detected.
   */
  private CustomServingPicker target;

  public CustomServingPicker_ViewBinding(CustomServingPicker target, View source) {
    this.target = target;

    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.numberPickerInteger, "field 'numberPicker'", NumberPicker.class);
    target.numberPickerDecimal = Utils.findRequiredViewAsType(source, R.id.numberPickerDecimal, "field 'numberPickerDecimal'", NumberPicker.class);
    target.ibClose = Utils.findRequiredViewAsType(source, R.id.ibClose, "field 'ibClose'", ImageButton.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomServingPicker target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the dialog's views be collected while the picker object itself
    // lives on.
    target.numberPicker = null;
    target.numberPickerDecimal = null;
    target.ibClose = null;
    target.tvDesc = null;
  }
}
