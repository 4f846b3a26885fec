/*
 * Turns scroll deltas into a paging signal. Each onScrolled call checks the scroll direction and
 * the visible edge position against the item count. It calls reachedEndOfList on every call that
 * qualifies, not once per page, so a subclass has to ignore repeats while a page is loading.
 */
package com.dranotra.mobile.app.common.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls reachedEndOfList while the user scrolls towards the end of the list and is within
 * prefetch items of it. A topDown list ends at its last position; a list that is read bottom up
 * (a chat, newest message last) ends at its first position, reached by scrolling up.
 */
abstract class OTPaginationScrollListener(
    val layoutManager: LinearLayoutManager,
    private val topDown: Boolean = true,
    private val prefetch: Int = 5
) : RecyclerView.OnScrollListener() {

    abstract fun reachedEndOfList()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) return
        if (topDown) {
            // Only a scroll towards the end counts; layout passes report dy == 0.
            if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - 1 - prefetch) {
                reachedEndOfList()
            }
        } else {
            // With prefetch 5 and 50 items, a top-down list fires once position 44 is visible, and
            // a bottom-up list once position 5 or lower is visible.
            if (dy < 0 && layoutManager.findFirstVisibleItemPosition() <= prefetch) {
                reachedEndOfList()
            }
        }
    }
}
