/*
 * Finds each bound view of a SignUpActivity by id in a view tree and assigns it to the matching
 * field. A missing view or one of the wrong type fails with a message that names the field. unbind
 * clears every field and can run only once.
 */
package com.fenmelin.signup;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenmelin.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // Searches the window's decor view, which contains all of the activity's content views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", EditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.etConfirmPwd, "field 'etConfirmPwd'", EditText.class);
    target.scFingerPrint = Utils.findRequiredViewAsType(source, R.id.scFingerPrint, "field 'scFingerPrint'", SwitchCompat.class);
    target.tvFingerPrint = Utils.findRequiredViewAsType(source, R.id.tvFingerPrint, "field 'tvFingerPrint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    // The first call nulls target, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.etName = null;
    target.etEmail = null;
    target.etPwd = null;
    target.etConfirmPwd = null;
    target.scFingerPrint = null;
    target.tvFingerPrint = null;
  }
}
