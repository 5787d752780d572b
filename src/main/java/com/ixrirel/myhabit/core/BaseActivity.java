/*
 * Base activity for the app's screens. It reports each pause and resume to the Umeng analytics
 * agent and sets up a toolbar with an up arrow. It implements the item-action callbacks by showing
 * or hiding optional loading and tip views, which it looks up on each call so that layouts without
 * them are left alone. It also offers a helper to close the soft keyboard.
 */
package com.ixrirel.myhabit.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrirel.myhabit.R;
import com.umeng.analytics.MobclickAgent;

import app.ui.adapter.ItemActionListener;

public class BaseActivity extends AppCompatActivity implements ItemActionListener {

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Requires a layout containing R.id.toolbar to be set first; setSupportActionBar makes
     * getSupportActionBar non-null for the following call.
     */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void showLoading() {
        // Layouts without rl_loading make this call, and hideLoading, a no-op.
        View loading = findViewById(R.id.rl_loading);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTip() {
        RelativeLayout tip = findViewById(R.id.ll_edit_tip);
        if (tip == null) return;
        tip.setVisibility(View.VISIBLE);
        // Tapping the tip hides it and lets subclasses react
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is hidden before the hook runs, so a subclass's onTipDismissed sees it
                // already gone.
                tip.setVisibility(View.GONE);
                onTipDismissed();
            }
        });
    }

    /**
     * Empty hook that subclasses override to react when the user taps the tip away.
     */
    public void onTipDismissed() {
    }

    @Override
    public void hideLoading() {
        View loading = findViewById(R.id.rl_loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed through the focused view's window token, so nothing happens when
        // no view has focus.
        if (manager.isActive()) {
            View view = getCurrentFocus();
            if (view != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
