/*
 * Presenter of the chat share screen. initialize adds an organisation cell only when the user has
 * more than one organisation, then a conversation cell, loads that organisation's conversations,
 * adds the text input and tells the view to read the intent. The selected organisation id, the
 * conversation list and the chosen conversation are shared state: changing organisation clears the
 * choice and reloads. Sending runs the text message first, then one message carrying all uploads.
 * Work runs on the injectable schedulers, and every subscription goes into the base class's
 * disposeBag.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.chat

import android.net.ConnectivityManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBasePresenter

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class ShareToChatPresenter(
    model: Model,
    connectivityManager: ConnectivityManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ShareToBasePresenter<ShareToChatViewInterface>(model, connectivityManager) {

    val userDataManager: UserDataManager = model.userDataManager
    private val chatDataManager: ChatDataManager = model.chatDataManager

    /**
     * The conversations of the selected organisation, and the one the share goes to (none until
     * the user picks one).
     */
    private var conversations: List<ConversationObject> = emptyList()
    private var selectedConversation: ConversationObject? = null

    /**
     * Set first in initialize, before any cell that reads it exists; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedOrganisationId: String

    override fun initialize() {
        val items = mutableListOf<ViewItem>()
        selectedOrganisationId = userDataManager.currentOrganisation.id

        // Check if a change org item should be added
        if (userDataManager.currentOrganisations.size > 1) {

            items.add(
                createOrganisationCell(userDataManager.currentOrganisation)
            )
        }

        // No conversation is chosen yet, so this cell starts with an empty title.
        items.add(createConversationCell())

        view?.updateList(items)
        // Runs after updateList, so the conversation cell it refreshes is already in the list.
        fetchConversations()

        view?.updateTextInputViewItem(
            createTextCell()
        )

        // After this the view calls getDataFromIntent
        view?.onLoadReady()
    }

    fun newOrganisationSelected(selectedOrganisation: Organisation) {
        selectedOrganisationId = selectedOrganisation.id
        view?.updateOrganisationCell(createOrganisationCell(selectedOrganisation))
        fetchConversations()
    }

    /**
     * The organisation's conversations, for the user to pick from; the choice starts empty.
     */
    private fun fetchConversations() {
        // The choice and the list are cleared before the request, so a pick from the old
        // organisation cannot be sent to the new one.
        selectedConversation = null
        conversations = emptyList()
        // Captured so a late response for an organisation no longer selected is dropped; switching
        // from A to B before A's list returns keeps B's.
        val organisationId = selectedOrganisationId
        view?.updateConversationCell(createConversationCell())
        val disposable = chatDataManager.refreshConversations(organisationId, null)
            .subscribeOn(subscribeOn).observeOn(observeOn)
            .subscribe({ response ->
                if (organisationId == selectedOrganisationId) conversations = response.items
            }, { error ->
                FACrashLogger.logException(error)
                // On failure the list stays empty, so the selector shows no entries.
                view?.showUnknownErrorAlert()
            })
        disposeBag.add(disposable)
    }

    fun changeConversationRequested() {
        val others = chatDataManager.getRelatedUsersExclude(userDataManager.currentUser)
        // Titles are built in the same order as conversations, which newConversationSelected
        // relies on.
        view?.showConversationSelector(conversations.map { it.getTitle(others) })
    }

    fun newConversationSelected(index: Int) {
        selectedConversation = conversations[index]
        view?.updateConversationCell(createConversationCell())
    }

    /**
     * Sends to the chosen conversation as the chat screen does: the text as a message, the photos
     * and videos or the document uploaded and then sent as one message. The screen closes once
     * everything is sent; without a conversation the user is asked to pick one first.
     */
    override fun onSendClicked(message: String) {
        val conversation = selectedConversation ?: return changeConversationRequested()
        val organisationId = selectedOrganisationId
        // Media without a mediaURL are skipped, and the index counts only the kept ones: media [a,
        // no URL, c] posts a as 0 and c as 1. The document, if any, is uploaded after the media.
        val uploads = photoGridViewModel?.mediaList.orEmpty().mapNotNull { it.mediaURL }
            .mapIndexed { index, path -> chatDataManager.postMedia(organisationId, path, index) } +
            listOfNotNull(documentViewModel?.let { chatDataManager.postDocument(organisationId, File(it.fileUrl), it.fileName) })
        val messages = mutableListOf<Observable<FAObject<*>>>()
        if (message.isNotBlank()) {
            messages += chatDataManager.sendMessage(organisationId, conversation.id, message, null)
        }
        if (uploads.isNotEmpty()) {
            // concat runs the uploads one at a time, in order, and toList waits for them all, so
            // one message is sent with every upload's id.
            messages += Observable.concat(uploads).toList().toObservable()
                .flatMap { attachments -> chatDataManager.sendMessage(organisationId, conversation.id, attachments.map { it.id }) }
        }
        view?.startLoadingDialog()
        // The text message is subscribed before the attachment chain, so it goes first. If the
        // text is blank and there are no uploads, the empty list still succeeds and the screen
        // closes.
        val disposable = Observable.concat(messages).toList()
            .subscribeOn(subscribeOn).observeOn(observeOn)
            .subscribe({
                view?.stopLoadingDialog()
                view?.didFinishPosting()
            }, { error ->
                FACrashLogger.logException(error)
                view?.stopLoadingDialog()
                view?.showUnknownErrorAlert()
            })
        disposeBag.add(disposable)
    }

    private fun createConversationCell(): ChangeGroupCell {
        // Titles are built from the related users other than the current user.
        val others = chatDataManager.getRelatedUsersExclude(userDataManager.currentUser)
        return ChangeGroupCell(
            R.string.share_with_conversation_label,
            R.drawable.ic_chat_selector,
            group = selectedConversation?.getTitle(others) ?: ""
        ) {
            changeConversationRequested()
        }
    }

    private fun createOrganisationCell(organisation: Organisation): ChangeOrganisationCell {
        return ChangeOrganisationCell(
            R.string.share_with_organisation_label,
            R.drawable.ic_community_filled,
            group = organisation.name
        ) {
            // Goes through the view, which launches the organisation picker.
            view?.changeOrganisationRequested()
        }
    }
}
