/*
 * Reacts to a choice in a timeline attachment's action sheet. The chosen string resource id
 * selects either opening the file or opening its message. When opening, the attachment's file type
 * picks which viewer the presenter's view shows. Each open also logs an analytics event with an
 * attachment type, the file extension, the message id and the FilesTab source. Keys other than the
 * two handled labels do nothing.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * File related actions on the timeline (see message, open image, open pdf... etc)
 */
class FileMenuActions(private val presenter: TimelinePresenter, private val attachmentViewModel: AttachmentViewModel) : ActionSheetDialog.DialogActions {
    /**
     * The key is the string resource id of the selected label.
     */
    override fun onActionSelected(key: Int) {
        when (key) {
            R.string.action_open_file_label -> {
                when (attachmentViewModel.fileType) {
                    // Presentation, spreadsheet, PDF and document files all open in the same
                    // document viewer by URL.
                    FileType.Presentation, FileType.Spreadsheet, FileType.Pdf, FileType.Document -> {
                        presenter.view.showDocumentViewer(attachmentViewModel.fileUrl)
                        // The query string is dropped before taking the text after the last dot.
                        // For example, ".../report.pdf?token=1" gives "pdf". If there is no dot,
                        // the whole remaining URL is returned.
                        val fileFormat = attachmentViewModel.fileUrl.substringBefore("?").substringAfterLast(".")
                        // Inside this branch only Document reaches the else case, so each of the
                        // four types maps to its matching analytics type.
                        val type = when (attachmentViewModel.fileType) {
                            FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
                            FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
                            FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
                            else -> OTAnalytics.AttachmentType.Document
                        }
                        presenter.model.analytics.logOpenTimelineFile(type, fileFormat, attachmentViewModel.messageId, OTAnalytics.OpenedSource.FilesTab)
                    }
                    FileType.Image -> {
                        // The photo viewer takes a list, so the image is passed as a single PHOTO
                        // entry with its full and thumbnail URLs.
                        val attachmentFile = AttachmentFile(attachmentViewModel.fileUrl, attachmentViewModel.thumbUrl, AttachmentFile.AttachmentFileType.PHOTO)
                        presenter.view.showPhotoViewer(arrayListOf(attachmentFile))
                        val fileFormat = attachmentViewModel.fileUrl.substringBefore("?").substringAfterLast(".")
                        presenter.model.analytics.logOpenTimelineFile(OTAnalytics.AttachmentType.Image, fileFormat, attachmentViewModel.messageId, OTAnalytics.OpenedSource.FilesTab)
                    }
                    FileType.Video -> {
                        presenter.view.showVideoViewer(attachmentViewModel.fileUrl)
                        val fileFormat = attachmentViewModel.fileUrl.substringBefore("?").substringAfterLast(".")
                        presenter.model.analytics.logOpenTimelineFile(OTAnalytics.AttachmentType.Video, fileFormat, attachmentViewModel.messageId, OTAnalytics.OpenedSource.FilesTab)
                    }
                    FileType.Audio -> {
                        presenter.view.showAudioViewer(attachmentViewModel.fileUrl)
                        val fileFormat = attachmentViewModel.fileUrl.substringBefore("?").substringAfterLast(".")
                        presenter.model.analytics.logOpenTimelineFile(OTAnalytics.AttachmentType.Audio, fileFormat, attachmentViewModel.messageId, OTAnalytics.OpenedSource.FilesTab)
                    }
                    FileType.Unknown -> {
                        presenter.view.handleUnknownFile(attachmentViewModel.fileUrl)
                        // Even for unknown files, the format is taken from the URL in the same way
                        // as the other branches.
                        val fileFormat = attachmentViewModel.fileUrl.substringBefore("?").substringAfterLast(".")
                        presenter.model.analytics.logOpenTimelineFile(OTAnalytics.AttachmentType.Unknown, fileFormat, attachmentViewModel.messageId, OTAnalytics.OpenedSource.FilesTab)
                    }
                    else -> {
                        // Any other file type logs as Unknown with an empty format, and it logs
                        // before the view handles the file. The Unknown branch does these two
                        // steps in the opposite order.
                        presenter.model.analytics.logOpenTimelineFile(OTAnalytics.AttachmentType.Unknown, "", attachmentViewModel.messageId, OTAnalytics.OpenedSource.FilesTab)
                        presenter.view.handleUnknownFile(attachmentViewModel.fileUrl)
                    }
                }
            }
            // Opens the attachment's message by its id. No analytics event is logged for this
            // action.
            R.string.action_see_message_label -> {
                presenter.view.openMessage(attachmentViewModel.messageId)
            }
        }
    }
}
