/*
 * Toggles a tag view on and off, keeping the shared list in step with what is highlighted.
 */
package app.main;

import android.view.View;
import android.widget.TextView;

import com.ixrirel.myhabit.MainActivity;

import java.util.ArrayList;

public  class TagToggleClickListener implements View.OnClickListener{
    public final MainActivity activity;
    public final ArrayList<String> tags;

  public TagToggleClickListener(MainActivity activity, ArrayList<String> tags) {
    this.activity = activity;
    this.tags = tags;
  }

  @Override
  public void onClick(View v) {
    TextView tagView = (TextView) v;
    String tag = (String) tagView.getTag();
    // The list acts as a set keyed by the view's String tag. A first click adds the tag and
    // highlights it; a second click removes it and dims it. For example, clicking tag "3" twice
    // leaves the list as it was.
    if (!tags.contains(tag)) {
      tags.add(tag);
      MainActivity.setChipHighlighted(activity, tagView);
    } else {
      tags.remove(tag);
      MainActivity.setChipDimmed(activity, tagView);
    }
  }
}
