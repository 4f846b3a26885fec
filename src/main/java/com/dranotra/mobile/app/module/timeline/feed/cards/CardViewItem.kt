/*
 * Base type for timeline cards, holding an optional id and the layout resource handed to ViewItem.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import com.dranotra.mobile.app.common.adapter.ViewItem

abstract class CardViewItem(
  val id: String?,
  val resourceId: Int,
) : ViewItem(resourceId) {
  constructor(layoutId: Int) : this(null, layoutId)
}
