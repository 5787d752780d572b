package com.ixrirel.myhabit.core;

import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.umeng.commonsdk.UMConfigure;

import app.dialog.ChannelReader;
import app.dialog.HabitDao;
import app.dialog.PreferenceStore;
import app.dialog.ReminderAlarms;

public class MyHabitApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so it stays null until the application has been created.
     */
    public static MyHabitApplication instance;
    public static int defaultLimit = 20;
    public static String channel;
    public String filesPath, notificationType, backupDir;

    public void initNotificationType() {
        notificationType = PreferenceStore.getPreference(this, "notification_type");
        // A missing or empty stored preference falls back to "notification".
        if (TextUtils.isEmpty(notificationType)) {
            notificationType = "notification";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HabitDao.init(this);
        instance = this;
        channel = ChannelReader.readChannel(this);
        initNotificationType();
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        filesPath = getFilesDir().getAbsolutePath();
        ReminderAlarms.scheduleAllReminders(this);
        ReminderAlarms.restoreTodoReminders(this);
    }
}
