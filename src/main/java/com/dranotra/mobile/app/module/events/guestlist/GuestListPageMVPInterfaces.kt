/*
 * Defines the contract between the guest list page and its presenter. The fragment implements View
 * to show loaders, list contents, empty and error states, profile navigation and tab counts.
 * Presenter receives attach and detach, resume and selection signals, refresh, paging and search.
 */
package com.dranotra.mobile.app.module.events.guestlist

import com.dranotra.mobile.app.common.adapter.ViewItem

interface GuestListPageMVPInterfaces {
    interface View {
        fun startLoading()

        fun stopLoading()

        fun updateListItems(viewItems: List<ViewItem>)

        fun appendListItems(viewItems: List<ViewItem>)

        fun showListLoader(loadingCard: ViewItem)

        fun hideListLoader(loadingCard: ViewItem)

        fun openUserProfile(id: String)

        fun showEmptyState()

        fun showInitialLoadError()

        fun updateTabs(going: Int, notGoing: Int)
    }

    interface Presenter {
        fun attach(view: View)

        fun detach()

        fun refresh()

        fun hostResumed()

        fun pageResumed()

        fun pageSelected()

        fun scrolledToBottom()

        /**
         * The page passes null when the bar is cleared or an empty query is submitted.
         */
        fun search(searchQuery: String?)
    }
}
