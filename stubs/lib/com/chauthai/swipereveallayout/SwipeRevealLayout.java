/*
 * Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (chauthai SwipeRevealLayout, not
 * served by any registry). A small replacement written from the project's use, not the library's
 * code: the first child is the secondary (menu) view, the second the main view; a horizontal drag
 * (androidx ViewDragHelper) slides the main view to reveal the secondary view at the dragEdge
 * (left or right), and it settles open or closed. mode="same_level" moves both views together.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.ixrirel.myhabit.R;

public class SwipeRevealLayout extends ViewGroup {

    private static final int DRAG_EDGE_LEFT = 1;
    private static final int MODE_SAME_LEVEL = 1;

    private final int dragEdge;
    private final int mode;
    private final ViewDragHelper dragHelper;
    private View mainView;
    private View secondaryView;
    private boolean opened;
    private boolean settling;
    private boolean notifiedOpened;
    private SwipeListener swipeListener;
    private DragStateChangeListener dragStateChangeListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout);
        dragEdge = a.getInt(R.styleable.SwipeRevealLayout_dragEdge, DRAG_EDGE_LEFT);
        mode = a.getInt(R.styleable.SwipeRevealLayout_mode, 0);
        a.recycle();
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        /** slideOffset: 0 closed … 1 fully open. */
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    public static class SimpleSwipeListener implements SwipeListener {
        @Override
        public void onClosed(SwipeRevealLayout view) {
        }

        @Override
        public void onOpened(SwipeRevealLayout view) {
        }

        @Override
        public void onSlide(SwipeRevealLayout view, float slideOffset) {
        }
    }

    /** For ViewBinderHelper: reports open/closed once the row has settled. */
    interface DragStateChangeListener {
        void onOpenedChanged(boolean opened);
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    void setDragStateChangeListener(DragStateChangeListener listener) {
        dragStateChangeListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    // ---- geometry

    private int openLeft() {
        int width = secondaryView == null ? 0 : secondaryView.getWidth();
        return dragEdge == DRAG_EDGE_LEFT ? width : -width;
    }

    private float slideOffset() {
        int range = Math.abs(openLeft());
        return range == 0 || mainView == null ? 0 : Math.min(1f, Math.abs(mainView.getLeft() - getPaddingLeft()) / (float) range);
    }

    private void moveTo(boolean open, boolean animation) {
        opened = open;
        if (mainView == null) {
            return;
        }
        int target = getPaddingLeft() + (open ? openLeft() : 0);
        if (animation && dragHelper.smoothSlideViewTo(mainView, target, mainView.getTop())) {
            settling = true;
            settleHandler.post(settle);
        } else {
            dragHelper.abort();
            settling = false;
            requestLayout();
            notifySettled();
        }
    }

    // a main-looper handler, so the slide runs whether or not the row is attached yet
    private final Handler settleHandler = new Handler(Looper.getMainLooper());
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(false)) {
                settleHandler.postDelayed(this, 16);
            }
        }
    };

    private void notifySettled() {
        if (dragStateChangeListener != null) {
            dragStateChangeListener.onOpenedChanged(opened);
        }
        if (swipeListener != null && opened != notifiedOpened) {
            notifiedOpened = opened;
            if (opened) {
                swipeListener.onOpened(this);
            } else {
                swipeListener.onClosed(this);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mainView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // the secondary view takes the row's height when it asks for match_parent
        if (secondaryView != null && secondaryView.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
            secondaryView.measure(MeasureSpec.makeMeasureSpec(secondaryView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        if (secondaryView != null) {
            int w = secondaryView.getMeasuredWidth();
            int secLeft = dragEdge == DRAG_EDGE_LEFT ? left : right - w;
            secondaryView.layout(secLeft, top, secLeft + w, top + secondaryView.getMeasuredHeight());
        }
        if (mainView != null) {
            int offset = opened && !settling ? openLeft() : 0;
            if (settling || dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
                offset = mainView.getLeft() - left;
            }
            mainView.layout(left + offset, top, left + offset + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
            placeSecondary();
        }
    }

    /** In same_level mode the secondary view rides along the main view's edge. */
    private void placeSecondary() {
        if (mode != MODE_SAME_LEVEL || secondaryView == null || mainView == null) {
            return;
        }
        int w = secondaryView.getWidth();
        int secLeft = dragEdge == DRAG_EDGE_LEFT ? mainView.getLeft() - w : mainView.getRight();
        secondaryView.offsetLeftAndRight(secLeft - secondaryView.getLeft());
    }

    // ---- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView && secondaryView != null;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return Math.abs(openLeft());
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int closed = getPaddingLeft();
            int open = closed + openLeft();
            return Math.max(Math.min(closed, open), Math.min(Math.max(closed, open), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float towardsOpen = dragEdge == DRAG_EDGE_LEFT ? xvel : -xvel;
            boolean open = towardsOpen > 0 || (towardsOpen == 0 && slideOffset() > 0.5f);
            moveTo(open, true);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            placeSecondary();
            if (swipeListener != null) {
                swipeListener.onSlide(SwipeRevealLayout.this, slideOffset());
            }
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && settling) {
                settling = false;
                notifySettled();
            }
        }
    }
}
