/*
 * Clears the reminder by setting hour and minute back to the -1 sentinel. It also restores the
 * label's default text and hides the clear icon.
 */
package app.main;

import android.view.View;

import com.ixrirel.myhabit.MainActivity;

/**
 * 重置时间
 */
public class ReminderResetClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public ReminderResetClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // SaveTodoClickListener treats a reminder as set only when both values differ from -1.
    // ReminderTimeClickListener also checks them to choose the picker's starting time.
    activity.reminderHour = -1;
    activity.reminderMinute = -1;
    activity.reminderText.setText("设置提醒");
    activity.reminderClearIcon.setVisibility(View.GONE);
  }
}
