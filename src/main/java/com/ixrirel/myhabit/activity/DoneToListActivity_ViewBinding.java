/*
 * Binds the RecyclerView field of DoneToListActivity from a source view and clears it on unbind.
 * findRequiredViewAsType fails when the id is absent or of another type, and a second unbind
 * throws IllegalStateException.
 */
package com.ixrirel.myhabit.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrirel.myhabit.R;

public class DoneToListActivity_ViewBinding implements Unbinder {
  public DoneToListActivity target;

  public DoneToListActivity_ViewBinding(DoneToListActivity target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DoneToListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
  }
}
