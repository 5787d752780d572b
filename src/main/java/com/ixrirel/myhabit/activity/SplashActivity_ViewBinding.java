/*
 * Binds SplashActivity's views from a source view: each required view is looked up by id, cast,
 * and stored in the activity's fields. Clicks on the skip text and the go button are routed to the
 * activity's onViewClicked. The two clickable views are also kept here, so unbind can detach their
 * listeners after clearing every bound field.
 */
package com.ixrirel.myhabit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.view.CircleBacView;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  public View tvSkipView;

  public View btnGoView;

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.cbv1 = Utils.findRequiredViewAsType(source, R.id.cbv1, "field 'cbv1'", CircleBacView.class);
    target.cbv2 = Utils.findRequiredViewAsType(source, R.id.cbv2, "field 'cbv2'", CircleBacView.class);
    target.cb3 = Utils.findRequiredViewAsType(source, R.id.cb3, "field 'cb3'", CircleBacView.class);
    target.llDot = Utils.findRequiredViewAsType(source, R.id.ll_dot, "field 'llDot'", LinearLayout.class);
    // findRequiredView throws if source has no view with this id; the description string only
    // names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    tvSkipView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on skip or go
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go, "field 'btnGo' and method 'onViewClicked'");
    target.btnGo = Utils.castView(view, R.id.btn_go, "field 'btnGo'", Button.class);
    btnGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // unbind works once: target is nulled on the first call, so a second call throws instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.cbv1 = null;
    target.cbv2 = null;
    target.cb3 = null;
    target.llDot = null;
    target.tvSkip = null;
    target.btnGo = null;

    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    btnGoView.setOnClickListener(null);
    btnGoView = null;
  }
}
