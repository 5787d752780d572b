/*
 * Stand-in for com.haibin.calendarview.YearView (haibin CalendarView, not served by any registry):
 * one small month of the year-select layout, drawn through the subclass's onDrawMonth/onDrawWeek/
 * onDrawSelected/onDrawScheme/onDrawText. A small replacement written from CustomYearView.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class YearView extends View {

    protected Paint mCurMonthTextPaint = textPaint(Paint.Align.CENTER);
    protected Paint mSchemeTextPaint = textPaint(Paint.Align.CENTER);
    protected Paint mSelectTextPaint = textPaint(Paint.Align.CENTER);
    protected Paint mCurDayTextPaint = textPaint(Paint.Align.CENTER);
    protected Paint mSchemePaint = BaseView.fillPaint();
    protected Paint mSelectedPaint = BaseView.fillPaint();
    protected Paint mMonthTextPaint = textPaint(Paint.Align.LEFT);
    protected Paint mWeekTextPaint = textPaint(Paint.Align.CENTER);

    protected int mItemHeight;
    protected int mItemWidth;
    /** Baseline offsets that centre the day text, the month title and the week labels in their rows. */
    protected float mTextBaseLine;
    protected float mMonthTextBaseLine;
    protected float mWeekTextBaseLine;

    CalendarView mDelegate;
    int mYear;
    int mMonth;
    /** The month's grid (six weeks); only the month's own days are drawn. */
    List<Calendar> mItems = new ArrayList<>();

    public YearView(Context context) {
        super(context);
    }

    private static Paint textPaint(Paint.Align align) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(align);
        return p;
    }

    void setup(CalendarView d) {
        mDelegate = d;
        mCurMonthTextPaint.setColor(d.yearDayTextColor);
        mSchemeTextPaint.setColor(d.yearSchemeTextColor);
        mSelectTextPaint.setColor(d.yearSelectTextColor);
        mCurDayTextPaint.setColor(d.curDayTextColor);
        mSchemePaint.setColor(d.schemeThemeColor);
        mSelectedPaint.setColor(d.selectedThemeColor);
        mMonthTextPaint.setColor(d.yearMonthTextColor);
        mWeekTextPaint.setColor(d.yearWeekTextColor);
        for (Paint p : new Paint[]{mCurMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            p.setTextSize(d.yearDayTextSize);
        }
        mMonthTextPaint.setTextSize(d.yearMonthTextSize);
        mWeekTextPaint.setTextSize(d.yearWeekTextSize);
    }

    void setMonth(int year, int month, List<Calendar> items) {
        mYear = year;
        mMonth = month;
        mItems = items;
        invalidate();
    }

    protected abstract void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height);

    protected abstract void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Called before each draw, once the item sizes are known. */
    protected void onPreviewHook() {
    }

    private static float centre(Paint paint, int height) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return height / 2f - (fm.ascent + fm.descent) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null || mItems.isEmpty()) {
            return;
        }
        int monthHeight = mDelegate.yearMonthHeight;
        int weekHeight = mDelegate.yearWeekHeight;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        mItemWidth = (getWidth() - left - getPaddingRight()) / 7;
        mItemHeight = (getHeight() - top - getPaddingBottom() - monthHeight - weekHeight) / 6;
        mTextBaseLine = centre(mCurMonthTextPaint, mItemHeight);
        mMonthTextBaseLine = centre(mMonthTextPaint, monthHeight);
        mWeekTextBaseLine = centre(mWeekTextPaint, weekHeight);
        onPreviewHook();

        onDrawMonth(canvas, mYear, mMonth, left, top, getWidth() - left - getPaddingRight(), monthHeight);
        for (int i = 0; i < 7; i++) {
            int week = (i + mDelegate.weekStart - 1) % 7;
            onDrawWeek(canvas, week, left + i * mItemWidth, top + monthHeight, mItemWidth, weekHeight);
        }
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            if (!calendar.isCurrentMonth()) {
                continue;
            }
            int x = left + (i % 7) * mItemWidth;
            int y = top + monthHeight + weekHeight + (i / 7) * mItemHeight;
            boolean isSelected = calendar.equals(mDelegate.selected);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mDelegate.schemeThemeColor);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }
}
