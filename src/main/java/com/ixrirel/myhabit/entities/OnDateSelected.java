/*
 * Callback whose one method, onSelect, receives the Calendar that was picked.
 */
package com.ixrirel.myhabit.entities;

import com.haibin.calendarview.Calendar;

/*
*  选择日历时间
* */
public interface OnDateSelected {
    void onSelect(Calendar calendar);
}
