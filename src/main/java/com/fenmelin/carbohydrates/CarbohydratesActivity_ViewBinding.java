/*
 * Binds the views of the CarbohydratesActivity layout to that activity's fields by looking each
 * one up by id under a root view, and routes clicks on tvServingsCal to the activity's
 * onClickTextView through a debouncing listener. The constructor fills the fields. unbind() later
 * clears them and detaches the listener, and a second unbind() call throws.
 */
package com.fenmelin.carbohydrates;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class CarbohydratesActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind(); null afterwards marks the bindings as cleared.
     */
    private CarbohydratesActivity target;
    /**
     * Kept separately because unbind() nulls target.tvServingsCal before it removes the click
     * listener from this same view.
     */
    private View tvServingsCalView;

    public CarbohydratesActivity_ViewBinding(CarbohydratesActivity target) {
        // With no root given, the search covers the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public CarbohydratesActivity_ViewBinding(final CarbohydratesActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text is used in that error message.
        target.btnServings = Utils.findRequiredViewAsType(source, R.id.btnServings, "field 'btnServings'", Button.class);
        target.btnGrams = Utils.findRequiredViewAsType(source, R.id.btnGrams, "field 'btnGrams'", Button.class);
        target.tvTilt = Utils.findRequiredViewAsType(source, R.id.tvTilt, "field 'tvTilt'", TextView.class);
        target.etServings = Utils.findRequiredViewAsType(source, R.id.etServings, "field 'etServings'", EditText.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        // Fetched as a plain View first so that the same reference can be cast into the field and
        // also given the click listener.
        view = Utils.findRequiredView(source, R.id.tvServingsCal, "field 'tvServingsCal' and method 'onClickTextView'");
        target.tvServingsCal = Utils.castView(view, R.id.tvServingsCal, "field 'tvServingsCal'", TextView.class);
        tvServingsCalView = view;
        // The debouncing listener filters out rapid repeated clicks, so onClickTextView runs once
        // per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // castParam checks that the clicked view is a TextView before passing it to
                // onClickTextView.
                target.onClickTextView(Utils.<TextView>castParam(clicked, "doClick", 0, "onClickTextView", 0, TextView.class));
            }
        });
        target.tvTutTitle = Utils.findRequiredViewAsType(source, R.id.tvTutTitle, "field 'tvTutTitle'", TextView.class);
        target.ivInfoAlert = Utils.findRequiredViewAsType(source, R.id.ivInfoAlert, "field 'ivInfoAlert'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        CarbohydratesActivity target = this.target;
        // Guards against a double unbind; the second call fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnServings = null;
        target.btnGrams = null;
        target.tvTilt = null;
        target.etServings = null;
        target.ivImage = null;
        target.tvServingsCal = null;
        target.tvTutTitle = null;
        target.ivInfoAlert = null;

        // Removing the listener releases the anonymous class, which holds a reference to target.
        tvServingsCalView.setOnClickListener(null);
        tvServingsCalView = null;
    }
}
