package app.main;

import android.view.View;

import app.util.AppUtils;

import com.ixrirel.myhabit.MainActivity;

/**
 * 打开添加待办面板
 */
public class AddTodoOpenListener implements View.OnClickListener {

    public final MainActivity activity;

    public AddTodoOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The reverse of the close paths (onKeyDown, SaveTodoClickListener): the panel shows, the
        // add button and the navigation bar hide.
        activity.addTodoLayout.setVisibility(View.VISIBLE);
        activity.addTodoButton.hide();
        activity.bnav.setVisibility(View.GONE);
        // showKeyboard requests focus first, because the input method only shows for the focused
        // view.
        AppUtils.showKeyboard(activity.titleInput);
    }
}
