package com.dranotra.mobile.app.module.timeline.scheduled

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem

/**
 * Replaces only the first item whose id matches and refreshes that one row; if the replacement is
 * not a CardViewItem nothing changes.
 */
fun BasicRecyclerAdapter<ViewItem>.replaceCard(id: String, card: ViewItem) {
    for (i in 0 until items.size) {
        if (card is CardViewItem && (items[i] as CardViewItem).id == id) {
            items[i] = card
            notifyItemChanged(i)
            break
        }
    }
}

/**
 * Removes the first card whose id matches; an unknown id is a no-op.
 */
fun BasicRecyclerAdapter<ViewItem>.removeCard(id: String) {
    val index = items.indexOfFirst { it is CardViewItem && it.id == id }
    if (index == -1) return
    remove(items[index])
}
