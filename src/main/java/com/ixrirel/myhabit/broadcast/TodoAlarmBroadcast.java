package com.ixrirel.myhabit.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.ixrirel.myhabit.service.TodoNotificationService;

/**
 * 待办提醒闹钟的广播：启动TodoNotificationService，待办id以字符串"todoID"传下去
 */
public class TodoAlarmBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, TodoNotificationService.class);
        service.putExtra("todoID", intent.getStringExtra("todoID"));
        // The service calls startForeground, so from O on it is started as a foreground service.
        ContextCompat.startForegroundService(context, service);
    }
}
