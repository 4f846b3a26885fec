/*
 * Drives a paginated notification list: pages are fetched through the interactor on one scheduler,
 * turned into header and item cells, and handed to a nullable view on another scheduler. The
 * paging state (cursor, hasMoreItems, isFetching) and the header flags are shared by
 * loadNotifications, refresh and createViewItems, so refresh must reset all of them before it asks
 * for a first page again. Each item cell carries closures that call back into markAsRead, delete,
 * didClickItem and the per-item action sheet, and those methods update the view only after the
 * interactor answers. attachView registers on the event bus, and detachView unregisters and
 * cancels every pending request.
 */
package com.dranotra.mobile.app.module.notification

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.appstate.SocketEventType
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.notification.Notification
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.NotificationCountUpdateLocalEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Both schedulers have defaults. Every request in the class subscribes on subscribeOn and delivers
 * its result on observeOn, so all view calls happen on observeOn.
 */
class NotificationCenterPresenter(
    private val interactor: NotificationCenterVIPInterfaces.Interactor,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics?,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : NotificationCenterVIPInterfaces.Presenter {

    /**
     * Null before attachView and after detachView. Every use goes through ?., so a result that
     * arrives with no view attached is dropped.
     */
    private var view: NotificationCenterVIPInterfaces.View? = null

    /**
     * The value strings are what the interactor stores through setFilter and what
     * getSelectedFilter is compared against.
     */
    enum class NotificationsFilter(val value: String) {
        ALL("all"),
        UNREAD("unread"),
        PRIORITY("priority")
    }

    /**
     * These flags persist across pages, so the "recent" and "older" headers are each added at most
     * once for the whole list. Only refresh resets them.
     */
    private var olderHeaderDisplayed = false
    private var recentHeaderDisplayed = false
    /**
     * While true, loadNotifications returns early, so scrolling cannot start a second request over
     * one in flight.
     */
    private var isFetching: Boolean = false
    private var initialDataLoaded: Boolean = false
    /**
     * A null cursor requests the first page. After each successful response it holds that page's
     * nextCursor.
     */
    private var cursor: String? = null
    private var hasMoreItems: Boolean = true
    /**
     * Holds only the latest list request, so refresh can cancel it. It is also added to
     * disposeBag.
     */
    private var notificationRequestDisposable: Disposable? = null
    private val disposeBag: CompositeDisposable = CompositeDisposable()
    /**
     * The same instance is added and removed as the list footer, so removeListLoader always
     * receives the object that addListLoader was given.
     */
    private val loadingCard = LoadingCard()


    /** Methods from presenter */
    override fun attachView(view: NotificationCenterVIPInterfaces.View) {
        this.view = view
        // Registration lets onEvent receive SocketEvent posts. detachView undoes it.
        this.eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        this.eventBus.unregister(this)
        // CompositeDisposable.clear disposes every pending request but keeps the bag usable for a
        // later attachView.
        this.disposeBag.clear()
        // A disposed request never runs its callbacks, so isFetching must be reset here or every
        // later load would return early.
        this.isFetching = false
    }

    override fun created() {
        this.setupTopBarChips()
        this.loadNotifications()
    }

    override fun resumed() {
        analytics?.logViewNotificationList()
    }

    override fun refresh() {
        // Cancels any in-flight page so its result cannot be appended after the state below is
        // reset.
        this.notificationRequestDisposable?.dispose()
        // Get new items from the beginning
        this.recentHeaderDisplayed = false
        this.olderHeaderDisplayed = false
        // A null cursor requests the first page. Later fetches use the nextCursor from the
        // previous response.
        this.cursor = null
        this.hasMoreItems = true
        // Reset for the same reason as in detachView: the disposed request will not clear the flag
        // itself.
        this.isFetching = false
        this.loadNotifications()
    }

    override fun resetFilters() {
        // Only the stored filter and the view's chips change here. No reload is started.
        this.interactor.setFilter(NotificationsFilter.ALL.value)
        this.view?.filtersReset()
    }

    override fun scrolledToBottom() {
        // false means no full-screen loader, and the results are appended to the existing list
        // instead of replacing it.
        this.loadNotifications(false)
    }

    override fun overflowMenuClicked() {
        val dialog = ActionSheetDialog()
        // The key is a string resource that also serves as the action id passed back to
        // onActionSelected. The pair holds an icon and an optional tint colour.
        val actionSheetItems: MutableMap<Int, Pair<Int, Int?>> = mutableMapOf()
        actionSheetItems[R.string.notification_mark_all_as_read] =
            Pair(R.drawable.ic_mark_as_read, null)

        dialog.setUpDialog(
            R.string.notification_center_title,
            items = actionSheetItems,
            dialogActions = object : ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    when (key) {
                        R.string.notification_mark_all_as_read -> this@NotificationCenterPresenter.markAllAsRead()
                    }
                }
            }
        )

        this.view?.openBottomSheet(dialog)
    }

    /** Private helpers */
    private fun setupTopBarChips() {
        // The chips are built in the order all, unread, priority. Each chip is selected when the
        // stored filter equals its value.
        val chipItems: MutableList<Pair<Int, Boolean>> = mutableListOf()
        chipItems.add(
            Pair(
                R.string.notifications_filter_all,
                this.interactor.getSelectedFilter() == NotificationsFilter.ALL.value
            )
        )

        chipItems.add(
            Pair(
                R.string.notifications_filter_unread,
                this.interactor.getSelectedFilter() == NotificationsFilter.UNREAD.value
            )
        )

        chipItems.add(
            Pair(
                R.string.notifications_filter_priority,
                this.interactor.getSelectedFilter() == NotificationsFilter.PRIORITY.value
            )
        )

        this.view?.updateTopBarChips(
            chipItems
        ) { identifier, _ ->
            when (identifier) {
                R.string.notifications_filter_all -> this.interactor.setFilter(NotificationsFilter.ALL.value)
                R.string.notifications_filter_priority -> this.interactor.setFilter(NotificationsFilter.PRIORITY.value)
                R.string.notifications_filter_unread -> this.interactor.setFilter(NotificationsFilter.UNREAD.value)
            }
            // Any chip tap refreshes, including an identifier that matches no branch above, in
            // which case the current filter is simply reloaded.
            this.refresh()
        }
    }

    private fun loadNotifications(initialLoad: Boolean = true) {
        // The guard stops further requests once a response has no next cursor, and stops
        // overlapping requests while one is running.
        if (!this.hasMoreItems || this.isFetching) {
            return
        }

        this.isFetching = true

        if (initialLoad) {
            this.view?.startLoading()
        }

        // Passes the current cursor, which is null for the first page.
        this.notificationRequestDisposable = this.interactor.fetchNotifications(this.cursor)
            .subscribeOn(this.subscribeOn)
            .observeOn(this.observeOn)
            .subscribe(
                {
                    this.isFetching = false

                    if (initialLoad) {
                        this.view?.stopLoading()
                        // The count-update event is posted only after first-page loads, not after
                        // later pages.
                        eventBus.post(NotificationCountUpdateLocalEvent())
                    } else {
                        // The footer loader is removed before new items are appended and is
                        // re-added below if more pages remain.
                        this.view?.removeListLoader(this.loadingCard)
                    }

                    this.handleResponse(it.notifications, initialLoad)
                    this.cursor = it.meta.pagination?.nextCursor
                    // Both a null and an empty nextCursor end paging. For example, "" gives
                    // isNullOrEmpty true, so hasMoreItems becomes false.
                    this.hasMoreItems = it.meta.pagination?.nextCursor.isNullOrEmpty().not()
                    if (this.hasMoreItems) this.view?.addListLoader(this.loadingCard)
                    this.initialDataLoaded = true
                },
                {
                    this.isFetching = false

                    // On error, cursor and hasMoreItems are left unchanged, so the next scroll to
                    // the bottom retries the same page.
                    it.printStackTrace()
                    FACrashLogger.logException(it)
                    // Only a first-page failure shows the error state. A failure on a later page
                    // just removes the footer loader.
                    if (initialLoad) {
                        this.view?.stopLoading()
                        this.view?.notificationsLoadError()
                    } else {
                        this.view?.removeListLoader(this.loadingCard)
                    }
                    this.initialDataLoaded = true
                }
            ).also {
                this.disposeBag.add(it)
            }
    }

    private fun handleResponse(notifications: List<Notification>, initialLoad: Boolean) {
        val viewItems: List<ViewItem> = this.createViewItems(notifications)

        if (initialLoad) {
            // Emptiness is checked after type filtering, so a page whose notifications all have
            // unknown types also shows the empty state. The message used depends on whether the
            // unread filter is active.
            if (viewItems.isNullOrEmpty()) {
                if (this.interactor.getSelectedFilter() == NotificationsFilter.UNREAD.value) {
                    this.view?.showEmptyState(
                        R.string.empty_notification_center_unread_title,
                        R.string.empty_notification_center_unread_description
                    )
                } else {
                    this.view?.showEmptyState(
                        R.string.empty_notification_center_title,
                        R.string.empty_notification_center_description
                    )
                }
                return
            }

            this.view?.setNotifications(viewItems)
        } else {
            if (viewItems.isNullOrEmpty()) {
                // Reached when a later page yields no cells, which includes a page whose items
                // were all dropped by type.
                this.view?.noMoreNotificationsToLoad()
            } else {
                this.view?.addToNotificationList(viewItems)
            }
        }
    }

    /** Create cells for UI */
    private fun createViewItems(notifications: List<Notification>): List<ViewItem> {
        val viewItems: MutableList<ViewItem> = mutableListOf()

        // Drops every notification whose type string matches no NotificationType text.
        val filteredNotifications = notifications.filter { notification ->
            Notification.NotificationType.values()
                .any { it.text == notification.type }
        }

        // Headers depend on the age of each item in calendar days. For ages 0, 2, 5 the output is
        // [recent, n0, n2, older, n5]. Because the older header requires the recent one, items
        // older than three days that come before any recent item get no header.
        filteredNotifications.forEach { notification ->
            if (this.recentHeaderDisplayed.not() && DateHelper.getCalendarDaysDifference(
                    Date(),
                    notification.createdAt
                ) <= 3
            ) {
                viewItems.add(
                    NotificationHeaderCell(
                        R.string.recent
                    )
                )
                this.recentHeaderDisplayed = true
            }

            if (this.olderHeaderDisplayed.not() &&
                this.recentHeaderDisplayed &&
                DateHelper.getCalendarDaysDifference(
                    Date(),
                    notification.createdAt
                ) > 3
            ) {
                viewItems.add(
                    NotificationHeaderCell(
                        R.string.older
                    )
                )
                this.olderHeaderDisplayed = true
            }

            viewItems.add(this.createNotificationCell(notification))
        }

        return viewItems
    }


    private fun createNotificationCell(notification: Notification): ViewItem {
        // A missing user yields no image URL and empty initials.
        val relatedUser: User? =
            this@NotificationCenterPresenter.interactor.getRelatedUser(notification.userId)

        val item = NotificationItemCell(
            notification.id,
            notification.sourceId,
            notification.text,
            notification.createdAt,
            notification.parentType,
            notification.type,
            notification.read,
            relatedUser?.profileImageUrl,
            relatedUser?.getInitials() ?: "",
            { sourceId, sourceType ->
                this@NotificationCenterPresenter.didClickItem(
                    sourceId,
                    sourceType,
                    notification.networkId
                )
                this@NotificationCenterPresenter.analytics?.logOpenNotification(
                    activityType = notification.type,
                    sourceType = sourceType,
                    sourceId = sourceId
                )
                // The read flag is the one captured when this cell was built. markAsRead rebuilds
                // the cell, so later taps see the updated value.
                if (!notification.read) this@NotificationCenterPresenter.markAsRead(
                    notification.id,
                    true
                )
            },
            {
                this@NotificationCenterPresenter.view?.onStartSwiping(
                    notificationId = notification.id
                )
            },
            { read -> this@NotificationCenterPresenter.markAsRead(notification.id, read) },
            { this@NotificationCenterPresenter.delete(notification.id) },
            {
                // The action sheet offers mark as read or mark as unread based on the read state
                // captured in this cell.
                this.openActivityActionSheet(
                    notificationId = notification.id,
                    read = notification.read
                )
            }
        )

        return item
    }

    private fun openActivityActionSheet(notificationId: String, read: Boolean) {
        val dialog = ActionSheetDialog()
        val actionSheetItems: MutableMap<Int, Pair<Int, Int?>> = mutableMapOf()

        // Exactly one of the two mark options is offered, chosen by the current state. Delete is
        // always offered and is drawn in red.
        if (read) {
            actionSheetItems[R.string.notification_mark_as_unread_long] =
                Pair(R.drawable.ic_mark_as_unread, null)
        } else {
            actionSheetItems[R.string.notification_mark_as_read_long] =
                Pair(R.drawable.ic_mark_as_read, null)
        }

        actionSheetItems[R.string.notification_delete_long] =
            Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)

        dialog.setUpDialog(
            R.string.notificaiton_overflow_menu_title,
            items = actionSheetItems,
            dialogActions = object : ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    when (key) {
                        R.string.notification_mark_as_read_long -> this@NotificationCenterPresenter.markAsRead(
                            notificationId,
                            true
                        )
                        R.string.notification_mark_as_unread_long -> this@NotificationCenterPresenter.markAsRead(
                            notificationId,
                            false
                        )
                        R.string.notification_delete_long -> this@NotificationCenterPresenter.delete(
                            notificationId
                        )
                    }
                }
            }
        )

        this.view?.openBottomSheet(dialog)
    }

    /** Calls upstream and UI updates downstream */
    private fun markAsRead(notificationId: String, shouldMarkAsRead: Boolean) {
        this.interactor.markNotificationAsRead(notificationId, shouldMarkAsRead)
            .subscribeOn(this.subscribeOn)
            .observeOn(this.observeOn)
            .subscribe(
                { updatedNotification ->
                    if (this.interactor.getSelectedFilter() == NotificationsFilter.UNREAD.value && shouldMarkAsRead) {
                        this.view?.removeItem(notificationId)
                        this.checkHeaders()
                        if (this.interactor.isListEmpty()) {
                            this.view?.showEmptyState(
                                R.string.empty_notification_center_unread_title,
                                R.string.empty_notification_center_unread_description
                            )
                        }
                    } else {
                        // The cell is rebuilt from the returned notification, so its closures
                        // capture the new read flag.
                        this.view?.updateItem(
                            notificationId,
                            this.createNotificationCell(updatedNotification)
                        )
                    }
                },
                {
                    // On failure only a dialog is shown, and the list is left as it was.
                    this.view?.showErrorDialog()
                }
            ).also {
                this.disposeBag.add(it)
            }
    }

    private fun markAllAsRead() {
        this.interactor.markAllNotificationsAsRead()
            .subscribeOn(this.subscribeOn)
            .observeOn(this.observeOn)
            .subscribe(
                {
                    // An empty list shows the unread empty-state text whatever filter is selected.
                    if (this.interactor.isListEmpty()) {
                        this.view?.showEmptyState(
                            R.string.empty_notification_center_unread_title,
                            R.string.empty_notification_center_unread_description
                        )
                    } else {
                        this.view?.updateAllNotificationItemsToRead()
                    }
                },
                {
                    this.view?.showErrorDialog()
                }
            ).also {
                this.disposeBag.add(it)
            }
    }


    private fun delete(notificationId: String) {
        this.interactor.deleteNotification(notificationId)
            .subscribeOn(this.subscribeOn)
            .observeOn(this.observeOn)
            .subscribe(
                {
                    // Removes the item using the id emitted by deleteNotification.
                    this.view?.removeItem(it)
                    this.checkHeaders()
                    // Empty-state text follows the same filter rule as handleResponse.
                    if (this.interactor.isListEmpty()) {
                        if (this.interactor.getSelectedFilter() == NotificationsFilter.UNREAD.value) {
                            this.view?.showEmptyState(
                                R.string.empty_notification_center_unread_title,
                                R.string.empty_notification_center_unread_description
                            )
                        } else {
                            this.view?.showEmptyState(
                                R.string.empty_notification_center_title,
                                R.string.empty_notification_center_description
                            )
                        }
                    }
                },
                {
                    this.view?.showErrorDialog()
                }
            ).also {
                this.disposeBag.add(it)
            }
    }

    private fun checkHeaders() {
        // Headers are removed only when both have been shown and the interactor reports they
        // should no longer be displayed.
        if (this.recentHeaderDisplayed && this.olderHeaderDisplayed) {
            if (!this.interactor.shouldDisplayHeaders()) {
                this.view?.removeHeaders()
            }
        }
    }

    /** Event handlers */
    fun didClickItem(id: String, type: String, networkId: String?) {
        // networkId is passed to the view unchanged, and it may be null.
        this.view?.showNotification(id, type, networkId)
    }

    @Subscribe
    fun onEvent(event: SocketEvent) {
        when (event.type) {
            // Event types are compared as strings. A created notification only shows a chip and
            // starts no reload. All other types are ignored.
            SocketEventType.NOTIFICATION_CREATED.toString() -> this.view?.showNewNotificationsChip()
        }
    }
}
