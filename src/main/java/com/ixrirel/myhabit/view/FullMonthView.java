/*
 * Renders full-size month grid cells for the calendar view. Every cell gets a thin outline, a day
 * number and lunar text; today gets an inner border, and current-month weekends use
 * weekendTextPaint. Scheme 1 or 2 tints an unselected cell and adds a 休 or 班 badge in the top-left
 * corner. The scheme list becomes coloured bars stacked in the bottom-right, with a count badge
 * beyond nine. The constructor prepares every paint and the badge geometry that onDrawScheme and
 * onDrawText then share.
 */
package com.ixrirel.myhabit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.util.AppUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.ixrirel.myhabit.R;

import java.util.List;

public class FullMonthView extends MonthView {

    /**
     * 月天的边框
     */

    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint holidayBgPaint =new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 周六周日的text加红
     */
    public Paint weekendTextPaint =new Paint();

    /**
     * 今天的边框
     */
    public Paint todayBorderPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 标记圆形的背景画笔
     */
    public Paint schemeCirclePaint = new Paint();

    /**
     * 休的画笔
     */
    public Paint restPaint = new Paint();

    /**
     * 休的画笔的背景色
     */
    public Paint restBgPaint = new Paint();

    /**
     * 班的画笔
     */
    public Paint workPaint = new Paint();

    /**
     * 班的画笔的背景色
     */
    public Paint workBgPaint = new Paint();

    /**
     * 标记的字体画笔
     */
    public Paint labelPaint = new Paint();

    /**
     * 边线宽度
     */
    public float lineWidth;

    public FullMonthView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The 0.5 dp line width rounds to 1 px at density 2 (1.0 + 0.5 = 1.5, giving 1). At
        // density 0.75 it rounds to 0 px, which Android strokes as a hairline.
        lineWidth = dpToPx(context, 0.5f);
        borderPaint.setStrokeWidth(lineWidth);
        borderPaint.setColor(Color.parseColor("#eeeeee"));

        schemeCirclePaint.setAntiAlias(true);
        schemeCirclePaint.setStyle(Paint.Style.FILL);
        schemeCirclePaint.setTextAlign(Paint.Align.CENTER);
        schemeCirclePaint.setFakeBoldText(true);

        restPaint.setAntiAlias(true);
        restPaint.setStyle(Paint.Style.FILL);
        restPaint.setTextAlign(Paint.Align.CENTER);
        restPaint.setFakeBoldText(true);
        restPaint.setColor(Color.parseColor("#F72B28"));

        workPaint.setAntiAlias(true);
        workPaint.setStyle(Paint.Style.FILL);
        workPaint.setTextAlign(Paint.Align.CENTER);
        workPaint.setFakeBoldText(true);
        workPaint.setColor(Color.parseColor("#848587"));

        restBgPaint.setColor(Color.parseColor("#FEECEC"));
        restBgPaint.setAntiAlias(true);
        restBgPaint.setStyle(Paint.Style.FILL);

        workBgPaint.setColor(Color.parseColor("#F2F2F2"));
        workBgPaint.setAntiAlias(true);
        workBgPaint.setStyle(Paint.Style.FILL);


        holidayBgPaint.setStyle(Paint.Style.FILL);
        holidayBgPaint.setColor(Color.parseColor("#FFECEC"));

        weekendTextPaint.setAntiAlias(true);
        weekendTextPaint.setStyle(Paint.Style.FILL);
        weekendTextPaint.setTextAlign(Paint.Align.CENTER);
        weekendTextPaint.setColor(Color.parseColor("#e02d2d"));
        weekendTextPaint.setFakeBoldText(true);

        // The size is copied from mCurMonthTextPaint here and copied again at draw time in the unselected branch.
        weekendTextPaint.setTextSize(mCurMonthTextPaint.getTextSize());

        todayBorderPaint.setStyle(Paint.Style.STROKE);
        todayBorderPaint.setColor(getContext().getResources().getColor(R.color.today_border));
        todayBorderPaint.setStrokeWidth(dpToPx(getContext(), 1));

        schemeCirclePaint.setAntiAlias(true);
        schemeCirclePaint.setStyle(Paint.Style.FILL);
        schemeCirclePaint.setTextAlign(Paint.Align.CENTER);
        schemeCirclePaint.setFakeBoldText(true);

        circleRadius = dpToPx(getContext(), 7);
        circlePadding = dpToPx(getContext(), 5);

        // 圆形标记内文字的基线偏移
        Paint.FontMetrics metrics = schemeCirclePaint.getFontMetrics();
        // textBaseline is measured down from y + circlePadding: half the full font height (bottom
        // - top), plus circleRadius minus descent, plus 1 dp. The metrics come from
        // schemeCirclePaint, which has no text size set here, although labelPaint draws the badge
        // text.
        float offset = circleRadius - metrics.descent;
        textBaseline = (metrics.bottom - metrics.top) / 2 + offset + dpToPx(getContext(), 1);

        labelPaint.setTextSize(dpToPx(context, 8f));
        labelPaint.setColor(0xFFFFFFFF);
        labelPaint.setAntiAlias(true);

        labelPaint.setFakeBoldText(true);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // A selection fills the entire cell rectangle with mSelectedPaint.
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        return true;
    }

    /**
     * 圆形的text的width
     */
    public final float textWidth(String text) {
        // Width measured with labelPaint, the paint used for the count badge text.
        return labelPaint.measureText(text);
    }

    /**
     * The radius of the circle label
     */
    public float circleRadius;

    /**
     * The padding of the circle label to the corner
     */
    public int circlePadding;

    /**
     * Baseline offset for badge labels, fixed once in the constructor.
     */
    public float textBaseline;


    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Draw scheme background
        if (AppUtils.isNotEmpty(calendar.getScheme())) {
            List<Calendar> select = this.mItems;
            // The tint is skipped only when the calendar's position in mItems equals mCurrentItem; a null list never
            // skips it.
            boolean isSelected = select != null && select.indexOf(calendar) == mCurrentItem;
            if (!isSelected) {
                // Scheme 1 tints with restBgPaint and scheme 2 with workBgPaint. The rectangle is
                // inset by lineWidth on each side so it stays inside the cell outline.
                if ("1".equals(calendar.getScheme())) {
                    canvas.drawRect(x + lineWidth, y + lineWidth, mItemWidth + x - lineWidth, mItemHeight + y - lineWidth, restBgPaint);
                }else if ("2".equals(calendar.getScheme())) {
                    canvas.drawRect(x +lineWidth, y + lineWidth, mItemWidth + x - lineWidth, mItemHeight + y - lineWidth, workBgPaint);
                }
            }

        }

        // Bars fill upward in rows of three, and each third bar moves drawing one column left. The
        // loop breaks when column reaches 4, so at most nine bars appear.
        final List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes != null && schemes.size() > 0) {
            // 2 dp spacing; the first bar's bottom sits 4 dp above the cell's bottom edge.
            int targetPadding = dpToPx(getContext(), 2);
            // Draw color segments at the bottom right, three per column, at most three columns
            int barBottom = y + mItemHeight - targetPadding * 2;
            int widthPadding = targetPadding * 2;
            // mItemWidth/18 is integer-divided, then scaled by density: 108 at density 2 gives 6 dp,
            // which is 12 px.
            int schemePadding = dpToPx(getContext(), mItemWidth / 18) ;
            // Each bar is 6 dp tall.
            int schemeHeight = dpToPx(getContext(), 6);
            int row = 1;
            int column = 1;
            for(Calendar.Scheme scheme : schemes) {
                if (column >3) {
                    break;
                }
                mSchemePaint.setColor(scheme.getShcemeColor());
                int columnOffset = widthPadding * column;
                // Column n spans from x + mItemWidth - n*(schemePadding + widthPadding) to x + mItemWidth -
                // (n-1)*schemePadding - n*widthPadding. With 12 and 8, column 1 is w-20..w-8 and
                // column 2 is w-40..w-28 (w = mItemWidth), leaving an 8 px gap.
                int left = x + mItemWidth - schemePadding * column - columnOffset;
                int right = mItemWidth + x - (column - 1) * schemePadding - columnOffset;
                canvas.drawRect(left, barBottom - schemeHeight, right, barBottom, mSchemePaint);

                // Each step moves up by the bar height plus 2 dp. At density 2 with y = 0 and a
                // 100 px cell, the first three bar bottoms are 92, 76 and 60.
                barBottom = barBottom - targetPadding - schemeHeight;
                if (row == 3) {
                    column += 1;
                    // widthPadding equals targetPadding * 2, so this resets to the same bottom the
                    // loop started from.
                    barBottom =  y + mItemHeight - widthPadding ;
                    row = 1;
                } else {
                    row ++;
                }
            }
            // More than nine schemes, which the bars cannot all show, adds a circle in the
            // top-right corner. It is filled with the calendar's scheme colour and shows the
            // count.
            if (schemes.size() > 9) {
                schemeCirclePaint.setColor(calendar.getSchemeColor());
                canvas.drawCircle(x + mItemWidth - circlePadding - circleRadius / 2,  y + circlePadding + circleRadius, circleRadius, schemeCirclePaint);
                // labelPaint keeps the default left alignment, so half the measured width is
                // subtracted to centre the number in the circle.
                canvas.drawText(schemes.size() + "", x + mItemWidth - circlePadding - circleRadius / 2  - textWidth(schemes.size() + "")/2,  y + circlePadding + textBaseline, labelPaint);
            }
        }

        // Draw scheme circle in the left-top corner
        if (AppUtils.isNotEmpty(calendar.getScheme())) {
            // The badge centre is circlePadding + circleRadius/2 in from the left and
            // circlePadding + circleRadius down from the top. With 5 dp and 7 dp at density 2,
            // that is 17 px and 24 px.
            if ("1".equals(calendar.getScheme())) {
                canvas.drawCircle(x + circlePadding + circleRadius / 2,  y + circlePadding + circleRadius, circleRadius, restPaint);
                canvas.drawText("休",x + circlePadding + circleRadius / 2 - labelPaint.measureText("休")/2,  y + circlePadding + textBaseline, labelPaint);
            } else if ("2".equals(calendar.getScheme())) {
                canvas.drawCircle(x + circlePadding + circleRadius / 2,  y + circlePadding + circleRadius, circleRadius, workPaint);
                canvas.drawText("班",x + circlePadding + circleRadius / 2 - labelPaint.measureText("班")/2,  y + circlePadding + textBaseline, labelPaint);

            }
        }

    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y,  boolean hasScheme, boolean isSelected) {
        // The outline is drawn for every cell here, whatever its scheme or selection state.
        canvas.drawRect(x , y, x + mItemWidth, y + mItemHeight, borderPaint);

        int cx = x + mItemWidth / 2;
        // Baselines are mTextBaseLine plus y - h/3 for the day and y - h/8 for the lunar text, with
        // h = mItemHeight: h 90 gives offsets -30 and -11.
        int top = y - mItemHeight / 3;
        int bottom = y - mItemHeight /8;

        boolean isInRange = isInRange(calendar);
        if (calendar.isCurrentDay()) {
            // Today's border is inset by lineWidth, so it lies inside the cell outline.
            canvas.drawRect(x + lineWidth, y+ lineWidth, mItemWidth + x - lineWidth, mItemHeight + y - lineWidth, todayBorderPaint);
        }

        if (isSelected) {
            Paint dayTextPaint = mSelectTextPaint;
            // A selected weekend uses weekendTextPaint regardless of month or range.
            if (calendar.isWeekend()) {
                dayTextPaint = weekendTextPaint;
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, dayTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + bottom, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            Paint dayTextPaint = mSchemeTextPaint;
            if (calendar.isWeekend()) {
                dayTextPaint = weekendTextPaint;
            }
            // Days outside the month or range fall back to mOtherMonthTextPaint, even on weekends.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentMonth() && isInRange ?  dayTextPaint: mOtherMonthTextPaint );
            // Scheme days always use mCurMonthLunarTextPaint, even outside the current month.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + bottom, mCurMonthLunarTextPaint);
        }else {
            Paint textPaint = mOtherMonthTextPaint;
            //主要是处理非当月的日期灰掉逻辑
            if (calendar.isCurrentDay()) {
                // Today keeps mCurDayTextPaint even on a weekend or outside the range.
                textPaint = mCurDayTextPaint;
            } else {
                if (calendar.isCurrentMonth() && isInRange) {
                    if (calendar.isWeekend()) {
                        weekendTextPaint.setTextSize(mCurMonthTextPaint.getTextSize());
                        textPaint = weekendTextPaint;
                    } else {
                        textPaint = mCurMonthTextPaint;
                    }
                }
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, textPaint);
            // The lunar paint is mCurDayLunarTextPaint only for today within range; otherwise
            // mCurMonthLunarTextPaint in the current month and mOtherMonthLunarTextPaint outside it.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + bottom, calendar.isCurrentDay() && isInRange ?    mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);

        }
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dpVal) {
        // Same rounding as CustomYearView.dpToPx: 0.5 dp at density 3 is 1.5 + 0.5 = 2.0, which
        // gives 2 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
