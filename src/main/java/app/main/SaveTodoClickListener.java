package app.main;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import app.dialog.DateUtil;
import app.dialog.DialogUtils;
import app.dialog.HabitDao;
import app.dialog.TodoAlarmScheduler;
import app.util.AppUtils;
import app.util.TextUtils2;

import com.ixrirel.myhabit.MainActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.eventbus.OnAddTodoEvent;
import com.ixrirel.myhabit.entities.eventbus.OnHideAddTodoLayout;
import com.ixrirel.myhabit.entities.eventbus.TodoDataChangeEvent;
import com.ixrirel.myhabit.entities.eventbus.TodoUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class SaveTodoClickListener implements View.OnClickListener {

  public final MainActivity activity;
  public final EditText contentInput;

  public SaveTodoClickListener(MainActivity activity, EditText contentInput) {
    this.activity = activity;
    this.contentInput = contentInput;
  }

  @Override
  public void onClick(View v) {
    String toDoDate = null;
    String reminderTime = "";
    String titleText = activity.titleInput.getText().toString();
    String contentText = contentInput.getText().toString();
    // When AppUtils.isNotEmpty rejects the title, a toast asks for input and nothing is saved.
    if (!AppUtils.isNotEmpty(titleText)) {
      DialogUtils.showCenterToast(activity.getApplicationContext(), "请输入待办事项");
      return;
    }

    // Both parts must differ from -1, the unset sentinel, for a reminder to exist. Otherwise
    // reminderTime stays "".
    boolean isReminderEnabled =
        activity.reminderHour != -1 & activity.reminderMinute != -1;
    if (isReminderEnabled) reminderTime = DateUtil.formatTime(activity.reminderHour, activity.reminderMinute);

    ToDoEntity toDo = new ToDoEntity();

    toDo.setTitle(titleText);
    toDo.setContent(contentText);
    toDo.setReminderTime(reminderTime);
    // repeatType and priorityLevel are parsed as integers, so they must hold digit strings such as
    // "0" or "1"; anything else throws NumberFormatException.
    toDo.setRepeatType(Integer.parseInt(activity.repeatType));
    toDo.setRepeatStr(activity.repeatStr);
    toDo.setLevel(Integer.parseInt(activity.priorityLevel));
    String tags = (String) activity.tagView.getText();
    // A lone "#" is stored as an empty tag string. When AppUtils.isNotEmpty rejects the tags, they stay unset and
    // the update below leaves the tags column alone.
    if (AppUtils.isNotEmpty(tags)) {
      if (!"#".equals(tags)) {
        toDo.setTags(tags);
      } else toDo.setTags("");
    }

    if (activity.dateType == 1) { // 今天
      toDoDate = DateUtil.getToday();
    } else if (activity.dateType == 2) { // 明天
      toDoDate = DateUtil.getTomorrow();
    } else if (activity.dateType == 3) { // 选择日期
      if (activity.selectedDate != null) {
        int year = activity.selectedDate.getYear(); // 使用 getYear() 方法获取年
        int month = activity.selectedDate.getMonth(); // 使用 getMonth() 方法获取月份
        int day = activity.selectedDate.getDay(); // 使用 getDay() 方法获取日期
        // The month and day are zero-padded to two digits. Values below 10 get a "0" prefix via
        // TextUtils2.concatWithInt, so month 3 gives "03" while 11 stays "11".
        toDoDate =
            year
                + "-"
                + (month < 10
                ? TextUtils2.concatWithInt("0", month)
                : month)
                + "-"
                + (day < 10
                ? TextUtils2.concatWithInt("0", day)
                : day);
      }
    }

    if (toDoDate != null) {
      String deadlineDate =
          DateUtil.computeNextDate(toDo.getRepeatType(), toDo.getRepeatStr(), toDoDate, true);
      toDo.setToDoDate(deadlineDate);
    }
    if (activity.editingTodo) { // 如果是编辑模式
      toDo.setId(activity.editingTodoId);
      SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      // 设置需要更新的数据
      values.put("title", toDo.getTitle());
      values.put("content", toDo.getContent());
      values.put("reminderTime", toDo.getReminderTime());
      values.put("addTime", DateUtil.getNowDateTime());
      if (toDo.getRepeatType() != null) values.put("repeatType", toDo.getRepeatType());
      values.put("repeatStr", toDo.getRepeatStr());

      if (toDo.getLevel() != null) values.put("level", toDo.getLevel());

      // A date rejected by AppUtils.isNotEmpty is stored as "" rather than null in edit mode.
      if (!AppUtils.isNotEmpty(toDo.getToDoDate())) toDo.setToDoDate("");
      if (toDo.getTags() != null) values.put("tags", toDo.getTags());
      values.put("toDoDate", toDo.getToDoDate());
      // 执行更新操作
      db.update("todoList", values, "id=?", new String[]{"" + toDo.getId()});

      // 发送更新事件
      EventBus.getDefault().post(new TodoUpdateEvent(toDo));
    } else { // 添加模式
      HabitDao.addToDo(toDo);
      // 发送添加事件
      EventBus.getDefault().post(new OnAddTodoEvent(toDo));
    }
    // The notification permission tip appears only when the saved item has a reminder time.
    if (AppUtils.isNotEmpty(toDo.getReminderTime()))
      DialogUtils.showNotificationPermissionTip(activity);
    if (activity.addTodoLayout != null) {
      activity.addTodoLayout.setVisibility(View.GONE);
      EventBus.getDefault().post(new OnHideAddTodoLayout());
    }
    activity.restoreAddButton();
    activity.restoreNavBar();
    AppUtils.hideKeyboard(contentInput);

    // 输入框清空
    activity.resetAddTodoForm();
    EventBus.getDefault().post(new TodoDataChangeEvent());
    // editingTodo is cleared after the update or add has run, so the next save defaults to add
    // mode.
    activity.editingTodo = false;
    // 刷新提醒闹钟
    if (toDo.getId() != null) {
      String taskId = "" + toDo.getId();
      Context context = activity.getApplicationContext();
      // An alarm already registered for this id is cancelled and dropped from the map before any
      // new one is set. This way an edit never leaves two alarms for one item, nor an alarm for a
      // reminder it cleared.
      if (TodoAlarmScheduler.pendingIntents.containsKey(taskId)) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(TodoAlarmScheduler.pendingIntents.get(taskId));
        TodoAlarmScheduler.pendingIntents.remove(taskId);
      }
      // 只有当前日期在这设置提醒
      if (AppUtils.isNotEmpty(toDo.getReminderTime()) && toDo.getToDoDate().equals(DateUtil.getToday())) {
        int[] hourAndMinute = DateUtil.parseTimePair(toDo.getReminderTime());
        TodoAlarmScheduler.scheduleTodoAlarm(
            toDo.getId(), hourAndMinute[0], hourAndMinute[1], activity.getApplicationContext());
      }
    }
  }
}
