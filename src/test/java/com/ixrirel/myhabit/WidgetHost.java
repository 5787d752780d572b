/*
 * Plays the launcher's side of the habit widget under Robolectric: it takes the widget's view from
 * the shadow AppWidgetManager, builds HabitWidgetService and keeps its RemoteViewsFactory, and on
 * each redraw feeds that factory's rows into the widget's grid through a plain adapter. The
 * factory is created once and asked again on every redraw, so a test changes data first and then
 * calls redraw to see it. close must be called when done to stop the single binder thread.
 */
package com.ixrirel.myhabit;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;
import com.ixrirel.myhabit.widget.HabitWidgetService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The launcher's part for the habit widget, in WidgetTest and AppDriver: places it and fills its grid as the host does. */
class WidgetHost {
    /**
     * The inflated widget root; tests click its views, such as the refresh label, directly.
     */
    final View widget;
    private final RemoteViewsService.RemoteViewsFactory factory;
    /** The host asks the factory for rows on a binder thread, never on the main thread. */
    private final ExecutorService binder = Executors.newSingleThreadExecutor();

    /** Places the widget (onUpdate runs) and binds its grid to HabitWidgetService's factory. */
    WidgetHost() {
        // createWidget places the widget, runs the provider's update and returns the new id, which
        // the other constructor then shows.
        this(widgets().createWidget(HabitAppWidgetProvider.class, R.layout.widget_layout_grids_dynamic));
    }

    /** Shows the widget that its configure screen drew under that id, and binds its grid to HabitWidgetService's factory. */
    WidgetHost(int widgetId) {
        widget = widgets().getViewFor(widgetId);
        // The service gets an empty Intent, so the factory does not depend on a widget id.
        factory = Robolectric.buildService(HabitWidgetService.class).create().get().onGetViewFactory(new Intent());
        // onCreate runs once, before any onDataSetChanged, in the order a host uses.
        factory.onCreate();
    }

    /** What the host does after notifyAppWidgetViewDataChanged: onDataSetChanged, then fresh rows. */
    AbsListView redraw() {
        // Runs before the adapter is set, so getCount and getViewAt see the current database.
        factory.onDataSetChanged();
        AbsListView grid = widget.findViewById(R.id.habits);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() { return factory.getCount(); }
            // getItem returns null because AbsListView only needs counts, ids and views here.
            public Object getItem(int p) { return null; }
            public long getItemId(int p) { return factory.getItemId(p); }
            public View getView(int p, View convertView, ViewGroup parent) {
                try {
                    // Each row is built on the binder thread and the call waits for it; any
                    // failure, including one inside getViewAt, becomes a RuntimeException that
                    // fails the test.
                    RemoteViews row = binder.submit(() -> factory.getViewAt(p)).get();
                    // Marks the row as a collection child, so its fill-in intents take part when a
                    // row view is clicked, as WidgetTest's tap relies on.
                    row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                    return row.apply(RuntimeEnvironment.getApplication(), parent);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // AbsListView only creates child views during layout, so the widget is measured and laid
        // out at a fixed 720 by 400 before getChildAt can find rows.
        widget.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 720, 400);
        return grid;
    }

    static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    void close() {
        // Lets the binder thread end once queued row requests are done.
        binder.shutdown();
    }
}
