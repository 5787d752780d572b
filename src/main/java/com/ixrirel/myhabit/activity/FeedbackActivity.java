/*
 * Feedback screen that shows a group number from AppConfig with a tap-to-copy link, plus content
 * and contact fields. The submit button for those fields is wired in FeedbackActivity_ViewBinding.
 * ButterKnife.bind must run before the toolbar and text views are used, since all of them are
 * bound fields. The binding's submit handler calls hideKeyboard first, then checks the content and
 * sends it.
 */
package com.ixrirel.myhabit.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;

import app.dialog.DialogUtils;
import app.ui.adapter.AppConfig;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.et_content) public EditText etContent;
    @BindView(R.id.et_contact) public EditText etContact;
    @BindView(R.id.btn_submit) public Button btnSubmit;
    @BindView(R.id.tv_user_qq_group) public TextView tvUserQqGroup;
    @BindView(R.id.tv_copy) public TextView tvCopy;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the bar only after setSupportActionBar, so these two calls
        // must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvUserQqGroup.setText(getString(R.string.fmt_user_qq_group, AppConfig.groupNumber));
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The label only describes the clip; the copied text is the group number itself,
                // and a centered toast confirms the copy.
                ClipData clipData = ClipData.newPlainText("我的日常", AppConfig.groupNumber);
                clipboard.setPrimaryClip(clipData);
                DialogUtils.showCenterToast(FeedbackActivity.this, "已复制");
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the input method is inactive or no view has focus, because the
        // window token comes from the focused view.
        if (imm.isActive()) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

}
