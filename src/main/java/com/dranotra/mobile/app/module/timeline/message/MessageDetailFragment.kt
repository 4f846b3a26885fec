package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

/**
 * Index of the comment with this id. If no comment matches, the last index is returned, which is
 * -1 on an empty list.
 */
private fun BasicRecyclerAdapter<ViewItem>.commentIndex(commentId: String): Int {
    val messageIndex = items.indexOfFirst { it is CommentViewItem && it.commentId == commentId }
    return if (messageIndex > -1) messageIndex else items.size - 1
}

/**
 * Replaces only the first timeline card; with no card the call does nothing.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateTimelineCard(newItem: ViewItem) {
    val cardIndex = items.indexOfFirst { it is TimelineCardViewItem }
    if (cardIndex < 0) return
    items[cardIndex] = newItem
    update(items[cardIndex])
}

/**
 * Removes through the iterator so the list can shrink while it is being walked. Items that are not
 * comments stay in place.
 */
private fun BasicRecyclerAdapter<ViewItem>.removeAllComments() {
    val iterator = items.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (item is CommentViewItem && items.indexOf(item) > -1) iterator.remove()
    }
}

/**
 * An unknown comment id is ignored rather than inserted.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateComment(commentId: String, viewItem: ViewItem) {
    val messageIndex = items.indexOfFirst { it is CommentViewItem && it.commentId == commentId }
    if (messageIndex < 0) return
    items[messageIndex] = viewItem
    update(items[messageIndex])
}
