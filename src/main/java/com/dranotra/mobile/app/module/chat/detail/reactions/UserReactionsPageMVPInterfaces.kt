/*
 * Defines the contract between the reactions page fragment, which implements View and renders, and
 * its presenter, which keeps the paging state and calls back into View.
 */
package com.dranotra.mobile.app.module.chat.detail.reactions

import com.dranotra.mobile.app.common.adapter.ViewItem

interface UserReactionsPageMVPInterfaces {

    interface View {
        fun startLoading()

        fun stopLoading()

        fun updateListItems(viewItems: List<ViewItem>)

        fun appendListItems(viewItems: List<ViewItem>)

        /**
         * The same card object is passed to both show and hide, so the view removes exactly the
         * item it appended.
         */
        fun showListLoader(loadingCard: ViewItem)

        fun hideListLoader(loadingCard: ViewItem)

        fun openUserProfile(id: String, isGroupChat: Boolean)

        fun showEmptyState()

        fun showInitialLoadError()

        fun updateTabs(shortName: String, count: Int)
    }

    interface Presenter {
        fun attach(view: View)

        fun detach()

        fun hostResumed()

        fun pageResumed()

        fun pageSelected()

        fun refresh()

        fun scrolledToBottom()
    }
}
