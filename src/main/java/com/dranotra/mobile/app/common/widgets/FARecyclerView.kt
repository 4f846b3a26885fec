/*
 * RecyclerView subclass that tints its overscroll edge effects with a main color, can cap its
 * measured height, and offers scroll helpers. A scroll listener added in init keeps
 * currentRecyclerViewPosition up to date. scrollToTop uses it to shorten long animated scrolls.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.EdgeEffect

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener

class FARecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Resolved once at construction; in edit mode a resource color replaces ColorUtil.
     */
    private var mainColor: Int = if (isInEditMode) {
        ContextCompat.getColor(context, R.color.flex_appeal_blue)
    } else {
        ColorUtil.getMainColor()
    }

    init {
        this.init()
    }

    private fun init() {
        // Each edge effect the view creates, in any direction, is tinted with mainColor.
        edgeEffectFactory = object : EdgeEffectFactory() {
            override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
                return EdgeEffect(view.context).apply {
                    color = mainColor
                }
            }
        }
        this.addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only a LinearLayoutManager (or a subclass) yields a position; any other manager
                // records 0.
                currentRecyclerViewPosition = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
            }
        })
    }

    /**
     * -1 means no cap. Any other value is a pixel height passed as AT_MOST, which replaces the
     * parent's height spec, so the view is never taller than maxHeight.
     */
    var maxHeight: Int = -1
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var newHeightSpec = heightSpec
        if (maxHeight != -1) {
            newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }

        super.onMeasure(widthSpec, newHeightSpec)
    }

    private var currentRecyclerViewPosition = 0
    private var itemNoToScrollToTopFrom = 10

    /**
     * Example: at item 40 with animation, the list jumps to item 10, then smooth-scrolls to 0, so
     * only 10 items animate; at item 8 it smooth-scrolls directly.
     */
    fun scrollToTop(withAnimation: Boolean = false) {
        if (withAnimation) {
            if (currentRecyclerViewPosition <= itemNoToScrollToTopFrom) {
                smoothScrollToPosition(0)
            } else {
                scrollToPosition(itemNoToScrollToTopFrom)
                smoothScrollToPosition(0)
            }
        } else {
            scrollToPosition(0)
        }
    }

    fun scrollTo(position: Int, withAnimation: Boolean = false) {
        if (withAnimation) {
            smoothScrollToPosition(position)
        } else {
            scrollToPosition(position)
        }
    }

    /**
     * Casts layoutManager when called, so a LinearLayoutManager must already be set or the cast
     * throws.
     */
    fun addOnScrollToBottomListener(onBottomReached: () -> Unit) {
        addOnScrollListener(object : OTPaginationScrollListener(layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                onBottomReached()
            }
        })
    }
}
