/*
 * Shows the week scroll view and hides the month panel. The repeat dialog wires it to rbDaily, and
 * the prefill code calls it for weekly repeats.
 */
package app.main;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixrirel.myhabit.MainActivity;

public class ShowWeekPanelClickListener implements View.OnClickListener {

  public final LinearLayout panel;
  public final HorizontalScrollView scrollView;

  public ShowWeekPanelClickListener(
      MainActivity activity, HorizontalScrollView scrollView, LinearLayout panel) {
    this.scrollView = scrollView;
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    scrollView.setVisibility(View.VISIBLE);
    panel.setVisibility(View.GONE);
  }
}
