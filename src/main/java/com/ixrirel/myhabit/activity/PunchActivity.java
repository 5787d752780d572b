/*
 * Handles a tap on the home-screen widget and takes one of four paths from the intent extras. It
 * opens the member dialog in MainActivity, offers to undo today's punch, records a punch after a
 * log dialog, or records a punch at once. Every path ends by closing the activity, and the
 * overridden finish refreshes the widgets first.
 */
package com.ixrirel.myhabit.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrirel.myhabit.MainActivity;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import app.activity.listener.PunchConfirmClickListener;
import app.activity.listener.PunchDismissListener;
import app.activity.listener.PunchDoneDialogListener;
import app.activity.listener.PunchLogClearClickListener;
import app.dialog.DialogUtils;
import app.dialog.HabitDao;
import app.util.AppUtils;

/**
 * 桌面小组件的点击入口：打卡(需要时填写打卡日志)、取消今日打卡，或打开会员对话框。
 * The extras are the collection_view_extra_* ones that HabitWidgetFactory puts.
 */
public class PunchActivity extends AppCompatActivity {

    public int habitId;
    public String habitName;
    public String habitIcon;
    /**
     * The habit's isShowLog as a String; "null" when the habit has none.
     */
    public String habitShowLog;
    public boolean isPunch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        //开通会员入口
        if (intent.getBooleanExtra("collection_view_extra_go_to_vip", false)) {
            // This path returns before any habit extra is read, so the habit fields keep their
            // defaults.
            MainActivity.startWithVipDialog(this, true);
            finish();
            return;
        }
        // 0 when the extra is missing.
        habitId = intent.getIntExtra("collection_view_extra_habit_id", 0);
        habitName = intent.getStringExtra("collection_view_extra_habit_name");
        habitIcon = intent.getStringExtra("collection_view_extra_habit_icon");
        habitShowLog = intent.getStringExtra("collection_view_extra_habit_show_log");
        // content_part is put only on the punch area of a habit already punched today.
        isPunch = intent.getBooleanExtra("collection_view_extra_habit_is_punch", false)
                || intent.getBooleanExtra("collection_view_extra_content_part", false);

        if (isPunch) {
            //今天已打卡，询问是否取消打卡
            new AlertDialog.Builder(this)
                    .setTitle(habitName)
                    .setMessage("今天已经打卡，是否取消打卡？")
                    .setPositiveButton("取消打卡", new PunchDoneDialogListener(this, habitId))
                    .setNegativeButton("不取消", null)
                    .setOnDismissListener(new PunchDismissListener(this))
                    .show();
        } else if ("1".equals(habitShowLog)) {
            // Only an exact "1" opens the log dialog; the "null" text or a missing extra falls
            // through to a direct punch.
            AppUtils.playPunchSound(this);
            // The record is written when the log dialog closes; then the confirm listener finishes.
            DialogUtils.showPunchCardDialog(this, habitId + "", habitName, habitIcon, "",
                    new PunchConfirmClickListener(this), new PunchLogClearClickListener(this, habitId));
        } else {
            AppUtils.playPunchSound(this);
            // The punch is stored with an empty log, and then the confirm listener is invoked
            // directly instead of by a click.
            HabitDao.insertPunchRecord(habitId + "", "");
            // A null view is passed here, so PunchConfirmClickListener must not depend on its view
            // argument.
            new PunchConfirmClickListener(this).onClick(null);
        }
    }

    /**
     * Every path ends here, so the widget is refreshed from the database before the screen closes.
     */
    @Override
    public void finish() {
        //刷新桌面小组件
        HabitAppWidgetProvider.refreshWidgets(this);
        super.finish();
    }
}
