/*
 * Binds BirthdayFragment's two view fields by id from the inflated layout and clears them on
 * unbind. findRequiredViewAsType fails when a view is missing or of another type. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.fenmelin.intro.birthdayFrag;

import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class BirthdayFragment_ViewBinding implements Unbinder {
  private BirthdayFragment target;

  public BirthdayFragment_ViewBinding(BirthdayFragment target, View source) {
    this.target = target;

    target.spinnerDatePicker = Utils.findRequiredViewAsType(source, R.id.spinnerDatePicker, "field 'spinnerDatePicker'", DatePicker.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
  }

  @Override
  public void unbind() {
    BirthdayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerDatePicker = null;
    target.btnNext = null;
  }
}
