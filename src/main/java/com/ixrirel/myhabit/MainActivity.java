/*
 * Hosts the bottom-navigation pages in one container. It also holds the add and edit to-do form
 * that floats over those pages. onCreate shows the today page and schedules a backup sync after
 * five seconds. After three seconds it makes a local backup at most about once a day and may
 * upload it. It then creates the notification channels, picks the backup folder from the storage
 * permission result, and wires each form view to its listener; showTagMenu and handleIntent run
 * last because they need those views. EventBus subscribers let fragments open the form for a new
 * or existing to-do, switch between the list and calendar views, and hide the add button or nav
 * bar. The form's choices live in public fields that the listeners and resetAddTodoForm read and
 * write, and pageMode tells switchFragment which page to hide.
 */
package com.ixrirel.myhabit;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixrirel.myhabit.core.BaseActivity;
import com.ixrirel.myhabit.core.MyHabitApplication;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.HabitBackupInfo;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.TodoTag;
import com.ixrirel.myhabit.entities.UserInfo;
import com.ixrirel.myhabit.entities.eventbus.AddNewTodoEvent;
import com.ixrirel.myhabit.entities.eventbus.HideOrShowAddTodoButton;
import com.ixrirel.myhabit.entities.eventbus.HideOrShowNavBarEvent;
import com.ixrirel.myhabit.entities.eventbus.LoginSuccessEvent;
import com.ixrirel.myhabit.entities.eventbus.OnHideAddTodoLayout;
import com.ixrirel.myhabit.entities.eventbus.RefreshTagsEvent;
import com.ixrirel.myhabit.entities.eventbus.ShowEditTodoDialogEvent;
import com.ixrirel.myhabit.entities.eventbus.ShowOpenNotificationPermissionEvent;
import com.ixrirel.myhabit.entities.eventbus.ShowTodoCalendarViewOrTodoListView;
import com.ixrirel.myhabit.entities.eventbus.ShowVipDialogEvent;
import com.ixrirel.myhabit.fragment.HabitListFragment;
import com.ixrirel.myhabit.fragment.MonthFragment;
import com.ixrirel.myhabit.fragment.ToDoListFragment;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import app.main.AddHabitLongClickListener;
import app.main.AddTodoCloseListener;
import app.main.AddTodoOpenListener;
import app.main.BottomNavListener;
import app.main.CalendarPickClickListener;
import app.main.ClearDateClickListener;
import app.main.EmptyClickListener;
import app.main.EndDateClickListener;
import app.main.LevelClickListener;
import app.main.PlaceholderClickListener;
import app.main.ReminderResetClickListener;
import app.main.ReminderTimeClickListener;
import app.main.RepeatDialogClickListener;
import app.main.RepeatResetClickListener;
import app.main.SaveTodoClickListener;
import app.main.StartDateClickListener;
import app.network.ApiClient;
import app.network.RxIoMainTransformer;
import app.habit.ui.MineFragment;
import app.habit.ui.TodayFragment;
import app.dialog.BackupUploadCallback;
import app.dialog.ChannelReader;
import app.dialog.DateUtil;
import app.dialog.DialogUtils;
import app.dialog.HabitBackupManager;
import app.dialog.HabitDao;
import app.dialog.HolidayCache;
import app.dialog.PreferenceStore;
import app.permission.RxPermissions;
import app.util.AppUtils;

import io.reactivex.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 主页面(FragmentActivity)，承载各功能 Fragment 并控制视图切换
public class MainActivity extends BaseActivity implements HabitListFragment.HabitClickListener, TodayFragment.OnFragmentInteractionListener, MineFragment.OnFragmentInteractionListener, ToDoListFragment.OnFragmentInteractionListener  {

    /**
     * Bound by ButterKnife.bind in onCreate; the other views are looked up with findViewById.
     */
    @BindView(R.id.bnav)
    public BottomNavigationView bnav;

    // region  底部导航对应的页面
    public TodayFragment todayFragment;
    public HabitListFragment habitListFragment;
    public ToDoListFragment todoListFragment;
    public MonthFragment monthFragment;
    public MineFragment mineFragment;
    public Calendar calendar = Calendar.getInstance();
    // endregion

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * The extra is read back by handleIntent; true makes the membership dialog appear 200 ms after
     * the intent is handled.
     */
    public static void startWithVipDialog(Context context, boolean showVipDialog){
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("ext_show_vip_dialog", showVipDialog);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Views are bound first so bnav exists when its listener is set. Registering with EventBus
        // this early lets events posted by fragments reach the @Subscribe methods below; onDestroy
        // undoes it.
        ButterKnife.bind(this);
        //注册eventBus
        EventBus.getDefault().register(this);

        Beta.enableHotfix = false;

        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);

        // 节假日缓存
        HolidayCache.initialize(this);

        // 底部导航监听器
        bnav.setOnNavigationItemSelectedListener(new BottomNavListener(this));

        // 默认加载首页
        todayFragment = new TodayFragment();
        // The first page is added directly. pageMode starts at 1, so switchFragment later treats
        // todayFragment as the page to hide. replace drops the pages a recreated activity gets
        // back from its saved state, which no field points at, so only these pages are shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, todayFragment);
        transaction.commit();

        // 延迟同步备份
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs five seconds after onCreate, two seconds after the auto-backup check below.
                HabitBackupManager.syncBackups(MainActivity.this);
            }
        }, 5000);

//        自动备份到云端， 生成备份到本地后调用，且需要登录会员
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Three seconds after start, makes a local backup when no earlier backup date is
                // stored or the last one is at least 24 rounded-up hours old, then uploads it for
                // a logged-in VIP user.
                MainActivity context = MainActivity.this;
                //间隔超过24小时或未备份
                boolean backupCondition = true;
                String lastBackupDate = PreferenceStore.getPreference(context, "auto_backup_date");
                Date now = new Date();
                try {
                    if (!TextUtils.isEmpty(lastBackupDate)) {
                        Date lastBackupTime = DateUtil.dateTimeFormat.parse(lastBackupDate);
                        // Elapsed milliseconds become hours, rounded up. 23 h 10 min gives 23.17,
                        // which rounds up to 24 and is not below 24, so a backup is made; 22 h 59
                        // min gives 23 and is skipped. A date that fails to parse lands in the
                        // catch and leaves backupCondition true.
                        int diffHours = (int) Math.ceil((now.getTime() - lastBackupTime.getTime()) / (float) 1000 / 60 / 60);
                        if (diffHours < 24) backupCondition = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (backupCondition) {
                    // 自动备份，间隔大于1天
                    HabitBackupInfo habitBackupInfo = HabitBackupManager.createBackup(context);
                    // The date is stored only after createBackup returns a backup, so a failed
                    // local backup is tried again on the next start. The upload below is not
                    // needed for the date to be stored.
                    if (habitBackupInfo != null) {
                        // 本地备份成功后 上传到服务器
                        PreferenceStore.putPreference(context, "auto_backup_date", DateUtil.dateTimeFormat.format(now));
                        //备份用户习惯数据到服务器
                        UserInfo userInfo = AppUtils.getCurrentUser(context);
                        // Uploads only with a non-empty token and VIP status; otherwise the local
                        // backup is all that happens.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                            if (userInfo.isVip()) {
                                // The JSON content is sent as a file part named backupFile, using
                                // the backup id as its file name. Plain form fields carry the
                                // version, local id, time, counts and token.
                                MediaType mediaType = MediaType.parse("multipart/form-data;charset=UTF-8");
                                String content = habitBackupInfo.getJsonContent();
                                RequestBody requestBody = RequestBody.create(mediaType, content);
                                String appVersionCode = ChannelReader.getAppVersionCode(context);
                                MultipartBody.Part requestBodyVersionCode = MultipartBody.Part.createFormData("app_version_code", appVersionCode);
                                MultipartBody.Part requestBodyUserId = MultipartBody.Part.createFormData("user_local_id", habitBackupInfo.getId());
                                MultipartBody.Part requestBodyHabitCount = MultipartBody.Part.createFormData("habit_count", "" + habitBackupInfo.getHabitCount());
                                MultipartBody.Part requestBodyPunchCount = MultipartBody.Part.createFormData("punch_card_count", "" + habitBackupInfo.getPunchCount());
                                MultipartBody.Part requestBodyFile = MultipartBody.Part.createFormData("backupFile", habitBackupInfo.getId(), requestBody);
                                MultipartBody.Part requestBodyUserBackupTime = MultipartBody.Part.createFormData("backupDateTime", habitBackupInfo.getTime());
                                MultipartBody.Part requestBodyToDoCount = MultipartBody.Part.createFormData("toDoCount", "" + habitBackupInfo.getTodoDataCount());
                                MultipartBody.Part requestBodyTodoDone = MultipartBody.Part.createFormData("doneTodoCount", "" + habitBackupInfo.getDoneTodoCount());

                                ArrayList<MultipartBody.Part> datas = new ArrayList<>();
                                datas.add(requestBodyFile);
                                datas.add(requestBodyHabitCount);
                                datas.add(requestBodyPunchCount);
                                datas.add(requestBodyVersionCode);
                                datas.add(requestBodyUserId);
                                datas.add(requestBodyUserBackupTime);
                                datas.add(requestBodyToDoCount);
                                datas.add(requestBodyTodoDone);
                                datas.add(MultipartBody.Part.createFormData("token", userInfo.getToken()));
                                // BackupUploadCallback receives the result together with the
                                // backup info; the runnable returns without waiting for it.
                                ApiClient.Holder.INSTANCE.api.uploadBackup(datas)
                                        .compose(new RxIoMainTransformer<>())
                                        .subscribe(new BackupUploadCallback(habitBackupInfo, context));
                            }
                        }
                    }
                }
            }
        }, 3000);
        //region Android 8.0 初始化通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = "my_habit_channel_id";
            // Creates two channels on API 26 and up: a high-importance default one with the raw
            // notification sound and vibration, and a low-importance silent one for
            // foreground-service notifications. Creating a channel with an existing id does not
            // add a second one, so this is repeated on every start.
            String channelName = "默认";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName , importance);
            notificationChannel.setDescription("应用默认的通知渠道");
            // An android.resource URI of package name plus resource id points the channel at the
            // sound in res/raw.
            String NOTIFICATION_CHANNEL_SOUND = "android.resource://" + getPackageName() + "/" + R.raw.notification;
            notificationChannel.setSound(Uri.parse(NOTIFICATION_CHANNEL_SOUND), null);
            notificationChannel.enableVibration(true);
            // The pattern waits 0 ms, then vibrates for 400 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 400});

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationChannel notificationChannel2 = new NotificationChannel(
                    "my_habit_channel_id_silence",
                    "静音",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel2.setDescription("前台服务通知");
            notificationManager.createNotificationChannel(notificationChannel2);
        }
        //endregion

        //region 6.0 申请读写权限，并确定备份目录
        RxPermissions rxPermissions = new RxPermissions(this);
        // The raw Consumer receives the permission result, which is cast to Boolean. app.backupDir
        // is set only once this callback runs.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) {
                        // Mounted and granted gives a myhabitbackups folder on shared storage,
                        // created if absent. Mounted but denied gives the app's own external files
                        // dir, and not mounted gives the internal files dir.
                        boolean granted = (Boolean) result;
                        MyHabitApplication app = MyHabitApplication.instance;
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            if (granted) {
                                // Briefly holds the storage root; two steps later it is replaced
                                // by the subfolder's path.
                                app.backupDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                                File backupFolder = new File(app.backupDir, "myhabitbackups");
                                if (!backupFolder.exists()) {
                                    backupFolder.mkdirs();
                                }
                                app.backupDir = backupFolder.getAbsolutePath();
                            } else {
                                app.backupDir = app.getExternalFilesDir("").getAbsolutePath();
                            }
                        } else {
                            app.backupDir = app.getFilesDir().getAbsolutePath();
                        }
                    }
                });
        //endregion

        //region 添加TODO EditText

        addTodoButton = findViewById(R.id.addTodoButton);
        addTodoLayout = findViewById(R.id.addTodoLayout);
        titleInput = findViewById(R.id.addTodoTitleInput);
        contentInput = findViewById(R.id.addTodoContentInput);
        tagView = findViewById(R.id.addTodoTag);
        tagLayout = findViewById(R.id.addTodoTagLayout);

        findViewById(R.id.rootFrame).setOnClickListener(new EmptyClickListener(this));
        findViewById(R.id.alphaFrame).setOnClickListener(new PlaceholderClickListener(this));

        // 点击打开Todo Layout
        addTodoButton.setOnClickListener(new AddTodoOpenListener(this));
        // A long press goes to AddHabitLongClickListener, apart from the tap that opens the form.
        addTodoButton.setOnLongClickListener(new AddHabitLongClickListener(this));

        // 点击关闭Todo Layout
        addTodoLayout.setOnClickListener(new AddTodoCloseListener(this));

        reminderText = findViewById(R.id.reminder_time);
        reminderClearIcon = findViewById(R.id.addTodoReminderClear);
        // Both clear icons start hidden and are shown once a reminder or repeat value is set, as
        // onShowEditTodoDialogEvent does.
        reminderClearIcon.setVisibility(View.GONE);
        // 重置提醒
        reminderClearIcon.setOnClickListener(new ReminderResetClickListener(this));
        // 打开 reminder time layout 第二级弹窗
        reminderText.setOnClickListener(new ReminderTimeClickListener(this));

        // 日期选项
        tomorrowChip = findViewById(R.id.addTodoTomorrow);
        todayChip = findViewById(R.id.addTodoStart);
        noDateChip = findViewById(R.id.addTodoNoDate);

        // Captured once here. onShowEditTodoDialogEvent compares stored dates with these strings,
        // while addNewTodo asks DateUtil again. selectedDate starts on today to match the default
        // dateType 1 and the today chip styled below.
        todayDate = DateUtil.getToday();
        tomorrowDate = DateUtil.getTomorrow();
        selectedDate = DateUtil.parseToCalendar(todayDate);

        todayChip.setOnClickListener(new StartDateClickListener(this));
        tomorrowChip.setOnClickListener(new EndDateClickListener(this));
        noDateChip.setOnClickListener(new ClearDateClickListener(this));

        pickedDateChip = findViewById(R.id.addTodoPickDate);
        pickedDateChip.setOnClickListener(new CalendarPickClickListener(this));

        // Chip styles start in line with dateType 1: only the today chip is highlighted.
        DialogUtils.setSelectedStyle(todayChip);
        DialogUtils.setUnselectedStyle(tomorrowChip);

        DialogUtils.setUnselectedStyle(pickedDateChip);
        DialogUtils.setUnselectedStyle(noDateChip);

        //重复规则
        repeatText = findViewById(R.id.addTodoRepeatType);
        repeatClearIcon = findViewById(R.id.addTodoRepeatClear);
        repeatClearIcon.setVisibility(View.GONE);
        //重置重复
        repeatClearIcon.setOnClickListener(new RepeatResetClickListener(this));
        //弹窗设置重复
        repeatText.setOnClickListener(new RepeatDialogClickListener(this));

        //优先级
        priorityOne = findViewById(R.id.addTodoLevelOne);
        priorityTwo = findViewById(R.id.addTodoLevelTwo);
        priorityThree = findViewById(R.id.addTodoLevelThree);
        // Level one starts highlighted to match the default priorityLevel "1".
        DialogUtils.setStyleForType(1, true, priorityOne);
        DialogUtils.setStyleForType(2, false, priorityTwo);
        DialogUtils.setStyleForType(3, false, priorityThree);
        //点击设置优先级的监听事件
        LevelClickListener priorityListener = new LevelClickListener(this);
        priorityOne.setOnClickListener(priorityListener);
        priorityTwo.setOnClickListener(priorityListener);
        priorityThree.setOnClickListener(priorityListener);

        //保存事项的监听事件
        titleInput = findViewById(R.id.addTodoTitleInput);

        TextView addComplete = findViewById(R.id.addTodoComplete);
        addComplete.setOnClickListener(new SaveTodoClickListener(this, contentInput));

        //处理标签部分
        showTagMenu();

        // 处理启动 Intent
        handleIntent(getIntent());
    }

    /**
     *  设置日期token样式，选中状态
     */

    public static void setChipHighlighted(MainActivity mainActivity, TextView dateChip)
    {
        // Static and given the activity only to reach its resources; unlike the DialogUtils styles
        // used by this class's own handlers, it uses these colour and background resources
        // directly.
        dateChip.setTextColor(mainActivity.getResources().getColor(R.color.textChipSelected));
        dateChip.setBackgroundResource(R.drawable.addtodo_token_bg);
    }

    /**
     *  设置日期token样式，非选中状态
     */

    public static void setChipDimmed(MainActivity mainActivity, TextView dateChip)
    {
        dateChip.setTextColor(mainActivity.getResources().getColor(R.color.textPrimaryDark));
        dateChip.setBackgroundResource(R.drawable.chip_border_bg);
    }

    public final void handleIntent(Intent intent){
        // getExtras is null for an intent with no extras, as sent by start(), and then nothing
        // happens. Otherwise the dialog is posted 200 ms later on the main thread's queue.
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            boolean showVipDialog = bundle.getBoolean("ext_show_vip_dialog", false);
            if (showVipDialog){
                // 延迟显示
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMembershipDialog(MainActivity.this, "开通VIP-解锁小部件");

                    }
                }, 200);
            }
        }


    }

    // region 添加Todo弹窗，待办列表与日历视图切换
    // select date
    public com.haibin.calendarview.Calendar selectedDate;
    public String todayDate;
    public String tomorrowDate;
    //日期选择筛选
    public TextView tomorrowChip;
    public TextView todayChip;
    public TextView noDateChip;
    public TextView pickedDateChip;
    // Todo
    public FloatingActionButton addTodoButton;
    public LinearLayout addTodoLayout;
    public EditText titleInput;
    public EditText contentInput;
    public TextView tagView;
    public LinearLayout tagLayout;
    // reminder
    public TextView reminderText;
    public ImageView reminderClearIcon;
    /**
     * -1 in both means no reminder; onShowEditTodoDialogEvent fills them from a stored time, and
     * resetAddTodoForm puts them back to -1.
     */
    public int reminderHour = -1;
    public int reminderMinute = -1;
    // priority
    public TextView priorityOne;
    public TextView priorityTwo;
    public TextView priorityThree;
    /**
     * Held as a string, "1" to "3", one per level view.
     */
    public String priorityLevel = "1";
    // repeat
    public TextView repeatText;
    public ImageView repeatClearIcon;
    //获取数据库事项是否重复 的标识
    public String repeatType = "0";
    public String repeatStr = "";
    // 是否正在编辑待办事项
    public boolean editingTodo;
    public Integer editingTodoId;
    public int dateType = 1; //1代表今天 2代表明天 3代表指定日期 4代表无日期
    // 当前显示的页面标识
    public int pageMode = 1;
    // 待办事项视图类型标志变量：1 表示待办事项列表视图，2 表示待办事项日历视图
    public int viewMode = 1;

    /**
     * 待办事项界面日历视图和列表视图切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCalendarViewOrListView(ShowTodoCalendarViewOrTodoListView event){
        // Each event flips between the two views; the show methods set pageMode themselves.
        if (viewMode == 1){
            viewMode = 2;
            showMonthPage();
        }else {
            viewMode = 1;
            showTodoListPage();
        }
    }

    /**
     * 打开编辑弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEditTodoDialogEvent(ShowEditTodoDialogEvent event) {
        // The form is cleared right after setting the flag and id. The fills below are
        // conditional, so this keeps content, tags or a reminder from an earlier to-do from
        // remaining where this one has none.
        editingTodo = true;
        // 存储 id
        editingTodoId = event.todoId;
        resetAddTodoForm();
        // Looked up by the id from the event; each field below is filled only where the stored
        // value is non-empty.
        ToDoEntity todoEntityDb = HabitDao.findToDoById(editingTodoId);

        // 标题
        titleInput.setText(todoEntityDb.getTitle());
        if (AppUtils.isNotEmpty(todoEntityDb.getTitle())) {
            // Puts the cursor after the title's last character.
            titleInput.setSelection(todoEntityDb.getTitle().length());
        }

        // 内容
        if (AppUtils.isNotEmpty(todoEntityDb.getContent())) {
            contentInput.setText(todoEntityDb.getContent());
        }

        // 标签
        if (AppUtils.isNotEmpty(todoEntityDb.getTags())) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(todoEntityDb.getTags());
            tagLayout.setVisibility(View.VISIBLE);
        }

        // 日期
        if (!AppUtils.isNotEmpty(todoEntityDb.getToDoDate())) {
            // An empty stored date selects the no-date chip, type 4, and leaves selectedDate as it
            // was.
            dateType = 4;
            resetDateChips();
            DialogUtils.setSelectedStyle(noDateChip);
        } else {
            // Compared with the today and tomorrow strings captured in onCreate; a match picks
            // type 1 or 2 and moves selectedDate to that day.
            if (todayDate.equals(todoEntityDb.getToDoDate())) {
                dateType = 1;
                resetDateChips();
                DialogUtils.setSelectedStyle(todayChip);
                selectedDate = DateUtil.parseToCalendar(todayDate);
            } else if (tomorrowDate.equals(todoEntityDb.getToDoDate())) {
                dateType = 2;
                resetDateChips();
                DialogUtils.setSelectedStyle(tomorrowChip);
                selectedDate = DateUtil.parseToCalendar(tomorrowDate);
            } else {
                resetDateChips();
                dateType = 3;
                DialogUtils.setSelectedStyle(pickedDateChip);
                // The chip shows the stored date minus its first five characters, while
                // selectedDate keeps the full value.
                pickedDateChip.setText(todoEntityDb.getToDoDate().substring(5));
                selectedDate = DateUtil.parseToCalendar(todoEntityDb.getToDoDate());
            }
        }

        // 提醒
        if (AppUtils.isNotEmpty(todoEntityDb.getReminderTime())) {
            String reminderTime = todoEntityDb.getReminderTime();//20:30
            // Stored text such as 20:30 becomes hour 20 and minute 30; the label shows the stored
            // text unchanged.
            int[] pair = DateUtil.parseTimePairLenient(reminderTime);
            reminderHour = pair[0];
            reminderMinute = pair[1];
            reminderText.setText(todoEntityDb.getReminderTime());
            reminderClearIcon.setVisibility(View.VISIBLE);
        }

        // 重复
        repeatType = todoEntityDb.getRepeatType() + "";
        repeatStr = todoEntityDb.getRepeatStr();
        String repeatText = "";
        ArrayList<String> list = new ArrayList<>();
        String[] repeatItems = repeatStr.split(",");
        for (String item : repeatItems) {
            list.add(item);
        }

        // Weekly example: repeatStr "3,1" sorts to 1,3, builds 每周一,三, and the trailing comma is
        // cut, leaving 每周一,三. Seven or more entries read as every day. Sorting is by string, which
        // matches number order for the single digits 1 to 7.
        if ("1".equals(repeatType)) {
            //每周
            if (list.size() < 7) {
                Collections.sort(list);
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append("每周");
                for (String day : list) {
                    switch (day) {
                        case "1":
                            strBuilder.append("一,");
                            break;
                        case "2":
                            strBuilder.append("二,");
                            break;
                        case "3":
                            strBuilder.append("三,");
                            break;
                        case "4":
                            strBuilder.append("四,");
                            break;
                        case "5":
                            strBuilder.append("五,");
                            break;
                        case "6":
                            strBuilder.append("六,");
                            break;
                        case "7":
                            strBuilder.append("日,");
                            break;
                    }
                }
                repeatText = strBuilder.toString();
                // Day values outside 1 to 7 append nothing; if none matched, there is no comma and
                // the text stays 每周.
                if (repeatText.contains(",")) {
                    repeatText = repeatText.substring(0, repeatText.length() - 1);
                }
            } else {
                //每天
                repeatText = "每天";
            }
        } else if ("2".equals(repeatType)) {
            // 每月
            if (Integer.parseInt(repeatStr) == 32) {
                repeatText = "每月最后一天";
            } else {
                repeatText = "每月" + repeatStr + "号";
            }
        }

        // For type 0 or any other type the local text stays empty, and the view keeps the reset's
        // 设置重复. this.repeatText is the view, shadowed here by the local string.
        if (AppUtils.isNotEmpty(repeatText)) {
            this.repeatText.setText(repeatText);
            repeatClearIcon.setVisibility(View.VISIBLE);
        }

        // 优先级
        String levelInDb = "" + todoEntityDb.getLevel();
        if (AppUtils.isNotEmpty(levelInDb)) {
            if ("1".equals(levelInDb)) {
                DialogUtils.setStyleForType(1, true, priorityOne);
                DialogUtils.setStyleForType(2, false, priorityTwo);
                DialogUtils.setStyleForType(3, false, priorityThree);
            } else if ("2".equals(levelInDb)) {
                DialogUtils.setStyleForType(1, false, priorityOne);
                DialogUtils.setStyleForType(2, true, priorityTwo);
                DialogUtils.setStyleForType(3, false, priorityThree);
            } else if ("3".equals(levelInDb)) {
                DialogUtils.setStyleForType(1, false, priorityOne);
                DialogUtils.setStyleForType(2, false, priorityTwo);
                DialogUtils.setStyleForType(3, true, priorityThree);
            }
            priorityLevel = levelInDb;
        }
        // Runs the add button's own click listener, the same path as a tap, to open the filled
        // form.
        addTodoButton.callOnClick();
    }

    /**
     * 重置TODO表单
     */
    public final void resetAddTodoForm() {
        // Returns if called before onCreate has looked up the views. Restores the same defaults
        // onCreate sets up: empty text, tag #, today chip, no reminder, no repeat, level one.
        // repeatStr, selectedDate and editingTodo keep their values; callers clear editingTodo
        // themselves.
        if (titleInput == null) {
            return;
        }
        titleInput.setText("");
        contentInput.setText("");
        tagView.setText("#");
        tagLayout.setVisibility(View.VISIBLE);

        dateType = 1;
        pickedDateChip.setText("选择日期");
        resetDateChips();
        DialogUtils.setSelectedStyle(todayChip);

        //重置提醒
        reminderText.setText("设置提醒");
        reminderHour = -1;
        reminderMinute = -1;

        //重置重复
        repeatText.setText("设置重复");

        //重置重复类型与优先级
        repeatType = "0";
        priorityLevel = "1";
        DialogUtils.setStyleForType(1, true, priorityOne);
        DialogUtils.setStyleForType(2, false, priorityTwo);
        DialogUtils.setStyleForType(3, false, priorityThree);

        // 隐藏清除 icon
        repeatClearIcon.setVisibility(View.GONE);
        reminderClearIcon.setVisibility(View.GONE);
    }


    /**
     * 接收从清单界面点击编辑添加的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addNewTodo(AddNewTodoEvent event) {
        // Takes fresh today and tomorrow strings, unlike the edit handler, and only sets the date
        // before opening the form; the other fields keep whatever they held.
        String today = DateUtil.getToday();
        String tomorrow = DateUtil.getTomorrow();
        resetDateChips();
        // No date maps to type 4 and keeps selectedDate. Today and tomorrow map to 1 and 2, and
        // any other date is type 3, with the chip showing it minus its first five characters.
        if (AppUtils.isEmpty(event.getTodoDate())) {
            dateType = 4;
            pickedDateChip.setText("选择日期");
            DialogUtils.setSelectedStyle(noDateChip);
        } else {
            if (today.equals(event.getTodoDate())) {
                dateType = 1;
                DialogUtils.setSelectedStyle(todayChip);
                selectedDate = DateUtil.parseToCalendar(today);
            } else if (tomorrow.equals(event.getTodoDate())) {
                dateType = 2;
                DialogUtils.setSelectedStyle(tomorrowChip);
                selectedDate = DateUtil.parseToCalendar(tomorrow);
            } else {
                dateType = 3;
                DialogUtils.setSelectedStyle(pickedDateChip);
                pickedDateChip.setText(event.getTodoDate().substring(5));
                selectedDate = DateUtil.parseToCalendar(event.getTodoDate());

            }
        }
        addTodoButton.callOnClick();
    }

    /**
     * onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // add todo是否正在显示
            if (addTodoLayout.getVisibility() == View.VISIBLE) {
                if (addTodoLayout != null) {
                    addTodoLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new OnHideAddTodoLayout());
                }
                restoreAddButton();
                restoreNavBar();
                // 关键盘
                AppUtils.hideKeyboard(contentInput);
                if (editingTodo) {
                    resetAddTodoForm();
                    editingTodo = false;
                }
                return true;
            } else {
                // With the form closed and the to-do list created, back closes the list's search
                // if visible and also folds an open filter panel; either one consumes the key.
                // closeSearchMode stays true only when neither was open, and then the default back
                // handling runs.
                if (todoListFragment != null) {
                    boolean closeSearchMode = true;
                    //退出查找模式
                    if (todoListFragment.ivClose != null) {
                        if (todoListFragment.llSearch != null && todoListFragment.llSearch.getVisibility() == View.VISIBLE) {
                            todoListFragment.ivClose.callOnClick();
                            closeSearchMode = false;
                        }
                    }
                    //切换筛选面板
                    if (todoListFragment.filterPanel != null) {
                        if (todoListFragment.filterPanel.getVisibility() == View.VISIBLE) {
                            todoListFragment.llFilterTitle.callOnClick();
                            closeSearchMode = false;
                        }
                    }

                    // 已处理返回键
                    if (!closeSearchMode) {
                        return true;
                    }
                }


            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 恢复按钮
     */
    public final void restoreAddButton() {
        // While the to-do list page is in search mode the button stays hidden; every other case
        // shows it.
        if (pageMode == 2 && todoListFragment != null && todoListFragment.searchMode) {
        } else {
            addTodoButton.show();
        }
    }

    public final void restoreNavBar() {
        // Same search-mode rule as restoreAddButton, applied to the bottom nav bar.
        if (pageMode == 2 && todoListFragment != null && todoListFragment.searchMode) {
        } else {
            bnav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换待办事项界面到列表视图
     */
    public void showTodoListPage() {
        // The list page is created once and reused. The static defaultFilterMode is set before the
        // switch: 1 here, 2 in showMonthPage. pageMode changes only after switchFragment, which
        // reads it to find the page to hide.
        if (todoListFragment == null) {
            todoListFragment = new ToDoListFragment();
        }
        ToDoListFragment.defaultFilterMode = 1;
        switchFragment(todoListFragment);
        addTodoButton.show();
        pageMode = 2;
    }

    /**
     * 切换待办事项界面到日历视图
     */
    public void showMonthPage() {
        ToDoListFragment.defaultFilterMode = 2;
        if (monthFragment == null) {
            monthFragment = new MonthFragment();
        }
        switchFragment(monthFragment);
        // The calendar page leaves the add button hidden.
        addTodoButton.hide();
        pageMode = 5;
    }
    /**
     * 构建标签选择菜单
     */
    public final void showTagMenu() {

        // Builds a fresh popup on each call, so RefreshTagsEvent can rebuild it after tags change.
        // Two entries go in front of the stored tags: new tag at index 0, then no tag at index 1,
        // because each insert at 0 pushes the earlier one down.
        List<TodoTag> tags = HabitDao.getAllTags();

        PopupMenu tagMenu = new PopupMenu(this, tagView);
        Menu menu = tagMenu.getMenu();
        TodoTag noTag = new TodoTag();
        noTag.setTagName("不设标签");
        tags.add(0, noTag);

        TodoTag newTag = new TodoTag();
        newTag.setTagName("新建标签");
        tags.add(0, newTag);

        // Item ids are index plus one and the order is the index. With three stored tags the ids
        // run 1 to 5: id 1 opens the new-tag dialog, id 2 clears the tag, and TagMenuListener maps
        // any other id back with id minus one.
        for (int i = 0; i < tags.size(); i++) {
            menu.add(0, i + 1, i, "#" + tags.get(i).getTagName());
        }

        tagMenu.setOnMenuItemClickListener(new TagMenuListener(this, tags, menu));

        // Replaces the click listener on each rebuild, so a tap shows the latest menu.
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagMenu.show();
            }
        });
    }

    /**
     * 重置日期标签
     */
    public final void resetDateChips() {
        // Dims all four date chips; callers then highlight the one that matches dateType.
        DialogUtils.setUnselectedStyle(pickedDateChip);
        DialogUtils.setUnselectedStyle(noDateChip);
        DialogUtils.setUnselectedStyle(todayChip);
        DialogUtils.setUnselectedStyle(tomorrowChip);
    }

    /**
     * 刷新Tag
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTag(RefreshTagsEvent event) {
        // Rebuilds the popup from the database so that tag changes show up.
        showTagMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNotificationPermission(ShowOpenNotificationPermissionEvent event) {
        DialogUtils.showNotificationPermissionTip(this);
    }

    /**
     * 显示会员推广弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVipDialogEvent(ShowVipDialogEvent event) {
        // Shows the dialog 1.2 s after the event rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showMembershipDialog(MainActivity.this, "开通VIP");
            }
        }, 1200);

    }

    // endregion

    // region Tab fragments
    public final void switchFragment(Fragment to) {
        Fragment from;
        // The page being left is looked up from pageMode, so pageMode must still hold the old
        // value. An unknown mode falls back to todayFragment.
        if (pageMode == 1) {
            from = todayFragment;
        } else if (pageMode == 2) {
            from = todoListFragment;
        } else if (pageMode == 3) {
            from = habitListFragment;
        } else if (pageMode == 4) {
            from = mineFragment;
        } else if (pageMode == 5){
            from = monthFragment;
        } else {
            from = todayFragment;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A page is added to the container the first time and only shown after that, so each page
        // is added once and keeps its state while hidden.
        if (!to.isAdded()) {    // 先判断是否被add过
            transaction.hide(from); // 隐藏当前的fragment
            transaction.add(R.id.container, to); // 添加目标fragment
            transaction.commit(); // 提交
        } else {
            transaction.hide(from);
            // 显示要显示的fragment，只能显示属于同一个 FragmentManager 的 fragment
            transaction.show(to);
            transaction.commit(); // 提交
        }
    }

    @Override
    public void onHabitClick(Habit habit) {
    }
    // endregion

    // region  onDestroy onCreate

    @Override
    public void onDestroy() {
        // Unregistering stops EventBus from delivering events to this destroyed activity.
        super.onDestroy();
        //注销eventbus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideOrShowAddTodoButton(HideOrShowAddTodoButton event) {
        // Shows or hides the button as told, without the search-mode check that restoreAddButton
        // makes.
        if (event.isShow) {
            addTodoButton.show();
        } else {
            addTodoButton.hide();
        }
    }

    /**
     * 是否隐藏底部导航栏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideOrShowNavBar(HideOrShowNavBarEvent event){
        // Sets nav bar visibility directly from the event flag, with no search-mode check.
        if (event.hide){
            bnav.setVisibility(View.GONE);
        }else {
            bnav.setVisibility(View.VISIBLE);
        }
    }
    // endregion

    @Override
    public void onNewIntent(Intent intent) {
        // An instance that is already running receives the VIP flag from the new intent here,
        // since onCreate only handles the first one.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A successful login starts a backup sync at once rather than waiting for the next start, then
     * refreshes the home-screen widgets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        //登录成功，强制备份数据
        HabitBackupManager.syncBackups(this);
        // 刷新桌面小部件
        HabitAppWidgetProvider.refreshWidgets(this);
    }
}
