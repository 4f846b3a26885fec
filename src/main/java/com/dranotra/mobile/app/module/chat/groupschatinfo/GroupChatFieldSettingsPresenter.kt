/*
 * Drives a screen that edits either the name or the description of one group chat, chosen by
 * fieldType. The conversation is looked up once at construction; created() fills the view with its
 * current value and a character counter and records that value as the baseline for isFieldChanged.
 * Each edit refreshes the counter, and onSaveButtonPressed sends the text to the chat data manager
 * and reports progress, success or failure back to the view. attachView must come before created
 * for anything to reach the view.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * manNoOfChars is used only to build the counter label, not to limit input.
 */
class GroupChatFieldSettingsPresenter(private val chatDataManager: ChatDataManager,
                                      private val userDataManager: UserDataManager,
                                      private val eventBus: FaBus,
                                      private val fieldType: GroupChatFieldSettingsFragment.Companion.FieldType,
                                      manNoOfChars: Int,
                                      private val conversationId: String,
                                      private val subscribeOn: Scheduler = Schedulers.newThread(),
                                      private val observeOn: Scheduler = AndroidSchedulers.mainThread()): GroupChatFieldSettingsInterfaces.Presenter {

    private var view: GroupChatFieldSettingsInterfaces.View? = null
    /**
     * clear() in detachView disposes pending saves but leaves the bag usable, so a later
     * attachView can start new ones.
     */
    private var disposeBag = CompositeDisposable()

    /**
     * With manNoOfChars 50 and the text "Team", format gives "4 / 50".
     */
    private val maxCount = "%s / $manNoOfChars"

    /**
     * If no conversation matches, created() shows nothing and originalField stays empty.
     */
    private val conversation: ConversationObject? = chatDataManager.getConversationById(conversationId)

    /**
     * Written only in created(); it is the value isFieldChanged compares against.
     */
    private var originalField = ""

    override fun attachView(view: GroupChatFieldSettingsInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        // Unregistering here matches the register in attachView so a detached presenter stays off
        // the bus.
        eventBus.unregister(this)
        disposeBag.clear()
    }

    override fun created() {
        conversation?.let {
            // Each branch yields the title resource and the current value, with a null value shown
            // as empty text.
            val field = when (fieldType) {
                GroupChatFieldSettingsFragment.Companion.FieldType.NAME -> {
                    val name = it.name ?: ""
                    originalField = name
                    Pair(R.string.group_chat_name, name)
                }
                GroupChatFieldSettingsFragment.Companion.FieldType.DESCRIPTION -> {
                    val description = it.groupDescription ?: ""
                    originalField = description
                    Pair(R.string.chat_group_edit_description_title, description)
                }
            }

            view?.setField(field.first, field.second)

            // The initial count uses the stored value, so it matches the text just placed in the
            // field.
            view?.setCounter(maxCount.format(originalField.length.toString()))
        }
    }

    override fun fieldChanged(field: String) {
        view?.setCounter(maxCount.format(field.length.toString()))
    }

    override fun isFieldChanged(field: String): Boolean {
        // A plain string comparison, so even whitespace-only edits count as changes.
        return field != originalField
    }

    override fun onSaveButtonPressed(text: String) {
        when (fieldType) {
            GroupChatFieldSettingsFragment.Companion.FieldType.NAME -> saveNewProfileName(text)
            GroupChatFieldSettingsFragment.Companion.FieldType.DESCRIPTION -> saveNewProfileDescription(text)
        }
    }

    /**
     * Saves the new group chat name
     */
    private fun saveNewProfileName(text: String) {
        view?.startLoading()
        // The organisation id is read at save time, not at construction.
        val disposable: Disposable = chatDataManager.changeName(conversationId, userDataManager.getCurrentOrganisation().id,
                text)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.stopLoading()
                    view?.showSuccess()
                }) {
                    // Failures are logged before the view is told, so the error is kept even if no
                    // view is attached.
                    FACrashLogger.logException(it)
                    view?.stopLoading()
                    view?.showError()
                }
        disposeBag.add(disposable)
    }

    /**
     * Saves the new group chat description
     */
    private fun saveNewProfileDescription(text: String) {
        view?.startLoading()
        val disposable: Disposable = chatDataManager.changeDescription(conversationId, userDataManager.getCurrentOrganisation().id,
                text)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.stopLoading()
                    view?.showSuccess()
                }) {
                    FACrashLogger.logException(it)
                    view?.stopLoading()
                    view?.showError()
                }
        disposeBag.add(disposable)
    }
}
