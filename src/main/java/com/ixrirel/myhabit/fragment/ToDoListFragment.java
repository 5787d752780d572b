package com.ixrirel.myhabit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.haibin.calendarview.Calendar;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.DoneToListActivity;
import com.ixrirel.myhabit.entities.OnDateSelected;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoListItem;
import com.ixrirel.myhabit.entities.TodoTag;
import com.ixrirel.myhabit.entities.eventbus.DoneTodoEvent;
import com.ixrirel.myhabit.entities.eventbus.HideOrShowAddTodoButton;
import com.ixrirel.myhabit.entities.eventbus.HideOrShowNavBarEvent;
import com.ixrirel.myhabit.entities.eventbus.SearchAddTodoEvent;
import com.ixrirel.myhabit.entities.eventbus.ShowEditTodoDialogEvent;
import com.ixrirel.myhabit.entities.eventbus.ShowTodoCalendarViewOrTodoListView;
import com.ixrirel.myhabit.entities.eventbus.TodoDataChangeEvent;
import com.ixrirel.myhabit.entities.eventbus.TodoListRefreshEvent;
import com.ixrirel.myhabit.entities.eventbus.TodoUpdateEvent;

import app.dialog.HabitDao;
import app.dialog.DateUtil;
import app.dialog.DialogUtils;
import app.habit.ui.ShowKeyboardRunnable;
import app.habit.ui.TodoSearchWatcher;
import app.habit.ui.TagAdapter;
import app.habit.ui.ToDoListCallback;
import app.todo.adapter.TodoListAdapter;
import app.todo.drag.TodoDragCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToDoListFragment extends Fragment {

    public static int defaultFilterMode = 1;
    @BindView(R.id.tvEdit)
    public TextView tvEdit;
    @BindView(R.id.rvToDoList)
    public RecyclerView rvTodoList;
    /**
     * Only onBindViewHolder reads editMode, to show or hide each row's quick-action layout, so a
     * change needs a full notify as in onViewClicked.
     */
    public boolean editMode = false;
    public boolean searchMode = false;
    public ArrayList<TodoListItem> unscheduledItems = new ArrayList<>();
    public ArrayList<TodoListItem> todayItems = new ArrayList<>();
    public ArrayList<TodoListItem> overdueItems = new ArrayList<>();
    public ArrayList<TodoListItem> futureItems = new ArrayList<>();
    public TodoListItem unscheduledHeader = new TodoListItem();
    public TodoListItem futureHeader = new TodoListItem();
    public TodoListItem todayHeader = new TodoListItem();
    public TodoListItem overdueHeader = new TodoListItem();
    /**
     * Priority levels whose rows stay visible. loadTodos resets it to 1, 2 and 3 on every load,
     * and filterByLevels drops rows whose level is absent.
     */
    public ArrayList<Integer> selectedLevels = new ArrayList<>();
    /**
     * Selected tag names. 全部, or an empty list, turns the tag filter off. Otherwise a row stays
     * only if its tags string equals one of these names.
     */
    public ArrayList<String> selectedTags = new ArrayList<>();
    /**
     * Expanded flags per group. They live outside the loaded data, so they survive loadTodos. A
     * collapsed group shows only its header, with a count.
     */
    public boolean unscheduledExpanded = true;
    public boolean todayExpanded = true;
    public boolean overdueExpanded = true;
    public boolean futureExpanded = true;
    /**
     * These values are only compared with currentMode. triggerCurrentFilter maps each mode to the
     * panel layout whose click handler shows that mode.
     */
    public int MODE_ALL = 1;
    public int MODE_TODAY = 2;
    public int MODE_UNSCHEDULED = 4;
    public int MODE_FUTURE = 5;
    public int currentMode = MODE_ALL;
    public List<TodoTag> tagList = new ArrayList<>();

    /**
     * Read once in onCreateView. onBindViewHolder resets every recycled row to these colors,
     * because the complete checkbox grays a row's text.
     */
    public int timeTextColor;
    public int titleColor;
    public int contentColor;
    public int overdueColor;
    /**
     * Handles a tap on a tag chip. The chip's view tag is its index in tagList, and index 0 is the
     * 全部 entry that initFilterPanel inserts.
     */
    public View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (int) view.getTag();
            TodoTag tagEntity = tagList.get(pos);
            // Tapping 全部 again while it is selected does nothing. Only picking another tag clears
            // it.
            if (pos == 0) {
                if (tagEntity.isSelect()) {
                    return;
                }
            }
            tagEntity.setSelect(!tagEntity.isSelect());
            // Selecting 全部 deselects every other chip, so selectedTags holds just 全部 and the tag
            // filter is off.
            if (pos == 0) {
                if (tagEntity.isSelect()) {
                    selectedTags.clear();
                    selectedTags.add("全部");

                    for (int i = 1; i < tagList.size(); i++) {
                        TodoTag item = tagList.get(i);
                        item.setSelect(false);
                    }
                    rvTags.getAdapter().notifyDataSetChanged();
                }
            } else {
                // Any specific tag clears 全部. The tapped name is then removed and added back only
                // if now selected, so it is never listed twice. Deselecting the last tag leaves
                // selectedTags empty, which filterByTags treats as no filter.
                boolean removed = selectedTags.remove("全部");
                if (removed) {
                    tagList.get(0).setSelect(false);
                    rvTags.getAdapter().notifyItemChanged(0);
                }
                selectedTags.remove(tagEntity.getTagName());
                if (tagEntity.isSelect()) {
                    selectedTags.add(tagEntity.getTagName());
                }
                rvTags.getAdapter().notifyItemChanged(pos);
            }


            // Rebuilds from the group lists for the checked mode, and that already runs the level
            // and tag filters. applyCurrentFilter needs the panel inflated, and a chip can only be
            // tapped once it is.
            applyCurrentFilter();
            filterByTags();
            todoAdapter.notifyDataSetChanged();
        }
    };
    public TodoAdapter todoAdapter;
    /**
     * The last unfiltered list built by loadTodos. Its elements are copied into the adapter's
     * list; the list object itself is not shared.
     */
    public ArrayList<TodoListItem> displayItems = new ArrayList<>();
    /**
     * Moves a row to today. The view tag is the adapter position written at bind time, so it is
     * only correct while the rows after any removal have been rebound, as removeItem does.
     */
    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (int) view.getTag();
            TodoListItem item = todoAdapter.items.get(pos);
            // The new date is saved through HabitDao and also set on the entity in memory, so the
            // rebuilt rows match the stored value.
            String today = DateUtil.getToday();
            HabitDao.updateToDoDate(item.toDoEntity.getId(), today);
            item.toDoEntity.setToDoDate(today);
            switch (item.todoState) {
                case 1:
                    overdueItems.remove(item);
                    break;
                // onBindViewHolder hides the done button on today rows.
                case 2:
                    break;
                case 3:
                    futureItems.remove(item);
                    break;
                case 4:
                    unscheduledItems.remove(item);
                    break;
            }
            item.todoState = 2;
            // For state 2, buildTimeText leaves out the date and keeps only any reminder time.
            buildTimeText(item.toDoEntity, 2);
            todayItems.add(item);
            // The item goes to the end of todayItems. showAllItems then lays out all four groups
            // and reapplies the level and tag filters.
            showAllItems();
        }
    };
    /**
     * Moves a row to tomorrow, in the after-today group. onBindViewHolder hides this button on
     * today and after-today rows, so in use it acts on overdue or undated rows.
     */
    public View.OnClickListener postponeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (int) view.getTag();
            TodoListItem item = todoAdapter.items.get(pos);
            String tomorrow = DateUtil.getTomorrow();
            HabitDao.updateToDoDate(item.toDoEntity.getId(), tomorrow);
            item.toDoEntity.setToDoDate(tomorrow);
            switch (item.todoState) {
                case 1:
                    overdueItems.remove(item);
                    break;
                case 2:
                    todayItems.remove(item);
                    break;
                case 3:
                    futureItems.remove(item);
                    break;
                case 4:
                    unscheduledItems.remove(item);
                    break;
            }
            item.todoState = 3;
            buildTimeText(item.toDoEntity, 3);
            futureItems.add(item);
            showAllItems();
        }
    };
    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (int) view.getTag();
            TodoListItem item = todoAdapter.items.get(pos);
            ShowEditTodoDialogEvent event = new ShowEditTodoDialogEvent();
            event.todoId = item.toDoEntity.getId();
            EventBus.getDefault().post(event);
        }
    };
    public View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int pos = (int) view.getTag();
            TodoListItem listItem = todoAdapter.items.get(pos);
            DialogUtils.showDatePicker(getContext(), null, new OnDateSelected() {
                @Override
                public void onSelect(Calendar calendar) {
                    String today = DateUtil.getToday();
                    switch (listItem.todoState) {
                        case 1:
                            overdueItems.remove(listItem);
                            break;
                        case 2:
                            todayItems.remove(listItem);
                            break;
                        case 3:
                            futureItems.remove(listItem);
                            break;
                        case 4:
                            unscheduledItems.remove(listItem);
                            break;
                    }
                    listItem.toDoEntity.setToDoDate(DateUtil.formatCalendarYmd(calendar));
                    // A date equal to today goes to the today group and a later one to the
                    // after-today group. String comparison only orders dates correctly when
                    // DateUtil writes them in one fixed-width, year-first form.
                    if (today.equals(listItem.toDoEntity.getToDoDate())) {
                        listItem.todoState = 2;
                        todayItems.add(listItem);
                    } else if (today.compareTo(listItem.toDoEntity.getToDoDate()) < 0) {
                        listItem.todoState = 3;
                        futureItems.add(listItem);
                    }
                    buildTimeText(listItem.toDoEntity, listItem.todoState);
                    // timeStr is rebuilt before the list is redrawn, so the row shows the new
                    // date.
                    HabitDao.updateToDoDate(listItem.toDoEntity.getId(), listItem.toDoEntity.getToDoDate());
                    showAllItems();
                }
            });
        }
    };
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TodoListItem item = (TodoListItem) view.getTag();
            HabitDao.deleteToDo(item.toDoEntity.getId());
            int pos = todoAdapter.items.indexOf(item);
            todoAdapter.items.remove(item);
            unscheduledItems.remove(item);
            todayItems.remove(item);
            overdueItems.remove(item);
            futureItems.remove(item);
            // notifyItemRemoved animates the row out. The range change rebinds the rows after it
            // so their position tags shift down by one.
            todoAdapter.notifyItemRemoved(pos);
            todoAdapter.notifyItemRangeChanged(pos, todoAdapter.items.size() - pos);
        }
    };
    public CompoundButton.OnCheckedChangeListener completeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                TodoAdapter.TodoItemViewHolder holder = (TodoAdapter.TodoItemViewHolder) compoundButton.getTag();
                final TodoListItem listItem = holder.item;
                // The text is grayed at once as feedback. onBindViewHolder restores titleColor and
                // contentColor when this holder is reused.
                holder.titleView.setTextColor(getResources().getColor(R.color.colorGray));
                holder.contentView.setTextColor(getResources().getColor(R.color.colorGray));
                AppUtils.playTodoDoneSound(getContext());
                // The row is removed after a 250 ms delay so the checked box and the grayed text
                // show first. pos is read when the delay ends, as earlier removals shift the row.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int pos = todoAdapter.items.indexOf(listItem);
                        ToDoEntity nextToDo = HabitDao.finishToDo(listItem.toDoEntity);
                        todoAdapter.items.remove(listItem);
                        unscheduledItems.remove(listItem);
                        todayItems.remove(listItem);
                        overdueItems.remove(listItem);
                        futureItems.remove(listItem);
                        todoAdapter.notifyItemRemoved(pos);
                        // Same rebind as in removeItem.
                        todoAdapter.notifyItemRangeChanged(pos, todoAdapter.items.size() - pos);
                        if (nextToDo != null) {
                            TodoListItem item = new TodoListItem();
                            String today = DateUtil.getToday();
                            item.toDoEntity = nextToDo;
                            if (today.equals(nextToDo.getToDoDate())) {
                                item.todoState = 2;
                                buildTimeText(nextToDo, 2);
                                todayItems.add(item);
                            } else if (today.compareTo(item.toDoEntity.getToDoDate()) < 0) {
                                item.todoState = 3;
                                buildTimeText(nextToDo, 3);
                                futureItems.add(item);
                            } else {
                                item.todoState = 1;
                                buildTimeText(nextToDo, 1);
                                overdueItems.add(item);
                            }
                            showAllItems();
                        }
                    }
                }, 250);
            }
        }
    };
    public View.OnClickListener groupToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int todoState = (int) view.getTag();
            if (todoState == 1) {
                overdueExpanded = !overdueExpanded;
            } else if (todoState == 2) {
                todayExpanded = !todayExpanded;
            } else if (todoState == 3) {
                futureExpanded = !futureExpanded;
            } else if (todoState == 4) {
                unscheduledExpanded = !unscheduledExpanded;
            }
            // Rebuilds through the mode's panel layout, so the list matches the filter on screen.
            // This inflates the panel first if needed, and inflating resets mode and tags to all.
            triggerCurrentFilter();
        }
    };
    public TodoListAdapter searchAdapter;
    @BindView(R.id.llSearch)
    public LinearLayout llSearch;
    @BindView(R.id.ivClose)
    public ImageView ivClose;
    @BindView(R.id.etSearch)
    public EditText etSearch;
    @BindView(R.id.rvSearchResult)
    public RecyclerView rvSearchResult;
    @BindView(R.id.flMore)
    public FrameLayout flMore;
    @BindView(R.id.flSwitchCalendar)
    public FrameLayout flSwitchCalendar;
    /**
     * Raw result of the last HabitDao.getUndoneToDos call, assigned on the io thread inside
     * loadTodos.
     */
    public List<ToDoEntity> todos;
    /**
     * Null until inflateFilterPanel inflates viewStubFilter. The radio, layout, level and tag
     * fields below are also null until then, so any method that reads them must inflate first.
     */
    public LinearLayout filterPanel;
    @BindView(R.id.iv_arrow)
    public ImageView ivArrow;
    @BindView(R.id.llFilterTitle)
    public RelativeLayout llFilterTitle;
    @BindView(R.id.tvFilterTitle)
    public TextView tvFilterTitle;
    public RadioButton radioAll;
    public LinearLayout layoutAll;
    public RadioButton radioToday;
    public LinearLayout layoutToday;
    public RadioButton radioFuture;
    public LinearLayout layoutFuture;
    public RadioButton radioUnscheduled;
    public LinearLayout layoutUnscheduled;
    public TextView tvLevelFilter1;
    public TextView tvLevelFilter2;
    public TextView tvLevelFilter3;
    public RecyclerView rvTags;
    @BindView(R.id.viewStubFilter)
    public ViewStub viewStubFilter;
    @BindView(R.id.llEmpty)
    public LinearLayout llEmpty;

    public ToDoListFragment() {
        // Required empty public constructor
    }

    /**
     * Writes the text for a row's time line into the entity's timeStr. For every state but today,
     * the date comes first with its first five characters dropped. A reminder time follows, after
     * a comma when a date part is present. Example: a today row with reminder 09:00 gets 09:00. An
     * undated row with no reminder gets an empty string, which onBindViewHolder hides.
     */
    public void buildTimeText(ToDoEntity toDoEntity, int state) {
        String reminderTime = toDoEntity.getReminderTime();
        String timeStr = "";
        if (AppUtils.isNotEmpty(toDoEntity.getToDoDate())) {
            if (state != 2) {
                timeStr = toDoEntity.getToDoDate().substring(5);
            }
        }
        if (AppUtils.isNotEmpty(reminderTime)) {
            if (AppUtils.isEmpty(timeStr)) {
                timeStr = timeStr + reminderTime;
            } else {
                timeStr = timeStr + "," + reminderTime;
            }
        }
        toDoEntity.setTimeStr(timeStr);
    }

    /**
     * callOnClick runs the layout's listener set in inflateFilterPanel. That listener checks the
     * radio, sets the title, rebuilds the list and sets currentMode again.
     */
    private void triggerCurrentFilter() {
        inflateFilterPanel();
        if (currentMode == MODE_TODAY) {
            layoutToday.callOnClick();
        } else if (currentMode == MODE_ALL) {
            layoutAll.callOnClick();
        } else if (currentMode == MODE_UNSCHEDULED) {
            layoutUnscheduled.callOnClick();
        } else if (currentMode == MODE_FUTURE) {
            layoutFuture.callOnClick();
        }
    }

    /**
     * Rebuilds the adapter list in a fixed order: before today, today, after today, undated. An
     * empty group gets no header, and a collapsed group gets only its header. Example: 2 overdue,
     * 0 today, 3 future (collapsed) and 1 undated give 6 rows before filtering: header, 2 rows,
     * header, header, 1 row.
     */
    public final void showAllItems() {
        todoAdapter.items.clear();
        if (overdueItems.size() > 0) {
            // The header fields are set here as well as in loadTodos, because the other show
            // methods add these same header objects.
            overdueHeader.itemType = TodoListItem.ITEM_TYPE_TITLE;
            overdueHeader.title = "逾期";
            overdueHeader.todoState = 1;
            todoAdapter.items.add(overdueHeader);
            if (overdueExpanded) {
                todoAdapter.items.addAll(overdueItems);
            }
        }
        if (todayItems.size() > 0) {
            todayHeader.itemType = TodoListItem.ITEM_TYPE_TITLE;
            todayHeader.title = "今日";
            todayHeader.todoState = 2;
            todoAdapter.items.add(todayHeader);
            if (todayExpanded) {
                todoAdapter.items.addAll(todayItems);
            }
        }
        if (futureItems.size() > 0) {
            futureHeader.itemType = TodoListItem.ITEM_TYPE_TITLE;
            futureHeader.title = "未来";
            futureHeader.todoState = 3;
            todoAdapter.items.add(futureHeader);
            if (futureExpanded) {
                todoAdapter.items.addAll(futureItems);
            }
        }
        if (unscheduledItems.size() > 0) {
            unscheduledHeader.itemType = TodoListItem.ITEM_TYPE_TITLE;
            unscheduledHeader.title = "未排期";
            unscheduledHeader.todoState = 4;
            todoAdapter.items.add(unscheduledHeader);
            if (unscheduledExpanded) {
                todoAdapter.items.addAll(unscheduledItems);
            }
        }
        // The level and tag filters act on the rebuilt adapter list, never on the group lists, so
        // changing mode or levels can bring rows back.
        filterByLevels();
        todoAdapter.notifyDataSetChanged();
    }

    /**
     * Today mode: the overdue group followed by the today group, each under its header as last set
     * up by showAllItems or loadTodos.
     */
    public final void showTodayItems() {
        todoAdapter.items.clear();
        if (overdueItems.size() > 0) {
            todoAdapter.items.add(overdueHeader);
            if (overdueExpanded) {
                todoAdapter.items.addAll(overdueItems);
            }
        }
        if (todayItems.size() > 0) {
            todoAdapter.items.add(todayHeader);
            if (todayExpanded) {
                todoAdapter.items.addAll(todayItems);
            }
        }
        filterByLevels();
        todoAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads tagList and puts the 全部 pseudo-tag at index 0, which tagClickListener relies on.
     * Resets the tag selection to 全部 and the mode radio to all time, and gives the three level
     * chips the style toggleLevelFilter uses when a level is added. currentMode follows the radio.
     */
    public final void initFilterPanel() {
        // The tag strip scrolls horizontally. tagClickListener expects each chip's view tag to be
        // its index in tagList.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTags.setLayoutManager(manager);
        TagAdapter adapter = new TagAdapter(this);
        rvTags.setAdapter(adapter);
        // tagList is replaced with a new list from HabitDao, so the adapter is notified after the
        // pseudo-tag is inserted.
        tagList = HabitDao.getAllTags();
        selectedTags.clear();
        selectedTags.add("全部");
        TodoTag todoTag = new TodoTag();
        todoTag.setSelect(true);
        todoTag.setTagName("全部");
        tagList.add(0, todoTag);
        rvTags.getAdapter().notifyDataSetChanged();
        DialogUtils.setStyleForType(1, true, tvLevelFilter1);
        DialogUtils.setStyleForType(2, true, tvLevelFilter2);
        DialogUtils.setStyleForType(3, true, tvLevelFilter3);
        selectFilterRadio(radioAll);
        tvFilterTitle.setText("所有时间");
        currentMode = MODE_ALL;
    }

    /**
     * Throws a RuntimeException at attach time when the host context does not implement
     * OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
        // The fragment is registered from onCreate to onDestroy, not only while its view exists.
        // Every subscriber here runs on the main thread.
        EventBus.getDefault().register(this);
        currentMode = MODE_ALL;
    }

    /**
     * Picks the show method from whichever radio is checked, not from currentMode, so the panel
     * must already be inflated. When no radio is checked, nothing is rebuilt.
     */
    public final void applyCurrentFilter() {
        if (radioUnscheduled.isChecked()) {
            showUnscheduledItems();
        } else if (radioFuture.isChecked()) {
            showFutureItems();
        } else if (radioToday.isChecked()) {
            showTodayItems();
        } else if (radioAll.isChecked()) {
            showAllItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        timeTextColor = getResources().getColor(R.color.textColorGray);
        titleColor = getResources().getColor(R.color.todoTitleColor);
        contentColor = getResources().getColor(R.color.todoContentColor);
        overdueColor = getResources().getColor(R.color.overdueTextColor);
        View view = inflater.inflate(R.layout.fragment_todo_list, container, false);
        ButterKnife.bind(this, view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvTodoList.setLayoutManager(linearLayoutManager);
        todoAdapter = new TodoAdapter();
        rvTodoList.setAdapter(todoAdapter);
        TodoDragCallback dragCallback = new TodoDragCallback(todoAdapter, todoAdapter.items, new ToDoListCallback(this));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(rvTodoList);
        // The result arrives asynchronously, so the list stays empty until loadTodos's accept
        // callback runs.
        loadTodos();
        if (editMode) {
            tvEdit.setText("显示");
        } else {
            tvEdit.setText("快速操作");
        }
        // filterPanel is a field, so it can still be set from an earlier view. When that panel was
        // left visible, the arrow and add-button state are put back to open.
        if (filterPanel != null) {
            if (filterPanel.getVisibility() == View.VISIBLE) {
                setFilterPanelVisible(true);
            }
        }
        searchAdapter = new TodoListAdapter();
        rvSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSearchResult.setAdapter(searchAdapter);
        etSearch.addTextChangedListener(new TodoSearchWatcher(this));
        // Closes search. It hides the panel and keyboard, posts events to show the nav bar and add
        // button again, and clears the query so the next search starts empty.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llSearch.setVisibility(View.GONE);
                AppUtils.hideKeyboard(etSearch);
                HideOrShowNavBarEvent event = new HideOrShowNavBarEvent();
                event.hide = false;
                EventBus.getDefault().post(event);
                HideOrShowAddTodoButton showAddTodoButton = new HideOrShowAddTodoButton();
                showAddTodoButton.isShow = true;
                EventBus.getDefault().post(showAddTodoButton);
                etSearch.setText("");
                searchMode = false;
            }
        });
        flMore.setOnClickListener(new MoreClickListener());

        // The switch itself is left to whatever handles ShowTodoCalendarViewOrTodoListView; the
        // event carries no data.
        flSwitchCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowTodoCalendarViewOrTodoListView showTodoCalendarViewOrTodoListView = new ShowTodoCalendarViewOrTodoListView();
                EventBus.getDefault().post(showTodoCalendarViewOrTodoListView);
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodoDataChange(TodoDataChangeEvent event) {
        loadTodos();
    }

    /**
     * Handles tvEdit and the filter title. The panel cases do the same as the listeners set in
     * inflateFilterPanel, so keep the two in step.
     */
    @OnClick({R.id.tvEdit, R.id.llFilterTitle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvEdit:
                if (editMode) {
                    editMode = false;
                    tvEdit.setText("快速操作");
                } else {
                    editMode = true;
                    tvEdit.setText("显示");
                }
                // Every row is rebound so it shows or hides its quick-action layout.
                todoAdapter.notifyDataSetChanged();
                break;
            case R.id.llFilterTitle:
                // Inflating first guarantees filterPanel exists before its visibility is read.
                inflateFilterPanel();
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                    setFilterPanelVisible(false);
                } else {
                    filterPanel.setVisibility(View.VISIBLE);
                    setFilterPanelVisible(true);
                }
                break;
            case R.id.tv_level_filter_1:
            case R.id.tv_level_filter_2:
            case R.id.tv_level_filter_3:
                toggleLevelFilter((TextView) view);
                break;
            case R.id.layout_today:
                selectFilterRadio(radioToday);
                tvFilterTitle.setText("今日");
                showTodayItems();
                currentMode = MODE_TODAY;
                break;
            case R.id.layout_future:
                selectFilterRadio(radioFuture);
                tvFilterTitle.setText("未来");
                showFutureItems();
                currentMode = MODE_FUTURE;
                break;
            case R.id.layout_unscheduled:
                selectFilterRadio(radioUnscheduled);
                tvFilterTitle.setText("未排期");
                showUnscheduledItems();
                currentMode = MODE_UNSCHEDULED;
                break;
            case R.id.layout_all_time:
                selectFilterRadio(radioAll);
                tvFilterTitle.setText("所有时间");
                showAllItems();
                currentMode = MODE_ALL;
                break;

            case R.id.ll_filter_panel:
                filterPanel.setVisibility(View.GONE);
                setFilterPanelVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Flips the arrow and posts HideOrShowAddTodoButton with the opposite of the panel state, so
     * the add button is hidden while the panel is open. Callers set the panel's own visibility.
     */
    public final void setFilterPanelVisible(boolean visible) {
        HideOrShowAddTodoButton showBtn = new HideOrShowAddTodoButton();
        if (visible) {
            ivArrow.setImageResource(R.drawable.icon_up_arrow_u);
            showBtn.isShow = false;
        } else {
            ivArrow.setImageResource(R.drawable.icon_down_arrow_u);
            showBtn.isShow = true;
        }
        EventBus.getDefault().post(showBtn);
    }

    /**
     * The chip's view tag holds its level as a string, parsed here; a non-numeric tag throws
     * NumberFormatException. Removing a level only narrows the list, so filtering the current rows
     * is enough.
     */
    public final void toggleLevelFilter(TextView textView) {
        Integer level = Integer.parseInt((String) textView.getTag());
        if (selectedLevels.contains(level)) {
            // level is an Integer object, so this calls remove(Object) and drops that value, not
            // the element at that index.
            selectedLevels.remove(level);
            DialogUtils.setStyleForType(level, false, textView);
        } else {
            // Adding a level must rebuild from the group lists first, because rows dropped earlier
            // are no longer in the adapter list. Example: going from levels 1 and 2 to all three
            // rebuilds, then keeps rows of every level.
            selectedLevels.add(level);
            DialogUtils.setStyleForType(level, true, textView);
            applyCurrentFilter();
        }
        filterByLevels();
        todoAdapter.notifyDataSetChanged();
    }

    /**
     * A ViewStub can be inflated only once, and the null check on filterPanel keeps later calls
     * from trying again. The first inflation ends with initFilterPanel, which resets tags, level
     * chips and mode to all.
     */
    public final void inflateFilterPanel() {
        if (filterPanel == null) {
            View view = viewStubFilter.inflate();
            filterPanel = (LinearLayout) view;
            layoutAll = filterPanel.findViewById(R.id.layout_all_time);
            radioAll = filterPanel.findViewById(R.id.radio_all_time);
            layoutToday = filterPanel.findViewById(R.id.layout_today);
            radioToday = filterPanel.findViewById(R.id.radio_today);
            layoutFuture = filterPanel.findViewById(R.id.layout_future);
            radioFuture = filterPanel.findViewById(R.id.radio_future);
            layoutUnscheduled = filterPanel.findViewById(R.id.layout_unscheduled);
            radioUnscheduled = filterPanel.findViewById(R.id.radio_unscheduled);
            tvLevelFilter1 = filterPanel.findViewById(R.id.tv_level_filter_1);
            tvLevelFilter2 = filterPanel.findViewById(R.id.tv_level_filter_2);
            tvLevelFilter3 = filterPanel.findViewById(R.id.tv_level_filter_3);
            rvTags = filterPanel.findViewById(R.id.rv_tags);
            // A tap on the panel itself, outside its controls, closes it.
            filterPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterPanel.setVisibility(View.GONE);
                    setFilterPanelVisible(false);
                }
            });
            layoutToday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectFilterRadio(radioToday);
                    tvFilterTitle.setText("今日");
                    showTodayItems();
                    currentMode = MODE_TODAY;
                }
            });
            layoutFuture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectFilterRadio(radioFuture);
                    tvFilterTitle.setText("未来");
                    showFutureItems();
                    currentMode = MODE_FUTURE;
                }
            });
            layoutUnscheduled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectFilterRadio(radioUnscheduled);
                    tvFilterTitle.setText("未排期");
                    showUnscheduledItems();
                    currentMode = MODE_UNSCHEDULED;
                }
            });
            View.OnClickListener levelClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleLevelFilter((TextView) view);
                }
            };
            tvLevelFilter1.setOnClickListener(levelClick);
            tvLevelFilter2.setOnClickListener(levelClick);
            tvLevelFilter3.setOnClickListener(levelClick);
            layoutAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectFilterRadio(radioAll);
                    tvFilterTitle.setText("所有时间");
                    showAllItems();
                    currentMode = MODE_ALL;
                }
            });
            initFilterPanel();
        }
    }

    /**
     * Checks the given radio and unchecks the other three by reference, so exactly one is checked
     * afterwards, which applyCurrentFilter relies on. All four radios must already be found by
     * inflateFilterPanel.
     */
    public final void selectFilterRadio(RadioButton radio) {
        radio.setChecked(true);
        if (radioAll != radio) {
            radioAll.setChecked(false);
        }
        if (radioToday != radio) {
            radioToday.setChecked(false);
        }
        if (radioFuture != radio) {
            radioFuture.setChecked(false);
        }
        if (radioUnscheduled != radio) {
            radioUnscheduled.setChecked(false);
        }
    }

    /**
     * After-today mode: only that group, under its header when it has items.
     */
    public final void showFutureItems() {
        todoAdapter.items.clear();
        if (futureItems.size() > 0) {
            todoAdapter.items.add(futureHeader);
            if (futureExpanded) {
                todoAdapter.items.addAll(futureItems);
            }
        }
        filterByLevels();
        todoAdapter.notifyDataSetChanged();
    }

    /**
     * Undated mode: only that group, under its header when it has items.
     */
    public final void showUnscheduledItems() {
        todoAdapter.items.clear();
        if (unscheduledItems.size() > 0) {
            todoAdapter.items.add(unscheduledHeader);
            if (unscheduledExpanded) {
                todoAdapter.items.addAll(unscheduledItems);
            }
        }
        filterByLevels();
        todoAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoneTodoEvent(DoneTodoEvent event) {
        for (TodoListItem item : unscheduledItems) {
            if (item.toDoEntity.getId().equals(event.toDoID)) {
                removeItem(item);
                return;
            }
        }
        for (TodoListItem item : todayItems) {
            if (item.toDoEntity.getId().equals(event.toDoID)) {
                removeItem(item);
                return;
            }
        }
        for (TodoListItem item : overdueItems) {
            if (item.toDoEntity.getId().equals(event.toDoID)) {
                removeItem(item);
                return;
            }
        }
        for (TodoListItem item : futureItems) {
            if (item.toDoEntity.getId().equals(event.toDoID)) {
                removeItem(item);
                return;
            }
        }
    }

    public final void filterByTags() {
        if (selectedTags.contains("全部") || selectedTags.size() == 0) {
            return;
        }
        // An Iterator is used so rows can be removed while the list is walked.
        Iterator<TodoListItem> iterator = todoAdapter.items.iterator();
        if (iterator.hasNext()) {
            while (iterator.hasNext()) {
                TodoListItem item = iterator.next();
                if (item.itemType == TodoListItem.ITEM_TYPE_TODO) {
                    if (!selectedTags.contains(item.toDoEntity.getTags())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public final void filterByLevels() {
        Iterator<TodoListItem> iterator = todoAdapter.items.iterator();
        if (iterator.hasNext()) {
            while (iterator.hasNext()) {
                TodoListItem item = iterator.next();
                if (item.itemType == TodoListItem.ITEM_TYPE_TODO) {
                    if (!selectedLevels.contains(item.toDoEntity.getLevel())) {
                        iterator.remove();
                    }
                }
            }
        }
        filterByTags();
    }

    /**
     * Number of items in the group that pass the level and tag filters.
     */
    private int countMatching(ArrayList<TodoListItem> list) {
        // Works on the full group list, not the adapter list, because a collapsed group's rows are
        // not in the adapter. Example: 5 items, one of them level 3, with levels 1 and 2 selected
        // and tags off, gives 4.
        int size = list.size();
        for (TodoListItem item : list) {
            boolean levelHidden = !selectedLevels.contains(item.toDoEntity.getLevel());
            boolean tagHidden = !selectedTags.contains("全部") && selectedTags.size() != 0
                    && !selectedTags.contains(item.toDoEntity.getTags());
            // an item hidden by both filters is only counted once
            if (levelHidden || tagHidden) {
                size--;
            }
        }
        return size;
    }

    /**
     * Reloads when a hide/show transaction shows the fragment again, so the list reflects changes
     * made while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadTodos();
        }
    }

    public ArrayList<TodoListItem> buildOverdueToDoList(List<ToDoEntity> list) {
        ArrayList<TodoListItem> result = new ArrayList<>();
        String today = DateUtil.getToday();
        for (ToDoEntity entity : list) {
            if (AppUtils.isNotEmpty(entity.getToDoDate()) && today.compareTo(entity.getToDoDate()) > 0) {
                TodoListItem item = new TodoListItem();
                item.toDoEntity = entity;
                item.todoState = 1;
                buildTimeText(entity, 1);
                result.add(item);
            }
        }
        return result;
    }

    public ArrayList<TodoListItem> buildTodayToDoList(List<ToDoEntity> list) {
        ArrayList<TodoListItem> result = new ArrayList<>();
        String today = DateUtil.getToday();
        for (ToDoEntity entity : list) {
            if (AppUtils.isNotEmpty(entity.getToDoDate()) && today.equals(entity.getToDoDate())) {
                TodoListItem item = new TodoListItem();
                item.toDoEntity = entity;
                item.todoState = 2;
                buildTimeText(entity, 2);
                result.add(item);
            }
        }
        return result;
    }

    public ArrayList<TodoListItem> buildFutureToDoList(List<ToDoEntity> list) {
        ArrayList<TodoListItem> result = new ArrayList<>();
        String today = DateUtil.getToday();
        for (ToDoEntity entity : list) {
            if (AppUtils.isNotEmpty(entity.getToDoDate()) && today.compareTo(entity.getToDoDate()) < 0) {
                TodoListItem item = new TodoListItem();
                item.toDoEntity = entity;
                item.todoState = 3;
                buildTimeText(entity, 3);
                result.add(item);
            }
        }
        return result;
    }

    public ArrayList<TodoListItem> buildUnscheduledToDoList(List<ToDoEntity> list) {
        ArrayList<TodoListItem> result = new ArrayList<>();
        for (ToDoEntity entity : list) {
            if (!AppUtils.isNotEmpty(entity.getToDoDate())) {
                TodoListItem item = new TodoListItem();
                item.toDoEntity = entity;
                item.todoState = 4;
                buildTimeText(entity, 4);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Rebuilds all four groups from HabitDao.getUndoneToDos() into displayItems. Off the main
     * thread they are built into locals of the same names; the fields, the level selection and the
     * adapter list are replaced only in the accept callback below, on the main thread. The level
     * selection is reset to all three levels on every load, and displayItems is built without the
     * level or tag filters.
     */
    public final void loadTodos() {
        // buildTimeText runs inside this body too, so each entity's timeStr is set before the
        // lists reach the main thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                todos = HabitDao.getUndoneToDos();
                ArrayList<TodoListItem> displayItems = new ArrayList<>();
                ArrayList<TodoListItem> overdueItems = buildOverdueToDoList(todos);
                if (overdueItems.size() > 0) {
                    overdueHeader.itemType = TodoListItem.ITEM_TYPE_TITLE;
                    overdueHeader.title = "逾期";
                    overdueHeader.todoState = 1;
                    displayItems.add(overdueHeader);
                    if (overdueExpanded) {
                        displayItems.addAll(overdueItems);
                    }
                }
                ArrayList<TodoListItem> todayItems = buildTodayToDoList(todos);
                if (todayItems.size() > 0) {
                    todayHeader.itemType = TodoListItem.ITEM_TYPE_TITLE;
                    todayHeader.title = "今日";
                    todayHeader.todoState = 2;
                    displayItems.add(todayHeader);
                    if (todayExpanded) {
                        displayItems.addAll(todayItems);
                    }
                }
                ArrayList<TodoListItem> futureItems = buildFutureToDoList(todos);
                if (futureItems.size() > 0) {
                    futureHeader.itemType = TodoListItem.ITEM_TYPE_TITLE;
                    futureHeader.title = "未来";
                    futureHeader.todoState = 3;
                    displayItems.add(futureHeader);
                    if (futureExpanded) {
                        displayItems.addAll(futureItems);
                    }
                }
                ArrayList<TodoListItem> unscheduledItems = buildUnscheduledToDoList(todos);
                if (unscheduledItems.size() > 0) {
                    unscheduledHeader.itemType = TodoListItem.ITEM_TYPE_TITLE;
                    unscheduledHeader.title = "未排期";
                    unscheduledHeader.todoState = 4;
                    displayItems.add(unscheduledHeader);
                    if (unscheduledExpanded) {
                        displayItems.addAll(unscheduledItems);
                    }
                }
                // The array order is the contract with accept below: display list, then the
                // overdue, today, after-today and undated lists.
                emitter.onNext(new Object[]{displayItems, overdueItems, todayItems, futureItems, unscheduledItems});
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void accept(Object o) {
                Object[] lists = (Object[]) o;
                displayItems = (ArrayList<TodoListItem>) lists[0];
                overdueItems = (ArrayList<TodoListItem>) lists[1];
                todayItems = (ArrayList<TodoListItem>) lists[2];
                futureItems = (ArrayList<TodoListItem>) lists[3];
                unscheduledItems = (ArrayList<TodoListItem>) lists[4];
                // Each load turns all three levels back on. The level chips are only restyled to
                // match when initFilterPanel runs below.
                selectedLevels.clear();
                selectedLevels.add(1);
                selectedLevels.add(2);
                selectedLevels.add(3);
                todoAdapter.items.clear();
                todoAdapter.items.addAll(displayItems);
                // Only an inflated panel is reset here; before that, inflateFilterPanel calls
                // initFilterPanel itself.
                if (filterPanel != null) {
                    initFilterPanel();
                }
                if (todoAdapter.items.size() == 0) {
                    llEmpty.setVisibility(View.VISIBLE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                }
                todoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only the search results are patched, and only while the search panel is visible. The first
     * row with the same id gets the new entity and is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodoUpdate(TodoUpdateEvent event) {
        if (searchAdapter != null) {
            if (llSearch.getVisibility() == View.VISIBLE) {
                ToDoEntity toDoEntity = event.toDoEntity;
                for (int i = 0; i < searchAdapter.items.size(); i++) {
                    if (toDoEntity.getId().equals(searchAdapter.items.get(i).toDoEntity.getId())) {
                        searchAdapter.items.get(i).toDoEntity = toDoEntity;
                        searchAdapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Removes the item from the adapter list and from every group list. Removing from a list that
     * lacks it does nothing, so the caller need not know the item's group.
     */
    public final void removeItem(TodoListItem item) {
        int pos = todoAdapter.items.indexOf(item);
        todoAdapter.items.remove(item);
        unscheduledItems.remove(item);
        todayItems.remove(item);
        overdueItems.remove(item);
        futureItems.remove(item);
        // An item in a collapsed group, or filtered out, has no row; only a header's count changes.
        if (pos == -1) {
            todoAdapter.notifyDataSetChanged();
            return;
        }
        todoAdapter.notifyItemRemoved(pos);
        // Rebinds the rows from pos to the end so their position tags match again. Example:
        // removing row 3 of 6 leaves 5 rows, and rows 3 and 4 are rebound.
        todoAdapter.notifyItemRangeChanged(pos, todoAdapter.items.size() - pos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddTodoEvent(SearchAddTodoEvent event) {
        ToDoEntity toDoEntity = event.toDoEntity;
        TodoListItem item = new TodoListItem();
        String today = DateUtil.getToday();
        item.toDoEntity = toDoEntity;
        if (AppUtils.isEmpty(toDoEntity.getToDoDate())) {
            item.todoState = 4;
            unscheduledItems.add(0, item);
        } else if (today.equals(toDoEntity.getToDoDate())) {
            item.todoState = 2;
            todayItems.add(0, item);
        } else if (today.compareTo(item.toDoEntity.getToDoDate()) < 0) {
            item.todoState = 3;
            futureItems.add(0, item);
        } else {
            item.todoState = 1;
            overdueItems.add(0, item);
        }
        buildTimeText(toDoEntity, item.todoState);
        showAllItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodoListRefresh(TodoListRefreshEvent event) {
        loadTodos();
    }

    /**
     * The host activity must implement this interface, which onAttach checks. It declares no
     * methods.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Each tap builds a new PopupMenu from menu_todo, anchored to flMore, with a new
     * MoreMenuListener.
     */
    public class MoreClickListener implements View.OnClickListener {
        public final ToDoListFragment fragment = ToDoListFragment.this;

        @Override
        public void onClick(View view) {
            PopupMenu popupMenu = new PopupMenu(getContext(), flMore);
            popupMenu.getMenuInflater().inflate(R.menu.menu_todo, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new MoreMenuListener(this));
            popupMenu.show();
        }
    }

    /**
     * Handles the items of the "more" menu: 搜索 opens the search panel, 已完成 the done list.
     */
    public class MoreMenuListener implements PopupMenu.OnMenuItemClickListener {
        public final MoreClickListener moreClickListener;

        public MoreMenuListener(MoreClickListener moreClickListener) {
            this.moreClickListener = moreClickListener;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.action_search) {
                // The reverse of ivClose: hides the nav bar and the add button and enters search
                // mode; the keyboard comes up once the panel is shown.
                llSearch.setVisibility(View.VISIBLE);
                HideOrShowNavBarEvent event = new HideOrShowNavBarEvent();
                event.hide = true;
                EventBus.getDefault().post(event);
                HideOrShowAddTodoButton hideAddTodoButton = new HideOrShowAddTodoButton();
                hideAddTodoButton.isShow = false;
                EventBus.getDefault().post(hideAddTodoButton);
                searchMode = true;
                new Handler().postDelayed(new ShowKeyboardRunnable(this), 200);
                return true;
            } else if (item.getItemId() == R.id.action_done_list) {
                DoneToListActivity.start(getContext());
                return true;
            }
            // Other ids return false, so the menu does not treat them as handled.
            return false;
        }
    }

    public class SimpleTextViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SimpleTextViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_tags);
        }
    }

    public class TodoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<TodoListItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // Done, postpone and date listeners are set once per holder because they read the
            // position from the view tag at tap time. Delete, edit and the checkbox are wired
            // again at every bind.
            if (viewType == TodoListItem.ITEM_TYPE_TODO) {
                View todoItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_todo_item, parent, false);
                TodoItemViewHolder holder = new TodoItemViewHolder(todoItemView);
                vh = holder;
                holder.doneView.setOnClickListener(doneClickListener);
                holder.postponeView.setOnClickListener(postponeClickListener);
                holder.dateView.setOnClickListener(dateClickListener);
            } else {
                View titleItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_header_item, parent, false);
                GroupHeaderViewHolder holder = new GroupHeaderViewHolder(titleItemView);
                vh = holder;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // For a header row, an expanded group shows the arrow. A collapsed group shows a count
            // from countMatching over the full group instead, since its rows are not in the list.
            if (holder.getItemViewType() == TodoListItem.ITEM_TYPE_TITLE) {
                final GroupHeaderViewHolder groupHeaderViewHolder = (GroupHeaderViewHolder) holder;
                groupHeaderViewHolder.titleView.setText(items.get(position).title);
                if (items.get(position).todoState == 1) {
                    if (overdueExpanded) {
                        groupHeaderViewHolder.arrowView.setVisibility(View.VISIBLE);
                        groupHeaderViewHolder.countView.setVisibility(View.GONE);
                    } else {
                        groupHeaderViewHolder.arrowView.setVisibility(View.GONE);
                        groupHeaderViewHolder.countView.setVisibility(View.VISIBLE);
                        groupHeaderViewHolder.countView.setText(countMatching(overdueItems) + "个清单");
                    }
                } else if (items.get(position).todoState == 2) {
                    if (todayExpanded) {
                        groupHeaderViewHolder.arrowView.setVisibility(View.VISIBLE);
                        groupHeaderViewHolder.countView.setVisibility(View.GONE);
                    } else {
                        groupHeaderViewHolder.arrowView.setVisibility(View.GONE);
                        groupHeaderViewHolder.countView.setVisibility(View.VISIBLE);
                        groupHeaderViewHolder.countView.setText(countMatching(todayItems) + "个清单");
                    }
                } else if (items.get(position).todoState == 3) {
                    if (futureExpanded) {
                        groupHeaderViewHolder.arrowView.setVisibility(View.VISIBLE);
                        groupHeaderViewHolder.countView.setVisibility(View.GONE);
                    } else {
                        groupHeaderViewHolder.arrowView.setVisibility(View.GONE);
                        groupHeaderViewHolder.countView.setVisibility(View.VISIBLE);
                        groupHeaderViewHolder.countView.setText(countMatching(futureItems) + "个清单");
                    }
                } else if (items.get(position).todoState == 4) {
                    if (unscheduledExpanded) {
                        groupHeaderViewHolder.arrowView.setVisibility(View.VISIBLE);
                        groupHeaderViewHolder.countView.setVisibility(View.GONE);
                    } else {
                        groupHeaderViewHolder.arrowView.setVisibility(View.GONE);
                        groupHeaderViewHolder.countView.setVisibility(View.VISIBLE);
                        groupHeaderViewHolder.countView.setText(countMatching(unscheduledItems) + "个清单");
                    }
                }
                groupHeaderViewHolder.itemView.setTag(items.get(position).todoState);
                groupHeaderViewHolder.itemView.setOnClickListener(groupToggleListener);
            } else {
                TodoItemViewHolder todoHolder = (TodoItemViewHolder) holder;
                // The holder keeps its item so completeCheckListener can find the item's current
                // index after its delay, even if rows shifted meanwhile.
                todoHolder.item = todoAdapter.items.get(position);
                todoHolder.titleView.setText(items.get(position).toDoEntity.getTitle());
                todoHolder.contentView.setText(items.get(position).toDoEntity.getContent());
                if (editMode) {
                    todoHolder.editLayout.setVisibility(View.VISIBLE);
                } else {
                    todoHolder.editLayout.setVisibility(View.GONE);
                }

                String timeStr = items.get(position).toDoEntity.getTimeStr();
                todoHolder.timeView.setText(timeStr);
                if (AppUtils.isEmpty(timeStr)) {
                    todoHolder.timeView.setVisibility(View.GONE);
                } else {
                    todoHolder.timeView.setVisibility(View.VISIBLE);
                }
                if (AppUtils.isEmpty(items.get(position).toDoEntity.getContent())) {
                    todoHolder.contentView.setVisibility(View.GONE);
                } else {
                    todoHolder.contentView.setVisibility(View.VISIBLE);
                }
                // Position tags for the done, postpone, date and edit views. They go stale when
                // rows move without a rebind, which is why removals also notify the range that
                // follows.
                todoHolder.doneView.setTag(position);
                todoHolder.postponeView.setTag(position);
                todoHolder.postponeView.setVisibility(View.VISIBLE);
                todoHolder.dateView.setTag(position);
                todoHolder.completeCheck.setTag(todoHolder);
                // Reset before the new listener is attached. A recycled holder's previous listener
                // sees isChecked false and ignores it.
                todoHolder.completeCheck.setChecked(false);
                todoHolder.deleteView.setTag(todoAdapter.items.get(position));
                todoHolder.deleteView.setOnClickListener(deleteClickListener);
                todoHolder.deleteIconView.setTag(todoAdapter.items.get(position));
                todoHolder.deleteIconView.setOnClickListener(deleteClickListener);
                todoHolder.completeCheck.setOnCheckedChangeListener(completeCheckListener);
                // Restores the colors that completeCheckListener grayed on this holder.
                todoHolder.titleView.setTextColor(titleColor);
                todoHolder.contentView.setTextColor(contentColor);
                // Today rows hide done and postpone, and after-today rows also hide postpone a few
                // lines below. Overdue and undated rows keep both buttons.
                if (items.get(position).todoState == 2) {
                    todoHolder.doneView.setVisibility(View.GONE);
                    todoHolder.postponeView.setVisibility(View.GONE);
                } else {
                    todoHolder.doneView.setVisibility(View.VISIBLE);
                    todoHolder.postponeView.setVisibility(View.VISIBLE);
                }
                // Only rows dated before today use overdueColor for the time text.
                if (items.get(position).todoState == 1) {
                    todoHolder.timeView.setTextColor(overdueColor);
                } else {
                    todoHolder.timeView.setTextColor(timeTextColor);
                }
                todoHolder.editView.setOnClickListener(editClickListener);
                todoHolder.editView.setTag(position);
                // Levels 2 and 3 get a colored square; any other level shows none.
                if (todoAdapter.items.get(position).toDoEntity.getLevel() == 2) {
                    todoHolder.levelView.setVisibility(View.VISIBLE);
                    todoHolder.levelView.setBackgroundResource(R.drawable.level2_square);
                } else if (todoAdapter.items.get(position).toDoEntity.getLevel() == 3) {
                    todoHolder.levelView.setVisibility(View.VISIBLE);
                    todoHolder.levelView.setBackgroundResource(R.drawable.level3_square);
                } else {
                    todoHolder.levelView.setVisibility(View.GONE);
                }
                if (items.get(position).todoState == 3) {
                    todoHolder.postponeView.setVisibility(View.GONE);
                }
                String tags = items.get(position).toDoEntity.getTags();
                if (AppUtils.isNotEmpty(tags)) {
                    todoHolder.tagsView.setVisibility(View.VISIBLE);
                    todoHolder.tagsView.setText(tags);
                } else {
                    todoHolder.tagsView.setVisibility(View.GONE);
                }
                // Any non-zero repeatType shows the repeat icon.
                if (items.get(position).toDoEntity.getRepeatType() != 0) {
                    todoHolder.repeatIcon.setVisibility(View.VISIBLE);
                } else {
                    todoHolder.repeatIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).itemType;
        }

        public class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView arrowView;
            public TextView countView;

            public GroupHeaderViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_Title);
                arrowView = itemView.findViewById(R.id.iv_arrow);
                countView = itemView.findViewById(R.id.tv_count);
            }
        }

        public class TodoItemViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView contentView;
            public TextView doneView;
            public TextView postponeView;
            public TextView dateView;
            public CheckBox completeCheck;
            public TextView deleteView;
            public RelativeLayout editView;
            public View levelView;
            public TextView timeView;
            public LinearLayout editLayout;
            public TodoListItem item;
            public TextView deleteIconView;
            public TextView tagsView;
            public ImageView repeatIcon;

            public TodoItemViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_Title);
                contentView = itemView.findViewById(R.id.tv_content);
                doneView = itemView.findViewById(R.id.tv_done);
                postponeView = itemView.findViewById(R.id.tv_postpone);
                dateView = itemView.findViewById(R.id.tv_date);
                completeCheck = itemView.findViewById(R.id.check_complete);
                deleteView = itemView.findViewById(R.id.tv_delete);
                deleteIconView = itemView.findViewById(R.id.tv_delete_in_view);
                editView = itemView.findViewById(R.id.layout_edit);
                levelView = itemView.findViewById(R.id.view_level);
                timeView = itemView.findViewById(R.id.tv_time);
                editLayout = itemView.findViewById(R.id.layout_todo_edit);
                tagsView = itemView.findViewById(R.id.tv_tags);
                repeatIcon = itemView.findViewById(R.id.iv_repeat);
                SwipeLayout swipeLayout = itemView.findViewById(R.id.todo_content);
            }
        }
    }

}
