/*
 * Builds the rows of a timeline chooser from the user data manager and hands them to the view as
 * one list, where each row carries the TimelineFilter it stands for. The view is reached only
 * between attach and detach, so rows built or tapped while detached have no effect. Each filter is
 * compared by equality with the current one to decide which row is drawn in bold. A null current
 * filter means the user is choosing where to post.
 */
package com.dranotra.mobile.app.module.timeline.feed.filter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.TimelineFilterCellBinding
import com.dranotra.mobile.app.databinding.TimelineFilterSubgroupCellBinding
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter

/**
 * Lists the timelines the user can choose: the default timeline (only when switching the timeline
 * shown, not when choosing where to post), the current network with its teams, and the channels
 * of the organisation. A tap on a row closes the sheet with that row's filter.
 */
class GroupChooserPresenter(private val viewInterface: ViewInterface, private val model: Model, private val context: Context) {

    /**
     * Implemented by the chooser screen, which shows the rows and closes with the picked filter.
     */
    interface ViewInterface {
        fun setTeams(items: List<ViewItem>)
        fun dismiss(success: TimelineFilter)
        fun showDialog(dialog: ActionSheetDialog, tag: String)
    }

    /**
     * Null while detached; every call to the view goes through it with ?., so calls made after
     * detach are dropped.
     */
    private var view: ViewInterface? = null

    fun attach() {
        view = viewInterface
    }

    fun detach() {
        view = null
    }

    /**
     * Builds the whole list each time and replaces what the view shows. current is the filter now
     * in use, or null.
     */
    fun getChannels(current: TimelineFilter?) {
        val userDataManager = model.userDataManager
        val network = userDataManager.currentNetwork
        val items = ArrayList<ViewItem>()

        // For example, when current is a channel's filter this row is added but not selected,
        // because its DEFAULT filter differs.
        current?.let {
            val filter = TimelineFilter(TimelineFilter.Type.DEFAULT, network.id, null)
            items.add(FilterCell(context.getString(R.string.timeline_title_my_timeline), null, R.drawable.ic_community_icon, false, filter == it, filter))
        }

        // The network header comes first, then the network row, then its teams.
        items.add(HeaderCell(network.name))
        val networkFilter = TimelineFilter(TimelineFilter.Type.NETWORK, network.id, null)
        // The notifications-off mark shows when the network has no notifications enabled.
        items.add(FilterCell(network.name, null, R.drawable.ic_community_icon, !network.hasEnabledNotifications(), networkFilter == current, networkFilter))
        // Lists only teams of the current network that the user belongs to; each team's filter
        // carries the network id and the team id.
        userDataManager.currentTeams
            .filter { it.networkId == network.id && it.userIsMember() }
            .forEach { team ->
                val filter = TimelineFilter(TimelineFilter.Type.NETWORK_GROUP, network.id, team.id)
                // notificationsOff is true only when a membership exists and has notifications
                // explicitly off; a missing membership counts as on.
                items.add(SubgroupCell(team.name, team.membership?.isEnabledNotifications == false, filter == current, filter))
            }

        // Channels where the user may not post are left out when choosing where to post.
        val channels = userDataManager.getChannels().filter { current != null || it.settings?.canPost != false }
        // The organisation header is added only if at least one channel remains, so no empty
        // section appears.
        if (channels.isNotEmpty()) {
            items.add(HeaderCell(userDataManager.currentOrganisation.name))
            channels.forEach { channel ->
                val filter = TimelineFilter(TimelineFilter.Type.CHANNEL, channel.id, network.id)
                // A channel's filter holds the channel id first and the network id second, the
                // reverse of the team filters. A missing theme or logo URL falls back to the local
                // icon.
                items.add(FilterCell(channel.name, channel.theme?.logoURL, R.drawable.ic_community_icon, channel.settings?.enabledNotifications == false, filter == current, filter))
            }
        }

        view?.setTeams(items)
    }

    /**
     * Row for the default timeline, the network or a channel. It is inner so its tap can reach the
     * presenter's current view.
     */
    private inner class FilterCell(
        private val name: String,
        private val iconUrl: String?,
        private val iconRes: Int,
        private val notificationsOff: Boolean,
        private val isSelected: Boolean,
        private val filter: TimelineFilter
    ) : ViewItem(R.layout.timeline_filter_cell) {
        override fun bind(view: View) {
            // Binds the view afresh on every bind, unlike SubgroupCell, which reuses an existing
            // binding.
            val binding = TimelineFilterCellBinding.bind(view)
            binding.channelName.text = name
            binding.channelName.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            if (iconUrl.isNullOrEmpty()) {
                binding.channelProfileImage.setImageResource(iconRes)
            } else {
                // The local icon shows as a placeholder while the remote logo loads.
                Glide.with(view.context).load(iconUrl).placeholder(iconRes).into(binding.channelProfileImage)
            }
            binding.timelineFilterCellNotificationsOff.visibility = if (notificationsOff) View.VISIBLE else View.GONE
            // Only the name button takes taps here, whereas a team row takes taps anywhere on it.
            binding.channelNameButton.setOnClickListener { this@GroupChooserPresenter.view?.dismiss(filter) }
        }
    }

    /**
     * Row for one team of the network.
     */
    private inner class SubgroupCell(
        private val name: String,
        private val notificationsOff: Boolean,
        private val isSelected: Boolean,
        private val filter: TimelineFilter
    ) : ViewItem(R.layout.timeline_filter_subgroup_cell) {
        override fun bind(view: View) {
            val binding = DataBindingUtil.findBinding<TimelineFilterSubgroupCellBinding>(view)
                ?: TimelineFilterSubgroupCellBinding.bind(view)
            binding.channelName.text = name
            binding.channelName.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            binding.timelineFilterSubgroupCellNotificationsOff.visibility = if (notificationsOff) View.VISIBLE else View.GONE
            view.setOnClickListener { this@GroupChooserPresenter.view?.dismiss(filter) }
        }
    }
}
