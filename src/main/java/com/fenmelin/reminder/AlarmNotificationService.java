/*
 * Shows a high-priority notification whose text comes from the "name" extra of the intent the
 * service receives; tapping it opens SplashActivity in a fresh task. onHandleIntent runs on the
 * IntentService worker thread and only delegates to sendNotification. That method builds the
 * notification, registers its channel on Android O and later, and then posts it.
 */
package com.fenmelin.reminder;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fenmelin.R;
import com.fenmelin.splash.SplashActivity;
import com.fenmelin.utils.Debug;

import java.util.Random;

public class AlarmNotificationService extends IntentService {
    public AlarmNotificationService() {
        super("AlarmNotificationService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Debug.trace("IntentServiceCalled");
        sendNotification(intent);
    }

    private void sendNotification(Intent intent) {
        String msg;
        // A missing "name" extra gives an empty body rather than null text.
        if (intent.hasExtra("name")) {
            msg = intent.getStringExtra("name");
        } else {
            msg = "";
        }
        String CHANNEL_ID = "channelId";

        Intent myIntent = new Intent(this, SplashActivity.class);
        // NEW_TASK combined with CLEAR_TASK discards the app's existing task before the splash
        // screen starts as its root.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);

        // BigTextStyle shows the whole message when expanded, and setAutoCancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(getString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_fuelogics_icon)
                        .setGroup(CHANNEL_ID)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // From Android O, a notification posted to an unregistered channel is not shown, so the
        // channel is created before notify; creating an existing channel again does not duplicate
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            CharSequence name = getString(R.string.str_8pm_channel_name);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name,
                    importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // A random id means each call posts a new notification instead of replacing the previous
        // one, unless two ids happen to collide.
        notificationManager.notify(new Random().nextInt(), builder.build());
    }
}
