/*
 * Shows the month panel and hides the week scroll view. It is wired to the monthly radio button in
 * the repeat dialog.
 */
package app.main;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixrirel.myhabit.MainActivity;

public class ShowMonthPanelClickListener implements View.OnClickListener {
  public final LinearLayout panel;
  public final HorizontalScrollView scrollView;

  public ShowMonthPanelClickListener(
      MainActivity activity, HorizontalScrollView scrollView, LinearLayout panel) {
    this.scrollView = scrollView;
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    scrollView.setVisibility(View.GONE);
    panel.setVisibility(View.VISIBLE);
  }
}
