/*
 * A click listener that does nothing; the activity passed to its constructor is not kept.
 */
package app.activity.listener;

import android.view.View;

import com.ixrirel.myhabit.activity.RunPermissionActivity;

public class NoopClickListener implements View.OnClickListener {
    /**
     * 空点击事件
     */
    public NoopClickListener(RunPermissionActivity runPermissionActivity) {

    }
    @Override
    public void onClick(View view) {

    }
}
