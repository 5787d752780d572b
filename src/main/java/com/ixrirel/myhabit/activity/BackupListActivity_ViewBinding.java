/*
 * Looks up the backup screen's list in a root view and stores it in the activity's rvList. unbind
 * clears it and throws if called twice, and a layout without that id fails at construction.
 */
package com.ixrirel.myhabit.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrirel.myhabit.R;

public class BackupListActivity_ViewBinding implements Unbinder {
  public BackupListActivity activity;

  public BackupListActivity_ViewBinding(BackupListActivity target,
      View source) {
    this.activity = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BackupListActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.activity = null;

    target.rvList = null;
  }
}
