/*
 * Deletes a done to-do when its checkbox turns unchecked, passing the adapter's activity, the
 * entity and the position captured at bind time to deleteItem.
 */
package app.activity.listener;

import android.widget.CompoundButton;

import com.ixrirel.myhabit.activity.DoneToListActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;

public class DoneCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final DoneToListActivity.TodoListAdapter adapter;
    public final ToDoEntity entity;
    public final int position;

    public DoneCheckListener(DoneToListActivity.TodoListAdapter adapter, ToDoEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box again does nothing; only the change to unchecked removes the item.
        if (!isChecked) DoneToListActivity.deleteItem(adapter.activity, entity, position);
    }
}
