/*
 * Base for single-layout lists. Subclasses fill each row in bindItem. Before that call, the base
 * stores the row's position in the item view's tag, which ViewHolderClickListener reads to report
 * clicks to itemClickListener. Holders cache child views by id so repeated binds avoid repeated
 * lookups.
 */
package app.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    public List<T> items = new ArrayList<>();
    public int layoutId;

    public OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BaseRecyclerAdapter(int resLayoutId) {
        layoutId = resLayoutId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = (BaseViewHolder)holder;
        // Set before bindItem on every bind, so the tag follows the row's current position when
        // rows are rebound.
        viewHolder.itemView.setTag(position);
        bindItem(viewHolder, items.get(position), position);
    }

    public abstract void bindItem(BaseViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        BaseViewHolder base = new BaseViewHolder(v);
        // The listener and the returned holder share view v, and the listener reads only the tag
        // on that view, so the position it reports stays correct.
        v.setOnClickListener(new ViewHolderClickListener(this, base));
        return new BaseViewHolder(v);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public SparseArray<View> viewCache = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
            item = itemView;
        }

        public void loadImage(int resId, String url) {
            ImageView v = findView(resId);
            Glide.with(v.getContext())
                    .load(url)
                    .into(v);
        }

        public void setText(int resId, String text) {
            TextView v = findView(resId);
            if (null != v) {
                v.setText(text);
            }
        }

        /**
         * Uses an unchecked cast to the caller's expected type. A lookup that finds no view caches
         * null, so that id is searched again on the next call.
         */
        public <V> V findView(int resId) {
            View v = viewCache.get(resId);
            if (null == v) {
                v = item.findViewById(resId);
                viewCache.put(resId, v);
            }
            if (null == v) {
                return null;
            }
            return (V)v;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
