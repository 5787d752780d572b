/*
 * Opens the date picker at activity.selectedDate and turns the picked day into one of the
 * activity's date modes. A day equal to todayDate becomes mode 1 with the today chip highlighted.
 * A day equal to tomorrowDate becomes mode 2 with the tomorrow chip highlighted. Any other day
 * becomes mode 3, and the custom chip shows the date. In every case selectedDate ends up holding
 * the picked calendar.
 */
package app.main;

import android.view.View;

import app.dialog.DateUtil;
import app.dialog.DialogUtils;

import com.haibin.calendarview.Calendar;
import com.ixrirel.myhabit.MainActivity;
import com.ixrirel.myhabit.entities.OnDateSelected;

/**
 * 日历选择
 */
public class CalendarPickClickListener implements View.OnClickListener {

  public final MainActivity activity;

  public CalendarPickClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    DialogUtils.showDatePicker(
        activity,
        activity.selectedDate,
        new OnDateSelected() {
          @Override
          public void onSelect(Calendar calendar) {
            String pickedDate = DateUtil.formatCalendarYmd(calendar);
            // Both comparisons work on strings, so todayDate and tomorrowDate must use the same
            // format that DateUtil.formatCalendarYmd produces. Otherwise a matching day falls
            // through to mode 3.
            if (pickedDate.equals(activity.todayDate)) {

              activity.dateType = 1;
              activity.pickedDateChip.setText("选择日期");
              activity.resetDateChips();
              DialogUtils.setSelectedStyle(activity.todayChip);
            } else if (activity.tomorrowDate.equals(pickedDate)) {
              activity.dateType = 2;
              activity.resetDateChips();
              DialogUtils.setSelectedStyle(activity.tomorrowChip);
              activity.pickedDateChip.setText("选择日期");
            } else {
              activity.resetDateChips();
              activity.dateType = 3;
              DialogUtils.setSelectedStyle(activity.pickedDateChip);
              // 截取显示月日
              activity.selectedDate = calendar;
              // substring(5) drops the first five characters, so a yyyy-MM-dd value keeps only
              // MM-dd for the chip label.
              activity.pickedDateChip.setText(pickedDate.substring(5));
            }
            activity.selectedDate = calendar;
          }
        });
  }
}
