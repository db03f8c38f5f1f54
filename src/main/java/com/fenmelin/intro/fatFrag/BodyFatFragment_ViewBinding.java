/*
 * Looks up the seven body fat views in the given root view and stores them in the fragment's
 * package-visible fields, then clears them again on unbind. The constructor does all the binding,
 * so those fields hold views only from construction until unbind.
 */
package com.fenmelin.intro.fatFrag;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

/**
 * Binds the body fat page's views from the fragment's inflated layout; a missing id or wrong view
 * type throws at bind time.
 */
public class BodyFatFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as already cleared.
   */
  private BodyFatFragment target;

  public BodyFatFragment_ViewBinding(BodyFatFragment target, View source) {
    this.target = target;

    target.rbEstimate = Utils.findRequiredViewAsType(source, R.id.rbEstimate, "field 'rbEstimate'", RadioButton.class);
    target.rbKnown = Utils.findRequiredViewAsType(source, R.id.rbKnown, "field 'rbKnown'", RadioButton.class);
    target.etFat = Utils.findRequiredViewAsType(source, R.id.etFat, "field 'etFat'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
    target.sbFat = Utils.findRequiredViewAsType(source, R.id.sbFat, "field 'sbFat'", SeekBar.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvFat = Utils.findRequiredViewAsType(source, R.id.tvFat, "field 'tvFat'", TextView.class);
  }

  @Override
  public void unbind() {
    BodyFatFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbEstimate = null;
    target.rbKnown = null;
    target.etFat = null;
    target.btnNext = null;
    target.sbFat = null;
    target.ivImage = null;
    target.tvFat = null;
  }
}
