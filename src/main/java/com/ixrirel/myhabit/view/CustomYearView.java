/*
 * Renders the year overview. Each small month gets a title from month_names, weekday headers from
 * week_labels, a filled circle for the selected day and plain day numbers. In a leap year,
 * February gets a bold 闰年 label after its title, with size and spacing in dp converted by dpToPx.
 * Scheme days get no mark, only a different text paint.
 */
package com.ixrirel.myhabit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.YearView;
import com.ixrirel.myhabit.R;

public class CustomYearView extends YearView {
    public Paint leapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int leapLabelOffset;

    public CustomYearView(Context context) {
        super(context);
        // Shifts the month title 3 dp left of the cell centre. The leap label is positioned from
        // the same shifted point.
        this.leapLabelOffset = dpToPx(context, 3f);
        leapPaint.setTextSize(dpToPx(context, 12f));
        leapPaint.setColor(0xFFD1D1D1);
        leapPaint.setAntiAlias(true);

        leapPaint.setFakeBoldText(true);
    }

    @Override
    public void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        String[] strings = getContext().getResources().getStringArray(R.array.month_names);
        // month is 1-based, so month_names needs at least twelve entries.
        String content = strings[month - 1];

        canvas.drawText(content, x + mItemWidth / 2 - leapLabelOffset, y + mMonthTextBaseLine, mMonthTextPaint);
        if (month == 2) {
            // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
            boolean isLeap = (year % 4 == 0 && (year % 100 != 0)) || (year % 400 == 0);
            if (isLeap) {
                float contentWidth = mMonthTextPaint.measureText(content);
                // The label starts 6 dp past the measured width of the title text, on the title's
                // baseline.
                canvas.drawText("闰年", x + mItemWidth / 2 - leapLabelOffset + contentWidth + dpToPx(getContext(), 6), y + mMonthTextBaseLine, leapPaint);
            }
        }
    }

    @Override
    public void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height) {
        String[] strings = getContext().getResources().getStringArray(R.array.week_labels);
        // week indexes week_labels directly, so the array must cover every index the library
        // passes.
        canvas.drawText(strings[week], x + width / 2, y + mWeekTextBaseLine, mWeekTextPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Integer math: min(mItemWidth, mItemHeight) = 40 gives 40/8*5 = 25.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, Math.min(mItemWidth, mItemHeight) / 8 * 5, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelect) {
        float baseLineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        if (isSelect) {
            // A selected day uses mSchemeTextPaint when it has a scheme and mSelectTextPaint
            // otherwise. Today's paint is not applied when the day is selected.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY, hasScheme ? mSchemeTextPaint : mSelectTextPaint);
        } else if(hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY, calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);
        }else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 2.75 is 8.25 + 0.5 =
        // 8.75, which gives 8 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
