/*
 * Handles a pick from the tag popup built by MainActivity.showTagMenu. Id 1 opens the new-tag
 * dialog, id 2 sets the tag label back to #, and any other id puts that stored tag's name in the
 * label.
 */
package com.ixrirel.myhabit;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.ixrirel.myhabit.entities.TodoTag;

import app.dialog.AddTagClickListener;
import app.dialog.ContextDismissListener;
import app.dialog.NoopClickListener;
import app.util.AppUtils;

import java.util.List;

public class TagMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MainActivity mainActivity;
    /**
     * The same list the menu was built from, with the new-tag and no-tag entries at indexes 0 and
     * 1; NewTagCallback appends to it.
     */
    public final List tags;
    public final Menu menu;

    public TagMenuListener(MainActivity mainActivity, List tags, Menu menu) {
        this.mainActivity = mainActivity;
        this.tags = tags;
        this.menu = menu;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                //非VIP最多只能创建5个标签
                if (AppUtils.isVip(mainActivity) == false && tags.size() >= 7) {
                    AlertDialog.Builder limitBuilder = new AlertDialog.Builder(mainActivity);
                    limitBuilder.setMessage("已经达到最多标签数量限制，非VIP只能创建5个标签,VIP无限制");
                    limitBuilder.setPositiveButton("开通VIP", new ContextDismissListener(mainActivity));
                    limitBuilder.setNegativeButton("取消", new NoopClickListener());
                    limitBuilder.show();
                } else {
                    // 创建自定义 dialog
                    NewTagCallback callback = new NewTagCallback(this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    View view = View.inflate(mainActivity, R.layout.dialog_add_tag, null);
                    Button saveButton = (Button) view.findViewById(R.id.btnSaveTag);
                    EditText tagInput = (EditText) view.findViewById(R.id.editTagName);
                    builder.setView(view);
                    AlertDialog dialog = builder.create();
                    // The save listener gets the input, the dialog and the callback, which adds
                    // the saved tag to this list and menu.
                    saveButton.setOnClickListener(new AddTagClickListener(tagInput, mainActivity, callback, dialog));
                    dialog.show();
                }
                break;
            case 2:
                mainActivity.tagView.setText("#");
                break;
            default:
                // Item id minus one is the list index; for example, id 3 is the first stored tag.
                mainActivity.tagView.setText(((TodoTag) tags.get(menuItem.getItemId() - 1)).getTagName());
        }
        return true;
    }

}
