/*
 * Loads, refreshes and switches the current network for the networks screen. Networks become
 * OrganisationCell rows, and the row matching the current network is marked selected. A tap on a
 * row comes back through networkCellActions into didClickNetwork. Fetches run on a new thread and
 * report on the main thread. Their subscriptions sit in disposeBag so that detach() drops pending
 * results. A switch stores the chosen network, posts a NetworkChangeEvent and then asks the view
 * to finish.
 */
package com.dranotra.mobile.app.module.more.networks

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.event.NetworkChangeEvent
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SwitchNetworksPresenter(
    private val view: ViewInterface,
    private val model: Model
) {

    /**
     * clear() disposes the held subscriptions but leaves the bag usable for later adds.
     */
    private val disposeBag = CompositeDisposable()

    private val userDataManager: UserDataManager = model.userDataManager

    /**
     * A single instance is shared by every cell and forwards only the tapped row's id.
     */
    private val networkCellActions = object : OrganisationCell.OrganisationCellActions {
        override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) {
            didClickNetwork(organisationCellData.id)
        }
    }

    interface ViewInterface {
        fun updateItems(items: List<OrganisationCell>)
        fun setRefreshing(refreshing: Boolean?)
        fun finishNetworkSwitch()
        fun showUnknownErrorAlert()
        fun showErrorAlert(title: Int, message: Int)
        fun returnToSplashScreen()
        fun startLoadingDialog()
        fun stopLoadingDialog()
    }

    fun detach() {
        disposeBag.clear()
    }

    fun created() {
        val networks = userDataManager.currentNetworks
        createNetworkItems(networks)
    }

    fun refreshNetworks() {

        view.setRefreshing(true)

        // Networks are fetched for the current organisation. The spinner is stopped on success and
        // on error before anything else is shown.
        val subscription = userDataManager.fetchNetworks(userDataManager.currentOrganisation.id)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.setRefreshing(false)

                when {
                    // An empty result keeps the old rows and shows the alert whose positive button
                    // logs out.
                    it.isEmpty() -> view.showErrorAlert(
                        R.string.boot_no_networks_title,
                        R.string.boot_no_networks_body
                    )
                    else -> {
                        // The currently selected network must still be part of the fetched list
                        val existingNetwork = it.firstOrNull { network ->
                            network.id == userDataManager.currentNetwork.id
                        }
                        when {
                            // For example, if the current network is n1 and the fetch returns n2
                            // and n3, this alert is shown and the list is not redrawn.
                            existingNetwork == null -> view.showErrorAlert(
                                R.string.boot_network_unavailable_title,
                                R.string.boot_network_unavailable_body
                            )
                            else -> {
                                createNetworkItems(it)
                            }
                        }
                    }
                }
            }, {
                view.setRefreshing(false)
                view.showUnknownErrorAlert()
            })
        disposeBag.add(subscription)
    }

    /**
     * Selection is compared with currentNetwork when the rows are built, so the rows must be
     * rebuilt to show a later switch.
     */
    private fun createNetworkItems(networks: List<Network>) {
        val items = networks.map { network ->
            val data = OrganisationCell.OrganisationCellData(
                id = network.id,
                name = network.name,
                selected = network.id == userDataManager.currentNetwork.id
            )

            OrganisationCell(data, networkCellActions)
        }

        view.updateItems(items)
    }

    /**
     * The loading dialog is shown first, and every path below dismisses it.
     */
    fun didClickNetwork(networkId: String) {
        view.startLoadingDialog()
        // The id is resolved against networks already held; for an unknown id no request runs.
        val network = model.userDataManager.getNetworkById(networkId)

        if (network != null) {
            val subscription =
                userDataManager.fetchTeams(
                    userDataManager.currentOrganisation.id,
                    network.id
                )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                        val networkChange = NetworkChangeEvent(network.id, network.name)
                        // The network is stored before the event is posted, so the stored current
                        // network already matches the event when it goes out.
                        model.userDataManager.storeCurrentNetwork(network)
                        model.eventBus.post(networkChange)

                        view.stopLoadingDialog()
                        view.finishNetworkSwitch()

                    }, {
                        // On failure only the dialog is dismissed, and the current network stays
                        // unchanged.
                        view.stopLoadingDialog()
                    })

            disposeBag.add(subscription)
        } else {
            view.stopLoadingDialog()
            view.showUnknownErrorAlert()
        }
    }

    fun logout() {
        // Logging out happens before navigation, so the splash screen starts with a logged-out
        // model.
        model.logOut()
        view.returnToSplashScreen()
    }
}
