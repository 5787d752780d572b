/*
 * Receives the answer to FlowItemListener's calendar permission request. When the answer is true,
 * the reminder time picker opens for the tapped tag. Otherwise a confirm dialog says the calendar
 * permission is missing.
 */
package app.activity.listener;

import com.ixrirel.myhabit.activity.AddHabitActivity;

import app.dialog.DialogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CalendarPermissionObserver implements Observer {

    public final FlowItemListener listener;
    /**
     * Index of the tapped reminder tag, passed on unchanged to showReminderTimePicker.
     */
    public final int position;

    public CalendarPermissionObserver(FlowItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object granted) {

        // The emitted item is cast straight to Boolean, so the stream must emit Booleans.
        if ((Boolean) granted) {
            //去申请修改时间
            AddHabitActivity.showReminderTimePicker(listener.activity, position);
        } else {
            DialogUtils.showConfirmDialog(listener.activity, "缺少日历权限,请授予权限", "确定", "", "", null);
        }
    }

    /**
     * Errors and completion change nothing, so only onNext drives the UI.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
