/*
 * Binds one sent document attachment row: it reuses or creates the data binding, fills icon, name,
 * time, size and forwarded label from the message and attachment view models, and wires taps to
 * the shared action interface. The file type drives two things. It picks the icon and tint through
 * the inherited lookup, and it picks which click callback gets the file URL. A long press always
 * reports both the message and the attachment.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemChatDocumentSentBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

/**
 * Row item for a document in a sent chat message; the two view models supply the data, and the
 * actions receive every tap.
 */
class ChatDocumentSendViewItem(
    private val messageViewModel: MessageViewModel,
    private val attachmentViewModel: AttachmentViewModel,
    private val attachmentInterface: ChatMessageViewItem.ChatMessageActions
) : ChatDocumentViewItem(R.layout.item_chat_document_sent) {
    override fun bind(view: View) {
        // A recycled row already carries its binding, so that binding is reused; otherwise a new
        // binding is attached to the view.
        val binding =
            DataBindingUtil.findBinding<ItemChatDocumentSentBinding>(view)
                ?: ItemChatDocumentSentBinding.bind(
                    view
                )

        // Destructures the (drawable, color) pair; a Gif or Unknown type gets the unknown icon
        // here even though Gif has its own click branch below.
        val (resID, backgroundID) = getDocumentIcon(fileType = attachmentViewModel.fileType)

        // The type is read when the tap happens, not at bind time, and every branch passes the
        // file URL.
        view.setOnClickListener {
            when (attachmentViewModel.fileType) {
                FileType.Image -> attachmentInterface.didClickDocumentImage(
                    imageUrl = attachmentViewModel.fileUrl
                )
                FileType.Video -> attachmentInterface.didClickDocumentVideo(
                    videoUrl = attachmentViewModel.fileUrl
                )
                FileType.Gif -> attachmentInterface.didClickDocumentGif(
                    gifUrl = attachmentViewModel.fileUrl
                )
                FileType.Audio -> attachmentInterface.didClickAttachmentAudio(
                    audioUrl = attachmentViewModel.fileUrl
                )
                // The four office-style types share one callback, which also receives the type so
                // the receiver can tell them apart.
                FileType.Document, FileType.Presentation, FileType.Spreadsheet, FileType.Pdf -> attachmentInterface.didClickAttachmentDocument(
                    documentUrl = attachmentViewModel.fileUrl,
                    fileType = attachmentViewModel.fileType
                )
                FileType.Unknown -> attachmentInterface.didClickAttachmentUnknown(
                    unknownFileUrl = attachmentViewModel.fileUrl
                )
                else -> attachmentInterface.didClickAttachmentUnknown(
                    unknownFileUrl = attachmentViewModel.fileUrl
                )
            }
        }

        // A long press sends the whole message along with the attachment, not just the URL.
        view.setOnLongClickListener {

            attachmentInterface.didLongClickAttachment(
                item = messageViewModel,
                attachmentViewModel = attachmentViewModel
            )

            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            true
        }

        binding.fileIcon.setImageResource(resID)
        // SRC_IN keeps the background drawable's shape and replaces its colour with the type
        // colour, for example the PDF background colour for a Pdf file.
        binding.fileIcon.background
            .setColorFilter(
                ContextCompat.getColor(view.context, backgroundID),
                PorterDuff.Mode.SRC_IN
            )

        // Set on every bind, so a recycled row never keeps the label from a previously forwarded
        // message.
        binding.attachmentForwardedLabel.visibility =
            if (messageViewModel.isForwarded)
                View.VISIBLE
            else
                View.GONE

        binding.fileName.text = attachmentViewModel.fileName

        binding.fileTime.text = messageViewModel.time

        // File Size
        val fileSize = attachmentViewModel.fileSize
        // Size is optional; hiding the view when it is null stops a recycled row from showing
        // another file's size.
        if (fileSize != null) {
            binding.fileSize.visibility = View.VISIBLE
            binding.fileSize.text = fileSize
        } else {
            binding.fileSize.visibility = View.GONE
        }
    }
}
