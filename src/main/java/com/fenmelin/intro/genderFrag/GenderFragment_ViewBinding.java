/*
 * Binds the gender page's radio group and Next button into the fragment's fields and clears them
 * on unbind; a missing id or a wrong view type throws at bind time.
 */
package com.fenmelin.intro.genderFrag;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class GenderFragment_ViewBinding implements Unbinder {
  private GenderFragment target;

  public GenderFragment_ViewBinding(GenderFragment target, View source) {
    this.target = target;

    target.myRadioGroup = Utils.findRequiredViewAsType(source, R.id.myRadioGroup, "field 'myRadioGroup'", RadioGroup.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
  }

  @Override
  public void unbind() {
    GenderFragment target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myRadioGroup = null;
    target.btnNext = null;
  }
}
