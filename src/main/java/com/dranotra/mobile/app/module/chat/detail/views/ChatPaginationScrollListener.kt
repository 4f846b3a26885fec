/*
 * Extends the paginating scroll listener to report when the newest item enters or leaves view, and
 * when the first unread item becomes visible. The first two events are edge-triggered by a flag.
 * Callbacks are posted to the RecyclerView's handler rather than run inside the scroll callback.
 * The unread count is kept by the caller through the increment and reset methods.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener

abstract class ChatPaginationScrollListener(layoutManager: LinearLayoutManager, topDown: Boolean, prefetch: Int
):
    OTPaginationScrollListener(layoutManager, topDown, prefetch) {

    /**
     * This flag stops lastItemVisible and lastItemNotVisible from repeating on every scroll frame.
     */
    private var isScrolledAtTheBottom = false

    var noOfUnread = 0
        private set

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val totalItem = layoutManager.itemCount
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        // "Bottom" means the last adapter position. The check is against the item count, not the
        // scroll offset.
        if (lastVisibleItem == totalItem - 1 && !isScrolledAtTheBottom) {
            // Posting defers the subclass callback until after the current scroll pass.
            recyclerView.handler.post(this::lastItemVisible)
            isScrolledAtTheBottom = true
        } else if (lastVisibleItem < totalItem - 1 && isScrolledAtTheBottom) {
            recyclerView.handler.post(this::lastItemNotVisible)
            isScrolledAtTheBottom = false
        }

        // With 50 items and 3 unread, this fires when position 47 is the last one visible. It is
        // not edge-triggered, so it repeats on each scroll event while that holds. With 0 unread
        // it needs position 50, which never occurs.
        if (lastVisibleItem == totalItem - noOfUnread)
            recyclerView.handler.post(this::lastUnreadItemVisible)
    }

    abstract fun lastItemVisible()
    abstract fun lastItemNotVisible()
    abstract fun lastUnreadItemVisible()

    fun incrementUnreadCount() {
        noOfUnread += 1
    }

    fun resetUnreadCount() {
        noOfUnread = 0
    }
}
