package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixrirel.myhabit.entities.eventbus.RefreshTagsEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：删除标签的点击逻辑
 *
 */


public final class DeleteTagClickListener implements View.OnClickListener {

    public final String tagName;
    public final AlertDialog dialog;
    public final DialogUtils.TagChangeListener tagListener;
    public final Context context;

    public DeleteTagClickListener(Context context, String tagName, DialogUtils.TagChangeListener tagListener, AlertDialog dialog) {
        this.context = context;
        this.tagName = tagName;
        this.tagListener = tagListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定删除此标签吗？已经设置为此标签的清单的标签将会被清空。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs before the row delete, so the items that still refer to the old
                        // name have their tag set to an empty string.
                        HabitDao.updateToDoTags(tagName, "");
                        HabitDao.dbHelper.getWritableDatabase().delete("todoTag", "tagName=?", new String[]{tagName});
                        EventBus.getDefault().post(new RefreshTagsEvent());
                        if (tagListener != null) {
                            tagListener.onTagDeleted();
                        }
                        dialog.dismiss();
                        // The callback's dialog parameter hides the field, so the outer dialog
                        // passed to the constructor is reached through
                        // DeleteTagClickListener.this.
                        DeleteTagClickListener.this.dialog.dismiss();
                    }
                })
                .show();
    }
}
