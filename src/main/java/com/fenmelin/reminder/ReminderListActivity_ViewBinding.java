/*
 * Butter Knife binder for ReminderListActivity: it finds the list and empty-text views under a
 * root view and nulls them on unbind. A second unbind throws, because the target reference is
 * cleared before the fields.
 */
package com.fenmelin.reminder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class ReminderListActivity_ViewBinding implements Unbinder {
  private ReminderListActivity target;

  public ReminderListActivity_ViewBinding(ReminderListActivity target) {
    // For an activity the window's decor view is the root, so an id anywhere in its content layout
    // is found.
    this(target, target.getWindow().getDecorView());
  }

  public ReminderListActivity_ViewBinding(ReminderListActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.lvReminder = Utils.findRequiredViewAsType(source, R.id.lvReminder, "field 'lvReminder'", ListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    ReminderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvReminder = null;
    target.tvEmpty = null;
  }
}
