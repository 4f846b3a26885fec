package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.ChipListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.InputTextItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollPreviewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.UrlPreviewViewItem

/**
 * Check for changes
 *
 */
internal fun BasicRecyclerAdapter<ViewItem>.hasEditedItems(): Boolean {
    // Only the first InputTextItem counts, and it counts only if it is non-empty; with no text
    // item this is false.
    val hasText = (items.firstOrNull() { it is InputTextItem } as InputTextItem?)?.isNotEmpty() ?: false
    // Any photo, document, poll or URL preview item counts as an edit, whatever its contents.
    val hasAttachments = items.firstOrNull() { it is PhotoGridItem || it is DocumentListItem || it is PollPreviewItem || it is UrlPreviewViewItem} != null
    return hasText || hasAttachments
}

/**
 * Keeps at most one photo grid, placed ahead of a document list or poll preview if present, and
 * returns its adapter position.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updatePhotoGridViewItem(newItem: PhotoGridItem) : Int {
    val documentListIndex = items.indexOfFirst { it is DocumentListItem }
    val pollPreviewItemIndex = items.indexOfFirst { it is PollPreviewItem }

    val previousPhotoGridIndex = items.indexOfFirst { it is PhotoGridItem }
    return if (previousPhotoGridIndex == -1) {
        when {
            pollPreviewItemIndex == -1 && documentListIndex == -1 -> {
                this.addAll(mutableListOf(newItem))
                items.size - 1
            }
            // This arm matches whenever a document list exists, so with both a document list and a
            // poll the grid goes before the document list.
            pollPreviewItemIndex != -1 && documentListIndex != -1 || documentListIndex != -1 -> {
                this.insertAll(mutableListOf(newItem), documentListIndex)
                documentListIndex
            }
            // Reached only when a poll exists and no document list does; the grid goes just before
            // the poll.
            pollPreviewItemIndex != -1 && documentListIndex == -1 -> {
                this.insertAll(mutableListOf(newItem), pollPreviewItemIndex)
                pollPreviewItemIndex
            }
            else -> -1
        }
    } else {
        // Replacing in place keeps the grid's position and refreshes only that row.
        items[previousPhotoGridIndex] = newItem
        notifyItemChanged(previousPhotoGridIndex)
        previousPhotoGridIndex
    }
}

/**
 * Returns the first chip list in the adapter, or null when there is none.
 */
internal fun BasicRecyclerAdapter<ViewItem>.getChips() : ChipListItem? {
    val chipsInDataSource = items.indexOfFirst { it is ChipListItem }
    return if (chipsInDataSource == -1) {
        null
    } else {
        items[chipsInDataSource] as ChipListItem
    }
}

/**
 * Keeps at most one document list, placed ahead of a poll preview if present, and returns its
 * position.
 */
internal fun BasicRecyclerAdapter<ViewItem>.replaceDocumentListViewItem(newItem: DocumentListItem) : Int {
    val pollPreviewItemIndex = items.indexOfFirst { it is PollPreviewItem }
    val previousDocumentListIndex = items.indexOfFirst { it is DocumentListItem }
    val index = if (previousDocumentListIndex == -1) {
        if (pollPreviewItemIndex == -1) {
            this.addAll(mutableListOf(newItem))
            items.size - 1
        } else {
            this.insertAll(mutableListOf(newItem), pollPreviewItemIndex)
            pollPreviewItemIndex
        }
    } else {
        items[previousDocumentListIndex] = newItem
        notifyItemChanged(previousDocumentListIndex)
        previousDocumentListIndex
    }
    return index
}


/**
 * The poll preview is appended at the end when absent, so it follows the photo grid and document
 * list those methods keep ahead of it.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updatePollViewItem(newItem: PollPreviewItem) : Int {
    val index = items.indexOfFirst { it is PollPreviewItem }
    return if (index == -1) {
        this.addAll(mutableListOf(newItem))
        items.size - 1
    } else {
        items[index] = newItem
        notifyItemChanged(index)
        index
    }
}

/**
 * The URL preview has no ordering rule and is appended after whatever items are present.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateUrlPreviewViewItem(newItem: UrlPreviewViewItem) : Int {
    val index = items.indexOfFirst { it is UrlPreviewViewItem }
    return if (index == -1) {
        this.addAll(mutableListOf(newItem))
        items.size - 1
    } else {
        items[index] = newItem
        notifyItemChanged(index)
        index
    }
}

/**
 * Removes only the first photo grid; does nothing when there is none.
 */
internal fun BasicRecyclerAdapter<ViewItem>.removePhotoGridViewItem() {
    items.filterIsInstance<PhotoGridItem>()
        .firstOrNull()?.let {
            remove(it)
        }
}

internal fun BasicRecyclerAdapter<ViewItem>.removeDocumentListViewItem() {
    items.filterIsInstance<DocumentListItem>()
        .firstOrNull()?.let {
            remove(it)
        }
}

internal fun BasicRecyclerAdapter<ViewItem>.removePollPreviewViewItem() {
    items.filterIsInstance<PollPreviewItem>()
        .firstOrNull()?.let {
        remove(it)
    }
}

internal fun BasicRecyclerAdapter<ViewItem>.removeUrlPreviewViewItem() {
    items.filterIsInstance<UrlPreviewViewItem>()
        .firstOrNull()?.let {
        remove(it)
    }
}

/**
 * Does nothing when the adapter has no chip list.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateScheduleChip(scheduleTitle : String?) {
    val item = items.firstOrNull { it is ChipListItem } as ChipListItem?
    item?.updateScheduleChip(scheduleTitle)
}

/**
 * Returns -1 when no document list is present.
 */
internal fun BasicRecyclerAdapter<ViewItem>.documentListIndex() : Int {
    return items.indexOfFirst { it is DocumentListItem }
}
