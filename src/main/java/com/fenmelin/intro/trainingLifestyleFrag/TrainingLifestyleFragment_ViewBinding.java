/*
 * Binds the four views that TrainingLifestyleFragment reads into its fields by id, and clears them
 * on unbind. The constructor fills the fields from the inflated view. unbind nulls the fields and
 * the held fragment, so a second call throws IllegalStateException.
 */
package com.fenmelin.intro.trainingLifestyleFrag;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class TrainingLifestyleFragment_ViewBinding implements Unbinder {
  private TrainingLifestyleFragment target;

  public TrainingLifestyleFragment_ViewBinding(TrainingLifestyleFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here instead of
    // leaving a null field.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
    target.sbTrainingRate = Utils.findRequiredViewAsType(source, R.id.sbTrainingRate, "field 'sbTrainingRate'", SeekBar.class);
    target.tvTrainingDesc = Utils.findRequiredViewAsType(source, R.id.tvTrainingDesc, "field 'tvTrainingDesc'", TextView.class);
    target.tvTrainingRate = Utils.findRequiredViewAsType(source, R.id.tvTrainingRate, "field 'tvTrainingRate'", TextView.class);
  }

  @Override
  public void unbind() {
    TrainingLifestyleFragment target = this.target;
    // A null target means unbind already ran. A local copy keeps the fragment reachable while its
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.sbTrainingRate = null;
    target.tvTrainingDesc = null;
    target.tvTrainingRate = null;
  }
}
