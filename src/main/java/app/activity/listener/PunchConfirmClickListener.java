package app.activity.listener;

import android.view.View;
import android.widget.Toast;

import com.ixrirel.myhabit.activity.PunchActivity;
import com.ixrirel.myhabit.entities.eventbus.RefreshHabitList;

import j.a.a.c_2;

/**
 * Confirm on the punch screen: posts a RefreshHabitList event, finishes the activity and shows a
 * success toast.
 */
public class PunchConfirmClickListener implements View.OnClickListener {

    public final PunchActivity activity;

    public PunchConfirmClickListener(PunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        c_2.b().a(new RefreshHabitList());
        activity.finish();
        Toast.makeText(activity, "打卡成功!", Toast.LENGTH_SHORT).show();
    }
}
