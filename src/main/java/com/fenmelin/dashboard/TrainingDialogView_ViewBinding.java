/*
 * Looks up ten views by id under a root view and stores each in a field of a TrainingDialogView,
 * then clears those same fields on unbind. The one-argument constructor uses the decor view of the
 * target's window as the root, so the layout must already be set on that window before binding.
 * Unbind may run only once per binding.
 */
package com.fenmelin.dashboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;
import com.fenmelin.utils.ButtonHelveticaLight;
import com.fenmelin.utils.EditTextHelveticaLight;
import com.fenmelin.utils.TextViewHelveticaLight;

public class TrainingDialogView_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the fields; unbind sets it to null, and that null is how a
     * second call is detected.
     */
    private TrainingDialogView target;

    @UiThread
    public TrainingDialogView_ViewBinding(TrainingDialogView target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TrainingDialogView_ViewBinding(TrainingDialogView target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent under source or the view is not of the given
        // class, so a layout missing any of these ten views fails here at construction rather than
        // later. The string names the field in that error.
        target.etHours = Utils.findRequiredViewAsType(source, R.id.etHours, "field 'etHours'", EditTextHelveticaLight.class);
        target.etMinutes = Utils.findRequiredViewAsType(source, R.id.etMinutes, "field 'etMinutes'", EditTextHelveticaLight.class);
        target.llTraining = Utils.findRequiredViewAsType(source, R.id.llTraining, "field 'llTraining'", LinearLayout.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextViewHelveticaLight.class);
        target.sbRate = Utils.findRequiredViewAsType(source, R.id.sbRate, "field 'sbRate'", SeekBar.class);
        target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextViewHelveticaLight.class);
        target.recyclerViewTraining = Utils.findRequiredViewAsType(source, R.id.recyclerView_training, "field 'recyclerViewTraining'", RecyclerView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextViewHelveticaLight.class);
        target.btnRestDay = Utils.findRequiredViewAsType(source, R.id.btnRestDay, "field 'btnRestDay'", ButtonHelveticaLight.class);
        target.btnEnter = Utils.findRequiredViewAsType(source, R.id.btnEnter, "field 'btnEnter'", ButtonHelveticaLight.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrainingDialogView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled so the binding no longer holds the target, which
        // sends any repeat call into the check above.
        this.target = null;

        target.etHours = null;
        target.etMinutes = null;
        target.llTraining = null;
        target.tvDesc = null;
        target.sbRate = null;
        target.tvRate = null;
        target.recyclerViewTraining = null;
        target.tvTime = null;
        target.btnRestDay = null;
        target.btnEnter = null;
    }
}
