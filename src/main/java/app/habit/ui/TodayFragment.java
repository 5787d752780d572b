/*
 * Shows one scrolling list for the current day with up to three sections in a fixed order: habits
 * due for a punch, overdue to-dos and to-dos dated today, each under a header that can collapse
 * its rows. loadHabits reads habits on an io thread. On the main thread, loadTodos then fills the
 * overdue and today lists, buildDisplayList assembles allItems from the three section lists and
 * the expand flags, and the result is copied into displayItems, the one list that both the adapter
 * and the drag helper read. Each row action writes through HabitDao, edits the section lists and
 * repeats that rebuild, copy and notify sequence, so the positions kept as view tags are
 * refreshed. Changes made elsewhere arrive as EventBus events and start the same reload.
 */
package app.habit.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.AddHabitActivity;
import com.ixrirel.myhabit.activity.HabitDetailActivity;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodayPageItem;
import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;
import com.ixrirel.myhabit.entities.eventbus.ShowEditTodoDialogEvent;
import com.ixrirel.myhabit.entities.eventbus.ShowVipDialogEvent;
import com.ixrirel.myhabit.entities.eventbus.TodoDataChangeEvent;
import com.ixrirel.myhabit.view.CircleBacView;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import app.ui.adapter.OnPositionSelectedListener;
import app.todo.drag.TodayDragCallback;
import app.dialog.DateUtil;
import app.dialog.DialogUtils;
import app.dialog.HabitDao;
import app.dialog.PreferenceStore;
import app.util.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

/**
 * The host Activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class TodayFragment extends Fragment {
    public TodayAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Filled with every active habit during loadHabits. punchHabits is the subset that is due
     * today.
     */
    public List<Habit> habits;
    /**
     * Habits shown in the punch section. loadHabits replaces it as a whole on the main thread, and
     * buildDisplayList and the punch header's count read it.
     */
    public List<Habit> punchHabits = new ArrayList<>();
    /**
     * Per-section expand flags. buildDisplayList adds a section's rows only while its flag is
     * true, and the header listeners flip the flags. As fields, they keep their values across
     * reloads.
     */
    public boolean punchExpanded = true;
    public boolean expireExpanded = true;
    public boolean todayExpanded = true;

    /**
     * Limits the review prompt and membership dialog checks in onCreateView to this instance's
     * first view.
     */
    public boolean firstLoad = true;
    public RelativeLayout commentLayout;
    public TextView laterButton;
    public TextView commentButton;
    public LinearLayout emptyView;
    public int titleColor;
    public int contentColor;
    public int overdueColor;
    public int dateColor;
    /**
     * The adapter's backing list. The adapter and TodayDragCallback hold this same object, so it
     * is only cleared and refilled, never reassigned.
     */
    public ArrayList<TodayPageItem> displayItems = new ArrayList<>();
    /**
     * Overdue and today to-do rows. loadTodos swaps in new lists, while row actions move items
     * between them.
     */
    public ArrayList<TodayPageItem> expireItems = new ArrayList<>();
    /**
     * Refilled with fresh items for every punch habit on each buildDisplayList call, even while
     * collapsed, so the punch header can reinsert them.
     */
    public ArrayList<TodayPageItem> punchItems = new ArrayList<>();
    public ArrayList<TodayPageItem> todayItems = new ArrayList<>();
    /**
     * Output of buildDisplayList: the headers plus the rows of expanded sections. It is copied
     * into displayItems rather than shown directly.
     */
    public ArrayList<TodayPageItem> allItems = new ArrayList<>();
    /**
     * Bound to an overdue row's done button. It moves the to-do to today, both in the database and
     * in the in-memory lists.
     */
    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adapter position written in onBindViewHolder. It stays current
            // because every change below ends with a full rebind.
            int position = (int) v.getTag();
            TodayPageItem item = displayItems.get(position);
            String today = DateUtil.getToday();
            HabitDao.updateToDoDate(item.toDoEntity.getId(), today);
            item.toDoEntity.setToDoDate(today);
            expireItems.remove(item);
            // State 1 makes the next bind hide the done, postpone and remove buttons.
            // updateTimeStr with state 1 drops the month-day prefix from the time label.
            item.todoState = 1;
            updateTimeStr(item.toDoEntity, 1);
            todayItems.add(item);
            // With one overdue item and none for today, the rows go from [overdue header, item] to
            // [today header, item].
            TodayFragment.this.buildDisplayList();
            displayItems.clear();
            displayItems.addAll(allItems);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Bound to an overdue row's postpone button. The to-do is dated tomorrow and leaves
     * expireItems without joining todayItems, so it leaves the page; loadTodos lists only dates up
     * to today.
     */
    public View.OnClickListener postponeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            TodayPageItem item = displayItems.get(position);
            String tomorrow = DateUtil.getTomorrow();
            HabitDao.updateToDoDate(item.toDoEntity.getId(), tomorrow);
            item.toDoEntity.setToDoDate(tomorrow);
            expireItems.remove(item);
            // Rebuilt like doneClickListener, so the overdue header goes with its last item and
            // every row is rebound with its new position tag.
            TodayFragment.this.buildDisplayList();
            displayItems.clear();
            displayItems.addAll(allItems);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Bound to an overdue row's remove button. Only the stored date is overwritten, and the row
     * leaves the overdue section; nothing is deleted here.
     */
    public View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            TodayPageItem item = displayItems.get(position);
            expireItems.remove(item);
            HabitDao.updateToDoDate(item.toDoEntity.getId(), "");
            TodayFragment.this.buildDisplayList();
            displayItems.clear();
            displayItems.addAll(allItems);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Deletes the to-do through HabitDao. This listener is attached on every bind, whereas the
     * other row buttons get theirs once in onCreateViewHolder.
     */
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            TodayPageItem item = displayItems.get(position);
            HabitDao.deleteToDo(item.toDoEntity.getId());
            // The item is dropped from its section list so the rebuild below does not bring it
            // back.
            if (item.todoState == 1) {
                todayItems.remove(item);

            } else if (item.todoState == 2) {
                expireItems.remove(item);
            }
            TodayFragment.this.buildDisplayList();
            displayItems.clear();
            displayItems.addAll(allItems);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Attached to the whole to-do row. The edit dialog is shown by whatever subscribes to
     * ShowEditTodoDialogEvent, which receives only the to-do id.
     */
    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            TodayPageItem item = displayItems.get(position);
            if (item.itemType == TodayPageItem.ITEM_TYPE_TODO) {
                ShowEditTodoDialogEvent event = new ShowEditTodoDialogEvent();
                event.todoId = displayItems.get(position).toDoEntity.getId();
                EventBus.getDefault().post(event);
            }
        }
    };


    /**
     * Runs the left flip that swaps the punch button for the unpunch button and plays the sound.
     * It then marks the habit punched, either at once or after the log dialog is shown.
     */
    public View.OnClickListener punchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons carry their PunchViewHolder as a tag, set in onBindViewHolder, which
            // gives this listener the habit and both views.
            PunchViewHolder holder = (PunchViewHolder) view.getTag();
            final AnimatorSet flipIn = (AnimatorSet) AnimatorInflater.loadAnimator(TodayFragment.this.getContext(), R.animator.card_flip_left_in);
            final AnimatorSet flipOut = (AnimatorSet) AnimatorInflater.loadAnimator(TodayFragment.this.getContext(), R.animator.card_flip_left_out);
            flipIn.setTarget(holder.unpunchButton);
            flipOut.setTarget(holder.punchButton);
            // After 500 ms the flipped-out punch button is hidden and its alpha and rotations are
            // reset. This lets a later flip-in from unpunchClickListener start from a flat, opaque
            // view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.punchButton.setVisibility(View.GONE);
                    holder.punchButton.setAlpha(1.0f);
                    holder.punchButton.setRotationX(0.0f);
                    holder.punchButton.setRotationY(0.0f);
                    holder.statusView.setText("今天已打卡");
                }
            }, 500);
            flipOut.start();
            flipIn.start();
            AppUtils.playPunchSound(TodayFragment.this.getContext());
            // The unpunch button becomes visible at once so its flip-in can be seen.
            holder.unpunchButton.setVisibility(View.VISIBLE);
            // 需要记录日志的习惯在翻转动画后弹出打卡对话框
            if (holder.habit.getIsShowLog() != null && 1 == holder.habit.getIsShowLog()) {
                // The timer runs on the io scheduler and delivers on the main thread, where the
                // dialog and widget update run.
                Observable.timer(500, TimeUnit.MILLISECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long tick) throws Exception {
                                // Unlike the other branch, no punch record is inserted here. The
                                // dialog opens, and then the habit is marked punched and the
                                // widget is updated.
                                DialogUtils.showPunchCardDialog(TodayFragment.this.getContext(),holder.habit.getId() + "", holder.habit.getHabitName(), holder.habit.getIconID(), "", null, new LogHideClickListener(holder));
                                holder.habit.setPunch(true);
                                HabitAppWidgetProvider.updateHabitState(getContext(), holder.habit.getId().intValue(), holder.habit.isPunch());
                            }
                        });
            }else{
                //添加一条打卡记录
                HabitDao.insertPunchRecord(holder.habit.getId() + "", "");
                // onBindViewHolder reads this in-memory flag, so a rebind keeps the row punched
                // without a new query. The home-screen widget gets the same state.
                holder.habit.setPunch(true);
                HabitAppWidgetProvider.updateHabitState(getContext(), holder.habit.getId().intValue(), holder.habit.isPunch());
            }
        }
    };

    /**
     * Asks for confirmation first. Only the confirm callback deletes today's records and flips the
     * row back.
     */
    public View.OnClickListener unpunchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final PunchViewHolder holder = (PunchViewHolder) view.getTag();

        DialogUtils.showCancelPunchDialog(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LocalDate today = LocalDate.now();
                // Joda's LocalDate.toString() gives an ISO year-month-day string. Every punch
                // record of this habit on that date is deleted by that key.
                HabitDao.deletePunchRecordsOnDate(holder.habit.getId() + "", today.toString());
                holder.habit.setPunch(false);
                HabitAppWidgetProvider.updateHabitState(getContext(), holder.habit.getId().intValue(), holder.habit.isPunch());

                final AnimatorSet flipIn = (AnimatorSet) AnimatorInflater.loadAnimator(TodayFragment.this.getContext(), R.animator.card_flip_right_in);
                final AnimatorSet flipOut = (AnimatorSet) AnimatorInflater.loadAnimator(TodayFragment.this.getContext(), R.animator.card_flip_right_out);
                flipIn.setTarget(holder.punchButton);
                flipOut.setTarget(holder.unpunchButton);
                holder.punchButton.setVisibility(View.VISIBLE);

                // The unpunch button is hidden and reset only when the flip-out ends, so the
                // animation finishes first. The reset lets a later punch flip it in again.
                flipOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.unpunchButton.setVisibility(View.GONE);
                        holder.unpunchButton.setAlpha(1.0f);
                        holder.unpunchButton.setRotationX(0.0f);
                        holder.unpunchButton.setRotationY(0.0f);
                        holder.statusView.setText("今天未打卡");
                    }
                });
                flipOut.start();
                flipIn.start();
            }
        });
        }
    };
    /**
     * Only a check does anything. An uncheck is ignored, including the setChecked(false) in
     * onBindViewHolder on a recycled box that still holds this listener.
     */
    public CheckBox.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if(checked){
                AppUtils.playTodoDoneSound(getContext());
                final ToDoViewHolder holder = (ToDoViewHolder) compoundButton.getTag();
                // The grayed text gives immediate feedback during the 250 ms before the row goes.
                holder.titleView.setTextColor(TodayFragment.this.getResources().getColor(R.color.color_secondary_text_disable_only));
                holder.contentView.setTextColor(TodayFragment.this.getResources().getColor(R.color.color_secondary_text_disable_only));
                // When this result is not null, it becomes a new row below, provided it is dated
                // today or earlier.
                final ToDoEntity nextToDo = HabitDao.finishToDo(holder.pageItem.toDoEntity);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The old item is removed from all three lists, because it may sit in
                        // either to-do section.
                        displayItems.remove(holder.pageItem);
                        expireItems.remove(holder.pageItem);
                        todayItems.remove(holder.pageItem);
                        if (nextToDo != null) {
                            TodayPageItem pageItem = new TodayPageItem();
                            String today = DateUtil.getToday();
                            pageItem.toDoEntity = nextToDo;
                            pageItem.itemType = TodayPageItem.ITEM_TYPE_TODO;
                            if (today.equals(nextToDo.getToDoDate())) {
                                pageItem.todoState = 1;
                                todayItems.add(pageItem);
                                updateTimeStr(nextToDo, pageItem.todoState);
                            } else if (today.compareTo(pageItem.toDoEntity.getToDoDate()) >= 0) {
                                pageItem.todoState = 2;
                                updateTimeStr(nextToDo, 2);
                                expireItems.add(pageItem);
                            }
                        }
                        TodayFragment.this.buildDisplayList();
                        displayItems.clear();
                        displayItems.addAll(allItems);
                        adapter.notifyDataSetChanged();
                    }
                }, 250);
            }
        }
    };

    /**
     * Toggles the punch rows in place, without a rebuild. Index 1 is used because the punch
     * header, when present, is always the first row.
     */
    public View.OnClickListener punchHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            punchExpanded = !punchExpanded;
            if (punchExpanded) {
                displayItems.addAll(1, punchItems);
            } else {
                displayItems.removeAll(punchItems);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The header's tag is its bound position, so its rows go right after it. A header at position
     * 3 has its items inserted from position 4.
     */
    public View.OnClickListener expireHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            expireExpanded = !expireExpanded;
            int position = (int) v.getTag();
            position = position + 1;
            if (expireExpanded) {
                displayItems.addAll(position, expireItems);
            } else {
                displayItems.removeAll(expireItems);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Works like the overdue header, for today's rows. removeAll takes out every row that equals
     * an item in todayItems.
     */
    public View.OnClickListener todayHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            todayExpanded = !todayExpanded;
            int position = (int) v.getTag();
            position = position + 1;
            if (todayExpanded) {
                displayItems.addAll(position, todayItems);
            } else {
                displayItems.removeAll(todayItems);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Sets the label shown in a to-do's time view. Today's rows show the reminder time alone.
     * Overdue rows put month and day first: a reminder of 08:30 becomes month-day, a comma, then
     * 08:30, and no reminder leaves month-day alone.
     */
    public final void updateTimeStr(ToDoEntity entity, int state) {
        String time = entity.getReminderTime();
        // 状态 1: 今日, 2: 逾期
        if (state == 2) {
            // Precondition: the date has at least five characters. substring(5) drops a leading
            // four-digit year and its dash.
            String date = entity.getToDoDate().substring(5); //MM-dd
            if (AppUtils.isNotEmpty(time)) {
                time = date + "," + time;
            } else {
                time = date;
            }
        }
        entity.setTimeStr(time);
    }


    /**
     * Reads today's habits on the io scheduler into a list of its own and hands it to the main
     * thread. Only the main-thread consumer swaps it in, reads the to-dos and rebuilds the rows,
     * so no list the page shows or changes is touched off the main thread.
     */
    public final void loadHabits() {
        // subscribeOn(Schedulers.io()) decides where this source runs, even though it is written
        // after observeOn. So the database reads below run on an io thread, and the result arrives
        // on the main thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Shadows the field until the consumer below swaps it in.
                List<Habit> punchHabits = new ArrayList<>();
                String monday = DateUtil.getWeekStart();
                String sunday = DateUtil.getWeekEnd();
                String monthStart = DateUtil.getMonthStart();
                String monthEnd = DateUtil.getMonthEnd();
                String today = DateUtil.getToday();
                // Calendar numbers Sunday as 1 and Saturday as 7. The switch below renumbers so
                // that Sunday becomes 7 and matches the day lists stored on habits.
                Calendar calendar = Calendar.getInstance();
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // 转换为 周一=1 ... 周日=7
                switch (dayOfWeek) {
                    case Calendar.SUNDAY:
                        dayOfWeek = 7;
                        break;
                    case Calendar.MONDAY:
                        dayOfWeek = 1;
                        break;
                    case Calendar.TUESDAY:
                        dayOfWeek = 2;
                        break;
                    case Calendar.WEDNESDAY:
                        dayOfWeek = 3;
                        break;
                    case Calendar.THURSDAY:
                        dayOfWeek = 4;
                        break;
                    case Calendar.FRIDAY:
                        dayOfWeek = 5;
                        break;
                    case Calendar.SATURDAY:
                        dayOfWeek = 6;
                        break;
                    default:
                        break;
                }

                habits = HabitDao.getActiveHabits();
                // Each habit type decides whether the habit is due today: type 1 by listed
                // weekdays, type 2 by a weekly quota and type 3 by a monthly quota. Any other type
                // is skipped.
                for (Habit habit : habits) {
                    if ("1".equals(habit.getType())) {
                        if (habit.getDayOFWeek() == null) {
                            continue;
                        }
                        // A comma list of renumbered days, matched by exact string equality. With
                        // "1,3,7" the habit shows on Monday, Wednesday and Sunday.
                        String dates = habit.getDayOFWeek();
                        String[] days = dates.split(",");
                        for (String day : days) {
                            if (("" + dayOfWeek).equals(day)) {
                                punchHabits.add(habit);
                                // Any record dated today marks the habit punched. The break stops
                                // at the first matching day.
                                List<?> records = HabitDao.findPunchRecordsBetween(habit.getId() + "", today, today);
                                if (records.size() >= 1) {
                                    habit.setPunch(true);
                                }
                                break;
                            }
                        }
                    } else if ("2".equals(habit.getType())) {
                        List<?> recordsThisWeek = HabitDao.findPunchRecordsBetween(habit.getId() + "", monday, sunday);
                        List<?> records = HabitDao.findPunchRecordsBetween(habit.getId() + "", today, today);
                        // The habit stays due while this week's records are below daysAWeek. With
                        // daysAWeek 3 and three records already made, it is shown only if one of
                        // them is today's, and then as punched.
                        if (recordsThisWeek.size() < habit.getDaysAWeek()) {
                            punchHabits.add(habit);
                            if (records.size() >= 1) {
                                habit.setPunch(true);
                            }
                        } else {
                            if (records.size() >= 1) {
                                punchHabits.add(habit);
                                habit.setPunch(true);
                            }
                        }
                    } else if ("3".equals(habit.getType())) {
                        List<?> recordsThisMonth = HabitDao.findPunchRecordsBetween(habit.getId() + "", monthStart, monthEnd);
                        List<?> records = HabitDao.findPunchRecordsBetween(habit.getId() + "", today, today);
                        // Same rule by month, checked against daysAMonth.
                        if (recordsThisMonth.size() < habit.getDaysAMonth()) {
                            punchHabits.add(habit);
                            if (records.size() >= 1) {
                                habit.setPunch(true);
                            }
                        } else {
                            if (records.size() >= 1) {
                                punchHabits.add(habit);
                                habit.setPunch(true);
                            }
                        }
                    }

                }

                // The list travels to the main thread typed as Object and is cast back in the
                // consumer.
                emitter.onNext(punchHabits);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object loadedHabits) throws Exception {
                        // Swapping the reference on the main thread means buildDisplayList never
                        // sees a half-filled list.
                        punchHabits = (List<Habit>) loadedHabits;
                        // To-dos are loaded after the habits so buildDisplayList sees all three
                        // sections at once.
                        loadTodos();
                        TodayFragment.this.buildDisplayList();
                        displayItems.clear();
                        displayItems.addAll(allItems);
                        adapter.notifyDataSetChanged();
                        // updateEmptyView runs after full loads and in onTodoDataChange, not in
                        // the row listeners.
                        updateEmptyView();
                    }
                });

    }

    /**
     * Rebuilds allItems from punchHabits, expireItems and todayItems, in that order. A section
     * with no items gets no header, and a collapsed section keeps only its header. Two punch
     * habits, one overdue to-do and none for today, all expanded, give five rows: punch header,
     * two punch rows, overdue header, the overdue to-do.
     */
    public void buildDisplayList() {
        allItems.clear();
        if (punchHabits.size() > 0) {
            TodayPageItem item = new TodayPageItem();
            item.itemType = TodayPageItem.ITEM_TYPE_HEADER_PUNCH;
            item.title = "打卡";
            allItems.add(item);
            // Refilled even while collapsed, so the header toggle has current items to insert.
            punchItems.clear();
            for (Habit habit : punchHabits) {
                TodayPageItem punchItem = new TodayPageItem();
                punchItem.itemType = TodayPageItem.ITEM_TYPE_PUNCH;
                punchItem.habit = habit;
                punchItems.add(punchItem);
            }
            if (punchExpanded) {
                allItems.addAll(punchItems);
            }
        }
        if (expireItems.size() > 0) {
            TodayPageItem item = new TodayPageItem();
            item.itemType = TodayPageItem.ITEM_TYPE_HEADER_EXPIRE;
            item.title = "逾期";
            allItems.add(item);
            if (expireExpanded) {
                allItems.addAll(expireItems);
            }
        }
        if (todayItems.size() > 0) {
            TodayPageItem item = new TodayPageItem();
            item.itemType = TodayPageItem.ITEM_TYPE_HEADER_TODAY;
            item.title = "今日";
            allItems.add(item);
            if (todayExpanded) {
                allItems.addAll(todayItems);
            }
        }
    }

    /**
     * Shows the placeholder when no rows are displayed; tapping it opens the add-habit screen.
     */
    public final void updateEmptyView() {
        if (displayItems.size() == 0) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddHabitActivity.start(getContext());
                }
            });
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Splits undone to-dos by date into new overdue and today lists and swaps them into the
     * fields. Dates are compared as strings, which orders them by date only when both use the same
     * fixed-width format. To-dos dated after today, or without a date, get no row. Callers must
     * run buildDisplayList afterwards.
     */
    public void loadTodos() {
        List<ToDoEntity> entities = HabitDao.getUndoneToDos();
        //循环ToDoEntity生成TodayPageItem,判断日期,小于今天,等于今天
        ArrayList<TodayPageItem> expires = new ArrayList<>();
        String today = DateUtil.getToday();
        for (ToDoEntity entity : entities) {
            if (AppUtils.isNotEmpty(entity.getToDoDate())) {
                if (today.compareTo(entity.getToDoDate()) > 0) {
                    TodayPageItem item = new TodayPageItem();
                    item.toDoEntity = entity;
                    item.itemType = TodayPageItem.ITEM_TYPE_TODO;
                    item.todoState = 2;
                    // The time label is set at load time, so binds never recompute it.
                    updateTimeStr(entity, 2);
                    expires.add(item);
                }
            }
        }
        // The section lists may be reassigned because they are reached only through these fields,
        // not shared like displayItems.
        expireItems = expires;

        ArrayList<TodayPageItem> todays = new ArrayList<>();
        for (ToDoEntity entity : entities) {
            if (AppUtils.isNotEmpty(entity.getToDoDate())) {
                if (today.equals(entity.getToDoDate())) {
                    TodayPageItem item = new TodayPageItem();
                    item.itemType = TodayPageItem.ITEM_TYPE_TODO;
                    item.toDoEntity = entity;
                    item.todoState = 1;
                    updateTimeStr(entity, 1);
                    todays.add(item);
                }
            }
        }
        todayItems = todays;
    }

    public TodayFragment() {
        // Required empty public constructor
    }

    /**
     * Registration here is paired with unregister in onDestroy, so events can arrive before any
     * view exists. onHabitsChange skips the reload until onCreateView has made the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_today, container, false);
        titleColor = getResources().getColor(R.color.color_primary_text);
        contentColor = getResources().getColor(R.color.color_secondary_text);
        overdueColor = getResources().getColor(R.color.color_accent);
        dateColor = getResources().getColor(R.color.colorPrimary);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.empty_view);
        commentLayout = view.findViewById(R.id.comment);
        laterButton = view.findViewById(R.id.button_later);
        commentButton = view.findViewById(R.id.button_comment);
        // Every view reads its colors and views afresh, while firstLoad and the expand flags carry
        // over from earlier views of this instance.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A click on a punch row outside its punch area opens the habit's detail. Punching goes
        // through the button listeners set in onBindViewHolder.
        adapter = new TodayAdapter(new OnPositionSelectedListener() {
            @Override
            public void onPositionSelected(int position) {
                Habit habit = displayItems.get(position).habit;
                HabitDetailActivity.start(getContext(), habit.getId() + "", habit.getHabitName(), habit.getIconID());
            }
        });
        recyclerView.setAdapter(adapter);
        // The drag callback gets displayItems itself, so drag reordering and the adapter act on
        // the same list.
        ItemTouchHelper helper = new ItemTouchHelper(new TodayDragCallback(adapter,displayItems));
        helper.attachToRecyclerView(recyclerView);
        // The first load runs after the adapter is set, because its main-thread consumer calls
        // adapter.notifyDataSetChanged.
        loadHabits();
        if(firstLoad) {
            //安装2天及以上且未评价时，显示评论框
            if (AppUtils.isEmpty(PreferenceStore.getPreference(getContext(),"user_is_comment") )){
                // The install date is stored the first time this check runs. The prompt can show
                // only on a later view, once at least two days have passed.
                String installDate = PreferenceStore.getPreference(getContext(),"user_install_date");
                if(AppUtils.isEmpty(installDate)){
                    PreferenceStore.putPreference(getContext(),"user_install_date", DateUtil.getToday());
                }else{
                    // With at least two days since the stored install date, the prompt appears,
                    // and both of its buttons get listeners that take this fragment.
                    if(DateUtil.daysBetween(installDate,DateUtil.getToday()) >= 2) {
                        commentLayout.setVisibility(View.VISIBLE);
                        commentButton.setOnClickListener(new CommentConfirmClickListener(this));
                        laterButton.setOnClickListener(new CommentDismissClickListener(this));
                    }
                }
            }
            //安装2天及以上且未显示过vip dialog时，显示一次
            if (AppUtils.isEmpty(PreferenceStore.getPreference(getContext(),"is_show_vip_to_user") )){
                // The install date is read again. If the block above has just stored it, this read
                // sees the stored value.
                String installDate = PreferenceStore.getPreference(getContext(),"user_install_date");
                if(AppUtils.isEmpty(installDate)){
                    PreferenceStore.putPreference(getContext(),"user_install_date", DateUtil.getToday());
                }else {
                    if (DateUtil.daysBetween(installDate,DateUtil.getToday()) >= 2) {
                        // Posting the event and storing the flag together keeps later views from
                        // posting it again.
                        EventBus.getDefault().post(new ShowVipDialogEvent());
                        PreferenceStore.putPreference(getContext(),"is_show_vip_to_user","1");
                    }
                }
            }
            firstLoad = false;
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitsChange(RefreshHabitList event) {
        if (adapter != null) {
          loadHabits();
        }
    }

    /**
     * Fragments switched with show and hide transactions get this call instead of a new view, so
     * the page reloads each time it becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && adapter != null) {
            loadHabits();
        }
    }

    /**
     * Reloads only the to-dos and keeps the current punchHabits, so no io work is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodoDataChange(TodoDataChangeEvent event) {
        loadTodos();
        buildDisplayList();
        displayItems.clear();
        displayItems.addAll(allItems);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * 宿主 Activity 必须实现此接口
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * 用于打卡页面数据绑定
     */
    public class PunchViewHolder extends RecyclerView.ViewHolder{
        public ImageView iconView;
        public TextView habitNameView;
        public LinearLayout rowLayout;
        public CircleBacView firstCircle;
        public CircleBacView secondCircle;
        public ImageView punchedIconView;
        public TextView statusView;
        public FrameLayout punchButton;
        public FrameLayout unpunchButton;
        /**
         * Set on every bind and read by the punch and unpunch listeners through the button tags.
         */
        public Habit habit;

        public PunchViewHolder(View itemView) {
            super(itemView);
            firstCircle = itemView.findViewById(R.id.first_circle);
            iconView = itemView.findViewById(R.id.icon);
            habitNameView = itemView.findViewById(R.id.habit_name);
            statusView = itemView.findViewById(R.id.status);
            punchButton = itemView.findViewById(R.id.button_punch);
            unpunchButton = itemView.findViewById(R.id.button_unpunch);
            secondCircle = itemView.findViewById(R.id.second_circle);
            punchedIconView = itemView.findViewById(R.id.icon2);
            rowLayout = itemView.findViewById(R.id.row_layout);
        }

    }

    /**
     * One layout serves all three section headers. onBindViewHolder sets the title, listener and
     * tag for each header type.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView countView ;
        /**
         * A collapsed header shows countView with an item count in place of the arrow.
         */
        public ImageView arrowIcon;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_view);
            countView = itemView.findViewById(R.id.count_view);
            arrowIcon = itemView.findViewById(R.id.arrow_icon);
        }
    }

    public class ToDoViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;
        public TextView tagsView;
        public CheckBox doneCheckBox;
        public TextView doneButton;
        public TextView postponeButton;
        public TextView removeButton;
        public RelativeLayout itemLayout;
        public View levelIndicator;
        public TextView timeView;
        public TextView deleteButton;
        public ImageView repeatIcon;
        /**
         * The row's item at bind time. The check box listener removes exactly this object from the
         * lists.
         */
        public TodayPageItem pageItem;

        public ToDoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_view);
            contentView = itemView.findViewById(R.id.content_view);
            doneCheckBox = itemView.findViewById(R.id.check_box);
            doneButton = itemView.findViewById(R.id.button_done);
            postponeButton = itemView.findViewById(R.id.button_postpone);
            itemLayout = itemView.findViewById(R.id.layout_item);
            levelIndicator = itemView.findViewById(R.id.level_indicator);
            timeView = itemView.findViewById(R.id.time_view);
            tagsView = itemView.findViewById(R.id.tags_view);
            removeButton = itemView.findViewById(R.id.button_remove);
            repeatIcon = itemView.findViewById(R.id.repeat_icon);
            deleteButton = itemView.findViewById(R.id.button_delete);
        }
    }

    /**
     * Reads displayItems directly for count, view types and binding. That list must therefore
     * change only on the main thread, followed by a notify call.
     */
    public class TodayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public OnPositionSelectedListener clickListener;

        /**
         * The listener handles taps on a punch row's item view and receives the adapter position
         * current at tap time.
         */
        public TodayAdapter(OnPositionSelectedListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TodayPageItem.ITEM_TYPE_PUNCH) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.habits_item, parent, false);
                final PunchViewHolder holder = new PunchViewHolder(view);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener != null) {
                            // getAdapterPosition is read at click time, so the position stays
                            // right even after rows above were inserted or removed.
                            clickListener.onPositionSelected(holder.getAdapterPosition());
                        }
                    }
                });
                return holder;
            } else if (viewType == TodayPageItem.ITEM_TYPE_TODO) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_item, parent, false);
                final ToDoViewHolder holder = new ToDoViewHolder(view);
                //set click listener;
                holder.doneButton.setOnClickListener(doneClickListener);
                holder.postponeButton.setOnClickListener(postponeClickListener);
                holder.removeButton.setOnClickListener(removeClickListener);
                return holder;
            } else if (viewType == TodayPageItem.ITEM_TYPE_HEADER_EXPIRE
                    || viewType == TodayPageItem.ITEM_TYPE_HEADER_PUNCH
                    || viewType == TodayPageItem.ITEM_TYPE_HEADER_TODAY) {
                // All three header types share one layout and holder class.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.habits_item_header, parent, false);
                return new HeaderViewHolder(view);
            }
            return null;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TodayPageItem pageItem = displayItems.get(position);
            final int itemType = displayItems.get(position).itemType;
            if (itemType == TodayPageItem.ITEM_TYPE_PUNCH) {
                Habit habit = pageItem.habit;
                final PunchViewHolder punchHolder = (PunchViewHolder) holder;
                punchHolder.habitNameView.setText(habit.getHabitName());
                if (!TextUtils.isEmpty(habit.getHabitColor())) {
                    punchHolder.secondCircle.setBacColor(habit.getHabitColor());
                    punchHolder.firstCircle.setBacColor(habit.getHabitColor());
                }
                // The in-memory punch flag decides which button shows, so recycled rows show the
                // right state without any animation.
                if (habit.isPunch()) {
                    punchHolder.statusView.setText("今日已打卡");
                    punchHolder.unpunchButton.setVisibility(View.VISIBLE);
                    punchHolder.punchButton.setVisibility(View.GONE);
                }else{
                    punchHolder.statusView.setText("今日未打卡");
                    punchHolder.punchButton.setVisibility(View.VISIBLE);
                    punchHolder.unpunchButton.setVisibility(View.GONE);
                }
                punchHolder.habit = habit;
                punchHolder.punchButton.setTag(punchHolder);
                // Each icon loads from the app's assets folder by icon id, into both the normal
                // and the punched icon view.
                Glide.with(punchHolder.iconView).load("file:///android_asset/habit_icons/" + habit.getIconID()).into(punchHolder.iconView);
                Glide.with(punchHolder.punchedIconView).load("file:///android_asset/habit_icons/" + habit.getIconID()).into(punchHolder.punchedIconView);
                punchHolder.punchButton.setOnClickListener(punchClickListener);
                punchHolder.unpunchButton.setTag(punchHolder);
                punchHolder.unpunchButton.setOnClickListener(unpunchClickListener);
                // A tap anywhere on the row layout acts as a tap on whichever button is showing,
                // so it punches or asks to unpunch.
                punchHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (punchHolder.unpunchButton.getVisibility() == View.VISIBLE) {
                            punchHolder.unpunchButton.callOnClick();
                        } else {
                            punchHolder.punchButton.callOnClick();
                        }
                    }
                });
            } else if (itemType == TodayPageItem.ITEM_TYPE_HEADER_PUNCH
                    || itemType == TodayPageItem.ITEM_TYPE_HEADER_TODAY
                    || itemType == TodayPageItem.ITEM_TYPE_HEADER_EXPIRE) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.titleView.setText(pageItem.title);
                if (itemType == TodayPageItem.ITEM_TYPE_HEADER_PUNCH) {
                    headerViewHolder.itemView.setOnClickListener(punchHeaderClickListener);
                    // A collapsed punch header shows the habit count instead of the arrow.
                    if (!punchExpanded) {
                        headerViewHolder.arrowIcon.setVisibility(View.GONE);
                        headerViewHolder.countView.setText(punchHabits.size() + "个习惯");
                        headerViewHolder.countView.setVisibility(View.VISIBLE);
                    }else{
                        headerViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                        headerViewHolder.countView.setVisibility(View.GONE);
                    }
                }
                if (itemType == TodayPageItem.ITEM_TYPE_HEADER_EXPIRE) {
                    headerViewHolder.itemView.setOnClickListener(expireHeaderClickListener);
                    // The overdue and today headers store their position so their toggle listeners
                    // know where to insert rows. The punch header needs none, because it is always
                    // first.
                    headerViewHolder.itemView.setTag(position);
                    if (!expireExpanded) {
                        headerViewHolder.arrowIcon.setVisibility(View.GONE);
                        headerViewHolder.countView.setText(expireItems.size() + "个清单");
                        headerViewHolder.countView.setVisibility(View.VISIBLE);
                    }else{
                        headerViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                        headerViewHolder.countView.setVisibility(View.GONE);
                    }
                }
                if (itemType == TodayPageItem.ITEM_TYPE_HEADER_TODAY) {
                    headerViewHolder.itemView.setOnClickListener(todayHeaderClickListener);
                    headerViewHolder.itemView.setTag(position);
                    if (!todayExpanded) {
                        headerViewHolder.arrowIcon.setVisibility(View.GONE);
                        headerViewHolder.countView.setText(todayItems.size() + "个清单");
                        headerViewHolder.countView.setVisibility(View.VISIBLE);
                    }else{
                        headerViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                        headerViewHolder.countView.setVisibility(View.GONE);
                    }
                }
            } else if (itemType == TodayPageItem.ITEM_TYPE_TODO) {
                ToDoViewHolder toDoViewHolder = (ToDoViewHolder) holder;
                toDoViewHolder.titleView.setText(pageItem.toDoEntity.getTitle());
                toDoViewHolder.contentView.setText(pageItem.toDoEntity.getContent());
                // The box is unchecked before this row's listener is attached. A recycled box
                // still holds its old listener, which ignores false, so nothing fires.
                toDoViewHolder.doneCheckBox.setChecked(false);
                toDoViewHolder.pageItem = pageItem;
                toDoViewHolder.doneCheckBox.setTag(toDoViewHolder);
                toDoViewHolder.doneCheckBox.setOnCheckedChangeListener(checkedChangeListener);
                // These tags are the bound positions that the overdue button listeners look up in
                // displayItems.
                toDoViewHolder.doneButton.setTag(position);
                toDoViewHolder.postponeButton.setTag(position);
                toDoViewHolder.removeButton.setTag(position);
                //设置文字颜色

                toDoViewHolder.titleView.setTextColor(titleColor);
                toDoViewHolder.contentView.setTextColor(contentColor);

                String timeStr = pageItem.toDoEntity.getTimeStr();
                // Only overdue rows show done, postpone and remove, and their time label uses
                // overdueColor.
                if (pageItem.todoState == 2) {
                    toDoViewHolder.doneButton.setVisibility(View.VISIBLE);
                    toDoViewHolder.postponeButton.setVisibility(View.VISIBLE);
                    toDoViewHolder.removeButton.setVisibility(View.VISIBLE);
                    toDoViewHolder.timeView.setTextColor(overdueColor);
                } else {
                    toDoViewHolder.doneButton.setVisibility(View.GONE);
                    toDoViewHolder.postponeButton.setVisibility(View.GONE);
                    toDoViewHolder.removeButton.setVisibility(View.GONE);
                    toDoViewHolder.timeView.setTextColor(dateColor);
                }
                // The content line is hidden when empty, so such rows show the title alone.
                if (!AppUtils.isNotEmpty(pageItem.toDoEntity.getContent())) {
                    toDoViewHolder.contentView.setVisibility(View.GONE);
                } else {
                    toDoViewHolder.contentView.setVisibility(View.VISIBLE);
                }

                toDoViewHolder.itemLayout.setTag(position);
                toDoViewHolder.itemLayout.setOnClickListener(editClickListener);

                // Levels 2 and 3 show a priority bar, each with its own drawable; any other level
                // hides it.
                if (pageItem.toDoEntity.getLevel() == 2) {
                    toDoViewHolder.levelIndicator.setVisibility(View.VISIBLE);
                    toDoViewHolder.levelIndicator.setBackgroundResource(R.drawable.priority2);
                } else if (pageItem.toDoEntity.getLevel() == 3) {
                    toDoViewHolder.levelIndicator.setVisibility(View.VISIBLE);
                    toDoViewHolder.levelIndicator.setBackgroundResource(R.drawable.priority3);
                } else {
                    toDoViewHolder.levelIndicator.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(timeStr)) {
                    toDoViewHolder.timeView.setVisibility(View.VISIBLE);
                    toDoViewHolder.timeView.setText(timeStr);
                } else {
                    toDoViewHolder.timeView.setVisibility(View.GONE);
                }
                if (AppUtils.isNotEmpty(pageItem.toDoEntity.getTags())) {
                    toDoViewHolder.tagsView.setVisibility(View.VISIBLE);
                    toDoViewHolder.tagsView.setText(pageItem.toDoEntity.getTags());
                } else {
                    toDoViewHolder.tagsView.setVisibility(View.GONE);
                }
                // Any nonzero repeat type shows the repeat icon.
                if (pageItem.toDoEntity.getRepeatType() != 0) {
                    toDoViewHolder.repeatIcon.setVisibility(View.VISIBLE);
                } else {
                    toDoViewHolder.repeatIcon.setVisibility(View.GONE);
                }

                toDoViewHolder.deleteButton.setTag(position);
                toDoViewHolder.deleteButton.setOnClickListener(deleteClickListener);

            }
        }

        @Override
        public int getItemViewType(int position) {
            // The item type constants double as view types, which onCreateViewHolder matches to
            // choose a layout.
            return displayItems.get(position).itemType;
        }

        @Override
        public int getItemCount() {
            return displayItems.size();
        }
    }
}
