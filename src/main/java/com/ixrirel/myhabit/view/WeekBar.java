/*
 * Passes its context to the calendar library's WeekBar without changing any behaviour.
 */
package com.ixrirel.myhabit.view;

import android.content.Context;

public class WeekBar extends com.haibin.calendarview.WeekBar {
    public WeekBar(Context context) {
        super(context);
    }
}
