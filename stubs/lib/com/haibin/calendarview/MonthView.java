/*
 * Stand-in for com.haibin.calendarview.MonthView (haibin CalendarView, not served by any registry):
 * draws one month as a grid of weeks through the subclass's onDrawSelected/onDrawScheme/onDrawText.
 * A small replacement written from the project's month views, not the library's code.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Draws the selected day's background; true lets the scheme be drawn over it. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    private int lineCount() {
        return Math.max(1, mItems.size() / 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mItemHeight * lineCount() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    void setItems(java.util.List<Calendar> items, Calendar selected) {
        boolean resize = items.size() != mItems.size();
        super.setItems(items, selected);
        if (resize) {
            requestLayout();
        }
    }

    @Override
    void drawItems(Canvas canvas) {
        boolean onlyCurrent = mDelegate.monthViewShowMode == CalendarView.MODE_ONLY_CURRENT;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            if (onlyCurrent && !calendar.isCurrentMonth()) {
                continue;
            }
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = getPaddingTop() + (i / 7) * mItemHeight;
            boolean isSelected = i == mCurrentItem;
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    prepareSchemePaint(calendar);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    Calendar itemAt(float x, float y) {
        if (mItemWidth <= 0 || x < getPaddingLeft()) {
            return null;
        }
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) ((y - getPaddingTop()) / mItemHeight);
        int index = row * 7 + col;
        if (col > 6 || row < 0 || index >= mItems.size()) {
            return null;
        }
        Calendar calendar = mItems.get(index);
        if (mDelegate.monthViewShowMode == CalendarView.MODE_ONLY_CURRENT && !calendar.isCurrentMonth()) {
            return null;
        }
        return calendar;
    }
}
