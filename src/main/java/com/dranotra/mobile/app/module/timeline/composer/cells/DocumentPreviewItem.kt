/*
 * Renders a read-only document preview row with its name, optional size and a type-specific icon
 * on a tinted background. The whole row is clickable and invokes the optional action.
 * getDocumentIcon maps the attachment's file type to a drawable and colour resource pair, falling
 * back to the unknown pair for null or unlisted types.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentPreviewDocumentItemBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

class DocumentPreviewItem(
    val document: AttachmentViewModel,
    val action: (() -> Unit)? = null
): ViewItem(R.layout.attachment_preview_document_item) {

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view, and binds fresh only when none
        // exists.
        with(DataBindingUtil.findBinding<AttachmentPreviewDocumentItemBinding>(view) ?: AttachmentPreviewDocumentItemBinding.bind(view)) {
            title.text = document.fileName

            // Size visibility is reset on every bind, so a reused row never shows a previous
            // document's size.
            document.fileSize?.let {
                size.visibility = View.VISIBLE
                size.text = it
            } ?: run { size.visibility = View.GONE }

            val fileIcon = getDocumentIcon(document.fileType)
            icon.setImageResource(fileIcon.first)
            icon.background.setTintList(ColorStateList.valueOf(ContextCompat.getColor(view.context, fileIcon.second)))

            // A listener is always installed; with no action, a tap does nothing.
            rootView.setOnClickListener { action?.invoke() }
        }
    }

    @DrawableRes
    @ColorRes
    private fun getDocumentIcon(fileType: FileType?): Pair<Int, Int> {
        // Null and unlisted types both resolve to the unknown icon and colour.
        val knownFileType = fileType ?: return Pair(R.drawable.ic_document_unknown, R.color.document_unknown_background)

        return when(knownFileType) {
            FileType.Image -> Pair(R.drawable.ic_document_photo, R.color.document_image_background)
            FileType.Video -> Pair(R.drawable.ic_document_video, R.color.document_video_background)
            FileType.Audio -> Pair(R.drawable.ic_document_audio, R.color.document_audio_background)
            FileType.Document -> Pair(R.drawable.ic_document_doc, R.color.document_doc_background)
            FileType.Presentation -> Pair(R.drawable.ic_document_presentation, R.color.document_presentation_background)
            FileType.Spreadsheet -> Pair(R.drawable.ic_document_xls, R.color.document_spreadsheet_background)
            FileType.Pdf -> Pair(R.drawable.ic_document_pdf, R.color.document_pdf_background)
            else -> Pair(R.drawable.ic_document_unknown, R.color.document_unknown_background)
        }
    }

}
