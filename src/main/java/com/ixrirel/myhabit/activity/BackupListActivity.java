/*
 * Shows the user's habit backups, merging server entries with locally stored ones and sorting them
 * newest first, and restores a chosen backup after confirmation. Loading starts in onTipDismissed:
 * logged-in users fetch the server list first, and every outcome ends in refreshList, which
 * rebuilds the adapter. A restore reads either a local JSON file or a server download. In both
 * cases it clears calendar events for the current habits first and reschedules reminders
 * afterwards. On success it posts a RefreshTagsEvent, refreshes widgets and closes; on failure it
 * reschedules for the unchanged habits and stays open.
 */
package com.ixrirel.myhabit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;
import com.ixrirel.myhabit.core.MyHabitApplication;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.HabitBackup;
import com.ixrirel.myhabit.entities.HabitBackupInfo;
import com.ixrirel.myhabit.entities.UserBackupListData;
import com.ixrirel.myhabit.entities.eventbus.RefreshTagsEvent;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.HideOnClickListener;
import app.dialog.CalendarHelper;
import app.dialog.DialogUtils;
import app.dialog.HabitBackupManager;
import app.dialog.HabitDao;
import app.dialog.ReminderAlarms;
import app.dialog.ReminderScheduler;
import app.activity.listener.BackupClickListener;
import app.network.ApiClient;
import app.network.ApiResponse;
import app.network.BaseObserver;
import app.network.RxIoMainTransformer;
import app.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BackupListActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    public RecyclerView rvList;

    public BaseRecyclerAdapter<HabitBackupInfo> adapter;
    /**
     * Last server reply; it is null when logged out or when the request failed, and then only
     * local backups are listed.
     */
    public UserBackupListData backupListData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_list);
        ButterKnife.bind(this);
        initToolbar();
        onTipDismissed();
    }

    /**
     * Called from onCreate to load the list. An unsuccessful server reply still replaces
     * backupListData and refreshes, so the list shows local backups plus whatever data the reply
     * carries.
     */
    @Override
    public void onTipDismissed() {
        if (AppUtils.isLoggedIn(this)){
            ApiClient.Holder.INSTANCE.api.getBackupList(AppUtils.getCurrentUser(BackupListActivity.this).getToken()).compose(new RxIoMainTransformer()).subscribe(new BaseObserver(BackupListActivity.this) {
                @Override
                public void onSuccess(ApiResponse response) {
                    UserBackupListData data = (UserBackupListData)response;
                    if (!data.isSuccess()){
                        DialogUtils.showCenterToast(BackupListActivity.this,data.getMsg());
                    }
                    backupListData=data;
                    refreshList();
                }

                @Override
                public void onFailure(String msg) {
                    DialogUtils.showCenterToast(BackupListActivity.this.getApplicationContext(),msg);
                    // On a network failure backupListData keeps its earlier value, which is null
                    // on the first load, so only local backups appear.
                    refreshActivity(BackupListActivity.this);
                }
            });
        }else {
            refreshList();
        }

    }

    /**
     * Rebuilds the adapter and the list from scratch on each call, so repeated calls do not
     * duplicate rows.
     */
    public final void refreshList(){
        LinearLayoutManager layoutManager= new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        ArrayList<HabitBackupInfo> localList = HabitBackupManager.loadBackupInfoList(this).getBackupInfos();
        ArrayList<HabitBackupInfo> mList=new ArrayList<>();
        if (backupListData!=null&&backupListData.getData()!=null){

        // Server backups replace local entries with the same id.
        for (UserBackupListData.DataBean bean:backupListData.getData()){
            // Every local entry whose id matches the server entry's userLocalID is removed. With
            // local A and B and a server entry for B, the result is the server's B plus local A.
            Iterator<HabitBackupInfo> iterator=localList.iterator();
            while (iterator.hasNext()){
                HabitBackupInfo localInfo=iterator.next();

                if (localInfo.getId().equals(bean.getUserLocalID())){
                    iterator.remove();
                }
            }
               HabitBackupInfo backupInfo=new HabitBackupInfo();
                backupInfo.convertFromServerData(bean);
                mList.add(backupInfo);

        }
        }
        // Server entries come first here, but the sort below decides the final order.
        mList.addAll(localList);

        // Newest backups first.
        Collections.sort(mList, new Comparator() {
            // Compares getTime strings in reverse order. This puts newer backups first only when
            // the strings sort the same way as the times they represent, such as a fixed-width
            // year-first format.
            public int compare(Object lhs, Object rhs) {
                HabitBackupInfo lh = (HabitBackupInfo) lhs;
                HabitBackupInfo rh = (HabitBackupInfo) rhs;
                return rh.getTime().compareTo(lh.getTime());
            }
        });
        // A new adapter is set on each refresh, so the click listener below is attached again
        // every time.
        adapter=new BackupListAdapter(this);
        adapter.items.addAll(mList);

        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);
        adapter.itemClickListener=new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                AlertDialog.Builder builder=new AlertDialog.Builder(BackupListActivity.this);
                builder.setMessage("恢复选中的备份？");
                builder.setPositiveButton("恢复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty server id means the backup exists only as a local file, named
                        // by getFileName, under MyHabitApplication's filesPath.
                        if (TextUtils.isEmpty(adapter.items.get(position).getServierID())){
                            // Calendar events are deleted before the restore because
                            // clearHabitCalendars finds them by the names of the habits now in the
                            // database. It must therefore see the habits from before the restore.
                            clearHabitCalendars(BackupListActivity.this);
                            File file = new File(MyHabitApplication.instance.filesPath, adapter.items.get(position).getFileName());
                            // Both streams are closed by try-with-resources whether parsing
                            // succeeds or throws.
                            try (FileInputStream ips = new FileInputStream(file);
                                 InputStreamReader isr = new InputStreamReader(ips)) {
                                Gson gson = new Gson();
                                HabitBackup backup = gson.fromJson(isr, HabitBackup.class);
                                HabitBackupManager.restoreBackup(backup);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Nothing was restored: the cleared events are put back and the
                                // screen stays open.
                                syncHabitCalendars(BackupListActivity.this);
                                DialogUtils.showCenterToast(getApplicationContext(), "恢复失败");
                                return;
                            }
                            // After success, reminders are rebuilt for the restored habits, other
                            // screens are told to reload tags, widgets are refreshed and the
                            // screen closes.
                            syncHabitCalendars(BackupListActivity.this);
                            DialogUtils.showCenterToast(getApplicationContext(), "恢复成功");
                            EventBus.getDefault().post(new RefreshTagsEvent());
                            HabitAppWidgetProvider.refreshWidgets(BackupListActivity.this);
                            finish();
                        }else {
                            // For synced backups, getFileName is sent to the server to fetch the
                            // backup, which arrives already parsed as a HabitBackup.
                            ApiClient.Holder.INSTANCE.api.getBackup(adapter.items.get(position).getFileName()).compose(new RxIoMainTransformer()).subscribe(new BaseObserver() {
                                @Override
                                public void onSuccess(ApiResponse response) {
                                    HabitBackup backup =(HabitBackup)response;
                                    // Events are cleared only after the download succeeds, so a
                                    // network failure leaves calendars untouched and only shows
                                    // the message.
                                    clearHabitCalendars(BackupListActivity.this);
                                    try {
                                        HabitBackupManager.restoreBackup(backup);
                                    } catch (Exception e) {
                                        // Nothing was restored, as in the local path above.
                                        syncHabitCalendars(BackupListActivity.this);
                                        DialogUtils.showCenterToast(BackupListActivity.this.getApplicationContext(), "恢复失败");
                                        return;
                                    }
                                    syncHabitCalendars(BackupListActivity.this);
                                    DialogUtils.showCenterToast(BackupListActivity.this.getApplicationContext(), "恢复成功");
                                    EventBus.getDefault().post(new RefreshTagsEvent());
                                    HabitAppWidgetProvider.refreshWidgets(BackupListActivity.this);
                                    BackupListActivity.this.finish();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    DialogUtils.showCenterToast(BackupListActivity.this,msg);
                                }
                            });
                        }
                    }

                });
                builder.setNegativeButton("取消",null);
                builder.show();
            }
        };

        registerForContextMenu(rvList);
        if (mList.size()==0){
            // With no backups, the first overlay shows an empty message, and tapping the text
            // hides that overlay.
            View view=findViewById(R.id.rl_layout1);
            TextView textView=findViewById(R.id.tv_empty);
            textView.setText("没有备份数据哦");
            textView.setOnClickListener(new HideOnClickListener(BackupListActivity.this,view));
            view.setVisibility(View.VISIBLE);
        }else {
            // With backups present, the second overlay is hidden if it is showing; the null check
            // covers a layout without it.
            RelativeLayout remindView=findViewById(R.id.rl_layout2);
            if (remindView!=null&&remindView.getVisibility() == View.VISIBLE) {
                remindView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The backup rows; the sync label opens the membership dialog for non-VIP users.
     */
    public static class BackupListAdapter extends BaseRecyclerAdapter<HabitBackupInfo> {
        public final BackupListActivity activity;

        public BackupListAdapter(BackupListActivity activity) {
            super(R.layout.item_cloud_backup);
            this.activity = activity;
        }

        /**
         * Fills one row with the time, habit and punch counts, list counts and a 1-based index, so
         * the first row shows 1.
         */
        @Override
        public void bindItem(BaseViewHolder holder, HabitBackupInfo item, int position) {
            holder.setText(R.id.tv_time, item.getTime());
            holder.setText(R.id.tv_detail, item.getHabitCount() + "个习惯，" + item.getPunchCount() + "条打卡记录");
            holder.setText(R.id.tv_backup_count, (position + 1) + "");
            holder.setText(R.id.tv_todo_detail,item.getTodoDataCount() + "个清单，" + item.getDoneTodoCount() + "个已完成清单");
            // A non-empty server id marks a synced backup, and the restore above uses it to
            // choose between file and network.
            if (!TextUtils.isEmpty(item.getServierID())){
                holder.setText(R.id.tv_sync_move,"已同步");
            }else {
                holder.setText(R.id.tv_sync_move,"未同步");
            }
            // A fresh BackupClickListener built from this adapter is set on each bind, replacing
            // any listener from the row's previous use.
            holder.itemView.findViewById(R.id.tv_sync_move).setOnClickListener(new BackupClickListener(this));

        }
    }

    /**
     * Rebuilds the list of the given screen; used after the server request fails.
     */
    public static void refreshActivity(final BackupListActivity activity){
        activity.refreshList();
    }

    /**
     * Deletes calendar events titled with each active habit's name, but only when notifications
     * use the calendar; in alarm mode it does nothing.
     */
    public static void clearHabitCalendars(BackupListActivity activity) {
        List<Habit> list = HabitDao.getActiveHabits();
        if ("calendar".equals(MyHabitApplication.instance.notificationType)) {
            for (Habit h : list) {
                CalendarHelper.deleteCalendarEventsByTitle(activity, h.getHabitName());
            }
        }
    }

    /**
     * Calendar mode schedules each active habit through ReminderScheduler; any other mode
     * reschedules all alarms at once.
     */
    public static void syncHabitCalendars(BackupListActivity activity) {
        List<Habit> list = HabitDao.getActiveHabits();
        if ("calendar".equals(MyHabitApplication.instance.notificationType)) {
            for (Habit h : list) {
                ReminderScheduler.scheduleHabitReminder(h, activity);
            }
        } else {
            ReminderAlarms.scheduleAllReminders(activity);
        }
    }
}
