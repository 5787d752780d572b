package com.ixrirel.myhabit.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.todo.adapter.TodoAdapter;
import app.dialog.AddTodoClickListener;
import app.dialog.DateUtil;
import app.dialog.HabitDao;
import app.dialog.HolidayCache;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoDialogInfo;
import com.ixrirel.myhabit.entities.eventbus.OnHideAddTodoLayout;
import com.ixrirel.myhabit.entities.eventbus.OnTodoDayDialogDoneTodoEvent;
import com.ixrirel.myhabit.entities.eventbus.ShowEditTodoDialogEvent;
import com.ixrirel.myhabit.entities.eventbus.ShowTodoCalendarViewOrTodoListView;
import com.ixrirel.myhabit.entities.eventbus.TodoDataChangeEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthFragment extends Fragment {


	@BindView(R.id.tv_month_day)
	public TextView tvMonthDay;
	@BindView(R.id.tv_year)
	public TextView tvYear;
	@BindView(R.id.tv_lunar)
	public TextView tvLunar;
	@BindView(R.id.flCurrent)
	public FrameLayout flCurrent;
	@BindView(R.id.calendarView)
	public CalendarView calendarView;
	@BindView(R.id.ivSwitchCalendar)
	public ImageView ivSwitchCalendar;

	/**
	 * Dialog and adapter of the day dialog shown last; kept so events can show it again or refresh
	 * its list.
	 */
	public TodoDialogInfo todoDialogInfo;
	/**
	 * Day of month of that dialog; used as the dayTodoMap key when data changes.
	 */
	public int selectedDay;
	public Calendar selectedCalendar;
	public HashMap<Integer,List<ToDoEntity>> dayTodoMap = new HashMap<>();
	/**
	 * Marker calendars handed to calendarView.setSchemeDate, keyed by Calendar.toString().
	 */
	public Map<String, Calendar> schemeCalendars = new HashMap<>();
	public int defaultSchemeColor;

	public List<ToDoEntity> allTodos;
	public List<ToDoEntity> monthDoneTodos;
	/**
	 * Set when the day dialog is hidden for editing or adding; the next OnHideAddTodoLayout event
	 * shows the dialog again and clears it.
	 */
	public boolean reopenDialogPending;
	/**
	 * True while loadTodoData's background work runs; a day tap in that time reloads instead of
	 * opening a dialog.
	 */
	public boolean loading;

	public int doneSchemeColor;
	public int mediumLevelColor;
	public int highLevelColor;

	/**
	 * Year and month that every load queries; set from today in onCreateView and from each
	 * selected calendar.
	 */
	public int currentYear;
	public int currentMonth;
	public boolean visible;
	/**
	 * Rebuilds dayTodoMap for currentYear/currentMonth. Every day of that month gets an entry,
	 * possibly an empty list, keyed by day of month only. It runs on a background thread, so the
	 * map is built apart and swapped in whole: a day tap or another load never sees it half-built.
	 */
	private void queryMonthTodos() {
		HashMap<Integer,List<ToDoEntity>> dayTodoMap = new HashMap<>();
		allTodos = HabitDao.getUndoneToDos();
		// Zero-pads the month, e.g. year 2024 and month 3 give "2024-03", and month 11 gives
		// "2024-11".
		String month = currentYear+"-"+(currentMonth<10?"0"+currentMonth:currentMonth);
		String currentMonthFirstDay = month+"-01";
		// Dates compare as text, so "-31" bounds every month, even a shorter one: "2024-02-29"
		// still sorts below "2024-02-31".
		String currentMonthLastDay = month+"-31";
		List<ToDoEntity> monthDoneToDos = new ArrayList<>();
		SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
		String sql = "select * from todoListDone where toDoDate >=? and toDoDate<=? and isDel=0";
		// Both ends of the range are inclusive, and only rows with isDel 0 are read.
		Cursor cursor = db.rawQuery(sql, new String[]{currentMonthFirstDay,currentMonthLastDay});
		if (cursor.moveToFirst()) {
			do {
				ToDoEntity todo = HabitDao.cursorToToDo(cursor);
				//已完成的待办事项的父待办事项的id
				int parentTodoID = cursor.getInt(cursor.getColumnIndex("parentTodoID"));
				todo.setParentTodoID(parentTodoID);
				monthDoneToDos.add(todo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		monthDoneTodos = monthDoneToDos;
		//本月的所有日历事项,注意:calendarView.getCurrentMonthCalendars()获取的是当前月的所有日历项，包括前一个月或下一个月的最后几天/头几天
		List<Calendar> currentMonthCalendars = calendarView.getCurrentMonthCalendars();
		for (int i = 0; i < currentMonthCalendars.size(); i++) {
			Calendar calendar = currentMonthCalendars.get(i);
			//只处理当前月份的日历
			if (calendar.getMonth() != currentMonth) {
				continue;
			}
			String calendarYmd = DateUtil.formatCalendarYmdPadded(calendar);
			List<ToDoEntity> currentDayTodoList = new ArrayList<>();
			List<ToDoEntity> doneTodos = new ArrayList<>();
			for (ToDoEntity doneTodo : monthDoneToDos) {
				if (calendarYmd.equals(doneTodo.getToDoDate())) {
					//已完成的待办事项
					doneTodo.setIsDone(1);
					doneTodos.add((ToDoEntity) doneTodo.clone());
				}
			}

			for (ToDoEntity allTodo : allTodos) {
				if (calendarYmd.equals(allTodo.getToDoDate())) {
					//allTodo是未完成的待办事项
					//还要再判断一下是否已完成
					//查询本月中calendarYmd当天，是否有allTodo已完成的todo，有的话，则跳过，不添加allTodo
					int allTodoId = allTodo.getId();
					boolean isThisTodoDone=false;
					for (ToDoEntity doneTodo : doneTodos) {
						//allTodo的id = 中当天中已完成的todo的父id,表明allTodo已经完成了
						if (allTodoId == doneTodo.getParentTodoID()) {
							isThisTodoDone=true;
							break;
						}
					}
					if (!isThisTodoDone) {
						//allTodo没有完成
						currentDayTodoList.add((ToDoEntity) allTodo.clone());
					}
				}
			}
			//加当前日期已完成的待办事项
			currentDayTodoList.addAll(doneTodos);
			// Keyed by day number alone, which holds only because days of other months were
			// skipped above.
			dayTodoMap.put(calendar.getDay(), currentDayTodoList);
		}
		this.dayTodoMap = dayTodoMap;
	}

	public void buildSchemes() {
		int year = currentYear;
		int month = currentMonth;
		// A new map is built and assigned when full rather than cleared, so a map handed to
		// setSchemeDate earlier is not altered and another load never fills the same one.
		Map<String, Calendar> schemeCalendars = new HashMap<>();
		for (Map.Entry<Integer, List<ToDoEntity>> entry : dayTodoMap.entrySet()) {
			List<ToDoEntity> value = entry.getValue();
			int day = entry.getKey();
			Calendar calendar = new Calendar();
			calendar.setYear(year);
			calendar.setMonth(month);
			calendar.setDay(day);
			calendar.setSchemeColor(defaultSchemeColor);
			for (ToDoEntity todo : value) {
				int schemeColor = defaultSchemeColor;
				if (todo.getLevel() == 2) {
					schemeColor = mediumLevelColor;
				} else if (todo.getLevel() == 3) {
					schemeColor = highLevelColor;
				}
				int isDone = todo.getIsDone();
				if (isDone == 1) {
					schemeColor = doneSchemeColor;
				}
				calendar.addScheme(isDone, schemeColor, todo.getTitle());
			}
			String holidayKey = year+"-"+month+"-"+day;
			if (HolidayCache.holidayStatusMap.containsKey(holidayKey)) {
				String status = HolidayCache.holidayStatusMap.get(holidayKey);
				// Status "1" maps to scheme "1"; any other stored status maps to "2".
				if ("1".equals(status)) {
					calendar.setScheme("1");
				} else {
					calendar.setScheme("2");
				}
			}

			schemeCalendars.put(calendar.toString(), calendar);
		}

		// Grid days not yet keyed, which include days of neighbouring months shown in the grid,
		// get a marker only when they have a holiday status.
		for (Calendar calendar : calendarView.getCurrentMonthCalendars()) {
			if (!schemeCalendars.containsKey(calendar.toString())) {
				String holidayKey = calendar.getYear()+"-"+calendar.getMonth()+"-"+calendar.getDay();
				if (!HolidayCache.holidayStatusMap.containsKey(holidayKey)) {
					continue;
				}
				Calendar newCalendar = new Calendar();
				newCalendar.setYear(calendar.getYear());
				newCalendar.setMonth(calendar.getMonth());
				newCalendar.setDay(calendar.getDay());
				newCalendar.setSchemeColor(defaultSchemeColor);
				String status = HolidayCache.holidayStatusMap.get(holidayKey);
				if ("1".equals(status)) {
					newCalendar.setScheme("1");
				} else {
					newCalendar.setScheme("2");
				}
				schemeCalendars.put(newCalendar.toString(), newCalendar);
			}
		}
		this.schemeCalendars = schemeCalendars;
	}

	/**
	 * Runs queryMonthTodos and then buildSchemes on a computation thread, then applies
	 * schemeCalendars and clears loading on the main thread.
	 */
	public final void loadTodoData() {
		loading = true;
		Observable.create(emitter -> {
			queryMonthTodos();
			buildSchemes();
			emitter.onNext(new Object());
		}).subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> {
					calendarView.setSchemeDate(schemeCalendars);
					loading = false;
				});
	}


	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";


	public MonthFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			getArguments().getString(ARG_PARAM1);
			getArguments().getString(ARG_PARAM2);
		}
		// Registered for the fragment's whole lifetime and unregistered in onDestroy; the
		// @Subscribe handlers run on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_month, container, false);
		ButterKnife.bind(this,rootView);
		// Read on each view creation; buildSchemes uses these colors for the markers.
		defaultSchemeColor = getResources().getColor(R.color.colorPrimary);
		doneSchemeColor = getResources().getColor(R.color.colorPrimaryDark);
		mediumLevelColor = getResources().getColor(R.color.orange);
		highLevelColor = getResources().getColor(R.color.red);

		tvMonthDay.setText(calendarView.getCurMonth()+"月"+calendarView.getCurDay()+"日");
		tvYear.setText(String.valueOf(calendarView.getCurYear()));
		tvLunar.setText("今日");
		// The first load targets the calendar's current month.
		currentYear = calendarView.getCurYear();
		currentMonth = calendarView.getCurMonth();
		visible = true;
		flCurrent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.scrollToCurrent();
				loadTodoData();
			}
		});

		tvMonthDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the year picker is open the header shows only the year; onYearChange keeps
				// it in step, and onCalendarSelect restores the day, year and lunar texts.
				tvMonthDay.setText(String.valueOf(currentYear));
				tvLunar.setVisibility(View.GONE);
				tvYear.setVisibility(View.GONE);
				//显示年份选择布局
				calendarView.showYearSelectLayout(currentYear);
			}
		});

		calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
			@Override
			public void onCalendarSelect(Calendar calendar, boolean isClick) {

				tvMonthDay.setText(calendar.getMonth()+"月"+calendar.getDay()+"日");
				currentMonth = calendar.getMonth();
				tvYear.setText(String.valueOf(calendar.getYear()));
				tvLunar.setText(calendar.getLunar());
				currentYear = calendar.getYear();
				tvLunar.setVisibility(View.VISIBLE);
				tvYear.setVisibility(View.VISIBLE);

				// A tap after loading has finished opens the day dialog. Any other selection, such
				// as a month change or a tap during a load, reloads the month chosen above.
				if (isClick && !loading) {
					List<ToDoEntity> currentDayTodos = dayTodoMap.get(calendar.getDay());
					// No entry for this day number, so no dialog opens.
					if (currentDayTodos == null) {
						return;
					}

					String weekdayName = DateUtil.getWeekdayName(calendar.getWeek());

					String monthText = calendar.getMonth() + "月";
					String dayText = calendar.getDay() + "日";
					String date = ""+weekdayName+"，"+monthText+dayText;

					String distanceText = "";
					String today = DateUtil.getToday();
					String selectedStr = DateUtil.formatCalendarYmdPadded(calendar);

					// Only a future date gets a distance line, e.g. today "2024-03-01" against
					// "2024-03-05" compares below zero. Text comparison orders dates only when
					// both strings use the same zero-padded layout.
					if (today.compareTo(selectedStr)<0) {
						distanceText="距离这一天还有"+DateUtil.daysBetween(today,selectedStr)+"天";
					}


					View.OnClickListener todoItemClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// hide() rather than dismiss() keeps the dialog, so onHidTodoLayout
							// can show it again after the edit page closes.
							reopenDialogPending = true;
							final int todoId = (int) view.getTag();

							todoDialogInfo.dialog.hide();

							// The edit event is posted 150 ms after the dialog is hidden.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									//发出事件，显示编辑待办事项的页面
									ShowEditTodoDialogEvent event = new ShowEditTodoDialogEvent();
									event.todoId = todoId;
									EventBus.getDefault().post(event);
								}
							}, 150);
						}
					};

					View.OnClickListener closeListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only sets the flag, so the next OnHideAddTodoLayout shows this
							// dialog again.
							reopenDialogPending = true;
						}
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

					//自定义布局
					View layout = View.inflate(getContext(), R.layout.dialog_today_todo, null);
					TextView tvDate = layout.findViewById(R.id.tvDate);
					TextView tvDistance = layout.findViewById(R.id.tvDistance);
					if(AppUtils.isNotEmpty(distanceText)) {
						tvDistance.setVisibility(View.VISIBLE);
						tvDistance.setText(""+distanceText);
					} else {
						tvDistance.setVisibility(View.GONE);
					}

					tvDate.setText(date);
					RecyclerView rvToDoList = layout.findViewById(R.id.rvToDoList);
					rvToDoList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

					TodoAdapter todoAdapter = new TodoAdapter(getContext(), todoItemClickListener);
					// The adapter shows the map's own list; each load builds new lists, so
					// onTodoDataChangeEvent gives the adapter the new one.
					todoAdapter.todoList = currentDayTodos;
					rvToDoList.setAdapter(todoAdapter);

					TextView tvAddTodo = layout.findViewById(R.id.tvAddTodo);

					//设置对话框的自定义布局
					builder.setView(layout);
					AlertDialog dialog = builder.create();
					// The add listener gets the padded date of the selected day, the dialog, and
					// closeListener.
					tvAddTodo.setOnClickListener(new AddTodoClickListener(getContext(), selectedStr, dialog,closeListener));

					TodoDialogInfo todoDialogInfo = new TodoDialogInfo(dialog,todoAdapter);

					dialog.show();
					//记录当前弹出的todoDialog相关的信息
					MonthFragment.this.todoDialogInfo = todoDialogInfo;
					selectedDay = calendar.getDay();
					selectedCalendar = calendar;
				} else {
					loadTodoData();
				}
			}

			@Override
			public void onCalendarOutOfRange(Calendar calendar) {

			}
		});

		calendarView.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
			@Override
			public void onYearChange(int thisYear) {
				tvMonthDay.setText(String.valueOf(thisYear));
			}
		});


		// Posted to run later on the main thread rather than inline during onCreateView.
		calendarView.post(new Runnable() {
			@Override
			public void run() {
				loadTodoData();
			}
		});
		ivSwitchCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks through EventBus to switch between the calendar view and the list view.
				EventBus.getDefault().post(new ShowTodoCalendarViewOrTodoListView());
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHidTodoLayout(OnHideAddTodoLayout event) {
		if (todoDialogInfo != null && todoDialogInfo.dialog != null) {
			// The dialog is shown again only once for each time the flag is set.
			if (reopenDialogPending) {
				todoDialogInfo.dialog.show();
				reopenDialogPending = false;
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads each time the fragment is shown, because data-change events were ignored while
		// it was hidden.
		if (!hidden) {
			loadTodoData();
		}
		visible = !hidden;
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTodoDataChangeEvent(TodoDataChangeEvent event) {
		// A hidden fragment skips this work; onHiddenChanged reloads once it is shown.
		if (visible) {
			// Same work as loadTodoData, but on an io thread and without setting loading.
			Observable.create(emitter -> {
				queryMonthTodos();
				buildSchemes();
				emitter.onNext(new Object());
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(data -> {
						if (todoDialogInfo != null) {
							TodoAdapter adapter = todoDialogInfo.adapter;
							if (adapter != null) {
								// The list is null when selectedDay has no entry in the new map.
								List<ToDoEntity> toDoEntities = dayTodoMap.get(selectedDay);
								adapter.todoList = toDoEntities;
								Handler handler = new Handler();
								// notifyDataSetChanged runs 300 ms after the new list is set.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										todoDialogInfo.adapter.notifyDataSetChanged();
									}
								}, 300);
							}
						}
						// Markers are applied whether or not a day dialog exists.
						calendarView.setSchemeDate(schemeCalendars);
					});

		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTodoDayDialogDoneTodoEvent(OnTodoDayDialogDoneTodoEvent event) {
		//重新加载数据
		loadTodoData();
	}
}
