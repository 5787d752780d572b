/*
 * Binds each archived habit row: the icon from the habit_icons assets, the name, the punch count
 * followed by the day unit, and a card background taken from the habit's color string. Each bind
 * also attaches a long-press listener that records the row's position in the activity.
 */
package app.activity.listener;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.cardview.widget.CardView;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.ArchivesActivity;
import com.ixrirel.myhabit.entities.Habit;

import app.ui.adapter.BaseRecyclerAdapter;

public class HabitAdapter extends BaseRecyclerAdapter {
    public final ArchivesActivity activity;

    public HabitAdapter(ArchivesActivity activity,int layoutId) {
        super(layoutId);
        this.activity = activity;
    }

    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        Habit habit = (Habit) item;

        holder.loadImage(R.id.iv_icon,"file:///android_asset/habit_icons/" + habit.getIconID());
        holder.setText(R.id.title,habit.getHabitName());
        // For example, a punch count of 12 shows as "12天".
        holder.setText(R.id.tv_date,habit.getPunchCount() + "天");
        CardView cardView = holder.findView(R.id.cover_bacground);
        // Color.parseColor expects forms such as "#RRGGBB"; a null or empty color string gives a
        // white card.
        if(!TextUtils.isEmpty(habit.getHabitColor()))cardView.setCardBackgroundColor(Color.parseColor(habit.getHabitColor()));
        else {
            cardView.setCardBackgroundColor(Color.WHITE);
        }

        //长按操作
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
    }
}
