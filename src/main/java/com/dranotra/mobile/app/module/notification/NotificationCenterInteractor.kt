package com.dranotra.mobile.app.module.notification

import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.notification.Notification
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.notification.NotificationCenterPresenter.NotificationsFilter
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date

/**
 * Holds the last fetched page of notifications and the users referenced by them, so single-item
 * updates can be applied locally after each server call succeeds.
 */
class NotificationCenterInteractor(
    private val userDataManager: UserDataManager,
    private val commonStore: CommonStore
) : NotificationCenterVIPInterfaces.Interactor {

    /**
     * Must be set before fetchNotifications or the mark methods run; getSelectedFilter initialises
     * it from the store when unset.
     */
    private lateinit var filter: String
    private val notifications = mutableListOf<Notification>()
    private val relatedUsers = mutableSetOf<User>()

    override fun setFilter(filter: String) {
        this.filter = filter
        commonStore.setSelectedNotificationCenterFilter(
            userDataManager.currentOrganisation.id,
            userDataManager.currentUser.id,
            filter
        )
    }

    override fun fetchNotifications(cursor: String?): Observable<NotificationResponse> {
        // The unread filter is sent as the "unread" query value; any other filter sends null so
        // the server applies no read-state filter.
        val showRead = if (NotificationsFilter.UNREAD.value == filter) "unread" else null
        val priorityOnly = if (NotificationsFilter.PRIORITY.value == filter) true else null
        return userDataManager.loadNotifications(cursor, showRead, priorityOnly)
            // The first page has been seen: the bell's count of unseen notifications is cleared.
            .flatMap { response -> if (cursor == null) userDataManager.clearNotificationCount().map { response } else Observable.just(response) }
            .map {
                // The first page replaces the cached list and later pages add to it, so every
                // item shown can be marked; related users accumulate across fetches.
                if (cursor == null) notifications.clear()
                notifications.addAll(it.notifications)
                relatedUsers.addAll(it.meta.related.users)
                it
            }
    }

    override fun markAllNotificationsAsRead(): Single<SuccessResponse> {
        return userDataManager.markAllNotificationsRead()
            .map {
                // Under the unread filter every item would now be read and hidden, so the cache is
                // emptied instead of flagged.
                if (NotificationsFilter.UNREAD.value == filter) {
                    notifications.clear()
                } else {
                    notifications.forEach { it.read = true }
                }
                it
            }
    }

    override fun markNotificationAsRead(
        notificationId: String,
        shouldMarkAsRead: Boolean
    ): Single<Notification> {
        val call = if (shouldMarkAsRead) {
            userDataManager.markNotificationRead(notificationId)
        } else {
            userDataManager.markNotificationUnread(notificationId)
        }

        return call.map {
            // Throws NoSuchElementException if the id is not in the cached page, failing the
            // Single after the server call has already succeeded.
            notifications.first { notification -> notification.id == notificationId }
                .also { notification ->
                    notification.read = shouldMarkAsRead
                    // A read item no longer matches the unread filter, so it leaves the cache;
                    // marking unread keeps it.
                    if (NotificationsFilter.UNREAD.value == filter && shouldMarkAsRead) {
                        notifications.removeIf { item -> item.id == notificationId }
                    }
                }
        }
    }

    override fun deleteNotification(notificationId: String): Single<String> {
        return userDataManager.deleteNotification(notificationId)
            .map {
                notifications.removeIf { notification -> notification.id == notificationId }
                notificationId
            }
    }

    // Headers are only useful when the list mixes recent (up to 3 days) and older notifications
    override fun shouldDisplayHeaders(): Boolean {
        val hasRecentNotifications = notifications.any {
            // Recent means at most 3 calendar days old; older means more than 3, so both groups
            // must be present for headers.
            DateHelper.getCalendarDaysDifference(Date(), it.createdAt) <= 3
        }

        return hasRecentNotifications &&
                notifications.any {
                    DateHelper.getCalendarDaysDifference(Date(), it.createdAt) > 3
                }
    }

    override fun getSelectedFilter(): String {
        // Filter already chosen this session wins over the persisted value.
        if (this::filter.isInitialized) return filter

        val selectedFilter = commonStore.getSelectedNotificationCenterFilter(
            userDataManager.currentOrganisation.id,
            userDataManager.currentUser.id
        )

        // With no stored choice, falls back to ALL and persists it for this organisation and user.
        return if (selectedFilter.isNullOrEmpty()) {
            val newFilter = NotificationsFilter.ALL.value
            setFilter(newFilter)
            newFilter
        } else {
            setFilter(selectedFilter)
            selectedFilter
        }
    }

    override fun isListEmpty() = notifications.isEmpty()

    override fun getRelatedUser(userId: String) = relatedUsers.firstOrNull { it.id == userId }
}
