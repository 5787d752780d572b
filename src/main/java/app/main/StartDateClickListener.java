/*
 * Picks today as date mode 1. It highlights the today chip, resets the custom chip's label, and
 * parses todayDate into selectedDate.
 */
package app.main;

import android.view.View;

import app.dialog.DateUtil;
import app.dialog.DialogUtils;

import com.ixrirel.myhabit.MainActivity;

// 选择“今天”监听器
public class StartDateClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public StartDateClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.dateType = 1;
    activity.resetDateChips();
    DialogUtils.setSelectedStyle(activity.todayChip);
    activity.pickedDateChip.setText("选择日期");
    // Setting selectedDate here is what lets the reminder and repeat dialogs open after choosing
    // today.
    activity.selectedDate = DateUtil.parseToCalendar(activity.todayDate);
  }
}
