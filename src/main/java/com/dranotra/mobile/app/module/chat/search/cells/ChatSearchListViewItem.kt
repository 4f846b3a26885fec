/*
 * Renders one chat search hit into a row: the avatar, a sender label, a bubble styled by whether
 * the logged-in user sent it, the message with the search query highlighted, and a timestamp.
 * Tapping the row invokes the supplied callback.
 */
package com.dranotra.mobile.app.module.chat.search.cells

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ChatSearchListViewItemBinding
import com.dranotra.mobile.app.module.timeline.TextHelper
import java.util.Date

class ChatSearchListViewItem(
    val isLoggedInUser: Boolean,
    val initials: String,
    val profilePicture: String?,
    val userName: String,
    val date: Date,
    val message: String,
    val searchQuery: String,
    val action: () -> Unit
) : ViewItem(R.layout.chat_search_list_view_item) {

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view, and creates one only when none
        // exists.
        val binding = DataBindingUtil.findBinding<ChatSearchListViewItemBinding>(view)
            ?: ChatSearchListViewItemBinding.bind(view)

        AvatarImageLoaderView.showAvatar(binding.profilePicture, initials, profilePicture)

        val isSenderText = if (isLoggedInUser) {
            view.context.getString(R.string.chat_cell_you)
        } else {
            userName
        }
        // Sent and received messages get different bubble backgrounds, chosen by the same flag
        // that picks the sender label.
        val drawable = if (isLoggedInUser) {
            AppCompatResources.getDrawable(view.context, R.drawable.rounded_chat_sent)
        } else {
            AppCompatResources.getDrawable(view.context, R.drawable.rounded_chat_received)
        }
        binding.userName.text = isSenderText
        binding.message.background = drawable
        binding.message.text  = TextHelper.highlightSpannableFromText(message, searchQuery)
        // The pattern gives the day, the abbreviated month, a four-digit year and 24-hour time.
        binding.date.text = DateHelper.getFormattedDate(date, "dd MMM yyyy HH:mm")

        binding.rootView.setOnClickListener { action.invoke() }
    }
}
