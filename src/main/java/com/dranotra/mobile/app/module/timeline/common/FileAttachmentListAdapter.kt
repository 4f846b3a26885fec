/*
 * Fills each file attachment row from an AttachmentViewModel. The file name is shown as plain
 * text, or with the search query highlighted when the adapter was built with one. The open button
 * passes the item's file type and URL to clickAction. getDocumentIcon maps the file type to a
 * drawable and a background color resource, which bind applies to the icon view.
 */
package com.dranotra.mobile.app.module.timeline.common

import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BindingRecyclerViewAdapter
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ItemFileAttachmentBinding
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

/**
 * searchQuery is fixed for the adapter's life, so every row is highlighted against the same query;
 * clickAction receives the FileType and fileUrl of the tapped row.
 */
class FileAttachmentListAdapter(
    val searchQuery: String? = null,
    val clickAction: ((FileType, String) -> Unit)
) : BindingRecyclerViewAdapter<AttachmentViewModel, ItemFileAttachmentBinding>(
    R.layout.item_file_attachment
) {

    override fun bind(binding: ItemFileAttachmentBinding, item: AttachmentViewModel, position: Int) {
        item.fileName?.let {
            // A null query falls through to the run block, which sets the name without
            // highlighting.
            searchQuery?.let { searchQuery ->
                binding.weekName.text = TextHelper.highlightSpannableFromText(it, searchQuery)
            } ?: run {
                binding.weekName.text = it
            }
        }

        // Assign click actions for the attachment
        binding.openShiftButton.setOnClickListener { clickAction.invoke(item.fileType, item.fileUrl) }

        // Support the custom color layout
        binding.openShiftButton.setTextColor(ColorUtil.getButtonColor())

        // Set the proper icon
        val iconData = getDocumentIcon(item.fileType)
        binding.fileIcon.setImageResource(iconData.first)
        // The color resource id is first resolved to a color value with the row's context. SRC_IN
        // then tints the background drawable with that color while keeping the drawable's own
        // shape and transparency.
        binding.fileIcon.background
            .setColorFilter(ContextCompat.getColor(binding.fileIcon.context, iconData.second), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Get the relevant document icon from the enum [FileType]
     *
     * @param fileType Filetype enum
     * @return the icon drawable and its background color
     */
    private fun getDocumentIcon(fileType: FileType?): Pair<Int, Int> {
        // These defaults are returned for a null fileType and for any type not matched below, such
        // as FileType.Unknown.
        var icon = R.drawable.ic_document_unknown
        var color = R.color.document_unknown_background
        fileType?.let {
            when (it) {
                FileType.Document -> {
                    icon = R.drawable.ic_document_doc
                    color = R.color.document_doc_background
                }
                FileType.Spreadsheet -> {
                    icon = R.drawable.ic_document_xls
                    color = R.color.document_spreadsheet_background
                }
                FileType.Presentation -> {
                    icon = R.drawable.ic_document_presentation
                    color = R.color.document_presentation_background
                }
                FileType.Pdf -> {
                    icon = R.drawable.ic_document_pdf
                    color = R.color.document_pdf_background
                }
                FileType.Image -> {
                    icon = R.drawable.ic_document_photo
                    color = R.color.document_image_background
                }
                FileType.Video -> {
                    icon = R.drawable.ic_document_video
                    color = R.color.document_video_background
                }
                FileType.Audio -> {
                    icon = R.drawable.ic_document_audio
                    color = R.color.document_audio_background
                }
                else -> {}
            }
        }
        // first is the drawable resource id and second is the color resource id, not a resolved
        // color.
        return Pair(icon, color)
    }

    override fun recycle(binding: ItemFileAttachmentBinding) {
        // Nothing to recycle here
    }
}
