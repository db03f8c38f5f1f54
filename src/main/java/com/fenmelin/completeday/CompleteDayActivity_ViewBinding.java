/*
 * Binds the tvCurrentDate and tvLine fields of CompleteDayActivity to their views, searching under
 * the window's decor view by default. unbind() nulls both fields, and a second unbind() call
 * throws.
 */
package com.fenmelin.completeday;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;

public class CompleteDayActivity_ViewBinding implements Unbinder {
    private CompleteDayActivity target;

    public CompleteDayActivity_ViewBinding(CompleteDayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CompleteDayActivity_ViewBinding(CompleteDayActivity target, View source) {
        this.target = target;

        // Looks up whichever view with id tvDate is in the tree when binding runs.
        target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvCurrentDate'", TextView.class);
        target.tvLine = Utils.findRequiredViewAsType(source, R.id.tvLine, "field 'tvLine'", TextView.class);
    }

    @Override
    public void unbind() {
        CompleteDayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCurrentDate = null;
        target.tvLine = null;
    }
}
