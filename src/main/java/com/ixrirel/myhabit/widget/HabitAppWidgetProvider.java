/*
 * Runs the home-screen habit widget. onUpdate builds a layout for each widget id, and updateWidget
 * wires it: HabitWidgetService feeds the habits list, list items share a template that opens
 * PunchActivity, the header opens MainActivity, and monthly_records sends a broadcast back to this
 * provider. That broadcast, refreshWidgets and updateHabitState all change the data held by
 * HabitWidgetFactory. Each then calls notifyDataChanged so every widget of this provider reloads
 * its list.
 */
package com.ixrirel.myhabit.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixrirel.myhabit.MainActivity;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.PunchActivity;

import app.widget.HabitWidgetFactory;

public class HabitAppWidgetProvider extends AppWidgetProvider {

    public static void updateWidget(RemoteViews views, int appWidgetId, Context context, AppWidgetManager appWidgetManager) {
        final Intent serviceIntent = new Intent(context, HabitWidgetService.class);
        views.setRemoteAdapter(R.id.habits, serviceIntent);
        Intent mainIntent = new Intent(context, MainActivity.class);
        // All list items share this template with request code 0; FLAG_UPDATE_CURRENT lets a later
        // call replace the extras of the existing PendingIntent instead of keeping stale ones.
        views.setPendingIntentTemplate(R.id.habits, PendingIntent.getActivity(
                context, 0, new Intent(
                        context, PunchActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.top_root, PendingIntent.getActivity(context,
                0, mainIntent, 0));
        // Shown in place of the list while the adapter has no items.
        views.setEmptyView(R.id.habits, R.id.empty_view);

        final Intent onWidgetClickIntent = new Intent(context, HabitAppWidgetProvider.class);
        onWidgetClickIntent.setAction("com.ixrirel.myhabit.COLLECTION_VIEW_ACTION");
        PendingIntent habitClickPendingIntent = PendingIntent.getBroadcast(context, 0, onWidgetClickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.monthly_records, habitClickPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public static void refreshWidgets(Context context) {
        HabitWidgetFactory.reload(context);
        notifyDataChanged(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This action is handled before super so the list reloads. Other actions, including the
        // system update broadcast, reach only super, which dispatches them to onUpdate and the
        // other callbacks.
        if ("com.ixrirel.myhabit.COLLECTION_VIEW_ACTION".equals(intent.getAction())) {
            HabitWidgetFactory.reload(context);
            notifyDataChanged(context);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId: appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_grids_dynamic);
            updateWidget(views, appWidgetId, context, appWidgetManager);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public static void notifyDataChanged(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context, HabitAppWidgetProvider.class);
        // With no widgets placed the array is empty, and the notify call updates nothing.
        int[] appWidgetIds = manager.getAppWidgetIds(provider);
        manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.habits);
    }

    /**
     * Changes one habit's punched state in the factory, without a full reload, before redrawing.
     */
    public static void updateHabitState(Context context, int id, boolean hasPunched) {
        HabitWidgetFactory.setPunch(id, hasPunched);
        notifyDataChanged(context);
    }

}
