/*
 * Renders one received chat message into a recycled row view: the sender avatar and name, an
 * optional quoted reply, the body text or a removed-message placeholder, and lists of attachments,
 * documents and emoji reactions. Everything is driven from the MessageViewModel held by the base
 * class, and every user action is forwarded to the ChatMessageActions callbacks. Attachment and
 * document row items are built on the first bind and kept in this object's lists, while reaction
 * items are rebuilt on each bind. The String.convertToColor extension turns a name into a stable
 * HSV color, used here for sender and reply-author labels and also by ChatReplyPreview.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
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
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemMessageReceivedBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import kotlin.math.roundToInt

/**
 * Binds the received-message layout, passing the message, model and actions to the base view item.
 */
class ChatReceivedMessageViewItem(
    model: Model,
    actions: ChatMessageViewItem.ChatMessageActions,
    item: MessageViewModel
) : 
    ChatMessageViewItem(item, model, actions, R.layout.item_message_received) 
{
    /**
     * Filled on the first bind that finds it empty and reused on later binds of this same
     * instance, so the attachment rows are built once per message item.
     */
    private val attachmentViewItems = arrayListOf<ChatAttachmentReceivedViewItem>()
    /**
     * Filled and reused the same way as the attachment list, for document rows.
     */
    private val documentViewItems = arrayListOf<ChatDocumentReceivedViewItem>()

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view and only creates one when the
        // view has none yet.
        val binding = DataBindingUtil.findBinding<ItemMessageReceivedBinding>(view) ?: ItemMessageReceivedBinding.bind(view)

        val messageContainer = view.findViewById<LinearLayout>(R.id.message_container_received)!!
        val receivedContainer = view.findViewById<LinearLayout>(R.id.item_message_received_container)!!

        // INVISIBLE rather than GONE keeps the avatar's space, so consecutive bubbles from the
        // same sender stay aligned under the first one.
        binding.profileImageView.visibility = if (item.isSameAsPreviousUser) View.INVISIBLE else View.VISIBLE
        AvatarImageLoaderView.showAvatar(binding.profileImageView, item.initials, item.profileImage)

        binding.profileImageView.setOnClickListener {
            actions.didSelectUser()
        }

        // Both branches set text, text color, the deleted icon, the long-click listener and the
        // text size, so nothing from an earlier bind of this view carries over.
        if (item.isDeleted) {
            binding.messageTextView.text = view.context.getString(R.string.chat_message_removed_placeholder)
            binding.messageTextView.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
            binding.deletedMessageIcon.visibility = View.VISIBLE
            binding.messageContainer.setOnLongClickListener(null)
            binding.messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

            // also remove reply to preview
            binding.replyMessageContainer.visibility = View.GONE
            binding.replyBackground.visibility = View.GONE
            // Top padding is 0dp when the previous message came from the same sender and 3dp
            // otherwise.
            messageContainer.setPadding(0, dpToPx(if (item.isSameAsPreviousUser) 0f else 3f, view.context), 0, 0)
            binding.replyBackground.setOnClickListener(null) // reset
        } else {
            // The reply block is shown both for a live quoted message and for a reply whose target
            // was removed, which then shows the placeholder and icon instead of the text.
            if (item.replyToMessage != null || item.replyToDeleted) {
                binding.replyMessageContainer.visibility = View.VISIBLE
                binding.replyBackground.visibility = View.VISIBLE

                binding.replyMessage.text = if (!item.replyToDeleted) {
                    binding.replyDeletedMessageIcon.visibility = View.GONE
                    binding.replyMessage.setTextColor(ContextCompat
                        .getColor(view.context, R.color.dark_gray_2)
                    )
                    item.replyToMessage
                } else {
                    binding.replyDeletedMessageIcon.visibility = View.VISIBLE
                    binding.replyMessage.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
                    view.context.getString(R.string.chat_message_removed_placeholder)
                }

                // A null or empty reply author is shown as the "you" string, and the color is
                // derived from the displayed text, so the "you" label always gets the same color.
                val replyToUserName = item.replyToUserName.let { if (it.isNullOrEmpty()) view.context.getString(R.string.chat_cell_you) else it }
                val color = replyToUserName.convertToColor()
                binding.replyAuthorName.text = replyToUserName
                binding.replyAuthorName.setTextColor(color)

                binding.replyIndicator.backgroundTintList = ColorStateList.valueOf(color)

                messageContainer.setPadding(
                    dpToPx(6f, view.context), dpToPx(8f, view.context),
                    0, 0
                )

                binding.replyBackground.setOnClickListener {
                    actions.didClickReply(item)
                }

                // An expanded reply shows every line; a collapsed one is cut to 2 lines.
                if (item.isReplyExpanded) {
                    binding.replyMessage.maxLines = Integer.MAX_VALUE;
                } else {
                    binding.replyMessage.maxLines = 2;
                }
            } else {
                binding.replyMessageContainer.visibility = View.GONE
                binding.replyBackground.visibility = View.GONE
                messageContainer.setPadding(0, dpToPx(if (item.isSameAsPreviousUser) 0f else 3f, view.context), 0, 0)
                binding.replyBackground.setOnClickListener(null) // reset
            }

            binding.messageTextView.setTextColor(ContextCompat.getColor(view.context,R.color.fa_textcolor))
            binding.deletedMessageIcon.visibility = View.GONE

            // Emoji are only counted when the message consists of emoji characters alone
            val emojiCount = item.message?.let { message ->
                if (message.isNotEmpty()) {
                    for (i in message.indices) {
                        val type = message[i].category
                        if (type != CharCategory.SURROGATE
                            && type != CharCategory.FORMAT
                            && type != CharCategory.OTHER_SYMBOL
                            && type != CharCategory.NON_SPACING_MARK)
                        {
                            return@let 0
                        }
                    }


                    // Without fully loaded EmojiCompat data no spans can be produced, so the
                    // message is treated as plain text.
                    if (EmojiCompat.get().loadState != EmojiCompat.LOAD_STATE_SUCCEEDED) {
                        return@let 0
                    }
                    val processedText = EmojiCompat.get().process(
                        message,
                        0,
                        message.length,
                        Int.MAX_VALUE,
                        EmojiCompat.REPLACE_STRATEGY_ALL
                    )

                    if (processedText is Spannable) {
                        val spans = processedText.getSpans(0, processedText.length, EmojiSpan::class.java)
                        spans.size
                    } else {
                        0
                    }
                } else {
                    0
                }
            } ?: 0

            // 1 emoji gives 39sp, 2 give 31sp, 3 give 23sp; 0 or 4 and more fall back to the
            // normal 15sp.
            binding.messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, when (emojiCount) {
                1 -> 39f
                2 -> 31f
                3 -> 23f
                else -> 15f
            })

            // With a search query the text is highlighted; if there is no query, or highlighting
            // yields null, the raw message is shown.
            val message: CharSequence? = item.searchQuery?.let { query ->
                TextHelper.highlightSpannableFromText(item.message, query)
            } ?: item.message

            binding.messageTextView.text = message
            binding.messageContainer.setOnLongClickListener {
                actions.didLongClickTextview(item)
                // Returning false leaves the long click unconsumed after the action is reported.
                return@setOnLongClickListener false
            }
        }

        binding.dateTextView.text = item.time

        // A deleted message always keeps its container for the placeholder; a live message with no
        // text hides it, leaving only attachments or documents.
        binding.messageContainer.visibility = if (item.message.isNullOrEmpty() && !item.isDeleted) View.GONE else View.VISIBLE
        binding.attachmentForwardedLabel.visibility = if (item.isForwarded) View.VISIBLE else View.GONE

        if (item.isDeleted) {
            binding.attachmentContainer.visibility = View.GONE
            binding.documentsContainer.visibility = View.GONE
            binding.emojiRecyclerView.visibility = View.GONE
        } else {
            // Attachments take priority over documents.
            if (item.attachmentViewModels.isNotEmpty()) {
                binding.attachmentContainer.visibility = View.VISIBLE
                binding.documentsContainer.visibility = View.GONE
            } else if (item.documentViewModels.isNotEmpty()) {
                binding.attachmentContainer.visibility = View.GONE
                binding.documentsContainer.visibility = View.VISIBLE
            } else {
                binding.attachmentContainer.visibility = View.GONE
                binding.documentsContainer.visibility = View.GONE
            }
            binding.emojiRecyclerView.visibility = if (item.reactions.isNotEmpty()) View.VISIBLE else View.GONE

            // Converts the attachment width dimension from pixels to dp; for example 480px at
            // density 2.0 gives 240.
            val widthDp = view.context.resources.getDimension(R.dimen.chat_attachment_width) / view.resources.displayMetrics.density
            val width = widthDp.roundToInt()

            // Attachments.

            run {
                // Attachments.
                val recyclerViewAdapter: BasicRecyclerAdapter<ChatAttachmentReceivedViewItem> = BasicRecyclerAdapter<ChatAttachmentReceivedViewItem>()
                binding.attachmentRecyclerView.adapter = recyclerViewAdapter

                val layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
                binding.attachmentRecyclerView.layoutManager = layoutManager

                // For a continuation message the name is null and the color 0, so attachment rows
                // get no sender label color.
                if (attachmentViewItems.isEmpty()) {
                    val fullName = if (item.isSameAsPreviousUser) null else item.fullName
                    val color = fullName?.convertToColor() ?: 0

                    item.attachmentViewModels.forEach {
                        attachmentViewItems.add(ChatAttachmentReceivedViewItem(item, it, fullName, color, item.time, actions, width))
                    }
                }

                // asReversed presents the cached list in reverse order without copying it, so the
                // last attachment is shown first.
                recyclerViewAdapter.replaceItems(attachmentViewItems.asReversed())
            }

            // Document.

            run {
                // Documents.
                val recyclerViewAdapter: BasicRecyclerAdapter<ChatDocumentReceivedViewItem> = BasicRecyclerAdapter<ChatDocumentReceivedViewItem>()
                binding.documentRecyclerView.adapter = recyclerViewAdapter

                val layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
                binding.documentRecyclerView.layoutManager = layoutManager

                if (documentViewItems.isEmpty()) {
                    // Documents keep their original order, unlike attachments.
                    item.documentViewModels.forEach {
                        val fullName = if (item.isSameAsPreviousUser) null else item.fullName
                        val color = fullName?.convertToColor() ?: 0
                        documentViewItems.add(ChatDocumentReceivedViewItem(item, it, fullName, color, item.time, actions))
                    }
                }
                recyclerViewAdapter.replaceItems(documentViewItems)
            }

            // Reactions.

            run {
                // A new adapter and FlexboxLayoutManager are set on every bind; reactions flow
                // left to right in a row starting at the start edge.
                val recyclerViewAdapter: BasicRecyclerAdapter<ChatMessageReactionViewItem> = BasicRecyclerAdapter<ChatMessageReactionViewItem>()

                val layoutManager = FlexboxLayoutManager(view.context)
                layoutManager.setFlexDirection(FlexDirection.ROW)
                layoutManager.setJustifyContent(JustifyContent.FLEX_START)

                binding.emojiRecyclerView.adapter = recyclerViewAdapter
                binding.emojiRecyclerView.layoutManager = layoutManager

                recyclerViewAdapter.replaceItems(item.reactions.map {
                    // The count is shown as text; the click passes isSelectedByUser as it was at
                    // bind time so the handler can tell whether to add or remove the reaction.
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
        }

        // 16dp left inset always; top gap is 4dp within a run of the same sender and 12dp when the
        // sender changes.
        receivedContainer.setPadding(
                dpToPx(16f, view.context), dpToPx(if (item.isSameAsPreviousUser) 4f else 12f, view.context),
                0, 0
        )

        // The name is still set and colored when hidden, so it is correct if the view is reused
        // for a message that shows it.
        binding.itemMessageReceivedSenderName.visibility = if (item.isSameAsPreviousUser) View.GONE else View.VISIBLE
        binding.itemMessageReceivedSenderName.text = item.fullName
        binding.itemMessageReceivedSenderName.setTextColor(item.fullName.convertToColor())
    }
}

/**
 * Derives a color from the string's hashCode: bits 24 to 31 pick the hue over 0 to 360, bits 12 to
 * 19 the saturation over 0 to 1, and the lowest byte the brightness over 0.4 to 0.8, which keeps
 * text from going fully black or white. Equal strings always give the same color.
 */
fun String.convertToColor() : Int {
    val hashCode = hashCode()
    val h = (hashCode shr 24).toByte().convertToColorFloat(0f, 360f)
    val s = (hashCode shr 12).toByte().convertToColorFloat(0f, 1f)
    val b = hashCode.toByte().convertToColorFloat(0.4f, 0.8f)
    val color = Color.HSVToColor(floatArrayOf(h, s, b))
    return color
}

/**
 * Reads the byte as unsigned 0 to 255 and maps it linearly onto min to max; for example byte -128
 * becomes 128, which on 0 to 360 gives about 180.7.
 */
private fun Byte.convertToColorFloat(min: Float, max: Float) : Float {
    return (max - min) / 255f * toUByte().toFloat() + min
}
