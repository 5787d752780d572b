/*
 * Draws each day cell of a one-week calendar row. Each cell gets a thin border, the day number
 * above the row's text baseline with lunar text below it, a filled glowing block when selected,
 * and small coloured bars stacked in the lower right for its schemes. It overrides three draw
 * hooks of WeekView, which supplies the cell size, baseline and paints.
 */
package com.ixrirel.myhabit.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import java.util.List;

public class FullWeekView extends WeekView {

    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint();

    public FullWeekView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Half a dp goes through dp2px, so at density 2 the stroke is 1px (1 + 0.5 truncated).
        borderPaint.setStrokeWidth(dp2px(context, 0.5f));
        borderPaint.setColor(0x88EFEFEF);

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFED5353);
        textPaint.setFakeBoldText(true);
        // BlurMaskFilter is not drawn under hardware acceleration, so the view needs a software
        // layer for the blur on mSelectedPaint.
        setLayerType(LAYER_TYPE_SOFTWARE, textPaint);

        // SOLID keeps the filled rectangle opaque and adds a 50px halo outside it.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, 0, x + mItemWidth, mItemHeight, this.mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        textPaint.setColor(calendar.getSchemeColor());
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes == null || schemes.size() == 0) {
            return;
        }
        // factor is 2dp in pixels; each bar is 4dp tall with its right edge 4dp inside the cell,
        // and y moves up 6dp after each one. At density 2 with mItemHeight 100 the first bar spans
        // y 84 to 92 and the next 72 to 80. Nothing limits the number of schemes, so each extra
        // bar sits higher.
        final int factor = dp2px(getContext(), 2);
        int y = mItemHeight - 2 * factor;
        int spacing = factor;
        // mItemWidth / 10 is integer division before it is treated as dp, so 57 gives 5dp.
        int width = dp2px(getContext(), mItemWidth / 10);
        int height = dp2px(getContext(), 4);
        for (Calendar.Scheme scheme : schemes) {
            mSchemePaint.setColor(scheme.getShcemeColor());
            canvas.drawRect(x + mItemWidth - width - spacing * 2, y - height, x + mItemWidth - spacing * 2, y, mSchemePaint);
            y -= factor + height;
        }
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        canvas.drawRect(x, 0, mItemWidth + x, mItemHeight, borderPaint);
        final int cx = x + mItemWidth / 2;
        // Negative, so the day number is drawn mItemHeight / 6 above mTextBaseLine while the lunar text is drawn mItemHeight / 10
        // below it.
        final int cy = - mItemHeight / 6;
        // The selected branch always uses the select paints. In the scheme branch the number falls
        // back to the other-month paint outside the current month or range, and the lunar text
        // always uses the current-month lunar paint. Otherwise the current day keeps its number
        // paint whatever the range, but its lunar paint also needs the range.
        boolean isInRange = isInRange(calendar);
        if (isSelected) {
            String text = String.valueOf(calendar.getDay());
            canvas.drawText(text, cx, mTextBaseLine + cy, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            String day = String.valueOf(calendar.getDay());
            canvas.drawText(day, cx, mTextBaseLine + cy, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            String day = String.valueOf(calendar.getDay());
            canvas.drawText(day, cx, mTextBaseLine + cy, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 2dp at
        // density 2.75 is 5.5 + 0.5 = 6px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
