/*
 * Binds SportsFragment's list and next button from a given root view and clears them again on
 * unbind. Because unbind nulls its own target reference before the fields, a second call finds
 * null and throws instead of clearing twice.
 */
package com.fenmelin.intro.sportsFrag;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class SportsFragment_ViewBinding implements Unbinder {
  private SportsFragment target;

  public SportsFragment_ViewBinding(SportsFragment target, View source) {
    this.target = target;

    // Butter Knife's required lookup fails at once, naming the quoted field, if the id is absent
    // from the layout or is of another view type.
    target.lvSports = Utils.findRequiredViewAsType(source, R.id.lvSports, "field 'lvSports'", ListView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SportsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSports = null;
    target.btnNext = null;
  }
}
