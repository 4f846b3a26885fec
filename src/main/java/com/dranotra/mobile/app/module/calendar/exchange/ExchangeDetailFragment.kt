package com.dranotra.mobile.app.module.calendar.exchange

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.calendar.cells.ExchangeActionCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeActivityCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeDetailsFooterCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeStatusCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeUserCellWithActions
import com.dranotra.mobile.app.module.calendar.cells.ResponseStatusCell
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

/************************************************************************************
 * Helpers to deal mainly with the main list
 */

private fun BasicRecyclerAdapter<ViewItem>.addActivityListLoader() {
    // On an empty list lastIndex is -1, so the loader lands at index 0; otherwise it is appended
    // after the last item.
    val position = items.lastIndex

    insertAll(mutableListOf(LoadingCard()), position + 1)
}

private fun BasicRecyclerAdapter<ViewItem>.removeListLoader() {
    // Only the first LoadingCard is removed, so this assumes at most one loader is in the list at
    // a time.
    val listLoaderCell = items.indexOfFirst { it is LoadingCard }

    // check if the loader card exist
    if (listLoaderCell == -1) return

    remove(items[listLoaderCell])
}

private fun BasicRecyclerAdapter<ViewItem>.updateExchangeActionCell(statusResultItem: ViewItem) {
    // The action cell sits directly above the footer, so a new one is inserted at the footer's
    // index and pushes the footer down.
    val existingExchangeCell = items.indexOfFirst { it is ExchangeActionCell }

    /** If there were no actions cells until now, we insert the new one before ExchangeDetailsFooterCell */
    if (existingExchangeCell == -1) {
        val footerCellPosition = items.indexOfFirst { it is ExchangeDetailsFooterCell }
        insertAll(mutableListOf(statusResultItem), footerCellPosition)
    } else {  /** Otherwise, override the existing Exchange action cell**/
        items[existingExchangeCell] = statusResultItem
        notifyItemChanged(existingExchangeCell)
    }
}

private fun BasicRecyclerAdapter<ViewItem>.removeExchangeActionCells() {
    val iterator = items.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (item is ExchangeActionCell) {
            // The index is looked up before iterator.remove(), so it is the item's position in the
            // list as it stands after earlier removals. That is the position notifyItemRemoved
            // expects.
            val position = items.indexOf(item)
            if (position > -1) {
                iterator.remove()
                notifyItemRemoved(position)
            }
        }
    }
}

private fun BasicRecyclerAdapter<ViewItem>.updateResponseStatusCell(responseStatusCell: ViewItem) {
    // The response status cell stays above the action cell when one exists, and otherwise above
    // the footer. A second call replaces the cell in place instead of adding a duplicate.
    val existingResponseStatusCell = items.indexOfFirst { it is ResponseStatusCell }
    if (existingResponseStatusCell == -1) {
        var position = items.indexOfFirst { it is ExchangeActionCell }
        if (position != -1) {
            insertAll(mutableListOf(responseStatusCell), position)
        } else {
            position = items.indexOfFirst { it is ExchangeDetailsFooterCell }
            if(position != -1) {
                insertAll(mutableListOf(responseStatusCell), position)
            } else {
                insertAll(mutableListOf(responseStatusCell), position)
            }
        }
    } else {
        items[existingResponseStatusCell] = responseStatusCell
        notifyItemChanged(existingResponseStatusCell)
    }
}


private fun BasicRecyclerAdapter<ViewItem>.removeResponseStatusCell() {
    val existingResponseStatusCell = items.indexOfFirst { it is ResponseStatusCell }
    if (existingResponseStatusCell == -1) return
    remove(items[existingResponseStatusCell])
}

/**
 * If there was an existing exchange status cell, we replace it, otherwise nothing happens
 */
private fun BasicRecyclerAdapter<ViewItem>.updateExchangeStatusCell(exchangeStatusCell: ViewItem) {
    // This only replaces an existing cell and never inserts one, so the status cell must already
    // be in the list, for example from setupBasicInfoList.
    val existingExchangeCell = items.indexOfFirst { it is ExchangeStatusCell }
    if (existingExchangeCell == -1) return
    items[existingExchangeCell] = exchangeStatusCell
    notifyItemChanged(existingExchangeCell)
}

/**
 * If there was an existing exchange footer, we replace it, otherwise nothing happens
 */
private fun BasicRecyclerAdapter<ViewItem>.updateExchangeFooterCell(exchangeFooterCell: ViewItem) {
    val existingExchangeFooterCell = items.indexOfFirst { it is ExchangeDetailsFooterCell }
    if (existingExchangeFooterCell == -1) return
    items[existingExchangeFooterCell] = exchangeFooterCell
    notifyItemChanged(existingExchangeFooterCell)
}

/**
 * Add the activity before the first ExchangeActivityCell, or at the end of the list if there is none
 * @param activity: The activity must be already parsed into a ViewItem
 */
private fun BasicRecyclerAdapter<ViewItem>.addActivity(activity: ViewItem) {
    // Each new activity goes above the current first ExchangeActivityCell, so activities read
    // newest first. When none exists yet, it is appended at the end (index 0 on an empty list).
    val existingActivityCell = items.indexOfFirst { it is ExchangeActivityCell }
    if (existingActivityCell == -1) {
        // insert after the last element
        val lastPosition = items.lastIndex
        insertAll(mutableListOf(activity), lastPosition + 1)
    } else {
        // insert before ExchangeActivityCell
        insertAll(mutableListOf(activity), existingActivityCell)
    }
}

/**
 * Replaces the cell of the given user with a new one
 * @param userId: Used to identify the user whose cell we want to replace
 */
private fun BasicRecyclerAdapter<ViewItem>.updateUserCell(userId: String, newUserCell: ViewItem) {
    // Only the first cell whose userId matches is replaced, and a user with no cell is ignored.
    val index = items.indexOfFirst { (it is ExchangeUserCellWithActions) && (it.userId == userId) }
    if (index == -1) return
    items[index] = newUserCell
    notifyItemChanged(index)
}

/**
 * @param userIdToExclude: The id of the user that we want to exclude from the remove
 */
private fun BasicRecyclerAdapter<ViewItem>.removeAllOtherExchangeUsers(userIdToExclude: String) {
    val iterator = items.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        // Every ExchangeUserCellWithActions except the excluded user's is removed. Other cell
        // types are left untouched.
        if (item is ExchangeUserCellWithActions && item.userId != userIdToExclude) {
            val position = items.indexOf(item)
            if (position > -1) {
                iterator.remove()
                notifyItemRemoved(position)
            }
        }
    }
}

/**
 * @param exchangeUserCell: The instance of exchange user cell that we want to add to the list
 */
private fun BasicRecyclerAdapter<ViewItem>.addExchangeUserCell(exchangeUserCell: ViewItem) {
    // A new user cell goes above the existing user cells, so the newest appears first. The first
    // user cell is placed right after the footer, and with no footer nothing is added.
    val exchangeUser = items.indexOfFirst { it is ExchangeUserCellWithActions }
    if (exchangeUser == -1) {
        val position = items.indexOfFirst { it is ExchangeDetailsFooterCell }
        if (position == -1) return
        insertAll(mutableListOf(exchangeUserCell), position + 1)
    } else {
        insertAll(mutableListOf(exchangeUserCell), exchangeUser)
    }
}

/**
 * @param userId: The id of the user that we want to remove from the list
 */
private fun BasicRecyclerAdapter<ViewItem>.removeExchangeUserCell(userId: String) {
    val index = items.indexOfFirst { (it is ExchangeUserCellWithActions) && (it.userId == userId) }
    if (index == -1) return
    remove(items[index])
}

/**
 * Review items are inserted right after the footer in one batch and keep the order of
 * reviewListItems. With no footer nothing is added.
 */
private fun BasicRecyclerAdapter<ViewItem>.setupExchangeReviewList(reviewListItems: List<ViewItem>) {
    // check if the footer cell exists; the review items go right after it
    val requestReviewIndex =
            items.indexOfFirst { it is ExchangeDetailsFooterCell}
    if (requestReviewIndex == -1) return

    insertAll(reviewListItems, requestReviewIndex + 1)
}
