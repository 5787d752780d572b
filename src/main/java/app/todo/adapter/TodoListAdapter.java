/*
 * Shows to-do entries in a RecyclerView and turns taps into data changes and EventBus events. Each
 * row is bound from the shared items list. Tapping the row posts an edit event. Tapping the done
 * view deletes the entry through HabitDao. Checking the box greys the row, then 250 ms later
 * finishes the entry, removes it and appends any follow-up entry that HabitDao returns. The click
 * listeners read list positions from view tags set in onBindViewHolder, so every removal must be
 * followed by notifications that rebind the rows after it.
 */
package app.todo.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoListItem;
import com.ixrirel.myhabit.entities.eventbus.DoneTodoEvent;
import com.ixrirel.myhabit.entities.eventbus.SearchAddTodoEvent;
import com.ixrirel.myhabit.entities.eventbus.ShowEditTodoDialogEvent;

import app.dialog.HabitDao;

import app.util.TextUtils2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class TodoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Indexed by adapter position. Both listeners and the delayed check handler change it
     * directly, so callers must not swap it without notifying the adapter.
     */
    public ArrayList<TodoListItem> items = new ArrayList<>();
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TodoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public CheckBox checkBox;
        public RelativeLayout container;
        public View levelView;
        public TextView dateView;
        public TextView tagsView;
        public TextView doneView;
        public TodoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            checkBox = itemView.findViewById(R.id.checkbox);
            container = itemView.findViewById(R.id.container);
            levelView = itemView.findViewById(R.id.level);
            dateView = itemView.findViewById(R.id.date);
            tagsView = itemView.findViewById(R.id.tags);
            doneView = itemView.findViewById(R.id.done);
        }
    }

    /**
     * Shared by every row container. The position comes from the container tag set at bind time,
     * and only the entity id travels in the event.
     */
    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            TodoListItem item = items.get(position);
            ShowEditTodoDialogEvent event = new ShowEditTodoDialogEvent();
            event.todoId = item.toDoEntity.getId();
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Deletes by the position stored in the done view's tag. The id is read before removal,
     * because after items.remove the same index points at the next entry.
     */
    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            HabitDao.deleteToDo(items.get(position).toDoEntity.getId());
            EventBus.getDefault().post(new DoneTodoEvent(items.get(position).toDoEntity.getId()));
            // The range change rebinds the rows after the removed one so their tags hold their new
            // positions. For example, removing position 2 of 5 leaves 4 items and rebinds
            // positions 2 and 3.
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size()-position);
        }
    };

    /**
     * Translucent black text colours with three opacities. The faintest greys out a checked row;
     * the other two are restored on every bind.
     */
    public int doneTitleColor = Color.parseColor("#1e000000");
    public int primaryTextColor = Color.parseColor("#de000000");
    public int secondaryTextColor = Color.parseColor("#89000000");

    /**
     * Only the value is reported here. onCreateViewHolder ignores viewType and always inflates the
     * same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_todo, parent, false);
        TodoViewHolder holder = new TodoViewHolder(v);
        // Attached once per holder. Which entry is deleted depends only on the tag refreshed in
        // each bind.
        holder.doneView.setOnClickListener(doneClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final TodoViewHolder holder = (TodoViewHolder)viewHolder;
        holder.titleView.setText(items.get(position).toDoEntity.getTitle());
        holder.contentView.setText(items.get(position).toDoEntity.getContent());
        holder.doneView.setTag(position);

        String date = "";
        String reminder = items.get(position).toDoEntity.getReminderTime();
        // The shown date drops the first five characters of the stored date. The reminder is then
        // added after it.
        if (AppUtils.isNotEmpty(items.get(position).toDoEntity.getToDoDate())) {
            date = items.get(position).toDoEntity.getToDoDate().substring(5);
        }

        // With no date, the reminder is used alone. Otherwise date, a comma and the reminder are
        // passed to concat3, so no leading comma appears.
        if (AppUtils.isNotEmpty(reminder)) {
            if (AppUtils.isEmpty(date)) {
                date = TextUtils2.concat(date, reminder);
            } else {
                date = TextUtils2.concat3(date, ",", reminder);
            }
        }

        holder.dateView.setText(date);
        if (AppUtils.isEmpty(date)) {
            holder.dateView.setVisibility(View.GONE);
        } else {
            holder.dateView.setVisibility(View.VISIBLE);
        }

        if (AppUtils.isEmpty(items.get(position).toDoEntity.getContent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
        }

        // Tagged with the item itself, not its position, so the delayed handler can find the entry
        // even if rows shift during the wait.
        holder.checkBox.setTag(items.get(position));
        // Unchecking happens before the new listener is attached. On a recycled holder it reaches
        // only the old listener, which ignores unchecked states, so a rebind never finishes an
        // entry.
        holder.checkBox.setChecked(false);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    final TodoListItem checkedItem = (TodoListItem)buttonView.getTag();
                    holder.titleView.setTextColor(doneTitleColor);
                    holder.contentView.setTextColor(doneTitleColor);
                    // The no-argument Handler posts to the current thread's Looper. That is the UI
                    // thread here, so the list and the notifications change there after the 250 ms
                    // greyed pause.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The index is looked up at run time because earlier removals may have
                            // shifted the entry since the box was checked.
                            int position = items.indexOf(checkedItem);
                            ToDoEntity nextToDo = HabitDao.finishToDo(checkedItem.toDoEntity);
                            items.remove(checkedItem);
                            EventBus.getDefault().post(new DoneTodoEvent(checkedItem.toDoEntity.getId()));
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, items.size()-position);

                            // A returned entity is appended to the list as a new item
                            if (null != nextToDo) {
                                TodoListItem nextItem = new TodoListItem();
                                nextItem.toDoEntity = nextToDo;
                                items.add(nextItem);
                                notifyItemInserted(items.size() - 1);
                                EventBus.getDefault().post(new SearchAddTodoEvent(nextToDo));
                            }
                        }
                    }, 250);
                }
            }
        });
        // Resets the colours the check handler may have greyed on a recycled holder.
        holder.titleView.setTextColor(primaryTextColor);
        holder.contentView.setTextColor(secondaryTextColor);

        holder.container.setOnClickListener(editClickListener);
        holder.container.setTag(position);

        // Only levels 2 and 3 show a coloured marker; every other level hides it.
        if (items.get(position).toDoEntity.getLevel() == 2) {
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setBackgroundResource(R.drawable.cicle_orange);
        } else if (items.get(position).toDoEntity.getLevel() == 3) {
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setBackgroundResource(R.drawable.circle_red);
        } else {
            holder.levelView.setVisibility(View.GONE);
        }

        String tagsStr = items.get(position).toDoEntity.getTags();
        if (AppUtils.isNotEmpty(tagsStr)) {
            holder.tagsView.setVisibility(View.VISIBLE);
            holder.tagsView.setText(tagsStr);
        } else {
            holder.tagsView.setVisibility(View.GONE);
        }
    }
}
