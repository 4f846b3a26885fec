/*
 * Declares the contract for the privacy onboarding step: the view forwards button taps to the
 * presenter, which drives loading, policy display and acceptance.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.privacy

class PrivacyMVPInterfaces {

    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        fun viewPrivacyClicked()
        fun acceptClicked()
    }

    interface View {
        fun showPrivacyPolicy(url: String)

        fun showUnknownErrorAlert()

        fun privacyPolicyAccepted()

        fun startLoading()

        fun stopLoading()
    }
}
