/*
 * Builds the "mine" settings page: account header, VIP label, manual backup, calendar-sync switch
 * and links to other screens. updateUserInfo redraws the header from login state and
 * AppConfig.syncEnabled; it runs when the view is created, when a LoginSuccessEvent arrives on the
 * EventBus (registered in onCreate, unregistered in onDestroy), after logout and after the remote
 * config loads. The backup button writes a local copy and, for VIP users, uploads it as a
 * multipart request. A tap on the sync row asks for calendar permissions, rebuilds reminders on an
 * io thread, then flips the switch, whose change listener saves the chosen reminder mode.
 */
package app.habit.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.ArchivesActivity;
import com.ixrirel.myhabit.activity.BackupListActivity;
import com.ixrirel.myhabit.activity.CloseAccountActivity;
import com.ixrirel.myhabit.activity.FeedbackActivity;
import com.ixrirel.myhabit.activity.LoginActivity;
import com.ixrirel.myhabit.activity.ManagerTagActivity;
import com.ixrirel.myhabit.activity.RunPermissionActivity;
import com.ixrirel.myhabit.activity.WebViewActivity;
import com.ixrirel.myhabit.core.MyHabitApplication;
import com.ixrirel.myhabit.entities.Config;
import com.ixrirel.myhabit.entities.Habit;
import com.ixrirel.myhabit.entities.HabitBackupInfo;
import com.ixrirel.myhabit.entities.UserInfo;
import com.ixrirel.myhabit.entities.eventbus.LoginSuccessEvent;
import com.tencent.bugly.beta.Beta;

import app.dialog.PreferenceStore;
import app.dialog.DialogUtils;
import app.dialog.ChannelReader;
import app.dialog.HabitBackupManager;
import app.dialog.CalendarHelper;
import app.dialog.ReminderScheduler;
import app.dialog.ReminderAlarms;
import app.dialog.HolidayCache;
import app.dialog.HabitDao;
import app.network.ApiClient;
import app.network.ApiResponse;
import app.network.BaseObserver;
import app.network.RxIoMainTransformer;
import app.permission.RxPermissions;
import app.ui.adapter.AppConfig;
import app.util.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的页面
 */
public class MineFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Its checked state mirrors the saved reminder mode, where checked means "calendar".
     */
    public SwitchCompat calendarSwitch;
    public TextView userNameText;
    public RelativeLayout accountLayout;
    public FrameLayout avatarFrame;
    public View loggedOutView;
    public TextView vipText;
    // 为true时，代表在进行日历同步
    public boolean syncing;

    public MineFragment() {
    }

    /**
     * Reads the view fields assigned in onCreateView, so it must run after them. The VIP label is
     * visible whenever AppConfig.syncEnabled is true; otherwise only for a logged-in VIP user.
     */
    public final void updateUserInfo() {
        if (AppConfig.syncEnabled) {
            vipText.setVisibility(View.VISIBLE);
        } else {
            if (AppUtils.isLoggedIn(getActivity()) && AppUtils.getCurrentUser(getActivity()).isVip()) {
                vipText.setVisibility(View.VISIBLE);
            } else {
                vipText.setVisibility(View.GONE);
            }
        }
        if (AppUtils.isLoggedIn(getActivity())) {
            UserInfo userInfo = AppUtils.getCurrentUser(getActivity());
            userNameText.setText(userInfo.getUserName());
            loggedOutView.setVisibility(View.GONE);
            avatarFrame.setVisibility(View.VISIBLE);
            TextView avatarThumb = avatarFrame.findViewById(R.id.avatar_thumb);
            // The avatar shows the first letter of the user name in upper case, so "alice" shows
            // "A".
            avatarThumb.setText(userInfo.getUserName().substring(0, 1).toUpperCase());
            // For a VIP user the label reads as activated, turns red and, like the user header,
            // opens the logout dialog when tapped; others get the membership dialog instead.
            if (userInfo.isVip()) {
                vipText.setText("您已激活VIP会员");
                vipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       showLogoutDialog(MineFragment.this);
                    }
                });
                vipText.setTextColor(Color.parseColor("#ff2200"));
            } else {
                vipText.setText("开通VIP");
                vipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showMembershipDialog(getContext(),null);
                    }
                });
            }
            // The account entry opens CloseAccountActivity and is only shown while logged in.
            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CloseAccountActivity.class);
                    startActivity(intent);
                }
            });
            accountLayout.setVisibility(View.VISIBLE);
        } else {
            // Logged out: resets the header to the login prompt, shows the logged-out placeholder
            // in place of the avatar and restores the label's white text.
            accountLayout.setVisibility(View.GONE);
            userNameText.setText("登录");
            vipText.setText("开通VIP");
            vipText.setTextColor(getResources().getColor(R.color.white));
            avatarFrame.setVisibility(View.GONE);
            loggedOutView.setVisibility(View.VISIBLE);
            vipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showMembershipDialog(getContext(),null);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener, or attaching throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; from here on onLoginSuccess receives login
        // events.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_mine_fragment, container, false);
        view.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.start(getContext());
            }
        });
        view.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(getContext(), "用户协议和隐私政策", "http://www.habits.example/privacyPolicy");
            }
        });
        view.findViewById(R.id.archives).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                context.startActivity(new Intent(context, ArchivesActivity.class));
            }
        });
        view.findViewById(R.id.backups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                context.startActivity(new Intent(context, BackupListActivity.class));
            }
        });
        view.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelReader.checkChannel(getContext(), null);
            }
        });
        // Assigned before updateUserInfo runs at the end of this method, which shows or hides it.
        accountLayout = view.findViewById(R.id.account);

        view.findViewById(R.id.manager_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means there was no habit data to back up, so a toast says so and
                // neither the success toast nor the upload happens.
                HabitBackupInfo habitBackupInfo = HabitBackupManager.createBackup(getActivity());

                if (habitBackupInfo == null) {
                    DialogUtils.showCenterToast(getContext(), "您的习惯数据未空，无需备份");
                    return;
                } else {
                    DialogUtils.showCenterToast(getContext(), "备份成功");
                }
                // Only VIP users upload; other users keep just the local copy made above.
                if (AppUtils.isVip(getContext())) {
                    // 首先执行上传操作
                    // 创建RequestBody,用于封装请求输入
                    RequestBody body = RequestBody.create(
                            MediaType.parse("multipart/form-data;charset=UTF-8")
                            , habitBackupInfo.getJsonContent());
                    // Every field except the backup file is a plain form value, with counts turned
                    // to strings, such as a habit count of 3 sent as "3".
                    MultipartBody.Part parameterToken = MultipartBody.Part.createFormData("token", AppUtils.getCurrentUser(getContext()).getToken());
                    MultipartBody.Part parameterVersion = MultipartBody.Part.createFormData("app_version_code",
                            ChannelReader.getAppVersionCode(getContext()));
                    MultipartBody.Part parameterUserLocalId = MultipartBody.Part.createFormData("user_local_id", habitBackupInfo.getId());
                    MultipartBody.Part parameterHabitCount = MultipartBody.Part.createFormData("habit_count", habitBackupInfo.getHabitCount() + "");
                    MultipartBody.Part parameterPunchCount = MultipartBody.Part.createFormData("punch_card_count", habitBackupInfo.getPunchCount() + "");
                    // The backup JSON goes as a file part whose file name is the backup id.
                    MultipartBody.Part parameterFile = MultipartBody.Part.createFormData("backupFile", habitBackupInfo.getId(), body);
                    MultipartBody.Part parameterBackupDateTime = MultipartBody.Part.createFormData("backupDateTime", habitBackupInfo.getTime());
                    MultipartBody.Part parameterToDoCount=MultipartBody.Part.createFormData("toDoCount",habitBackupInfo.getTodoDataCount()  + "");
                    MultipartBody.Part parameterDoneToDoCount=MultipartBody.Part.createFormData("doneTodoCount",habitBackupInfo.getDoneTodoCount() + "");
                    List<MultipartBody.Part> partList = new ArrayList<>();
                    partList.add(parameterFile);
                    partList.add(parameterToken);
                    partList.add(parameterHabitCount);
                    partList.add(parameterPunchCount);
                    partList.add(parameterVersion);
                    partList.add(parameterUserLocalId);
                    partList.add(parameterBackupDateTime);
                    partList.add(parameterToDoCount);
                    partList.add(parameterDoneToDoCount);
                    // onSuccess separates a server-side rejection, shown with the server's
                    // message, from a request failure, which onFailure reports while noting the
                    // local copy succeeded.
                    ApiClient.Holder.INSTANCE.api.uploadBackup(partList).compose(new RxIoMainTransformer()).subscribe(new BaseObserver<ApiResponse>() {

                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            if (apiResponse.isSuccess()) {
                                DialogUtils.showCenterToast(getContext(), "备份成功,服务器同步成功");
                            } else {
                                DialogUtils.showCenterToast(getContext(), "服务器备份失败:" + apiResponse.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            DialogUtils.showCenterToast(getContext(), "本地备份成功,服务器同步失败" + msg);
                        }
                    });
                }
            }
        });
        calendarSwitch = view.findViewById(R.id.switch_sync);
        // The switch starts from the application's current mode; this runs before the change
        // listener is attached below, so the initial setChecked saves nothing.
        if ("calendar".equals(MyHabitApplication.instance.notificationType)) {
            calendarSwitch.setChecked(true);
        }
        // Taps go to the surrounding row, not the switch; the switch only changes in onNext once
        // the reminders are rebuilt.
        view.findViewById(R.id.switch_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syncing) {
                    // 先判断是否操作中 时间切换代码加入防过快点击机制，防止用户过快请求导致出现bug,点过快以后没有任何效果
                    return;
                }
                syncing = true;
                // 先判断有没有日历的权限
                new RxPermissions(MineFragment.this).request(Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        // On denial the flag is cleared at once so a later tap can retry, and a
                        // dialog asks for the calendar permission.
                        if (granted) {
                            // switchReminderMode runs on the io scheduler and reads the switch
                            // before it flips, so it acts on the old state. The switch flips only
                            // in onNext, back on the main thread.
                            Observable.create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(ObservableEmitter<Boolean> e) {
                                    // 切换代码
                                    switchReminderMode(MineFragment.this, getContext());
                                    // Emits only after switchReminderMode returns; if it throws,
                                    // the error goes to onError instead and the switch stays as it
                                    // was.
                                    e.onNext(true);
                                }
                            }).subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(new Observer<Boolean>() {
                                  @Override
                                  public void onSubscribe(Disposable d) {

                                  }

                                  @Override
                                  public void onNext(Boolean value) {
                                      // Flipping here fires the change listener below, which saves
                                      // the new mode.
                                      calendarSwitch.setChecked(!calendarSwitch.isChecked());
                                      syncing = false;
                                  }

                                  @Override
                                  public void onError(Throwable e) {
                                      syncing = false;
                                  }

                                  @Override
                                  public void onComplete() {
                                      syncing = false;
                                  }
                              });
                        } else {
                            syncing = false;
                            DialogUtils.showConfirmDialog(getActivity(), "缺少日历权限,请授予权限", "确定", "", "", null);
                        }
                    }
                });
            }
        });
        // Saves "calendar" or "notification", then reloads the application field from the store so
        // both agree; an empty stored value falls back to "notification".
        calendarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.putPreference(getContext(), "notification_type", "calendar");
                } else {
                    PreferenceStore.putPreference(getContext(), "notification_type", "notification");
                }
                // 重新读取提醒方式，未设置时默认使用通知
                MyHabitApplication application = MyHabitApplication.instance;
                application.notificationType = PreferenceStore.getPreference(application, "notification_type");
                if (TextUtils.isEmpty(application.notificationType)) {
                    application.notificationType = "notification";
                }
            }
        });
        vipText = view.findViewById(R.id.vip);
        RelativeLayout userLayout = view.findViewById(R.id.user_info);
        userNameText = view.findViewById(R.id.user_name);
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isLoggedIn(getContext())) {
                    showLogoutDialog(MineFragment.this);
                } else {
                    LoginActivity.start(getContext());
                }
            }
        });
        avatarFrame = view.findViewById(R.id.avatar_frame);
        loggedOutView = view.findViewById(R.id.logged_out);
        updateUserInfo();
        // Loads remote settings into AppConfig; the response is cast to Config, and callbacks
        // arriving after the fragment is detached are ignored by the isAdded check.
        ApiClient.Holder.INSTANCE.api.config("t").compose(new RxIoMainTransformer()).subscribe(new BaseObserver() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (!isAdded()) {
                    return;
                }
                if (((Config) response).isSuccess()) {
                    // Each value below is copied only when present: empty strings and a null or
                    // zero price leave the current AppConfig value in place.
                    AppConfig.syncEnabled = ((Config) response).isShowVip();
                    if (AppUtils.isNotEmpty(((Config) response).getAlipayAccount())) {
                        AppConfig.supportEmail = ((Config) response).getAlipayAccount();
                    }
                    if (AppUtils.isNotEmpty(((Config) response).getWxAccount())) {
                        AppConfig.supportQq = ((Config) response).getWxAccount();
                    }
                    if (((Config) response).getPrice() != null && ((Config) response).getPrice() != 0) {
                        AppConfig.pageSize = (((Config) response).getPrice());
                    }
                    if (isAdded()) {
                        refreshUi(MineFragment.this);
                    }
                    // 是否要检查节假日信息的更新？
                    if (((Config) response).getHolidayDataVersion() > AppConfig.holidayDataVersion) {
                        HolidayCache.syncHolidays();
                    }
                    if (AppUtils.isNotEmpty(((Config) response).getUserQQGroup())) {
                        AppConfig.groupNumber = ((Config) response).getUserQQGroup();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        view.findViewById(R.id.permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunPermissionActivity.start(getContext());
            }
        });
        view.findViewById(R.id.check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Beta.checkUpgrade(true, false);
            }
        });
        view.findViewById(R.id.manager_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerTagActivity.start(getContext());
            }
        });
        TextView versionText = view.findViewById(R.id.version_text);
        // Shows the version code with a "V" prefix, so code 12 becomes "V12".
        versionText.setText("V" + ChannelReader.getAppVersionCode(getContext()));
        // The developer entry is always hidden.
        view.findViewById(R.id.developer).setVisibility(View.GONE);
        return view;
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

    public interface OnFragmentInteractionListener {
    }

    /**
     * Delivered on the main thread, so the header views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        updateUserInfo();
    }

    /**
     * The positive button logs out through LogoutClickListener; the negative button has no
     * listener and only closes the dialog.
     */
    public static void showLogoutDialog(MineFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setMessage("退出登录？");
        builder.setPositiveButton("确定", new LogoutClickListener(fragment));
        builder.setNegativeButton("取消", null);
        builder.show();
    }
    /**
     * 刷新用户界面信息
     */
    public static void refreshUi(MineFragment mineFragment) {
        mineFragment.updateUserInfo();
    }

    /**
     * Runs before the switch flips, so it reads the old state. Either way each active habit's
     * calendar events are deleted by name first; while unchecked, each habit then gets
     * ReminderScheduler.scheduleHabitReminder, while checked, ReminderAlarms.scheduleAllReminders
     * runs once for all habits.
     */
    public static void switchReminderMode(MineFragment fragment, Context context) {
        // 清除设置项目
        List<Habit> habits = HabitDao.getActiveHabits();
        if (!fragment.calendarSwitch.isChecked()) {
            for (Habit habit : habits) {
                CalendarHelper.deleteCalendarEventsByTitle(context, habit.getHabitName());
                //清除日历的所有的习惯数据，现在需要对其重新进行提醒的设置。
                ReminderScheduler.scheduleHabitReminder(habit, context);
            }
        } else {
            for (Habit habit : habits) {
                CalendarHelper.deleteCalendarEventsByTitle(context, habit.getHabitName());
            }
            ReminderAlarms.scheduleAllReminders(fragment.getContext());
        }
    }
}
