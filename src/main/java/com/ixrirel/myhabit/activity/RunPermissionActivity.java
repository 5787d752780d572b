/*
 * Shows whether the app is exempt from battery optimization and offers entries for that exemption,
 * auto-start and background settings. onCreate must create the AutoStartLauncher before
 * updateWhiteListState runs, because that method reads the launcher's context. The state is
 * checked again whenever any launched activity returns a result. Each entry's click is handled by
 * a listener object that is given this activity.
 */
package com.ixrirel.myhabit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.activity.listener.AutoStartClickListener;
import app.activity.listener.BatteryOptClickListener;
import app.activity.listener.NoopClickListener;
import app.dialog.AutoStartLauncher;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;

public class RunPermissionActivity extends BaseActivity {
	@BindView(R.id.tv_white_list_state)
	public TextView tvWhiteListState;
	@BindView(R.id.tv_set_whit_list)
	public TextView tvSetWhitList;
	@BindView(R.id.tv_set_background_progress)
	public TextView tvSetBackgroundProgress;
	@BindView(R.id.tv_set_bootstart)
	public TextView tvSetBootstart;
	
	/**
	 * Only its context is read here; it is set in onCreate before the first state check.
	 */
	public AutoStartLauncher autoStartLauncher;

	/**
	 * The screen needs no extras, so any Context can open it.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, RunPermissionActivity.class);
		context.startActivity(starter);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs for every request code, so returning from any settings screen refreshes the
		// shown state.
		updateWhiteListState();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public final void updateWhiteListState(){
		//低于6.0的系统没有电池优化,视为已在白名单中
		boolean ignoringBatteryOptimizations;
		PowerManager powerManager;
		// The check needs API 23 or higher and a PowerManager; without either, the app counts as
		// exempt.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& (powerManager = (PowerManager) autoStartLauncher.context.getSystemService(Context.POWER_SERVICE)) != null){
			ignoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(
					autoStartLauncher.context.getPackageName());
		}else{
			ignoringBatteryOptimizations = true;
		}
		// Exactly one of the two views is visible: the status text when exempt, otherwise the
		// entry to request the exemption.
		if(ignoringBatteryOptimizations){
			tvWhiteListState.setVisibility(View.VISIBLE);
			tvSetWhitList.setVisibility(View.GONE);
		}else{
			tvWhiteListState.setVisibility(View.GONE);
			tvSetWhitList.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_permission);
		ButterKnife.bind(this);
		
		this.autoStartLauncher = new AutoStartLauncher(this);
		
		// If the check throws, the layout's default visibility stays, and the click listeners
		// below are still attached.
		try{
			updateWhiteListState();
		}catch (Exception e){
			//检查失败时保持布局的默认显示
		}

		tvSetWhitList.setOnClickListener(new BatteryOptClickListener(this));
		tvSetBootstart.setOnClickListener(new AutoStartClickListener(this));
		tvSetBackgroundProgress.setOnClickListener(new NoopClickListener(this));
		
		initToolbar();
	}
}
