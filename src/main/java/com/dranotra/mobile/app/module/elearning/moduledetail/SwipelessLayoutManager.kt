package com.dranotra.mobile.app.module.elearning.moduledetail

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * RecyclerView layout manager whose horizontal scrolling starts disabled, so pages change only via
 * code unless enableScrolling is set.
 */
class SwipelessLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {
    // LinearLayoutManager.canScrollVertically() default implementation returns true if vertical
    // orientation is set.
    // This is why we don't have to override canScrollVertically()

    var enableScrolling: Boolean = false
    override fun canScrollHorizontally(): Boolean {
        // Horizontal scrolling only when enabled.
        return enableScrolling
    }
}
