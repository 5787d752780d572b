/*
 * Runs a screen that creates a new habit or edits an existing one, and then schedules its
 * reminders. onCreate fills the icon grid, color grid, weekday buttons, count spinners and
 * reminder tags. When a habitID extra is present, it also loads the stored habit into them. Taps
 * on these views update shared fields such as repeatType, selectedWeekDays, reminderTimes,
 * iconName and selectedColor; listener classes also call back into the public helpers here. The
 * save button checks the input, then updates or inserts the row through HabitDao and refreshes
 * widgets. It then books reminders as calendar events or as alarms, and notifyAndFinish posts
 * refresh events and closes the screen.
 */
package com.ixrirel.myhabit.activity;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;
import com.ixrirel.myhabit.core.MyHabitApplication;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.eventbus.HabitChangeEvent;
import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;
import com.ixrirel.myhabit.entities.eventbus.ShowOpenNotificationPermissionEvent;
import com.ixrirel.myhabit.view.CircleBacView;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;
import app.permission.RxPermissions;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.activity.listener.AddHabitClickListener;
import app.activity.listener.ColorAdapter;
import app.activity.listener.ColorClickListener;
import app.activity.listener.EnterKeyListener;
import app.activity.listener.FlowItemListener;
import app.activity.listener.IconAdapter;
import app.activity.listener.IconClickListener;
import app.activity.listener.RemindTagAdapter;
import app.activity.listener.RemindTimeListener;
import app.activity.listener.RemoveRemindListener;
import app.dialog.CalendarHelper;
import app.dialog.DateUtil;
import app.dialog.DialogUtils;
import app.dialog.HabitDao;
import app.dialog.PreferenceStore;
import app.dialog.ReminderAlarms;
import app.ui.adapter.BaseRecyclerAdapter;
import app.util.AppUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 添加习惯（~ ̄▽ ̄）～（含更新操作）
 */
public class AddHabitActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.rv_icons)
    public RecyclerView rvIcons;

    @BindView(R.id.rv_colors)
    public RecyclerView rvColors;

    @BindView(R.id.iv_icon)
    public ImageView ivIcon;

    @BindView(R.id.et_habit_name)
    public EditText etHabitName;

    @BindView(R.id.et_guliyu)
    public EditText etGuliyu;

    @BindView(R.id.btn_week)
    public TextView btnWeek;

    @BindView(R.id.btn_month_day)
    public TextView btnMonthDay;

    @BindView(R.id.btn_week_days)
    public TextView btnWeekDays;

    @BindView(R.id.swc_log)
    public SwitchCompat swcLog;

    /**
     * Shows reminderTimes as tags; a tag click goes to FlowItemListener.
     */
    @BindView(R.id.remindFlowlayout)
    public TagFlowLayout remindFlowlayout;

    /**
     * Color preview; in edit mode it is painted with the stored habit color.
     */
    @BindView(R.id.circleBacView)
    public CircleBacView circleBacView;

    /**
     * Holds the seven weekday buttons; updateRepeatMode shows it only for the daily mode 1.
     */
    @BindView(R.id.sv_week)
    public HorizontalScrollView svWeek;

    @BindView(R.id.tv_model_hint)
    public TextView tvModelHint;

    @BindView(R.id.spinner_week)
    public Spinner spinnerWeek;

    @BindView(R.id.spinner_month)
    public Spinner spinnerMonth;

    /**
     * Row holding the count hint and the week or month spinner, shown for modes 2 and 3.
     */
    @BindView(R.id.ll_week_day)
    public LinearLayout llWeekDay;

    /**
     * Weekday toggles; their view tags are read as Strings by toggleWeekDay and must match the
     * "1".."7" entries of selectedWeekDays.
     */
    @BindView(R.id.btn_z1)
    public TextView btnZ1;
    @BindView(R.id.btn_z2)
    public TextView btnZ2;
    @BindView(R.id.btn_z3)
    public TextView btnZ3;
    @BindView(R.id.btn_z4)
    public TextView btnZ4;
    @BindView(R.id.btn_z5)
    public TextView btnZ5;
    @BindView(R.id.btn_z6)
    public TextView btnZ6;
    @BindView(R.id.btn_ri)
    public TextView btnRi;

    /**
     * Created in onCreate; the save handler uses it to request calendar permissions, so it must
     * exist before any save.
     */
    public RxPermissions permissions;

    public RequestOptions requestOptions;

    public String habitId; //修改习惯专用; also set once a new habit is inserted

    /**
     * Set only in edit mode, to the name loaded from the database; the save handler uses a local
     * of the same name for the edited text.
     */
    public String habitName;

    /**
     * Starts as the random text chosen in onCreate and is replaced only when the user typed
     * something, so a blank field saves that text.
     */
    public String encourageLanguage;

    /**
     * Holds "1", "2" or "3", written by updateRepeatMode and read on save to choose which schedule
     * fields are filled.
     */
    public String repeatType = "1"; //频次，默认为每天

    /**
     * iconName defaults to the first sorted asset file and selectedColor to the first palette
     * entry; the click listeners and edit mode overwrite them.
     */
    public String iconName, selectedColor;

    /**
     * Weekday numbers "1".."7" as Strings, all present by default; toggleWeekDay keeps at least
     * one, and the save handler joins them in list order.
     */
    public ArrayList<String> selectedWeekDays = new ArrayList<>();

    /**
     * Spinner choices: 1 to 6 per week and 1 to 29 per month. Spinner position p maps to the count
     * p + 1.
     */
    public ArrayList<String> weekCountOptions = new ArrayList<>();
    public ArrayList<String> monthDayOptions = new ArrayList<>();

    /**
     * Reminder tags as "HH:mm" strings plus a placeholder "0" that always stays last. Real times
     * are every entry but the last; that last index means "add a time".
     */
    public ArrayList<String> reminderTimes = new ArrayList<>();

    public ArrayAdapter<String> weekCountAdapter;

    public ArrayAdapter<String> monthDayAdapter;

    /**
     * Built over reminderTimes itself, so notifyDataChanged is enough after that list changes.
     */
    public TagAdapter remindAdapter;


    /**
     * Static entry point for the weekday click listener; it forwards to toggleWeekDay.
     */
    public static void onWeekDayClicked(AddHabitActivity activity, View view) {
        activity.toggleWeekDay(view);
    }

    /**
     * Stores the mode as a String and swaps the visible controls. For example, mode 2 hides the
     * weekday row and shows the week spinner with the hint "每周". Any other number changes only
     * repeatType.
     */
    public final void updateRepeatMode(int mode) {
        repeatType = mode + "";
        switch (mode) {

            case 1:
                llWeekDay.setVisibility(View.GONE);
                svWeek.setVisibility(View.VISIBLE);
                break;

            case 2:
                llWeekDay.setVisibility(View.VISIBLE);
                svWeek.setVisibility(View.GONE);

                tvModelHint.setText("每周");
                spinnerWeek.setVisibility(View.VISIBLE);
                spinnerMonth.setVisibility(View.GONE);
                break;

            case 3:
                llWeekDay.setVisibility(View.VISIBLE);
                svWeek.setVisibility(View.GONE);

                tvModelHint.setText("每月");
                spinnerMonth.setVisibility(View.VISIBLE);
                spinnerWeek.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Handles the three repeat-mode buttons and the save button.
     */
    @OnClick({R.id.btn_week, R.id.btn_week_days, R.id.btn_month_day, R.id.fab_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.btn_week:

                // A null tag means the button is not selected; selectButton stores the mode number
                // as the tag, and deselectButton clears it.
                if (view.getTag() == null) {
                    selectButton((TextView) view, 1);
                    deselectButton(btnMonthDay);
                    deselectButton(btnWeekDays);
                } else {
                    deselectButton((TextView) view);
                }

                // Runs on both branches, so tapping the selected button removes its highlight but
                // the mode stays 1.
                updateRepeatMode(1);
                break;

            case R.id.btn_week_days:

                if (view.getTag() == null) {
                    selectButton((TextView) view, 2);
                    deselectButton(btnMonthDay);
                    deselectButton(btnWeek);
                } else {
                    deselectButton((TextView) view);
                }
                updateRepeatMode(2);
                break;

            case R.id.btn_month_day:

                if (view.getTag() == null) {
                    selectButton((TextView) view, 3);
                    deselectButton(btnWeekDays);
                    deselectButton(btnWeek);
                } else {
                    deselectButton((TextView) view);
                }
                updateRepeatMode(3);
                break;

            case R.id.fab_add:

                // This local shadows the habitName field; the calendar callback below uses it for
                // event titles.
                String habitName = etHabitName.getText().toString();
                if (TextUtils.isEmpty(habitName)) {
                    Snackbar.make(findViewById(R.id.rootView), "请填写习惯名称！", Snackbar.LENGTH_SHORT).show();
                    return;
                }

                // Appending "" turns a null iconName into the text "null".
                String iconNameTemp = iconName + "";
                String habitType = repeatType;
                String weekDays = "";
                String daysAweek = "";
                String daysAmonth = "";

                if (!TextUtils.isEmpty(this.etGuliyu.getText().toString())) {
                    encourageLanguage = etGuliyu.getText().toString();
                }

                // Collects the reminder text saved in the row and one timestamp per reminder.
                String reminderTime = "";
                final ArrayList<Long> reminderTimeStamps = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();

                // Stops before the last entry, which is the placeholder. For
                // ["08:30","21:00","0"], i=0 adds "08:30," and i=1 (equal to size - 2) adds
                // "21:00", giving "08:30,21:00".
                for (int i = 0; i < reminderTimes.size() - 1; i++) {
                    if (i == reminderTimes.size() - 2) {
                        reminderTime += reminderTimes.get(i);
                    } else {
                        reminderTime += reminderTimes.get(i) + ",";
                    }
                    String remindStr = reminderTimes.get(i);
                    String[] remindTimeSplit = remindStr.split(":");
                    // Each time is set on today's date with seconds and milliseconds zeroed, so
                    // the stamp is today at that hour and minute.
                    int hour = DateUtil.parseIntLenient(remindTimeSplit[0]);
                    int minute = DateUtil.parseIntLenient(remindTimeSplit[1]);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    reminderTimeStamps.add(calendar.getTimeInMillis());
                }

                // Only the field for the chosen mode is filled; the other two stay empty strings.
                // Days are joined in list order, so a day removed and added back goes last, as in
                // "1,2,4,5,6,7,3".
                if (habitType.equals("1")) {
                    for (int i = 0; i < selectedWeekDays.size(); i++) {
                        if (i == selectedWeekDays.size() - 1) {
                            weekDays += selectedWeekDays.get(i);
                        } else {
                            weekDays += selectedWeekDays.get(i) + ",";
                        }
                    }
                } else if (habitType.equals("2")) {
                    // Reads the count through the spinner position; for example, position 2 gives
                    // "3".
                    daysAweek = weekCountOptions.get(spinnerWeek.getSelectedItemPosition());
                    if ("0".equals(daysAweek)) {
                        Snackbar.make(findViewById(R.id.rootView), "请填写每周打卡次数！", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                } else if (habitType.equals("3")) {
                    daysAmonth = monthDayOptions.get(spinnerMonth.getSelectedItemPosition());
                    if ("0".equals(daysAmonth)) {
                        Snackbar.make(findViewById(R.id.rootView), "请填写每月打卡次数！", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                }


                // Stored as 1 unless the switch is off.
                Integer isShowLog = 1;   //默认 显示
                if (!swcLog.isChecked()) {
                    isShowLog = 0;
                }

                //成功了, 如果是修改习惯,进行更新
                if (!TextUtils.isEmpty(this.habitId)) {

                    // Edit mode writes every editable column back to the row with this id.
                    ContentValues values = new ContentValues();
                    values.put("habitName", habitName);
                    values.put("iconID", iconNameTemp);
                    values.put("type", habitType);
                    values.put("dayOFWeek", weekDays);
                    values.put("daysAWeek", daysAweek);
                    values.put("daysAMonth", daysAmonth);
                    values.put("reminderTime", reminderTime);
                    values.put("encourageLanguage", encourageLanguage);
                    values.put("habitColor", selectedColor);
                    values.put("isShowLog", isShowLog);
                    // Other screens learn of the edit through HabitChangeEvent, and widgets are
                    // redrawn right after.
                    HabitDao.dbHelper.getWritableDatabase().update("habit", values, "id=?", new String[]{habitId});

                    //通知我的 刷新处理
                    EventBus.getDefault().post(new HabitChangeEvent());

                    //更新小部件
                    HabitAppWidgetProvider.refreshWidgets(this);

                } else { //成功了, 如果是插入习惯,进行插入

                    // The screen stays open when calendar permission is refused, so the new row's
                    // id is kept and saving again updates it instead of inserting a second habit.
                    this.habitId = "" + HabitDao.insertHabit(habitName, iconNameTemp, habitType, weekDays, daysAweek,
                            daysAmonth, reminderTime, encourageLanguage, selectedColor, isShowLog);

                    //更新小部件
                    HabitAppWidgetProvider.refreshWidgets(this);

                }

                //判断是否设置日历提醒

                String notificationType = MyHabitApplication.instance.notificationType;

                // The notification type chosen app-wide decides between calendar events and
                // alarms. Both paths end in notifyAndFinish, except when calendar permission is
                // refused.
                if (notificationType.equals("calendar")) {

                    //看是否有日历权限,没有的话需要再次提醒
                    permissions.request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {

                            if (granted) {

                                //先根据日历事件名称删除已存在的日历事件
                                if (!TextUtils.isEmpty(habitId)) {
                                    // This deletes by the field habitName, which still holds the
                                    // name loaded from the database, while the new events below
                                    // use the edited name. So events under the old title are
                                    // removed even after a rename. After an insert the field is
                                    // never set, so nothing is deleted.
                                    CalendarHelper.deleteCalendarEventsByTitle(AddHabitActivity.this, AddHabitActivity.this.habitName);
                                }

                                // Types 2 and 3, and type 1 with all seven days, recur daily; type
                                // 1 with fewer days gets a rule built from selectedWeekDays.
                                String rrule = "FREQ=DAILY";

                                if (habitType.equals("1") && AddHabitActivity.this.selectedWeekDays.size() < 7) {
                                    rrule = CalendarHelper.buildRecurrenceRule(AddHabitActivity.this.selectedWeekDays);
                                }

                                // Adds one event per reminder timestamp, titled with the edited
                                // name.
                                for (Long timeStamp : reminderTimeStamps) {
                                    CalendarHelper.addCalendarEvent(AddHabitActivity.this, habitName, "来自我的日常", timeStamp, 0, rrule);
                                }

                                // Finishes only after the events are added, from inside the
                                // permission callback.
                                notifyAndFinish(reminderTimeStamps.size() > 0);

                            } else {

                                // Shows a message and leaves the screen open; the saved row stays,
                                // and its id is kept in habitId.
                                DialogUtils.showConfirmDialog(
                                        AddHabitActivity.this,
                                        "缺少日历权限,请授予权限",
                                        "确定",
                                        "",
                                        "",
                                        null);

                            }
                        }
                    });

                } else {


                    // Base number between 1000 and 1999, raised by one per reminder. With base
                    // 1342 and three times, the intents get 1342, 1343 and 1344.
                    int alarmId = new Random().nextInt(1000) + 1000;


                    for (Long timeStamp : reminderTimeStamps) {

                        ReminderAlarms.setAlarm(getApplicationContext(),
                                ReminderAlarms.buildReminderIntent(getApplicationContext(), alarmId), timeStamp);

                        alarmId++;
                    }

                    notifyAndFinish(reminderTimeStamps.size() > 0);
                }

                break;
        }
    }

    /**
     * Hides the soft keyboard for the focused view; it does nothing when no view has focus.
     */
    @Override
    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View focusedView = getCurrentFocus();
            if (focusedView == null) return;
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

    }

    /**
     * Builds the form in a fixed order: views are bound first, the habitID extra is read, and
     * default data is filled before edit mode reads the stored habit over it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_habit);
        ButterKnife.bind(this);

        // 设置工具栏
        setSupportActionBar(toolbar);
        // Shows the toolbar's up button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.permissions = new RxPermissions(this);

        // Edit mode is on only when the extra "habitID" is present; startForHabit sets it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("habitID")) {
                this.habitId = bundle.getString("habitID", "");
            }
        }


        requestOptions = RequestOptions.circleCropTransform();


        //随机查询出细化的文案
        SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
        // Picks one random row of encouragement text for the hint; if the table is empty, a fixed
        // default is used.
        Cursor cursor = db.rawQuery("select * from encourageLanguage order by RANDOM() limit 1", null);
        String language;

        if (cursor.moveToFirst()) {
            language = cursor.getString(cursor.getColumnIndex("content"));
        } else {
            language = "默认鼓励语";
        }
        cursor.close();
        this.encourageLanguage = language;
        etGuliyu.setHint(this.encourageLanguage);

        // Two-row horizontal grid for icons.
        GridLayoutManager iconLayoutManager = new GridLayoutManager(this, 2);
        iconLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvIcons.setLayoutManager(iconLayoutManager);
        ArrayList<String> icons = new ArrayList<>();

        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("habit_icons");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Icon names are the file names in the habit_icons assets folder, sorted so the default is
        // stable.
        if (files != null) {
            icons.addAll(Arrays.asList(files));
            Collections.sort(icons);
        }

        // Needs at least one icon file; get(0) throws on an empty list.
        iconName = icons.get(0);


        //加载资源文件下的  习惯图标
        Glide.with(this.ivIcon)
                .load("file:///android_asset/" + "habit_icons" + "/" + iconName)
                .into(this.ivIcon);


        //图标适配
        BaseRecyclerAdapter iconAdapter = new IconAdapter(this, R.layout.item_icons);
        // The icon click listener gets the adapter so it can react to the tapped item.
        iconAdapter.itemClickListener = new IconClickListener(this, iconAdapter);

        iconAdapter.items.addAll(icons);
        rvIcons.setAdapter(iconAdapter);

        //提醒适配
        reminderTimes.add("0");
        // The placeholder "0" was added just before, so the adapter starts with only the "add"
        // tag.
        remindAdapter = new RemindTagAdapter(this, reminderTimes);
        remindFlowlayout.setAdapter(remindAdapter);
        remindFlowlayout.setOnTagClickListener(new FlowItemListener(this));


        // 初始化默认周日期数据
        for (int i = 1; i <= 7; i++) {
            // Every weekday starts selected, matching the default daily mode 1.
            this.selectedWeekDays.add(i + "");
        }

        //填充日勾选 事件
        AddHabitClickListener weekClickListener = new AddHabitClickListener(this);
        // All seven weekday buttons share one listener, which routes through onWeekDayClicked to
        // toggleWeekDay.
        btnZ1.setOnClickListener(weekClickListener);
        btnZ2.setOnClickListener(weekClickListener);
        btnZ3.setOnClickListener(weekClickListener);
        btnZ4.setOnClickListener(weekClickListener);
        btnZ5.setOnClickListener(weekClickListener);
        btnZ6.setOnClickListener(weekClickListener);
        btnRi.setOnClickListener(weekClickListener);

        //填充每周和月份
        for (int i = 1; i < 7; i++) { //周
            // Gives the counts 1 to 6.
            weekCountOptions.add(i + "");
        }
        // Gives the counts 1 to 29.
        for (int i = 1; i < 30; i++) { //月
            monthDayOptions.add(i + "");
        }

        // Both spinners use the platform's simple item and dropdown layouts.
        this.weekCountAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.weekCountOptions);
        this.weekCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinnerWeek.setAdapter(this.weekCountAdapter);

        this.monthDayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.monthDayOptions);
        this.monthDayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinnerMonth.setAdapter(this.monthDayAdapter);

        // 设置习惯名称输入框的按键监听
        etHabitName.setOnKeyListener(new EnterKeyListener(this));

        //颜色组
        GridLayoutManager colorLayoutManager = new GridLayoutManager(this, 2);
        colorLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rvColors.setLayoutManager(colorLayoutManager);
        ArrayList<String> colorStrs = new ArrayList<>();

        colorStrs.add("#ff6600");
        colorStrs.add("#ff2200");
        colorStrs.add("#3949ab");

        colorStrs.add("#DCE0D9");
        colorStrs.add("#F7717D");
        colorStrs.add("#FFEAD0");

        colorStrs.add("#87A878");
        colorStrs.add("#C7EFCF");
        colorStrs.add("#EEF5DB");

        colorStrs.add("#E63462");
        colorStrs.add("#1b87e5");
        colorStrs.add("#fdd835");
        colorStrs.add("#fb8c00");
        colorStrs.add("#6d4c41");

        colorStrs.add("#44A248");
        colorStrs.add("#44A277");
        colorStrs.add("#449DA2");
        colorStrs.add("#446EA2");
        colorStrs.add("#6EA244");
        colorStrs.add("#64BE69");
        colorStrs.add("#90D093");

        colorStrs.add("#4844A2");
        colorStrs.add("#9DA244");
        colorStrs.add("#D090CD");
        colorStrs.add("#BE64BA");
        colorStrs.add("#7744A2");
        colorStrs.add("#A27744");
        colorStrs.add("#A24844");
        colorStrs.add("#A2446E");
        colorStrs.add("#A2449D");

        ArrayList<ColorDrawable> colors = new ArrayList<>();
        // Builds one ColorDrawable per hex string in the same order; Color.parseColor throws on a
        // malformed string.
        for (int i = 0; i < colorStrs.size(); i++) {
            colors.add(new ColorDrawable(Color.parseColor(colorStrs.get(i))));
        }
        // The first palette color is the default for new habits.
        this.selectedColor = colorStrs.get(0);

        final BaseRecyclerAdapter colorAdapter = new ColorAdapter(this, R.layout.item_tag_color_ball, colors);

        colorAdapter.items.addAll(colorStrs);

        colorAdapter.itemClickListener = new ColorClickListener(this, colorAdapter);

        this.rvColors.setAdapter(colorAdapter);


        // Edit mode writes the stored habit over the defaults set above.
        if (!TextUtils.isEmpty(this.habitId)) {

            toolbar.setTitle("修改习惯");
            Habit habit = HabitDao.findHabitById(habitId);
            etHabitName.setText(habit.getHabitName());
            habitName = habit.getHabitName();


            this.selectedColor = habit.getHabitColor();
            this.circleBacView.setBacColor(selectedColor);

            etGuliyu.setText(habit.getEncourageLanguage());

            iconName = habit.getIconID();
            //加载资源文件下的  习惯图标
            Glide.with(this.ivIcon)
                    .load("file:///android_asset/" + "habit_icons" + "/" + iconName)
                    .into(this.ivIcon);
            // Redraws the icon grid after iconName changed.
            rvIcons.getAdapter().notifyDataSetChanged();

            // A null flag keeps the switch in its layout state; only a stored 0 turns it off.
            if (habit.getIsShowLog() != null && habit.getIsShowLog() == 0) {
                this.swcLog.setChecked(false);
            }

            //获取习惯的方式
            if ("1".equals(habit.getType())) {

                // Stored days come back as a comma-separated String such as "1,3,5".
                List<String> weekSelected = Arrays.asList(habit.getDayOFWeek().split(","));

                // Works on a copy because toggleWeekDay removes items from selectedWeekDays during
                // the loop.
                ArrayList<String> tempSelected = new ArrayList<>();

                //初始化默认周日期数据
                tempSelected.addAll(selectedWeekDays);

                // Every day starts selected, so only days missing from the stored list are toggled
                // off. For "1,3,5", days 2, 4, 6 and 7 are cleared.
                for (String day : tempSelected) {
                    //现在添加进去的是全部勾选的
                    //库中没有包含的日期,取消勾选
                    if (weekSelected.contains(day)) {
                        continue;
                    }
                    switch (day) {

                        case "1":
                            toggleWeekDay(btnZ1);
                            break;

                        case "2":
                            toggleWeekDay(btnZ2);
                            break;

                        case "3":
                            toggleWeekDay(btnZ3);
                            break;

                        case "4":
                            toggleWeekDay(btnZ4);
                            break;

                        case "5":
                            toggleWeekDay(btnZ5);
                            break;

                        case "6":
                            toggleWeekDay(btnZ6);
                            break;

                        case "7":
                            toggleWeekDay(btnRi);
                            break;
                    }
                }

            } else if ("2".equals(habit.getType())) {
                //获取每周某几次
                spinnerWeek.setSelection(habit.getDaysAWeek() - 1);
                // Stored counts start at 1, so count n selects position n - 1. The simulated tap
                // then highlights the button and switches to mode 2.
                onViewClicked(btnWeekDays);
            } else if ("3".equals(habit.getType())) {
                //获取每月某几天
                spinnerMonth.setSelection(habit.getDaysAMonth() - 1);
                // Same mapping for the month count, then a switch to mode 3.
                onViewClicked(btnMonthDay);
            }

            // Missing or empty reminder text leaves only the placeholder.
            if (!TextUtils.isEmpty(habit.getReminderTime())) {
                String reminderTime = habit.getReminderTime();
                String[] split = reminderTime.split(",");
                for (String time : split) {
                    // Inserting at index 0 keeps the placeholder last but reverses the order:
                    // "08:30,21:00" becomes ["21:00","08:30","0"].
                    reminderTimes.add(0, time);
                }
                remindAdapter.notifyDataChanged();
            }
        }
    }

    /**
     * Opens the screen in create mode.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddHabitActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode; onCreate reads the id under "habitID".
     */
    public static void startForHabit(Context context, String habitId) {
        Intent intent = new Intent(context, AddHabitActivity.class);
        intent.putExtra("habitID", habitId);
        context.startActivity(intent);
    }


    /**
     * Toggles one weekday, using the clicked view's tag as the day String, and updates its look to
     * match.
     */
    public final void toggleWeekDay(View view) {
        //如果这个日期在选中日期中,
        String tag = (String) view.getTag();
        if (selectedWeekDays.contains(tag)) {
            //如果 只有一个,不可以删除
            if (selectedWeekDays.size() == 1) {
                return;
            }

            view.setBackgroundResource(R.drawable.circle_bg_unselected);
            ((TextView) view).setTextColor(getResources().getColor(R.color.text_two));

            //将其移除
            selectedWeekDays.remove(tag);
        } else {
            //将其加入
            selectedWeekDays.add(tag);

            view.setBackgroundResource(R.drawable.circle_bg_selected);
            ((TextView) view).setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 提醒用户添加通知权限
     *
     * @param hasReminder 是否有设置提醒时间,有设置提醒时间,才提醒没权限
     */
    public final void notifyAndFinish(boolean hasReminder) {

        //只有没阅读过通知设置提示,才告诉
        if (!AppUtils.isNotEmpty(PreferenceStore.getPreference(this, "is_show_open_notification_permission")) && hasReminder) {
            //发送通知,提醒开启app通知权限
            EventBus.getDefault().post(new ShowOpenNotificationPermissionEvent());
        }

        //通知我的刷新处理
        EventBus.getDefault().post(new RefreshHabitList());

        //返回上一层
        finish();
    }

    /**
     * Opens a 24-hour time picker for the tapped reminder tag. The last index adds a new time, and
     * any other index edits that time.
     */
    public static void showReminderTimePicker(final AddHabitActivity addHabitActivity, int index) {
        boolean adding = false;
        if (index == addHabitActivity.reminderTimes.size() - 1) {
            adding = true;
        } else {//点击某一个提醒时间,可以删除这个时间
            adding = false;
        }

        // The size includes the placeholder, so 11 entries means 10 real reminders, the limit
        // shown in the message.
        if (adding && addHabitActivity.reminderTimes.size() >= 11) {
            DialogUtils.showConfirmDialog(
                    addHabitActivity,
                    "最多可以设置10个提醒哦",
                    "确定",
                    "",
                    "提醒数量限制",
                    null
            );
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String previousTime = "";

        // When editing, the picker starts at the stored time; when adding, it starts at the
        // current hour and minute.
        if (!adding) {//查看提醒时间
            previousTime = addHabitActivity.reminderTimes.get(index);
            String[] split = previousTime.split(":");

            // Splits "HH:mm" and removes a leading zero, for example "08:05" gives 8 and 5.
            hour = addHabitActivity.parseTimeComponent(split[0]);
            minute = addHabitActivity.parseTimeComponent(split[1]);
        }

        // previousTime is empty when adding, and otherwise holds the old "HH:mm" string for the
        // listener.
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                addHabitActivity,
                new RemindTimeListener(addHabitActivity, previousTime, adding),
                hour,
                minute,
                true);

        // Only an existing reminder gets a "清除" button, and its listener receives that reminder's
        // hour and minute.
        if (!adding) {
            timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    "清除",
                    new RemoveRemindListener(
                            addHabitActivity,
                            hour,
                            minute
                    ));
        }
        timePickerDialog.show();
    }

    /**
     * Pads one-digit numbers to two digits: 7 gives "07" and 15 stays "15".
     */
    public final String fillUp(int number) {
        String returnStr = "";
        if (number < 10) {
            returnStr = "0" + number;
        } else {
            returnStr = number + "";
        }

        return returnStr;
    }

    /**
     * Builds the "HH:mm" form stored in reminderTimes; for example, 9 and 5 give "09:05".
     */
    public static String formatTime(AddHabitActivity addHabitActivity, int hour, int minute) {
        String hourStr = addHabitActivity.fillUp(hour);
        String minuteStr = addHabitActivity.fillUp(minute);

        return hourStr + ":" + minuteStr;
    }

    // 小时时间去掉0
    public final int parseTimeComponent(String value) {
        // Removes one leading zero before parsing: "08" gives 8 and "00" gives 0.
        if (value.startsWith("0")) {
            return Integer.parseInt(value.substring(1, value.length()));
        }
        return Integer.parseInt(value);
    }


    /**
     * Marks a repeat-mode button as selected by storing its mode number as the tag, which
     * onViewClicked tests for null.
     */
    public final void selectButton(TextView view, int type) {
        view.setTag(type);//选中之后 也和 tag挂钩了
        view.setBackgroundResource(R.drawable.circle_bg_selected);
        view.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Clears the tag so the next tap on this button selects it again.
     */
    public final void deselectButton(TextView view) {
        view.setTag(null);//取消选中
        view.setBackgroundResource(R.drawable.circle_bg_unselected);
        view.setTextColor(getResources().getColor(R.color.text_two));
    }
}
