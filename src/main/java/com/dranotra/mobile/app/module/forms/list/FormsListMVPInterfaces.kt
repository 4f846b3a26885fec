/*
 * Defines the contract for the forms list screen. The view forwards lifecycle and user events to
 * Presenter, and Presenter drives loading, list contents, errors and navigation through View.
 */
package com.dranotra.mobile.app.module.forms.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

interface FormsListMVPInterfaces {

    interface Presenter {
        fun attach(view: View)
        fun detach()
        fun created()
        fun scrolledToBottom()
        fun refresh()
        fun resumed()
        /**
         * The fragment passes null when the submitted query is empty or the search bar is cleared.
         */
        fun search(query: String?)
    }

    interface View {
        fun startLoading()
        fun stopLoading()
        fun updateList(views: List<ViewItem>)
        fun appendToList(viewItems: List<ViewItem>)
        fun showEmptyList()
        fun showUnknownError()
        fun openForm(id: String)
        fun openSubmittedForms()
        fun openDraftForms()
        fun showListLoader(loadingCard: LoadingCard)
        fun hideListLoader(loadingCard: LoadingCard)
        fun showSearchDefaultState()
        fun showSearchNotFoundError(searchQuery: String)
    }
}
