/*
 * Turns interactions on a timeline message card into view navigation or into immediate local edits
 * of the card's data followed by API calls. Navigation taps go straight to the view. Mutating
 * actions first change card.data and refresh the card, then send the request. The requests run on
 * a new thread with results observed on the Android main thread. Their error handlers log through
 * FACrashLogger and leave the local change in place. Poll voting is the only action with state
 * shared across calls: the postingPoll flag lets one vote request be in flight at a time.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.PostPollOptionRequest
import com.dranotra.mobile.app.data.model.timeline.TranslationModel
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.event.SeenObjectEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCardActions
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.polls.PollOptionViewModel
import com.squareup.otto.Bus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MessageCardActionsImpl(val view: TimelineMessage.View,
                             val networkClient: ApiService,
                             val presenter: TimelineMessage.Presenter,
                             val userDataManager: UserDataManager,
                             val eventBus: Bus) : MessageCardActions {
    override fun messageClicked(message: TimelineViewModel) {
        view.openMessage(message)
    }

    /**
     * Uses the same openMessage call as a plain click on the message, so both lead to the same
     * screen.
     */
    override fun didClickReadMoreButton(message: TimelineViewModel) {
        view.openMessage(message)
    }

    override fun didClickComments(message: TimelineViewModel) {
        view.handleCommentButtonPressed(message)
    }

    override fun didClickUser(objectId: String) {
        view.showUser(objectId)
    }

    /**
     * Mentions and user taps share showUser, so a mention is treated as a link to that user.
     */
    override fun didClickMention(objectId: String) {
        view.showUser(objectId)
    }

    override fun didClickSeenCountText(objectId: String) {
        view.showSeenScreen(objectId)
    }

    override fun didClickReadCountText(objectId: String) {
        view.showReadScreen(objectId)
    }

    override fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int) {
        view.showPhotoViewer(messageId, list, pos)
    }

    /**
     * Set before a vote request is sent and cleared in both the success and error handlers. Both
     * handlers run on the main thread, where the click checks it.
     */
    private var postingPoll = false

    override fun didClickPollOptionButton(card: TimelineCardViewItem, pollOptions: PollOptionViewModel) {
        // A second vote tap while a request is pending is dropped entirely, with no local change
        // and no request.
        if (postingPoll) {
            return
        }
        postingPoll = true
        // Tallies are reset and the chosen option applied locally before the server answers, so
        // the card shows the vote immediately.
        card.data.poll.resetVoteCount()
        card.data.poll.votedOption(pollOptions)
        if (card is MessageCard) {
            presenter.pollSubmissionSuccessful(card)
        }
        val request = PostPollOptionRequest()
        // Sends a single option id, so each tap submits exactly one choice.
        request.optionIds = listOf(pollOptions.id)
        networkClient.postPollOption(userDataManager.currentNetwork.id, pollOptions.pollId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    postingPoll = false
                }, {
                    postingPoll = false
                    FACrashLogger.logException(it)
                })
    }

    override fun didClickOpenAttachmentButton(fileType: FileType, url: String, messageId: String) {
        view.showAttachmentFile(fileType, url, messageId)
    }

    override fun didClickFullscreenButton(position: Long, url: String) {
        view.showFullscreen(position, url)
    }

    override fun toggleLikeForItem(card: TimelineCardViewItem) {
        view.shakeDevice()
        // The branch reads liked before it is flipped on the next line. Example: liked = true with
        // highFives 5 becomes highFives 4 and liked = false.
        if (card.data.liked) card.data.let { it.highFives-- } else card.data.let { it.highFives++ }
        card.data.liked = !card.data.liked
        if (card is MessageCard) {
            presenter.highFiveSubmissionSuccessful(card)
        }
        networkClient.putLike("", card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    FACrashLogger.logException(it)
                })
        // Runs right after the request is started, without waiting for its result, so the refresh
        // reflects the local change.
        view.refreshCard(card)
    }

    override fun showDeleteDialog(card: TimelineCardViewItem) {
        view.showDeleteDialog(card)
    }

    override fun showMessageActionDialog(dialog: ActionSheetDialog) {
        view.showActionDialog(dialog)
    }

    override fun didClickEditButton(message: TimelineViewModel, isWelcome: Boolean) {
        view.openNewMessage(message, isWelcome, null)
    }

    override fun didClickCopyTextButton(message: String) {
        view.copyTextToClipBoard(message)
    }

    override fun didClickHighfiveText(objectId: String) {
        view.showHighfiveListScreen(objectId)
    }

    override fun feedItemRendered(card: TimelineCardViewItem) {
        // Only unseen items post a SeenObjectEvent. hasBeenSeen is not changed here, so the event
        // carries just the objectId to whatever handles it.
        if (card.data.hasBeenSeen) {
            return
        }
        eventBus.post(SeenObjectEvent(card.data.objectId))
    }

    override fun didClickShowPollResults(pollOptions: PollOptionViewModel) {
        view.showPollResults(pollOptions.pollId, pollOptions.id)
    }

    override fun importantItemMarkAsRead(card: MessageCard) {
        // Marked read locally and redrawn before the request is sent; the presenter is told last.
        card.data.hasRead = true
        view.refreshCard(card)
        networkClient.markAsRead(card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    FACrashLogger.logException(it)
                })
        presenter.markAsReadRequested(card)
    }

    override fun didClickImportantButton(card: MessageCard, important: Boolean) {
        card.data.isImportant = important
        // Setting importance in either direction also marks the message read.
        card.data.hasRead = true
        view.refreshCard(card)
        // The flag is sent as the text "true" or "false".
        networkClient.markAsImportant(important.toString(), card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    
                }, {
                    FACrashLogger.logException(it)
                })
        presenter.messageImportantChange(card, important)
    }

    override fun didToggleNotifications(card: TimelineCardViewItem) {
        // Flips mute locally and asks the server to toggle it. Unlike the other toggles, it
        // neither refreshes the card nor notifies the presenter.
        card.data.isMuted = !card.data.isMuted
        networkClient.toggleMessageMute(card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    FACrashLogger.logException(it)
                })
    }

    override fun didClickTranslationSettings() {
        view.openTranslationSettings()
    }

    override fun didClickShowTranslationButton(card: TimelineCardViewItem) {
        // A translation already fetched is reused. Example: translatedMessage = "Hola" swaps in at
        // once with no request, while an empty string falls through to a new fetch.
        card.data.translatedMessage?.let {
            if (!it.isNullOrEmpty()) {
                card.data.message = card.data.translatedMessage
                // The status names the option the button offers next: SHOW_ORIGINAL while the
                // translation is displayed.
                card.data.translationStatus = TranslationStatus.SHOW_ORIGINAL
                view.refreshCard(card)
                return
            }
        }
        // Saved before translating so didClickShowOriginalButton can restore the untranslated
        // text.
        card.data.originalMessage = card.data.message
        // Mentions are resolved against relatedUsers before sending, so the service receives
        // readable names.
        val cleanMessage = TextHelper.applyMentionsToString(card.data.message, card.data.relatedUsers).toString()
        card.data.translationStatus = TranslationStatus.LOADING
        view.refreshCard(card)
        networkClient.translateMessage(TranslationModel(mutableListOf(cleanMessage), card.data.translationLocale))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Takes the first element of the response data as the translated text,
                    // matching the single-item list that was sent.
                    card.data.translatedMessage = ((it.data as List<*>)[0] as String)
                    card.data.message = card.data.translatedMessage
                    card.data.translationStatus = TranslationStatus.SHOW_ORIGINAL
                    view.refreshCard(card)
                }, {
                    FACrashLogger.logException(it)
                    // On failure the message text is untouched and the button offers translation
                    // again.
                    card.data.translationStatus = TranslationStatus.SHOW_TRANSLATION
                    view.refreshCard(card)
                })
    }

    override fun didClickShowOriginalButton(card: TimelineCardViewItem) {
        // Restores the text saved before translating. translatedMessage is kept, so the next
        // translate tap uses the cached value.
        card.data.message = card.data.originalMessage
        card.data.translationStatus = TranslationStatus.SHOW_TRANSLATION
        view.refreshCard(card)
    }

    override fun didToggleComments(card: TimelineCardViewItem, enableComments: Boolean) {
        card.data.canComment = enableComments
        view.refreshCard(card)
        // Sends the enable flag as text together with the message id; the presenter is notified
        // after the request is started.
        networkClient.toggleComment(enableComments.toString(), card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    FACrashLogger.logException(it)
                })
        presenter.messageToggleComments(card, enableComments)
    }

}
