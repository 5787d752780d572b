package app.activity.listener;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.DoneToListActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;

import app.dialog.HabitDao;

//编辑已有的事项
public class EditTaskClickListener implements View.OnClickListener {
    public final DoneToListActivity.TodoListAdapter adapter;
    public final ToDoEntity entity;
    public final int position;

    public EditTaskClickListener(DoneToListActivity.TodoListAdapter adapter, ToDoEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        //弹出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);

        // Inflated with a null parent because builder.setView attaches the view to the dialog
        // itself.
        View dialogView = View.inflate(adapter.activity, R.layout.dialog_edit_todo, null);
        EditText etTitle = dialogView.findViewById(R.id.et_title);
        EditText etContent = dialogView.findViewById(R.id.et_content);
        TextView removeText = dialogView.findViewById(R.id.tv_remove);

        etTitle.setText(entity.getTitle());
        etContent.setText(entity.getContent());

        //设置自定义布局
        builder.setView(dialogView);
        // The dialog must exist before the remove listener is built, since ConfirmClickListener
        // dismisses this exact instance.
        AlertDialog alertDialog = builder.create();

        removeText.setOnClickListener(new ConfirmClickListener(adapter.activity,entity, position, alertDialog));
        // Closing the dialog (back or a tap outside) keeps the edited title and content.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The entity is set first, so getTitle and getContent below read back the edited
                // text.
                entity.setTitle(etTitle.getText().toString());
                entity.setContent(etContent.getText().toString());
                ContentValues values = new ContentValues();
                values.put("title", entity.getTitle());
                values.put("content", entity.getContent());
                // whereArgs takes strings, so the id is turned into one; for example, id 7 becomes
                // "7" for the id=? placeholder. If no row has that id, update changes nothing and
                // raises no error.
                HabitDao.dbHelper.getWritableDatabase().update("todoListDone", values, "id=?", new String[]{"" + entity.getId()});
                // Redraws only this row so it shows the new title and content.
                adapter.notifyItemChanged(position);
            }
        });
        alertDialog.show();
    }
}
