/*
 * Lists habits that are archived and not deleted, each with its count of undeleted punch-card
 * records, and restores one through a context menu. onCreate loads rows from the database straight
 * into the adapter's item list. The recover action clears the archive flag and reschedules
 * reminders as calendar events or alarms, depending on the notification type. It then drops the
 * row and refreshes the empty hint and the widgets.
 */
package com.ixrirel.myhabit.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;
import com.ixrirel.myhabit.core.MyHabitApplication;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import app.ui.adapter.BaseRecyclerAdapter;
import app.dialog.DateUtil;
import app.dialog.DialogUtils;
import app.dialog.HabitDao;
import app.dialog.ReminderAlarms;
import app.dialog.ReminderScheduler;
import app.activity.listener.HabitAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ArchivesActivity extends BaseActivity {

    /**
     * Index in adapter.items of the row the recover action uses; this class reads it but never
     * assigns it.
     */
    public int selectedPosition;
    public BaseRecyclerAdapter<Habit> adapter;
    @BindView(R.id.rv_list)
    public RecyclerView rvList;
    @BindView(R.id.tv_empty)
    public TextView tvEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives);
        ButterKnife.bind(this);
        initToolbar();
        LinearLayoutManager layoutManager= new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        adapter=new HabitAdapter(this,R.layout.item_home_day_time);
        List<Habit> habits= adapter.items;
            ArrayList<Habit> archivedHabits=new ArrayList<>();
            SQLiteDatabase database=HabitDao.dbHelper.getReadableDatabase();
            // The left join keeps habits that have no records; count(p.addTime) counts only joined
            // rows, so such a habit gets 0 and one with three undeleted records gets 3. Filtering
            // isDel in the join rather than the where clause drops deleted records without
            // dropping the habit.
            Cursor cursor= database.rawQuery("select h.*,count(p.addTime) as count ,p.addTime,h.addTime as time from habit as h " +
                    "left join punchCardRecord as p on p.habitID=h.id and p.isDel=0 " +
                    "where h.isDel=0 and h.archive=1 group by h.id",null);
            // An empty result leaves the list empty, so updateEmptyView shows the hint.
            if (cursor.moveToFirst()){
                do {
                    Habit habit=HabitDao.cursorToHabit(cursor);
                    habit.setPunchCount(cursor.getInt(cursor.getColumnIndex("count")));
                    archivedHabits.add(habit);
                }while (cursor.moveToNext());
            }
            cursor.close();

            habits.addAll(archivedHabits);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);

        registerForContextMenu(rvList);
        updateEmptyView();
    }

    /**
     * Shows tvEmpty only when no rows remain; it runs after loading and after each restore.
     */
    public final void updateEmptyView() {
        if (adapter.items.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.reac_habit_context_menu,menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.recover_habit:
                // At the habit limit a dialog is shown and nothing is changed.
                if(!ReminderScheduler.canAddHabit(ArchivesActivity.this)){
                    DialogUtils.showHabitLimitDialog(this);
                    break;
                }
                String habitID=""+adapter.items.get(selectedPosition).getId();
                SQLiteDatabase database= HabitDao.dbHelper.getWritableDatabase();
                ContentValues values=new ContentValues();
                values.put("archive",0);
                values.put("activateTime", DateUtil.getNowDateTime());
                database.update("habit",values,"id=?",new String[]{habitID});
                // The habit is read back after the update so that scheduling uses its stored data.
                Habit habit=HabitDao.findHabitById(""+adapter.items.get(selectedPosition).getId());
                if ("calendar".equals(MyHabitApplication.instance.notificationType)){
                    ReminderScheduler.scheduleHabitReminder(habit,ArchivesActivity.this);
                }else {
                    Calendar calendar= Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    if (!TextUtils.isEmpty(habit.getReminderTime())){
                        String times[]=habit.getReminderTime().split(",");
                        // Alarm request codes start at a random offset and increase per reminder time.
                        int requestCode=2000+new Random().nextInt(1000);
                        for ( String time:times) {
                            // Times already reminded today are skipped. Otherwise the reused
                            // calendar moves to that time today with seconds and milliseconds
                            // zeroed, so 08:30 becomes 08:30:00.000.
                            if (!HabitDao.hasReminderToday(habit.getId(),time)){
                                String hourMinute[]=time.split(":");
                                int hour=DateUtil.parseIntLenient(hourMinute[0]);
                                int minute=DateUtil.parseIntLenient(hourMinute[1]);
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);

                                ReminderAlarms.setAlarm(ArchivesActivity.this,ReminderAlarms.buildReminderIntent(ArchivesActivity.this,requestCode),calendar.getTimeInMillis());
                            }
                            // The code also advances for skipped times, so each position keeps its
                            // own code: a start of 2417 with times 08:00,12:30,21:00 gives 2417,
                            // 2418 and 2419.
                            requestCode++;
                        }
                    }
                }

                // The row is removed only after the database and reminders have been updated.
                adapter.items.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
                updateEmptyView();
                HabitAppWidgetProvider.refreshWidgets(this);
                break;
        }

        // The parent's result is returned in every case, including when the limit dialog stopped
        // the restore.
        return super.onContextItemSelected(item);
    }
}
