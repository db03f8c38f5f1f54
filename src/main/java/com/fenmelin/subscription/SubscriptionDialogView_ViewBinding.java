/*
 * Connects the dialog's five view fields to views found by id, and clears them again on unbind.
 */
package com.fenmelin.subscription;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;
import com.fenmelin.utils.ButtonHelveticaLight;
import com.fenmelin.utils.EditTextHelveticaLight;

public class SubscriptionDialogView_ViewBinding implements Unbinder {
  private SubscriptionDialogView target;

  public SubscriptionDialogView_ViewBinding(SubscriptionDialogView target) {
    // Without an explicit source, views are looked up in the dialog window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionDialogView_ViewBinding(SubscriptionDialogView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has a different type.
    target.recyclerView_plans = Utils.findRequiredViewAsType(source, R.id.recyclerView_plans, "field 'recyclerView_plans'", RecyclerView.class);
    target.btnEnter = Utils.findRequiredViewAsType(source, R.id.btnEnter, "field 'btnEnter'", ButtonHelveticaLight.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", ButtonHelveticaLight.class);
    target.ivApply = Utils.findRequiredViewAsType(source, R.id.ivApply, "field 'ivApply'", AppCompatImageView.class);
    target.etDiscountCode = Utils.findRequiredViewAsType(source, R.id.etDiscountCode, "field 'etDiscountCode'", EditTextHelveticaLight.class);
  }

  @Override
  public void unbind() {
    SubscriptionDialogView target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the fields are cleared, the dialog must not use these views again.
    target.recyclerView_plans = null;
    target.btnEnter = null;
    target.btnApply = null;
    target.ivApply = null;
    target.etDiscountCode = null;
  }
}
