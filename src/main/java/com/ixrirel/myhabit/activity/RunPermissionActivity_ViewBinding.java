/*
 * Assigns the four TextViews of RunPermissionActivity from the layout by ID when ButterKnife.bind
 * runs; no click listeners are attached here. unbind nulls those fields and marks itself used by
 * clearing target.
 */
package com.ixrirel.myhabit.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrirel.myhabit.R;

public class RunPermissionActivity_ViewBinding implements Unbinder {
	public RunPermissionActivity target;

	public RunPermissionActivity_ViewBinding(RunPermissionActivity target, View source) {
		this.target = target;

		target.tvWhiteListState = Utils.findRequiredViewAsType(source, R.id.tv_white_list_state, "field 'tvWhiteListState'", TextView.class);
		target.tvSetWhitList = Utils.findRequiredViewAsType(source, R.id.tv_set_whit_list, "field 'tvSetWhitList'", TextView.class);
		target.tvSetBackgroundProgress = Utils.findRequiredViewAsType(source, R.id.tv_set_background_progress, "field 'tvSetBackgroundProgress'", TextView.class);
		target.tvSetBootstart = Utils.findRequiredViewAsType(source, R.id.tv_set_bootstart, "field 'tvSetBootstart'", TextView.class);
	}

	@Override
	public void unbind() {
		RunPermissionActivity target = this.target;
		// A second unbind throws, because target was set to null by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvWhiteListState = null;
		target.tvSetWhitList = null;
		target.tvSetBackgroundProgress = null;
		target.tvSetBootstart = null;
	}
}
