/*
 * Opens a 24-hour time picker for the to-do reminder, but only once a date is chosen. A chosen
 * time is written into reminderHour and reminderMinute. It is shown through DateUtil.formatTime,
 * and the clear icon appears so ReminderResetClickListener can undo it.
 */
package app.main;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import app.dialog.DateUtil;
import app.dialog.DialogUtils;

import com.ixrirel.myhabit.MainActivity;

import java.util.Calendar;

public class ReminderTimeClickListener implements View.OnClickListener {

  public final MainActivity activity;

  public ReminderTimeClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // A null selectedDate or date mode 4 means no day is chosen, so the listener shows a toast
    // instead of the picker.
    if (activity.selectedDate == null || activity.dateType == 4) {
      DialogUtils.showCenterToast(activity.getApplicationContext(), "请先选择清单日期！");
    } else {

      int currentHour = activity.calendar.get(Calendar.HOUR_OF_DAY);
      int currentMinute = activity.calendar.get(Calendar.MINUTE);

      // -1 marks an unset value. An existing reminder reopens at its own time; otherwise the
      // picker starts at the hour and minute read from activity.calendar.
      int defaultHour = activity.reminderHour != -1 ? activity.reminderHour : currentHour;
      int defaultMinute = activity.reminderMinute != -1 ? activity.reminderMinute : currentMinute;

      TimePickerDialog timePickerDialog =
          new TimePickerDialog(
              activity,
              new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(
                    TimePicker view,
                    int selectedHour,
                    int selectedMinute) {

                  activity.reminderHour = selectedHour;
                  activity.reminderMinute = selectedMinute;
                  activity.reminderText.setText(DateUtil.formatTime(selectedHour, selectedMinute));
                  activity.reminderClearIcon.setVisibility(View.VISIBLE);
                }
              },
              defaultHour,
              defaultMinute,
              true);
      timePickerDialog.show();
    }
  }
}
