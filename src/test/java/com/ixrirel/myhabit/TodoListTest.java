package com.ixrirel.myhabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrirel.myhabit.activity.DoneToListActivity;
import com.ixrirel.myhabit.activity.TodoListActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoListItem;
import com.ixrirel.myhabit.entities.TodoTag;
import com.ixrirel.myhabit.fragment.ToDoListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.dialog.DateUtil;
import app.dialog.HabitDao;
import app.habit.ui.ToDoListCallback;
import app.todo.adapter.TodoListAdapter;
import app.todo.drag.TodoDragCallback;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** The to-do list page with its groups, row actions, drag and filters; search; TodoListActivity. */
@RunWith(RobolectricTestRunner.class)
public class TodoListTest {

    /**
     * Controllers of every started activity, destroyed in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * The fragment of the tab last opened by openList; null before that.
     */
    private ToDoListFragment list;

    @Before
    public void setUp() {
        // loadTodos reads on the io scheduler; run it in place so the list is ready after idle()
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        // Puts back the default schedulers, including after tests that install a TestScheduler.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores a one-off to-do and returns the id addToDo gave it.
     */
    private static int add(String title, String date, int level, String tags) {
        ToDoEntity todo = new ToDoEntity();
        todo.setTitle(title);
        todo.setContent("");
        todo.setReminderTime("");
        todo.setRepeatType(0);
        todo.setRepeatStr("");
        todo.setLevel(level);
        todo.setTags(tags);
        todo.setToDoDate(date);
        HabitDao.addToDo(todo);
        return todo.getId();
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** One of each group: overdue 旧, today 今, future 后, unscheduled 无. */
    private static void seedGroups() {
        // 无 and 今 are level 1, which the level filter relies on; only 今 carries the 工作 tag.
        add("无", "", 1, "");
        add("后", day(3), 2, "");
        add("今", day(0), 1, "工作");
        add("旧", day(-1), 3, "");
    }

    private MainActivity openList() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        // The first idle settles startup; the tab click then triggers the list load.
        idle();
        c.get().findViewById(R.id.nav_todo).performClick();
        idle();
        list = c.get().todoListFragment;
        return c.get();
    }

    /** The shown rows: group titles and to-do titles, in order. */
    private String shown() {
        StringBuilder s = new StringBuilder();
        for (TodoListItem item : list.todoAdapter.items) {
            // Header items give their title and to-do items their entity's title, so the string
            // reads like the screen.
            s.append(item.itemType == TodoListItem.ITEM_TYPE_TITLE ? item.title : item.toDoEntity.getTitle()).append(' ');
        }
        return s.toString().trim();
    }

    private ToDoListFragment.TodoAdapter.TodoItemViewHolder row(String title) {
        for (int i = 0; i < list.todoAdapter.items.size(); i++) {
            TodoListItem item = list.todoAdapter.items.get(i);
            if (item.toDoEntity != null && title.equals(item.toDoEntity.getTitle())) {
                // Scrolling first gets the row laid out, since findViewHolderForAdapterPosition
                // only finds bound holders.
                list.rvTodoList.scrollToPosition(i);
                idle();
                return (ToDoListFragment.TodoAdapter.TodoItemViewHolder) list.rvTodoList.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Reads one column by title from the given table; the first matching row wins, null when none
     * match.
     */
    private static String column(String table, String title, String column) {
        Cursor c = HabitDao.dbHelper.getReadableDatabase().rawQuery(
                "select " + column + " from " + table + " where title=?", new String[]{title});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    /** Clicks the item with this id in the shown popup menu. */
    private static void clickMenuItem(int itemId) {
        // Popup menus live in their own windows, so every window root is searched.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            AdapterView<?> menu = findList(root);
            // Only the first list found in each window is checked.
            for (int i = 0; menu != null && i < menu.getCount(); i++) {
                Object item = menu.getItemAtPosition(i);
                if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                    // performItemClick drives the menu's own item listener, as a tap would.
                    menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item shown");
    }

    /**
     * Depth-first search returning the first AdapterView, or null.
     */
    private static AdapterView<?> findList(View view) {
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The search result row at this position. */
    private TodoListAdapter.TodoViewHolder hit(int position) {
        // Null if that position is not bound.
        return (TodoListAdapter.TodoViewHolder) list.rvSearchResult.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void groupsByDate() {
        seedGroups();
        openList();
        // Groups run overdue, today, future, unscheduled, each header before its rows.
        assertEquals("逾期 旧 今日 今 未来 后 未排期 无", shown());
    }

    @Test
    public void rowActions() {
        seedGroups();
        MainActivity main = openList();
        list.tvEdit.performClick();
        idle();
        // postpone the overdue one to tomorrow, move the future one to today
        row("旧").postponeView.performClick();
        idle();
        assertEquals(DateUtil.getTomorrow(), column("todoList", "旧", "toDoDate"));
        // substring(5) drops the year and dash from yyyy-MM-dd, leaving the MM-dd the row shows.
        assertEquals(DateUtil.getTomorrow().substring(5), row("旧").timeView.getText().toString());
        row("后").doneView.performClick();
        idle();
        assertEquals(DateUtil.getToday(), column("todoList", "后", "toDoDate"));
        // In the today group the row hides its date.
        assertEquals(View.GONE, row("后").timeView.getVisibility());
        // 后 joins the end of today and 旧 moves to future; the emptied overdue group is gone.
        assertEquals("今日 今 后 未来 旧 未排期 无", shown());
        // delete
        row("无").deleteIconView.performClick();
        idle();
        assertEquals("1", column("todoList", "无", "isDel"));
        // The deleted row leaves while the now-empty unscheduled header stays.
        assertEquals("今日 今 后 未来 旧 未排期", shown());
        // complete: copied to the done list after the short delay
        row("今").completeCheck.setChecked(true);
        // Completion runs after a delay, so 300 ms of looper time is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("1", column("todoList", "今", "isDone"));
        // The done copy carries the to-do's tags.
        assertEquals("工作", column("todoListDone", "今", "tags"));
        // 今 is gone and the today header stays, with 后 under it.
        assertEquals("今日 后 未来 旧 未排期", shown());
        // edit from the list: the sheet opens on the row and "no date" unschedules it
        row("旧").editView.performClick();
        idle();
        assertEquals("旧", main.titleInput.getText().toString());
        // addTodoNoDate clears the date before addTodoComplete saves the edit.
        main.findViewById(R.id.addTodoNoDate).performClick();
        main.findViewById(R.id.addTodoComplete).performClick();
        idle();
        assertEquals("", column("todoList", "旧", "toDoDate"));
        // 旧 moves to unscheduled, and future, now empty, is dropped.
        assertEquals("今日 后 未排期 旧", shown());
    }

    @Test
    public void completingRepeatingTodoMovesItOn() {
        int id = add("跑步", day(0), 1, "");
        // add only stores non-repeating to-dos, so the repeat is set with SQL afterwards.
        HabitDao.dbHelper.getWritableDatabase().execSQL(
                "update todoList set repeatType=1, repeatStr='1,2,3,4,5,6,7' where id=?", new Object[]{id});
        openList();
        row("跑步").completeCheck.setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The done copy keeps today's date while the original moves to tomorrow and stays undone,
        // so it now shows under future.
        assertEquals(DateUtil.getToday(), column("todoListDone", "跑步", "toDoDate"));
        assertEquals(DateUtil.getTomorrow(), column("todoList", "跑步", "toDoDate"));
        assertEquals("0", column("todoList", "跑步", "isDone"));
        assertEquals("未来 跑步", shown());
    }

    @Test
    public void dragReordersWithinGroup() {
        add("甲", day(0), 1, "");
        add("乙", day(0), 1, "");
        openList();
        // Newer rows come first: 乙, added last, sits at position 1 under the header.
        assertEquals("今日 乙 甲", shown());
        // The drag callback is built by hand on the fragment's own adapter and items, and onMove
        // is called as ItemTouchHelper would call it.
        TodoDragCallback drag = new TodoDragCallback(list.todoAdapter, list.todoAdapter.items, new ToDoListCallback(list));
        RecyclerView rv = list.rvTodoList;
        // Moving position 1 onto 2 swaps the two rows inside the today group.
        assertTrue(drag.onMove(rv, rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(2)));
        idle();
        assertEquals("今日 甲 乙", shown());
        // the order is stored: a reload keeps it
        list.loadTodos();
        idle();
        assertEquals("今日 甲 乙", shown());
        // a header never moves
        assertTrue(!drag.onMove(rv, rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(0)));
    }

    @Test
    public void filtersByTimeLevelAndTag() {
        TodoTag tag = new TodoTag();
        tag.setTagName("工作");
        // The tag must exist in the tag table for its filter chip to appear.
        HabitDao.addTag(tag);
        seedGroups();
        openList();
        // The filter title toggles the filter panel.
        list.llFilterTitle.performClick();
        idle();
        assertEquals(View.VISIBLE, list.filterPanel.getVisibility());
        list.layoutToday.performClick();
        // The today filter keeps overdue rows as well.
        assertEquals("逾期 旧 今日 今", shown());
        list.layoutFuture.performClick();
        assertEquals("未来 后", shown());
        list.layoutUnscheduled.performClick();
        assertEquals("未排期 无", shown());
        // Back to all times before the level checks.
        list.layoutAll.performClick();
        // priority: turning "一般" (level 1) off hides its rows, turning it on brings them back
        list.tvLevelFilter1.performClick();
        assertEquals("逾期 旧 今日 未来 后 未排期", shown());
        list.tvLevelFilter1.performClick();
        assertEquals("逾期 旧 今日 今 未来 后 未排期 无", shown());
        // tag: the second chip is 工作 (the first is 全部)
        list.rvTags.getLayoutManager().findViewByPosition(1).performClick();
        idle();
        // With 工作 chosen only 今 remains, while every group header stays.
        assertEquals("逾期 今日 今 未来 未排期", shown());
        list.llFilterTitle.performClick();
        idle();
        assertEquals(View.GONE, list.filterPanel.getVisibility());
    }

    @Test
    public void searchFindsByTitleAndMoreMenuOpensDoneList() {
        add("旧", day(-1), 1, "");
        int id = add("买牛奶", day(0), 1, "");
        // an id above 127, which Integer == would not match
        HabitDao.dbHelper.getWritableDatabase().execSQL("update todoList set id=300, sort=300 where id=?", new Object[]{id});
        MainActivity main = openList();
        // flMore opens the menu holding search and the done list.
        list.flMore.performClick();
        idle();
        clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, list.llSearch.getVisibility());
        // Search mode hides the bottom navigation.
        assertEquals(View.GONE, main.bnav.getVisibility());
        list.etSearch.setText("牛奶");
        idle();
        TodoListAdapter found = (TodoListAdapter) list.rvSearchResult.getAdapter();
        assertEquals(1, found.items.size());
        assertEquals("买牛奶", found.items.get(0).toDoEntity.getTitle());
        // checking the result finishes it and drops it from the list behind
        TodoListAdapter.TodoViewHolder hit = (TodoListAdapter.TodoViewHolder) list.rvSearchResult.findViewHolderForAdapterPosition(0);
        hit.checkBox.setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, found.items.size());
        assertEquals("1", column("todoList", "买牛奶", "isDone"));
        // (the emptied group keeps its header until the next reload)
        assertEquals("逾期 旧 今日", shown());
        list.ivClose.performClick();
        idle();
        assertEquals(View.GONE, list.llSearch.getVisibility());
        // Closing search brings the bottom navigation back.
        assertEquals(View.VISIBLE, main.bnav.getVisibility());

        list.flMore.performClick();
        idle();
        clickMenuItem(R.id.action_done_list);
        // The done-list item starts DoneToListActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoneToListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checkingTwoSearchResultsInTurnLeavesTheThird() {
        add("买牛奶", day(0), 1, "");
        add("买面包", day(0), 1, "");
        add("买鸡蛋", day(0), 1, "");
        openList();
        list.flMore.performClick();
        idle();
        clickMenuItem(R.id.action_search);
        list.etSearch.setText("买");
        idle();
        // two results checked 100 ms apart, within the delay before each leaves
        hit(0).checkBox.setChecked(true);
        // The first hit has not left yet, so position 1 still holds the second result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        hit(1).checkBox.setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Both checked results leave, and the one left unchecked, 买鸡蛋, moves to position 0.
        assertEquals("买鸡蛋", hit(0).titleView.getText().toString());
    }

    @Test
    public void reloadReplacesGroupsOnTheMainThread() {
        seedGroups();
        openList();
        // The holder is taken before the reload.
        ToDoListFragment.TodoAdapter.TodoItemViewHolder old = row("旧");
        TestScheduler io = new TestScheduler();
        // A TestScheduler replaces trampoline so the reload's io work only runs when triggered.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        list.loadTodos();
        // The io work runs here, but the main looper is not idled, so nothing the reload posts
        // there has run when the tap happens.
        io.triggerActions();
        // a tap before the reload reaches the main thread still works on the groups shown
        old.postponeView.performClick();
        // The tap moved 旧 to tomorrow in the groups on screen: overdue is gone and 旧 follows 后
        // under future.
        assertEquals("今日 今 未来 后 旧 未排期 无", shown());
    }

    @Test
    public void todoListActivityRowButtonsActOnTheirRowAfterADelete() {
        seedGroups();
        ActivityController<TodoListActivity> c = Robolectric.buildActivity(TodoListActivity.class).setup();
        started.add(c);
        RecyclerView rv = c.get().rvTodoList;
        // After this idle, position 1 is 旧, the first row under the overdue header; it is deleted
        // next.
        idle();
        ((TodoListActivity.TodoListAdapter.TodoViewHolder) rv.findViewHolderForAdapterPosition(1)).deleteButton.performClick();
        idle();
        TodoListActivity.TodoListAdapter.TodoViewHolder today =
                (TodoListActivity.TodoListAdapter.TodoViewHolder) rv.findViewHolderForAdapterPosition(2);
        // After the delete, position 2 holds 今, and its future button must act on 今.
        assertEquals("今", today.titleText.getText().toString());
        today.futureButton.performClick();
        idle();
        assertEquals(DateUtil.getTomorrow(), column("todoList", "今", "toDoDate"));
    }

    @Test
    public void todoListActivityShowsGroupsAndFilters() {
        seedGroups();
        ActivityController<TodoListActivity> c = Robolectric.buildActivity(TodoListActivity.class).setup();
        started.add(c);
        TodoListActivity activity = c.get();
        idle();
        StringBuilder s = new StringBuilder();
        for (TodoListItem item : activity.adapter.items) {
            s.append(item.itemType == TodoListItem.ITEM_TYPE_TITLE ? item.title : item.toDoEntity.getTitle()).append(' ');
        }
        assertEquals("逾期 旧 今日 今 未来 后 未排期 无", s.toString().trim());
        // The panel's starting state is not assumed; the title click only has to flip it.
        boolean filterShown = activity.llFilter.getVisibility() == View.VISIBLE;
        activity.findViewById(R.id.ll_filter_title).performClick();
        idle();
        assertEquals(!filterShown, activity.llFilter.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ll_today).performClick();
        idle();
        // Today filter: overdue header, 旧, today header, 今, four items.
        assertEquals(4, activity.adapter.items.size());
        assertEquals("今日", activity.tvFilterTitle.getText().toString());
        activity.findViewById(R.id.ll_nodate).performClick();
        idle();
        // The unscheduled filter leaves its header and then 无.
        assertEquals("无", activity.adapter.items.get(1).toDoEntity.getTitle());
        activity.findViewById(R.id.ll_allTime).performClick();
        idle();
        // level 1 off: 今 and 无 go
        activity.findViewById(R.id.tv_level1).performClick();
        idle();
        // Eight items with all groups shown, less 今 and 无, gives six.
        assertEquals(6, activity.adapter.items.size());
        // completing a row through its check box
        RecyclerView rv = activity.rvTodoList;
        TodoListActivity.TodoListAdapter.TodoViewHolder first =
                (TodoListActivity.TodoListAdapter.TodoViewHolder) rv.findViewHolderForAdapterPosition(1);
        first.doneCheckBox.setChecked(true);
        idle();
        // Checking the box marks 旧 done with only an idle, no delay advanced.
        assertEquals("1", column("todoList", "旧", "isDone"));
    }
}
