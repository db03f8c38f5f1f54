/*
 * Fills LifestyleFragment's five view fields from an inflated view and clears them on unbind. Each
 * field is found by id in source and cast to its declared type, and the quoted field name appears
 * in any lookup failure message. unbind nulls the target reference first, so a second call fails
 * the null check and throws IllegalStateException instead of clearing again.
 */
package com.fenmelin.intro.lifestyleFrag;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class LifestyleFragment_ViewBinding implements Unbinder {
  private LifestyleFragment target;

  public LifestyleFragment_ViewBinding(LifestyleFragment target, View source) {
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
    target.sbLifestyleRate = Utils.findRequiredViewAsType(source, R.id.sbLifestyleRate, "field 'sbLifestyleRate'", SeekBar.class);
    target.tvLifestyleDesc = Utils.findRequiredViewAsType(source, R.id.tvLifestyleDesc, "field 'tvLifestyleDesc'", TextView.class);
    target.tvLifestyRate = Utils.findRequiredViewAsType(source, R.id.tvLifestyRate, "field 'tvLifestyRate'", TextView.class);
    target.tvLifestyleTitle = Utils.findRequiredViewAsType(source, R.id.tvLifestyleTitle, "field 'tvLifestyleTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LifestyleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.sbLifestyleRate = null;
    target.tvLifestyleDesc = null;
    target.tvLifestyRate = null;
    target.tvLifestyleTitle = null;
  }
}
