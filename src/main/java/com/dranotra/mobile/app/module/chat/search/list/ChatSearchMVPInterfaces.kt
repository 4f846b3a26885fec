/*
 * Defines the contract between the chat search screen and its presenter. The presenter receives
 * lifecycle and user events, and it drives the view through loading, list and navigation
 * callbacks.
 */
package com.dranotra.mobile.app.module.chat.search.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

interface ChatSearchMVPInterfaces {

    interface View {

        fun startLoading()

        fun stopLoading()

        fun showListLoader(loadingCard: LoadingCard)

        fun hideListLoader(loadingCard: LoadingCard)

        fun updateList(viewItems: List<ViewItem>)

        fun appendListItems(viewItems: List<ViewItem>)

        fun showInitialLoadError()

        fun closePage()

        fun openConversationDetails(
            conversationId: String,
            messageId: String,
            searchQuery: String,
            conversationName: String,
            conversationImg: String
        )
    }

    interface Presenter {

        /**
         * The view parameter is nullable.
         */
        fun attach(view: View?)

        fun detach()

        fun resumed()

        fun scrolledToTheBottom()

        fun refresh()

        /**
         * The activity sends a null query when the search bar is cleared.
         */
        fun searchConversation(query: String?)
    }
}
