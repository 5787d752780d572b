package com.ixrirel.myhabit.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;
import com.ixrirel.myhabit.entities.ToDoEntity;
import com.ixrirel.myhabit.entities.eventbus.TodoDataChangeEvent;

import app.dialog.HabitDao;
import app.activity.listener.DoneCheckListener;
import app.activity.listener.DoneClickListener;
import app.activity.listener.EditTaskClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DoneToListActivity extends BaseActivity {

    /**
     * Set by ButterKnife.bind in onCreate, so it must not be used before that call.
     */
    @BindView(R.id.rv)
    public RecyclerView rv;
    /**
     * Replaced as a whole in onCreate and shrunk in place by deleteItem. The adapter indexes
     * straight into it, so each change must be followed by the matching adapter notification.
     */
    public List<ToDoEntity> items = new ArrayList<>();
    public TodoListAdapter adapter = new TodoListAdapter();

    /**
     * No extras are needed, because the screen loads all of its rows from the database.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DoneToListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_todo_list);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar();
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // An empty result skips the do-while, because moveToFirst returns false and the list stays
        // empty.
        SQLiteDatabase db = HabitDao.dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from todoListDone where isDel=0 order by id desc", null);
        ArrayList<ToDoEntity> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ToDoEntity todo = HabitDao.cursorToToDo(cursor);
                // parentTodoID is read from its own column and set on each entity after
                // cursorToToDo has built it.
                int parentTodoId = cursor.getInt(cursor.getColumnIndex("parentTodoID"));
                todo.setParentTodoID(parentTodoId);
                list.add(todo);
            } while (cursor.moveToNext());
        }
        // The cursor is closed once the loop ends, and only the built entities are kept.
        cursor.close();

        // items is assigned before setAdapter, so the first layout already counts the loaded rows.
        items = list;
        rv.setAdapter(adapter);
    }

    public class TodoListAdapter extends RecyclerView.Adapter {
        /**
         * Exposes the enclosing activity to the row listeners, which are given the adapter rather
         * than the activity.
         */
        public DoneToListActivity activity = DoneToListActivity.this;

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.rv_item_todo, parent, false);
            return new TodoViewHolder(view);
        }

        @Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            TodoViewHolder holder = (TodoViewHolder) viewHolder;
            final ToDoEntity todo = items.get(position);

            holder.tvTitle.setText(todo.getTitle());
            holder.tvContent.setText(todo.getContent());
            holder.tvDate.setText(todo.getToDoDate());
            // Every row in this list is a done item, so the box is reset to checked. The new
            // listener is attached afterwards, so this reset does not fire it.
            holder.cbDone.setChecked(true);
            // Each listener captures the position at bind time, which is why deleteItem rebinds
            // the rows below a removal.
            holder.cbDone.setOnCheckedChangeListener(new DoneCheckListener(this, todo, position));
            holder.flEdit.setOnClickListener(new EditTaskClickListener(this, todo, position));
            holder.rlDelete.setOnClickListener(new DoneClickListener(this, todo, position));

            // Tags are shown only when isNotEmpty accepts them. Otherwise the view is hidden so a
            // recycled row does not keep the previous row's tags.
            if (AppUtils.isNotEmpty(todo.getTags())) {
                holder.tvTags.setVisibility(View.VISIBLE);
                holder.tvTags.setText(todo.getTags());
            } else {
                holder.tvTags.setVisibility(View.GONE);
            }
        }

        @Override public int getItemCount() {
            return items.size();
        }

        public class TodoViewHolder extends RecyclerView.ViewHolder {
            public CheckBox cbDone;
            public TextView tvTitle;
            public TextView tvContent;
            public TextView tvDate;

            public FrameLayout flEdit;
            public RelativeLayout rlDelete;
            public TextView tvTags;

            public TodoViewHolder(View itemView) {
                super(itemView);
                cbDone = itemView.findViewById(R.id.cb_done);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvContent = itemView.findViewById(R.id.tv_content);
                tvDate = itemView.findViewById(R.id.tv_todo_date);
                flEdit = itemView.findViewById(R.id.fl_edit);
                rlDelete = itemView.findViewById(R.id.rl_delete);
                tvTags = itemView.findViewById(R.id.tv_tags);
            }
        }
    }

    /**
     * Restores the to-do, then drops it from the list. position must be a valid index into
     * activity.items.
     */
    public static void deleteItem(final DoneToListActivity activity, ToDoEntity todo,
        int position) {
        HabitDao.restoreToDo(todo);

        // Example: with 5 items, removing position 1 leaves 4. notifyItemRangeChanged(1, 3) then
        // rebinds positions 1 to 3, so their listeners capture the shifted positions.
        activity.items.remove(position);
        activity.adapter.notifyItemRemoved(position);
        activity.adapter.notifyItemRangeChanged(position, activity.items.size() - position);

        // Posted only after restoreToDo and the list update have run.
        EventBus.getDefault().post(new TodoDataChangeEvent());
    }
}
