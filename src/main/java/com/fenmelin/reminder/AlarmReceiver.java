/*
 * Posts a reminder notification when an alarm broadcast carries an integer "isNotification" extra;
 * broadcasts without that extra are ignored. Codes 1 to 4 each select one of four reminder
 * messages, and any other code leaves the text empty. The same code is used as the notification
 * id, so a later alarm with that code replaces the earlier notification instead of stacking beside
 * it.
 */
package com.fenmelin.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fenmelin.R;
import com.fenmelin.splash.SplashActivity;
import com.fenmelin.utils.Debug;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent1) {
        Debug.trace("AlarmRecieverCalled");
        // This one channel id is used for the builder, the group and the channel created below;
        // the receiver posts at default importance, while the service uses a different channel id
        // at high importance.
        String channel = "0";
        if (intent1.hasExtra("isNotification")) {
            // A value of 0 matches no branch below, so, like any value outside 1 to 4, it produces
            // an empty message.
            int notificationCode = intent1.getIntExtra("isNotification", 0);
            String message = "";
            if (notificationCode == 1) {
                message = context.getString(R.string.str_8pm_notification_message);
            } else if (notificationCode == 2) {
                message = context.getString(R.string.str_11am_notification_message);
            } else if (notificationCode == 3) {
                message = context.getString(R.string.str_3pm_3days_notification_message);
            } else if (notificationCode == 4) {
                message = context.getString(R.string.str_3pm_14days_notification_message);
            }

            Intent myIntent = new Intent(context, SplashActivity.class);
            // Tapping clears the app's existing task and launches the splash screen as the new
            // root.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, 0);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, channel)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setSmallIcon(R.drawable.ic_fuelogics_icon)
                            .setGroup(channel)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentText(message)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);

            // On Android O and later, the channel must be registered before notify; the platform
            // NotificationManager can be used directly because this branch runs only on those
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                CharSequence name = context.getString(R.string.str_8pm_channel_name);
                NotificationChannel channel1 = new NotificationChannel(channel, name, importance);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel1);
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // For example, code 2 posts the 11am message under id 2, and a later code-2 alarm
            // updates that same notification.
            notificationManager.notify(notificationCode, builder.build());
        }
    }
}
