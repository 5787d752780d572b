/*
 * Forwards a row click to the adapter's itemClickListener when one is set. The position comes from
 * the item view's tag; if the tag is null, it uses the holder's adapter position instead.
 */
package app.ui.adapter;

import android.view.View;

public class ViewHolderClickListener implements View.OnClickListener{
    public final BaseRecyclerAdapter adapter;
    public final BaseRecyclerAdapter.BaseViewHolder holder;

    public ViewHolderClickListener(BaseRecyclerAdapter adapter, BaseRecyclerAdapter.BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            if (holder.itemView.getTag() != null) {
                adapter.itemClickListener.onItemClick((int)holder.itemView.getTag());
            } else {
                adapter.itemClickListener.onItemClick(holder.getAdapterPosition());
            }

        }
    }
}
