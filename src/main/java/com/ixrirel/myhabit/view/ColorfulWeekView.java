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
        // BlurMaskFilter is ignored under hardware acceleration, so a software layer is set before
        // the blur filters are attached.
        setLayerType(View.LAYER_TYPE_SOFTWARE, i);
        // A radius of 30 with SOLID keeps the shape solid and adds an outer glow.
        i.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, h);
        h.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));
    }


    public int radius;


    @Override
    public boolean a(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // No y is passed, so the circle is centred at p/2 from the row top.
        canvas.drawCircle(x + q / 2, p /2, radius,  this.i);
        return true;
    }

    @Override
    public void f() {
        // Same integer math as the month view: min 52 gives 20.
        radius = Math.min(q, p) / 5 * 2;
    }

    @Override
    public void a(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + q / 2, p /2, radius,  h);

    }

    @Override
    public void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        // The day text sits p/8 above r, and the lunar text p/10 below it: p = 80 gives r - 10 and
        // r + 8.
        int top = -p / 8;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r + top, calendar.isCurrentDay() ? l : k);
            canvas.drawText(calendar.getLunar(), cx, r + p / 10, calendar.isCurrentDay() ? m : e);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r + top, calendar.isCurrentDay() ? l : j);
            canvas.drawText(calendar.getLunar(), cx, r + p / 10, g);
        }else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r + top, calendar.isCurrentDay() ? l : b_4);
            canvas.drawText(calendar.getLunar(), cx, r + p / 10, calendar.isCurrentDay() ? m : d);
        }
    }

}
