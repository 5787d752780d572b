/*
 * Removes a done to-do on click through DoneToListActivity.deleteItem, using the adapter's
 * activity and the position captured when the listener was made.
 */
package app.activity.listener;

import android.view.View;

import com.ixrirel.myhabit.activity.DoneToListActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;

/**
 * 点完成完成事情
 */
public class DoneClickListener implements View.OnClickListener {
    /**
     * The adapter is kept only to reach its activity for the delete call.
     */
    public final DoneToListActivity.TodoListAdapter adapter;
    public final ToDoEntity entity;
    public final int position;

    public DoneClickListener(DoneToListActivity.TodoListAdapter adapter, ToDoEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        //移除item
        DoneToListActivity.deleteItem(adapter.activity, entity, position);
    }
}
