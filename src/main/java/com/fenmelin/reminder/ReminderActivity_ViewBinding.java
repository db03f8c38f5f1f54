/*
 * Binds ReminderActivity's six view fields to views in its layout and clears them again. The
 * one-argument constructor uses the window's decor view as the root. The other looks up each id
 * under the given root and requires a view of the expected type. unbind nulls every field and may
 * run only once. A second call throws IllegalStateException.
 */
package com.fenmelin.reminder;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class ReminderActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ReminderActivity target;

  public ReminderActivity_ViewBinding(ReminderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReminderActivity_ViewBinding(ReminderActivity target, View source) {
    this.target = target;

    target.etReminder = Utils.findRequiredViewAsType(source, R.id.etReminder, "field 'etReminder'", AutoCompleteTextView.class);
    target.etDate = Utils.findRequiredViewAsType(source, R.id.etDate, "field 'etDate'", EditText.class);
    target.etTime = Utils.findRequiredViewAsType(source, R.id.etTime, "field 'etTime'", EditText.class);
    target.etRepeat = Utils.findRequiredViewAsType(source, R.id.etRepeat, "field 'etRepeat'", EditText.class);
    target.llReminder = Utils.findRequiredViewAsType(source, R.id.llReminder, "field 'llReminder'", LinearLayout.class);
    target.myRadioGroup = Utils.findRequiredViewAsType(source, R.id.myRadioGroup, "field 'myRadioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    ReminderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etReminder = null;
    target.etDate = null;
    target.etTime = null;
    target.etRepeat = null;
    target.llReminder = null;
    target.myRadioGroup = null;
  }
}
