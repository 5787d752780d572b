/*
 * Lists every tag from HabitDao vertically. The adapter owns the list that the activity also holds
 * as tags. Each row's click listener is given the adapter, so it can change that list and refresh
 * the rows.
 */
package com.ixrirel.myhabit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.core.BaseActivity;
import com.ixrirel.myhabit.entities.TodoTag;

import app.activity.listener.TagEditClickListener;
import app.dialog.HabitDao;
import app.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * 标签管理：列出 todoTag 表中的标签，点击一行可重命名或删除
 */
public class ManagerTagActivity extends BaseActivity {

    /**
     * The adapter's own list, so TagEditClickListener's changes to it show after a notify.
     */
    public List<TodoTag> tags;
    public TagAdapter tagAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, ManagerTagActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_tag);
        initToolbar();
        tagAdapter = new TagAdapter(this);
        // Shares the adapter's list instead of copying it, so tags and the adapter always hold the
        // same contents.
        tags = tagAdapter.items;
        // Filled before the adapter is attached to the RecyclerView, so the first layout already
        // shows the rows.
        tags.addAll(HabitDao.getAllTags());
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvList.setAdapter(tagAdapter);
    }

    public static class TagAdapter extends BaseRecyclerAdapter<TodoTag> {
        public final ManagerTagActivity activity;

        public TagAdapter(ManagerTagActivity activity) {
            super(R.layout.item_manager_tag);
            this.activity = activity;
        }

        @Override
        public void bindItem(BaseViewHolder holder, TodoTag item, int position) {
            holder.setText(R.id.tv_tag_name, "#" + item.getTagName());
            // The row's tag is its position (set by BaseRecyclerAdapter), which the listener reads.
            holder.itemView.setOnClickListener(new TagEditClickListener(this));
        }
    }
}
