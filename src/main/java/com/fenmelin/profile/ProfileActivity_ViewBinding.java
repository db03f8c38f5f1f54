/*
 * Wires the profile screen's layout views into the fields of a ProfileActivity and routes their
 * clicks to it, then undoes all of that in unbind. The constructor looks up each view by resource
 * id and stores it on the activity. Eleven views also get a click listener: the image goes to
 * onImageViewClicked, and ten text views share OnTextViewClicked. Each of those eleven views is
 * also kept in a field here, so that unbind can detach its listener later. The binding is
 * one-shot: once unbind runs, the target is gone and a second call throws.
 */
package com.fenmelin.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind clears it; a null value is how unbind detects that it has
   * already run.
   */
  private ProfileActivity target;

  /**
   * Views like this one are kept only so unbind can remove their click listeners. Views bound
   * without a click handler (tvBMR, etName, etFualAdjustment) get no such field.
   */
  private View ivImageView;

  private View tvBODView;

  private View tvGenderView;

  private View tvHeightView;

  private View tvWeightView;

  private View tvFatView;

  private View tvWeightChangeView;

  private View tvInjuryView;

  private View tvTrainingView;

  private View tvSportsView;

  private View tvLifestyleView;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Searches the activity window's decor view, so the content layout must already be set, or
    // every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, because it must be kept both as the typed field on the
    // target and as the raw view whose listener unbind clears.
    View view;
    // Throws with this description in the message if the id is absent from the layout, so a layout
    // edit that drops a view fails here at bind time.
    view = Utils.findRequiredView(source, R.id.ivImage, "field 'ivImage' and method 'onImageViewClicked'");
    target.ivImage = Utils.castView(view, R.id.ivImage, "field 'ivImage'", ImageView.class);
    ivImageView = view;
    // Butter Knife's debouncing listener filters rapid repeat clicks, so a double tap does not
    // call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Casts the clicked view to ImageView before calling the handler, and throws naming the
        // handler and parameter if the cast fails.
        target.onImageViewClicked(Utils.castParam(clickedView, "doClick", 0, "onImageViewClicked", 0, ImageView.class));
      }
    });
    // The tvBOD field is looked up under the id tvDate, not tvBOD, so renaming either side needs
    // this line changed to match.
    view = Utils.findRequiredView(source, R.id.tvDate, "field 'tvBOD' and method 'OnTextViewClicked'");
    target.tvBOD = Utils.castView(view, R.id.tvDate, "field 'tvBOD'", TextView.class);
    tvBODView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All ten text views route to this one method, so the handler has to tell them apart by
        // the TextView it is passed.
        target.OnTextViewClicked(Utils.castParam(clickedView, "doClick", 0, "OnTextViewClicked", 0, TextView.class));
      }
    });
    // Display-only view: it is bound without a listener and so has no companion View field.
    target.tvBMR = Utils.findRequiredViewAsType(source, R.id.tvBMR, "field 'tvBMR'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGender, "field 'tvGender' and method 'OnTextViewClicked'");
    target.tvGender = Utils.castView(view, R.id.tvGender, "field 'tvGender'", TextView.class);
    tvGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnTextViewClicked(Utils.castParam(clickedView, "doClick", 0, "OnTextViewClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHeight, "field 'tvHeight' and method 'OnTextViewClicked'");
    target.tvHeight = Utils.castView(view, R.id.tvHeight, "field 'tvHeight'", TextView.class);
    tvHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnTextViewClicked(Utils.castParam(clickedView, "doClick", 0, "OnTextViewClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWeight, "field 'tvWeight' and method 'OnTextViewClicked'");
    target.tvWeight = Utils.castView(view, R.id.tvWeight, "field 'tvWeight'", TextView.class);
    tvWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnTextViewClicked(Utils.castParam(clickedView, "doClick", 0, "OnTextViewClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFat, "field 'tvFat' and method 'OnTextViewClicked'");
    target.tvFat = Utils.castView(view, R.id.tvFat, "field 'tvFat'", TextView.class);
    tvFatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnTextViewClicked(Utils.castParam(clickedView, "doClick", 0, "OnTextViewClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWeightChange, "field 'tvWeightChange' and method 'OnTextViewClicked'");
    target.tvWeightChange = Utils.castView(view, R.id.tvWeightChange, "field 'tvWeightChange'", TextView.class);
    tvWeightChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnTextViewClicked(Utils.castParam(clickedView, "doClick", 0, "OnTextViewClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvInjury, "field 'tvInjury' and method 'OnTextViewClicked'");
    target.tvInjury = Utils.castView(view, R.id.tvInjury, "field 'tvInjury'", TextView.class);
    tvInjuryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnTextViewClicked(Utils.castParam(clickedView, "doClick", 0, "OnTextViewClicked", 0, TextView.class));
      }
    });
    // Bound as an EditText with no click handler.
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvTraining, "field 'tvTraining' and method 'OnTextViewClicked'");
    target.tvTraining = Utils.castView(view, R.id.tvTraining, "field 'tvTraining'", TextView.class);
    tvTrainingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnTextViewClicked(Utils.castParam(clickedView, "doClick", 0, "OnTextViewClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSports, "field 'tvSports' and method 'OnTextViewClicked'");
    target.tvSports = Utils.castView(view, R.id.tvSports, "field 'tvSports'", TextView.class);
    tvSportsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnTextViewClicked(Utils.castParam(clickedView, "doClick", 0, "OnTextViewClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLifestyle, "field 'tvLifestyle' and method 'OnTextViewClicked'");
    target.tvLifestyle = Utils.castView(view, R.id.tvLifestyle, "field 'tvLifestyle'", TextView.class);
    tvLifestyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnTextViewClicked(Utils.castParam(clickedView, "doClick", 0, "OnTextViewClicked", 0, TextView.class));
      }
    });
    // The field is etFualAdjustment, but its id is etFuelAdjustment, so the two differ in
    // spelling.
    target.etFualAdjustment = Utils.findRequiredViewAsType(source, R.id.etFuelAdjustment, "field 'etFualAdjustment'", EditText.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // Guards against a double unbind, which would otherwise reach the listener calls below on View
    // fields already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the view hierarchy once the binding
    // ends.
    target.ivImage = null;
    target.tvBOD = null;
    target.tvBMR = null;
    target.tvGender = null;
    target.tvHeight = null;
    target.tvWeight = null;
    target.tvFat = null;
    target.tvWeightChange = null;
    target.tvInjury = null;
    target.etName = null;
    target.tvTraining = null;
    target.tvSports = null;
    target.tvLifestyle = null;
    target.etFualAdjustment = null;

    // The anonymous listeners capture the target, so detaching them stops these views from keeping
    // the activity reachable.
    ivImageView.setOnClickListener(null);
    ivImageView = null;
    tvBODView.setOnClickListener(null);
    tvBODView = null;
    tvGenderView.setOnClickListener(null);
    tvGenderView = null;
    tvHeightView.setOnClickListener(null);
    tvHeightView = null;
    tvWeightView.setOnClickListener(null);
    tvWeightView = null;
    tvFatView.setOnClickListener(null);
    tvFatView = null;
    tvWeightChangeView.setOnClickListener(null);
    tvWeightChangeView = null;
    tvInjuryView.setOnClickListener(null);
    tvInjuryView = null;
    tvTrainingView.setOnClickListener(null);
    tvTrainingView = null;
    tvSportsView.setOnClickListener(null);
    tvSportsView = null;
    tvLifestyleView.setOnClickListener(null);
    tvLifestyleView = null;
  }
}
