package com.dranotra.mobile.app.module.more.access_requests.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest

interface AccessRequestsListMVPInterfaces {
    interface View {
        /**
         * Updates the list with provided [views]
         */
        fun updateList(views: List<ViewItem>)

        /**
         * Opens details for provided User access request [UserAccessRequest]
         */
        fun openAccessRequestDetails(accessRequest: UserAccessRequest)

        /**
         * When user taps on search but no result was found
         */
        fun showSearchNotFoundError(searchQuery: String)

        /**
         * Starts page loading
         */
        fun startLoading()

        /**
         * Stops page loading
         */
        fun stopLoading()

        /**
         * Shows unknown error state
         */
        fun showUnknownError()

        /**
         * Handles when there are no access requests
         */
        fun showEmptyList()
    }

    /**
     * Calls to attach and detach must be paired, since attach registers with the event bus and
     * detach unregisters.
     */
    interface Presenter {
        /**
         * Attach the view and register the event bus
         */
        fun attach(view: View)

        /**
         * Detach the view, dispose disposables and unregister the event bus
         */
        fun detach()

        /**
         * Reloads the Access Requests
         */
        fun refresh()

        /**
         * When activity created
         */
        fun created()

        /**
         * When user resumes screen
         */
        fun resumed()

        /**
         * Filters the Access Requests by provided [searchQuery]
         */
        fun searchAccessRequests(searchQuery: String)
    }
}
