/*
 * Adds the chat screen's calls to the base share View: updates to the list and its cells, the
 * organisation and conversation pickers, the signal to read the intent once loading is ready, and
 * the one that posting has finished.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.chat

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBaseMVPInterfaces
import com.dranotra.mobile.app.module.app_intro.share_to.TestDataCell

interface ShareToChatViewInterface: ShareToBaseMVPInterfaces.View {
    fun updateList(viewItems: List<ViewItem>)
    fun updateOrganisationCell(organisationCell: ChangeOrganisationCell)
    fun changeOrganisationRequested()
    fun updateContentViewItem(testDataCell: TestDataCell)
    fun onLoadReady()
    fun updateConversationCell(conversationCell: ChangeGroupCell)
    fun showConversationSelector(titles: List<String>)
    fun didFinishPosting()
}
