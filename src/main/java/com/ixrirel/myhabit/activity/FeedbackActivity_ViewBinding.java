/*
 * Wires FeedbackActivity's views to its fields and handles the submit click. The click handler
 * hides the keyboard and rejects empty content with a Snackbar. Otherwise it passes the content,
 * the trimmed contact, the OS release, the device model and the channel read from the activity to
 * submitFeedback, and FeedbackCallback receives the result. unbind clears the target and detaches
 * the click listener, and a second call throws IllegalStateException.
 */
package com.ixrirel.myhabit.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.snackbar.Snackbar;
import com.ixrirel.myhabit.R;

import app.network.ApiClient;
import app.network.RxIoMainTransformer;
import app.dialog.ChannelReader;
import app.activity.listener.FeedbackCallback;

public class FeedbackActivity_ViewBinding implements Unbinder {
  public FeedbackActivity target;

  /**
   * Kept so that unbind can detach the click listener from the submit button.
   */
  public View submitView;

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    submitView = view;
    // DebouncingOnClickListener drops a click that follows too closely on the previous one before
    // doClick runs, so one burst of taps sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideKeyboard();
        String content = target.etContent.getText().toString();
        // Only the content is required; the contact may be empty and is sent as typed, after
        // trimming.
        if (TextUtils.isEmpty(content)) {
          Snackbar.make(target.btnSubmit, "反馈内容不能为空", Snackbar.LENGTH_LONG).show();
        } else {
          String contact = target.etContact.getText().toString().trim();
          String osVersion = Build.VERSION.RELEASE;
          String model = Build.MODEL;
          String channel = ChannelReader.readChannel(target);
          // The request passes through RxIoMainTransformer before it is subscribed.
          // FeedbackCallback is given the target for both of its arguments.
          ApiClient.Holder.INSTANCE.api.submitFeedback(content, contact, osVersion, model, channel)
              .compose(new RxIoMainTransformer())
              .subscribe(new FeedbackCallback(target, target));
        }
      }
    });
    target.tvUserQqGroup = Utils.findRequiredViewAsType(source, R.id.tv_user_qq_group, "field 'tvUserQqGroup'", TextView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.etContact = null;
    target.btnSubmit = null;
    target.tvUserQqGroup = null;
    target.tvCopy = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
