/*
 * Builds and shows the repeat dialog, prefilled from the activity's current repeatType and
 * repeatStr. The three radio buttons switch which option row is visible. Every weekday tag shares
 * one TagToggleClickListener that records picked values in tagList. The same tagList is handed to
 * RepeatDialogListener, which reads the final choices when the positive button is pressed.
 */
package app.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DialogUtils;

import com.ixrirel.myhabit.MainActivity;
import com.ixrirel.myhabit.R;

import java.util.ArrayList;

// 点击重复模块
public class RepeatDialogClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RepeatDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Repeating needs a concrete day, so the dialog does not open when no date is selected or
        // the mode is 4 (no date).
        if (activity.selectedDate == null || activity.dateType == 4) {
            DialogUtils.showCenterToast(activity.getApplicationContext(), "请先选择清单日期！");
            return;
        }
        String repeatType = activity.repeatType;
        String repeatStr = activity.repeatStr;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_repeat_fragment, null);
        // tagList is shared state: the tag listener adds and removes values in it, and the confirm
        // listener reads it. It starts empty for each dialog.
        ArrayList<String> tagList = new ArrayList<>();
        TextView tag0 = view.findViewById(R.id.tag0);
        TextView tag1 = view.findViewById(R.id.tag1);
        TextView tag2 = view.findViewById(R.id.tag2);
        TextView tag3 = view.findViewById(R.id.tag3);
        TextView tag4 = view.findViewById(R.id.tag4);
        TextView tag5 = view.findViewById(R.id.tag5);
        TextView tag6 = view.findViewById(R.id.tag6);
        LinearLayout monthContainer = view.findViewById(R.id.monthContainer);
        HorizontalScrollView weekScrollView = view.findViewById(R.id.weekScrollView);

        RadioButton rbDaily = view.findViewById(R.id.rbDaily);
        rbDaily.setOnClickListener(
                new ShowWeekPanelClickListener(activity, weekScrollView, monthContainer));
        RadioButton rbWeekly = view.findViewById(R.id.rbWeekly);
        rbWeekly.setOnClickListener(
                new HideAllPanelsClickListener(activity, weekScrollView, monthContainer));
        RadioButton rbMonthly = view.findViewById(R.id.rbMonthly);
        Spinner monthSpinner = view.findViewById(R.id.monthSpinner);
        rbMonthly.setOnClickListener(
                new ShowMonthPanelClickListener(activity, weekScrollView, monthContainer));

        // One listener instance serves all seven tags, so every toggle lands in the same tagList.
        TagToggleClickListener onTagClickListener = new TagToggleClickListener(activity, tagList);
        tag0.setOnClickListener(onTagClickListener);
        tag1.setOnClickListener(onTagClickListener);
        tag2.setOnClickListener(onTagClickListener);
        tag3.setOnClickListener(onTagClickListener);
        tag4.setOnClickListener(onTagClickListener);
        tag5.setOnClickListener(onTagClickListener);
        tag6.setOnClickListener(onTagClickListener);
        if ("1".equals(repeatType)) { // 按周重复
            // For type "1", repeatStr is a comma list of values "1" to "7", mapped in order to
            // tag0–tag6.
            String[] weekdays = activity.repeatStr.split(",");
            // With exactly seven values nothing is preselected here. Otherwise rbDaily is checked,
            // its week row is shown, and each listed value clicks its tag. For example, "1,3,5"
            // clicks tag0, tag2 and tag4, adding "1"-style tags to tagList and highlighting them.
            // Values outside 1–7 are skipped.
            if (weekdays.length != 7) {
                // callOnClick runs only the click listener and does not change the checked state,
                // so toggle() comes first to check the button.
                rbDaily.toggle();
                rbDaily.callOnClick();
                for (int i = 0; i < weekdays.length; i++) {
                    switch (weekdays[i]) {
                        case "1":
                            tag0.callOnClick();
                            break;
                        case "2":
                            tag1.callOnClick();
                            break;
                        case "3":
                            tag2.callOnClick();
                            break;
                        case "4":
                            tag3.callOnClick();
                            break;
                        case "5":
                            tag4.callOnClick();
                            break;
                        case "6":
                            tag5.callOnClick();
                            break;
                        case "7":
                            tag6.callOnClick();
                            break;
                    }
                }
            }
        } else if ("2".equals(repeatType)) { // 按月重复
            // toggle() checks the monthly button and callOnClick shows its month row, the same
            // pairing as the weekly branch.
            rbMonthly.toggle();
            rbMonthly.callOnClick();
            // The spinner selection is queued with post instead of set directly, so it runs later
            // on the UI thread. repeatStr must hold a number for SpinnerSelectRunnable to parse.
            monthSpinner.post(new SpinnerSelectRunnable(activity, monthSpinner, repeatStr));
        }

        builder.setView(view);
        RepeatDialogListener onRepeatDialogClick =
                new RepeatDialogListener(
                        activity, rbWeekly, rbDaily, tagList, rbMonthly, monthSpinner);
        // 确定按钮
        builder.setPositiveButton("确定", onRepeatDialogClick);
        builder.show();
    }
}
