/*
 * Base for cards with no id, forwarding only a layout resource to CardViewItem.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import androidx.annotation.LayoutRes

abstract class ExtraCardViewItem(
  @LayoutRes resourceId: Int,
) : CardViewItem(
  id = null,
  resourceId = resourceId
)
