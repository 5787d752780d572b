/*
 * Handles the remove link inside the done to-do edit dialog: it deletes the entity at its position
 * through DoneToListActivity.deleteItem, then closes the given dialog.
 */
package app.activity.listener;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixrirel.myhabit.activity.DoneToListActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;

public class ConfirmClickListener implements View.OnClickListener {
    public final DoneToListActivity activity;
    public final ToDoEntity entity;
    public final int position;
    public final AlertDialog dialog;

    public ConfirmClickListener(DoneToListActivity activity, ToDoEntity entity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.entity = entity;
        this.position = position;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        //删除该事项并关闭对话框
        DoneToListActivity.deleteItem(activity, entity, position);
        // dismiss, unlike cancel, does not fire the dialog's cancel listener, so the edits are not
        // written back for an item that has just been removed.
        dialog.dismiss();
    }
}
