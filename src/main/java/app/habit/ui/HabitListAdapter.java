/*
 * Binds a list of habits to swipeable cards, each showing the habit's color, name, punch count and
 * icon, with archive, edit and delete buttons revealed by a swipe. The view holder attaches the
 * three button listeners once, and each bind tags the buttons with the current Habit so the shared
 * listeners know which habit was tapped. Delete and archive change storage, clear the habit's
 * calendar events, remove the row from the shared habits list and call
 * HabitAppWidgetProvider.refreshWidgets. The first three rows can also show guide hints, driven by
 * flags in AppConfig.
 */
package app.habit.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.AddHabitActivity;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.fragment.HabitListFragment;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import app.dialog.HabitDao;
import app.dialog.CalendarHelper;
import app.ui.adapter.AppConfig;

import java.util.List;

public class HabitListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied: the delete and archive listeners remove from it directly, and
     * getItemCount and onBindViewHolder read it by position.
     */
    public final List<Habit> habits;
    /**
     * Keeps each row's swipe open or closed state, keyed by the habit id string passed to bind and
     * closeLayout.
     */
    public ViewBinderHelper itemManager = new ViewBinderHelper();
    /**
     * Deletes the habit in storage, then removes its calendar events and its row. The index is
     * read before removal and passed to notifyItemRemoved so only that row animates. The tagged
     * habit must still be in the list, because indexOf then returns -1 and remove(-1) throws.
     */
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Habit habit = (Habit) v.getTag();
            int deleteIndex = habits.indexOf(habit);
            HabitDao.deleteHabit("" + habit.getId());
            CalendarHelper.deleteCalendarEventsByTitle(v.getContext(), habit.getHabitName());
            habits.remove(deleteIndex);
            notifyItemRemoved(deleteIndex);
            HabitAppWidgetProvider.refreshWidgets(v.getContext());
            itemManager.closeLayout(habit.getId() + "");
        }
    };
    /**
     * Archives the habit in storage, then removes its calendar events and its row the same way as
     * the listener above.
     */
    public View.OnClickListener archiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Habit habit = (Habit) v.getTag();
            int archiveIndex = habits.indexOf(habit);
            HabitDao.archiveHabit("" + habit.getId());
            CalendarHelper.deleteCalendarEventsByTitle(v.getContext(), habit.getHabitName());
            itemManager.closeLayout(habit.getId() + "");
            habits.remove(archiveIndex);
            notifyItemRemoved(archiveIndex);
            HabitAppWidgetProvider.refreshWidgets(v.getContext());
        }
    };
    /**
     * Opens AddHabitActivity for the tagged habit's id and closes that row's swipe menu; the list
     * itself is left unchanged here.
     */
    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Habit habit = (Habit) v.getTag();
            AddHabitActivity.startForHabit(v.getContext(), habit.getId() + "");
            itemManager.closeLayout(habit.getId() + "");
        }
    };
    public final HabitListFragment.HabitClickListener callback;

    public HabitListAdapter(List<Habit> habits, HabitListFragment.HabitClickListener callback) {
        this.habits = habits;
        this.callback = callback;
        // With open-only-one set, opening one row's swipe menu closes any other open row, so at
        // most one menu shows at a time.
        itemManager.setOpenOnlyOne(true);
    }

    @Override
    public int getItemCount() {
        return habits.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates HabitViewHolder instances.
        HabitViewHolder habitViewHolder = (HabitViewHolder) holder;
        // The holder keeps its habit so HabitItemClickListener, built with this holder below, can
        // reach it when the card is tapped.
        habitViewHolder.habit = habits.get(position);
        Habit habit = habits.get(position);
        habitViewHolder.swipeLayout.setTag("" + habit.getId());
        // The buttons carry the Habit object itself, so the listeners can find it in the list with
        // indexOf and also read its id and name.
        habitViewHolder.archiveButton.setTag(habit);
        habitViewHolder.editButton.setTag(habit);
        habitViewHolder.deleteButton.setTag(habit);
        // 将侧滑布局与习惯id绑定，并恢复该条目记录的展开/关闭状态
        itemManager.bind(habitViewHolder.swipeLayout, "" + habit.getId());
        // A new SwipeGuideListener is set on every bind; it hides the swipe hint the first time a
        // menu closes.
        habitViewHolder.swipeLayout.setSwipeListener(new SwipeGuideListener(this));
        // An empty or null color falls back to white; any other value must be a string
        // Color.parseColor accepts, such as "#FF8800", or parseColor throws.
        if (!TextUtils.isEmpty(habit.getHabitColor())) {
            habitViewHolder.cardView.setCardBackgroundColor(Color.parseColor(habit.getHabitColor()));
        } else {
            habitViewHolder.cardView.setCardBackgroundColor(Color.WHITE);
        }
        habitViewHolder.cardView.setOnClickListener(new HabitItemClickListener(this,habitViewHolder));
        habitViewHolder.titleText.setText(habits.get(position).getHabitName());
        // Shows the punch count followed by the day suffix, so 12 becomes "12天".
        habitViewHolder.daysText.setText(habits.get(position).getPunchCount() + "天");
        // Icons load from the app's assets, with iconID appended as the file name under
        // habit_icons.
        Glide.with(habitViewHolder.iconView).load("file:///android_asset/habit_icons/" + habits.get(position).getIconID())
                .into(habitViewHolder.iconView);

        if (!"".equals(AppConfig.guideShown) || position >= 3) {
            habitViewHolder.guideFrame.setVisibility(View.GONE);
        } else {
            habitViewHolder.guideFrame.setVisibility(View.VISIBLE);
            if (position == 0) {
                habitViewHolder.guideText.setText("<<< 向左滑动呼出菜单");
            } else if (position == 1) {
                habitViewHolder.guideText.setText("长按条目上下拖动可进行排序");
            } else if (position == 2) {
                habitViewHolder.guideText.setText("点击条目可查看习惯详情");
            }
        }
        // This chain sets the visibility in every branch, so it decides what the guide frame
        // finally shows: rows 0, 1 and 2 each show their own hint while swipeGuideShown,
        // dragGuideShown or clickGuideShown is still empty, and every other case hides the frame.
        // Because rows are recycled, the else branch also hides a frame left visible by an earlier
        // bind.
        if (position == 0 && "".equals(AppConfig.swipeGuideShown)) {
            habitViewHolder.guideFrame.setVisibility(View.VISIBLE);
            habitViewHolder.guideText.setText("<<< 向左滑动呼出菜单");
        } else if (position == 1 && "".equals(AppConfig.dragGuideShown)) {
            habitViewHolder.guideFrame.setVisibility(View.VISIBLE);
            habitViewHolder.guideText.setText("\ufe0f长按可进行↕拖拽排序");
        } else if (position == 2 && "".equals(AppConfig.clickGuideShown)) {
            habitViewHolder.guideText.setText("点击可查看习惯详情");
            habitViewHolder.guideFrame.setVisibility(View.VISIBLE);
        } else {
            habitViewHolder.guideFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_habit, parent, false);
        return new HabitViewHolder(itemView);
    }

    /**
     * Non-static so its constructor can reach the adapter's three listeners; they are attached
     * once per holder, and each bind only updates the tags that tell them which habit was tapped.
     */
    public class HabitViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public Habit habit;
        public ImageView iconView;
        public TextView daysText;
        public CardView cardView;
        public TextView guideText;
        public FrameLayout guideFrame;
        public SwipeRevealLayout swipeLayout;
        public TextView archiveButton;
        public TextView editButton;
        public TextView deleteButton;

        public HabitViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title);
            iconView = view.findViewById(R.id.icon);
            cardView = view.findViewById(R.id.card_view);
            daysText = view.findViewById(R.id.days);
            guideFrame = view.findViewById(R.id.guide_frame);
            guideText = view.findViewById(R.id.guide_text);
            swipeLayout = view.findViewById(R.id.swipe_layout);
            deleteButton = view.findViewById(R.id.delete_button);
            editButton = view.findViewById(R.id.edit_button);
            archiveButton = view.findViewById(R.id.archive_button);
            archiveButton.setOnClickListener(archiveClickListener);
            deleteButton.setOnClickListener(deleteClickListener);
            editButton.setOnClickListener(editClickListener);
        }
    }


}
