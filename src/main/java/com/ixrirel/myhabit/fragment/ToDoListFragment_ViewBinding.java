package com.ixrirel.myhabit.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrirel.myhabit.R;

public class ToDoListFragment_ViewBinding implements Unbinder {
  public ToDoListFragment target;

  /**
   * Kept only so unbind can detach the click listener on the filter title row.
   */
  public View filterTitleView;

  public View editView;

  public ToDoListFragment_ViewBinding(final ToDoListFragment target, View source) {
    this.target = target;

    target.tvFilterTitle = Utils.findRequiredViewAsType(source, R.id.tvFilterTitle, "field 'tvFilterTitle'", TextView.class);
    View view;
    // One lookup serves both the fragment field and the click listener.
    view = Utils.findRequiredView(source, R.id.llFilterTitle, "field 'llFilterTitle' and method 'onViewClicked'");
    target.llFilterTitle = Utils.castView(view, R.id.llFilterTitle, "field 'llFilterTitle'", RelativeLayout.class);
    filterTitleView = view;
    // ButterKnife's debouncing listener drops clicks that come too close together, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvTodoList = Utils.findRequiredViewAsType(source, R.id.rvToDoList, "field 'rvTodoList'", RecyclerView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    // 局部变量的视图只做查找，不保存到字段
    TextView tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvEdit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rvSearchResult, "field 'rvSearchResult'", RecyclerView.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    // Like tvEmpty and ivSwitchCalendar, ivMore is only looked up, but a missing id still throws.
    ImageView ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
    target.flMore = Utils.findRequiredViewAsType(source, R.id.flMore, "field 'flMore'", FrameLayout.class);
    target.viewStubFilter = Utils.findRequiredViewAsType(source, R.id.viewStubFilter, "field 'viewStubFilter'", ViewStub.class);
    ImageView ivSwitchCalendar = Utils.findRequiredViewAsType(source, R.id.ivSwitchCalendar, "field 'ivSwitchCalendar'", ImageView.class);
    target.flSwitchCalendar = Utils.findRequiredViewAsType(source, R.id.flSwitchCalendar, "field 'flSwitchCalendar'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ToDoListFragment target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFilterTitle = null;
    target.llFilterTitle = null;
    target.rvTodoList = null;
    target.ivArrow = null;
    target.llEmpty = null;
    target.tvEdit = null;
    target.etSearch = null;
    target.rvSearchResult = null;
    target.llSearch = null;
    target.ivClose = null;
    target.flMore = null;
    target.viewStubFilter = null;
    target.flSwitchCalendar = null;

    // Removing the listeners drops the reference each one holds to the fragment; the views are
    // then released.
    filterTitleView.setOnClickListener(null);
    filterTitleView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
