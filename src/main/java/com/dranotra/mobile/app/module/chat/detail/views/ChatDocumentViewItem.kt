/*
 * Base for chat document rows that maps an attachment's file type to an icon drawable and a
 * background colour resource. Subclasses supply the layout and call the lookup while binding.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.composer.FileType

abstract class ChatDocumentViewItem(resource: Int) : ViewItem(resource) {

    /**
     * Returns (drawable id, colour id). Pdf gives (ic_document_pdf, document_pdf_background);
     * null, Gif, Unknown and any other unlisted type give the unknown pair.
     */
    fun getDocumentIcon(fileType: FileType?): Pair<Int, Int> {

        // The defaults double as the fallback, so the empty else branch needs no assignments.
        var resID = R.drawable.ic_document_unknown
        var backgroundID = R.color.document_unknown_background

        // This early return handles null; the value is then smart-cast to non-null for the when.
        if (fileType == null)
            return Pair(resID, backgroundID)

        when (fileType) {
            FileType.Image -> {
                resID = R.drawable.ic_document_photo
                backgroundID = R.color.document_image_background
            }
            FileType.Video -> {
                resID = R.drawable.ic_document_video
                backgroundID = R.color.document_video_background
            }
            FileType.Audio -> {
                resID = R.drawable.ic_document_audio
                backgroundID = R.color.document_audio_background
            }
            FileType.Document -> {
                resID = R.drawable.ic_document_doc
                backgroundID = R.color.document_doc_background
            }
            FileType.Presentation -> {
                resID = R.drawable.ic_document_presentation
                backgroundID = R.color.document_presentation_background
            }
            FileType.Spreadsheet -> {
                resID = R.drawable.ic_document_xls
                backgroundID = R.color.document_spreadsheet_background
            }
            FileType.Pdf -> {
                resID = R.drawable.ic_document_pdf
                backgroundID = R.color.document_pdf_background
            }
            else -> {
            }
        }

        return Pair(resID, backgroundID)
    }
}
