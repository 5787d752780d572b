/*
 * Gives the widget's habit list a new HabitWidgetFactory on each request, ignoring the intent.
 */
package com.ixrirel.myhabit.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.HabitWidgetFactory;

public class HabitWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new HabitWidgetFactory(this);
    }
}
