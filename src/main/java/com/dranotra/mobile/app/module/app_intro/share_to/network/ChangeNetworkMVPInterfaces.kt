/*
 * Defines the contract between ChangeNetworkActivity and its presenter. The view shows rows, a
 * loading dialog and an error alert and returns a chosen network, while the presenter receives
 * lifecycle calls.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.network

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams

interface ChangeNetworkMVPInterfaces {

    interface View {
        fun updateList(viewItems: List<ViewItem>)
        /**
         * When teams is left null, the result intent carries no teams extra.
         */
        fun newNetworkSelected(selectedNetwork: Network, teams: List<Teams>? = null)
        fun showUnknownErrorAlert()
        fun startLoadingDialog()
        fun stopLoadingDialog()
    }

    interface Presenter {
        fun created()
        fun attach(view: View)
        fun detach()
    }


}
