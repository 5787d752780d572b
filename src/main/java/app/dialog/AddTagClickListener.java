package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import static app.dialog.DialogUtils.showCenterToast;

/**
 * 说明：添加标签（确定按钮）的点击逻辑
 */

public final class AddTagClickListener implements View.OnClickListener {
    public final EditText tagInput;
    public final Context context;
    public final DialogUtils.TagChangeListener tagListener;
    public final AlertDialog dialog;

    public AddTagClickListener(EditText tagInput, Context context, DialogUtils.TagChangeListener tagListener, AlertDialog dialog) {
        this.tagInput = tagInput;
        this.context = context;
        this.tagListener = tagListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The reserved-name checks below use exact equals on this text, so they only match the
        // input exactly as typed.
        String tag = tagInput.getText().toString();
        if (AppUtils.isEmpty(tag)) {
            showCenterToast(context, "请输入标签名字");
            return;
        } else if ("全部".equals(tag)) {
            showCenterToast(context, "标签名不能为 【全部】");
            return;
        } else if ("#".equals(tag)) {
            showCenterToast(context, "标签名不能为 【#】");
            return;
        }
        // Checked before writing, so this listener never adds a row whose name findTagByName
        // already finds.
        if (HabitDao.findTagByName(tag) != null) {
            //说明标签存在了
            showCenterToast(context, "标签已经存在");
            return;
        }
        SQLiteDatabase database = HabitDao.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tagName", tag);
        database.insert("todoTag", null, values);
        // The listener is optional; the row is already stored at this point, so a null listener
        // only skips the caller's notification.
        if (tagListener != null) {
            tagListener.onTagSaved(tag);
        }
        showCenterToast(context, "添加成功");
        dialog.dismiss();
    }
}
