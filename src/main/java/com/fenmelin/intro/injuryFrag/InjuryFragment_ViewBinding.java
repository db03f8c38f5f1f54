/*
 * Connects InjuryFragment's three view fields to views in an inflated layout and clears them
 * later. The constructor finds each id in source and casts it to the field's type, and the quoted
 * name appears in any failure message. unbind nulls the fields and can succeed only once.
 */
package com.fenmelin.intro.injuryFrag;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class InjuryFragment_ViewBinding implements Unbinder {
  private InjuryFragment target;

  public InjuryFragment_ViewBinding(InjuryFragment target, View source) {
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
    target.myRadioGroup = Utils.findRequiredViewAsType(source, R.id.myRadioGroup, "field 'myRadioGroup'", RadioGroup.class);
    target.cbCrutches = Utils.findRequiredViewAsType(source, R.id.cbCrutches, "field 'cbCrutches'", CheckBox.class);
  }

  @Override
  public void unbind() {
    InjuryFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.myRadioGroup = null;
    target.cbCrutches = null;
  }
}
