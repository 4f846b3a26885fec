/*
 * Shows the timeline's current sort option as an uppercase header and reports taps on the sorting
 * button to the action lambda. Filter maps a stored option name to the label that is displayed.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemSortingHeaderCellBinding

class FeedHeaderItem(
  val title: String? = null,
  val action: (sortingOption: String) -> Unit
): CardViewItem(
  id = null,
  resourceId = R.layout.item_sorting_header_cell) {

  enum class Filter {
    LAST_CREATED,
    LAST_ACTIVITY;

    companion object {
      /**
       * Matches the enum constant name exactly and case-sensitively; any string that matches no
       * constant falls back to LAST_CREATED.
       */
      fun fromString(string: String): Filter {
        return values().firstOrNull { it.toString() == string } ?: LAST_CREATED
      }
    }
  }

  override fun bind(view: View) {
    val binding = DataBindingUtil.findBinding<ItemSortingHeaderCellBinding>(view)
      ?: ItemSortingHeaderCellBinding.bind(view)
    view.context?.apply {
      // A null title skips the lookup and takes the else branch, so it also shows the last-created
      // label.
      val selectedTitle = when(title?.let { Filter.fromString(it) }) {
        Filter.LAST_CREATED -> getString(R.string.timeline_sort_last_created_action)
        Filter.LAST_ACTIVITY -> getString(R.string.timeline_sort_last_activity_action)
        else -> {getString(R.string.timeline_sort_last_created_action)}
      }
      binding.title.text = selectedTitle.uppercase()
      binding.sortingButton.setOnClickListener {
        // The action receives the localized label rather than the Filter name, so the value it
        // gets depends on the device language.
        action(selectedTitle)
      }

    }
  }
}
