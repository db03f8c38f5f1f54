/*
 * Helpers that drive the app's screens from Robolectric tests. They reset shared state, type into
 * edit fields, click a view found by its visible text, and read or press the latest alert dialog.
 * They also reach the app's preferences and string resources. Clicking by text walks the window's
 * whole view tree and presses the first TextView whose text equals the label.
 */
package com.fenmelin.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the account tests do on the app's screens: type, click views and dialog buttons. */
final class Steps {

    /**
     * There are only static steps, so no instance is ever made.
     */
    private Steps() {
    }

    /**
     * Fresh state, and the store-version fallback (GetVersionCode) run in place of a background
     * thread, so the failed update check has answered before the splash clock runs.
     */
    static void reset() {
        AppFixture.reset();
        // Runnable::run as executor makes each paused AsyncTask do its background work inline on
        // the thread that executes it, instead of on a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Fails with a ClassCastException if the id names a view that is not an EditText.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view that shows the text, as a person taps it. */
    static void click(Activity activity, String text) {
        // Searching from the decor view also covers views outside the content layout.
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            // A missing label fails with the label in the message, not with a NullPointerException
            // later.
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    /**
     * Depth first, parent before children: among siblings the lowest child index is searched
     * first, so with two matches the one earlier in layout order is returned. Buttons are
     * TextViews, so they match too.
     */
    private static View find(View view, String text) {
        // contentEquals compares the characters, so styled text still matches, but a label that
        // only contains the text does not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String dialogText(Activity activity) {
        String text = AppHost.screenText(activity);
        int at = text.indexOf("[dialog]");
        // Everything from the first "[dialog]" marker to the end, or an empty string when no
        // dialog text is on screen.
        return at < 0 ? "" : text.substring(at);
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE...) of the alert on screen. */
    static void clickDialog(AppHost host, int which) {
        // The latest dialog shown, which must be an androidx AlertDialog for the cast to succeed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        // Runs the host so that what the button posts has taken effect before the caller checks
        // it.
        host.run(500);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("fuelogics", Context.MODE_PRIVATE);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
