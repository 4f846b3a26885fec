/*
 * Declares both sides a message card talks to: View for actions on screen, and Presenter for state
 * changes to report. A card therefore depends on these interfaces rather than on a concrete
 * screen. The outer interface only groups the two.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

/**
 * The contract through which a message card makes its host screen navigate, show dialogs and
 * refresh the card (View), and tells the host's presenter what changed (Presenter).
 */
interface TimelineMessage {

    /**
     * Calls a card makes on its host screen; the ids are the string ids of messages, users and
     * polls.
     */
    interface View {
        fun openMessage(message: TimelineViewModel)
        fun handleCommentButtonPressed(message: TimelineViewModel)
        fun showUser(userId: String)
        fun showSeenScreen(messageId: String)
        fun showReadScreen(messageId: String)
        /**
         * pos is the index in list of the attachment to show first.
         */
        fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int)
        fun showAttachmentFile(fileType: FileType, source: String, messageId: String)
        /**
         * position is the playback offset to start from.
         */
        fun showFullscreen(position: Long, videoUrl: String)
        fun shakeDevice()
        /**
         * Asks the host to redraw one card after its data has changed.
         */
        fun refreshCard(card: TimelineCardViewItem)
        fun showDeleteDialog(card: TimelineCardViewItem)
        /**
         * The host shows an ActionSheetDialog that the card has already set up.
         */
        fun showActionDialog(dialog: ActionSheetDialog)
        /**
         * Either the view model or the filter may be null.
         */
        fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?)
        fun copyTextToClipBoard(message: String)
        fun showHighfiveListScreen(messageId: String)
        fun showPollResults(pollId: String, pollObjectId: String)
        fun openTranslationSettings()
    }

    /**
     * Events a card reports once an action has succeeded or been requested, so the presenter can
     * update its own state.
     */
    interface Presenter {
        fun pollSubmissionSuccessful(card: MessageCard)
        fun highFiveSubmissionSuccessful(card: MessageCard)
        fun markAsReadRequested(card: MessageCard)
        /**
         * important is the new state: true to mark the message, false to unmark it.
         */
        fun messageImportantChange(card: MessageCard, important: Boolean)
        fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean)
    }
}
