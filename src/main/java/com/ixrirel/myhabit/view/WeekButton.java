/*
 * A FrameLayout with no behaviour of its own. Its three constructors forward to FrameLayout's, so
 * it can be created in code or inflated from XML with attributes and a default style.
 */
package com.ixrirel.myhabit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WeekButton extends FrameLayout {
    public WeekButton(@NonNull Context context) {
        super(context);
    }

    public WeekButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
