/*
 * Binds the eight annotated FatActivity views by id and clears them again on unbind. The
 * one-argument constructor searches the activity's window decor view, and the two-argument one
 * searches any given root.
 */
package com.fenmelin.fat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class FatActivity_ViewBinding implements Unbinder {
  private FatActivity target;

  @UiThread
  public FatActivity_ViewBinding(FatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FatActivity_ViewBinding(FatActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws with the field name
    // instead of leaving the field null.
    target.btnServings = Utils.findRequiredViewAsType(source, R.id.btnServings, "field 'btnServings'", Button.class);
    target.btnGrams = Utils.findRequiredViewAsType(source, R.id.btnGrams, "field 'btnGrams'", Button.class);
    target.tvTilt = Utils.findRequiredViewAsType(source, R.id.tvTilt, "field 'tvTilt'", TextView.class);
    target.etServings = Utils.findRequiredViewAsType(source, R.id.etServings, "field 'etServings'", EditText.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvServingsCal = Utils.findRequiredViewAsType(source, R.id.tvServingsCal, "field 'tvServingsCal'", TextView.class);
    target.tvTutTitle = Utils.findRequiredViewAsType(source, R.id.tvTutTitle, "field 'tvTutTitle'", TextView.class);
    target.ivInfoAlert = Utils.findRequiredViewAsType(source, R.id.ivInfoAlert, "field 'ivInfoAlert'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FatActivity target = this.target;
    // Because target is cleared first, a second unbind throws. Afterwards all eight fields are
    // null, so the activity must not use them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnServings = null;
    target.btnGrams = null;
    target.tvTilt = null;
    target.etServings = null;
    target.ivImage = null;
    target.tvServingsCal = null;
    target.tvTutTitle = null;
    target.ivInfoAlert = null;
  }
}
