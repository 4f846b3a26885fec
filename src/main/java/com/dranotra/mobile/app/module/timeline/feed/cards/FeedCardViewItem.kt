/*
 * Base for feed cards that pass both an id and a layout to CardViewItem.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import androidx.annotation.LayoutRes

abstract class FeedCardViewItem(
   id: String?,
  @LayoutRes resourceId: Int,
) : CardViewItem(
  id = id,
  resourceId = resourceId,
)
