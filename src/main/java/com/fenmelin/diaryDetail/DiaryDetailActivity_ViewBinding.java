/*
 * Binds a DiaryDetailActivity's summary text views, five buttons and a RecyclerView from a root
 * view. Each of the five buttons is wired through a debouncing click listener to the target's
 * single onButtonClicked method. The clicked view is cast back to Button and passed in, so the
 * target tells the buttons apart by that argument. Each button's view is also kept in a field of
 * its own so unbind can detach its listener after nulling the target's fields. Binding must follow
 * inflation of the layout, and unbind may run only once.
 */
package com.fenmelin.diaryDetail;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class DiaryDetailActivity_ViewBinding implements Unbinder {
    private DiaryDetailActivity target;

    /**
     * Kept only to reach these views again in unbind and remove their listeners; they are the same
     * objects stored in the target's button fields.
     */
    private View servingsClick;
    private View gramsClick;
    private View weightClick;
    private View avgClick;
    private View lifestyleClick;

    @UiThread
    public DiaryDetailActivity_ViewBinding(DiaryDetailActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set on the
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DiaryDetailActivity_ViewBinding(final DiaryDetailActivity target, View source) {
        this.target = target;

        target.tvTodayWeight = Utils.findRequiredViewAsType(source, R.id.tvTodayWeight, "field 'tvTodayWeight'", TextView.class);
        target.tvTotalCarbs = Utils.findRequiredViewAsType(source, R.id.tvTotalCarbs, "field 'tvTotalCarbs'", TextView.class);
        target.tvTotalProtein = Utils.findRequiredViewAsType(source, R.id.tvTotalProtein, "field 'tvTotalProtein'", TextView.class);
        target.tvTotalFat = Utils.findRequiredViewAsType(source, R.id.tvTotalFat, "field 'tvTotalFat'", TextView.class);
        target.tvTotalVeg = Utils.findRequiredViewAsType(source, R.id.tvTotalVeg, "field 'tvTotalVeg'", TextView.class);
        target.tvTotalTraining = Utils.findRequiredViewAsType(source, R.id.tvTotalTraining, "field 'tvTotalTraining'", TextView.class);
        target.tvTotalIntensity = Utils.findRequiredViewAsType(source, R.id.tvTotalIntensity, "field 'tvTotalIntensity'", TextView.class);
        // Reused for each button: fetched as a plain View so one lookup serves the field, the
        // saved reference and the listener.
        View view;
        // The message names both the field and the method, since a missing btnServings breaks both
        // bindings; findRequiredView throws if the id is absent.
        view = Utils.findRequiredView(source, R.id.btnServings, "field 'btnServings' and method 'onButtonClicked'");
        target.btnServings = Utils.castView(view, R.id.btnServings, "field 'btnServings'", Button.class);
        servingsClick = view;
        // DebouncingOnClickListener filters out repeat clicks that arrive in quick succession
        // before it calls doClick, so a fast double tap reaches onButtonClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam throws an error naming doClick and onButtonClicked if the view is not
                // a Button, which the castView above has already ruled out.
                target.onButtonClicked(Utils.<Button>castParam(p0, "doClick", 0, "onButtonClicked", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btnGrams, "field 'btnGrams' and method 'onButtonClicked'");
        target.btnGrams = Utils.castView(view, R.id.btnGrams, "field 'btnGrams'", Button.class);
        gramsClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(Utils.<Button>castParam(p0, "doClick", 0, "onButtonClicked", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btnWeight, "field 'btnWeight' and method 'onButtonClicked'");
        target.btnWeight = Utils.castView(view, R.id.btnWeight, "field 'btnWeight'", Button.class);
        weightClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(Utils.<Button>castParam(p0, "doClick", 0, "onButtonClicked", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAvg, "field 'btnAvg' and method 'onButtonClicked'");
        target.btnAvg = Utils.castView(view, R.id.btnAvg, "field 'btnAvg'", Button.class);
        avgClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(Utils.<Button>castParam(p0, "doClick", 0, "onButtonClicked", 0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLifestyle, "field 'btnLifestyle' and method 'onButtonClicked'");
        target.btnLifestyle = Utils.castView(view, R.id.btnLifestyle, "field 'btnLifestyle'", Button.class);
        lifestyleClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(Utils.<Button>castParam(p0, "doClick", 0, "onButtonClicked", 0, Button.class));
            }
        });
        target.recyclerViewDiaryDetail = Utils.findRequiredViewAsType(source, R.id.recyclerView_diaryDetail, "field 'recyclerViewDiaryDetail'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiaryDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so a repeat call fails the null check above.
        this.target = null;

        target.tvTodayWeight = null;
        target.tvTotalCarbs = null;
        target.tvTotalProtein = null;
        target.tvTotalFat = null;
        target.tvTotalVeg = null;
        target.tvTotalTraining = null;
        target.tvTotalIntensity = null;
        target.btnServings = null;
        target.btnGrams = null;
        target.btnWeight = null;
        target.btnAvg = null;
        target.btnLifestyle = null;
        target.recyclerViewDiaryDetail = null;

        // Detaching the listeners drops the anonymous classes' hold on the final target, which
        // would otherwise stay reachable from each button after the fields are nulled.
        servingsClick.setOnClickListener(null);
        servingsClick = null;
        gramsClick.setOnClickListener(null);
        gramsClick = null;
        weightClick.setOnClickListener(null);
        weightClick = null;
        avgClick.setOnClickListener(null);
        avgClick = null;
        lifestyleClick.setOnClickListener(null);
        lifestyleClick = null;
    }
}
