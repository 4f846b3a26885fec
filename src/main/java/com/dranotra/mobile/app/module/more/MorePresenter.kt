/*
 * Builds the "More" tab's menu from the cached current user and network, loads the network's
 * shortcuts, and keeps single cells up to date from event-bus posts. A host calls attachView, then
 * created to fill the list, and detachView when leaving. Each server call runs on subscribeOn and
 * reports on observeOn. All server calls are kept in disposeBag, so detachView cancels any that
 * are still running. Cell actions and callbacks reach the view only through its nullable
 * reference, so they do nothing while no view is attached. Bus handlers write changes into the
 * cached user, then rebuild only the cells that read them.
 */
package com.dranotra.mobile.app.module.more

import android.graphics.Color
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.organisation.NetworkShortCut
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.AccessRequestsRefreshEvent
import com.dranotra.mobile.app.event.NetworkChangeEvent
import com.dranotra.mobile.app.event.NotificationsPausedDateChangedEvent
import com.dranotra.mobile.app.event.UpdateProfileEvent
import com.dranotra.mobile.app.event.UserNotificationStatusChangedEvent
import com.dranotra.mobile.app.event.UserStatusChangedEvent
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Work runs on a new thread and results come back on the Android main thread by default. Both
 * schedulers can be swapped through the constructor, and every request here uses them.
 */
class MorePresenter (
        private val userDataManager: UserDataManager,
        private val networkClient: ApiService,
        private val eventBus: FaBus,
        private val analytics: OTAnalytics,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()): MoreMVPInterfaces.Presenter {

    /**
     * Null before attachView and after detachView.
     */
    var view: MoreMVPInterfaces.View? = null
    /**
     * clear(), unlike dispose(), leaves the container usable, so requests added after a later
     * attachView are still tracked.
     */
    private val disposeBag = CompositeDisposable()

    override fun attachView(view: MoreMVPInterfaces.View) {
        this.view = view
        // The view is set before registering, so any event delivered from here on finds it.
        eventBus.register(this)
    }

    override fun detachView() {
        // Running requests are disposed before the view is dropped, so their callbacks do not fire
        // for a detached screen.
        disposeBag.clear()
        this.view = null
        eventBus.unregister(this)
    }

    override fun created() {
        // Items are built first and the shortcuts section is filled in afterwards through its own
        // view calls.
        createItems()
        loadShortcuts()
    }

    override fun refresh() {
        // The old shortcuts section goes away before the reload. The rest of the list is not
        // rebuilt.
        view?.removeShortcuts()
        loadShortcuts()
    }

    override fun moreTabViewed() {
        analytics.logViewMoreMenu()
    }

    private fun loadShortcuts() {
        // Stops the general indicator and shows the one for the shortcuts section while the
        // request is pending.
        view?.stopLoading()
        view?.startShortcutsLoading()
        // The network is read when the request starts, so after a network change the new network's
        // shortcuts are fetched.
        val networkId = userDataManager.currentNetwork.id
        disposeBag.add(networkClient.fetchNetworkShortcuts(networkId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ response: ArrayResponse<NetworkShortCut> ->
                    view?.stopShortcutsLoading()
                    handleShortcutsResponse(response.items)
                }, { error ->
                    FACrashLogger.logException(error)
                    // A failed request is only logged and the section is hidden, so old shortcuts
                    // are not left on screen. No error dialog is shown.
                    view?.stopShortcutsLoading()
                    view?.removeShortcuts()
                }))
    }

    /**
     * Section order is user, settings, admin, account, then logout. The whole list is replaced on
     * each call.
     */
    private fun createItems() {
        val items = mutableListOf<ViewItem>()
        items.addAll(createUserCells())
        items.addAll(createSettingsCells())
        items.addAll(createAdminCells())
        items.addAll(createAccountCells())
        items.add(LogoutCell { view?.requestLogout() })
        view?.replaceItems(items)
    }

    private fun handleShortcutsResponse(shortcuts: List<NetworkShortCut>) {
        // An empty list hides the section, just like a failed request.
        if (shortcuts.isNotEmpty()) {
            view?.updateShortcuts(createHeader(R.string.account_menu_shortcuts_title), createShortcutsGridCell(shortcuts))
        } else {
            view?.removeShortcuts()
        }
    }

    /**
     * mutedNotifications is the inverse of notificationsEnabled. For example, false gives muted
     * true. A missing membership, status or flag gives false.
     */
    private fun createProfileCell(user: User) = UserProfileCell(
        profilePictureURL = user.profileImageUrl,
        initials = user.initials,
        userName = user.fullName,
        description = R.string.account_menu_view_profile,
        mutedNotifications = user.membership?.notificationStatus?.notificationsEnabled?.not() ?: false,
        action = { view?.openProfilePage(user.id) }
    )

    private fun createUserCells(): List<ViewItem> {
        val user = userDataManager.currentUser
        val items = mutableListOf<ViewItem>()
        // Profile, status and pause-notifications rows always appear, in this order.
        items.addAll(listOf(
                createProfileCell(user),
                createUserStatusCell(),
                createPauseNotificationsCell()
        ))
        return items
    }

    private fun createSettingsCells(): List<ViewItem> {
        val items = mutableListOf<ViewItem>()
        // Colleagues and settings always appear. The four feature rows between them appear only
        // when their userDataManager check passes.
        items.add(EmptyHeaderCell())
        items.add(ItemCell(
                iconColorResource = R.color.ot_cyan,
                iconResource = R.drawable.ic_colleagues,
                titleStringResource = R.string.account_menu_colleagues,
                showAdminCreationOrUserManagement = true,
                onClick = { view?.openColleaguesPage() }
        ))
        if (userDataManager.hasDocumentManagement()) {
            items.add(ItemCell(
                    iconColorResource = R.color.ot_yellow,
                    iconResource = R.drawable.ic_more_docs,
                    titleStringResource = R.string.account_menu_documents,
                    onClick = { view?.openDocuments() }
            ))
        }
        if (userDataManager.hasEvents()) {
            items.add(ItemCell(
                    iconColorResource = R.color.ot_purple,
                    iconResource = R.drawable.ic_more_events,
                    titleStringResource = R.string.account_menu_events,
                    onClick = { view?.openEvents() }
            ))
        }
        if (userDataManager.hasForms()) {
            items.add(ItemCell(
                    iconColorResource = R.color.ot_indigo,
                    iconResource = R.drawable.ic_more_forms,
                    titleStringResource = R.string.account_menu_forms,
                    onClick = { view?.openForms() }
            ))
        }
        if (userDataManager.hasSurveys()) {
            items.add(ItemCell(
                    iconColorResource = R.color.ot_teal,
                    iconResource = R.drawable.ic_more_surveys,
                    titleStringResource = R.string.account_menu_surveys,
                    onClick = { view?.openSurveys() }
            ))
        }
        items.add(ItemCell(
                iconColorResource = R.color.ot_blue,
                iconResource = R.drawable.ic_settings,
                titleStringResource = R.string.account_menu_settings,
                isBorderHidden = true,
                onClick = { view?.openSettingsPage() }
        ))
        return items
    }

    private fun createAdminCells(): List<ViewItem> {
        val items = mutableListOf<ViewItem>()
        // Access requests take precedence: a user who passes both checks sees only the
        // access-requests cell. If neither check passes, the list is empty and no admin header is
        // added.
        if (userDataManager.hasAccessRequest()) {
            items.add(createHeader(R.string.admin_menu_admin_title))
            items.add(createAccessRequestsCell())
        } else if (userDataManager.canInviteUsers()) {
            items.add(createHeader(R.string.admin_menu_admin_title))
            items.add(createInviteEmployeeCell())
        }
        return items
    }

    /**
     * The counter shows only above zero. For example, a count of 3 gives hasCounter true and
     * counter 3, while 0 gives false. The cell is both first and last because it is alone in its
     * section.
     */
    private fun createAccessRequestsCell() = AccessRequestsCell(
        backgroundTint = R.color.ot_green,
        icon = R.drawable.ic_more_user_management,
        text = R.string.account_menu_user_management,
        hasCounter = userDataManager.newAccessRequestsCount > 0,
        counter = userDataManager.newAccessRequestsCount,
        isFirstItem = true,
        isLastItem = true,
        action = { view?.openAccessRequests() }
    )

    private fun createInviteEmployeeCell() = ItemCell(
        iconColorResource = R.color.ot_green,
        iconResource = R.drawable.ic_more_user_management,
        titleStringResource = R.string.account_menu_invite_user,
        showAdminCreationOrUserManagement = true,
        isBorderHidden = true,
        onClick = { view?.openNewUserForm() }
    )

    /**
     * isBorderHidden marks whichever row ends the group. Support is last only with one
     * organisation and one network. Switch-organisation is last when there is one network.
     * Switch-network is last whenever it is shown. Example: 2 organisations and 1 network give
     * support with a border, then switch-organisation with none.
     */
    private fun createAccountCells(): List<ViewItem> {
        val items = mutableListOf<ViewItem>()
        items.add(createHeader(R.string.account_menu_account_title))
        val supportCell = ItemCell(
            iconColorResource = R.color.ot_blue,
            iconResource = R.drawable.ic_app_support,
            titleStringResource = R.string.menu_app_support,
            showAdminCreationOrUserManagement = true,
            isBorderHidden = userDataManager.currentOrganisations.size == 1 && userDataManager.currentNetworks.size == 1,
            onClick = { view?.openAppSupportPage() }
        )
        items.add(supportCell)
        if (userDataManager.currentOrganisations.size > 1) {
            items.add(ItemCell(
                iconResource = R.drawable.ic_flexchange,
                tintColorResource = R.color.fa_black,
                titleStringResource = R.string.menu_switch,
                isBorderHidden = userDataManager.currentNetworks.size == 1,
                onClick = { view?.openChangeOrganisationPage() }
            ))
        }
        if (userDataManager.currentNetworks.size > 1) {
            items.add(ItemCell(
                iconResource = R.drawable.ic_flexchange,
                tintColorResource = R.color.fa_black,
                titleStringResource = R.string.menu_switch_network,
                isBorderHidden = true,
                onClick = { view?.openChangeNetworkPage() }
            ))
        }
        return items
    }

    /**
     * Colours are parsed with Color.parseColor when the cell is built, not when it is tapped. Each
     * tap logs analytics before choosing where to go.
     */
    private fun createShortcutsGridCell(shortcuts: List<NetworkShortCut>): ViewItem {
        val items = mutableListOf<ShortcutItemCell>()
        for (shortcut: NetworkShortCut in shortcuts) {
            items.add(ShortcutItemCell(
                backgroundTint = shortcut.color?.let { color -> Color.parseColor(color) },
                iconURL = shortcut.icon,
                text = shortcut.name,
                action = { analytics.logOpenShortcut()
                    shortcut.android?.applicationId?.let { appId ->
                        view?.openShortcutApp(appId,
                                { if (shortcut.android?.playStoreUrl != null && shortcut.web?.url != null) {
                                                    // This block is passed to openShortcutApp along with
                                                    // the application id. When run, it shows a chooser
                                                    // if both links exist, otherwise the store page,
                                                    // otherwise the web page, otherwise an error.
                                                    view?.showShortcutChooser(shortcut.android!!.playStoreUrl!!,
                                                            shortcut.web?.url ?: "")
                                                } else if (shortcut.android?.playStoreUrl != null) {
                                                    view?.openShortcutPlayStorePage(shortcut.android?.playStoreUrl!!)
                                                } else if (shortcut.web?.url != null) {
                                                    view?.openShortcutWebPage(shortcut.web?.url ?: "")
                                                } else {
                                                    view?.showShortcutError()
                                                }
                                            }) } ?: if (shortcut.android?.playStoreUrl != null && shortcut.web?.url != null) {
                                            // With no application id, the same four-way choice
                                            // runs at once. For example, a null store URL and a
                                            // set web URL open the web page.
                                            view?.showShortcutChooser(shortcut.android?.playStoreUrl!!, shortcut.web?.url!!)
                                        } else if (shortcut.android?.playStoreUrl != null) {
                                            view?.openShortcutPlayStorePage(shortcut.android?.playStoreUrl!!)
                                        } else if (shortcut.web?.url != null) {
                                            view?.openShortcutWebPage(shortcut.web?.url!!)
                                        } else {
                                            view?.showShortcutError()
                                        }
                }
            ))
        }
        // The grid receives a read-only copy of the built list.
        return ShortcutsGridCell(items.toList())
    }

    private fun createHeader(titleResource: Int) = HeaderCell(titleResource)

    /**
     * Status is null when the user has no membership. The close button shows a loading dialog
     * while the status is cleared on the server.
     */
    private fun createUserStatusCell(): UserStatusCell = UserStatusCell(
            userDataManager.currentUser.membership?.status,
            closeButtonClicked = {
                view?.startLoadingDialog()
                disposeBag.add(userDataManager.clearUserStatus()
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({ response: SuccessResponse ->
                            view?.stopLoadingDialog()
                            response.let{
                                // The cell is not changed here. The posted event reaches this
                                // presenter's own handler, which updates it.
                                if (response.success) {
                                    // Announced as the status editor announces its clear, so this
                                    // tab's cell (onEvent below), the profile and the editor follow.
                                    eventBus.post(UserStatusChangedEvent(userDataManager.currentUser.id, null))
                                } else {
                                    // A reply with success false is handled like a failed request.
                                    view?.showUnknownErrorDialog()
                                }
                            }
                        }, { error ->
                            FACrashLogger.logException(error)
                            // The loading dialog is closed before the error dialog opens.
                            view?.stopLoadingDialog()
                            view?.showUnknownErrorDialog()
                        }))
            },
            itemClicked = {
                view?.openStatusSettings()
            }
    )

    /**
     * Uses the same inverse-of-notificationsEnabled rule as the profile cell, so the two stay
     * consistent.
     */
    private fun createPauseNotificationsCell() = PauseNotificationsCell(
            userDataManager.currentUser.membership?.notificationStatus?.notificationsEnabled?.not() ?: false,
            action = {
                view?.openDoNotDisturbPage()
            }
    )

    @Subscribe
    fun onEvent(event: NetworkChangeEvent) {
        // Rebuilds every section and reloads shortcuts for the new current network. The old
        // shortcuts section stays until the reply replaces or removes it.
        createItems()
        loadShortcuts()
    }

    @Subscribe
    fun onEvent(event: UpdateProfileEvent) {
        // Only the profile cell is rebuilt, from the user as cached now.
        view?.updateProfileCell(createProfileCell(userDataManager.currentUser))
    }

    @Subscribe
    fun onEvent(event: AccessRequestsRefreshEvent) {
        // The cell is rebuilt with the current count, and the tab badge is refreshed from the
        // manager's total.
        view?.updateAccessRequestsCell(createAccessRequestsCell())
        view?.showMoreBadgeNumber(userDataManager.getNewMoreBadgeCount())
    }

    @Subscribe
    fun onEvent(event: UserStatusChangedEvent) {
        // Events about other users are ignored. The cached status is written before the cell is
        // rebuilt, because createUserStatusCell reads it.
        if (event.userId == userDataManager.currentUser.id) {
            userDataManager.currentUser.membership?.status = event.userStatus
            view?.updateUserStatusCell(createUserStatusCell())
        }
    }

    /**
     * A pause or resume made on the do-not-disturb page: the status it leads to is fetched and
     * announced to every page that shows it.
     */
    @Subscribe
    fun onEvent(event: NotificationsPausedDateChangedEvent) {
        // A failed request is only logged. No event is posted, so pages keep showing the old
        // status. A success is also received by this presenter's own handler below.
        disposeBag.add(userDataManager.fetchNotificationStatus()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ status ->
                    eventBus.post(UserNotificationStatusChangedEvent(userDataManager.currentUser.id, status))
                }, { error ->
                    FACrashLogger.logException(error)
                }))
    }

    @Subscribe
    fun onEvent(event: UserNotificationStatusChangedEvent) {
        if (event.userId == userDataManager.currentUser.id) {
            // Written before both cells are rebuilt, because both read it. With no membership, the
            // write is skipped and both cells show notifications as not muted.
            userDataManager.currentUser.membership?.notificationStatus = event.notificationStatus
            view?.updatePauseNotificationsCell(createPauseNotificationsCell())
            view?.updateProfileCell(createProfileCell(userDataManager.currentUser))
        }
    }

}
