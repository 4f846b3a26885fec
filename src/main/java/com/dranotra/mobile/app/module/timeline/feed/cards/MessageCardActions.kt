/*
 * Declares the callbacks through which a message card hands user interactions back to its host,
 * covering taps on people, counts, mentions, attachments, polls, translation, editing, likes,
 * deletion, importance, notifications and comments, plus a notice when an item has rendered. Each
 * method passes the card, the TimelineViewModel or the identifiers the host needs.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.polls.PollOptionViewModel

import java.util.ArrayList

interface MessageCardActions {

    fun didClickUser(objectId: String)
    fun didClickReadCountText(objectId: String)
    fun didClickHighfiveText(objectId: String)
    fun didClickSeenCountText(objectId: String)
    fun showMessageActionDialog(dialog: ActionSheetDialog)
    fun messageClicked(message: TimelineViewModel)
    /**
     * Unlike most callbacks here, this method and didClickImportantButton take a MessageCard
     * rather than the broader TimelineCardViewItem, so only that card type can call them.
     */
    fun importantItemMarkAsRead(card: MessageCard)
    fun didClickMention(objectId: String)
    fun didClickCopyTextButton(message: String)
    fun didClickFullscreenButton(position: Long, url: String)
    fun didClickPollOptionButton(card: TimelineCardViewItem, pollOptions: PollOptionViewModel)
    fun didClickShowPollResults(pollOptions: PollOptionViewModel)
    fun didClickTranslationSettings()
    fun didClickShowOriginalButton(card: TimelineCardViewItem)
    fun didClickShowTranslationButton(card: TimelineCardViewItem)
    /**
     * Callers that omit isWelcome get false. Kotlin fixes this default on the interface, so
     * implementations cannot declare a different one.
     */
    fun didClickEditButton(message: TimelineViewModel, isWelcome: Boolean = false)
    fun didClickReadMoreButton(message: TimelineViewModel)
    fun didClickOpenAttachmentButton(fileType: FileType, url: String, messageId: String)
    fun toggleLikeForItem(card: TimelineCardViewItem)
    fun showDeleteDialog(card: TimelineCardViewItem)
    fun didClickImportantButton(card: MessageCard, important: Boolean)
    fun didToggleNotifications(card: TimelineCardViewItem)
    fun showPhotoViewer(
            messageId: String,
            list: ArrayList<AttachmentFile>,
            pos: Int
    )
    fun didToggleComments(card: TimelineCardViewItem, enableComments: Boolean)
    fun didClickComments(message: TimelineViewModel)
    fun feedItemRendered(card: TimelineCardViewItem)
}
