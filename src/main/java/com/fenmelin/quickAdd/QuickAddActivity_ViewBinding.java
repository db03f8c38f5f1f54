/*
 * Connects QuickAddActivity's view fields to the views in its layout and routes clicks to its
 * handlers, following ButterKnife's Unbinder contract. The constructor looks up each id under a
 * root view and stores the typed view in the activity's field. For the weight text and the six
 * macro buttons, it also installs a debouncing listener that calls onClickTextView or
 * onClickButton. Those seven clickable views are kept in this object's own fields because unbind
 * first nulls the activity's fields and still needs the views afterwards to detach their
 * listeners. unbind may run only once per instance.
 */
package com.fenmelin.quickAdd;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class QuickAddActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private QuickAddActivity target;

  /**
   * Held only so unbind can remove this view's click listener after the activity's own field has
   * been cleared; the same holds for the other View fields below.
   */
  private View tvTodayWeightView;

  private View btnCarboServingsView;

  private View btnCarboGramsView;

  private View btnProteinServingsView;

  private View btnProteinGramsView;

  private View btnFatServingsView;

  private View btnFatGramsView;

  /**
   * Binds against the window's decor view, so every id looked up must already exist in the
   * activity's view hierarchy; this has to be called after the content view is set, or the lookups
   * throw.
   */
  public QuickAddActivity_ViewBinding(QuickAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in a fixed order, and the first missing or mistyped view throws, leaving later
   * activity fields unassigned.
   */
  public QuickAddActivity_ViewBinding(final QuickAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent; castView then checks
    // that the view really is a TextView.
    view = Utils.findRequiredView(source, R.id.tvTodayWeight, "field 'tvTodayWeight' and method 'onClickTextView'");
    target.tvTodayWeight = Utils.castView(view, R.id.tvTodayWeight, "field 'tvTodayWeight'", TextView.class);
    tvTodayWeightView = view;
    // The debouncing listener ignores clicks that follow too closely on one still being handled,
    // then passes the view, cast to the handler's parameter type, to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextView(Utils.castParam(p0, "doClick", 0, "onClickTextView", 0, TextView.class));
      }
    });
    // These four edit texts, like the views bound at the end, get a field only and no click
    // handling.
    target.etCarbohydrates = Utils.findRequiredViewAsType(source, R.id.etCarbohydrates, "field 'etCarbohydrates'", EditText.class);
    target.etProtein = Utils.findRequiredViewAsType(source, R.id.etProtein, "field 'etProtein'", EditText.class);
    target.etFat = Utils.findRequiredViewAsType(source, R.id.etFat, "field 'etFat'", EditText.class);
    target.etVegetables = Utils.findRequiredViewAsType(source, R.id.etVegetables, "field 'etVegetables'", EditText.class);
    // All six macro buttons share onClickButton, so that handler must tell them apart by the
    // Button it receives.
    view = Utils.findRequiredView(source, R.id.btnCarboServings, "field 'btnCarboServings' and method 'onClickButton'");
    target.btnCarboServings = Utils.castView(view, R.id.btnCarboServings, "field 'btnCarboServings'", Button.class);
    btnCarboServingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(Utils.castParam(p0, "doClick", 0, "onClickButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCarboGrams, "field 'btnCarboGrams' and method 'onClickButton'");
    target.btnCarboGrams = Utils.castView(view, R.id.btnCarboGrams, "field 'btnCarboGrams'", Button.class);
    btnCarboGramsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(Utils.castParam(p0, "doClick", 0, "onClickButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnProteinServings, "field 'btnProteinServings' and method 'onClickButton'");
    target.btnProteinServings = Utils.castView(view, R.id.btnProteinServings, "field 'btnProteinServings'", Button.class);
    btnProteinServingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(Utils.castParam(p0, "doClick", 0, "onClickButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnProteinGrams, "field 'btnProteinGrams' and method 'onClickButton'");
    target.btnProteinGrams = Utils.castView(view, R.id.btnProteinGrams, "field 'btnProteinGrams'", Button.class);
    btnProteinGramsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(Utils.castParam(p0, "doClick", 0, "onClickButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFatServings, "field 'btnFatServings' and method 'onClickButton'");
    target.btnFatServings = Utils.castView(view, R.id.btnFatServings, "field 'btnFatServings'", Button.class);
    btnFatServingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(Utils.castParam(p0, "doClick", 0, "onClickButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFatGrams, "field 'btnFatGrams' and method 'onClickButton'");
    target.btnFatGrams = Utils.castView(view, R.id.btnFatGrams, "field 'btnFatGrams'", Button.class);
    btnFatGramsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(Utils.castParam(p0, "doClick", 0, "onClickButton", 0, Button.class));
      }
    });
    // Bound as a field only; it gets no listener here, so it has no View field to clear in unbind.
    target.btnVegServings = Utils.findRequiredViewAsType(source, R.id.btnVegServings, "field 'btnVegServings'", Button.class);
    target.myRadioGroup = Utils.findRequiredViewAsType(source, R.id.myRadioGroup, "field 'myRadioGroup'", RadioGroup.class);
    target.cbCrutches = Utils.findRequiredViewAsType(source, R.id.cbCrutches, "field 'cbCrutches'", CheckBox.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    QuickAddActivity target = this.target;
    // A null target means unbind already ran on this instance, so a second call throws
    // IllegalStateException instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before anything else ensures the check above catches any later call.
    this.target = null;

    // After this point, any activity code that reads these fields sees null.
    target.tvTodayWeight = null;
    target.etCarbohydrates = null;
    target.etProtein = null;
    target.etFat = null;
    target.etVegetables = null;
    target.btnCarboServings = null;
    target.btnCarboGrams = null;
    target.btnProteinServings = null;
    target.btnProteinGrams = null;
    target.btnFatServings = null;
    target.btnFatGrams = null;
    target.btnVegServings = null;
    target.myRadioGroup = null;
    target.cbCrutches = null;
    target.tvTime = null;

    // Listeners are removed through the saved View references because the activity fields were
    // just nulled; detaching them means the views no longer hold the anonymous listeners, which
    // reference the activity.
    tvTodayWeightView.setOnClickListener(null);
    tvTodayWeightView = null;
    btnCarboServingsView.setOnClickListener(null);
    btnCarboServingsView = null;
    btnCarboGramsView.setOnClickListener(null);
    btnCarboGramsView = null;
    btnProteinServingsView.setOnClickListener(null);
    btnProteinServingsView = null;
    btnProteinGramsView.setOnClickListener(null);
    btnProteinGramsView = null;
    btnFatServingsView.setOnClickListener(null);
    btnFatServingsView = null;
    btnFatGramsView.setOnClickListener(null);
    btnFatGramsView = null;
  }
}
