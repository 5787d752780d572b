package app.habit.ui;

import android.view.View;

public class LogHideClickListener implements View.OnClickListener {

	public final TodayFragment.PunchViewHolder holder;

	public LogHideClickListener(TodayFragment.PunchViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Reads holder.habit on each click, so a rebound holder retargets it.
		holder.habit.setIsShowLog(0);
	}
}
