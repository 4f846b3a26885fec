/*
 * Shows the networks passed in as a list of selectable cells and, when one is tapped, loads its
 * teams for the fixed organisation, then hands both the network and the teams to the view. A tap
 * shows a loading dialog, fetches teams on the subscribe scheduler and delivers the result or an
 * error alert on the observe scheduler. The view is held only between attach and detach, and every
 * fetch is added to a shared CompositeDisposable that detach clears. Call attach before created,
 * or the list goes nowhere.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.network

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers default to a new thread for work and the Android main thread for results, and can
 * be passed in to run the fetch on other threads.
 */
class ChangeNetworkPresenter(private val selectedOrgId: String,
                             private val selectedNetworkId: String,
                             private val networks: List<Network>,
                             val userDataManager: UserDataManager,
                              private val subscribeOn: Scheduler = Schedulers.newThread(),
                              private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : ChangeNetworkMVPInterfaces.Presenter {
    private var view: ChangeNetworkMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attach(view: ChangeNetworkMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        this.view  = null
        disposeBag.clear()
    }

    override fun created() {
        // Each cell is marked selected only when its network id equals selectedNetworkId, so at
        // most the matching networks start checked.
        val organisationList = networks.map {
            OrganisationCell(OrganisationCell.OrganisationCellData(it.id, it.name, selected = (it.id == selectedNetworkId)),
                object : OrganisationCell.OrganisationCellActions {
                    override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) {
                        // The tapped cell data is ignored; the network comes from the map lambda's
                        // captured element, and the organisation id always comes from the
                        // constructor.
                        fetchRemainingData(selectedOrgId, it)
                    }
                })
        }
        view?.updateList(organisationList)
    }

    private fun fetchRemainingData(organisationId: String, selectedNetwork: Network) {
        val singles = userDataManager.fetchTeams(organisationId, selectedNetwork.id, false)

        // The dialog is shown before subscribing, and both the success and error callbacks dismiss
        // it, so it never stays open after the fetch ends.
        view?.startLoadingDialog()

        val disposable =
            singles.subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopLoadingDialog()
                    view?.newNetworkSelected(selectedNetwork, it)
                }, {
                    view?.stopLoadingDialog()
                    view?.showUnknownErrorAlert()
                })
        // Keeping the subscription here lets detach dispose a fetch still in flight, so its
        // callbacks do not run against a view that has gone.
        disposeBag.add(disposable)

    }
}
