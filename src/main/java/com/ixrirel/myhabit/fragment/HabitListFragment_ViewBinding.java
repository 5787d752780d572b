/*
 * Butter Knife binder that sets HabitListFragment.floatingActionButton from a view hierarchy and
 * clears it again on unbind.
 */
package com.ixrirel.myhabit.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixrirel.myhabit.R;

/**
 * Binds floatingActionButton when constructed. unbind clears it and drops the target reference,
 * and a second call throws.
 */
public class HabitListFragment_ViewBinding implements Unbinder {
    public HabitListFragment target;

    public HabitListFragment_ViewBinding(HabitListFragment target, View source) {
        this.target = target;

        // Throws when the id is missing or the view is not a FloatingActionButton. The quoted
        // field name appears in that error message.
        target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.floatingActionButton, "field 'floatingActionButton'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        HabitListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.floatingActionButton = null;
    }
}
