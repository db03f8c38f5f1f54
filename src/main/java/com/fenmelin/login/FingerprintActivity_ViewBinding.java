/*
 * Binds FingerprintActivity's error text and cancel button from a root view. It stores both in the
 * activity's fields and sends clicks on either view to the activity's single onViewClicked
 * handler. unbind reverses the wiring: it clears the activity fields and detaches the listeners
 * from the stored views, and it may run only once per binding.
 */
package com.fenmelin.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class FingerprintActivity_ViewBinding implements Unbinder {
  private FingerprintActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's own textView field has
   * already been nulled.
   */
  private View errorTextView;

  /**
   * Kept for the same reason as errorTextView, for the cancel button's listener.
   */
  private View btnCancelView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public FingerprintActivity_ViewBinding(FingerprintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FingerprintActivity_ViewBinding(final FingerprintActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error that findRequiredView raises
    // when the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.errorText, "field 'textView' and method 'onViewClicked'");
    target.textView = Utils.castView(view, R.id.errorText, "field 'textView'", TextView.class);
    errorTextView = view;
    // Both views call the same onViewClicked, so that handler has to tell them apart by the
    // clicked view; the debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FingerprintActivity target = this.target;
    // Nulling target first makes a second unbind fail loudly instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.btnCancel = null;

    errorTextView.setOnClickListener(null);
    errorTextView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
