/*
 * Declares the contract between the forgot-password screen and its presenter: the screen calls
 * attach, detach and send, and the presenter drives loading state, screen changes and navigation.
 */
package com.dranotra.mobile.app.module.app_intro.forgot_password

class ForgotPasswordMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun hideForgotPasswordContainer()
        fun showPasswordResetContainer(email: String)
        fun goBackToLogin()
        fun navigateToHelpPage()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun sendClicked(email: String)
    }
}
