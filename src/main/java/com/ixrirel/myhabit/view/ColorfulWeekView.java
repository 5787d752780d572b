/*
 * Renders a single-week row for the calendar view. Both the selected day and scheme days get a
 * filled circle with a solid blur glow, and each day's number sits above its lunar text. The
 * constructor prepares the glow on both paints, and onPreviewHook computes the radius that both
 * circle methods use.
 */
package com.ixrirel.myhabit.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class ColorfulWeekView extends WeekView {

    public ColorfulWeekView(Context context) {
        super(context);
        // BlurMaskFilter needs software drawing on older Android versions, so a software layer is
        // set before the filters. The second setLayerType call leaves mSchemePaint as the layer
        // paint. SOLID keeps the circle opaque and adds a 30 px blurred halo outside it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));
    }


    public int radius;


    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // No y is passed, so the circle is centred at mItemHeight/2 from the row top.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight /2, radius,  this.mSelectedPaint);
        return true;
    }

    @Override
    public void onPreviewHook() {
        // Integer math: a 100 × 80 cell gives min 80, then 80/5*2 = 32.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight /2, radius,  mSchemePaint);

    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The day text sits mItemHeight/8 above mTextBaseLine, and the lunar text mItemHeight/10 below
        // it: mItemHeight = 80 gives mTextBaseLine - 10 and mTextBaseLine + 8.
        int top = -mItemHeight / 8;
        if (isSelected) {
            // Selected days use the selection paints, except today, which keeps the current-day
            // paints for both lines.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);
            // Scheme days always use mSchemeLunarTextPaint for the lunar text, even when the day
            // is today.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSchemeLunarTextPaint);
        }else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);
        }
    }

}
