/*
 * Acts as the entry screen. Until a user-agreement value is stored, it shows a dialog that cannot
 * be cancelled, and agreeing leads on to showGuideOrMain. On the run that finds no "show_guid"
 * value, it stores the install date, sets up the guide pager, and seeds three sample habits and
 * three sample to-dos; tv_skip or btn_go then opens MainActivity. On later runs the guide views
 * are hidden and MainActivity opens after 600 ms. Two static helpers paint indicator circles blue
 * or light grey.
 */
package com.ixrirel.myhabit.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.activity.listener.SplashPagerAdapter;
import app.activity.listener.SplashPageListener;
import app.dialog.ClickThenDismissListener;
import app.dialog.DateUtil;
import app.dialog.FinishActivityListener;
import app.dialog.HabitDao;
import app.dialog.PreferenceStore;
import app.dialog.PrivacyClickableSpan;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrirel.myhabit.MainActivity;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.view.CircleBacView;

public class SplashActivity extends AppCompatActivity {
	@BindView(R.id.vp)
	public ViewPager vp;
	@BindView(R.id.ll_dot)
	public LinearLayout llDot;
	@BindView(R.id.tv_skip)
	public TextView tvSkip;
	@BindView(R.id.btn_go)
	public Button btnGo;
	@BindView(R.id.cbv1)
	public CircleBacView cbv1;
	@BindView(R.id.cbv2)
	public CircleBacView cbv2;
	@BindView(R.id.cb3)
	public CircleBacView cb3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ButterKnife.bind(this);
		
		// The light status bar flag makes the status bar icons dark against this screen's light
		// background.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		// The agreement dialog appears when AppUtils.isEmpty accepts the stored value. Choosing to agree stores
		// "1" and then continues; otherwise continuation happens immediately.
		final String agreement = PreferenceStore.getPreference(this, "user_agreement");
		if(AppUtils.isEmpty(agreement)) {
			View.OnClickListener okListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferenceStore.putPreference(SplashActivity.this, "user_agreement", "1");
					continueToNext(SplashActivity.this);
				}
			};

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// The message is built from a prefix, a link span over the whole bracketed title, and
			// a suffix.
			View view = View.inflate(this, R.layout.dialog_privicy_and_service, null);
			TextView tvMessege = view.findViewById(R.id.tv_message);
			SpannableString agreementLink = new SpannableString("《用户协议和隐私政策》");
			agreementLink.setSpan(new PrivacyClickableSpan(this), 0, agreementLink.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tvMessege.setText("请您阅读");
			tvMessege.append(agreementLink);
			tvMessege.append("了解详细信息，如果您同意，请点击同意开始接受我们的服务。");
			// Without LinkMovementMethod, the TextView does not pass taps to the clickable span,
			// and the link would not open.
			tvMessege.setMovementMethod(LinkMovementMethod.getInstance());
			alertDialogBuilder.setView(view);

			alertDialogBuilder.setTitle("用户协议和隐私政策");
			alertDialogBuilder.setPositiveButton("同意", new ClickThenDismissListener(okListener));
			// Because back and outside taps are blocked, the only ways out are the two buttons.
			alertDialogBuilder.setCancelable(false);

			alertDialogBuilder.setNegativeButton("不同意并退出",
					new FinishActivityListener(this));

			alertDialogBuilder.create().show();

		}else{
			continueToNext(this);
		}
	}
	
	/**
	 * Skip and go both leave the guide for MainActivity and finish, so back does not return to the
	 * splash.
	 */
	@OnClick({R.id.tv_skip, R.id.btn_go})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_skip:
			case R.id.btn_go:{
				MainActivity.start(this);
				finish();
				return;
			}
			default:{
				return;
			}
		}
	}
	
	/**
	 * This static entry is used both by the agree listener and by onCreate when agreement is
	 * already stored.
	 */
	public static void continueToNext(SplashActivity activity){
		activity.showGuideOrMain();
	}
	
	public final void showGuideOrMain(){
		String preference = PreferenceStore.getPreference(
				this, "show_guid");
		// The flag and install date are written at once, so the seeding below happens only on the
		// run that finds the flag empty.
		if(!AppUtils.isNotEmpty(preference)){//说明在应用安装后没有显示过引导界面
			PreferenceStore.putPreference(this, "user_install_date", DateUtil.getToday());
			PreferenceStore.putPreference(this, "show_guid", "1");
			vp.setAdapter(new SplashPagerAdapter(this));
			vp.addOnPageChangeListener(new SplashPageListener(this));
			
			// Three habits are seeded that differ only in name, icon file and color.
			HabitDao.insertHabit("早睡",
					"a111_bed.png",
					"1",
					"1,2,3,4,5,6,7",
					"", "",
					"",
					"坚持的力量，能令我们闪闪发光",
					"#fdd835", 1);
			HabitDao.insertHabit("早起",
					"a112_get_up.png",
					"1",
					"1,2,3,4,5,6,7",
					"", "",
					"",
					"坚持的力量，能令我们闪闪发光",
					"#44A248", 1);
			HabitDao.insertHabit("锻炼",
					"a113_exercise.png",
					"1",
					"1,2,3,4,5,6,7",
					"", "",
					"",
					"坚持的力量，能令我们闪闪发光",
					"#1b87e5", 1);
			
			String today = DateUtil.getToday();
			
			// Each sample to-do is dated today, at level 1 with no reminder time or tags, and its
			// title explains one gesture of the main list.
			ToDoEntity todo1 = new ToDoEntity();
			todo1.setTitle("长按条目上下拖动可进行排序");
			todo1.setContent("");
			todo1.setReminderTime("");
			todo1.setRepeatType(0);
			todo1.setRepeatStr("1,2,3,4,5,6,7");
			todo1.setLevel(1);
			todo1.setTags("");
			todo1.setToDoDate(today);
			
			HabitDao.addToDo(todo1);
			
			ToDoEntity todo2 = new ToDoEntity();
			todo2.setTitle("点击右下角+可以添加任务");
			todo2.setContent("");
			todo2.setReminderTime("");
			todo2.setRepeatType(0);
			todo2.setRepeatStr("1,2,3,4,5,6,7");
			todo2.setLevel(1);
			todo2.setTags("");
			todo2.setToDoDate(today);
			
			HabitDao.addToDo(todo2);
			
			ToDoEntity todo3 = new ToDoEntity();
			todo3.setTitle("长按右下角+可以添加习惯");
			todo3.setContent("");
			todo3.setReminderTime("");
			todo3.setRepeatType(0);
			todo3.setRepeatStr("1,2,3,4,5,6,7");
			todo3.setLevel(1);
			todo3.setTags("");
			todo3.setToDoDate(today);
			
			HabitDao.addToDo(todo3);
			
			
		}else{
			//隐藏引导界面相关元素,
			vp.setVisibility(View.GONE);
			llDot.setVisibility(View.GONE);
			tvSkip.setVisibility(View.GONE);
			btnGo.setVisibility(View.GONE);
			
			// The Handler posts to the current thread's looper, and after 600 ms MainActivity
			// opens and the splash finishes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					//跳转到主界面
					MainActivity.start(SplashActivity.this);
					finish();
				}
			}, 600);
		}
	}
	
	
	/**
	 * Fill and border both take the same theme blue, so the circle shows as one solid color.
	 */
	public static void setDefaultCircle(SplashActivity activity, CircleBacView v){
		v.setBacColorByInt(activity.getResources().getColor(R.color.blue_color_3));
		v.setBorderColor(activity.getResources().getColor(R.color.blue_color_3));
	}
	
	/**
	 * Fill and border both become #eeeeee, the inactive counterpart of setDefaultCircle.
	 */
	public static void setGreyCircle(SplashActivity activity, CircleBacView v){
		v.setBacColorByInt(Color.parseColor("#eeeeee"));
		v.setBorderColor(Color.parseColor("#eeeeee"));
	}

}
