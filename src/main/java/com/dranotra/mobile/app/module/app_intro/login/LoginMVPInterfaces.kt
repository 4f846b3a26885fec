/*
 * Declares the two contracts of the login screen's model-view-presenter split. The presenter
 * receives sign-in, organisation, time-zone and network requests, and answers through the view's
 * labels, dialogs, loading calls and navigation. The outer class only groups the two interfaces.
 */
package com.dranotra.mobile.app.module.app_intro.login

import com.dranotra.mobile.app.data.model.user.Organisation

class LoginMVPInterfaces {

    interface View {
        fun hideAuthorizationErrorLabel()

        /**
         * Two overloads: this one carries the count of attempts left, the next one carries no
         * count.
         */
        fun showWrongCredentialsLabel(attemptsRemaining: Int)

        fun showWrongCredentialsLabel()

        fun showTooManyAttemptsLabel(minAccountLocked: Int)

        fun navigateToAppOnboarding()

        fun navigateToTimeline()

        fun navigateToHelpPage()

        fun navigateForgotPasswordPage()

        fun showOrganisationSelectorDialog(selectedOrgId: String?, organisations: List<Organisation>)

        fun showTimeZoneDialog()

        fun showNoOrganisationsDialog()

        fun showNoNetworksAvailableDialog(showSwitchOrgButton: Boolean)

        fun showNoInternetDialog()

        fun startLoading()

        fun stopLoading()

        fun navigateToIntroPage()

        /**
         * Callers may leave out withSwitchOrgBtn, which then is false.
         */
        fun showTrialExpiredDialog(appointmentURL: String?, withSwitchOrgBtn: Boolean = false)

        /**
         * This is the only view member that returns a value to the presenter; every other member
         * is a one-way command.
         */
        fun areSystemNotificationsEnabled(): Boolean

        fun showWrongAppDialog(message: Int, downloadLink: String?, organisationName: String?)
        fun showUnknownErrorDialog()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        fun signInClicked(email: String, password: String)
        fun requestChangeOrganisation()
        fun logOut()
        fun onOrganisationChanged(organisationId: String)
        fun fetchOrganisations()
        fun updateTimeZone()
        fun fetchNetworks()
    }

}
