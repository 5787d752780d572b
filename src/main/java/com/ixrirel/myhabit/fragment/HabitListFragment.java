/*
 * Shows the active habits in a RecyclerView, loaded by one query that counts each habit's
 * non-deleted punch records. onCreate copies the guide flags into AppConfig and registers with
 * EventBus. onCreateView builds the list, the adapter and the add button. refreshList reruns the
 * query into the adapter's existing list when the fragment becomes visible again or when a
 * RefreshHabitList event arrives.
 */
package com.ixrirel.myhabit.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.AddHabitActivity;
import com.ixrirel.myhabit.activity.HabitDetailActivity;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;

import app.habit.ui.HabitListAdapter;
import app.habit.ui.label.Label;
import app.todo.drag.HabitDragCallback;
import app.ui.adapter.AppConfig;
import app.dialog.DialogUtils;
import app.dialog.HabitDao;
import app.dialog.PreferenceStore;
import app.dialog.ReminderScheduler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link HabitClickListener} *
 * <p/>
 */
public class HabitListFragment extends Fragment {

    /**
     * Mandatory constructor for instantiating the fragment.
     */
    public HabitListFragment() {
    }

    /**
     * Set from the "column-count" argument in onCreate. Any value of one or less gives a linear
     * list, and a larger value gives a grid.
     */
    public int columnCount = 1;
    public HabitListAdapter adapter;

    public TextView emptyView;
    public FloatingActionButton fabAdd;
    @BindView(R.id.floatingActionButton)
    public FloatingActionButton floatingActionButton;

    /**
     * Shows the empty text only when an adapter exists and its list is null or empty. Without an
     * adapter it hides the text, so emptyView must already be inflated.
     */
    public final void updateEmptyView() {
        if (adapter != null && (adapter.habits == null || adapter.habits.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each row through HabitDao.cursorToHabit and adds the punch count from the count column.
     * Returns a new list on every call, and an empty one when there are no rows.
     */
    public final List<Habit> loadHabits() {
        List<Habit> list = new ArrayList<Habit>();
        // The left join keeps habits that have no records, and they get count 0. The p.isDel
        // condition is part of the join, so deleted records are not counted but their habit is
        // still listed. For example, a habit with three records, one of them deleted, gets count
        // 2. Grouping gives one row per habit, sorted by sort, highest first.
        String sql = "select h.*,count(p.addTime) as count ,p.addTime,h.addTime as time from habit as h left join punchCardRecord as p on p.habitID=h.id and p.isDel=0 where h.isDel=0 and h.archive=0 group by h.id  order by sort desc";
        Cursor cursor = HabitDao.dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                Habit habit = HabitDao.cursorToHabit(cursor);
                habit.setPunchCount(cursor.getInt(cursor.getColumnIndex("count")));
                list.add(habit);
            } while (cursor.moveToNext());
        }
        // make sure to close the cursor
        cursor.close();
        //标签列表未被使用
        List<Label> labels = new ArrayList<>();
        for (Habit habit : list) {
            labels.add(new Label("", habit.getHabitName(), ""));
        }
        return list;
    }

    /**
     * Clears and refills the adapter's own list instead of assigning a new one, so the list given
     * to HabitDragCallback stays the one on screen. It needs the adapter that onCreateView
     * creates.
     */
    public final void refreshList() {
        adapter.habits.clear();
        adapter.habits.addAll(loadHabits());
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            refreshList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejects the host at attach time unless it implements HabitClickListener.
        if (!(context instanceof HabitClickListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement HabitClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, and 0 is treated like one column.
            columnCount = getArguments().getInt("column-count");
        }
        // Copies the four guide flags into static AppConfig fields. onHabitClick treats an empty
        // click flag as not yet shown.
        AppConfig.guideShown = PreferenceStore.getPreference(getContext(), "is_show_guid");
        AppConfig.swipeGuideShown = PreferenceStore.getPreference(getContext(), "is_show_guid_swipe");
        AppConfig.dragGuideShown = PreferenceStore.getPreference(getContext(), "is_show_guid_drag");
        AppConfig.clickGuideShown = PreferenceStore.getPreference(getContext(), "is_show_guid_click");
        // Paired with unregister in onDestroy, so events keep arriving while the fragment is
        // hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_habit_list, container, false);
        // Set the adapter
        View recyclerView = view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.tv_empty_view);
        fabAdd =  view.findViewById(R.id.floatingActionButton);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the limit dialog instead of opening AddHabitActivity when canAddHabit is
                // false.
                if (!ReminderScheduler.canAddHabit(getContext())) {
                    DialogUtils.showHabitLimitDialog(getContext());
                } else {
                    AddHabitActivity.start(getContext());
                }
            }
        });
        // If the list view is not a RecyclerView, no adapter is built and adapter stays null.
        if (recyclerView instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView rv = (RecyclerView) recyclerView;
            if (columnCount <= 1) {
                rv.setLayoutManager(new LinearLayoutManager(context));
            } else {
                rv.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            List<Habit> list = loadHabits();
            // The adapter gets this inline listener, not the host's HabitClickListener.
            adapter = new HabitListAdapter(list, new HabitListFragment.HabitClickListener() {
                @Override
                public void onHabitClick(Habit habit) {
                    //跳转习惯打卡详情页
                    HabitDetailActivity.start(getContext(), habit.getId() + "", habit.getHabitName(), habit.getIconID());
                    // On the first click, marks the click guide as shown in both the preferences
                    // and AppConfig. It then redraws position 2 only when at least three items
                    // exist.
                    if ("".equals(AppConfig.clickGuideShown)) {
                        PreferenceStore.putPreference(getContext(), "is_show_guid_click", "0");
                        AppConfig.clickGuideShown = "0";
                        if (adapter.habits.size() > 2) {
                            adapter.notifyItemChanged(2);
                        }
                    }
                }
            });
            new ItemTouchHelper(new HabitDragCallback(adapter, adapter.habits)).attachToRecyclerView(rv);
            rv.setAdapter(adapter);
            updateEmptyView();
        }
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

    /**
     * Runs on the main thread because refreshList updates views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHabitList(RefreshHabitList habitEvent) {
        refreshList();
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface HabitClickListener {
        void onHabitClick(Habit habit);
    }
}
