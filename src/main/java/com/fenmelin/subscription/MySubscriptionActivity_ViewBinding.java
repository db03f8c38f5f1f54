/*
 * Binds the views of MySubscriptionActivity's layout into that activity's fields and clears them
 * again. The one-argument constructor searches the activity's window decor view, while the
 * two-argument one accepts any root view. unbind must come after a constructor and may run only
 * once per binding, because it drops the target reference before nulling the fields.
 */
package com.fenmelin.subscription;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmelin.R;
import com.fenmelin.utils.ButtonHelveticaLight;
import com.fenmelin.utils.EditTextHelveticaLight;
import com.fenmelin.utils.TextViewHelveticaLight;

public class MySubscriptionActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind so the activity's fields can be nulled; null afterwards marks the binding
     * as cleared.
     */
    private MySubscriptionActivity target;

    @UiThread
    public MySubscriptionActivity_ViewBinding(MySubscriptionActivity target) {
        // Searches the whole window decor view, so the activity's content view must already be set
        // or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MySubscriptionActivity_ViewBinding(MySubscriptionActivity target, View source) {
        this.target = target;

        // Each lookup requires a view with this id and type under source; the quoted text names
        // the field in the error raised when it is absent.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.recyclerView_plans = Utils.findRequiredViewAsType(source, R.id.recyclerView_plans, "field 'recyclerView_plans'", RecyclerView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", ButtonHelveticaLight.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", ButtonHelveticaLight.class);
        target.tvlblRenew = Utils.findRequiredViewAsType(source, R.id.tvlblRenew, "field 'tvlblRenew'", TextViewHelveticaLight.class);
        target.tvlblCouponCode = Utils.findRequiredViewAsType(source, R.id.tvlblCouponCode, "field 'tvlblCouponCode'", TextViewHelveticaLight.class);
        target.tvlblTerms = Utils.findRequiredViewAsType(source, R.id.tvlblTerms, "field 'tvlblTerms'", TextViewHelveticaLight.class);
        target.ivApply = Utils.findRequiredViewAsType(source, R.id.ivApply, "field 'ivApply'", AppCompatImageView.class);
        target.etDiscountCode = Utils.findRequiredViewAsType(source, R.id.etDiscountCode, "field 'etDiscountCode'", EditTextHelveticaLight.class);
        target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", ButtonHelveticaLight.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MySubscriptionActivity target = this.target;
        // A second unbind throws here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are cleared, any later use of the activity's view fields sees null.
        target.tvTitle = null;
        target.recyclerView_plans = null;
        target.btnSave = null;
        target.btnCancel = null;
        target.tvlblRenew = null;
        target.tvlblCouponCode = null;
        target.tvlblTerms = null;
        target.ivApply = null;
        target.etDiscountCode = null;
        target.btnApply = null;
    }
}
