/*
 * Runs long-press up/down dragging of habits in a RecyclerView. Each move writes swapped sort
 * values for the two habits through HabitDao, swaps them in the habits list and then tells the
 * adapter. On a drag start while AppConfig.dragGuideShown is empty, it saves a preference, sets
 * the flag to "0" and hides that row's guide frame, so the guide is handled once.
 */
package app.todo.drag;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.HabitDao;
import app.dialog.PreferenceStore;
import app.habit.ui.HabitListAdapter;
import app.ui.adapter.AppConfig;

import com.ixrirel.myhabit.entities.Habit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HabitDragCallback extends ItemTouchHelper.Callback {
        public RecyclerView.Adapter adapter;
        public List<Habit> habits=new ArrayList<>();

        public HabitDragCallback(RecyclerView.Adapter adapter, List<Habit> habits) {
            this.adapter = adapter;
            this.habits=habits;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();

            // 调整排序顺序
            int fromSort=(habits.size()-1)-from;
            int toSort=(habits.size()-1)-to;
            // The habit at from gets toSort and the one at to gets fromSort, so the example writes
            // 2 and 3 respectively.
            HabitDao.updateHabitSort(habits.get(from).getId()+"",toSort);
            HabitDao.updateHabitSort(habits.get(to).getId()+"",fromSort);
            // The swap must come after the writes, because they look habits up by their old
            // positions; swapping first would give each habit the other's sort.
            Collections.swap(habits, from, to);
            // 通知适配器数据变化
            adapter.notifyItemMoved(from, to);

            return true;
        }


        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // 滑动不使用此功能，空实现
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // 在滑动或拖拽状态改变时调用
            super.onSelectedChanged(viewHolder, actionState);
            // 2: 拖动状态
            if(actionState==ItemTouchHelper.ACTION_STATE_DRAG&&viewHolder!=null&&"".equals(AppConfig.dragGuideShown)){
                // 首次拖动后隐藏拖动引导
                PreferenceStore.putPreference(viewHolder.itemView.getContext(),"is_show_guid_drag","0");
                AppConfig.dragGuideShown="0";
                // The cast requires the adapter to create HabitListAdapter.HabitViewHolder rows.
                HabitListAdapter.HabitViewHolder holder = (HabitListAdapter.HabitViewHolder) viewHolder;
                holder.guideFrame.setVisibility(View.GONE);
            }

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
