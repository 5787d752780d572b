package com.ixrirel.myhabit.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.RemindActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;

import app.dialog.HabitDao;
import app.util.AppUtils;
import app.dialog.DateUtil;
import app.dialog.TodoAlarmScheduler;

public class TodoNotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, "my_habit_channel_id_silence").build();
            startForeground(601, notification);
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
        // The id arrives as a string. Only a value accepted by AppUtils.isNotEmpty is looked up,
        // and Integer.parseInt throws on text that is not a number.
        String todoId = intent.getStringExtra("todoID");
        if (AppUtils.isNotEmpty(todoId)) {
            ToDoEntity todo = HabitDao.findToDoById(Integer.parseInt(todoId));
            if (todo.getIsDel() == 0 && todo.getIsDone() == 0) {
                String startTime = DateUtil.getToday() + " " + todo.getReminderTime() + ":58";
                if (todo.getAddTime() == null || todo.getAddTime().compareTo(startTime) <= 0) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), "my_habit_channel_id");
                    // 设置标题文本
                    builder.setContentTitle(todo.getTitle());
                    builder.setContentText(todo.getContent());
                    // 设置小图标
                    builder.setSmallIcon(R.mipmap.ic_notification);
                    builder.setAutoCancel(true);
                    Intent remindIntent = new Intent(this, RemindActivity.class);
                    remindIntent.putExtra("remindType", "2");
                    remindIntent.putExtra("todoID", todoId);
                    // Below Android O, sound and vibration are set on the builder. From O on, they
                    // come from the my_habit_channel_id channel instead. The pattern {0, 400}
                    // means no delay, then 400 ms of vibration.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // 设置声音
                        builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification));
                        // 设置震动
                        long[] vibrate = new long[]{0, 400};
                        builder.setVibrate(vibrate);
                    }
                    builder.setContentIntent(PendingIntent.getActivity(this, todo.getId(), remindIntent, 0));
                    NotificationManagerCompat.from(this).notify(todo.getId(), builder.build());
                    // Recorded so that restoreTodoReminders does not re-arm a reminder already sent today.
                    SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("todoID", todo.getId());
                    values.put("remindTime", todo.getReminderTime());
                    db.insert("todoRemindRecord", null, values);
                    // The map is keyed by the string id, the same value read from the intent.
                    if (TodoAlarmScheduler.pendingIntents.containsKey(todoId)) {
                        TodoAlarmScheduler.pendingIntents.remove(todoId);
                    }
                }
            }
        }

        stopSelf();
        return super.onStartCommand(intent, flags, startId);

    }
}
