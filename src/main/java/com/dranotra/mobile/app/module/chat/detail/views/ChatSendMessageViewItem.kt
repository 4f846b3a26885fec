package com.dranotra.mobile.app.module.chat.detail.views

import android.content.res.ColorStateList
import android.text.Spannable
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.EmojiSpan
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.util.ScreenUtils.Companion.dpToPx
import com.dranotra.mobile.app.databinding.ItemMessageSentBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import kotlin.math.roundToInt

/**
 * The user's own message: the received row without avatar and sender name.
 */
class ChatSendMessageViewItem(
    model: Model,
    actions: ChatMessageViewItem.ChatMessageActions,
    item: MessageViewModel
) : ChatMessageViewItem(item, model, actions, R.layout.item_message_sent) {

    private val attachmentViewItems = arrayListOf<ChatAttachmentSendViewItem>()
    private val documentViewItems = arrayListOf<ChatDocumentSendViewItem>()

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemMessageSentBinding>(view) ?: ItemMessageSentBinding.bind(view)

        // Recycled rows keep the previous bind's state, so every branch resets what it touches.
        if (item.isDeleted) {
            binding.messageTextView.text = view.context.getString(R.string.chat_message_removed_placeholder)
            binding.messageTextView.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
            binding.messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            binding.deletedMessageIcon.visibility = View.VISIBLE
            binding.messageContainer.setOnLongClickListener(null)
            binding.replyMessageContainer.visibility = View.GONE
            binding.replyBackground.visibility = View.GONE
            binding.replyBackground.setOnClickListener(null)
            binding.messageContainerSent.setPadding(0, 0, 0, 0)
        } else {
            if (item.replyToMessage != null || item.replyToDeleted) {
                binding.replyMessageContainer.visibility = View.VISIBLE
                binding.replyBackground.visibility = View.VISIBLE

                binding.replyMessage.text = if (!item.replyToDeleted) {
                    binding.replyDeletedMessageIcon.visibility = View.GONE
                    binding.replyMessage.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_2))
                    item.replyToMessage
                } else {
                    binding.replyDeletedMessageIcon.visibility = View.VISIBLE
                    binding.replyMessage.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
                    view.context.getString(R.string.chat_message_removed_placeholder)
                }

                // No author name means the reply quotes one of the user's own messages.
                val replyToUserName = item.replyToUserName.let { if (it.isNullOrEmpty()) view.context.getString(R.string.chat_cell_you) else it }
                val color = replyToUserName.convertToColor()
                binding.replyAuthorName.text = replyToUserName
                binding.replyAuthorName.setTextColor(color)
                binding.replyIndicator.backgroundTintList = ColorStateList.valueOf(color)

                binding.messageContainerSent.setPadding(dpToPx(6f, view.context), dpToPx(8f, view.context), 0, 0)

                binding.replyBackground.setOnClickListener {
                    actions.didClickReply(item)
                }
                binding.replyMessage.maxLines = if (item.isReplyExpanded) Integer.MAX_VALUE else 2
            } else {
                binding.replyMessageContainer.visibility = View.GONE
                binding.replyBackground.visibility = View.GONE
                binding.replyBackground.setOnClickListener(null)
                binding.messageContainerSent.setPadding(0, 0, 0, 0)
            }

            binding.messageTextView.setTextColor(ContextCompat.getColor(view.context, R.color.fa_textcolor))
            binding.deletedMessageIcon.visibility = View.GONE

            // Messages of one to three emoji and nothing else are shown larger.
            binding.messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, when (emojiCount(item.message)) {
                1 -> 39f
                2 -> 31f
                3 -> 23f
                else -> 15f
            })

            binding.messageTextView.text = item.searchQuery?.let { query ->
                TextHelper.highlightSpannableFromText(item.message, query)
            } ?: item.message
            binding.messageContainer.setOnLongClickListener {
                actions.didLongClickTextview(item)
                return@setOnLongClickListener false
            }
        }

        binding.dateTextView.text = item.time

        binding.messageContainer.visibility = if (item.message.isNullOrEmpty() && !item.isDeleted) View.GONE else View.VISIBLE
        binding.attachmentForwardedLabel.visibility = if (item.isForwarded) View.VISIBLE else View.GONE

        if (item.isDeleted) {
            binding.attachmentContainer.visibility = View.GONE
            binding.documentsContainer.visibility = View.GONE
            binding.emojiRecyclerView.visibility = View.GONE
            return
        }

        binding.attachmentContainer.visibility = if (item.attachmentViewModels.isNotEmpty()) View.VISIBLE else View.GONE
        binding.documentsContainer.visibility = if (item.attachmentViewModels.isEmpty() && item.documentViewModels.isNotEmpty()) View.VISIBLE else View.GONE
        binding.emojiRecyclerView.visibility = if (item.reactions.isNotEmpty()) View.VISIBLE else View.GONE

        val widthDp = view.context.resources.getDimension(R.dimen.chat_attachment_width) / view.resources.displayMetrics.density
        val width = widthDp.roundToInt()

        val attachmentAdapter = BasicRecyclerAdapter<ChatAttachmentSendViewItem>()
        binding.attachmentRecyclerView.adapter = attachmentAdapter
        binding.attachmentRecyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        if (attachmentViewItems.isEmpty()) {
            item.attachmentViewModels.forEach {
                attachmentViewItems.add(ChatAttachmentSendViewItem(item, it, actions, width))
            }
        }
        attachmentAdapter.replaceItems(attachmentViewItems.asReversed())

        val documentAdapter = BasicRecyclerAdapter<ChatDocumentSendViewItem>()
        binding.documentRecyclerView.adapter = documentAdapter
        binding.documentRecyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        if (documentViewItems.isEmpty()) {
            item.documentViewModels.forEach {
                documentViewItems.add(ChatDocumentSendViewItem(item, it, actions))
            }
        }
        documentAdapter.replaceItems(documentViewItems)

        val reactionAdapter = BasicRecyclerAdapter<ChatMessageReactionViewItem>()
        val layoutManager = FlexboxLayoutManager(view.context)
        layoutManager.setFlexDirection(FlexDirection.ROW)
        layoutManager.setJustifyContent(JustifyContent.FLEX_START)
        binding.emojiRecyclerView.adapter = reactionAdapter
        binding.emojiRecyclerView.layoutManager = layoutManager
        reactionAdapter.replaceItems(item.reactions.map {
            ChatMessageReactionViewItem(it.character, it.count.toString(), it.isSelectedByUser, object : ChatMessageReactionViewItem.MessageReactionActions {
                override fun onClick() {
                    actions.didClickEmojiReaction(item.id, it.shortName, it.isSelectedByUser)
                }

                override fun onLongClick() {
                    actions.didLongClickEmojiReaction(it.shortName)
                }
            })
        })
    }

    /**
     * The number of emoji when the message holds emoji only, else 0.
     */
    private fun emojiCount(message: String?): Int {
        if (message.isNullOrEmpty()) return 0
        for (char in message) {
            val type = char.category
            if (type != CharCategory.SURROGATE && type != CharCategory.FORMAT
                && type != CharCategory.OTHER_SYMBOL && type != CharCategory.NON_SPACING_MARK) {
                return 0
            }
        }
        if (EmojiCompat.get().loadState != EmojiCompat.LOAD_STATE_SUCCEEDED) return 0
        val processedText = EmojiCompat.get().process(message, 0, message.length, Int.MAX_VALUE, EmojiCompat.REPLACE_STRATEGY_ALL)
        return if (processedText is Spannable) processedText.getSpans(0, processedText.length, EmojiSpan::class.java).size else 0
    }
}
