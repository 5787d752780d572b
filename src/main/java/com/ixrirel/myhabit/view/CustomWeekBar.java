/*
 * Draws the week header row, inflated from custom_week_bar, whose child views are the day labels.
 * onDateSelected moves the selected state from the child stored in selectedIndex to the one
 * matching the chosen date's weekday. onWeekStartChange relabels the children from week_names so
 * their order follows the chosen first day of the week.
 */
package com.ixrirel.myhabit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.ixrirel.myhabit.R;

public class CustomWeekBar extends WeekBar {

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(0xFFFFFFFF);
    }

    public int selectedIndex;

    @Override
    public void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(selectedIndex).setSelected(false);
        // With getWeek() in 0..6, weekStart 1 keeps the week value. weekStart 2 maps 0 to 6 and
        // others to week - 1. Any other start maps 6 to 0 and others to week + 1. Week 3 gives 3,
        // 2 and 4 respectively.
        int index = (calendar.getWeek() + 1);
        if (weekStart == 1) {
            index--;
        }else if (weekStart == 2) {
            index = index == 1 ? 6 : index - 2;
        } else if(index == 7) {
            index = 0;
        }

        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    @Override
    public void onWeekStartChange( int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            // For weekStart 2, child i shows name i + 1 and child 6 wraps to name 0. For other
            // values besides 1, child 0 shows name 6 and child i shows name i - 1.
            String[] weekStrArray = getContext().getResources().getStringArray(R.array.week_names);
            if (weekStart == 1) {
                tv.setText(weekStrArray[i]);
            } else if (weekStart == 2) {
                int index = i == 6 ? 0 : i + 1;
                tv.setText(weekStrArray[index]);
            } else {
                int index = i == 0 ? 6 : i - 1;
                tv.setText(weekStrArray[index]);
            }
        }
    }
}
