// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe, which the registry does not
// serve). Its last child is the surface and its first child the actions behind it, laid out at the
// end or the start edge by its layout_gravity. Dragging the surface sideways reveals the actions;
// on release the surface settles open (the actions fully shown) or closed, and the listeners hear
// each step.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags only sideways, and only the surface moves while the actions lie still under it, as in the
 * library's LayDown mode. The library's default PullOut mode drags the actions along, and it also
 * offers top and bottom edges and open and toggle calls.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private int closedLeft;
    private boolean open;
    private boolean moving;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return getChildCount() > 1 && child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getBottomView().getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int openLeft = getOpenLeft();
                return Math.max(Math.min(left, Math.max(closedLeft, openLeft)), Math.min(closedLeft, openLeft));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (!moving) {
                    moving = true;
                    for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                        if (open) l.onStartClose(SwipeLayout.this);
                        else l.onStartOpen(SwipeLayout.this);
                    }
                }
                for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onUpdate(SwipeLayout.this, left, top);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onHandRelease(SwipeLayout.this, xvel, yvel);
                int openLeft = getOpenLeft();
                boolean towardsOpen = openLeft < closedLeft ? xvel < 0 : xvel > 0;
                boolean pastHalf = Math.abs(releasedChild.getLeft() - closedLeft) > Math.abs(openLeft - closedLeft) / 2;
                // Any nonzero sideways fling decides the outcome, and without one the half-way
                // point does, whether the drag began open or closed. The library weighs the fling
                // against the drag helper's minimum velocity, and its threshold depends on the
                // state the drag began in.
                boolean settleOpen = xvel != 0 ? towardsOpen : pastHalf;
                dragHelper.settleCapturedViewAt(settleOpen ? openLeft : closedLeft, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE) {
                    settled();
                }
            }
        });
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    /** The surface's left edge when open: actions at the start edge are revealed by moving it
     * right, actions at the end edge by moving it left. */
    private int getOpenLeft() {
        int gravity = ((LayoutParams) getBottomView().getLayoutParams()).gravity;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int width = getBottomView().getWidth();
        return horizontal == Gravity.LEFT ? closedLeft + width : closedLeft - width;
    }

    private void settled() {
        boolean nowOpen = getSurfaceView().getLeft() != closedLeft;
        moving = false;
        if (nowOpen != open) {
            open = nowOpen;
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                if (open) l.onOpen(this);
                else l.onClose(this);
            }
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    /** Slides the surface back over the actions, animated when smooth. */
    public void close(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null || surface.getLeft() == closedLeft) {
            return;
        }
        if (smooth) {
            dragHelper.smoothSlideViewTo(surface, closedLeft, surface.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surface.offsetLeftAndRight(closedLeft - surface.getLeft());
            settled();
        }
    }

    /** A layout pass puts the surface back at rest; an open or half-dragged one is moved back to
     * where it was. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        int offset = surface == null ? 0 : surface.getLeft() - closedLeft;
        super.onLayout(changed, left, top, right, bottom);
        if (surface != null) {
            closedLeft = surface.getLeft();
            surface.offsetLeftAndRight(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
