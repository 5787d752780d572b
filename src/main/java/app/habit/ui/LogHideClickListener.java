package app.habit.ui;

import android.view.View;

public class LogHideClickListener implements View.OnClickListener {

	public final TodayFragment.ItemHolder holder;

	public LogHideClickListener(TodayFragment.ItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Reads holder.item on each click, so a rebound holder retargets it.
		holder.item.logView.setIsShowLog(0);
	}
}
