/*
 * Assigns LoginActivity's five annotated view fields from a root view, looking each up by id with
 * a type check. unbind clears them again. No click listeners are attached here.
 */
package com.fenmelin.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenmelin.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the search root, so setContentView must already have run, as it does in
    // LoginActivity.onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view is of
    // another type.
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", EditText.class);
    target.scFingerPrint = Utils.findRequiredViewAsType(source, R.id.scFingerPrint, "field 'scFingerPrint'", SwitchCompat.class);
    target.tvFingerPrint = Utils.findRequiredViewAsType(source, R.id.tvFingerPrint, "field 'tvFingerPrint'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.etEmail = null;
    target.etPwd = null;
    target.scFingerPrint = null;
    target.tvFingerPrint = null;
  }
}
