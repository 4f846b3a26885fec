/*
 * Declares the contract for the QR-code screen. The presenter reports loading, the link, errors
 * and page closing through View, and the screen passes lifecycle and share taps through Presenter.
 */
package com.dranotra.mobile.app.module.more.access_requests.qr_code

import androidx.annotation.StringRes

interface AccessRequestQrCodeMVPInterfaces {
    interface View {
        fun startLoading()
        fun stopLoading()
        fun updateQrCode(url: String)
        fun closePage()
        fun openShareSheet(url: String)
        fun showErrorDialog(@StringRes title: Int, @StringRes body: Int, cancelable: Boolean = true, action: (() -> Unit)? = null)
    }

    interface Presenter {
        fun attach(view: View)
        fun detach()

        fun created()
        fun resumed()

        fun shareClicked()
    }
}
