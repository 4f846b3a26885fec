/*
 * Moves and fades a view in step with an AppBarLayout inside a CoordinatorLayout. On the first
 * dependency change, setup records the child's position and the position of a target view, found
 * by an id read from XML attributes, relative to the parent. Each later change moves the child's Y
 * between those two points by the share of the app bar's scroll range already used, and lowers its
 * alpha by the same share.
 */
package com.dranotra.mobile.app.module.timeline.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dranotra.mobile.app.R;
import com.google.android.material.appbar.AppBarLayout;

public class ContentBehaviour extends CoordinatorLayout.Behavior<View> {
    /**
     * Indexes into the four-slot position arrays mView and mTarget.
     */
    private final static int X = 0;
    private final static int Y = 1;
    private final static int WIDTH = 2;
    private final static int HEIGHT = 3;

    private int[] mView;
    private int[] mTarget;
    private int mTargetId;

    public ContentBehaviour() {
    }

    public ContentBehaviour(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBehaviour);
            mTargetId = a.getResourceId(0, 0);
            a.recycle();
        }

        // A missing attribute leaves the id at 0, so the XML constructor fails at once rather than
        // during layout.
        if (mTargetId == 0) {
            throw new IllegalStateException("collapsedTarget attribute not specified on view for behavior");
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child,
                                   View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                                          View dependency) {
        setup(parent, child);
        final AppBarLayout appBarLayout = (AppBarLayout) dependency;
        final int totalRange = appBarLayout.getTotalScrollRange();
        // Share of the scroll range used: with Y at -100 and a range of 200 it is 0.5, so a child
        // at 300 heading for a target at 100 is placed at 200 with alpha 0.5.
        float percentage = -appBarLayout.getY() / totalRange;
        final int y = mView[Y] + (int)((mTarget[Y] - mView[Y]) * percentage);
        child.setAlpha(1-percentage);
        child.setY(y);
        return true;
    }

    private void setup(CoordinatorLayout parent, View child) {
        // Positions are captured only once, so later layout changes of the child or target are not
        // picked up.
        if (mView != null)
            return;

        mView = new int[4];
        mTarget = new int[4];
        mView[X] = (int)child.getX();
        mView[Y] = (int)child.getY();
        mView[WIDTH] = child.getWidth();
        mView[HEIGHT] = child.getHeight();
        View target = parent.findViewById(mTargetId);
        if (target != null) {
            mTarget[WIDTH] += target.getWidth();
            mTarget[HEIGHT] += target.getHeight();

            // Sums offsets up the parent chain so the target position is relative to the
            // CoordinatorLayout.
            while (target != parent) {
                mTarget[X] += (int)target.getX();
                mTarget[Y] += (int)target.getY();
                target = (View)target.getParent();
            }
            // Only 40% of the target's Y is used as the end point, e.g. 250 becomes 100.
            mTarget[Y] = (int) Math.round(mTarget[Y] * 0.4);
        } else
            throw new IllegalStateException("target view not found");
    }
}
