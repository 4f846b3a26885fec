/*
 * Shows the current organisation's functions, sorted by name, as checkbox cells the user can pick
 * from. When an exchange is being created for a specific network, an "all networks" switch cell is
 * added above them. created() builds the full list, and searchFunction narrows it by name or
 * rebuilds it when the query is empty. Cell callbacks change the shared selectedFunctionIds,
 * allNetworksSelected and selectionMade, then ask the view to refresh its menu. selectClicked
 * returns the choice through closePage, and any view call made while no view is attached is
 * skipped.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.select_functions

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.module.calendar.cells.SelectionCellWithCheckbox
import com.dranotra.mobile.app.module.calendar.cells.SelectionCellWithSwitch

/**
 * selectedFunctionIds is changed in place, so any holder of the same set sees selections as they
 * are made.
 */
class SelectFunctionsPresenter(
    private val userDataManager: UserDataManager,
    private var allNetworksSelected: Boolean,
    private val selectedFunctionIds: MutableSet<String>,
    private val selectedNetworkId: String? = null,
    private val fromCreateExchangeContext: Boolean = false,
    override var selectionMade: Boolean = false,
) : SelectFunctionsMVPInterfaces.Presenter {
    private var view: SelectFunctionsMVPInterfaces.View? = null

    override fun attachView(view: SelectFunctionsMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun created() {
        fetchAllFunctions()
    }

    override fun resumed() { }

    override fun searchFunction(searchQuery: String?) {
        view?.clearNoResultsScreen()
        // A null or empty query rebuilds the full list, including the network cell and the search
        // bar visibility.
        if (searchQuery.isNullOrEmpty()) {
            fetchAllFunctions()
        } else {
            val viewItems = mutableListOf<ViewItem>()
            var filteredFunctions = userDataManager.currentFunctions.filter {
                return@filter it.organizationId == userDataManager.getCurrentOrganisation().id &&
                    it.name.contains(searchQuery, ignoreCase = true)
            }.sortedBy { it.name }
            // If searching for exchange for a specific network, filter out functions that user do not have in this network.
            if (fromCreateExchangeContext && selectedNetworkId != null) {
                val selectedNetwork = userDataManager.getNetworkById(selectedNetworkId)
                // If the network id no longer resolves, the page closes with no result arguments
                // and the list is left unchanged.
                if (selectedNetwork == null) {
                    view?.closePage()
                    return
                }
                // When this check returns false, only functions the user is a member of remain.
                if (!selectedNetwork.canCreateExchangesInAllNetwork()) {
                    filteredFunctions = filteredFunctions.filter {
                       it.isMember
                    }
                }
            }
            // The list is emptied before the no-results screen so stale cells are not left
            // visible; search results never include the network cell.
            if (filteredFunctions.isEmpty()) {
                view?.updateList(mutableListOf())
                view?.showNoResultsScreen(searchQuery)
            } else {
                viewItems.addAll(filteredFunctions.mapIndexed { index, function ->
                    val isSelected = function.id in selectedFunctionIds
                    if (isSelected) {
                        selectedFunctionIds.add(function.id)
                    }
                    // Only the final cell gets the full divider; with 3 functions, the cell at
                    // index 2 does.
                    return@mapIndexed createFunctionCell(function, isSelected, index == filteredFunctions.size - 1)
                })
                view?.updateList(viewItems)
            }
        }
    }

    override fun selectClicked() {
        // A new list is passed, so later changes to the set do not alter what the caller received.
        view?.closePage(allNetworksSelected, selectedFunctionIds.toMutableList())
    }

    private fun fetchAllFunctions() {
        val viewItems = mutableListOf<ViewItem>()
        var filteredFunctions = userDataManager.currentFunctions.filter {
            return@filter it.organizationId == userDataManager.getCurrentOrganisation().id
        }.sortedBy { it.name }
        // If searching for exchange for a specific network, filter out functions that user do not have in this network.
        if (fromCreateExchangeContext && selectedNetworkId != null) {
            val selectedNetwork = userDataManager.getNetworkById(selectedNetworkId)
            if (selectedNetwork == null) {
                view?.closePage()
                return
            }
            if (!selectedNetwork.canCreateExchangesInAllNetwork()) {
                filteredFunctions = filteredFunctions.filter {
                    it.isMember
                }
            }
            // The network cell is added only in the exchange context with a resolved network, and
            // it always precedes the function cells.
            viewItems.add(createNetworkCell())
        }
        viewItems.addAll(filteredFunctions.mapIndexed { index, function ->
            val isSelected = function.id in selectedFunctionIds
            if (isSelected) {
                selectedFunctionIds.add(function.id)
            }
            return@mapIndexed createFunctionCell(function, isSelected, index == filteredFunctions.size - 1)
        })
        // The search bar appears only for more than 10 functions after filtering: 11 shows it, 10
        // hides it.
        view?.showSearchBar(filteredFunctions.size > 10)
        view?.updateList(viewItems)
    }

    private fun createNetworkCell(): ViewItem {
        return SelectionCellWithSwitch(
            titleRes = R.string.add_exchange_all_community_title,
            bodyRes = R.string.add_exchange_all_community_body,
            isChecked = allNetworksSelected,
        ) { allNetworksSelected ->
            // Update selection state
            if (allNetworksSelected) {
                // Turning the switch on clears every function choice, so "all networks" and
                // individual functions are never chosen together.
                selectionMade = true
                this.allNetworksSelected = true
                selectedFunctionIds.clear()
                view?.uncheckAllFunctionCells()
            } else {
                // Function choices were already cleared when the switch went on, so turning it off
                // leaves nothing selected.
                this.allNetworksSelected = false
                selectionMade = false
            }
            view?.refreshMenu()
        }
    }

    private fun createFunctionCell(
        function: Function,
        isSelected: Boolean,
        isLast: Boolean
    ): ViewItem {
        return SelectionCellWithCheckbox(
            id = function.id,
            name = function.name,
            selected = isSelected,
            withFullDivider = isLast,
        ) { isSelected ->
            // Update cell selection state
            view?.let { view ->
                view.updateFunctionCellSelection(function.id, isSelected)
                // Any checkbox change turns the switch off in the view, but the
                // allNetworksSelected flag is reset only when a function is checked.
                view.uncheckNetworkSwitchCell()
            }
            // Update selection state
            if (isSelected) {
                allNetworksSelected = false
                selectedFunctionIds.add(function.id)
                selectionMade = true
            } else {
                // selectionMade drops only when the last id is removed; with two selected,
                // unchecking one keeps it true.
                selectedFunctionIds.remove(function.id)
                if (selectedFunctionIds.isEmpty()) {
                    selectionMade = false
                }
            }
            // The menu is refreshed after every change so it reflects the current selectionMade.
            view?.refreshMenu()
        }
    }
}
