/*
 * Declares the three roles of the survey list screen. The screen's lifecycle and scroll callbacks
 * go to Presenter, Presenter pulls pages through Interactor, and Presenter pushes display changes
 * back through View.
 */
package com.dranotra.mobile.app.module.surveys.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.module.surveys.list.cells.SurveyRowItemCell
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

import io.reactivex.Single

interface SurveyVIPInterfaces {

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()
        fun listScrolledToBottom()
        fun refresh()
    }

    interface View {
        fun startLoading()
        fun stopLoading()
        fun showEmptyState()
        fun showInitialLoadError()
        fun updateList(viewItems: List<ViewItem>)
        fun appendListItems(viewItems: List<ViewItem>)
        fun showListLoader(loadingCard: LoadingCard)
        fun hideListLoader(loadingCard: LoadingCard)
        fun showSurveyMessage(messageRes: Int)
        fun openSurvey(id: String, title: String, anonymous: Boolean)
        /**
         * Replaces the single row whose id matches, so a state change shows without reloading the
         * list.
         */
        fun updateCell(id: String, viewItem: SurveyRowItemCell)
    }

    interface Interactor {
        /**
         * The cursor selects the page, and the response's pagination nextCursor is what the
         * presenter passes on the following call.
         */
        fun loadSurveys(cursor: String?): Single<GenericPaginationResponse<Survey>>
        fun clearCache()
    }

}
