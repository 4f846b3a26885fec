@file:JvmName("EventListFragmentKt")

package com.dranotra.mobile.app.module.events.list

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.events.cells.EventViewItem

// Replaces the event cell with the given id, if present, and refreshes only that row
internal fun BasicRecyclerAdapter<ViewItem>.updateEvent(eventId: String, item: ViewItem) {
    // Only event cells are matched; loader cards and other view items are never replaced.
    val index = items.indexOfFirst { it is EventViewItem && it.model.id == eventId }
    // An unknown id is ignored, so an update for an event not loaded in this list changes nothing.
    if (index < 0) return
    items[index] = item
    // Notifies just the changed position instead of rebinding the whole list.
    notifyItemChanged(index)
}
