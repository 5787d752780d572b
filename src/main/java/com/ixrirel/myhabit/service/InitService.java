package com.ixrirel.myhabit.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;
import com.ixrirel.myhabit.entities.eventbus.TodoListRefreshEvent;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import app.dialog.ReminderAlarms;

import org.greenrobot.eventbus.EventBus;

public class InitService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, "my_habit_channel_id_silence").build();
            startForeground(602, notification);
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
        // Alarms are rebuilt first, before the refresh events are posted and the widgets are
        // updated, in this fixed order.
        ReminderAlarms.scheduleAllReminders(getApplicationContext());
        ReminderAlarms.restoreTodoReminders(this);
        EventBus.getDefault().post(new RefreshHabitList());
        EventBus.getDefault().post(new TodoListRefreshEvent());
        HabitAppWidgetProvider.refreshWidgets(this);
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
