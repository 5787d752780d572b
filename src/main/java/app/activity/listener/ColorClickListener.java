/*
 * Makes the tapped color the activity's selectedColor, paints the preview circle with it, then
 * redraws the list so ColorAdapter moves its ring.
 */
package app.activity.listener;

import com.ixrirel.myhabit.activity.AddHabitActivity;

import app.ui.adapter.BaseRecyclerAdapter;

public class ColorClickListener implements BaseRecyclerAdapter.OnItemClickListener {

    public final AddHabitActivity activity;
    public final BaseRecyclerAdapter colorAdapter;

    public ColorClickListener(AddHabitActivity activity, BaseRecyclerAdapter colorAdapter) {
        this.activity = activity;
        this.colorAdapter = colorAdapter;
    }

    @Override
    public void onItemClick(int position) {
        activity.selectedColor = (String) colorAdapter.items.get(position);
        activity.circleBacView.setBacColor(activity.selectedColor);

        // A full refresh is needed because both the old and the new selected items change.
        colorAdapter.notifyDataSetChanged();
    }
}
