/*
 * Contract for a password change screen: the presenter takes a password and its retyped copy, and
 * the view gets loading start and stop, one of two error labels, an unknown error alert or
 * passwordChanged.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.password

class PasswordMVPInterfaces {
    interface View {
        fun showPasswordNotSafeErrorLabel()
        fun showPasswordsMatchingErrorLabel()
        fun passwordChanged()
        fun showUnknownErrorAlert()
        fun startLoading()
        fun stopLoading()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        fun changePassword(password: String, retypedPassword: String)
    }
}
