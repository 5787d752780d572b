/*
 * Shows a reminder for either a habit or a to-do, chosen by the launching intent's "remindType"
 * extra. onCreate and onNewIntent both pass their intent to updateRemindInfo, which loads the
 * entity through HabitDao, fills the matching panel and hides the other one. The loaded entity and
 * its id stay in fields so that onViewClicked can act on them later. Confirming a habit writes
 * today's punch record unless one already exists, and finishing a to-do marks it done; both then
 * post an EventBus event and close. The ignore buttons and a tap on the root close the screen
 * without changing anything.
 */
package com.ixrirel.myhabit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.DateUtil;
import app.dialog.DialogUtils;
import app.dialog.HabitDao;
import app.util.TextUtils2;

import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;
import com.ixrirel.myhabit.entities.eventbus.TodoDataChangeEvent;
import com.ixrirel.myhabit.view.CircleBacView;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

//显示习惯提醒和待办提醒
public class RemindActivity extends AppCompatActivity {
	@BindView(R.id.iv_icon)
	public ImageView ivIcon;
	@BindView(R.id.tv_habit_name)
	public TextView tvHabitName;
	@BindView(R.id.tv_habit_gu_li_yu)
	public TextView tvHabitGuLiYu;
	@BindView(R.id.circle_bac_view)
	public CircleBacView circleBacView;
	@BindView(R.id.tv_time_info)
	public TextView tvTimeInfo;
	@BindView(R.id.et_content)
	public EditText etContent;
	@BindView(R.id.rl_habit)
	public RelativeLayout rlHabit;
	@BindView(R.id.rl_todo)
	public RelativeLayout rlTodo;
	@BindView(R.id.tv_todo_title)
	public TextView tvTodoTitle;
	
	
	/**
	 * These four fields are filled only by updateRemindInfo, and onViewClicked reads them, so they
	 * hold whichever reminder the latest intent named.
	 */
	public int habitId;
	public String todoId;
	public Habit habit;
	public ToDoEntity todo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind);
		ButterKnife.bind(this);
		
		Intent intent = getIntent();
		updateRemindInfo(intent);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When this instance is reused for a new intent, the panels are refilled, and the new
		// reminder replaces the one already shown.
		updateRemindInfo(intent);
	}



	public final void updateRemindInfo(Intent intent){
		// An intent without extras changes nothing, so the views keep their previous content or
		// the layout defaults.
		if(intent == null || intent.getExtras()==null){
			return;
		}

		//1表示是习惯提醒,否则是待办提醒.
		String remindType = intent.getExtras().containsKey("remindType") ?
				intent.getStringExtra("remindType") : "1";

		// A missing key counts as "1", which makes the habit panel the default; any other value,
		// for example "2", falls through to the to-do branch.
		if("1".equals(remindType)){
			// The id defaults to 0 when absent, and the lookup takes its string form, so 12
			// becomes "12".
			habitId = intent.getExtras().getInt("habitID", 0);
			habit = HabitDao.findHabitById(habitId + "");

			Glide.with(this)
					.load("file:///android_asset/habit_icons/" + habit.getIconID())
					.into(ivIcon);
			circleBacView.setBacColor(habit.getHabitColor());
			tvHabitGuLiYu.setText(habit.getEncourageLanguage());
			tvHabitName.setText(habit.getHabitName());
			rlTodo.setVisibility(View.GONE);
			rlHabit.setVisibility(View.VISIBLE);
		}else{
			todoId = intent.getExtras().getString("todoID");
			rlHabit.setVisibility(View.GONE);
			rlTodo.setVisibility(View.VISIBLE);
			
			todo = HabitDao.findToDoById(Integer.parseInt(todoId));
			// Levels 1 to 3 map to a label ending in a comma, and any other level gives an empty
			// prefix. For level 2, reminder time "08:00" and tags "work", the text is
			// "重要,08:00,work".
			String levelText = "";
			if(todo.getLevel() == 1){
				levelText = "一般,";
			}else if(todo.getLevel() == 2){
				levelText = "重要,";
			}else if(todo.getLevel() == 3){
				levelText = "非常重要,";
			}
			String timeInfo = levelText +todo.getReminderTime();
			if(AppUtils.isNotEmpty(todo.getTags())){
				timeInfo = timeInfo + "," + todo.getTags();
			}
			tvTimeInfo.setText(timeInfo);
			tvTodoTitle.setText(todo.getTitle());
			// The field is reset to "" when there is no content, so text from a reminder shown
			// earlier in this reused screen does not remain.
			if(AppUtils.isNotEmpty(todo.getContent())){
				etContent.setText(todo.getContent());
			}else{
				etContent.setText("");
			}
		}
	}
	@OnClick({R.id.btn_ignore, R.id.btn_ok,R.id.rl_root, R.id.btn_todo_ignore,
			R.id.btn_todo_done, R.id.rl_todo, R.id.rl_habit})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_ignore:
			case R.id.btn_todo_ignore:
				finish();
				break;
			case R.id.btn_ok:{
				String today = DateUtil.getToday();
				StringBuilder builder = new StringBuilder();
				ArrayList<?> habits = (ArrayList<?>) TextUtils2.findHabitPunchRecords(habit, builder, "", today, today);
				
				// The lookup runs from today to today, so a result means the habit was already
				// punched today, and the screen closes without a second record.
				if(habits.size() >= 1){//查询结果不为空则直接关闭界面
					finish();
					return;
				}
				
				AppUtils.playPunchSound(RemindActivity.this);
				
				// With the log flag at 1, the dialog takes over, and the refresh and close happen
				// only in the listener passed to it. A null flag or any other value records the
				// punch directly.
				if(habit.getIsShowLog()!=null && 1 == habit.getIsShowLog().intValue()){
					DialogUtils.showPunchCardDialog(RemindActivity.this,
							habitId + "", habit.getHabitName(), habit.getIconID(), "",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//刷新首页习惯列表和桌面小组件
									EventBus.getDefault().post(new RefreshHabitList());
									HabitAppWidgetProvider.refreshWidgets(RemindActivity.this);
									
									RemindActivity.this.finish();
								}
							}, null
					);
				}else{
					HabitDao.insertPunchRecord("" + habit.getId(), "");
					EventBus.getDefault().post(new RefreshHabitList());
					//更新widget
					HabitAppWidgetProvider.refreshWidgets(RemindActivity.this);
					
					finish();
				}
				break;
			}
			case R.id.btn_todo_done:{
				HabitDao.finishToDo(todo);
				AppUtils.playTodoDoneSound(this);
				EventBus.getDefault().post(new TodoDataChangeEvent());
				finish();
				break;
			}
			case R.id.rl_root:
				finish();
				break;
			//点击习惯或待办区域不做处理
			case R.id.rl_todo:
			case R.id.rl_habit:
				break;
		}
	}
}
