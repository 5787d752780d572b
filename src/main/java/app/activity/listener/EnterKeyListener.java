/*
 * Hides the keyboard through the activity when Enter reaches the view, and consumes that key.
 */
package app.activity.listener;

import android.view.KeyEvent;
import android.view.View;

import com.ixrirel.myhabit.activity.AddHabitActivity;

public class EnterKeyListener implements View.OnKeyListener {
    public final AddHabitActivity activity;

    public EnterKeyListener(AddHabitActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any Enter event, whether key down or key up, matches here. Returning true keeps the view
        // from acting on it, for example by adding a newline.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            //收缩键盘
            activity.hideKeyboard();
            return true;
        }
        return false;
    }
}
