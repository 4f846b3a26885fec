/*
 * Declares the three roles of the search screen, nested in one holder class. The presenter takes
 * UI events, asks the interactor for data as Rx streams, and pushes results back through the view.
 * Loader and list methods take ViewItem, so a loading card can sit in the same list as the
 * results.
 */
package com.dranotra.mobile.app.module.timeline.search

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

import io.reactivex.Observable
import io.reactivex.Single

class TimelineSearchVIPInterfaces {

    /**
     * Calls arrive only while attached, because the presenter stops calling once detachView drops
     * its reference.
     */
    interface View {
        fun addListLoader(loader: ViewItem)
        fun removeListLoader(loader: ViewItem)
        fun showEmptyList(filter: String)
        fun showLoadErrorDialog(filter: String)
        fun showInitialLoadError(filter: String)

        fun updateCard(card: CardViewItem)
        fun replaceCard(messageId: String, cardItem: TimelineCardViewItem)

        fun startLoading()
        fun stopLoading()

        fun setSearchResults(filteredItems: List<ViewItem>)
        fun addToSearchResults(filteredItems: List<ViewItem>)
        fun noMoreSearchItemsToLoad()

        fun removeItem(card: TimelineCardViewItem)
    }

    /**
     * attachView must come before any load for results to reach a view.
     */
    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        fun search(filter: String)
        fun refresh()
        fun retry()
        fun scrolledToBottom()
        fun didClickDeleteButton(card: TimelineCardViewItem)

        fun didOpenPost(message: TimelineViewModel)
        fun didReturnToFeed()
        fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData)
    }

    /**
     * fetchCards emits one page, and the cursor comes from the previous page's response.
     */
    interface Interactor {
        fun fetchCards(searchQuery: String, paginationSize: Int, cursor: String): Single<PaginationResponse>
        fun deletePost(messageId: String?): Observable<MessageResponse>
    }
}
