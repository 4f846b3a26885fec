/*
 * Groups the screen's three contracts as nested interfaces. The View receives list, loader and
 * error calls from the Presenter. The Presenter receives lifecycle events and user actions. The
 * Interactor supplies the RxJava streams for fetching pages and deleting posts.
 */
package com.dranotra.mobile.app.module.timeline.scheduled

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

import io.reactivex.Observable
import io.reactivex.Single

class ScheduledMessagesVIPInterfaces {
    interface Presenter {
        fun created()
        fun resumed()
        fun attachView(view: View)
        fun detachView()
        fun refresh()
        fun loadMoreItems()
        fun didClickDeleteButton(card: TimelineCardViewItem)
        fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData)
    }

    interface Interactor {
        /**
         * offset is the position of the first message wanted, and the presenter passes multiples
         * of the page size, lowered by one per delete.
         */
        fun fetchScheduledMessages(paginationSize: Int, offset: Int): Single<PaginationResponse>
        fun deletePost(messageId: String?): Observable<MessageResponse>
    }

    interface View {
        fun showLoadError()
        fun showEmptyList()
        fun createList(items: List<ViewItem>)
        fun addToList(items: List<ViewItem>)
        fun addListLoader(loader: ViewItem)
        fun removeListLoader(loader: ViewItem)
        fun noMoreItemsToLoad()
        fun startLoading()
        fun stopLoading()
        fun removeItem(item: ViewItem)
        fun updateItem(view: ViewItem)
        /**
         * replaceCard and removeCard locate a card by message id, whereas removeItem and
         * updateItem take the item itself.
         */
        fun replaceCard(id: String, card: TimelineCardViewItem)
        fun removeCard(id: String)
    }
}
