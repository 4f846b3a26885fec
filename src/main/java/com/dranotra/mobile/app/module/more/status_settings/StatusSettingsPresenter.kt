/*
 * Edits the current user's status. `created` seeds a shared editable view model from the
 * membership status, fetches preset statuses off the main thread and hands the view one list of
 * cells. Emoji picks, text edits, preset taps, clearing and bus events each change that same view
 * model and rebuild the input and clear-after cells. Saving either clears or updates the status,
 * then posts UserStatusChangedEvent and closes the page. Call `attach` before `created`, because
 * the view calls are null-safe and a missing view simply receives nothing.
 */
package com.dranotra.mobile.app.module.more.status_settings

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.status_settings.PresetUserStatusSetting
import com.dranotra.mobile.app.event.ClearAfterDateChangedEvent
import com.dranotra.mobile.app.event.UserStatusChangedEvent
import com.dranotra.mobile.app.module.more.HeaderCell
import com.dranotra.mobile.app.module.more.status_settings.cells.ClearAfterViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.PresetViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusInputViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusSettingViewModel
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * The schedulers can be injected: by default work runs on a new thread and results arrive on the
 * Android main thread, and tests can pass their own.
 */
class StatusSettingsPresenter(private val userDataManager: UserDataManager,
                              private val eventBus: FaBus,
                              private val analytics: OTAnalytics,
                              private val subscribeOn: Scheduler = Schedulers.newThread(),
                              private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : StatusSettingsMVPInterfaces.Presenter {

    private var view: StatusSettingsMVPInterfaces.View? = null
    /**
     * This is assigned only in `created`, so any handler or bus event that reaches it first throws
     * UninitializedPropertyAccessException; the bus is already registered from `attach`.
     */
    private lateinit var userStatusViewModel: StatusSettingViewModel
    /**
     * It holds every in-flight subscription. `detach` uses `clear` rather than `dispose` so the
     * bag stays usable if the presenter is attached again.
     */
    private val disposeBag = CompositeDisposable()

    override fun resumed() {}

    override fun attach(view: StatusSettingsMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {

        // A user with no membership starts with a null status, so the view model begins empty.
        userStatusViewModel = StatusSettingViewModel(userDataManager.currentUser.membership?.status)

        view?.startLoading()

        val disposable = userDataManager.fetchAvailableStatus()
                .subscribeOn(subscribeOn).observeOn(observeOn)
                .subscribe({ statusList ->
                    view?.stopLoading()
                    handleStatusResponse(statusList)
                }, {
                    // On a fetch error only the spinner stops: no list is shown and nothing is
                    // logged.
                    view?.stopLoading()
                })

        disposeBag.add(disposable)

    }

    override fun onEmojiSelected(emojiUnicode: String) {
        userStatusViewModel.emojiLabel = emojiUnicode

        view?.enableSaveButton()

        view?.updateStatusInputItem(createStatusInputViewItem(
                userStatusViewModel.emojiLabel,
                userStatusViewModel.textString,
                userStatusViewModel.textRes))
    }

    override fun onSaveClicked() {
        view?.startLoadingDialog()

        // The path is chosen by the emoji alone. For example, text "Out sick" with a null emoji
        // goes to `clearUserStatus`, and the text is not sent.
        val disposable: Disposable = if (userStatusViewModel.emojiLabel == null) {
            userDataManager.clearUserStatus()
                .subscribeOn(subscribeOn).observeOn(observeOn)
                .subscribe({ response ->
                    view?.stopLoadingDialog()
                    if (response.success) {
                        eventBus.post(UserStatusChangedEvent(userDataManager.currentUser.id, null))
                        view?.closePage()
                    } else {
                        view?.showUnknownErrorDialog()
                    }
                }, {
                    FACrashLogger.logException(it)
                    view?.stopLoadingDialog()
                    view?.showUnknownErrorDialog()
                })
        } else {
            // Text from a preset resource wins over typed text. If the view is detached, the
            // resource cannot be resolved and `textString` is sent instead.
            userDataManager.updateUserStatus(userStatusViewModel.emojiLabel,
                    view?.getStringFromRes(userStatusViewModel.textRes)
                            ?: userStatusViewModel.textString,
                    userStatusViewModel.endOfStatusDate)
                    .subscribeOn(subscribeOn).observeOn(observeOn)
                    .subscribe({ status ->
                        view?.stopLoadingDialog()
                        // A null status from the update counts as a failure, just like
                        // `response.success` being false on the clear path.
                        if (status != null) {
                            eventBus.post(UserStatusChangedEvent(userDataManager.currentUser.id, status))
                            view?.closePage()
                        } else {
                            view?.showUnknownErrorDialog()
                        }

                    }, {
                        FACrashLogger.logException(it)
                        view?.stopLoadingDialog()
                        view?.showUnknownErrorDialog()
                    })
        }

        disposeBag.add(disposable)
    }


    private fun handleStatusResponse(statusList: List<PresetUserStatusSetting>) {

        val dataSource = mutableListOf<ViewItem>()

        // The order is fixed: input cell, clear-after cell, header, then presets in fetched order.
        // `textRes` is not passed here, so the first input cell shows only the emoji and typed
        // text.
        dataSource.addAll(arrayOf(
                createStatusInputViewItem(userStatusViewModel.emojiLabel, userStatusViewModel.textString),
                createClearAfterViewItem(userStatusViewModel.endOfStatusDate)
        ).toList())
        dataSource.add(HeaderCell(R.string.status_presets_label))
        // Each callback captures its own preset. The lambda argument is the expiry date that the
        // preset cell supplies, and it becomes `endOfStatusDate`.
        dataSource.addAll(statusList.map { settings ->
            PresetViewItem(StatusSettingViewModel(settings)) { onPresetClicked(settings.emojiLabel, settings.nameRes, it) }
        }.toList())

        view?.updateList(dataSource)
    }

    private fun createStatusInputViewItem(emoji: String? = null,
                                          text: String? = null,
                                          textRes: Int? = null): StatusInputViewItem {
        // The callbacks connect the cell to this presenter: text edits, the emoji picker, the
        // clear action, and showing or hiding the keyboard.
        return StatusInputViewItem(emoji, text, textRes, { textString, emojiLabel -> onStatusTextChanged(textString, emojiLabel) },
                { view?.showEmojiPicker() }, { onStatusClear() }, { view?.showKeyboard(true) }, { view?.showKeyboard(false) })

    }

    private fun createClearAfterViewItem(endDate: Date? = null) = ClearAfterViewItem(endDate) { view?.openClearAfterPage() }

    /**
     * `textString` is nulled so that the preset's `textRes` is the text resolved on save.
     */
    private fun onPresetClicked(emoji: String? = null, textRes: Int? = null, expDate: Date? = null) {
        userStatusViewModel.emojiLabel = emoji
        userStatusViewModel.textRes = textRes
        userStatusViewModel.textString = null
        userStatusViewModel.endOfStatusDate = expDate

        view?.updateStatusInputItem(createStatusInputViewItem(emoji, textRes = textRes))
        view?.updateClearAfterViewItem(createClearAfterViewItem(expDate))

        view?.enableSaveButton()
    }

    /**
     * Save stays enabled after clearing, so saving now takes the clear path because the emoji is
     * null.
     */
    private fun onStatusClear() {
        userStatusViewModel.emojiLabel = null
        userStatusViewModel.textRes = null
        userStatusViewModel.endOfStatusDate = null
        userStatusViewModel.textString = null

        view?.updateStatusInputItem(createStatusInputViewItem())
        view?.updateClearAfterViewItem(createClearAfterViewItem())

        view?.enableSaveButton()
    }

    /**
     * The cell already shows what was typed, so no cell is rebuilt. Any preset `textRes` is
     * dropped so the typed text is saved instead.
     */
    private fun onStatusTextChanged(status: String, emoji: String? = null) {
        userStatusViewModel.emojiLabel = emoji
        userStatusViewModel.textRes = null
        // Empty input is stored as null, so deleting all text leaves no text, not an empty string.
        userStatusViewModel.textString = if (status.isEmpty()) {
            null
        } else {
            status
        }
        view?.enableSaveButton()
    }

    @Subscribe
    fun onEvent(event: ClearAfterDateChangedEvent) {
        // The date is stored and shown even when nothing else is set. Save is enabled only if some
        // other field holds a value.
        userStatusViewModel.endOfStatusDate = event.date
        view?.updateClearAfterViewItem(createClearAfterViewItem(event.date))

        if (userStatusViewModel.durationTextRes != null || userStatusViewModel.textString != null || userStatusViewModel.emojiLabel != null) {
            view?.enableSaveButton()
        }
    }

    @Subscribe
    fun onEvent(event: UserStatusChangedEvent) {
        // Events for other users are ignored. This presenter's own successful save posts this
        // event too, so the handler also runs after saving.
        if (event.userId == userDataManager.currentUser.id) {
            val membership = userDataManager.currentUser.membership
            // Writing into the cached membership means a later `created` starts from the new
            // status.
            membership?.status = event.userStatus

            if (event.userStatus != null) {
                userStatusViewModel.textRes = null
                userStatusViewModel.textString = event.userStatus.text
                userStatusViewModel.emojiLabel = event.userStatus.emoji
                userStatusViewModel.endOfStatusDate = event.userStatus.expiresAt
            } else {
                userStatusViewModel.textRes = null
                userStatusViewModel.textString = null
                userStatusViewModel.emojiLabel = null
                userStatusViewModel.endOfStatusDate = null
            }

            // `textRes` is always null by this point, so the input cell shows the server text and
            // emoji directly.
            view?.updateStatusInputItem(createStatusInputViewItem(userStatusViewModel.emojiLabel, userStatusViewModel.textString))
            view?.updateClearAfterViewItem(createClearAfterViewItem(userStatusViewModel.endOfStatusDate))
        }
    }

}
