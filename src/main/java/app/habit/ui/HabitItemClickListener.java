package app.habit.ui;

import android.view.View;

public class HabitItemClickListener implements View.OnClickListener  {

	public final HabitListAdapter fragment;
	public final HabitListAdapter.HabitViewHolder item;

	public HabitItemClickListener(HabitListAdapter adapter, HabitListAdapter.HabitViewHolder holder) {
		this.fragment = adapter;
		this.item = holder;
	}

	@Override
	public void onClick(View v) {
		// Clicks with no callback set are ignored; item.habit is read at click time, so a rebound
		// holder sends its current habit.
		if (fragment.callback != null) {
			fragment.callback.onHabitClick(item.habit);
		}
	}
}
