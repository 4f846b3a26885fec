/*
 * Defines the contract for the access-request details screen. View lists the UI actions the
 * presenter can trigger, and Presenter lists the lifecycle, button and title calls the screen
 * makes. attach and detach pair a presenter with a view instance.
 */
package com.dranotra.mobile.app.module.more.access_requests.details

import com.dranotra.mobile.app.common.adapter.ViewItem

interface AccessRequestDetailsMVPInterfaces {

    interface View {
        fun updateList(views: List<ViewItem>)
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun closePage()
        fun showConflictErrorDialog()
        fun showApproveSuccessMessage()
        fun showRejectSuccessMessage()
        fun showErrorDialog()
    }

    interface Presenter {
        fun created()
        fun resumed()
        fun approveRequest()
        fun rejectRequest()

        fun attach(view: View)
        fun detach()

        fun getUserName(): String
    }
}
