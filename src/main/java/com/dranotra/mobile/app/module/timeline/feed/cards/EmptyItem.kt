/*
 * Shows an empty or error state in the timeline by passing optional title and subtitle text and
 * two drawables to the layout's loading-error view.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemTimelineEmptyItemBinding

class EmptyItem(
  @StringRes private val title: Int = 0,
  @StringRes private val subtitle: Int = 0,
  @DrawableRes private val background: Int = R.drawable.empty_timeline_background,
  @DrawableRes private val foreground: Int = R.drawable.empty_feed_foregrond,

  ) : CardViewItem(
  id = null,
  resourceId = R.layout.item_timeline_empty_item
) {
  override fun bind(view: View) {
    val binding = DataBindingUtil.findBinding<ItemTimelineEmptyItemBinding>(view)
    ?: ItemTimelineEmptyItemBinding.bind(view)

    // Zero means no text: resource id 0 is never resolved and an empty string is passed instead,
    // so EmptyItem() with no arguments shows only the drawables.
    val title = if(title != 0) view.context.getString(title) else ""
    val subtitle = if(subtitle != 0) view.context.getString(subtitle)  else ""

    binding.loadingErrorView.showError(title, subtitle, background, foreground)
  }
}
