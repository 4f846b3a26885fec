package com.dranotra.mobile.app.module.events.details.discussions_page

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EmptyItem
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard

/**
 * Remove the empty list placeholder from the feed, if present.
 */
private fun BasicRecyclerAdapter<ViewItem>.removeEmptyItemPlaceholder() {
    val index = items.indexOfFirst { it is EmptyItem }.takeIf { it >= 0 } ?: return
    remove(items[index])
    notifyItemRemoved(index)
}

/**
 * Add a message card to the top of the feed.
 */
private fun BasicRecyclerAdapter<ViewItem>.prependMessage(message: CardViewItem) {
    // Insert after the sharing colleague card, otherwise at index 0.
    val index = items.indexOfFirst { it is ShareWithColleaguesCard }.inc().takeIf{ it > 0 } ?: 0
    // Inserting before the placeholder is removed keeps the list from being empty between the two
    // notifications.
    items.add(index, message)
    notifyItemInserted(index)
    // Runs after the insert, so its index is looked up again and already accounts for the new
    // card.
    removeEmptyItemPlaceholder()
}

/**
 * Remove an uploading card, located with UploadModel, from the feed.
 */
private fun BasicRecyclerAdapter<ViewItem>.removeUploadCard(model: UploadModel) {
    for ((index, item) in items.withIndex()) {
        // Matched by reference, not equality, so an equal but different UploadModel instance is
        // not found.
        if (item is UploadingMessageCard && item.uploadModel === model) {
            // Removes at most one card; the break also stops iteration right after the list is
            // changed.
            items.removeAt(index)
            notifyItemRemoved(index)
            break
        }
    }
}

/**
 * Update an uploading card, located with UploadModel, from the feed.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateUploadCard(model: UploadModel) {
    for ((index, item) in items.withIndex()) {
        if (item is UploadingMessageCard && item.uploadModel === model) {
            // Only notifies; the card reads its progress from the same UploadModel instance, so no
            // item is replaced.
            notifyItemChanged(index)
            break
        }
    }
}
