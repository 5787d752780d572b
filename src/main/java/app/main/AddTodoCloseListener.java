package app.main;

import android.view.View;

import app.util.AppUtils;

import com.ixrirel.myhabit.MainActivity;
import com.ixrirel.myhabit.entities.eventbus.OnHideAddTodoLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 点击面板外关闭添加待办面板，与返回键相同
 */
public class AddTodoCloseListener implements View.OnClickListener {

    public final MainActivity activity;

    public AddTodoCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addTodoLayout.setVisibility(View.GONE);
        // Posted on the default bus, so every registered subscriber of OnHideAddTodoLayout learns
        // that the panel has closed.
        EventBus.getDefault().post(new OnHideAddTodoLayout());
        activity.restoreAddButton();
        activity.restoreNavBar();
        AppUtils.hideKeyboard(activity.contentInput);
        // Leaving edit mode clears the form, so the next open starts empty.
        if (activity.editingTodo) {
            activity.resetAddTodoForm();
            activity.editingTodo = false;
        }
    }
}
