package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import com.ixrirel.myhabit.entities.eventbus.RefreshTagsEvent;

import org.greenrobot.eventbus.EventBus;

import static app.dialog.DialogUtils.showCenterToast;

/**
 * 说明：重命名标签的点击监听
 *
 */
public final class RenameTagClickListener implements View.OnClickListener {

    public final EditText tagInput;
    public final Context context;
    public final  String originalTag;
    public final AlertDialog dialog;
    public final DialogUtils.TagChangeListener tagListener;

    /**
     * @param tagInput     标签输入框
     * @param context      上下文
     * @param originalTag  原标签名
     * @param dialog       弹框
     */
    public RenameTagClickListener(EditText tagInput, Context context, String originalTag, AlertDialog dialog, DialogUtils.TagChangeListener tagListener) {
        this.tagInput = tagInput;
        this.context = context;
        this.originalTag = originalTag;
        this.dialog = dialog;
        this.tagListener = tagListener;
    }

    @Override
    public void onClick(View v) {
        final String newTag = tagInput.getText().toString();
        if (AppUtils.isEmpty(newTag)) {
            showCenterToast(context, "请输入标签名字");
            return;
        } else if ("全部".equals(newTag)) {
            showCenterToast(context, "标签名不能为 【全部】");
            return;
        } else if ("#".equals(newTag)) {
            showCenterToast(context, "标签名不能为 【#】");
            return;
        }
        // Must come before the duplicate check, because findTagByName would find the unchanged
        // name and the rename would be refused as already existing.
        if (originalTag.equals(newTag)) {
            dialog.dismiss();
            return;
        }
        if (HabitDao.findTagByName(newTag) != null) {
            //说明标签存在了
            showCenterToast(context, "标签已经存在");
            return;
        }
        HabitDao.updateToDoTags(originalTag, newTag);
        SQLiteDatabase database = HabitDao.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tagName", newTag);
        database.update("todoTag", values, "tagName=?", new String[]{originalTag});
        if (tagListener != null) {
            tagListener.onTagSaved(newTag);
        }
        showCenterToast(context, "修改成功");
        EventBus.getDefault().post(new RefreshTagsEvent());
        dialog.dismiss();
    }

}
