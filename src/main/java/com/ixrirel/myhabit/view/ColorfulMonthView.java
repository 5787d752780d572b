/*
 * Renders a month grid for the com.haibin calendar view, marking scheme days with a filled circle
 * and writing 今 in place of today's number. onPreviewHook sets the shared radius before cells are
 * drawn, and onDrawScheme uses it. onDrawText picks the text paint from the today, scheme,
 * current-month and range flags.
 */
package com.ixrirel.myhabit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class ColorfulMonthView extends MonthView {

    public ColorfulMonthView(Context context) {
        super(context);
    }

    public int radius;

    @Override
    public void onPreviewHook() {
        // Integer math divides before multiplying: min(mItemWidth, mItemHeight) = 52 gives 52/5*2 = 20, not 20.8.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Centred at x + mItemWidth/2, y + mItemHeight/2 with the radius computed in onPreviewHook.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, mSchemePaint);

    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Draws nothing for a selected day, so selection has no mark of its own in this grid.
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Out-of-range days keep mOtherMonthTextPaint whatever their month. In both branches today shows "今"
        // instead of its number.
        boolean isInRange = isInRange(calendar);
        int cx = x + mItemWidth / 2;
        if (hasScheme) {
            if (calendar.isCurrentDay()) {

                // isCurrentDay() is already true in this branch, so the ternary always yields
                // mCurDayTextPaint.
                canvas.drawText("今", cx, y +mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            } else {
                // In the scheme branch the range is not checked: a non-today day gets
                // mSchemeTextPaint in the current month and mOtherMonthTextPaint otherwise.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, y + mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            }
        } else {
            Paint textPaint = mOtherMonthTextPaint;
            if (isInRange) {
                textPaint = calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint :mOtherMonthTextPaint;
            }
            if (calendar.isCurrentDay()) {
                canvas.drawText("今", cx, y +mTextBaseLine, textPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, y + mTextBaseLine, textPaint);
            }

        }
    }
}
