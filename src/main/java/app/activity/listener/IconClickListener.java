/*
 * Stores the tapped icon's file name as the activity's iconName and loads that asset into the
 * preview ImageView with Glide. It then refreshes the list so IconAdapter moves its frame.
 */
package app.activity.listener;

import com.bumptech.glide.Glide;
import com.ixrirel.myhabit.activity.AddHabitActivity;

import app.ui.adapter.BaseRecyclerAdapter;

public class IconClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final AddHabitActivity activity;
    public final BaseRecyclerAdapter iconAdapter;

    public IconClickListener(AddHabitActivity activity, BaseRecyclerAdapter iconAdapter) {
        this.activity = activity;
        this.iconAdapter = iconAdapter;
    }

    @Override
    public void onItemClick(int position) {
        activity.iconName =(String) iconAdapter.items.get(position);
        Glide.with(activity.ivIcon)
                .load("file:///android_asset/habit_icons/" + activity.iconName)
                .into(activity.ivIcon);

        // A full refresh is needed because both the previously framed item and the new one change.
        iconAdapter.notifyDataSetChanged();
    }
}
