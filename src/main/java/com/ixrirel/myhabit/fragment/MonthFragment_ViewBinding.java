/*
 * Binds MonthFragment's views from an inflated layout. The constructor finds each required view by
 * id and stores six of them in the fragment's fields, and unbind clears those fields again.
 */
package com.ixrirel.myhabit.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.ixrirel.myhabit.R;

public class MonthFragment_ViewBinding implements Unbinder {
  public MonthFragment target;

  public MonthFragment_ViewBinding(MonthFragment target, View source) {
    this.target = target;

    target.tvMonthDay = Utils.findRequiredViewAsType(source, R.id.tv_month_day, "field 'tvMonthDay'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
    target.tvLunar = Utils.findRequiredViewAsType(source, R.id.tv_lunar, "field 'tvLunar'", TextView.class);
    // 以下局部变量的视图只做查找，不保存到字段
    ImageView ibCalendar = Utils.findRequiredViewAsType(source, R.id.ibCalendar, "field 'ibCalendar'", ImageView.class);
    TextView tvCurrentDay = Utils.findRequiredViewAsType(source, R.id.tvCurrentDay, "field 'tvCurrentDay'", TextView.class);
    target.flCurrent = Utils.findRequiredViewAsType(source, R.id.flCurrent, "field 'flCurrent'", FrameLayout.class);
    RelativeLayout rlTool = Utils.findRequiredViewAsType(source, R.id.rlTool, "field 'rlTool'", RelativeLayout.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    CalendarLayout calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'calendarLayout'", CalendarLayout.class);
    target.ivSwitchCalendar = Utils.findRequiredViewAsType(source, R.id.ivSwitchCalendar, "field 'ivSwitchCalendar'", ImageView.class);
  }

  @Override
  public void unbind() {
    MonthFragment target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No listeners were set by this binding, so clearing the fields is all unbind does.
    target.tvMonthDay = null;
    target.tvYear = null;
    target.tvLunar = null;
    target.flCurrent = null;
    target.calendarView = null;
    target.ivSwitchCalendar = null;
  }
}
