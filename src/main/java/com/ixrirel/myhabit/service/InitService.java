package com.ixrirel.myhabit.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import b.h.a.e_2;

import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;
import com.ixrirel.myhabit.entities.eventbus.TodoListRefreshEvent;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import app.dialog.ReminderAlarms;

import j.a.a.c_2;

public class InitService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new e_2(this, "my_habit_channel_id_silence").a();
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
        ReminderAlarms.scheduleAllReminders(getApplicationContext());
        ReminderAlarms.restoreTodoReminders(this);
        c_2.b().a(new RefreshHabitList());
        c_2.b().a(new TodoListRefreshEvent());
        HabitAppWidgetProvider.refreshWidgets(this);
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
