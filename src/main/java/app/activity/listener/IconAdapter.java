/*
 * Binds the icon choices from the habit_icons assets. The item whose file name equals the
 * activity's iconName gets the rectangle frame, and every other item gets no_rectangle.
 */
package app.activity.listener;

import android.widget.FrameLayout;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.AddHabitActivity;

import app.ui.adapter.BaseRecyclerAdapter;

public class IconAdapter extends BaseRecyclerAdapter {
    public final AddHabitActivity activity;

    public IconAdapter(AddHabitActivity activity,int layoutId) {
        super(layoutId);
        this.activity = activity;
    }

    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        String path = (String) item;
        holder.loadImage(R.id.icon,"file:///android_asset/habit_icons/" + path);
        ((FrameLayout)holder.findView(R.id.fl_icon)).setBackgroundResource(path.equals(activity.iconName) ? R.drawable.rectangle : R.drawable.no_rectangle);
    }
}
