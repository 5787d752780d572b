package app.activity.listener;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.activity.ManagerTagActivity;

import app.dialog.DeleteTagClickListener;
import app.dialog.DialogUtils;
import app.dialog.RenameTagClickListener;

/**
 * Opens the rename/delete dialog for the tag on the clicked row.
 */
public class TagEditClickListener implements View.OnClickListener {

    public final ManagerTagActivity.TagAdapter holder;

    public TagEditClickListener(ManagerTagActivity.TagAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The row position is stored as the view's tag and must be an Integer.
        int position = (int) v.getTag();
        ManagerTagActivity context = holder.activity;
        // Keeps the activity's tag list and adapter in step with the dialog's outcome, using the
        // position captured at click time.
        DialogUtils.TagChangeListener tagChangeListener = new DialogUtils.TagChangeListener() {
            @Override
            public void onTagSaved(String newTagName) {
                holder.activity.tags.get(position).setTagName(newTagName);
                holder.activity.tagAdapter.notifyItemChanged(position);
            }

            @Override
            public void onTagDeleted() {
                holder.activity.tags.remove(position);
                holder.activity.tagAdapter.notifyItemRemoved(position);
                // After a removal, rows from position to the end shift up, so they are rebound
                // with their new positions.
                holder.activity.tagAdapter.notifyItemRangeChanged(position, holder.activity.tags.size() - position);
            }
        };
        String curTagName = holder.activity.tags.get(position).getTagName();//旧的标签名称
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View editDialog = View.inflate(context, R.layout.dialog_edit_tag, null);
        Button editDialogButton = (Button) editDialog.findViewById(R.id.edit_tag_ensure_btn);
        final EditText inputServer = (EditText) editDialog.findViewById(R.id.edit_tag_input);
        inputServer.setText(curTagName);
        // Puts the caret after the current name.
        inputServer.setSelection(inputServer.getText().length());
        builder.setView(editDialog);
        AlertDialog dialog = builder.create();
        ImageView close_iv = (ImageView) editDialog.findViewById(R.id.close_me);
        inputServer.requestFocus();
        // Both dialog listeners receive the old name, so rename and delete act on the tag as it
        // was when the dialog opened.
        editDialogButton.setOnClickListener(new RenameTagClickListener(inputServer, context, curTagName, dialog, tagChangeListener));
        close_iv.setOnClickListener(new DeleteTagClickListener(context, curTagName, tagChangeListener, dialog));
        dialog.show();
    }
}
