/*
 * Defines the contract between the completed-forms list screen and its presenter. The presenter
 * drives the screen through View callbacks, and it receives lifecycle, refresh, search and scroll
 * signals through Presenter.
 */
package com.dranotra.mobile.app.module.forms.completed.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

interface FormsCompletedListMVPInterfaces {
    interface View {
        fun openForm(id: String)
        fun editForm(id: String)
        fun startLoading()
        fun stopLoading()
        /**
         * showListLoader and hideListLoader receive the same LoadingCard instance each time, so
         * the view can add that card to the list and later remove the same one.
         */
        fun showListLoader(loadingCard: LoadingCard)
        fun hideListLoader(loadingCard: LoadingCard)
        fun showErrorDialog()
        fun showUnknownError()
        fun showEmptyList()
        fun showSearchNotFoundError(searchQuery: String)
        fun showSearchDefaultState()
        fun updateList(views: List<ViewItem>)
        fun appendToList(viewItems: List<ViewItem>)
        fun removeItem(formId: String)
        fun insertItemAtTop(viewItem: ViewItem)
        fun openBottomSheet(dialog: ActionSheetDialog)
    }

    interface Presenter {
        fun attach(view: View)
        fun created()
        fun detach()
        fun refresh()
        /**
         * When a search filter has a null query, the list goes back to its default search state
         * and nothing is fetched.
         */
        fun search(query: String?)
        fun resumed()
        fun scrolledToBottom()
    }
}
