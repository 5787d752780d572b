/*
 * Records the long-pressed row's position in the archive activity's selectedPosition.
 */
package app.activity.listener;

import android.view.View;

public class ItemLongClickListener implements View.OnLongClickListener {
    public final HabitAdapter adapter;
    public final int position;

    public ItemLongClickListener(HabitAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        //记录长按的item pos
        adapter.activity.selectedPosition = position;
        // Returning false leaves the long press unconsumed, so it can still be handled elsewhere
        // after the position is recorded.
        return false;
    }
}
