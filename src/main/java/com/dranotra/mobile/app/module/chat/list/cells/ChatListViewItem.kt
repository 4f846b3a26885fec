/*
 * Binds one conversation row of the chat list: title, time, a colored preview line, avatar, status
 * badges and swipe actions. Taps, long presses and swipe actions go to the ChatListActions
 * callbacks. The archive, unarchive and more actions first animate the swipe layout closed. The
 * item keeps the last bound SwipeLayout and its open state; the swipe listener updates that state,
 * and closeSwipeLayout uses the layout to close the row from outside.
 */
package com.dranotra.mobile.app.module.chat.list.cells

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.daimajia.swipe.SwipeLayout
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.CenteredImageSpan
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.tintDrawables
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemChatBinding
import com.dranotra.mobile.app.module.chat.ConversationViewModel
import com.dranotra.mobile.app.module.chat.list.overview.ChatListPresenter

class ChatListViewItem(
    val model: ConversationViewModel,
    val actions: ChatListPresenter.ChatListActions
) : ViewItem(R.layout.item_chat) {
    /**
     * Set to true in onOpen and false in onClose of the listener added in bind; nothing else in
     * this class changes it.
     */
    var isSwipeLayoutOpened = false
    var swipeLayout: SwipeLayout? = null

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view and creates one only when none
        // exists.
        val binding = DataBindingUtil.findBinding<ItemChatBinding>(view) ?: ItemChatBinding.bind(view)

        binding.chatConversationTitle.text = model.title
        binding.dateTextView.text = model.time

        swipeLayout = binding.swipe

        // Listeners from an earlier bind are removed first, so a reused view only reports for the
        // chat it currently shows.
        binding.swipe.removeAllSwipeListener()
        binding.swipe.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onClose(layout: SwipeLayout) {
                isSwipeLayoutOpened = false
            }

            override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {}

            override fun onStartOpen(layout: SwipeLayout?) {
                actions.onStartSwiping(model.conversationId)
            }

            override fun onOpen(layout: SwipeLayout?) {
                isSwipeLayoutOpened = true
            }

            override fun onStartClose(layout: SwipeLayout?) {}

            override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {}
        })

        // Exactly one of the archive and unarchive swipe actions is visible, chosen by the
        // archived flag.
        binding.archiveLayout.visibility = if (model.isArchived) View.GONE else View.VISIBLE
        binding.unarchiveLayout.visibility = if (model.isArchived) View.VISIBLE else View.GONE

        binding.mainView.setOnClickListener {
            actions.onChatClicked()
        }

        binding.mainView.setOnLongClickListener {
            actions.onChatLongClicked()
            true
        }

        binding.moreLayout.setOnClickListener {
            binding.swipe.close(true)
            actions.onChatLongClicked()
        }
        binding.archiveLayout.setOnClickListener {
            binding.swipe.close(true)
            actions.onArchiveClicked()
        }
        binding.unarchiveLayout.setOnClickListener {
            binding.swipe.close(true)
            actions.onUnarchiveClicked()
        }

        var badgeColor: Int = ContextCompat.getColor(view.context, R.color.gray)

        val lastMessage = model.message ?: ""
        var badgeText = ""

        // A chat shown as concept gets the concept label in the main color. Otherwise a group chat
        // with a known author gets the author label in dark gray. Any other chat gets no label.
        if (model.isShownAsConcept()) {
            badgeText = view.context.getString(R.string.concept)
            badgeColor = ColorUtil.getMainColor()
        } else if (model.isGroup && model.authorName != null) {
            badgeText = view.context.getString(R.string.group_conversation_written_by, model.authorName)
            badgeColor = ContextCompat.getColor(view.context, R.color.dark_gray_2)
        }


        val spanBuilder = SpannableStringBuilder()

        if (badgeText.isNotEmpty()) {
            spanBuilder.append(badgeText)
            spanBuilder.setSpan(ForegroundColorSpan(badgeColor), 0, badgeText.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        if (lastMessage.isNotEmpty()) {

            // Start of the gray message span. For a 7-character badge it is 6, or 8 with an icon:
            // the icon's spaces sit at 7 and 8 and the message starts at 9. With no badge it is 0,
            // or 2 with an icon.
            var lastMessageLength = if (badgeText.isNotEmpty()) badgeText.length - 1 else 0

            // A resource id of 0 means no message icon, so neither the icon nor its surrounding
            // spaces are added.
            if (model.getMessageBadgeRes() != 0) {
                spanBuilder.append(" ")
                val imageSpan = CenteredImageSpan(view.context, model.getMessageBadgeRes())
                // The image span replaces the single space just appended, so the icon takes one
                // character position.
                spanBuilder.setSpan(imageSpan, spanBuilder.length - 1, spanBuilder.length, 0)
                spanBuilder.append(" ")
                lastMessageLength += 2
            }
            spanBuilder.append(lastMessage)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.gray))
            spanBuilder.setSpan(colorSpan, lastMessageLength, spanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.messageTextView.text = spanBuilder


        // Group chats show the cover image over a placeholder. Other chats show a participant's
        // avatar, and their participants list must not be empty, since first() throws on an empty
        // list.
        if (!model.isGroup) {
            // One-to-one chat: show the other participant, falling back to the first one
            val user = model.participants.find { it.id != model.currentUserId }
                ?: model.participants.first()
            AvatarImageLoaderView.showUserAvatar(binding.profileSingleImageView, user)

        } else {

            AvatarImageLoaderView.showAvatar(
                binding.profileSingleImageView,
                R.drawable.group_cell_image_placeholder,
                model.groupCover
            )
        }

        // Archived chats never show the unread badge. They show the archived indicator instead,
        // tinted with the main color when the chat is new and light gray otherwise.
        binding.unreadBadge.visibility =
            if (model.isNew() && !model.isArchived) View.VISIBLE else View.GONE
        binding.archivedIndicator.visibility = if (model.isArchived) View.VISIBLE else View.GONE
        binding.archivedIndicator.backgroundTintList = ColorStateList.valueOf(
            if (model.isNew()) ColorUtil.getMainColor()
            else ContextCompat.getColor(view.context, R.color.light_gray_3)
        )

        binding.muteImageview.visibility = if (model.isMuted) View.VISIBLE else View.GONE
        // The date text and its compound drawables both switch to the bound main color for new
        // chats.
        binding.dateTextView.setTextColor(
            if (model.isNew()) ColorUtil.getBindedMainColor()
            else ContextCompat.getColor(view.context, R.color.gray)
        )

        binding.dateTextView.tintDrawables(
            if (model.isNew()) ColorUtil.getBindedMainColor()
            else ContextCompat.getColor(view.context, R.color.light_gray_3)
        )


    }

    /**
     * Closes the row from the last bind with animation; does nothing if bind has not run yet.
     */
    fun closeSwipeLayout() {
        swipeLayout?.close(true)
    }
}
