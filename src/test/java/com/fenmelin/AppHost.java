/*
 * Plays the platform's part for activities in a Robolectric test. Each activity sits in a
 * controller on a back stack whose last entry is the resumed one. start pauses and stops the old
 * top, sets up the new activity and records it in the running tasks. run advances the main looper
 * in 50 ms slices and calls settle after each one, which handles the starts, outward intents and
 * finishes that the app caused. screenText reads the visible views of an activity and of its
 * showing dialogs.
 */
package com.fenmelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Does the host's part that Android does for the app under Robolectric: starts the
 * activities that the app asks for, lets the main looper run, pauses, stops and
 * destroys what is left or finished, hands results back to their callers, and
 * keeps the running task's top activity, which the app reads.
 */
public final class AppHost {

    /**
     * One stack slot; a null caller, as for a launch or a plain start, means that finishing this
     * activity delivers no result.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Bottom first; only the last entry is resumed, because start stops each old top before adding
     * a new one.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Intents without a component, in sending order; outside() returns this very list, so later
     * additions show in it too.
     */
    private final List<Intent> outside = new ArrayList<>();

    /** Starts the activity that the intent names, as the launcher or the app does. */
    public Activity launch(Intent intent) {
        return start(intent, null, -1);
    }

    /** Lets the main looper run for the given time, following every start and finish. */
    public Activity run(long millis) {
        long step = 50;
        // Counts from 0 up to and including millis, so one extra slice always runs: run(300) idles
        // 7 slices, 350 ms, and run(0) still idles 50 ms.
        for (long t = 0; t <= millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // Settling after every slice sets up each newly started activity before the looper
            // runs any more posted work.
            settle();
        }
        return current();
    }

    /** The intents that the app sent to other apps (mail, the store), which are not here. */
    public List<Intent> outside() {
        return outside;
    }

    /** The resumed activity, on top of the stack. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private Activity start(Intent intent, Activity caller, int requestCode) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // Clear-task destroys every entry, including the top that was just stopped; a caller
            // among them is later not found and gets no result.
            for (Entry entry : stack) {
                entry.controller.destroy();
            }
            stack.clear();
        }
        Class<? extends Activity> type = activityClass(intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, caller, requestCode));
        controller.setup();
        showOnTop(controller.get());
        return controller.get();
    }

    /** Tells ActivityManager.getRunningTasks which activity is on top, as Android does. */
    private static void showOnTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    private void settle() {
        // Each pass handles one event and starts over, since any start or finish changes the top
        // and the queues; the loop ends on a pass that finds nothing. Result starts from the top
        // go first, then other starts, then finishes.
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = current();
            if (top != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                if (forResult != null) {
                    // Robolectric logs each start in both lists: drop its twin from the plain one.
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    // No component means the intent is for another app, so it is recorded here and
                    // not started.
                    if (forResult.intent.getComponent() == null) {
                        outside.add(forResult.intent);
                    } else {
                        // A negative request code wants no result, so no caller is kept.
                        start(forResult.intent, forResult.requestCode >= 0 ? top : null, forResult.requestCode);
                    }
                    changed = true;
                    continue;
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) {
                    outside.add(next);
                } else {
                    start(next, null, -1);
                }
                changed = true;
                continue;
            }
            // One finishing activity per pass, from the top down; the break is needed because the
            // removal shifts the indexes.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                Activity activity = entry.controller.get();
                if (activity.isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (wasTop) {
                        // Lower entries were already paused and stopped when something was started
                        // over them.
                        entry.controller.pause().stop();
                    }
                    entry.controller.destroy();
                    // As Android does: the caller restarts, gets the result, then resumes.
                    boolean resume = wasTop && !stack.isEmpty();
                    if (resume) {
                        stack.get(stack.size() - 1).controller.restart();
                    }
                    // A caller that already finished or was cleared is no longer on the stack and
                    // gets nothing.
                    if (entry.caller != null && findEntry(entry.caller) != null) {
                        shadowOf(entry.caller).callOnActivityResult(entry.requestCode,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    if (resume) {
                        stack.get(stack.size() - 1).controller.resume();
                        showOnTop(current());
                    }
                    changed = true;
                    break;
                }
            }
        }
    }

    private Entry findEntry(Activity activity) {
        for (Entry entry : stack) {
            if (entry.controller.get() == activity) {
                return entry;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A class that does not load becomes an unchecked IllegalStateException, so callers
            // need no throws clause.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that a person sees on the activity, and on a dialog that shows over it. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialogs list can still hold dismissed dialogs, so only those showing now
            // are read.
            if (dialog.isShowing()) {
                text.append("[dialog]\n");
                collect(dialog.getWindow().getDecorView(), text);
            }
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over the hint: an empty field with the hint Email adds the line (Email),
            // which StartTest checks for.
            if (value != null && value.length() > 0) {
                text.append(value).append('\n');
            } else if (hint != null && hint.length() > 0) {
                text.append('(').append(hint).append(")\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
