/*
 * Configuration screen the launcher opens when a habit widget is added. For VIP users it lays out
 * the widget at once and closes with success. Other users stay on the screen, whose unlock button
 * is handled in the view binding.
 */
package com.ixrirel.myhabit.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RemoteViews;

import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;

public class HabitWidgetConfigureActivity extends BaseActivity {
    @BindView(R.id.btn_unlock)
    public Button btnUnlock;

    /**
     * Stays invalid when the launching intent has no extras.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_widget_settings_activity);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without VIP the screen stays open and shows the unlock button (btn_unlock).
        if (!AppUtils.isVip(this)) {
            return;
        }
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout_grids_dynamic);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // The host does not call onUpdate for a widget that has a configuration activity, so its
        // first layout is pushed here.
        HabitAppWidgetProvider.updateWidget(views, appWidgetId, this, appWidgetManager);
        finishWithResult(true);
    }

    /**
     * The id goes back in both cases so the host knows which widget the result is for; passing a
     * null Boolean throws when it is unboxed.
     */
    public final void finishWithResult(Boolean success) {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        if (success) {
            setResult(RESULT_OK, resultValue);
        } else {
            setResult(RESULT_CANCELED, resultValue);
        }
        finish();
    }
}
