/*
 * When OK is pressed, turns the repeat dialog's choice into the activity's repeatType and
 * repeatStr and the label in repeatText. Four cases are tried in order: every day, chosen
 * weekdays, a day of the month, or no repeat. Type "1" carries a comma-separated weekday list,
 * type "2" a single day number, and type "0" resets the label and hides the clear icon.
 */
package app.main;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.ixrirel.myhabit.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 重复弹窗的确定按钮：写入 repeatType、repeatStr 与显示文字（与编辑待办时的显示相同）
 */
public class RepeatDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final RadioButton rbWeekly;
    public final RadioButton rbDaily;
    /**
     * The weekday tags the user has ticked, each "1" to "7"; the list is sorted in place when it
     * is used.
     */
    public final ArrayList<String> tagList;
    public final RadioButton rbMonthly;
    public final Spinner monthSpinner;

    public RepeatDialogListener(MainActivity activity, RadioButton rbWeekly, RadioButton rbDaily,
                                ArrayList<String> tagList, RadioButton rbMonthly, Spinner monthSpinner) {
        this.activity = activity;
        this.rbWeekly = rbWeekly;
        this.rbDaily = rbDaily;
        this.tagList = tagList;
        this.rbMonthly = rbMonthly;
        this.monthSpinner = monthSpinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text;
        // Ticking all seven weekdays counts as every day, so it stores the same values and label
        // as rbWeekly.
        if (rbWeekly.isChecked() || (rbDaily.isChecked() && tagList.size() == 7)) {
            // rbWeekly shows no panel: every day, stored as type "1" with all seven weekdays.
            activity.repeatType = "1";
            activity.repeatStr = "1,2,3,4,5,6,7";
            text = "每天";
        } else if (rbDaily.isChecked() && tagList.size() > 0) {
            // rbDaily shows the weekday row; the tags are "1".."7" for Monday..Sunday.
            Collections.sort(tagList);
            activity.repeatType = "1";
            activity.repeatStr = TextUtils.join(",", tagList);
            StringBuilder strBuilder = new StringBuilder("每周");
            for (String day : tagList) {
                // Each tag picks a character by its position, e.g. "3" gives index 2; a comma
                // follows every day, including the last.
                strBuilder.append("一二三四五六日".charAt(Integer.parseInt(day) - 1)).append(",");
            }
            // Drops the final comma; tagList is non-empty in this branch, so there is always one
            // to drop.
            text = strBuilder.substring(0, strBuilder.length() - 1);
        } else if (rbMonthly.isChecked()) {
            // The spinner position is 0-based; repeatStr is the day, where 32 is the last day.
            int day = monthSpinner.getSelectedItemPosition() + 1;
            activity.repeatType = "2";
            activity.repeatStr = "" + day;
            text = day == 32 ? "每月最后一天" : "每月" + day + "号";
        } else {
            // Nothing chosen: no repeat, as RepeatResetClickListener leaves it.
            activity.repeatType = "0";
            activity.repeatText.setText("设置重复");
            activity.repeatClearIcon.setVisibility(View.GONE);
            return;
        }
        activity.repeatText.setText(text);
        activity.repeatClearIcon.setVisibility(View.VISIBLE);
    }
}
