/*
 * Stand-in for com.zhy.view.flowlayout.TagFlowLayout (hongyang FlowLayout, not served by any
 * registry): shows a TagAdapter's views in wrapping rows, each in a frame that reports taps to the
 * OnTagClickListener with its position. A small replacement written from the project's use.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        onChanged();
    }

    /** Rebuilds the tags from the adapter. */
    @Override
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        if (mTagAdapter == null) {
            return;
        }
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            FrameLayout frame = new FrameLayout(getContext());
            ViewGroup.LayoutParams tagLp = tag.getLayoutParams();
            // the tag's margins go to its frame, its own size stays
            MarginLayoutParams lp = tagLp instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) tagLp)
                    : new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            frame.addView(tag, new FrameLayout.LayoutParams(tagLp != null ? tagLp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    tagLp != null ? tagLp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            final int position = i;
            frame.setOnClickListener(v -> {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(frame, lp);
        }
    }
}
