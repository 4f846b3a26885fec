/*
 * Defines how the organisation picker screen and its presenter talk: the presenter is attached to
 * a view and told when the screen is created, and it sends back list items, loading state, error
 * dialogs and the organisation that was finally chosen.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.organisation

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.Teams

interface ChangeOrganisationMVPInterfaces {
    interface Presenter {
        fun attach(view: ChangeOrganisationMVPInterfaces.View)
        fun detach()

        fun created()
    }

    interface View {
        fun updateList(viewItems: List<ViewItem>)

        fun startLoadingDialog()
        fun stopLoadingDialog()

        fun showUnknownErrorAlert()
        fun showTrialExpiredDialog(bookSalesMeetingURL: String)
        fun showNoNetworksAvailableDialog()

        /**
         * Only organisation is required; the other arguments default to null, so the view can be
         * told about a choice without any network, team or channel data.
         */
        fun newOrganisationSelected(
            organisation: Organisation,
            selectedNetwork: Network? = null,
            networks: List<Network>? = null,
            teams: List<Teams>? = null,
            channels: List<Channel>? = null
        )
    }
}
