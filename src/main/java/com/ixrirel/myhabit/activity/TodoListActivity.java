/*
 * Shows the user's undone to-dos in one RecyclerView, grouped into overdue, today, future and
 * unscheduled sections, each headed by a title row. onCreate loads the to-dos from HabitDao and
 * sorts them into four section lists. Later, the shown list is rebuilt from those lists by
 * refreshAll or a showX method, which then drop rows whose level is not in selectedLevels. Row
 * buttons reschedule, date, finish or delete a to-do: the change is written through HabitDao and
 * applied to the section lists, and then the list is rebuilt or the row removed. The filter panel
 * picks which sections show and which levels pass.
 */
package com.ixrirel.myhabit.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.entities.OnDateSelected;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoListItem;

import app.dialog.DateUtil;
import app.dialog.DialogUtils;
import app.dialog.HabitDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TodoListActivity extends AppCompatActivity {

    @BindView(R.id.rb_today)
    public RadioButton rbToday;
    @BindView(R.id.rb_future)
    public RadioButton rbFuture;
    @BindView(R.id.rb_nodate)
    public RadioButton rbNoDate;
    @BindView(R.id.rb_allTime)
    public RadioButton rbAllTime;
    @BindView(R.id.rv_todo_list)
    public RecyclerView rvTodoList;
    @BindView(R.id.ll_filter)
    public LinearLayout llFilter;
    @BindView(R.id.tv_filter_title)
    public TextView tvFilterTitle;

    // todoState: 1 overdue, 2 today, 3 future, 4 unscheduled
    public ArrayList<TodoListItem> unscheduledItems = new ArrayList<>();
    public ArrayList<TodoListItem> todayItems = new ArrayList<>();
    public ArrayList<TodoListItem> overdueItems = new ArrayList<>();
    public ArrayList<TodoListItem> futureItems = new ArrayList<>();

    public TodoListAdapter adapter;

    /**
     * One title row per section, reused across rebuilds; onCreate and refreshAll set its type and
     * text, while the showX methods add it as it already is.
     */
    public TodoListItem unscheduledTitle = new TodoListItem();
    public TodoListItem futureTitle = new TodoListItem();
    public TodoListItem todayTitle = new TodoListItem();
    public TodoListItem overdueTitle = new TodoListItem();

    /**
     * Levels whose to-dos pass filterByLevel; onCreate starts it with 1, 2 and 3, and the level
     * chips add or remove entries.
     */
    public ArrayList<Integer> selectedLevels = new ArrayList<>();


    public class TodoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public ArrayList<TodoListItem> items = new ArrayList<>();

        public class TodoViewHolder extends RecyclerView.ViewHolder
        {
            public TextView titleText;
            public TextView contentText;
            public TextView todayButton;
            public TextView futureButton;
            public TextView dateButton;
            public CheckBox doneCheckBox;
            public TextView deleteButton;

            public TodoViewHolder(View view)
            {
                super(view);
                titleText = view.findViewById(R.id.tv_t_title);
                contentText = view.findViewById(R.id.content_view);
                todayButton = view.findViewById(R.id.tv_today);
                futureButton = view.findViewById(R.id.button_postpone);
                dateButton = view.findViewById(R.id.tv_date);
                doneCheckBox = view.findViewById(R.id.cb_t_done);
                deleteButton = view.findViewById(R.id.button_delete);
            }
        }

        public class TitleViewHolder extends RecyclerView.ViewHolder
        {
            public TextView title;
            public TitleViewHolder(View view)
            {
                super(view);
                title = view.findViewById(R.id.tv_t_title);
            }
        }


        @Override
        public int getItemViewType(int position) {
            return items.get(position).itemType;
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            if(holder.getItemViewType() == TodoListItem.ITEM_TYPE_TITLE)
            {
                TitleViewHolder h = (TitleViewHolder)holder;
                h.title.setText(items.get(position).title);
            }
            else {
                TodoViewHolder h = (TodoViewHolder) holder;
                h.titleText.setText(items.get(position).toDoEntity.getTitle());
                // The content line shows the content text with the to-do date appended directly
                // after it, with no separator.
                h.contentText.setText(items.get(position).toDoEntity.getContent() + items.get(position).toDoEntity.getToDoDate());
                // These three buttons carry the adapter position as of bind time, but removals
                // don't rebind the rows below, so their shared listeners look up the row's current
                // position instead.
                h.todayButton.setTag(position);
                h.futureButton.setTag(position);
                h.dateButton.setTag(position);
                // The checkbox and delete button carry the item object rather than a position, so
                // their listeners find the row with indexOf at click time.
                h.doneCheckBox.setTag(adapter.items.get(position));
                // Unchecking happens before the new listener is attached, so the listener left
                // from a previous bind sees isChecked false and does nothing; recycled rows always
                // start unchecked.
                h.doneCheckBox.setChecked(false);
                h.deleteButton.setTag(adapter.items.get(position));
                // Deletes in the database first, then takes the item out of the shown list and out
                // of whichever section list holds it; the calls on the other three lists find
                // nothing. pos is read before removal so notifyItemRemoved targets the right row.
                h.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TodoListItem item = (TodoListItem)view.getTag();
                        HabitDao.deleteToDo(item.toDoEntity.getId());
                        int pos = adapter.items.indexOf(item);
                        adapter.items.remove(item);
                        unscheduledItems.remove(item);
                        todayItems.remove(item);
                        overdueItems.remove(item);
                        futureItems.remove(item);
                        adapter.notifyItemRemoved(pos);
                    }
                });
                h.doneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                        // Only a check acts; the row leaves the list as soon as it is finished, so
                        // it cannot be unchecked here.
                        if(isChecked) {
                            TodoListItem item = (TodoListItem)checkBox.getTag();
                            int pos = adapter.items.indexOf(item);
                            ToDoEntity newTodo = HabitDao.finishToDo(item.toDoEntity);

                            adapter.items.remove(item);
                            unscheduledItems.remove(item);
                            todayItems.remove(item);
                            overdueItems.remove(item);
                            futureItems.remove(item);
                            adapter.notifyItemRemoved(pos);

                            // When finishToDo returns a to-do, that to-do is sorted into a dated
                            // section and the whole list is rebuilt, which also shows all sections
                            // again.
                            if (newTodo != null) {
                                addToMatchingSection(newTodo);
                                refreshAll();
                            }
                        }
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder holder = null;
            // The three reschedule listeners are shared and attached once per holder rather than
            // on every bind, since they resolve the row at click time; title holders get no
            // listeners.
            if(viewType == TodoListItem.ITEM_TYPE_TODO) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_item, parent, false);
                holder = new TodoViewHolder(view);
                ((TodoViewHolder) holder).futureButton.setOnClickListener(futureClickListener);
                ((TodoViewHolder) holder).todayButton.setOnClickListener(doneClickListener);
                ((TodoViewHolder) holder).dateButton.setOnClickListener(dateClickListener);
            }
            else
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_list_title_item, parent, false);
                holder = new TitleViewHolder(view);
            }
            return holder;
        }
    }

    public View.OnClickListener doneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // Sets the to-do's date to today in the database and in the entity, then moves the
            // item into the today list.
            int pos = rvTodoList.findContainingViewHolder(view).getAdapterPosition();
            TodoListItem item = adapter.items.get(pos);
            String today = DateUtil.getToday();
            HabitDao.updateToDoDate(item.toDoEntity.getId(), today);
            item.toDoEntity.setToDoDate(today);
            switch(item.todoState)
            {
                case TodoListItem.ITEM_STATE_EXPIRE:
                    overdueItems.remove(item);
                    break;
                case TodoListItem.ITEM_STATE_TODAY:
                    todayItems.remove(item);
                    break;
                case TodoListItem.ITEM_STATE_FUTURE:
                    futureItems.remove(item);
                    break;
                case TodoListItem.ITEM_STATE_NODATE:
                    unscheduledItems.remove(item);
                    break;
            }
            item.todoState = TodoListItem.ITEM_STATE_TODAY;
            todayItems.add(item);
            refreshAll();
        }
    };

    public View.OnClickListener futureClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            int pos = rvTodoList.findContainingViewHolder(view).getAdapterPosition();
            TodoListItem item = adapter.items.get(pos);
            // Postpones to tomorrow in the database and the entity, then moves the item into the
            // future list the same way the today button moves it into today.
            String tomorrow = DateUtil.getTomorrow();
            HabitDao.updateToDoDate(item.toDoEntity.getId(), tomorrow);
            item.toDoEntity.setToDoDate(tomorrow);
            switch(item.todoState)
            {
                case TodoListItem.ITEM_STATE_EXPIRE:
                    overdueItems.remove(item);
                    break;
                case TodoListItem.ITEM_STATE_TODAY:
                    todayItems.remove(item);
                    break;
                case TodoListItem.ITEM_STATE_FUTURE:
                    futureItems.remove(item);
                    break;
                case TodoListItem.ITEM_STATE_NODATE:
                    unscheduledItems.remove(item);
                    break;
            }
            item.todoState = TodoListItem.ITEM_STATE_FUTURE;
            futureItems.add(item);
            refreshAll();
        }
    };

    public View.OnClickListener dateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int pos = rvTodoList.findContainingViewHolder(view).getAdapterPosition();
            // item is captured now; the section move runs later, inside onSelect, once the picker
            // reports a date.
            TodoListItem item = adapter.items.get(pos);

            DialogUtils.showDatePicker(TodoListActivity.this, null, new OnDateSelected() {
                @Override
                public void onSelect(Calendar date)
                {
                    String today = DateUtil.getToday();
                    switch(item.todoState)
                    {
                        case TodoListItem.ITEM_STATE_EXPIRE:
                            overdueItems.remove(item);
                            break;
                        case TodoListItem.ITEM_STATE_TODAY:
                            todayItems.remove(item);
                            break;
                        case TodoListItem.ITEM_STATE_FUTURE:
                            futureItems.remove(item);
                            break;
                        case TodoListItem.ITEM_STATE_NODATE:
                            unscheduledItems.remove(item);
                            break;
                    }

                    String pickedDate = DateUtil.formatCalendarYmd(date);
                    item.toDoEntity.setToDoDate(pickedDate);
                    // Dates are compared as strings with today: equal means today, today sorting
                    // first means future, anything else means overdue. Lexical order matches date
                    // order only when both strings share one fixed-width format.
                    if(today.equals(item.toDoEntity.getToDoDate()))
                    {
                        item.todoState = TodoListItem.ITEM_STATE_TODAY;
                        todayItems.add(item);
                    }
                    else if(today.compareTo(item.toDoEntity.getToDoDate()) < 0)
                    {
                        item.todoState = TodoListItem.ITEM_STATE_FUTURE;
                        futureItems.add(item);
                    }
                    else
                    {
                        item.todoState = TodoListItem.ITEM_STATE_EXPIRE;
                        overdueItems.add(item);
                    }

                    // Here the database write comes after the in-memory move; refreshList then
                    // rebuilds every section, whichever filter radio is checked.
                    HabitDao.updateToDoDate(item.toDoEntity.getId(), item.toDoEntity.getToDoDate());
                    refreshList(TodoListActivity.this);
                }
            });
        }
    };

    /**
     * Static entry point used by the date callback; it only delegates to refreshAll on the given
     * activity.
     */
    public static void refreshList(TodoListActivity activity)
    {
        activity.refreshAll();
    }

    /**
     * Rebuilds adapter.items from the section lists in the order overdue, today, future,
     * unscheduled, adding a title row only for non-empty sections, then filters by level. E.g. 2
     * overdue, 0 today, 1 future, 0 unscheduled gives title, 2 rows, title, 1 row: five rows.
     */
    public final void refreshAll()
    {
        adapter.items.clear();
            if(overdueItems.size() > 0) {
                overdueTitle.itemType = TodoListItem.ITEM_TYPE_TITLE;
                overdueTitle.title = "逾期";
                adapter.items.add(overdueTitle);
                adapter.items.addAll(overdueItems);
            }
            if(todayItems.size() > 0) {
                todayTitle.itemType = TodoListItem.ITEM_TYPE_TITLE;
                todayTitle.title = "今日";
                adapter.items.add(todayTitle);
                adapter.items.addAll(todayItems);
            }
            if(futureItems.size() > 0) {
                futureTitle.itemType = TodoListItem.ITEM_TYPE_TITLE;
                futureTitle.title = "未来";
                adapter.items.add(futureTitle);
                adapter.items.addAll(futureItems);
            }
            if(unscheduledItems.size() > 0) {
                unscheduledTitle.itemType = TodoListItem.ITEM_TYPE_TITLE;
                unscheduledTitle.title = "未排期";
                adapter.items.add(unscheduledTitle);
                adapter.items.addAll(unscheduledItems);
            }
        filterByLevel();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows only the future section; the title row is added as an earlier onCreate or refreshAll
     * left it.
     */
    public final void showFuture()
    {
        adapter.items.clear();
            if(futureItems.size() > 0) {
                adapter.items.add(futureTitle);
                adapter.items.addAll(futureItems);
            }
        filterByLevel();
        adapter.notifyDataSetChanged();
    }

    public final void showUnscheduled()
    {
        adapter.items.clear();
            if(unscheduledItems.size() > 0) {
                adapter.items.add(unscheduledTitle);
                adapter.items.addAll(unscheduledItems);
            }
        filterByLevel();
        adapter.notifyDataSetChanged();
    }

    /**
     * The today view puts overdue to-dos above today's, each under its own title.
     */
    public final void showToday()
    {
        adapter.items.clear();
            if(overdueItems.size() > 0) {
                adapter.items.add(overdueTitle);
                adapter.items.addAll(overdueItems);
            }
            if(todayItems.size() > 0) {
                adapter.items.add(todayTitle);
                adapter.items.addAll(todayItems);
            }
        filterByLevel();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_list);
        ButterKnife.bind(this);

        LinearLayoutManager manager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        rvTodoList.setLayoutManager(manager);

        // Starts with levels 1, 2 and 3 selected, matching the three level chips tv_level1 to
        // tv_level3.
        selectedLevels.add(1);
        selectedLevels.add(2);
        selectedLevels.add(3);

        adapter = new TodoListAdapter();
            // Each undone to-do lands in exactly one section. An empty date makes it
            // unscheduled; otherwise comparing with today picks overdue, today or future.
            List<ToDoEntity> undoneToDos = HabitDao.getUndoneToDos();
            ArrayList<TodoListItem> items = new ArrayList<>();
            overdueItems.clear();
            ArrayList<TodoListItem> overdue = new ArrayList<>();
            String today = DateUtil.getToday();
            for(ToDoEntity item : undoneToDos)
            {
                if(!AppUtils.isNotEmpty(item.getToDoDate()))
                    continue;
                // today.compareTo(date) > 0 means today sorts after the to-do's date, so the date
                // has passed.
                if(today.compareTo(item.getToDoDate()) > 0)
                {
                    TodoListItem todoListItem = new TodoListItem();
                    todoListItem.toDoEntity = item;
                    todoListItem.todoState = TodoListItem.ITEM_STATE_EXPIRE;
                    overdue.add(todoListItem);
                }
            }
            // Rows are appended to items in section order: overdue, today, future, unscheduled,
            // each preceded by its title only when non-empty.
            overdueItems = overdue;
            if(overdueItems.size() > 0) {
                overdueTitle.itemType = TodoListItem.ITEM_TYPE_TITLE;
                overdueTitle.title = "逾期";
                items.add(overdueTitle);
                items.addAll(overdueItems);
            }

            todayItems.clear();
            ArrayList<TodoListItem> todays = new ArrayList<>();
            String today1 = DateUtil.getToday();
            for(ToDoEntity item : undoneToDos)
            {
                if(!AppUtils.isNotEmpty(item.getToDoDate()))
                    continue;
                if(today1.equals(item.getToDoDate()))
                {
                    TodoListItem todoListItem = new TodoListItem();
                    todoListItem.toDoEntity = item;
                    todoListItem.todoState = TodoListItem.ITEM_STATE_TODAY;
                    todays.add(todoListItem);
                }
            }
            todayItems = todays;
            if(todayItems.size() > 0) {
                todayTitle.itemType = TodoListItem.ITEM_TYPE_TITLE;
                todayTitle.title = "今日";
                items.add(todayTitle);
                items.addAll(todayItems);
            }

            futureItems.clear();
            ArrayList<TodoListItem> future = new ArrayList<>();
            String today2 = DateUtil.getToday();
            for(ToDoEntity item : undoneToDos)
            {
                if(!AppUtils.isNotEmpty(item.getToDoDate()))
                    continue;
                if(today2.compareTo(item.getToDoDate()) < 0)
                {
                    TodoListItem todoListItem = new TodoListItem();
                    todoListItem.toDoEntity = item;
                    todoListItem.todoState = TodoListItem.ITEM_STATE_FUTURE;
                    future.add(todoListItem);
                }
            }
            futureItems = future;
            if(futureItems.size() > 0) {
                futureTitle.itemType = TodoListItem.ITEM_TYPE_TITLE;
                futureTitle.title = "未来";
                items.add(futureTitle);
                items.addAll(futureItems);
            }

            unscheduledItems.clear();
            ArrayList<TodoListItem> unscheduled = new ArrayList<>();
            for(ToDoEntity item : undoneToDos)
            {
                if(!AppUtils.isNotEmpty(item.getToDoDate()))
                {
                    TodoListItem todoListItem = new TodoListItem();
                    todoListItem.toDoEntity = item;
                    todoListItem.todoState = TodoListItem.ITEM_STATE_NODATE;
                    unscheduled.add(todoListItem);
                }
            }
            unscheduledItems = unscheduled;
            if(unscheduledItems.size() > 0) {
                unscheduledTitle.itemType = TodoListItem.ITEM_TYPE_TITLE;
                unscheduledTitle.title = "未排期";
                items.add(unscheduledTitle);
                items.addAll(unscheduledItems);
            }

            // This first list is not passed through filterByLevel; level filtering first applies
            // on the next rebuild or level toggle.
            adapter.items.clear();
            adapter.items.addAll(items);
        // The adapter is attached only after its items are filled, so the first layout already
        // shows every section.
        rvTodoList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * The filter title toggles the panel, the four range rows pick a section view and set the
     * heading, and the level chips toggle a level.
     */
    @OnClick({R.id.ll_filter_title, R.id.ll_today, R.id.ll_future, R.id.ll_nodate, R.id.ll_allTime, R.id.tv_level1, R.id.tv_level2, R.id.tv_level3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_filter_title:
                if(llFilter.getVisibility() == View.VISIBLE)
                    llFilter.setVisibility(View.GONE);
                else
                    llFilter.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_today:
                selectFilter(rbToday);
                tvFilterTitle.setText("今日");
                showToday();
                break;
            case R.id.ll_future:
                selectFilter(rbFuture);
                tvFilterTitle.setText("未来");
                showFuture();
                break;
            case R.id.ll_nodate:
                selectFilter(rbNoDate);
                tvFilterTitle.setText("未安排");
                showUnscheduled();
                break;
            case R.id.ll_allTime:
                selectFilter(rbAllTime);
                tvFilterTitle.setText("所有时间");
                refreshAll();
                break;
            case R.id.tv_level1:
            case R.id.tv_level2:
            case R.id.tv_level3:
                TextView tv = (TextView)view;
                // Each level chip's tag is its level as a string; parsing to an Integer makes
                // selectedLevels.remove use the object overload rather than remove-by-index.
                Integer level = Integer.parseInt((String) tv.getTag());
                // Deselecting only filters the rows already shown. Selecting must first rebuild
                // from the section lists, because earlier filtering removed rows of that level
                // from adapter.items.
                if(selectedLevels.contains(level))
                {
                    selectedLevels.remove(level);
                    tv.setBackgroundResource(R.drawable.level_filter_unselected);
                    tv.setTextColor(getResources().getColor(R.color.colorDark));
                }
                else {
                    selectedLevels.add(level);
                    tv.setBackgroundResource(R.drawable.level_filter_selected);
                    tv.setTextColor(getResources().getColor(R.color.colorWhite));
                    if (rbNoDate.isChecked())
                        showUnscheduled();
                    else if (rbFuture.isChecked())
                        showFuture();
                    else if (rbToday.isChecked())
                        showToday();
                    else if (rbAllTime.isChecked())
                        refreshAll();
                }
                filterByLevel();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Removes to-do rows whose level is not in selectedLevels, in place through the iterator so
     * removal during the walk does not throw. Title rows stay even when every row under them goes.
     * E.g. with levels 1 and 3 selected, a level-2 row is dropped.
     */
    public final void filterByLevel()
    {
        if(adapter.items.iterator().hasNext()) {
            Iterator<TodoListItem> iterator = adapter.items.iterator();

            while (iterator.hasNext()) {
                TodoListItem item = iterator.next();
                if(item.itemType == TodoListItem.ITEM_TYPE_TODO && !selectedLevels.contains(item.toDoEntity.getLevel()))
                {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Checks current and unchecks the other three radios by hand, so the level chips can tell from
     * the checked one which view to rebuild.
     */
    public final void selectFilter(RadioButton current)
    {
        current.setChecked(true);
        if(rbAllTime != current)
            rbAllTime.setChecked(false);
        if(rbToday != current)
            rbToday.setChecked(false);
        if(rbFuture != current)
            rbFuture.setChecked(false);
        if(rbNoDate != current)
            rbNoDate.setChecked(false);
    }

    /**
     * Wraps a to-do in a new item and files it under today, future or overdue by the same string
     * comparison the date picker uses; there is no unscheduled branch, so the to-do must carry a
     * date.
     */
    private void addToMatchingSection(ToDoEntity todo)
    {
        TodoListItem newTodItem = new TodoListItem();
        String today = DateUtil.getToday();
        newTodItem.toDoEntity = todo;
        if (today.equals( todo.getToDoDate()))
        {
            newTodItem.todoState = TodoListItem.ITEM_STATE_TODAY;
            todayItems.add(newTodItem);
        }
        else if (today.compareTo(newTodItem.toDoEntity.getToDoDate()) < 0)
        {
            newTodItem.todoState = TodoListItem.ITEM_STATE_FUTURE;
            futureItems.add(newTodItem);
        }
        else
        {
            newTodItem.todoState = TodoListItem.ITEM_STATE_EXPIRE;
            overdueItems.add(newTodItem);
        }
    }
}
