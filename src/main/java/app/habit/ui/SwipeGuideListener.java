/*
 * Hides the swipe hint once a row has been swiped: the first time any row's menu closes while
 * AppConfig.swipeGuideShown is empty, it saves "0" under "is_show_guid_swipe", sets the flag and
 * hides that row's guide frame.
 */
package app.habit.ui;

import android.view.View;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.ixrirel.myhabit.R;

import app.dialog.PreferenceStore;
import app.ui.adapter.AppConfig;

public class SwipeGuideListener extends SwipeRevealLayout.SimpleSwipeListener {

    public SwipeGuideListener(HabitListAdapter habitListAdapter) {
    }

    // 用户滑动过一次后，记录并隐藏侧滑引导
    @Override
    public void onClosed(SwipeRevealLayout swipeLayout) {
        if ("".equals(AppConfig.swipeGuideShown)) {
            PreferenceStore.putPreference(swipeLayout.getContext(), "is_show_guid_swipe", "0");
            AppConfig.swipeGuideShown = "0";
            // Only this row's frame is hidden here; other rows see the new flag on their next
            // bind.
            swipeLayout.findViewById(R.id.guide_frame).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSlide(SwipeRevealLayout swipeLayout, float slideOffset) {

    }
}
