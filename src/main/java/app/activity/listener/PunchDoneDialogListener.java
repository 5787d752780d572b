/*
 * Undoes today's punch for one habit when a dialog button is clicked. The dialog is dismissed, and
 * today's punch records are deleted by Joda date string. The widget factory's punch flag for the
 * habit is cleared, the widgets are told their data changed, and a RefreshHabitList event is
 * posted.
 */
package app.activity.listener;

import android.content.DialogInterface;

import com.ixrirel.myhabit.activity.PunchActivity;
import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;
import com.ixrirel.myhabit.widget.HabitAppWidgetProvider;

import org.joda.time.LocalDate;

import app.dialog.HabitDao;
import app.widget.HabitWidgetFactory;

import org.greenrobot.eventbus.EventBus;

public class PunchDoneDialogListener implements DialogInterface.OnClickListener {

    public final PunchActivity activity;
    public final int habitId;

    public PunchDoneDialogListener(PunchActivity activity, int habitId) {
        this.activity = activity;
        this.habitId = habitId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        //移除本地打卡记录并刷新
        LocalDate date = LocalDate.now();
        // The int id is joined with an empty string because the dao takes the id as text.
        HabitDao.deletePunchRecordsOnDate(habitId + "", date.toString());

        HabitWidgetFactory.setPunch(habitId, false);
        HabitAppWidgetProvider.notifyDataChanged(activity);
        EventBus.getDefault().post(new RefreshHabitList());
    }
}
