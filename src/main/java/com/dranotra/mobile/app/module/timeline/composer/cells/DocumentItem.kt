/*
 * Renders one attached document row in the composer, showing its name, optional size and a
 * type-specific icon tinted with a matching background colour. getDocumentIcon turns the
 * attachment's file type into a drawable and colour resource pair, which bind applies to the icon.
 * The close button appears only when an action is supplied, so the same cell serves both removable
 * and read-only lists.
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
import com.dranotra.mobile.app.databinding.AttachmentComposerDocumentItemBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

class DocumentItem(
    val document: AttachmentViewModel,
    val action: (() -> Unit)? = null
): ViewItem(R.layout.attachment_composer_document_item) {

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view, and creates one only the first
        // time this view is bound.
        with(DataBindingUtil.findBinding<AttachmentComposerDocumentItemBinding>(view) ?: AttachmentComposerDocumentItemBinding.bind(view)) {
            title.text = document.fileName

            // A null size hides the label. Otherwise it is shown with the given text, so a
            // recycled row never keeps a stale size.
            document.fileSize?.let {
                size.visibility = View.VISIBLE
                size.text = it
            } ?: run { size.visibility = View.GONE }

            val fileIcon = getDocumentIcon(document.fileType)
            icon.setImageResource(fileIcon.first)
            // Tints the icon's background drawable rather than the image itself, using the colour
            // resource paired with the drawable.
            icon.background.setTintList(ColorStateList.valueOf(ContextCompat.getColor(view.context, fileIcon.second)))

            // With no action, the listener is cleared as well as the button hidden, so a recycled
            // view can't fire a callback left over from an earlier item.
            action?.also {
                closeBtn.visibility = View.VISIBLE
                closeBtn.setOnClickListener { _ ->
                    action.invoke()
                }
            } ?: run {
                closeBtn.visibility = View.GONE
                closeBtn.setOnClickListener(null)
            }
        }
    }

    @DrawableRes
    @ColorRes
    private fun getDocumentIcon(fileType: FileType?): Pair<Int, Int> {
        // A null file type short-circuits to the unknown icon and colour, the same pair the else
        // branch returns.
        val knownFileType = fileType ?: return Pair(R.drawable.ic_document_unknown, R.color.document_unknown_background)

        // Each branch returns drawable first and colour second, the order bind reads them as first
        // and second.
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
