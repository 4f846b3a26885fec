/*
 * Defines what the presenter calls on the share-to-timeline screen. It pushes the full list or
 * single organisation, network, group and content cells, and asks the view to open one of three
 * pickers. It also signals when loading is ready, when an upload should be queued and when posting
 * has finished. Calls from the shared base view come along through ShareToBaseMVPInterfaces.View.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.timeline

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeNetworkCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBaseMVPInterfaces
import com.dranotra.mobile.app.module.app_intro.share_to.TestDataCell

interface ShareToTimelineViewInterface : ShareToBaseMVPInterfaces.View {
    fun updateList(viewItems: List<ViewItem>)
    fun updateOrganisationCell(organisationCell: ChangeOrganisationCell)
    fun updateNetworkCell(networkCell: ChangeNetworkCell)
    fun updateGroupCell(groupCell: ChangeGroupCell)
    fun removeNetworkCell()
    fun updateContentViewItem(testDataCell: TestDataCell)
    fun changeOrganisationRequested()
    fun changeNetworkRequested()
    fun changeGroupRequested()
    fun didFinishPosting()
    fun startUploadingService(uploadModel: UploadModel)
    fun onLoadReady()
}
