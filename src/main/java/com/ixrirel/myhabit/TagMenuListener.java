package com.ixrirel.myhabit;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertController;

import b.b.a.g_2;
import b.t.w;

import com.ixrirel.myhabit.entities.TodoTag;

import app.dialog.AddTagClickListener;
import app.dialog.ContextDismissListener;
import app.dialog.IgnoreClickListener;

import java.util.List;

/**
 * Menu ids follow showTagMenu: 1 new tag, 2 no tag, and any other id maps to tags.get(id - 1).
 */
public class TagMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MainActivity mainActivity;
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
                if (w.d(mainActivity) == false && tags.size() >= 7) {
                    g_2.a limitBuilder = new g_2.a(mainActivity);
                    limitBuilder.a.h = "已经达到最多标签数量限制，非VIP只能创建5个标签,VIP无限制";
                    AlertController.b_2 limitParams = limitBuilder.a;
                    limitParams.i = "开通VIP";
                    limitParams.j = new ContextDismissListener(mainActivity);
                    limitParams.k = "取消";
                    limitParams.l = new IgnoreClickListener();
                    limitBuilder.b();
                } else {
                    // 创建自定义 dialog
                    NewTagCallback callback = new NewTagCallback(this);
                    g_2.a builder = new g_2.a(mainActivity);
                    View view = View.inflate(mainActivity, R.layout.dialog_add_tag, null);
                    Button saveButton = (Button) view.findViewById(R.id.btnSaveTag);
                    EditText tagInput = (EditText) view.findViewById(R.id.editTagName);
                    AlertController.b_2 params = builder.a;
                    params.t = view;
                    params.s = 0;
                    params.u = false;
                    g_2 dialog = builder.a();
                    saveButton.setOnClickListener(new AddTagClickListener(tagInput, mainActivity, callback, dialog));
                    dialog.show();
                }
                break;
            case 2:
                // "#" is the no-tag text, the same as after a form reset.
                mainActivity.tagView.setText("#");
                break;
            default:
                // Menu ids are list index + 1.
                mainActivity.tagView.setText(((TodoTag) tags.get(menuItem.getItemId() - 1)).getTagName());
        }
        return true;
    }

}
