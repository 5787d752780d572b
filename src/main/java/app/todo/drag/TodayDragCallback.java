package app.todo.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.HabitDao;
import app.habit.ui.TodayFragment;

import com.ixrirel.myhabit.entities.TodayPageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodayDragCallback extends ItemTouchHelper.Callback {
    public RecyclerView.Adapter adapter;
    public List<TodayPageItem> items=new ArrayList<>();

    public TodayDragCallback(RecyclerView.Adapter adapter, List<TodayPageItem> items) {
        this.adapter = adapter;
        this.items=items;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int viewType=viewHolder.getItemViewType();
        // Returning false keeps the dragged row from crossing into a row of another type.
        if(viewType!=target.getItemViewType()) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();

        // Rows in different state groups never trade places.
        if(items.get(from).todoState!=items.get(to).todoState){
            return false;
        }

        if(viewType==TodayPageItem.ITEM_TYPE_TODO) {
            int fromSort = items.get(from).toDoEntity.getSort();
            int toSort = items.get(to).toDoEntity.getSort();
            HabitDao.updateToDoSort(items.get(from).toDoEntity.getId()+"", toSort);
            HabitDao.updateToDoSort(items.get(to).toDoEntity.getId()+"", fromSort);
            items.get(from).toDoEntity.setSort(toSort);
            items.get(to).toDoEntity.setSort(fromSort);
            Collections.swap(items, from, to);
            TodayFragment.ToDoViewHolder fromHolder=(TodayFragment.ToDoViewHolder)viewHolder;
            TodayFragment.ToDoViewHolder toHolder=(TodayFragment.ToDoViewHolder)target;
            // Each row's tag is set to its new index in items, so later reads of the tag match the
            // swapped list.
            fromHolder.itemLayout.setTag(to);
            toHolder.itemLayout.setTag(from);
        }else if(viewType==TodayPageItem.ITEM_TYPE_PUNCH){
            // 打卡项的拖动
            int fromSort = items.get(from).habit.getSort();
            int toSort = items.get(to).habit.getSort();
            // Punch rows swap sort the same way, but no view tags are updated.
            HabitDao.updateHabitSort(items.get(from).habit.getId()+"", toSort);
            HabitDao.updateHabitSort(items.get(to).habit.getId()+"", fromSort);
            items.get(from).habit.setSort(toSort);
            items.get(to).habit.setSort(fromSort);
            Collections.swap(items, from, to);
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
        // No swipe flags, so onSwiped is never reached.
        int swipeFlags = 0; // 不支持滑动

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 启用拖动功能
        return true;
    }
}
