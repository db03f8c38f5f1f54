/*
 * ButterKnife binding that finds the three views of an answer row inside the inflated item by id
 * and stores them in the ViewModel's fields. unbind clears those fields again and may run only
 * once per binding.
 */
package com.fenmelin.trivia;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;
import com.fenmelin.utils.TextViewHelveticaLight;

public class AdpTriviaQuestion$ViewModel_ViewBinding implements Unbinder {
  private AdpTriviaQuestion.ViewModel target;

  public AdpTriviaQuestion$ViewModel_ViewBinding(AdpTriviaQuestion.ViewModel target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type, so the item layout must define
    // all three ids.
    target.tvAnsOption = Utils.findRequiredViewAsType(source, R.id.tvAnsOption, "field 'tvAnsOption'", TextViewHelveticaLight.class);
    target.tvAns = Utils.findRequiredViewAsType(source, R.id.tvAns, "field 'tvAns'", TextViewHelveticaLight.class);
    target.llTriviaAns = Utils.findRequiredViewAsType(source, R.id.llTriviaAns, "field 'llTriviaAns'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AdpTriviaQuestion.ViewModel target = this.target;
    // The first unbind nulls target, so a second call reaches this throw instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAnsOption = null;
    target.tvAns = null;
    target.llTriviaAns = null;
  }
}
