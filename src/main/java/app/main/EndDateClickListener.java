/*
 * Picks tomorrow as date mode 2. It highlights the tomorrow chip, resets the custom chip's label,
 * and sets selectedDate by parsing the activity's tomorrowDate string.
 */
package app.main;

import android.view.View;

import app.dialog.DateUtil;
import app.dialog.DialogUtils;

import com.ixrirel.myhabit.MainActivity;

public class EndDateClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public EndDateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dateType = 2;
        activity.resetDateChips();
        DialogUtils.setSelectedStyle(activity.tomorrowChip);
        activity.pickedDateChip.setText("选择日期");
        // selectedDate must be non-null here, because the reminder and repeat listeners refuse to
        // open when it is null.
        activity.selectedDate = DateUtil.parseToCalendar(activity.tomorrowDate);
    }
}
