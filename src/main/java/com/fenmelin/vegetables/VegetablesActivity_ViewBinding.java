/*
 * Copies six views from a root view into VegetablesActivity's annotated fields and clears them all
 * on unbind. A missing view or a view of the wrong type throws during construction.
 */
package com.fenmelin.vegetables;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class VegetablesActivity_ViewBinding implements Unbinder {
  private VegetablesActivity target;

  public VegetablesActivity_ViewBinding(VegetablesActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VegetablesActivity_ViewBinding(VegetablesActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the view is absent or has another
    // type.
    target.btnServings = Utils.findRequiredViewAsType(source, R.id.btnServings, "field 'btnServings'", Button.class);
    target.btnGrams = Utils.findRequiredViewAsType(source, R.id.btnGrams, "field 'btnGrams'", Button.class);
    target.tvTilt = Utils.findRequiredViewAsType(source, R.id.tvTilt, "field 'tvTilt'", TextView.class);
    target.etServings = Utils.findRequiredViewAsType(source, R.id.etServings, "field 'etServings'", EditText.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvServingsCal = Utils.findRequiredViewAsType(source, R.id.tvServingsCal, "field 'tvServingsCal'", TextView.class);
  }

  @Override
  public void unbind() {
    VegetablesActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnServings = null;
    target.btnGrams = null;
    target.tvTilt = null;
    target.etServings = null;
    target.ivImage = null;
    target.tvServingsCal = null;
  }
}
