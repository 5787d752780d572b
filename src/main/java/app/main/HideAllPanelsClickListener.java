/*
 * Hides both the scroll view and the panel it was given, so neither option row shows. It is the
 * counterpart of the week and month panel listeners.
 */
package app.main;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixrirel.myhabit.MainActivity;

public class HideAllPanelsClickListener implements View.OnClickListener {

  public final LinearLayout panel;
  public final HorizontalScrollView scrollView;

  public HideAllPanelsClickListener(
      MainActivity activity, HorizontalScrollView scrollView, LinearLayout panel) {
    this.scrollView = scrollView;
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    scrollView.setVisibility(View.GONE);
    panel.setVisibility(View.GONE);
  }
}
