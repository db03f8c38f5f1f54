/*
 * Binds the protein screen's views to fields of a ProteinActivity by resource id. Only
 * tvServingsCal gets a click listener, which calls onClickTextView, and that view is also kept
 * here so unbind can detach it. Unbind nulls every bound field, then removes that one listener.
 * After that, the binding cannot be used again.
 */
package com.fenmelin.protien;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class ProteinActivity_ViewBinding implements Unbinder {
  private ProteinActivity target;

  /**
   * The one clickable view, kept only so unbind can clear its listener.
   */
  private View tvServingsCalView;

  public ProteinActivity_ViewBinding(ProteinActivity target) {
    // The decor-view lookup requires the content layout to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ProteinActivity_ViewBinding(final ProteinActivity target, View source) {
    this.target = target;

    View view;
    target.btnServings = Utils.findRequiredViewAsType(source, R.id.btnServings, "field 'btnServings'", Button.class);
    target.btnGrams = Utils.findRequiredViewAsType(source, R.id.btnGrams, "field 'btnGrams'", Button.class);
    target.tvTilt = Utils.findRequiredViewAsType(source, R.id.tvTilt, "field 'tvTilt'", TextView.class);
    target.etServings = Utils.findRequiredViewAsType(source, R.id.etServings, "field 'etServings'", EditText.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    // If this id is missing, the exception names both the field and the click method that depend
    // on it.
    view = Utils.findRequiredView(source, R.id.tvServingsCal, "field 'tvServingsCal' and method 'onClickTextView'");
    target.tvServingsCal = Utils.castView(view, R.id.tvServingsCal, "field 'tvServingsCal'", TextView.class);
    tvServingsCalView = view;
    // The debouncing listener filters rapid repeat taps on the calorie text.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Throws if the clicked view is not a TextView; otherwise the handler receives it typed.
        target.onClickTextView(Utils.castParam(clickedView, "doClick", 0, "onClickTextView", 0, TextView.class));
      }
    });
    target.tvTutTitle = Utils.findRequiredViewAsType(source, R.id.tvTutTitle, "field 'tvTutTitle'", TextView.class);
    // Bound as the AppCompat image view class, so the layout view must be assignable to that type,
    // or the cast throws.
    target.ivInfoAlert = Utils.findRequiredViewAsType(source, R.id.ivInfoAlert, "field 'ivInfoAlert'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ProteinActivity target = this.target;
    // Detects a repeated unbind through the cleared target.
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

    // Removes the listener that captured the activity, so the view no longer holds a reference to
    // it.
    tvServingsCalView.setOnClickListener(null);
    tvServingsCalView = null;
  }
}
