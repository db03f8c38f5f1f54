/*
 * Binds the profile page's photo, title and Next button into the fragment's fields, failing at
 * bind time on a missing id or a wrong view type, and clears them on unbind.
 */
package com.fenmelin.intro.profileFrag;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Null after the first unbind, which makes any later unbind throw.
   */
  private ProfileFragment target;

  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the three fields set in the constructor.
    target.ivImage = null;
    target.tvTitle = null;
    target.btnNext = null;
  }
}
