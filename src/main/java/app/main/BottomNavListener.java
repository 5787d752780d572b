package app.main;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixrirel.myhabit.MainActivity;
import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.fragment.HabitListFragment;

import app.habit.ui.MineFragment;

/**
 * 底部导航：今天、清单、习惯、我的、月视图。每个页面第一次切换时创建。
 */
public class BottomNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final MainActivity activity;

    public BottomNavListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // switchFragment reads pageMode to find the page being left, so pageMode is set after it.
        switch (item.getItemId()) {
            case R.id.nav_today:
                activity.switchFragment(activity.todayFragment);
                activity.addTodoButton.show();
                // 1 marks the today page; the habits and mine pages use 3 and 4.
                activity.pageMode = 1;
                return true;
            case R.id.nav_todo:
                // viewMode is set first, so it already holds 1 when showTodoListPage runs.
                activity.viewMode = 1;
                activity.showTodoListPage();
                return true;
            case R.id.nav_habits:
                // Kept on the activity after the first selection, so later selections reuse the
                // same fragment and its state.
                if (activity.habitListFragment == null) {
                    activity.habitListFragment = new HabitListFragment();
                }
                activity.switchFragment(activity.habitListFragment);
                activity.addTodoButton.hide();
                activity.pageMode = 3;
                return true;
            case R.id.nav_mine:
                if (activity.mineFragment == null) {
                    activity.mineFragment = new MineFragment();
                }
                activity.switchFragment(activity.mineFragment);
                activity.addTodoButton.hide();
                activity.pageMode = 4;
                return true;
            case R.id.nav_month:
                activity.viewMode = 2;
                activity.showMonthPage();
                return true;
        }
        // An unknown item id returns false, which the navigation view treats as not selecting the
        // item.
        return false;
    }
}
