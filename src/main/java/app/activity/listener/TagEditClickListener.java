/*
 * Opens the edit dialog for one tag in the manage-tags list. The clicked view's tag gives the row
 * position, and the dialog is built from the edit layout with the current name prefilled. Rename
 * and delete listeners are attached to its button and close icon. Both report back through a
 * TagChangeListener that updates the activity's tags list and adapter at that position.
 */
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

public class TagEditClickListener implements View.OnClickListener {

    public final ManagerTagActivity.TagAdapter adapter;

    public TagEditClickListener(ManagerTagActivity.TagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must hold an Integer row position; any other value fails the cast.
        int position = (int) v.getTag();
        ManagerTagActivity context = adapter.activity;
        DialogUtils.TagChangeListener tagChangeListener = new DialogUtils.TagChangeListener() {
            @Override
            public void onTagSaved(String newTagName) {
                adapter.activity.tags.get(position).setTagName(newTagName);
                adapter.activity.tagAdapter.notifyItemChanged(position);
            }

            @Override
            public void onTagDeleted() {
                adapter.activity.tags.remove(position);
                adapter.activity.tagAdapter.notifyItemRemoved(position);
                // After a removal the rows from position onward shift up, so they are rebound:
                // with 5 tags left and position 2, the range covers 5 - 2 = 3 rows, items 2 to 4.
                adapter.activity.tagAdapter.notifyItemRangeChanged(position, adapter.activity.tags.size() - position);
            }
        };
        String curTagName = adapter.activity.tags.get(position).getTagName();//旧的标签名称
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View editDialog = View.inflate(context, R.layout.dialog_edit_tag, null);
        Button editDialogButton = editDialog.findViewById(R.id.edit_tag_ensure_btn);
        final EditText tagInput = editDialog.findViewById(R.id.edit_tag_input);
        tagInput.setText(curTagName);
        // Places the cursor after the last character of the prefilled name.
        tagInput.setSelection(tagInput.getText().length());
        builder.setView(editDialog);
        AlertDialog dialog = builder.create();
        ImageView close_iv = editDialog.findViewById(R.id.close_me);
        tagInput.requestFocus();
        editDialogButton.setOnClickListener(new RenameTagClickListener(tagInput, context, curTagName, dialog, tagChangeListener));
        close_iv.setOnClickListener(new DeleteTagClickListener(context, curTagName, tagChangeListener, dialog));
        dialog.show();
    }
}
