/*
 * Clears the repeat setting. It hides the clear icon, restores the label's default text, and sets
 * repeatType to "0", which SaveTodoClickListener stores through Integer.parseInt.
 */
package app.main;

import android.view.View;

import com.ixrirel.myhabit.MainActivity;

public class RepeatResetClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public RepeatResetClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.repeatClearIcon.setVisibility(View.GONE);
    activity.repeatText.setText("设置重复");
    activity.repeatType = "0";
  }
}
