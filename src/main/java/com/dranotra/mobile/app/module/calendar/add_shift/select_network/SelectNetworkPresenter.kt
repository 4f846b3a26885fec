/*
 * Builds the picker's list from userDataManager.currentNetworks and turns searches into filtered
 * lists. The view is held only between attachView and detachView, and every call to it is
 * null-safe, so results produced while detached are dropped. Each cell's click closes the page
 * with that network's id.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.select_network

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.module.calendar.cells.SimpleSelectionCell

class SelectNetworkPresenter(private val userDataManager: UserDataManager) : SelectNetworkMVPInterfaces.Presenter {

    private var view: SelectNetworkMVPInterfaces.View? = null

    // ---------------------------------------------------------------------------------------------
    // MVP INTERFACE METHODS
    // ---------------------------------------------------------------------------------------------

    override fun attachView(view: SelectNetworkMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun created() {
        this.fetchAllNetworks()
    }

    override fun resumed() {

    }

    override fun searchNetwork(searchQuery: String?) {
        // Runs first on every search, so a no-results state left by an earlier query is reset
        // before the new outcome is shown.
        this.view?.clearNoResultsScreen()

        // Avoid searching on empty strings
        if (searchQuery.isNullOrEmpty()) {
            fetchAllNetworks()
            return
        }

        // Case-insensitive substring match sorted by name; for example, "nor" matches both "North"
        // and "Minor".
        val filteredNetworks = userDataManager.currentNetworks.filter {
            it.name.contains(searchQuery, true)
        }.sortedBy { it.name }

        if (filteredNetworks.isEmpty()) {
            // No valid list displayed in UI
            this.view?.updateList(emptyList())
            this.view?.showNoResultsScreen(searchQuery)
        } else {
            // Only the final cell gets true as its second argument; with three matches, that is
            // index 2.
            val networkElements = filteredNetworks.mapIndexed { index, network ->
                SimpleSelectionCell(network.name, index == (filteredNetworks.size - 1)) {
                    this.view?.closePage(network.id)
                }
            }
            this.view?.updateList(networkElements)
        }
    }

    // ---------------------------------------------------------------------------------------------
    // PRIVATE METHODS
    // ---------------------------------------------------------------------------------------------

    private fun fetchAllNetworks() {
        val networks = userDataManager.currentNetworks.sortedBy { it.name }
        val networkElements = networks.mapIndexed { index, network ->  SimpleSelectionCell(network.name, index == (networks.size - 1)) {
            this.view?.closePage(network.id)
        } }
        // Shown only with more than 10 networks: 11 shows it, 10 hides it. A blank search also
        // lands here, so visibility is recomputed.
        this.view?.showSearchBar(networks.size > 10)
        this.view?.updateList(networkElements)
    }

}
