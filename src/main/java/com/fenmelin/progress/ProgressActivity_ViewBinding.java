/*
 * Looks up eight views of the progress screen by id and assigns them to fields of a
 * ProgressActivity, and unbind later clears those fields. None of these views gets a click
 * listener, so the binding holds no references except the target.
 */
package com.fenmelin.progress;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class ProgressActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private ProgressActivity target;

  public ProgressActivity_ViewBinding(ProgressActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // inflated.
    this(target, target.getWindow().getDecorView());
  }

  public ProgressActivity_ViewBinding(ProgressActivity target, View source) {
    this.target = target;

    // A missing id throws with this description, so every one of these views must exist in the
    // layout.
    target.btnYear = Utils.findRequiredViewAsType(source, R.id.btnYear, "field 'btnYear'", Button.class);
    target.btnMonth = Utils.findRequiredViewAsType(source, R.id.btnMonth, "field 'btnMonth'", Button.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", TableLayout.class);
    target.flMonth = Utils.findRequiredViewAsType(source, R.id.flMonth, "field 'flMonth'", FrameLayout.class);
    target.svMonthGraph = Utils.findRequiredViewAsType(source, R.id.svMonthGraph, "field 'svMonthGraph'", ScrollView.class);
    target.tvEmptyMonthGraph = Utils.findRequiredViewAsType(source, R.id.tvEmptyMonthGraph, "field 'tvEmptyMonthGraph'", TextView.class);
    target.wvProgress = Utils.findRequiredViewAsType(source, R.id.wvProgress, "field 'wvProgress'", WebView.class);
    target.wvProgressYear = Utils.findRequiredViewAsType(source, R.id.wvProgressYear, "field 'wvProgressYear'", WebView.class);
  }

  @Override
  public void unbind() {
    ProgressActivity target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnYear = null;
    target.btnMonth = null;
    target.tableLayout = null;
    target.flMonth = null;
    target.svMonthGraph = null;
    target.tvEmptyMonthGraph = null;
    target.wvProgress = null;
    target.wvProgressYear = null;
  }
}
