/*
 * Binds a received chat message whose attachment is shown as a file row rather than a preview. The
 * inherited getDocumentIcon picks an icon and a background tint from the file type. A click on the
 * whole row is routed by file type to the matching ChatMessageActions callback, and a long press
 * on the document container reports the message and the attachment. Sender name, file name, time
 * and size are filled in, and the name and size are hidden when null.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.graphics.PorterDuff
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemChatDocumentReceivedBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

/**
 * Extends ChatDocumentViewItem, which supplies getDocumentIcon; name is null when no sender line
 * should appear.
 */
class ChatDocumentReceivedViewItem(
    private val messageViewModel: MessageViewModel,
    private val attachmentViewModel: AttachmentViewModel,
    private val name: String?,
    @ColorInt private val nameTint: Int,
    private val time: String,
    private val attachmentInterface: ChatMessageViewItem.ChatMessageActions
) : ChatDocumentViewItem(R.layout.item_chat_document_received) {

    override fun bind(view: View) {

        val viewBinding = getViewBinding(view)

        val documentIcon = getDocumentIcon(attachmentViewModel.fileType)
        // The listener sits on the whole row view and reads the file type at click time; Unknown
        // and any type not listed both end in didClickAttachmentUnknown.
        view.setOnClickListener {
            when (attachmentViewModel.fileType) {
                FileType.Image -> attachmentInterface.didClickDocumentImage(attachmentViewModel.fileUrl)
                FileType.Video -> attachmentInterface.didClickDocumentVideo(attachmentViewModel.fileUrl)
                FileType.Gif -> attachmentInterface.didClickDocumentGif(attachmentViewModel.fileUrl)
                FileType.Audio -> attachmentInterface.didClickAttachmentAudio(attachmentViewModel.fileUrl)
                // Document, presentation, spreadsheet and PDF files share one callback, which also
                // receives the type so it can tell them apart.
                FileType.Document, FileType.Presentation, FileType.Spreadsheet, FileType.Pdf ->
                    attachmentInterface.didClickAttachmentDocument(attachmentViewModel.fileUrl, attachmentViewModel.fileType)
                FileType.Unknown -> attachmentInterface.didClickAttachmentUnknown(attachmentViewModel.fileUrl)
                else -> attachmentInterface.didClickAttachmentUnknown(attachmentViewModel.fileUrl)
            }
        }
        // The long press is on documentContainer, not on the root view that takes clicks;
        // returning true consumes it.
        viewBinding.documentContainer.setOnLongClickListener {
            attachmentInterface.didLongClickAttachment(messageViewModel, attachmentViewModel)
            true
        }

        // first of the pair is used as a drawable resource for the icon, second as a color
        // resource for its background.
        viewBinding.fileIcon.setImageResource(documentIcon.first)
        // SRC_IN keeps the background's shape and replaces its colour with the tint.
        viewBinding.fileIcon.background.setColorFilter(
            ContextCompat.getColor(view.context, documentIcon.second),
            PorterDuff.Mode.SRC_IN
        )

        viewBinding.attachmentForwardedLabel.isVisible = messageViewModel.isForwarded

        if(name != null) {
            viewBinding.itemMessageReceivedSenderName.isVisible = true
            viewBinding.itemMessageReceivedSenderName.text = name
            viewBinding.itemMessageReceivedSenderName.setTextColor(nameTint)
        } else {
            viewBinding.itemMessageReceivedSenderName.isVisible = false
        }

        viewBinding.fileName.text = attachmentViewModel.fileName

        viewBinding.fileTime.text = time

        val fileSize = attachmentViewModel.fileSize
        // The size is optional; hiding the view when it is null clears any size left from a
        // previous bind.
        if(fileSize != null) {
            viewBinding.fileSize.isVisible = true
            viewBinding.fileSize.text = fileSize
        } else {
            viewBinding.fileSize.isVisible = false
        }
    }

    private fun getViewBinding(view: View): ItemChatDocumentReceivedBinding =
        DataBindingUtil.findBinding(view) ?: ItemChatDocumentReceivedBinding.bind(view)
}
