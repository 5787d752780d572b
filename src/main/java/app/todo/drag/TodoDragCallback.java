package app.todo.drag;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.HabitDao;
import app.habit.ui.ToDoListCallback;

import b.q.a.n;
import b.q.a.q;
import b.q.a.r;

import com.ixrirel.myhabit.entities.TodoListItem;
import com.ixrirel.myhabit.fragment.ToDoListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodoDragCallback extends n.d_2 {
    public DragStateListener listener;
    public RecyclerView.g_2 adapter;
    public List<TodoListItem> items=new ArrayList<>();

    public TodoDragCallback(RecyclerView.g_2 adapter, ArrayList<TodoListItem> items, DragStateListener listener) {
       this.listener=listener;
       this.adapter = adapter;
       this.items=items;
    }

    @Override
    public boolean a(RecyclerView recyclerView, RecyclerView.c0 viewHolder, RecyclerView.c0 target) {
        int targetType=viewHolder.getItemViewType();
        if(targetType!=target.getItemViewType()) {
            return false;
        }
        if(targetType!=TodoListItem.ITEM_TYPE_TODO) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();

        int fromSort = items.get(from).toDoEntity.getSort();
        int toSort = items.get(to).toDoEntity.getSort();
        if(items.get(from).todoState!=items.get(to).todoState){
            return false;
        }

        // The sort values are exchanged in storage and in memory before the swap, while from and
        // to still point at the original rows.
        HabitDao.updateToDoSort(items.get(from).toDoEntity.getId()+"", toSort);
        HabitDao.updateToDoSort(items.get(to).toDoEntity.getId()+"", fromSort);
        items.get(from).toDoEntity.setSort(toSort);
        items.get(to).toDoEntity.setSort(fromSort);
        Collections.swap(items, from, to);
        ToDoListFragment.TodoAdapter.TodoItemViewHolder fromHolder=(ToDoListFragment.TodoAdapter.TodoItemViewHolder)viewHolder;
        ToDoListFragment.TodoAdapter.TodoItemViewHolder toHolder=(ToDoListFragment.TodoAdapter.TodoItemViewHolder)target;
        // The edit view tags are swapped so each one holds its holder's new position.
        fromHolder.editView.setTag(to);
        toHolder.editView.setTag(from);
        if(listener!=null){
            TodoListItem fromItem=items.get(from);
            TodoListItem toItem=items.get(to);
            // 同步交换对应状态分组列表中的顺序
            ToDoListCallback callback=(ToDoListCallback)listener;
            // States 1 to 4 each have their own list. Any other state leaves the grouped lists
            // unchanged.
            if(fromItem.todoState==1){
                int fromIndex=callback.owner.state1Items.indexOf(fromItem);
                int toIndex=callback.owner.state1Items.indexOf(toItem);
                // indexOf returns -1 when a row is missing from the group list. In that case the
                // group swap is skipped.
                if(fromIndex!=-1&&toIndex!=-1){
                    Collections.swap(callback.owner.state1Items, fromIndex, toIndex);
                }
            }else if(fromItem.todoState==3){
                int fromIndex=callback.owner.state3Items.indexOf(fromItem);
                int toIndex=callback.owner.state3Items.indexOf(toItem);
                if(fromIndex!=-1&&toIndex!=-1){
                    Collections.swap(callback.owner.state3Items, fromIndex, toIndex);
                }
            }else if(fromItem.todoState==4){
                int fromIndex=callback.owner.state4Items.indexOf(fromItem);
                int toIndex=callback.owner.state4Items.indexOf(toItem);
                if(fromIndex!=-1&&toIndex!=-1){
                    Collections.swap(callback.owner.state4Items, fromIndex, toIndex);
                }
            }else if(fromItem.todoState==2){
                int fromIndex=callback.owner.state2Items.indexOf(fromItem);
                int toIndex=callback.owner.state2Items.indexOf(toItem);
                if(fromIndex!=-1&&toIndex!=-1){
                    Collections.swap(callback.owner.state2Items, fromIndex, toIndex);
                }
            }

        }
        // 通知适配器数据变化
        adapter.notifyItemMoved(from, to);

        return true;
    }



    @Override
    public void b(RecyclerView.c0 viewHolder, int direction) {
        // 滑动不使用此功能，空实现
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        super.a(recyclerView, viewHolder);
    }

    @Override
    public void a(RecyclerView.c0 viewHolder, int actionState) {
        // 在滑动或拖拽状态改变时调用
        if(viewHolder!=null){
            q uiUtil = r.a;
        }

    }



    @Override
    public int c(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        // 设置可以拖动的方向，这里设置为上下拖动
        int dragFlags = 3;
        int swipeFlags = 0; // 不支持滑动

        return n.d_2.c(dragFlags, swipeFlags);
    }

    @Override
    public boolean a() {
        // 启用拖动功能
        return true;
    }

    public interface DragStateListener {
    }
}
