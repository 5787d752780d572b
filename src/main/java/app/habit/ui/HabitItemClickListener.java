package app.habit.ui;

import android.view.View;

public class HabitItemClickListener implements View.OnClickListener  {

	public final HabitListAdapter adapter;
	public final HabitListAdapter.HabitViewHolder holder;

	public HabitItemClickListener(HabitListAdapter adapter, HabitListAdapter.HabitViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Clicks with no callback set are ignored; holder.habit is read at click time, so a rebound
		// holder sends its current habit.
		if (adapter.callback != null) {
			adapter.callback.onHabitClick(holder.habit);
		}
	}
}
