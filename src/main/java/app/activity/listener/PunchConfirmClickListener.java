/*
 * On a click of the punch confirm button, posts a RefreshHabitList event on the default EventBus,
 * closes the punch activity and shows a short success toast.
 */
package app.activity.listener;

import android.view.View;
import android.widget.Toast;

import com.ixrirel.myhabit.activity.PunchActivity;
import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;

import org.greenrobot.eventbus.EventBus;

public class PunchConfirmClickListener implements View.OnClickListener {

    public final PunchActivity activity;

    public PunchConfirmClickListener(PunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new RefreshHabitList());
        activity.finish();
        Toast.makeText(activity, "打卡成功!", Toast.LENGTH_SHORT).show();
    }
}
