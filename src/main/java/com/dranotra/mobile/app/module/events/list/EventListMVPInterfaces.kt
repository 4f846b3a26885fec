/*
 * Sets out the contract between the event list screen and its presenter. The presenter decides
 * loading, paging and navigation and calls back through View. The screen reports lifecycle steps
 * and gestures through Presenter.
 */
package com.dranotra.mobile.app.module.events.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.EventDataManager.EventsFilter
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

interface EventListMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun updateListItems(items: List<ViewItem>)
        fun updateEventListItem(eventId: String, item: ViewItem)
        fun appendListItems(items: List<ViewItem>)
        fun showListLoader(loadingCard: LoadingCard)
        fun hideListLoader(loadingCard: LoadingCard)
        fun navigateToPastEvents()
        fun navigateToEventDetails(eventViewModel: EventViewModel)
        fun showEmptyState()
        fun showInitialLoadError()
    }

    interface Presenter {
        fun attachView(view: View)
        fun created()
        fun resumed()
        fun detachView()
        fun listScrolledToBottom()
        fun refresh()
        /**
         * The filter the presenter was built with; the screen reads it to choose its title, and a
         * null value gives no title.
         */
        val filter: EventsFilter?
    }
}
