/*
 * When its broadcast arrives, starts InitService and does no other work, so onReceive returns
 * quickly. On versions before O, ContextCompat.startForegroundService falls back to an ordinary
 * startService.
 */
package com.ixrirel.myhabit.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.ixrirel.myhabit.service.InitService;

/**
 * 次日零点的初始化广播：启动InitService重新设置当天的提醒并刷新列表和小组件
 */
public class InitBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The service calls startForeground, so from O on it is started as a foreground service.
        ContextCompat.startForegroundService(context, new Intent(context, InitService.class));
    }
}
