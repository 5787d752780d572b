package app.todo.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.HabitDao;
import app.habit.ui.ToDoListCallback;

import com.ixrirel.myhabit.entities.TodoListItem;
import com.ixrirel.myhabit.fragment.ToDoListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodoDragCallback extends ItemTouchHelper.Callback {
    public DragStateListener listener;
    public RecyclerView.Adapter adapter;
    public List<TodoListItem> items=new ArrayList<>();

    public TodoDragCallback(RecyclerView.Adapter adapter, ArrayList<TodoListItem> items, DragStateListener listener) {
       this.listener=listener;
       this.adapter = adapter;
       this.items=items;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int viewType=viewHolder.getItemViewType();
        if(viewType!=target.getItemViewType()) {
            return false;
        }
        // Rows of any other type, such as headers, cannot be dragged past.
        if(viewType!=TodoListItem.ITEM_TYPE_TODO) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();

        // The sorts are read before the state check; when the check fails they go unused and
        // nothing is written.
        int fromSort = items.get(from).toDoEntity.getSort();
        int toSort = items.get(to).toDoEntity.getSort();
        if(items.get(from).todoState!=items.get(to).todoState){
            return false;
        }

        // Example: sorts 10 and 4 become 4 and 10, in the database and on the entities alike.
        HabitDao.updateToDoSort(items.get(from).toDoEntity.getId()+"", toSort);
        HabitDao.updateToDoSort(items.get(to).toDoEntity.getId()+"", fromSort);
        items.get(from).toDoEntity.setSort(toSort);
        items.get(to).toDoEntity.setSort(fromSort);
        // Every write above looks items up by their old positions, so the swap must come last.
        Collections.swap(items, from, to);
        ToDoListFragment.TodoAdapter.TodoItemViewHolder fromHolder=(ToDoListFragment.TodoAdapter.TodoItemViewHolder)viewHolder;
        ToDoListFragment.TodoAdapter.TodoItemViewHolder toHolder=(ToDoListFragment.TodoAdapter.TodoItemViewHolder)target;
        // Tags hold each row's new index in items after the swap.
        fromHolder.editView.setTag(to);
        toHolder.editView.setTag(from);
        if(listener!=null){
            TodoListItem fromItem=items.get(from);
            TodoListItem toItem=items.get(to);
            // 同步交换对应状态分组列表中的顺序
            ToDoListCallback callback=(ToDoListCallback)listener;
            // The branch picks the state's group list; any state outside these four leaves every
            // group list unchanged.
            if(fromItem.todoState==TodoListItem.ITEM_STATE_EXPIRE){
                int fromIndex=callback.fragment.overdueItems.indexOf(fromItem);
                int toIndex=callback.fragment.overdueItems.indexOf(toItem);
                // indexOf returns -1 when an item is missing from the group list; the swap is then
                // skipped rather than throwing.
                if(fromIndex!=-1&&toIndex!=-1){
                    Collections.swap(callback.fragment.overdueItems, fromIndex, toIndex);
                }
            }else if(fromItem.todoState==TodoListItem.ITEM_STATE_FUTURE){
                int fromIndex=callback.fragment.futureItems.indexOf(fromItem);
                int toIndex=callback.fragment.futureItems.indexOf(toItem);
                if(fromIndex!=-1&&toIndex!=-1){
                    Collections.swap(callback.fragment.futureItems, fromIndex, toIndex);
                }
            }else if(fromItem.todoState==TodoListItem.ITEM_STATE_NODATE){
                int fromIndex=callback.fragment.unscheduledItems.indexOf(fromItem);
                int toIndex=callback.fragment.unscheduledItems.indexOf(toItem);
                if(fromIndex!=-1&&toIndex!=-1){
                    Collections.swap(callback.fragment.unscheduledItems, fromIndex, toIndex);
                }
            }else if(fromItem.todoState==TodoListItem.ITEM_STATE_TODAY){
                int fromIndex=callback.fragment.todayItems.indexOf(fromItem);
                int toIndex=callback.fragment.todayItems.indexOf(toItem);
                if(fromIndex!=-1&&toIndex!=-1){
                    Collections.swap(callback.fragment.todayItems, fromIndex, toIndex);
                }
            }

        }
        // 通知适配器数据变化
        adapter.notifyItemMoved(from, to);

        return true;
    }



    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 滑动不使用此功能，空实现
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 在滑动或拖拽状态改变时调用
        super.onSelectedChanged(viewHolder, actionState);

    }



    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 设置可以拖动的方向，这里设置为上下拖动
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = 0; // 不支持滑动

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 启用拖动功能
        return true;
    }

    /**
     * Has no methods; the callback only checks a listener for null and casts it.
     */
    public interface DragStateListener {
    }
}
