package com.fenmelin.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the subscription tests share: the gate dialog, plan rows, records and waits. */
final class Subs {

    /**
     * 86,400,000 ms. The 24L makes the product long, so callers' 30 * DAY, which is 2,592,000,000,
     * does not overflow int.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    private Subs() {
    }

    static SubscriptionDialogView dialog() {
        return FuelogicsApplication.subscriptionDialogView;
    }

    /**
     * Goes depth-first with children in order, and puts a newline after each TextView's text;
     * buttons are TextViews, so their labels count too. Tests that look for text with \n in it
     * rely on this separator.
     */
    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The texts of every dialog that shows, not only the latest one as AppHost.screenText reads. */
    static String shown() {
        StringBuilder text = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) text.append(texts(dialog.getWindow().getDecorView()));
        }
        return text.toString();
    }

    /**
     * Counts the rows laid out, not the adapter's items, so a row scrolled off screen would not
     * count.
     */
    static int planCount(View root) {
        return ((RecyclerView) root.findViewById(R.id.recyclerView_plans)).getChildCount();
    }

    /**
     * A row that is not laid out gives null from getChildAt, and the click then fails with a
     * NullPointerException.
     */
    static void pick(View root, int row) {
        ((RecyclerView) root.findViewById(R.id.recyclerView_plans)).getChildAt(row).findViewById(R.id.rbPlan).performClick();
    }

    /**
     * A key that was never written reads as false, the same as a stored false.
     */
    static boolean pref(Context context, String key) {
        return context.getSharedPreferences("fuelogics", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** A transaction as BaseActivity.storeSubscriptionToFB writes it, with the server's status. */
    static String transaction(String uid, String product, String token, int status, long expiry) {
        // push() makes a fresh key, which is also stored as the record's id field.
        String key = AppFixture.database().child("transactions").push().getKey();
        Map<String, Object> map = new HashMap<>();
        map.put("id", key);
        map.put("order_id", "GPA.0001");
        map.put("package_name", "com.fenmelin");
        // The purchase time is set a day back, while expire_date comes from the caller
        // independently of it.
        map.put("purchase_time", System.currentTimeMillis() - DAY);
        map.put("product_id", product);
        map.put("purchase_token", token);
        map.put("auto_renewing", true);
        map.put("acknowledged", true);
        map.put("purchase_state", 1);
        map.put("transaction_status", status);
        map.put("transaction_amt", "$9.99");
        map.put("transaction_os", 1);
        map.put("user_id", uid);
        map.put("expire_date", expiry);
        map.put("coupon_code", "");
        map.put("transaction_status_text", "");
        map.put("linkedPurchaseToken", "");
        AppFixture.database().child("transactions").child(key).setValue(map);
        // Idles before returning, so the write is processed before the test signs in.
        AppFixture.idle();
        return key;
    }

    static Purchase purchase(String sku, String token) throws JSONException {
        return new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", token)
                .put("orderId", "GPA.0002").put("packageName", "com.fenmelin")
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .put("autoRenewing", true).put("acknowledged", true).toString(), "");
    }

    /** Lets the main looper run until done holds, giving the expiry server's answer time to come. */
    static void until(AppHost host, BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s in all. On timeout it returns quietly, and the
        // caller's later asserts report the failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Real sleep gives the HTTP server's thread time to answer; run(0) then lets the main
            // looper handle what was posted.
            Thread.sleep(25);
            host.run(0);
        }
    }
}
