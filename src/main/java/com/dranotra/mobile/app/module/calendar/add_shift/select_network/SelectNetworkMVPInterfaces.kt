/*
 * Contract between the network picker activity and its presenter. The activity forwards lifecycle
 * and search events through Presenter, and the presenter sends back list contents, search-bar
 * visibility, no-results state and the chosen id through View.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.select_network

import com.dranotra.mobile.app.common.adapter.ViewItem

interface SelectNetworkMVPInterfaces {

    interface View {
        fun showSearchBar(shouldShow: Boolean)
        fun updateList(viewItems: List<ViewItem>)

        fun showNoResultsScreen(searchQuery: String)
        fun clearNoResultsScreen()

        fun closePage(networkId: String)
    }

    interface Presenter {
        fun attachView(view: View)
        fun created()
        fun resumed()
        fun detachView()

        fun searchNetwork(searchQuery: String? = null)
    }

}
