/*
 * Hides a given view on click and then tells the activity through onTipDismissed, in that order.
 */
package app.ui.adapter;

import android.view.View;

import com.ixrirel.myhabit.core.BaseActivity;

public class HideOnClickListener implements View.OnClickListener {
    public final View view;
    public final BaseActivity activity;

    public HideOnClickListener(BaseActivity activity, View v) {
        this.activity = activity;
        this.view = v;
    }
    @Override
    public void onClick(View v) {
        this.view.setVisibility(View.GONE);
        this.activity.onTipDismissed();
    }
}
