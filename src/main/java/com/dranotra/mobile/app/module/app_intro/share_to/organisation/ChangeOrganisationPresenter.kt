/*
 * Builds a selectable list of the user's current organisations and decides what happens when one
 * is tapped. A tap does one of three things: it shows a trial-expired dialog, it sends the
 * organisation straight to the view in share-to-chat mode, or it loads networks and then teams and
 * channels before sending them all. Every subscription goes into one CompositeDisposable, which
 * detach clears. The view is held as nullable, so any callback that arrives after detach does
 * nothing.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.organisation

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers can be injected: by default work runs on a new thread and results arrive on the
 * Android main thread, and tests can pass synchronous ones.
 */
class ChangeOrganisationPresenter(private val selectedOrgId: String,
                                  private val fromShareToChat: Boolean,
                                  val userDataManager: UserDataManager,
                                  private val subscribeOn: Scheduler = Schedulers.newThread(),
                                  private val observeOn: Scheduler = AndroidSchedulers.mainThread())
    : ChangeOrganisationMVPInterfaces.Presenter {

    private var view: ChangeOrganisationMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attach(view: ChangeOrganisationMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        this.view = null
        // Calling clear disposes any pending fetches but keeps the composite usable, so a later
        // attach can add new subscriptions.
        this.disposeBag.clear()
    }

    override fun created() {
        val list = ArrayList<OrganisationCell>()

        for (organisation in userDataManager.currentOrganisations) {
            // A cell is marked selected when its id equals selectedOrgId, and its tap handler
            // captures the organisation from this loop pass.
            list.add(OrganisationCell(
                    OrganisationCell.OrganisationCellData(organisation.id, organisation.name, organisation.brandIcon, organisation.id == selectedOrgId),
                    object : OrganisationCell.OrganisationCellActions{
                        override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) {
                            organisationTapped(organisation)
                        }
                    }
            ))
        }

        view?.updateList(
                list
        )
    }

    private fun organisationTapped(organisation: Organisation) {

        // This check comes first, so an organisation whose trial has expired is never reported or
        // fetched, even in share-to-chat mode.
        if (organisation.isTrialExpired) {
            view?.showTrialExpiredDialog(userDataManager.bookSalesMeetingURL)
            return
        }

        // Share-to-chat needs only the organisation, so no networks, teams or channels are loaded.
        if (fromShareToChat) {
            view?.newOrganisationSelected(
                    organisation = organisation
            )
            return
        }

        this.fetchNetworks(organisation)
    }

    private fun fetchNetworks(organisation: Organisation) {
        view?.startLoadingDialog()
        val disposable = userDataManager
                .fetchNetworks(organisation.id)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        { networks ->
                            if (networks == null || networks.isEmpty()) {
                                // A null or empty result stops the loading dialog here, because
                                // the path that would normally close it is skipped.
                                view?.stopLoadingDialog()
                                view?.showNoNetworksAvailableDialog()
                                return@subscribe
                            }
                            onNetworksFetchSuccess(organisation, networks)
                        },
                        {
                            // The error is logged, then the loading dialog opened in fetchNetworks
                            // is closed before the generic alert appears.
                            FACrashLogger.logException(it)
                            view?.stopLoadingDialog()
                            view?.showUnknownErrorAlert()
                        }
                )
        disposeBag.add(disposable)
    }

    private fun onNetworksFetchSuccess(organisation: Organisation, networks: List<Network>) {
        if (networks.isEmpty()) {
            view?.stopLoadingDialog()
            view?.showNoNetworksAvailableDialog()
            return
        }

        // After select, we need to fetch the teams and channels. This is all being wrapped up in
        // this function
        this.fetchRemainingData(organisation, networks, networks[0])
    }

    /**
     * This is called with networks[0] as the selected network. For networks [A, B], teams are
     * fetched for A, while both A and B are passed to the view.
     */
    private fun fetchRemainingData(organisation: Organisation, networks: List<Network>, selectedNetwork: Network) {
        class DataResponse(val teams: List<Teams>,
                           val channels: List<Channel>)

        // zip emits only once both fetches succeed; if either one fails, the whole Single fails
        // and the error branch runs.
        val zipData = Single.zip(
                userDataManager.fetchTeams(organisation.id, selectedNetwork.id, false),
                userDataManager.fetchChannels(organisation.id, false),
                BiFunction<List<Teams>, List<Channel>, DataResponse> {
                    teams, channels -> DataResponse(teams, channels)
                })

        val disposable = zipData
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        { response ->
                            view?.stopLoadingDialog()
                            // The loading dialog opened in fetchNetworks stays up through all
                            // three fetches and closes only here or in the error branch.
                            view?.newOrganisationSelected(organisation, selectedNetwork, networks, response.teams, response.channels)
                        },
                        {
                            view?.stopLoadingDialog()
                            view?.showUnknownErrorAlert()
                        }
                )
        disposeBag.add(disposable)
    }

}
