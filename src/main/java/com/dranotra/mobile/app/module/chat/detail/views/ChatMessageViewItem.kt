/*
 * Base class for chat message rows. It holds the message view model, the app model and the action
 * callbacks, and keys the row by the message id. It also converts dp to pixels for subclasses, and
 * it declares the full set of callbacks that message and attachment rows report through.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.content.Context
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

/**
 * The message id is passed up as the row's id, so two rows for the same message share an id.
 */
abstract class ChatMessageViewItem(
    val item: MessageViewModel,
    val model: Model,
    val actions: ChatMessageActions,
    resource: Int
) : ChatViewItem(item.id, resource) {

    internal fun getPxFromDp(context: Context, padding_in_dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // The 0.5 rounds to the nearest pixel for non-negative input. For example, 16 dp at
        // density 2.75 gives 44.5, which truncates to 44.
        return (padding_in_dp * scale + 0.5f).toInt()
    }

    /**
     * Attachment types arrive through separate methods; document types add the FileType, which may
     * be null.
     */
    interface ChatMessageActions {
        fun didClickReply(item: MessageViewModel)

        fun didSelectUser()
        fun didLongClickTextview(messageViewModel: MessageViewModel)
        fun didClickEmojiReaction(messageId: String, shortName: String, isSelected: Boolean)
        fun didLongClickEmojiReaction(shortName: String)
        fun didClickAttachmentImage(imageUrl: String)
        fun didClickAttachmentVideo(videoUrl: String)
        fun didClickAttachmentGif(gifUrl: String)
        fun didClickDocumentImage(imageUrl: String)
        fun didClickDocumentVideo(videoUrl: String)
        fun didClickDocumentGif(gifUrl: String)
        fun didClickAttachmentDocument(documentUrl: String, fileType: FileType?)
        fun didClickAttachmentAudio(audioUrl: String)
        fun didClickAttachmentUnknown(unknownFileUrl: String)
        fun didLongClickAttachment(item: MessageViewModel, attachmentViewModel: AttachmentViewModel)
    }
}
