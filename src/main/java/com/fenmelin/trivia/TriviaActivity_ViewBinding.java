/*
 * ButterKnife binding that finds the title, question and answer list views by id and assigns them
 * to the activity's fields. unbind nulls them and may run only once.
 */
package com.fenmelin.trivia;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;
import com.fenmelin.utils.TextViewHelveticaBold;
import com.fenmelin.utils.TextViewHelveticaLight;

public class TriviaActivity_ViewBinding implements Unbinder {
  private TriviaActivity target;

  public TriviaActivity_ViewBinding(TriviaActivity target) {
    // With no source given, the window's decor view is used as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public TriviaActivity_ViewBinding(TriviaActivity target, View source) {
    this.target = target;

    // Each view must exist with the stated type, so activity_trivia has to define all three ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewHelveticaLight.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tvQuestion, "field 'tvQuestion'", TextViewHelveticaBold.class);
    target.rvTriviaQuestion = Utils.findRequiredViewAsType(source, R.id.rvTriviaQuestion, "field 'rvTriviaQuestion'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TriviaActivity target = this.target;
    // target is cleared on the first call, so unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvQuestion = null;
    target.rvTriviaQuestion = null;
  }
}
