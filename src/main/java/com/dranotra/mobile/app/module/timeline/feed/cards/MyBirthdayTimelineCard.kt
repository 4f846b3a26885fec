/*
 * Shows the user's own birthday card, with a celebration line and a second line that depends on
 * isProtected and on the count of other birthdays. Tapping anywhere on the card runs action.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemTimelineNetworkBirthdayBinding

class MyBirthdayTimelineCard(
        val isProtected: Boolean,
        private val otherBirthdaysCount: Int,
        val action: () -> Unit
) : CardViewItem(null, R.layout.item_timeline_network_birthday) {


    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemTimelineNetworkBirthdayBinding>(view)
            ?: ItemTimelineNetworkBirthdayBinding.bind(view)

        view.setOnClickListener {
            action()
        }

        binding.primaryText.text = view.context.getString(R.string.birthday_card_celebration)

        // This line always makes the secondary text visible, even when it ends up empty.
        binding.secondaryText.visibility = View.VISIBLE

        if (isProtected) {
            binding.shield.visibility = View.VISIBLE
            binding.secondaryText.text = view.context.getString(R.string.birthday_card_no_comments)
        } else {
            // A count of 3 fills the plural string with 3, a count of 1 picks the singular string,
            // and 0 or a negative count leaves the text empty instead of hiding it.
            val text = if (otherBirthdaysCount == 1) {
                view.context.getString(R.string.birthday_detail_card_one_other_birthday)
            } else if (otherBirthdaysCount > 1) {
                view.context.getString(R.string.birthday_detail_card_other_birthdays, otherBirthdaysCount)
            } else {
                ""
            }
            binding.shield.visibility = View.GONE
            binding.secondaryText.text = text
        }
    }
}
