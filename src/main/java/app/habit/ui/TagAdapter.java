package app.habit.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrirel.myhabit.R;
import com.ixrirel.myhabit.entities.TodoTag;
import com.ixrirel.myhabit.fragment.ToDoListFragment;

/**
 * 标签筛选按钮
 */
public class TagAdapter extends RecyclerView.Adapter {

    public final ToDoListFragment fragment;

    public TagAdapter(ToDoListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public int getItemCount() {
        return fragment.tagList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ToDoListFragment.SimpleTextViewHolder holder = (ToDoListFragment.SimpleTextViewHolder) viewHolder;
        TodoTag tag = fragment.tagList.get(position);
        holder.titleView.setText(tag.getTagName());
        // Keeps the row's position on the item view; the click listener set in onCreateViewHolder
        // is shared by every row and receives only the view.
        holder.itemView.setTag(position);
        //设置选中过滤标签的
        if(tag.isSelect()) {
            holder.titleView.setBackgroundResource(R.drawable.todo_category_btn_bg_on);
            holder.titleView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.titleView.setBackgroundResource(R.drawable.todo_category_btn_bg);
            holder.titleView.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.view_listitem_todo_tag, viewGroup, false);
        // The qualified creation is needed because SimpleTextViewHolder is an inner class of the
        // fragment.
        RecyclerView.ViewHolder viewHolder = fragment.new SimpleTextViewHolder(itemView);
        viewHolder.itemView.setOnClickListener(fragment.tagClickListener);
        return viewHolder;
    }

}
