/*
 * Part of the stand-in for haibin CalendarView (not served by any registry): the month view used
 * when a layout names no month_view (the date-picker dialog): a circle on the selected day, a dot
 * under marked days, the day number and its lunar text. Package-private, not the library's code.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

final class DefaultMonthView extends MonthView {

    DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight * 0.88f, mItemHeight / 20f, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean usable = calendar.isCurrentMonth() && isInRange(calendar);
        Paint day = isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                : !usable ? mOtherMonthTextPaint : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint;
        Paint lunar = isSelected ? mSelectedLunarTextPaint : calendar.isCurrentDay() ? mCurDayLunarTextPaint
                : !usable ? mOtherMonthLunarTextPaint : hasScheme ? mSchemeLunarTextPaint : mCurMonthLunarTextPaint;
        float cx = x + mItemWidth / 2f;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, y + mTextBaseLine - mItemHeight / 8f, day);
        canvas.drawText(calendar.getLunar(), cx, y + mTextBaseLine + mItemHeight / 5f, lunar);
    }
}
