/*
 * Static helpers that build the app's dialogs and style its tag views. The punch-card,
 * date-picker, limit, confirm and tip dialogs are built with AlertDialog.Builder, most from
 * inflated layouts. The punch-card dialog writes its record to the local database when it is
 * dismissed. The membership flow chains a second activation dialog that calls the remote API and,
 * on success, marks the stored user as VIP and posts a LoginSuccessEvent. The static currentDialog
 * field is shared between showPunchCardDialog and its click handlers, and showCenterToast is the
 * feedback path the tag listeners also use.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.LoginActivity;
import com.ixrirel.myhabit.activity.RunPermissionActivity;
import com.ixrirel.myhabit.entities.OnDateSelected;
import com.ixrirel.myhabit.entities.UserInfo;
import com.ixrirel.myhabit.entities.eventbus.LoginSuccessEvent;

import java.net.URLEncoder;
import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;

import app.network.ApiClient;
import app.network.ApiResponse;
import app.network.BaseObserver;
import app.network.RxIoMainTransformer;
import app.ui.adapter.AppConfig;
import app.util.AppUtils;
import app.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 说明：对话框
 */
public class DialogUtils {
    /**
     * 根据本地图片名设置图片
     *
     *
     * @param iconName
     */
    private static void setHabitIcon(ImageView habitIcon, String iconName) {
        // Loads from the habit_icons folder under assets; iconName is appended unchanged, so it
        // must be the exact asset file name.
        Glide.with(habitIcon).load("file:///android_asset/habit_icons/" + iconName).into(habitIcon);
    }

    /**
     * Holds the dialog most recently shown by showPunchCardDialog. The close, button and delete
     * handlers dismiss whatever this field refers to rather than a dialog they captured
     * themselves.
     */
    public static AlertDialog currentDialog;
    /**
     * Shows the punch-card dialog for one habit. The record is written in the dismiss listener,
     * not in a button handler, so whichever way the dialog closes (close, button, delete, back or
     * an outside tap), a punch record is stored with the text from logInput. confirmListener runs
     * after the insert, so the caller sees the new row.
     */
    public static void showPunchCardDialog(final Context context, final String habitId, String habitTitle, final String habitIcon, final String date, final View.OnClickListener confirmListener, final View.OnClickListener deleteListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_punch_record, null);
        builder.setView(dialogView);
        TextView titleView = dialogView.findViewById(R.id.dialog_title);
        final TextView closeView = dialogView.findViewById(R.id.close);
        final EditText logInput = dialogView.findViewById(R.id.log_input);
        final Button button = dialogView.findViewById(R.id.button);
        final TextView deleteText = dialogView.findViewById(R.id.delete_punch);

        // Shared by the close text and the button; both only dismiss and leave the saving to the
        // dismiss listener.
        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
            }
        };
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏该习惯的打卡日志
                SQLiteDatabase database = HabitDao.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("isShowLog", 0);
                database.update("habit", values, "id=?", new String[]{habitId});
                if (deleteListener != null) {
                    deleteListener.onClick(null);
                }
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
            }
        });
        button.setOnClickListener(closeClick);
        closeView.setOnClickListener(closeClick);
        titleView.setText(habitTitle);
        ImageView imageView = dialogView.findViewById(R.id.habit_icon);
        setHabitIcon(imageView, habitIcon);


        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // An empty or null date stores a record for now. Today's date goes through
                // insertPunchRecordForDate. Any other date inserts the row directly. The compare is a
                // plain string equality, so date must use the same format DateUtil.getToday()
                // returns.
                if (!TextUtils.isEmpty(date)) {
                    if (!DateUtil.getToday().equals(date)) {
                        //选择的是历史日期
                        SQLiteDatabase database = HabitDao.dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("habitID", habitId);
                        values.put("log", logInput.getText().toString());
                        // Both timestamps are built by appending midnight to the chosen day, so
                        // date is expected to hold only the day part.
                        values.put("recordDate", date + " 00:00:00");
                        values.put("addTime", date + " 00:00:00");
                        database.insert("punchCardRecord", null, values);
                    } else {
                        //打卡当天
                        HabitDao.insertPunchRecordForDate(habitId, logInput.getText().toString(), date);
                    }
                } else {
                    HabitDao.insertPunchRecord(habitId, logInput.getText().toString());
                }
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(null);
                }
            }
        };
        builder.setOnDismissListener(onDismissListener);
        // Assigned from show, so currentDialog already refers to this dialog before any click can
        // reach the handlers above.
        currentDialog = builder.show();
    }

    /**
     * Shows a month calendar, reports the clicked day to selected, then closes. A non-null
     * schemeDate is marked, scrolled to, and its year and month replace the current ones in the
     * title.
     */
    public static void showDatePicker(Context context, Calendar schemeDate, final OnDateSelected selected) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        final TextView title = dialogView.findViewById(R.id.title);
        builder.setView(dialogView);
        final CalendarView calendarView = dialogView.findViewById(R.id.calendar_view);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // java.util.Calendar months start at 0, so 1 is added to match the calendar view's 1-based
        // months. Days before today fall outside the range, and the empty out-of-range callback
        // below ignores them.
        calendarView.setRange(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH), 2100, 1, 1);
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Pads single-digit months with a zero, so month 3 shows as 03 and month 11 stays
                // 11, between the year with 年 and the closing 月.
                title.setText(year + "年" + (month < 10 ? "0" + month : month + "") + "月");
            }
        });
        int defaultYear;
        int defaultMonth;
        defaultYear = calendarView.getCurYear();
        defaultMonth = calendarView.getCurMonth();
        if (schemeDate != null) {
            HashMap<String, Calendar> map = new HashMap<>();
            // The map holds the single marked day, keyed by schemeDate.toString().
            map.put(schemeDate.toString(), schemeDate);
            calendarView.setSchemeDate(map);
            calendarView.scrollToCalendar(schemeDate.getYear(), schemeDate.getMonth(), schemeDate.getDay(), false, true);
            defaultYear = schemeDate.getYear();
            defaultMonth = schemeDate.getMonth();
        }
        //这里默认选中打卡日期,没有默认选中今天
        title.setText(defaultYear + "年" + (defaultMonth < 10 ? "0" + defaultMonth : defaultMonth + "") + "月");
        // Shown before the select listener is attached; the listener captures this dialog so a
        // click can close it.
        final AlertDialog dialog = builder.show();

        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Only selections made by a click are reported; when isClick is false, selected is
                // not called and the dialog stays open.
                if (isClick) {
                    if (selected != null) {
                        selected.onSelect(calendar);
                    }
                    dialog.dismiss();
                }


            }
        });
    }

    /**
     * Shows the membership offer with the framework android.app.AlertDialog. A non-empty text
     * becomes the title, otherwise a default title is used. The button opens a second activation
     * dialog; a user who is not logged in is sent to login instead, and the offer stays open.
     */
    public static void showMembershipDialog(final Context context, String text) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_membership, null);
        builder.setView(view);
        final Button goMembership = view.findViewById(R.id.ok);
        // The button label is the membership_title string formatted with AppConfig.pageSize.
        goMembership.setText(context.getResources().getString(R.string.membership_title, AppConfig.pageSize));
        if (AppUtils.isNotEmpty(text)) {
            builder.setTitle(text);
        } else {
            builder.setTitle("会员专属功能");
        }
        final android.app.AlertDialog dialog = builder.show();
        goMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isLoggedIn(context)) {
                    showCenterToast(context, "请先登录!");
                    LoginActivity.start(context);
                    return;
                }
                // The offer is closed before the activation dialog is built, so the two are not
                // shown together.
                if (dialog != null) dialog.dismiss();
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                View view = View.inflate(context, R.layout.dialog_activation, null);
                final EditText activationCode = view.findViewById(R.id.activation_code);
                Button ok = view.findViewById(R.id.ok);
                TextView notice = view.findViewById(R.id.notice);
                notice.setText(context.getResources().getString(R.string.how_to_purchase, AppConfig.pageSize, AppConfig.supportEmail, AppConfig.supportQq));
                TextView activate = view.findViewById(R.id.activate);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context ctx = context;
                        boolean installed = false;
                        // getPackageInfo throws NameNotFoundException when the package is absent,
                        // so installed stays false and the catch only logs.
                        PackageManager packageManager = ctx.getPackageManager();
                        try {
                            if (packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0) != null) {
                                installed = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (!installed) {
                            showCenterToast(ctx, "未安装支付宝");
                        } else {
                            String qrCode = "https://qr.alipay.com/PAYMENT_CODE";
                            try {
                                // Encoded so the code link fits inside the qrcode query parameter;
                                // if encoding throws, the unencoded value is kept.
                                qrCode = URLEncoder.encode(qrCode, "utf-8");
                            } catch (Exception ignored) {
                            }
                            // The current time is appended as _t, so each tap builds a different
                            // URI.
                            String url = "alipayqr://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" + qrCode + "%3F_s%3Dweb-other&_t=" + System.currentTimeMillis();
                            try {
                                // If no activity handles this URI, the ActivityNotFoundException
                                // is only logged and the user sees nothing.
                                ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            } catch (ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                            }
                        }
                    }
                });
                TextView copyEmail = view.findViewById(R.id.copy_email);
                copyEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies AppConfig.supportEmail as plain text; the toast then asks the
                        // user to add that account in the payment app.
                        ClipData clipData = ClipData.newPlainText("我的日常", AppConfig.supportEmail);
                        clipboardManager.setPrimaryClip(clipData);
                        showCenterToast(context, "支付宝账号已复制，请到支付宝中添加我为好友，以便发送激活码");
                    }
                });
                builder.setView(view);
                activate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty code is rejected locally, before any network call.
                        if (TextUtils.isEmpty(activationCode.getText().toString())) {
                            showCenterToast(context, "请输入激活码");
                            return;
                        }
                        //检查激活码
                        final UserInfo currentUser = AppUtils.getCurrentUser(context);
                        // Sends the user name, the code and the token. onFailure shows the failure
                        // message, and onSuccess decides between an accepted and a rejected code.
                        ApiClient.Holder.INSTANCE.api.activateVip(currentUser.getUserName(), activationCode.getText().toString(), currentUser.getToken())
                                .compose(new RxIoMainTransformer()).subscribe(new BaseObserver<ApiResponse>() {
                            @Override
                            public void onFailure(String msg) {
                                showCenterToast(context, msg);
                            }

                            @Override
                            public void onSuccess(ApiResponse data) {
                                // A response can still be a rejection, so isSuccess is checked.
                                // Only an accepted code sets the VIP flag, saves the user and
                                // posts LoginSuccessEvent; otherwise the server's message is
                                // shown.
                                if (data.isSuccess()) {
                                    //  激活成功
                                    currentUser.setVip(true);
                                    AppUtils.saveUser(currentUser, context);
                                    showCenterToast(context, "激活成功");
                                    EventBus.getDefault().post(new LoginSuccessEvent());
                                } else {
                                    showCenterToast(context, data.getMsg());
                                }
                            }
                        });
                        if (dialog != null) dialog.dismiss();
                    }
                });
                builder.setTitle("支付宝");
                builder.show();
            }
        });
    }

    /**
     * Tells the user the habit limit is reached. Non-VIP users get a button that calls
     * showMembershipDialog with null, so that dialog uses its default title; VIP users only get a
     * confirm button. AlertDialog closes itself after a button click, so the empty negative
     * handler and the null positive listener only close it.
     */
    public static void showHabitLimitDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("已达到最大习惯数量限制，非VIP只能创建5个习惯，VIP可创建50个习惯")
                .setTitle("习惯数量限制");
        if (!AppUtils.isVip(context)) {
            builder.setPositiveButton("开通VIP", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                     showMembershipDialog(context, null);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
        } else {
            builder.setPositiveButton("确定", null);
        }

        builder.show();
    }

    /**
     * The positive button runs listener; the negative button has no listener and only closes the
     * dialog.
     */
    public static void showCancelPunchDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("取消打卡?")
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Yes/no dialog whose title is set only when it is non-empty. The negative button has no
     * listener, so it only closes the dialog.
     */
    public static void showConfirmDialog(Context context, String msg, String positiveText, String negativeText, String title, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setPositiveButton(positiveText, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setNegativeButton(negativeText, null)
                .show();
    }

    public static void showNotificationPermissionTip(final Context context) {
        // Any non-empty stored value means the tip was already shown, so it appears only while
        // this preference is unset.
        if (AppUtils.isNotEmpty(PreferenceStore.getPreference(context, "is_show_open_notification_permission")) ) {
            return;
        }
        // The flag is written right after show, whether or not the user taps the button, so
        // closing the tip any other way also stops it from coming back.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提醒须知")
                .setMessage("你已经成功设置了一个提醒！为了提高提醒成功率，建议您进行以下配置，请点击[立即设置]查看具体配置方法")
                .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RunPermissionActivity.start(context);
                        dialog.dismiss();
                    }
                })
                .show();
        //下次不再提醒
         PreferenceStore.putPreference(context, "is_show_open_notification_permission", "1");

    }

    /**
     * Shared feedback helper for the dialog package: a long toast from ToastUtils, centered on the
     * screen with no offset.
     */
    public static void showCenterToast(Context context, String msg) {
        Toast toast = ToastUtils.makeText(context, msg, Toast.LENGTH_LONG, true);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Callback for the tag listeners. AddTagClickListener and RenameTagClickListener call
     * onTagSaved with the stored name; DeleteTagClickListener calls onTagDeleted after the row is
     * removed.
     */
    public interface TagChangeListener {
        void onTagSaved(String tag);

        void onTagDeleted();
    }


    /**
     * Gray text on the unselected_tag background; the counterpart of setSelectedStyle, which uses
     * white text on selected_tag.
     */
    public static void setUnselectedStyle(TextView textView) {
        textView.setBackgroundResource(R.drawable.unselected_tag);
        textView.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * 设置选中的标签样式
     *
     * @param tab
     */
    public static void setSelectedStyle(TextView tab) {
        tab.setBackgroundResource(R.drawable.selected_tag);
        tab.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * 设置打卡类型的样式
     *
     * @param type
     * @param isSelected
     * @param tab
     */
    public static void setStyleForType(int type, boolean isSelected, TextView tab) {
        // Type 3 uses the week backgrounds, 2 the month ones and 1 the day ones. Selected tabs get
        // white text and unselected ones gray. Any other type matches no case and leaves the tab
        // unchanged.
        switch (type) {
            case 3:
                if (isSelected) {
                    tab.setBackgroundResource(R.drawable.week_selected_bg);
                    tab.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tab.setBackgroundResource(R.drawable.week_unselected_bg);
                    tab.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case 2:
                if (isSelected) {
                    tab.setBackgroundResource(R.drawable.month_selected_bg);
                    tab.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tab.setBackgroundResource(R.drawable.month_unselected_bg);
                    tab.setTextColor(Color.parseColor("#666666"));
                }
                break;

            case 1:
                if (isSelected) {
                    tab.setBackgroundResource(R.drawable.day_selected_bg);
                    tab.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tab.setBackgroundResource(R.drawable.day_unselected_bg);
                    tab.setTextColor(Color.parseColor("#666666"));
                }
                break;
        }
    }


}
