/*
 * Builds the list of places a share can go and reports a tap back to the view. created turns the
 * network, teams and channels into Group values, wraps each in an OrganisationCell and pushes the
 * list to the attached view, so attach must come first.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.group

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.module.app_intro.share_to.Group
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell

/**
 * Lists the groups a share can go to: the network itself, then its teams, then the channels. The
 * group whose id equals selectedGroupId is marked selected; tapping another hands it to the view.
 */
class ChangeGroupPresenter(private val selectedGroupId: String,
                           private val network: Network,
                           private val teams: List<Teams>,
                           private val channels: List<Channel>) : ChangeGroupMVPInterfaces.Presenter {

    private var view: ChangeGroupMVPInterfaces.View? = null

    override fun attach(view: ChangeGroupMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        this.view = null
    }

    override fun created() {
        val groups = ArrayList<Group>()
        groups.add(Group(ParentType.Network, network.id, network.name, groupImgRes = R.drawable.ic_community_icon))
        teams.forEach { groups.add(Group(ParentType.Team, it.id, it.name)) }
        // theme?.logoURL gives null for a channel without a theme, so that cell has no image.
        channels.forEach { groups.add(Group(ParentType.Channel, it.id, it.name, it.theme?.logoURL)) }

        // Selection is an id match. If no group has selectedGroupId, no row is marked, and every
        // group sharing that id would be.
        val list = groups.map { group ->
            OrganisationCell(OrganisationCell.OrganisationCellData(group.id, group.name, group.groupImg, group.id == selectedGroupId),
                object : OrganisationCell.OrganisationCellActions {
                    override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) {
                        // Each listener captures its own group and reads view at tap time, so a
                        // tap after detach does nothing.
                        view?.newGroupSelected(group)
                    }
                })
        }
        view?.updateList(list)
    }
}
