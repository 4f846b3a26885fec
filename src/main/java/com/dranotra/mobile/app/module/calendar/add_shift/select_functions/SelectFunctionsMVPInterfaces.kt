/*
 * The activity implements View and builds the presenter. The presenter pushes list content, search
 * state, cell selection changes and menu refreshes through View, and it ends the screen through
 * one of the closePage overloads.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.select_functions

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract between the function selection screen and its presenter.
 */
interface SelectFunctionsMVPInterfaces {

    interface View {
        fun showSearchBar(shouldShow: Boolean)
        fun updateList(viewItems: List<ViewItem>)

        fun showNoResultsScreen(searchQuery: String)
        fun clearNoResultsScreen()

        fun uncheckAllFunctionCells()
        fun uncheckNetworkSwitchCell()
        fun updateFunctionCellSelection(id: String, selected: Boolean)

        /**
         * The select action is offered only while selectionMade is true.
         */
        fun refreshMenu()

        /**
         * Closes without a result.
         */
        fun closePage()
        /**
         * Closes with the chosen all-networks flag and function ids as the screen's result.
         */
        fun closePage(allNetworksSelected: Boolean, ids: MutableList<String>)
    }

    interface Presenter {
        /**
         * The activity reads this every time it rebuilds its menu.
         */
        var selectionMade: Boolean

        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()

        /**
         * A null or empty query restores the full function list.
         */
        fun searchFunction(searchQuery: String?)
        fun selectClicked()
    }
}
