/*
 * Reads the priority level from the clicked view's tag and stores it in activity.priorityLevel. It
 * then restyles the three priority views so that only the matching one is marked active.
 */
package app.main;

import android.view.View;

import app.dialog.DialogUtils;

import com.ixrirel.myhabit.MainActivity;

// 优先级监听
public class LevelClickListener implements View.OnClickListener {

  public final MainActivity activity;

  public LevelClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The tag must be a String. SaveTodoClickListener later parses this value with
    // Integer.parseInt. A tag other than "1", "2" or "3" is still stored here, but no view is
    // restyled.
    activity.priorityLevel = (String) view.getTag();
    if ("1".equals(activity.priorityLevel)) {
      DialogUtils.setStyleForType(1, true, activity.priorityOne);
      DialogUtils.setStyleForType(2, false, activity.priorityTwo);
      DialogUtils.setStyleForType(3, false, activity.priorityThree);
    } else if ("2".equals(activity.priorityLevel)) {
      DialogUtils.setStyleForType(1, false, activity.priorityOne);
      DialogUtils.setStyleForType(2, true, activity.priorityTwo);
      DialogUtils.setStyleForType(3, false, activity.priorityThree);
    } else if ("3".equals(activity.priorityLevel)) {
      DialogUtils.setStyleForType(1, false, activity.priorityOne);
      DialogUtils.setStyleForType(2, false, activity.priorityTwo);
      DialogUtils.setStyleForType(3, true, activity.priorityThree);
    }
  }
}
