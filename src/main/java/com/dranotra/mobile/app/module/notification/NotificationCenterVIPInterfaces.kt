package com.dranotra.mobile.app.module.notification

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.notification.Notification
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Groups the View, Presenter and Interactor contracts of the notification center screen.
 */
class NotificationCenterVIPInterfaces {
    interface View {
        fun setNotifications(items: List<ViewItem>)
        fun addToNotificationList(viewItems: List<ViewItem>)
        /**
         * Items are addressed by notification id, so the view must map each id to its list
         * position.
         */
        fun updateItem(notificationId: String, viewItem: ViewItem)
        fun removeItem(notificationId: String)
        fun startLoading()
        fun stopLoading()
        fun showErrorDialog()
        fun showNotification(id: String, type: String, networkId: String?)
        fun filtersReset()
        /**
         * Each pair is a chip id with its selected state; chipActions receives the chip id and its
         * new selection when tapped.
         */
        fun updateTopBarChips(
            topBarChips: List<Pair<Int, Boolean>>,
            chipActions: (chipId: Int, isSelected: Boolean) -> Unit
        )

        /**
         * The same LoadingCard instance passed here should be passed to removeListLoader so the
         * view can find it.
         */
        fun addListLoader(loadingCard: LoadingCard)
        fun removeListLoader(loadingCard: LoadingCard)
        fun noMoreNotificationsToLoad()
        fun updateAllNotificationItemsToRead()
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun notificationsLoadError()
        fun showNewNotificationsChip()
        fun onStartSwiping(notificationId: String)
        fun removeHeaders()
        fun openBottomSheet(dialog: ActionSheetDialog)
        fun showEmptyState(titleRes: Int, bodyRes: Int)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()
        fun refresh()
        fun scrolledToBottom()
        fun overflowMenuClicked()
        fun resetFilters()
    }

    interface Interactor {
        fun setFilter(filter: String)
        /**
         * A null cursor requests the first page; a non-null cursor continues paging from it.
         */
        fun fetchNotifications(cursor: String? = null): Observable<NotificationResponse>
        fun markAllNotificationsAsRead(): Single<SuccessResponse>
        fun markNotificationAsRead(
            notificationId: String,
            shouldMarkAsRead: Boolean
        ): Single<Notification>

        /**
         * Emits the deleted notification id so the caller can remove the matching item.
         */
        fun deleteNotification(notificationId: String): Single<String>
        fun shouldDisplayHeaders(): Boolean
        fun getSelectedFilter(): String
        fun isListEmpty(): Boolean
        /**
         * Returns null when the user was not in any fetched response's related users.
         */
        fun getRelatedUser(userId: String): User?
    }
}
