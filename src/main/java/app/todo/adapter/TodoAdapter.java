package app.todo.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.eventbus.OnTodoDayDialogDoneTodoEvent;

import app.dialog.HabitDao;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TodoAdapter extends RecyclerView.Adapter {

    /**
     * Backing list that the checkbox listener reorders by removing and re-adding entries, so
     * position tags set while binding stay valid only until the next rebind.
     */
    public List<ToDoEntity> todoList = new ArrayList<>();

    public int titleColor;
    public int contentColor;

    public int doneTitleColor;
    public int doneContentColor;

    public int tintColor;
    public ColorStateList uncheckedTint;
    public ColorStateList checkedTint;

    /**
     * Receives clicks on unfinished rows; during binding the container's tag is set to the to-do
     * id.
     */
    public View.OnClickListener itemClickListener;

    public TodoAdapter(Context context, View.OnClickListener onItemClickListener) {
        Resources resources = context.getResources();
        titleColor = resources.getColor(R.color.todo_title);
        contentColor = resources.getColor(R.color.todo_content);

        // The finished-title grey comes from a fixed hex string rather than a color resource.
        doneTitleColor = Color.parseColor("#999999");
        doneContentColor = resources.getColor(R.color.todo_done_content);

        tintColor = context.getResources().getColor(R.color.colorAccent);

        //复选框：勾选的话配置doneContentColor，未勾选配置tintColor
        uncheckedTint = ColorStateList.valueOf(tintColor);
        checkedTint = ColorStateList.valueOf(doneContentColor);

        itemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return todoList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToDoEntity todo = todoList.get(position);
        TodoViewHolder todoHolder = (TodoViewHolder) holder;

        //将待办项存入holder中
        todoHolder.todo = todo;
        todoHolder.titleView.setText(todo.getTitle());
        todoHolder.contentView.setText(todo.getContent());
        //标签单独处理
        todoHolder.tagGroup.setVisibility(View.GONE);

        String timeStr = todo.getTimeStr();
        todoHolder.timeView.setText(timeStr);

        // Visibility is set in both branches because a recycled row keeps whatever the previous
        // to-do left.
        if (AppUtils.isEmpty(timeStr)){
            todoHolder.timeView.setVisibility(View.GONE);
        } else {
            todoHolder.timeView.setVisibility(View.VISIBLE);
        }

        if (AppUtils.isEmpty(todo.getContent())){
            todoHolder.contentView.setVisibility(View.GONE);
        } else {
            todoHolder.contentView.setVisibility(View.VISIBLE);
        }

        //给各按钮设置Tag属性
        todoHolder.detailView.setTag(position);
        // The checkbox carries the whole holder, which checkedChangeListener reads back, while the
        // remove view carries the to-do object itself.
        todoHolder.repeatView.setTag(position);
        todoHolder.repeatView.setVisibility(View.VISIBLE);

        todoHolder.actionView.setTag(position);
        todoHolder.doneCheckBox.setTag(todoHolder);
        todoHolder.removeView.setTag(todo);

        //移除前一次监听器
        todoHolder.doneCheckBox.setOnCheckedChangeListener(null);

        // Only isDone equal to 1 counts as finished; other values get the unfinished styling.
        // setChecked runs with the listener detached, so binding never triggers a finish or
        // restore.
        if (todo.getIsDone() == 1) {
            todoHolder.doneCheckBox.setChecked(true);

            todoHolder.titleView.setTextColor(doneTitleColor);
            todoHolder.contentView.setTextColor(doneContentColor);

            todoHolder.tagView.setBackgroundResource(R.drawable.rec_tag);
            todoHolder.tagView.setTextColor(doneTitleColor);

            // The tint is set in both branches because recycled holders keep the last one applied.
            CompoundButtonCompat.setButtonTintList(todoHolder.doneCheckBox, checkedTint);

            TextView titleView = todoHolder.titleView;
            //设置删除线
            titleView.setPaintFlags(titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            todoHolder.doneCheckBox.setChecked(false);

            todoHolder.titleView.setTextColor(titleColor);
            todoHolder.contentView.setTextColor(contentColor);

            todoHolder.tagView.setBackgroundResource(R.drawable.rec_tag);
            todoHolder.tagView.setTextColor(doneTitleColor);

            CompoundButtonCompat.setButtonTintList(todoHolder.doneCheckBox, uncheckedTint);

            TextView titleView = todoHolder.titleView;
            // AND with the inverted flag clears just the strikethrough bit and leaves the other
            // paint flags as they were.
            titleView.setPaintFlags(titleView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        //重新设置监听器
        todoHolder.doneCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        //设置待办id为Tag
        todoHolder.container.setTag(todo.getId());

        //设置点击事件
        if (itemClickListener != null && todo.getIsDone() != 1) {
            // Finished rows get a null listener, which clears one left over from a recycled
            // unfinished row.
            todoHolder.container.setOnClickListener(itemClickListener);
        } else {
            todoHolder.container.setOnClickListener(null);
        }


        // Level markers appear only when isDone is exactly 0 and the level is 2 or 3; any other
        // level, or any other isDone value, hides the view.
        if (todo.getIsDone() == 0) {
            if (todo.getLevel() == 2) {
                todoHolder.levelView.setVisibility(View.VISIBLE);
                todoHolder.levelView.setBackgroundResource(R.drawable.level2);
            } else if (todo.getLevel() == 3) {
                todoHolder.levelView.setVisibility(View.VISIBLE);
                todoHolder.levelView.setBackgroundResource(R.drawable.level3);
            } else {
                todoHolder.levelView.setVisibility(View.GONE);
            }
        } else {
            todoHolder.levelView.setVisibility(View.GONE);
        }

        //标签显示
        String tags = todo.getTags();
        // The tags string is shown as it is in a single text view, while the tag group stays
        // hidden.
        if (AppUtils.isNotEmpty(tags)) {
            todoHolder.tagView.setVisibility(View.VISIBLE);
            todoHolder.tagView.setText(tags);
        } else {
            todoHolder.tagView.setVisibility(View.GONE);
        }

        //重复属性
        if (todo.getRepeatType() != 0) {
            // Any non-zero repeat type shows the repeat icon.
            todoHolder.repeatIcon.setVisibility(View.VISIBLE);
        } else {
            todoHolder.repeatIcon.setVisibility(View.GONE);
        }
    }

    //选中状态更改
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The holder comes from the checkbox tag set in onBindViewHolder.
            final TodoViewHolder todoHolder = (TodoViewHolder) compoundButton.getTag();
            if (isChecked) {
                // The holder may be rebound to another row within the delay, so its to-do is taken
                // now.
                final ToDoEntity todo = todoHolder.todo;
                // The sound plays immediately; the data change waits on a Handler tied to the
                // current thread's looper.
                AppUtils.playTodoDoneSound(compoundButton.getContext());
                //更新逻辑，延迟250ms
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HabitDao.finishToDo(todo);
                        //读取刚插入的已完成待办
                        SQLiteDatabase db = HabitDao.dbHelper.getWritableDatabase();
                        Cursor cursor = db.rawQuery("select last_insert_rowid() from todoList", null);
                        ToDoEntity doneTodo = null;
                        if (cursor.moveToFirst()) {
                            int id = cursor.getInt(0);
                            doneTodo = new ToDoEntity();
                            // Each matching row is converted with cursorToToDo, with parentTodoID
                            // read from its own column; if several rows match, the last one is
                            // kept.
                            db = HabitDao.dbHelper.getReadableDatabase();
                            Cursor doneCursor = db.rawQuery("select * from todoListDone where id=?", new String[]{"" + id});
                            if (doneCursor.moveToFirst()) {
                                do {
                                    doneTodo = HabitDao.cursorToToDo(doneCursor);
                                    doneTodo.setParentTodoID(doneCursor.getInt(doneCursor.getColumnIndex("parentTodoID")));
                                } while (doneCursor.moveToNext());
                            }
                            doneCursor.close();
                        }
                        cursor.close();

                        // The done copy takes the original's place: the original is removed by
                        // equality, and the copy, marked finished, is appended at the end.
                        doneTodo.setIsDone(1);
                        todoList.remove(todo);
                        todoList.add(doneTodo);
                        notifyDataSetChanged();

                        // OnTodoDayDialogDoneTodoEvent is posted on both paths, after
                        // notifyDataSetChanged.
                        EventBus.getDefault().post(new OnTodoDayDialogDoneTodoEvent());
                    }
                }, 250);
            } else {
                // Unticking acts at once, with no delay: the dao restores the to-do, then the same
                // object moves to the front, is marked unfinished and the whole list rebinds.
                HabitDao.restoreToDo(todoHolder.todo);
                todoList.remove(todoHolder.todo);
                todoList.add(0, todoHolder.todo);
                todoHolder.todo.setIsDone(0);
                notifyDataSetChanged();

                EventBus.getDefault().post(new OnTodoDayDialogDoneTodoEvent());
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.todo_list_item, parent, false);
        return new TodoViewHolder(view);
    }


    /**
     * Holds a row's views and the to-do last bound to it, which the checkbox listener reads.
     */
    public class TodoViewHolder extends RecyclerView.ViewHolder {

        //原待办项目
        public ToDoEntity todo;

        //标题
        public TextView titleView;

        //内容
        public TextView contentView;

        //详情
        public TextView detailView;

        //重复图标
        public TextView repeatView;

        //操作按钮
        public TextView actionView;

        //完成
        public AppCompatCheckBox doneCheckBox;

        //删除
        public TextView removeView;

        //容器
        public RelativeLayout container;

        //显示级别图标
        public View levelView;

        //创建时间
        public TextView timeView;

        //标签列表
        public LinearLayout tagGroup;

        //标签
        public TextView tagView;

        //重复图标
        public ImageView repeatIcon;

        public TodoViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up by id once per holder, so binding does no lookups of its own.
            titleView = itemView.findViewById(R.id.todo_title);
            contentView = itemView.findViewById(R.id.todo_content);
            detailView = itemView.findViewById(R.id.todo_detail_action);
            repeatView = itemView.findViewById(R.id.todo_repeat_badge);
            actionView = itemView.findViewById(R.id.todo_remove_action);
            doneCheckBox = itemView.findViewById(R.id.done_checkbox);
            removeView = itemView.findViewById(R.id.todo_done_action);
            container = itemView.findViewById(R.id.todo_container);
            levelView = itemView.findViewById(R.id.todo_level);
            timeView = itemView.findViewById(R.id.todo_time);
            tagGroup = itemView.findViewById(R.id.tag_group);
            tagView = itemView.findViewById(R.id.tag_text);
            repeatIcon = itemView.findViewById(R.id.repeat_icon);
        }
    }
}
