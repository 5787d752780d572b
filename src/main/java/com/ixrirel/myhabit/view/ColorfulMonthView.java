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
    public void g() {
        // Integer math divides before multiplying: min(q, p) = 52 gives 52/5*2 = 20, not 20.8.
        radius = Math.min(q, p) / 5 * 2;
    }

    @Override
    public void a(Canvas canvas, Calendar calendar, int x, int y) {
        // Centred at x + q/2, y + p/2 with the radius computed in g.
        canvas.drawCircle(x + q / 2, y + p / 2, radius, h);

    }

    @Override
    public boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }

    @Override
    public void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Out-of-range days keep paint c whatever their month. In both branches today shows "今"
        // instead of its number.
        boolean isInRange = a(calendar);
        int cx = x + q / 2;
        if (hasScheme) {
            if (calendar.isCurrentDay()) {

                canvas.drawText("今", cx, y +r, calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? j : c);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, y + r, calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? j : c);
            }
        } else {
            Paint textPaint = c;
            if (isInRange) {
                textPaint = calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? b_4 :c;
            }
            if (calendar.isCurrentDay()) {
                canvas.drawText("今", cx, y +r, textPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, y + r, textPaint);
            }

        }
    }
}
