/*
 * A static entry point starts this activity, and its launch flags together with onCreate leave no
 * screen of the app running.
 */
package com.fenmelin.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Closes the app: started on a cleared task, it finishes at once and takes the task with it.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any content view is set, so nothing is ever drawn.
        finishAndRemoveTask();
    }

    public static void exitApplication(Context context) {
        // NEW_TASK is needed because the given context may not be an activity.
        Intent intent = new Intent(context, ExitActivity.class);
        // CLEAR_TASK finishes every screen of the app's task before this one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
