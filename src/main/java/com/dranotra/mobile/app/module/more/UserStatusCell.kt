/*
 * Defines the row that shows the user's current status. It has a separate close button and a tap
 * action for the whole row, and it shows a placeholder when no status or status text is set.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.databinding.MoreItemStatusCellBinding

class UserStatusCell(val userStatus: UserStatus?, val closeButtonClicked: () -> Unit, val itemClicked: () -> Unit): ViewItem(R.layout.more_item_status_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<MoreItemStatusCellBinding>(view) ?: MoreItemStatusCellBinding.bind(view)

        // Every visibility and color is set in both branches, so a recycled view never keeps state
        // from its earlier item.
        if (userStatus != null) {
            // An emoji replaces the default icon. For example, a status with text "Busy" and no
            // emoji shows the icon, "Busy" in dark gray and no close button.
            binding.icon.visibility = if (!userStatus.emoji.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.emojiText.visibility = if (!userStatus.emoji.isNullOrEmpty()) View.VISIBLE else View.GONE

            binding.emojiText.text = userStatus.emoji
            // Null or empty text falls back to the gray placeholder prompt.
            binding.itemTitle.text = if (userStatus.text.isNullOrEmpty()) view.context.getString(R.string.update_status_placeholder) else userStatus.text
            binding.itemTitle.setTextColor(if (userStatus.text.isNullOrEmpty()) ContextCompat.getColor(view.context, R.color.gray) else ContextCompat.getColor(view.context, R.color.dark_gray_6))

            // The close button depends only on the emoji, so a status that has text but no emoji
            // has no close button.
            binding.closeBtn.visibility = if (!userStatus.emoji.isNullOrEmpty()) View.VISIBLE else View.GONE
        } else {
            binding.icon.visibility = View.VISIBLE
            binding.emojiText.visibility = View.GONE

            binding.itemTitle.text = view.context.getString(R.string.update_status_placeholder)
            binding.itemTitle.setTextColor(ContextCompat.getColor(view.context, R.color.gray))

            binding.closeBtn.visibility = View.GONE
        }
        // Attaches the listener even when the button is hidden, and a hidden button receives no
        // taps.
        binding.closeBtn.setOnClickListener { closeButtonClicked() }

        // Click handling
        binding.itemContainer.setOnClickListener { itemClicked() }
    }
}
