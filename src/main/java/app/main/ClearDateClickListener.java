/*
 * Sets the activity to date mode 4, meaning no date. It highlights only the no-date chip and puts
 * the custom chip's label back to its default.
 */
package app.main;

import android.view.View;

import app.dialog.DialogUtils;

import com.ixrirel.myhabit.MainActivity;

/**
 * 清除日期选择
 */
public class ClearDateClickListener implements View.OnClickListener {

  public final MainActivity activity;

  public ClearDateClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // ReminderTimeClickListener and RepeatDialogClickListener refuse to open while dateType is 4.
    activity.dateType = 4;
    activity.resetDateChips();
    DialogUtils.setSelectedStyle(activity.noDateChip);
    activity.pickedDateChip.setText("选择日期");
  }
}
