/*
 * Receives the habit-reminder alarm broadcast and only starts HabitNotificationService, through
 * the foreground-service path. The received intent and its extras are not passed on to the
 * service.
 */
package com.ixrirel.myhabit.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.ixrirel.myhabit.service.HabitNotificationService;

/**
 * 习惯提醒闹钟的广播：启动HabitNotificationService发送到期的习惯提醒
 */
public class MyTestBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The service calls startForeground, so from O on it is started as a foreground service.
        ContextCompat.startForegroundService(context, new Intent(context, HabitNotificationService.class));
    }
}
