/*
 * Adds a calendar adapter helper that deletes the exchange cell whose event id matches and
 * animates that removal.
 */
@file:JvmName("CalendarPageFragmentKt")

package com.dranotra.mobile.app.module.calendar.pages

import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.calendar.cells.CalendarEventViewItem

internal fun BasicRecyclerAdapter<ViewItem>.removeExchangeCell(exchangeId: String) {
    val itemToRemoveIndex = items.indexOfFirst { item ->
        item is CalendarEventViewItem && item.data.isExchange && item.data.eventId == exchangeId
    }
    // With no match the list is left unchanged; otherwise only the first matching cell is removed.
    if (itemToRemoveIndex == NO_POSITION) return
    this.remove(items[itemToRemoveIndex])
    notifyItemRemoved(itemToRemoveIndex)
}
