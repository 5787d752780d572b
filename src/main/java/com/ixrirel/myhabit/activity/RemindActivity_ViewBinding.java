/*
 * Binds RemindActivity to its inflated layout for ButterKnife.bind. The constructor looks up each
 * required view by ID, stores views into the activity's fields, and routes clicks on all seven
 * clickable views to target.onViewClicked. Some views (rl_icon, rl_top and the buttons) have no
 * activity field but are still looked up, so binding fails at once if the layout lacks them or
 * they have the wrong type. unbind undoes both the field assignments and the listeners, and it may
 * run only once.
 */
package com.ixrirel.myhabit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.view.CircleBacView;

public class RemindActivity_ViewBinding implements Unbinder {
	/**
	 * After unbind this is null, and that null is how a second unbind call is detected.
	 */
	public RemindActivity target;

	/**
	 * The seven clickable views are kept here only so unbind can remove their listeners; the
	 * activity has no field for most of them.
	 */
	public View viewBtnIgnore;
	public View viewBtnOk;
	public View viewBtnTodoIgnore;
	public View viewBtnTodoDone;
	public View viewRlHabit;
	public View viewRlTodo;
	public View viewRlRoot;

	public RemindActivity_ViewBinding(final RemindActivity target, View source) {
		this.target = target;

		View view;
		// The quoted description is what the lookup reports when the view is absent or of the
		// wrong type.
		target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
		// The result is discarded; the call only checks that this view is present and is a
		// RelativeLayout.
		Utils.findRequiredViewAsType(source, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
		target.tvHabitName = Utils.findRequiredViewAsType(source, R.id.tv_habit_name, "field 'tvHabitName'", TextView.class);
		Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
		target.tvHabitGuLiYu = Utils.findRequiredViewAsType(source, R.id.tv_habit_gu_li_yu, "field 'tvHabitGuLiYu'", TextView.class);
		view = Utils.findRequiredView(source, R.id.btn_ignore, "field 'btnIgnore' and method 'onViewClicked'");
		// The cast result is discarded for the buttons; the call only checks the type.
		Utils.castView(view, R.id.btn_ignore, "field 'btnIgnore'", Button.class);
		viewBtnIgnore = view;
		// The debouncing listener ignores a click that arrives before the previous one has been
		// handed off, so a quick double tap on a button runs onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
		Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
		viewBtnOk = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.circleBacView = Utils.findRequiredViewAsType(source, R.id.circle_bac_view, "field 'circleBacView'", CircleBacView.class);
		target.tvTimeInfo = Utils.findRequiredViewAsType(source, R.id.tv_time_info, "field 'tvTimeInfo'", TextView.class);
		target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
		view = Utils.findRequiredView(source, R.id.btn_todo_ignore, "field 'btnTodoIgnore' and method 'onViewClicked'");
		Utils.castView(view, R.id.btn_todo_ignore, "field 'btnTodoIgnore'", Button.class);
		viewBtnTodoIgnore = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_todo_done, "field 'btnTodoDone' and method 'onViewClicked'");
		Utils.castView(view, R.id.btn_todo_done, "field 'btnTodoDone'", Button.class);
		viewBtnTodoDone = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_habit, "field 'rlHabit' and method 'onViewClicked'");
		// rl_habit is both stored in the activity field and given a click listener, and the same
		// holds for rl_todo below.
		target.rlHabit = Utils.castView(view, R.id.rl_habit, "field 'rlHabit'", RelativeLayout.class);
		viewRlHabit = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_todo, "field 'rlTodo' and method 'onViewClicked'");
		target.rlTodo = Utils.castView(view, R.id.rl_todo, "field 'rlTodo'", RelativeLayout.class);
		viewRlTodo = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_root, "field 'rlRoot' and method 'onViewClicked'");
		Utils.castView(view, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
		viewRlRoot = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvTodoTitle = Utils.findRequiredViewAsType(source, R.id.tv_todo_title, "field 'tvTodoTitle'", TextView.class);
	}

	@Override
	public void unbind() {
		RemindActivity target = this.target;
		// A second call throws instead of silently doing nothing, which exposes a double unbind.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// The views are cleared from the activity so it no longer references the layout after
		// unbinding.
		target.ivIcon = null;
		target.tvHabitName = null;
		target.tvHabitGuLiYu = null;
		target.circleBacView = null;
		target.tvTimeInfo = null;
		target.etContent = null;
		target.rlHabit = null;
		target.rlTodo = null;
		target.tvTodoTitle = null;

		// Removing each listener stops a late click from calling onViewClicked on an activity
		// whose fields are now null.
		viewBtnIgnore.setOnClickListener(null);
		viewBtnIgnore = null;
		viewBtnOk.setOnClickListener(null);
		viewBtnOk = null;
		viewBtnTodoIgnore.setOnClickListener(null);
		viewBtnTodoIgnore = null;
		viewBtnTodoDone.setOnClickListener(null);
		viewBtnTodoDone = null;
		viewRlHabit.setOnClickListener(null);
		viewRlHabit = null;
		viewRlTodo.setOnClickListener(null);
		viewRlTodo = null;
		viewRlRoot.setOnClickListener(null);
		viewRlRoot = null;
	}
}
