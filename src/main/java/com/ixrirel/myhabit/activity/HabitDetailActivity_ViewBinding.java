/*
 * Attaches HabitDetailActivity's views and clicks from a root view. The constructor looks up each
 * required view and casts it to its field type. Clicks on the calendar title and on the next and
 * previous arrows go to onViewClicked through a debouncing listener, and each clicked view is kept
 * so unbind can detach it. unbind nulls the activity's fields and removes the three listeners; a
 * second call throws.
 */
package com.ixrirel.myhabit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.ixrirel.myhabit.R;

/**
 * Binds the fields and the three calendar clicks that HabitDetailActivity declares with @BindView
 * and @OnClick.
 */
public class HabitDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  public HabitDetailActivity activity;

  /**
   * This and the next two views are kept only so that unbind can remove their click listeners.
   */
  public View viewTvCalendar;

  public View viewIvNext;

  public View viewIvPrev;

  public HabitDetailActivity_ViewBinding(final HabitDetailActivity target, View source) {
    this.activity = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvContinuousPunchCount = Utils.findRequiredViewAsType(source, R.id.tv_continuous_punch_count, "field 'tvContinuousPunchCount'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.tvMaxDay = Utils.findRequiredViewAsType(source, R.id.tv_max_day, "field 'tvMaxDay'", TextView.class);
    target.llLogs = Utils.findRequiredViewAsType(source, R.id.ll_logs, "field 'llLogs'", LinearLayout.class);
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tvLog'", TextView.class);
    // findRequiredView throws when the id is missing from the layout, and the message names the
    // field and the method.
    View view = Utils.findRequiredView(source, R.id.tv_calendar, "field 'tvCalendar' and method 'onViewClicked'");
    target.tvCalendar = Utils.castView(view, R.id.tv_calendar, "field 'tvCalendar'", TextView.class);
    viewTvCalendar = view;
    // The debouncing listener drops further clicks while one is being handled, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'onViewClicked'");
    target.ivNext = Utils.castView(view, R.id.iv_next, "field 'ivNext'", ImageView.class);
    viewIvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    // iv_prev has a click but no field, so it is never cast.
    view = Utils.findRequiredView(source, R.id.iv_prev, "method 'onViewClicked'");
    viewIvPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HabitDetailActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    target.toolbar = null;
    target.tvContinuousPunchCount = null;
    target.tvDay = null;
    target.tvMaxDay = null;
    target.llLogs = null;
    target.tvLog = null;
    target.tvCalendar = null;
    target.calendarView = null;
    target.ivNext = null;
    target.tvCreateTime = null;

    // The listeners capture target, so removing them stops the views from keeping the activity
    // reachable.
    viewTvCalendar.setOnClickListener(null);
    viewTvCalendar = null;
    viewIvNext.setOnClickListener(null);
    viewIvNext = null;
    viewIvPrev.setOnClickListener(null);
    viewIvPrev = null;
  }
}
