/*
 * Connects a TrainingActivity to the views of its layout. Each bound field on the activity is
 * filled from the source view tree, and the clickable views get listeners that forward to the
 * activity's handlers. Lookups go through the given root, or the window's decor view, so the
 * content view must already be set. The first missing or mistyped view stops the whole bind. The
 * private View fields keep the views that carry listeners so unbind can detach them later. unbind
 * clears everything and may run only once.
 */
package com.fenmelin.training;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmelin.R;

/**
 * Binds the training screen's views, wires the three text views to onTextviewClicked and the three
 * smiley boxes to onSmileyChange; a missing id or wrong view type throws at bind time.
 */
public class TrainingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is null after unbind, which is how a second unbind is detected.
   */
  private TrainingActivity target;

  /**
   * Kept apart from the activity's field so unbind can still remove the listener after that field
   * is nulled.
   */
  private View tvTrainingView;

  private View tvLifestyleView;

  private View cbSadView;

  private View cbNeutralView;

  private View cbHappyView;

  private View tvTimeView;

  /**
   * Binds against the decor view, so setContentView must have run before this constructor.
   */
  public TrainingActivity_ViewBinding(TrainingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrainingActivity_ViewBinding(final TrainingActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only feeds the exception message and has no other effect.
    target.recyclerViewTraining = Utils.findRequiredViewAsType(source, R.id.recyclerView_training, "field 'recyclerViewTraining'", RecyclerView.class);
    // The view is looked up once and used for both the field and the listener, so both refer to
    // the same widget.
    view = Utils.findRequiredView(source, R.id.tvTraining, "field 'tvTraining' and method 'onTextviewClicked'");
    target.tvTraining = Utils.castView(view, R.id.tvTraining, "field 'tvTraining'", TextView.class);
    tvTrainingView = view;
    // Butter Knife's debouncing listener ignores a click that comes before the re-enable it posts
    // after the previous click. A quick double tap therefore reaches onTextviewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam hands the clicked view to the handler as a TextView, and throws with the
        // method names if it is not one.
        target.onTextviewClicked(Utils.castParam(p0, "doClick", 0, "onTextviewClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLifestyle, "field 'tvLifestyle' and method 'onTextviewClicked'");
    target.tvLifestyle = Utils.castView(view, R.id.tvLifestyle, "field 'tvLifestyle'", TextView.class);
    tvLifestyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClicked(Utils.castParam(p0, "doClick", 0, "onTextviewClicked", 0, TextView.class));
      }
    });
    // These are bound as fields only, with no listener, so unbind only has to clear them.
    target.sbRate = Utils.findRequiredViewAsType(source, R.id.sbRate, "field 'sbRate'", SeekBar.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    // The three boxes share onSmileyChange, which tells them apart by the CheckBox passed in.
    view = Utils.findRequiredView(source, R.id.cbSad, "field 'cbSad' and method 'onSmileyChange'");
    target.cbSad = Utils.castView(view, R.id.cbSad, "field 'cbSad'", CheckBox.class);
    cbSadView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The new checked state p1 is dropped, so onSmileyChange must read isChecked itself. The
        // listener also fires on a setChecked call made from code, so changing another box from
        // the handler re-enters onSmileyChange.
        target.onSmileyChange(Utils.castParam(p0, "onCheckedChanged", 0, "onSmileyChange", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cbNeutral, "field 'cbNeutral' and method 'onSmileyChange'");
    target.cbNeutral = Utils.castView(view, R.id.cbNeutral, "field 'cbNeutral'", CheckBox.class);
    cbNeutralView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSmileyChange(Utils.castParam(p0, "onCheckedChanged", 0, "onSmileyChange", 0, CheckBox.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cbHappy, "field 'cbHappy' and method 'onSmileyChange'");
    target.cbHappy = Utils.castView(view, R.id.cbHappy, "field 'cbHappy'", CheckBox.class);
    cbHappyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSmileyChange(Utils.castParam(p0, "onCheckedChanged", 0, "onSmileyChange", 0, CheckBox.class));
      }
    });
    // These are fields only; no text watcher is attached here.
    target.etHours = Utils.findRequiredViewAsType(source, R.id.etHours, "field 'etHours'", EditText.class);
    target.etMinutes = Utils.findRequiredViewAsType(source, R.id.etMinutes, "field 'etMinutes'", EditText.class);
    // Uses the same click path as tvTraining and tvLifestyle, so all three share the one debounce.
    view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onTextviewClicked'");
    target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", TextView.class);
    tvTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextviewClicked(Utils.castParam(p0, "doClick", 0, "onTextviewClicked", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    // Copying the field to a local lets the null check and the clearing work on one read.
    TrainingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding stops holding the activity even before the views are released.
    this.target = null;

    // Nulls every field the constructor set, so the activity cannot reach views of a torn-down
    // layout.
    target.recyclerViewTraining = null;
    target.tvTraining = null;
    target.tvLifestyle = null;
    target.sbRate = null;
    target.tvRate = null;
    target.tvDesc = null;
    target.cbSad = null;
    target.cbNeutral = null;
    target.cbHappy = null;
    target.etHours = null;
    target.etMinutes = null;
    target.tvTime = null;

    // The listeners are anonymous classes that hold the activity, so they are removed from the
    // kept views. The kept references are needed because the activity's own fields are already
    // null at this point.
    tvTrainingView.setOnClickListener(null);
    tvTrainingView = null;
    tvLifestyleView.setOnClickListener(null);
    tvLifestyleView = null;
    ((CompoundButton) cbSadView).setOnCheckedChangeListener(null);
    cbSadView = null;
    ((CompoundButton) cbNeutralView).setOnCheckedChangeListener(null);
    cbNeutralView = null;
    ((CompoundButton) cbHappyView).setOnCheckedChangeListener(null);
    cbHappyView = null;
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
  }
}
