package com.ixrirel.myhabit.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import java.util.List;

/**
 * Draws week cells with a thin border, a blurred fill on the selected cell and stacked colored
 * bars for schemes.
 */
public class FullWeekView extends WeekView {

    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint();

    public FullWeekView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Example: at density 2.0, 0.5dp gives (int)(0.5 * 2.0 + 0.5) = 1px.
        borderPaint.setStrokeWidth(dp2px(context, 0.5f));
        borderPaint.setColor(0x88EFEFEF);

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFED5353);
        textPaint.setFakeBoldText(true);
        // BlurMaskFilter is not drawn under hardware acceleration, so the view needs a software
        // layer for the blur on i.
        setLayerType(LAYER_TYPE_SOFTWARE, textPaint);

        i.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    public boolean a(Canvas canvas, Calendar calendar, int x, boolean b) {
        i.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, 0, x + q, p, this.i);
        return true;
    }

    @Override
    public void a(Canvas canvas, Calendar calendar, int x) {
        textPaint.setColor(calendar.getSchemeColor());
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        // The text color is set before this check, so it changes even when there are no schemes to
        // draw.
        if (schemes == null || schemes.size() == 0) {
            return;
        }
        final int factor = dp2px(getContext(), 2);
        int y = p - 2 * factor;
        int spacing = factor;
        // q / 10 is integer division before it is treated as dp, so 57 gives 5dp.
        int width = dp2px(getContext(), q / 10);
        int height = dp2px(getContext(), 4);
        // Bars stack upward from the bottom, each one height plus factor above the previous one.
        for (Calendar.Scheme scheme : schemes) {
            h.setColor(scheme.getShcemeColor());
            // The right edge of each bar sits 2 * spacing in from the cell's right edge.
            canvas.drawRect(x + q - width - spacing * 2, y - height, x + q - spacing * 2, y, h);
            y -= factor + height;
        }
    }

    @Override
    public void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        canvas.drawRect(x, 0, q + x, p, borderPaint);
        final int cx = x + q / 2;
        // Negative, so the day number is drawn p / 6 above r while the lunar text is drawn p / 10
        // below it.
        final int cy = - p / 6;
        boolean isInRange = a(calendar);
        if (isSelected) {
            String text = String.valueOf(calendar.getDay());
            canvas.drawText(text, cx, r + cy, k);
            canvas.drawText(calendar.getLunar(), cx, r + p / 10, e);
        } else if (hasScheme) {
            String day = String.valueOf(calendar.getDay());
            canvas.drawText(day, cx, r + cy, calendar.isCurrentMonth() && isInRange ? j : c);
            canvas.drawText(calendar.getLunar(), cx, r + p / 10, d);
        } else {
            String day = String.valueOf(calendar.getDay());
            // The current day takes precedence over the month and range checks when choosing the
            // paint.
            canvas.drawText(day, cx, r + cy, calendar.isCurrentDay() ? l : calendar.isCurrentMonth() && isInRange ? b_4 : c);
            canvas.drawText(calendar.getLunar(), cx, r + p / 10, calendar.isCurrentDay() && isInRange ? m : calendar.isCurrentMonth() ? d : f);
        }
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
