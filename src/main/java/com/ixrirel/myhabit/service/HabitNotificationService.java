/*
 * Sends whatever habit reminders are due each time the service is started, through
 * ReminderScheduler.sendDueReminders, then stops itself. On Android O and later it enters the
 * foreground in onCreate with an empty notification on the silent channel, id 600, and leaves it
 * again in onDestroy.
 */
package com.ixrirel.myhabit.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.dialog.ReminderScheduler;

public class HabitNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, "my_habit_channel_id_silence").build();
            startForeground(600, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ReminderScheduler.sendDueReminders(getApplicationContext());
        // Stops right after the single synchronous pass, so no work outlives the start command.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
