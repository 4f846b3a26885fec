/*
 * Declares both sides of the splash screen's model-view-presenter contract as nested interfaces.
 * The View shows loading state, navigates onward and raises blocking dialogs. The Presenter takes
 * lifecycle calls from the view and the user's answers to those dialogs, such as a chosen
 * organisation or a time-zone update. The outer class holds no state and only groups the two.
 */
package com.dranotra.mobile.app.module.app_intro.splash

import com.dranotra.mobile.app.data.model.user.Organisation

class SplashScreenMVPInterfaces {
    interface View {
        fun startLoading()
        fun stopLoading()

        fun navigateToIntroPage()
        fun navigateToTimeline(pushType: String?, messageId: String?, networkId: String?)
        fun navigateToAppOnboarding()
        fun areSystemNotificationsEnabled(): Boolean

        fun showNoInternetDialog()
        /**
         * Kotlin lets implementations inherit these false defaults but not redeclare them, so a
         * call through the View interface leaves out the switch button unless it is asked for.
         */
        fun showNoNetworksAvailableDialog(withSwitchOrgBtn: Boolean = false)
        fun showOrganisationSelectorDialog(selectedOrgId: String?, organisations: List<Organisation>)
        fun showNoOrganisationsDialog()
        fun showTimeZoneDialog()
        fun showTrialExpiredDialog(appointmentURL: String, withSwitchOrgBtn: Boolean = false)
        fun showOrganisationNotAvailableDialog(withSwitchOrgBtn: Boolean = false)
        fun showNetworkNotAvailableDialog(withSwitchNetworkBtn: Boolean = false)
        fun showWrongAppAlert(message: Int, downloadLink: String?, organisationName: String?)
        fun showRequiresAppUpdateDialog()
        fun showMaintenanceDialog()
        fun showUnknownErrorAlert()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun resumed()
        fun initialize()
        fun requestChangeNetwork()
        fun requestChangeOrganisation()
        fun onOrganisationChanged(organisationId: String)
        fun updateTimeZone()
        fun navigateOutsideOfApp()
        fun logOut()
    }
}
