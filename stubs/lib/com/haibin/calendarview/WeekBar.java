/*
 * Stand-in for com.haibin.calendarview.WeekBar (haibin CalendarView, not served by any registry):
 * the row of weekday labels above the month. A subclass may inflate its own labels; otherwise seven
 * labels in the locale's short weekday names are added. Written from the project's week bars.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

public class WeekBar extends LinearLayout {

    private boolean ownLabels;

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    void setup(CalendarView d) {
        if (d.weekBackground != 0) {
            setBackgroundColor(d.weekBackground);
        }
        if (getChildCount() == 0) {
            ownLabels = true;
            for (int i = 0; i < 7; i++) {
                TextView label = new TextView(getContext());
                label.setGravity(Gravity.CENTER);
                label.setTextColor(d.weekTextColor);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, d.weekTextSize);
                addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    /** Called whenever a day is selected, by a tap (isClick) or by paging. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** Called with the first day of the week (1 Sunday, 2 Monday, 7 Saturday) when it is set. */
    protected void onWeekStartChange(int weekStart) {
        if (!ownLabels) {
            return;
        }
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            ((TextView) getChildAt(i)).setText(names[(i + weekStart - 1) % 7 + 1]);
        }
    }
}
