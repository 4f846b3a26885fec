/*
 * Hooks every layout-params factory of LinearLayoutManager, so each new item gets its size set
 * from the current list size and item count. Scrolling is switched off on both axes.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Linear layout manager that gives every item an equal share of the list's width (or height), so
 * all items fit without scrolling, like the days of a week.
 */
class SpanningLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateDefaultLayoutParams())
    }

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateLayoutParams(c, attrs))
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateLayoutParams(lp))
    }

    override fun canScrollHorizontally(): Boolean = false

    override fun canScrollVertically(): Boolean = false

    private fun spanLayoutSize(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        // With no items there is nothing to divide by, so the params pass through unchanged.
        if (itemCount == 0) return layoutParams
        if (orientation == HORIZONTAL) {
            // Integer division: 703 px across 7 items gives 100 px each and leaves 3 px unused.
            layoutParams.width = (width - paddingLeft - paddingRight) / itemCount
        } else {
            layoutParams.height = (height - paddingTop - paddingBottom) / itemCount
        }
        return layoutParams
    }
}
