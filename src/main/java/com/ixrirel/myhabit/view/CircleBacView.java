/*
 * Draws a filled circle with an outlined border, centred in the view. Each constructor calls
 * initAttributes, which reads colours and border width from the CircleBacView styleable and builds
 * the fill and stroke paints. The setters update a colour field and its paint together, then
 * invalidate so onDraw repaints with the new colour.
 */
package com.ixrirel.myhabit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixrirel.myhabit.R;

public class CircleBacView extends View {
    public int backgroundColor;
    public int borderColor;
    public float borderWidth = 4;

    public Paint backgroundPaint;
    public Paint borderPaint;

    public CircleBacView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleBacView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleBacView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Styleable indexes 0, 1 and 2 give background colour, border colour and border width. Their
     * defaults are white, black and 4 px, which also apply when attrs is null. The TypedArray is
     * recycled only after all three values are copied out.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleBacView);
        // 从XML文件获取属性值
        borderWidth = attributes.getDimension(2, 4);
        borderColor = attributes.getColor(1, Color.BLACK);
        backgroundColor = attributes.getColor(0, Color.WHITE);
        attributes.recycle();
        // 背景
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(borderWidth);
        backgroundPaint.setAntiAlias(true);
        // 边框
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth()/2 is integer division before the float conversion, so a width of 101 gives x
        // = 50.
        float x = getWidth() / 2;
        float y = getHeight() / 2;
        // The radius depends on the width alone: a width of 100 with a border of 4 gives a radius
        // of 46, whatever the height. The stroke straddles that radius, so it reaches 48.
        float radius = x - borderWidth;
        // The fill is drawn first and the stroke over it, so the border stays visible on the
        // background.
        canvas.drawCircle(x, y, radius, backgroundPaint);
        canvas.drawCircle(x, y, radius, borderPaint);
    }

    /**
     * 设置背景色
     */
    public void setBacColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, before
        // either field changes.
        backgroundColor = Color.parseColor(color);
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    public void setBacColorByInt(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }
}
