/*
 * Looks up the add-habit screen's views in a root view and stores them in the activity's fields.
 * It then routes clicks from four views (the week, week-days and month-day buttons and the add
 * button) to the activity's single onViewClicked method. That method receives the clicked View and
 * must tell the four apart by id. The constructor must run only once the layout holding every id
 * is in place, since each lookup is required. unbind reverses the work: it clears the activity's
 * fields, detaches the four listeners, and may be called only once.
 */
package com.ixrirel.myhabit.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.view.CircleBacView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class AddHabitActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null and treats that as the marker that bindings are
   * gone.
   */
  public AddHabitActivity activity;

  /**
   * The four view fields keep the clickable views themselves, so unbind can still remove their
   * listeners after the activity's own fields have been cleared.
   */
  public View viewBtnWeek;

  public View viewBtnWeekDays;

  public View viewBtnMonthDay;

  public View viewFabAdd;

  /**
   * Each required lookup throws an IllegalStateException naming the field if the id is not in
   * source, so a layout missing any of these ids fails here instead of leaving a null field.
   */
  public AddHabitActivity_ViewBinding(final AddHabitActivity target,
                             final View source) {
    this.activity = target;

    target.etHabitName = Utils.findRequiredViewAsType(source, R.id.et_habit_name, "field 'etHabitName'", EditText.class);
    target.etGuliyu = Utils.findRequiredViewAsType(source, R.id.et_guliyu, "field 'etGuliyu'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvIcons = Utils.findRequiredViewAsType(source, R.id.rv_icons, "field 'rvIcons'", RecyclerView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    // The week buttons are fetched as plain Views first, so the same object can be cast for the
    // field, kept for unbind and given a listener.
    View weekButton = Utils.findRequiredView(source, R.id.btn_week, "field 'btnWeek' and method 'onViewClicked'");
    target.btnWeek = Utils.castView(weekButton, R.id.btn_week, "field 'btnWeek'", TextView.class);
    viewBtnWeek = weekButton;
    // DebouncingOnClickListener filters out quick repeat clicks before passing the view on to
    // onViewClicked.
    weekButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    View weekDaysButton = Utils.findRequiredView(source, R.id.btn_week_days, "field 'btnWeekDays' and method 'onViewClicked'");
    target.btnWeekDays = Utils.castView(weekDaysButton, R.id.btn_week_days, "field 'btnWeekDays'", TextView.class);
    viewBtnWeekDays = weekDaysButton;
    weekDaysButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    View monthDayButton = Utils.findRequiredView(source, R.id.btn_month_day, "field 'btnMonthDay' and method 'onViewClicked'");
    target.btnMonthDay = Utils.castView(monthDayButton, R.id.btn_month_day, "field 'btnMonthDay'", TextView.class);
    viewBtnMonthDay = monthDayButton;
    monthDayButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.tvModelHint = Utils.findRequiredViewAsType(source, R.id.tv_model_hint, "field 'tvModelHint'", TextView.class);
    target.remindFlowlayout = Utils.findRequiredViewAsType(source, R.id.remindFlowlayout, "field 'remindFlowlayout'", TagFlowLayout.class);
    target.llWeekDay = Utils.findRequiredViewAsType(source, R.id.ll_week_day, "field 'llWeekDay'", LinearLayout.class);
    target.btnZ1 = Utils.findRequiredViewAsType(source, R.id.btn_z1, "field 'btnZ1'", TextView.class);
    target.btnZ2 = Utils.findRequiredViewAsType(source, R.id.btn_z2, "field 'btnZ2'", TextView.class);
    target.btnZ3 = Utils.findRequiredViewAsType(source, R.id.btn_z3, "field 'btnZ3'", TextView.class);
    target.btnZ4 = Utils.findRequiredViewAsType(source, R.id.btn_z4, "field 'btnZ4'", TextView.class);
    target.btnZ5 = Utils.findRequiredViewAsType(source, R.id.btn_z5, "field 'btnZ5'", TextView.class);
    target.btnZ6 = Utils.findRequiredViewAsType(source, R.id.btn_z6, "field 'btnZ6'", TextView.class);
    target.btnRi = Utils.findRequiredViewAsType(source, R.id.btn_ri, "field 'btnRi'", TextView.class);
    target.svWeek = Utils.findRequiredViewAsType(source, R.id.sv_week, "field 'svWeek'", HorizontalScrollView.class);
    target.spinnerWeek = Utils.findRequiredViewAsType(source, R.id.spinner_week, "field 'spinnerWeek'", Spinner.class);
    target.spinnerMonth = Utils.findRequiredViewAsType(source, R.id.spinner_month, "field 'spinnerMonth'", Spinner.class);
    target.rvColors = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'rvColors'", RecyclerView.class);
    target.circleBacView = Utils.findRequiredViewAsType(source, R.id.circleBacView, "field 'circleBacView'", CircleBacView.class);
    View fabAdd = Utils.findRequiredView(source, R.id.fab_add, "field 'fabAdd' and method 'onViewClicked'");
    // The cast only validates the view type; the activity keeps no field for it.
    Utils.castView(fabAdd, R.id.fab_add, "field 'fabAdd'", FloatingActionButton.class);
    // viewFabAdd is this binding's only reference to the add button, kept so unbind can clear its
    // listener.
    viewFabAdd = fabAdd;
    fabAdd.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.swcLog = Utils.findRequiredViewAsType(source, R.id.swc_log, "field 'swcLog'", SwitchCompat.class);
  }

  /**
   * A second call throws because activity is already null by then. Nulling activity first means a
   * repeated call never reaches the listener removal on views that were already cleared.
   */
  @Override
  public void unbind() {
    AddHabitActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.activity = null;

    target.etHabitName = null;
    target.etGuliyu = null;
    target.toolbar = null;
    target.rvIcons = null;
    target.ivIcon = null;
    target.btnWeek = null;
    target.btnWeekDays = null;
    target.btnMonthDay = null;
    target.tvModelHint = null;
    target.remindFlowlayout = null;
    target.llWeekDay = null;
    target.btnZ1 = null;
    target.btnZ2 = null;
    target.btnZ3 = null;
    target.btnZ4 = null;
    target.btnZ5 = null;
    target.btnZ6 = null;
    target.btnRi = null;
    target.svWeek = null;
    target.spinnerWeek = null;
    target.spinnerMonth = null;
    target.rvColors = null;
    target.circleBacView = null;
    target.swcLog = null;

    // Listeners are detached so the views no longer call back into the activity, and the stored
    // view fields are then cleared as well.
    viewBtnWeek.setOnClickListener(null);
    viewBtnWeek = null;
    viewBtnWeekDays.setOnClickListener(null);
    viewBtnWeekDays = null;
    viewBtnMonthDay.setOnClickListener(null);
    viewBtnMonthDay = null;
    viewFabAdd.setOnClickListener(null);
    viewFabAdd = null;
  }
}
