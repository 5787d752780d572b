/*
 * Binds btn_unlock to the activity's btnUnlock field and gives it a debounced click handler;
 * unbind detaches the handler and may be called only once.
 */
package com.ixrirel.myhabit.widget;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrirel.myhabit.MainActivity;
import com.ixrirel.myhabit.R;

public class HabitWidgetConfigureActivity_ViewBinding implements Unbinder {
  public HabitWidgetConfigureActivity target;

  public View btnUnlockView;

  public HabitWidgetConfigureActivity_ViewBinding(final HabitWidgetConfigureActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout has no btn_unlock, with a message naming the field and method that need
    // it.
    view = Utils.findRequiredView(source, R.id.btn_unlock, "field 'btnUnlock' and method 'onViewClicked'");
    target.btnUnlock = Utils.castView(view, R.id.btn_unlock, "field 'btnUnlock'", Button.class);
    btnUnlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Opens the main screen with the VIP dialog, then cancels configuration so the widget is not added.
        MainActivity.startWithVipDialog(target, true);
        target.finishWithResult(false);
      }
    });
  }

  @Override
  public void unbind() {
    HabitWidgetConfigureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The anonymous listener holds target, so clearing it lets the activity be released.
    btnUnlockView.setOnClickListener(null);
    btnUnlockView = null;
  }
}
