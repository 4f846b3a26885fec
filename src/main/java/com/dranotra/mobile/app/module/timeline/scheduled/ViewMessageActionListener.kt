/*
 * Declares the screen-side actions a message card can ask for: opening users, messages, photos,
 * videos and PDFs, showing action, delete, high-five, seen and poll-result screens, refreshing a
 * card and copying text. It holds no state, and each implementer decides how every action is
 * shown.
 */
package com.dranotra.mobile.app.module.timeline.scheduled

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

import java.util.ArrayList

interface ViewMessageActionListener {
    fun showUser(userId: String)
    fun showPhotoViewer(list: ArrayList<AttachmentFile>, pos: Int)
    fun openMessage(message: TimelineViewModel)
    fun shakeDevice()
    /**
     * Unlike openMessage, this call also receives the welcome flag and the current filter.
     */
    fun openNewMessage(timelineViewModel: TimelineViewModel, isWelcome: Boolean, filter: TimelineFilter)
    fun showActionDialog(dialog: ActionSheetDialog)
    fun showDeleteDialog(card: TimelineCardViewItem)
    fun refreshCard(card: TimelineCardViewItem)
    fun showHighfiveListScreen(messageId: String)
    fun showSeenScreen(messageId: String)
    fun showPollResults(pollId: String, pollObjectId: String)
    fun handleCommentButtonPressed(message: TimelineViewModel)
    fun showFullscreen(position: Long, videoUrl: String)
    fun showPdfFile(schedulePath: String)
    fun copyTextToClipBoard(message: String)
}
