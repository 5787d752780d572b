/*
 * Looks up the archive screen's list and empty-state text in a root view and stores them in the
 * activity's fields; unbind clears them and throws if called a second time. Both ids must exist in
 * the layout, or construction fails.
 */
package com.ixrirel.myhabit.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrirel.myhabit.R;

public class ArchivesActivity_ViewBinding implements Unbinder {
  public ArchivesActivity activity;

  public ArchivesActivity_ViewBinding(ArchivesActivity target,
      View source) {
    this.activity = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    ArchivesActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.activity = null;

    target.rvList = null;
    target.tvEmpty = null;
  }
}
