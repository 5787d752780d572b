package com.ixrirel.myhabit.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrirel.myhabit.R;

public class TodoListActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; its null state is what marks the bindings as
     * already cleared.
     */
    public TodoListActivity target;
    /**
     * Clickable views are kept here only so that unbind can remove their listeners; the activity
     * never receives them.
     */
    public View llFilterTitleView;
    public View llTodayView;
    public View llFutureView;
    public View llNodateView;
    public View tvLevel1View;
    public View tvLevel2View;
    public View tvLevel3View;
    public View llAllTimeView;

    public TodoListActivity_ViewBinding(final TodoListActivity target, View source) {
        this.target = target;

        View view;
        target.rvTodoList = Utils.findRequiredViewAsType(source, R.id.rv_todo_list, "field 'rvTodoList'", RecyclerView.class);
        target.tvFilterTitle = Utils.findRequiredViewAsType(source, R.id.tv_filter_title, "field 'tvFilterTitle'", TextView.class);
        // findRequiredView throws if the id is absent from source; the description string names
        // both the field and the method so the error points at the failing binding.
        view = Utils.findRequiredView(source, R.id.ll_filter_title, "field 'llFilterTitle' and method 'onViewClicked'");
        // The cast only checks that the view is a LinearLayout; its result is not stored, so the
        // view stays reachable only through llFilterTitleView.
        Utils.castView(view, R.id.ll_filter_title, "field 'llFilterTitle'", LinearLayout.class);
        llFilterTitleView = view;
        // The debouncing base class drops clicks that arrive in quick succession, so a rapid
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All eight listeners call the same method and pass the clicked view, which is the
                // only thing that tells the eight bindings apart.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_today, "field 'llToday' and method 'onViewClicked'");
        Utils.castView(view, R.id.ll_today, "field 'llToday'", LinearLayout.class);
        llTodayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_future, "field 'llFuture' and method 'onViewClicked'");
        Utils.castView(view, R.id.ll_future, "field 'llFuture'", LinearLayout.class);
        llFutureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_nodate, "field 'llNodate' and method 'onViewClicked'");
        Utils.castView(view, R.id.ll_nodate, "field 'llNodate'", LinearLayout.class);
        llNodateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_level1, "field 'tvLevel1' and method 'onViewClicked'");
        Utils.castView(view, R.id.tv_level1, "field 'tvLevel1'", TextView.class);
        tvLevel1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_level2, "field 'tvLevel2' and method 'onViewClicked'");
        Utils.castView(view, R.id.tv_level2, "field 'tvLevel2'", TextView.class);
        tvLevel2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_level3, "field 'tvLevel3' and method 'onViewClicked'");
        Utils.castView(view, R.id.tv_level3, "field 'tvLevel3'", TextView.class);
        tvLevel3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The filter panel and its radio buttons are bound as plain fields with no listeners; taps
        // on the filter rows arrive through the ll_ container views instead.
        target.llFilter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'llFilter'", LinearLayout.class);
        target.rbAllTime = Utils.findRequiredViewAsType(source, R.id.rb_allTime, "field 'rbAllTime'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.ll_allTime, "field 'llAllTime' and method 'onViewClicked'");
        Utils.castView(view, R.id.ll_allTime, "field 'llAllTime'", LinearLayout.class);
        llAllTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rbToday = Utils.findRequiredViewAsType(source, R.id.rb_today, "field 'rbToday'", RadioButton.class);
        target.rbFuture = Utils.findRequiredViewAsType(source, R.id.rb_future, "field 'rbFuture'", RadioButton.class);
        target.rbNoDate = Utils.findRequiredViewAsType(source, R.id.rb_nodate, "field 'rbNoDate'", RadioButton.class);
    }

    @Override
    public void unbind() {
        TodoListActivity target = this.target;
        // A second unbind fails here instead of dereferencing views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The guard field is cleared before the other fields, so a call that fails partway still
        // counts as unbound.
        this.target = null;

        target.rvTodoList = null;
        target.tvFilterTitle = null;
        target.llFilter = null;
        target.rbAllTime = null;
        target.rbToday = null;
        target.rbFuture = null;
        target.rbNoDate = null;

        // Each anonymous listener captures the activity, so leaving a listener on a view would
        // keep the activity reachable from that view after unbind.
        llFilterTitleView.setOnClickListener(null);
        llFilterTitleView = null;
        llTodayView.setOnClickListener(null);
        llTodayView = null;
        llFutureView.setOnClickListener(null);
        llFutureView = null;
        llNodateView.setOnClickListener(null);
        llNodateView = null;
        tvLevel1View.setOnClickListener(null);
        tvLevel1View = null;
        tvLevel2View.setOnClickListener(null);
        tvLevel2View = null;
        tvLevel3View.setOnClickListener(null);
        tvLevel3View = null;
        llAllTimeView.setOnClickListener(null);
        llAllTimeView = null;
    }
}
