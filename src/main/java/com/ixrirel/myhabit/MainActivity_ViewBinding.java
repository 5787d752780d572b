/*
 * Connects MainActivity to its layout. The constructor looks up bnav in the given root view, and
 * unbind clears it so the activity no longer holds the view.
 */
package com.ixrirel.myhabit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binds MainActivity's bottom navigation (its only @BindView); the other views are looked up in
 * onCreate.
 */
public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.bnav = Utils.findRequiredViewAsType(source, R.id.bnav, "field 'bnav'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bnav = null;
  }
}
