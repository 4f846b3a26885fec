/*
 * Keeps a RecyclerView from resizing while item-removal animations play. Removing adapter items
 * turns autoMeasure off, and onMeasure then keeps the current width and height. onItemsRemoved
 * turns autoMeasure back on and requests a layout once the item animator reports it is done. The
 * autoMeasure flag is the state shared between the adapter observer and the layout passes.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager : LinearLayoutManager {

    private var autoMeasure: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onAdapterChanged(
        oldAdapter: RecyclerView.Adapter<*>?,
        newAdapter: RecyclerView.Adapter<*>?
    ) {
        // The observer only flips the flag, and the size freeze itself happens in onMeasure.
        newAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                //disable auto measure when items are removed
                autoMeasure = false
            }
        })
        // Drops child views laid out for the previous adapter before the new one is laid out.
        removeAllViews()
    }

    override fun isAutoMeasureEnabled(): Boolean {
        return autoMeasure
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        super.onMeasure(recycler, state, widthSpec, heightSpec)

        //while auto measure is disabled, keep the current size
        if (!autoMeasure) {
            //use simple animations
            requestSimpleAnimationsInNextLayout()
            //keep the current width and height
            setMeasuredDimension(width, height)
        }
    }

    /**
     * postOnAnimation defers the check to the next frame. isRunning with a listener calls it once
     * running animations finish, after which auto-measure resumes and a new layout pass picks up
     * the real size.
     */
    override fun onItemsRemoved(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        postOnAnimation {
            //wait for animations to end and enable auto measure
            recyclerView.itemAnimator!!.isRunning {
                autoMeasure = true
                requestLayout()
            }
        }
    }
}
