/*
 * Holds the logic for the organisation switcher and drives a passive view through `ViewInterface`.
 * The first list comes from the organisations already cached. A refresh fetches them off the main
 * thread and checks the result before the list is rebuilt. Tapping a row clears cached data from
 * several managers, switches the organisation and returns to the splash screen. Subscriptions sit
 * in a `CompositeDisposable` that is cleared when the view detaches.
 */
package com.dranotra.mobile.app.module.more.organisation

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.user.Organisation

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SwitchOrganisationPresenter(val view: ViewInterface, val model: Model) {
    interface ViewInterface {
        fun updateItems(items: List<OrganisationCell>)
        fun setRefreshing(refreshing: Boolean?)
        fun returnToSplashScreen()
        fun showUnexpectedErrorAlert()
        fun showErrorAlert(title: Int, message: Int)
        fun showTrialExpiredDialog(appointmentURL: String)
    }

    private val userDataManager = model.userDataManager

    /**
     * Collects refresh subscriptions so `detached` can cancel any fetch still in flight.
     */
    private var disposeBag = CompositeDisposable()

    fun created() {
        createOrganisationItems(userDataManager.currentOrganisations)
    }

    fun detached() {
        // `clear` disposes current subscriptions but keeps the bag usable, unlike `dispose`.
        disposeBag.clear()
    }

    fun refreshOrganisations() {
        // Each outcome below turns the spinner back off, whether success or error.
        view.setRefreshing(true)
        disposeBag.add(
            userDataManager.fetchOrganisations()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { organisations ->
                        view.setRefreshing(false)
                        // An empty result is shown as an error whose only way forward is logout.
                        if (organisations.isEmpty()) {
                            view.showErrorAlert(R.string.boot_no_organisations_title, R.string.boot_no_organisations_body)
                        } else {
                            // Check if currentId is even in organisations
                            val currentOrganisation = organisations.find { it.id == userDataManager.currentOrganisation.id }
                            // If the active organisation is missing from the fresh list, the list
                            // is not rebuilt and the user gets an "unavailable" alert.
                            if (currentOrganisation != null) {
                                // An expired trial blocks the list update and offers booking a
                                // meeting or logging out instead.
                                if (currentOrganisation.isTrialExpired) {
                                    view.showTrialExpiredDialog(userDataManager.bookSalesMeetingURL)
                                } else {
                                    createOrganisationItems(organisations)
                                }
                            } else {
                                view.showErrorAlert(R.string.boot_organisation_unavailable_title, R.string.boot_organisation_unavailable_body)
                            }
                        }
                    },
                    {
                        view.setRefreshing(false)
                        view.showUnexpectedErrorAlert()
                    }
                )
        )
    }

    /**
     * Marks as selected the one entry whose id equals the current organisation's id; all cells
     * share the same action handler.
     */
    private fun createOrganisationItems(organisations: List<Organisation>) {
        view.updateItems(
            organisations.map { org ->
                OrganisationCell(
                    OrganisationCell.OrganisationCellData(org.id, org.name, org.brandIcon, org.id == userDataManager.currentOrganisation.id), organisationCellActions
                )
            }
        )
    }

    fun didClickOrganisation(organisationId: String) {
        // Cached data is cleared before the switch, so nothing from the old organisation remains
        // once the splash screen reloads.
        clearData()
        model.userDataManager.switchOrganization(organisationId)
        view.returnToSplashScreen()
    }

    /**
     * After logging out the user is sent to the splash screen, the same exit as a switch.
     */
    fun logout() {
        model.logOut()
        view.returnToSplashScreen()
    }

    private fun clearData() {
        model.userDataManager.clearCurrentOrganisationAndNetwork()
        model.surveyDataManager.clearCache()
        model.elearningManager.clearCache()
        model.calendarDataManager.clearCache()
        model.chatDataManager.clearChatStore()
    }

    /**
     * Turns a row tap into a switch to that row's organisation id.
     */
    val organisationCellActions = object : OrganisationCell.OrganisationCellActions {
        override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) {
            didClickOrganisation(organisationCellData.id)
        }
    }
}
