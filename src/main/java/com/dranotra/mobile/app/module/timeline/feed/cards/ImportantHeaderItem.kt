/*
 * Shows a header counting important messages, with the count highlighted, and a see-all button
 * tinted with the main color that invokes the action lambda.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ItemTimelineImportantHeaderBinding
import com.dranotra.mobile.app.module.timeline.TextHelper

class ImportantHeaderItem(
  var noOfMessages: Int,
  val action: () -> Unit
) : CardViewItem(
  id = null,
  resourceId = R.layout.item_timeline_important_header
) {

  override fun bind(view: View) {
    val binding = DataBindingUtil.findBinding<ItemTimelineImportantHeaderBinding>(view)
      ?: ItemTimelineImportantHeaderBinding.bind(view)

    val important = view.context.getString(R.string.important_header_label)
    // The label string is a format pattern whose placeholder receives noOfMessages. With 3, the
    // digit text "3" and two colors are handed to createHighlightedSpannable. The count is read
    // only here, so a changed value shows after the item is bound again.
    val importantLabelText = important.format(noOfMessages)

    binding.importantLabel.text = TextHelper.createHighlightedSpannable(
      importantLabelText, noOfMessages.toString(),
      ContextCompat.getColor(view.context, R.color.fa_textcolor),
      ContextCompat.getColor(view.context, R.color.gray)
    )

    binding.seeAllButton.setTextColor(ColorUtil.getMainColor())
    binding.seeAllButton.setOnClickListener {
      action()
    }
  }

}
