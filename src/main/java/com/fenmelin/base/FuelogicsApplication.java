/*
 * Runs once per process and keeps app-wide state. onCreate stores the instance for static access
 * and opens the billing connection. Trackers and the Volley queue are created on first use, and
 * the achievement map stays empty until a setter replaces it. getInstance returns null until
 * onCreate has run.
 */
package com.fenmelin.base;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fenmelin.bean.AchievementModel;
import com.fenmelin.service.PurchaseHelper;
import com.fenmelin.subscription.SubscriptionDialogView;
import com.fenmelin.utils.Debug;

import java.util.HashMap;
import java.util.Map;

/**
 * The manifest's application class: holds the app-wide instance, the billing connection, the
 * analytics trackers, the Volley queue and the achievement resources read at sign-in.
 */
public class FuelogicsApplication extends Application {

    /**
     * Used as the log tag and as the tag set on every queued request.
     */
    public static final String TAG = FuelogicsApplication.class.getSimpleName();

    /**
     * The analytics property is not part of this tree; the trackers are made with an empty id.
     */
    private static final String PROPERTY_ID = "";

    /**
     * Set in onCreate and never cleared afterwards.
     */
    private static FuelogicsApplication mInstance;

    /**
     * The one subscription dialog on screen, kept here so a second one is not opened over it.
     */
    public static SubscriptionDialogView subscriptionDialogView;

    /**
     * Built and connected in onCreate, since no screen starts the billing connection itself.
     */
    public PurchaseHelper purchaseHelper;

    /**
     * Null until the first addToRequestQueue call creates it.
     */
    private RequestQueue mRequestQueue;
    /**
     * Only touched inside the synchronized getsTracker, so two threads never both create a tracker
     * for the same name.
     */
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
    private Map<String, AchievementModel> achievementResources = new HashMap<>();

    public enum TrackerName {
        APP_TRACKER
    }

    public static synchronized FuelogicsApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: Debug reads the instance when its class loads.
        mInstance = this;
        // Screens that buy pass their own listener to launchBillingFLow; this one only logs updates
        // that come with no screen listening.
        purchaseHelper = new PurchaseHelper(this, (billingResult, list) ->
                Debug.trace(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode()));
        purchaseHelper.startConnection(null);
    }

    /**
     * One tracker per name, made on first use.
     */
    public synchronized Tracker getsTracker(TrackerName trackerId) {
        // containsKey rather than a null check, so the first tracker made for a name is the one
        // kept and returned every time.
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTrackers.put(trackerId, analytics.newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }

    /**
     * All requests share one queue, made on the first request.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue holds no screen and lives as long
            // as the process.
            mRequestQueue = Volley.newRequestQueue(this);
        }
        // Every request gets the same tag, so all of them can be found through it.
        req.setTag(TAG);
        mRequestQueue.add(req);
    }

    /**
     * Keyed "position" plus the achievement's position, e.g. "position3"; empty until sign-in
     * fills it.
     */
    public Map<String, AchievementModel> getAchievementResources() {
        return achievementResources;
    }

    public void setAchievementResources(Map<String, AchievementModel> achievementResources) {
        // A null map is replaced with an empty one, so getAchievementResources never returns null
        // and callers such as storeAchievementPoints can call size directly.
        this.achievementResources = achievementResources != null ? achievementResources : new HashMap<>();
    }
}
