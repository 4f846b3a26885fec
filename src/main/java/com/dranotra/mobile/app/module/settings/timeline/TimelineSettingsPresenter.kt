/*
 * Builds the rows of the timeline settings list for one SettingsType and sends each switch change
 * to the server. setupSettings sets the title and the full list, and each switch cell holds a
 * closure that sends one change through send. send subscribes on a background scheduler, then on
 * the main scheduler either updates the cached object or rebuilds the list on error. All
 * subscriptions share one CompositeDisposable, which detachView clears, so requests still running
 * at that point never update the cache.
 */
package com.dranotra.mobile.app.module.settings.timeline

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.event.ChangedChannelVissibilitySettingsEvent
import com.dranotra.mobile.app.module.settings.notifications.NotificationSettingsInteractor
import com.dranotra.mobile.app.module.settings.notifications.NotificationSettingsInteractor.UserNotificationGroupSettings
import com.dranotra.mobile.app.module.settings.timeline.cells.TimelineSettingsGroupCell
import com.dranotra.mobile.app.module.settings.timeline.cells.TimelineSettingsHeaderCell
import com.dranotra.mobile.app.module.settings.timeline.cells.TimelineSettingsInfoCell
import com.dranotra.mobile.app.module.settings.timeline.visibility.VisibilitySettingsInteractor
import com.dranotra.mobile.app.module.settings.timeline.visibility.VisibilitySettingsInteractor.UserVisibilityGroupSettings
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Lists the user's communities, groups and channels with a switch each: for notification settings
 * the switch turns their notifications on or off, for visibility settings it shows or hides a
 * channel's messages on the timeline. Each toggle is sent to the server at once and written to the
 * cached model only when it succeeds.
 */
class TimelineSettingsPresenter(
    private val model: Model,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val type: TimelineSettingsFragment.SettingsType,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : TimelineSettingsMVPInterfaces.Presenter {

    /**
     * Nullable so that callbacks arriving after detachView reach no screen.
     */
    private var view: TimelineSettingsMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()
    private val userDataManager = model.userDataManager

    override fun attachView(view: TimelineSettingsMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // Clearing drops pending requests, so their success callbacks never change the cache.
        disposeBag.clear()
    }

    override fun resumed() {
        // Only the notification variant is logged when resumed.
        if (type == TimelineSettingsFragment.SettingsType.NOTIFICATION_SETTINGS) {
            analytics.logViewGroupNotificationSettings()
        }
    }

    /**
     * Also called from send on error, and then it rebuilds the list from the current cache.
     */
    override fun setupSettings() {
        when (type) {
            TimelineSettingsFragment.SettingsType.NOTIFICATION_SETTINGS -> {
                view?.setToolbarTitle(R.string.settings_notification_groups_title)
                view?.setViewItems(createNotificationItems())
            }
            TimelineSettingsFragment.SettingsType.VISIBILITY_SETTINGS -> {
                view?.setToolbarTitle(R.string.title_timeline)
                view?.setViewItems(createVisibilityItems())
            }
        }
    }

    /**
     * Builds the info cell first, then one section each for communities, groups and channels. A
     * section and its header are added only when it has members, and the last row of each section
     * is flagged: with 3 teams, index 2 gets isLastItem true.
     */
    private fun createNotificationItems(): List<ViewItem> {
        val interactor = NotificationSettingsInteractor(model)
        val items = mutableListOf<ViewItem>(TimelineSettingsInfoCell(R.string.settings_notification_groups_info))

        // Only networks and teams the user belongs to are listed; channels below are not filtered.
        val networks = userDataManager.currentNetworks.filter { it.userIsMember() }
        if (networks.isNotEmpty()) {
            items.add(TimelineSettingsHeaderCell(R.string.title_channelcomms_communities))
            networks.forEachIndexed { index, network ->
                items.add(createSwitchCell(network.name, network.hasEnabledNotifications(), index == networks.lastIndex) { isChecked ->
                    send(interactor.changeGroupSettings(listOf(UserNotificationGroupSettings(network.id, isChecked)), listOf(), listOf())) {
                        // The three lists sent are networks, teams and channels, in that order;
                        // here only the first one is filled.
                        network.setEnabledNotifications(isChecked)
                    }
                })
            }
        }

        val teams = userDataManager.currentTeams.filter { it.userIsMember() }
        if (teams.isNotEmpty()) {
            items.add(TimelineSettingsHeaderCell(R.string.settings_notification_groups_title))
            teams.forEachIndexed { index, team ->
                items.add(createSwitchCell(team.name, team.membership.isEnabledNotifications, index == teams.lastIndex) { isChecked ->
                    send(interactor.changeGroupSettings(listOf(), listOf(UserNotificationGroupSettings(team.id, isChecked)), listOf())) {
                        team.membership.isEnabledNotifications = isChecked
                    }
                })
            }
        }

        val channels = userDataManager.currentChannels
        if (channels.isNotEmpty()) {
            items.add(TimelineSettingsHeaderCell(R.string.title_timeline))
            channels.forEachIndexed { index, channel ->
                items.add(createSwitchCell(channel.name, channel.settings.enabledNotifications, index == channels.lastIndex, channel.theme?.logoURL) { isChecked ->
                    send(interactor.changeGroupSettings(listOf(), listOf(), listOf(UserNotificationGroupSettings(channel.id, isChecked)))) {
                        channel.settings.enabledNotifications = isChecked
                    }
                })
            }
        }
        return items
    }

    /**
     * This list has no headers, and with no channels it holds only the info cell.
     */
    private fun createVisibilityItems(): List<ViewItem> {
        val interactor = VisibilitySettingsInteractor(model)
        val items = mutableListOf<ViewItem>(TimelineSettingsInfoCell(R.string.settings_visibility_groups_info))
        val channels = userDataManager.currentChannels
        channels.forEachIndexed { index, channel ->
            // The switch reads "shown on the timeline", the opposite of the hidden flag it sends.
            items.add(createSwitchCell(channel.name, !channel.settings.hiddenFromFeedForUser, index == channels.lastIndex, channel.theme?.logoURL) { isChecked ->
                send(interactor.changeGroupSettings(listOf(UserVisibilityGroupSettings(channel.id, !isChecked)))) {
                    // With hidden true the switch starts off; turning it on sends hidden false
                    // and, on success, stores false here.
                    channel.settings.hiddenFromFeedForUser = !isChecked
                    // The event is posted only after the cache has changed.
                    eventBus.post(ChangedChannelVissibilitySettingsEvent())
                }
            })
        }
        return items
    }

    /**
     * Every cell gets a switch; the icon is given only for channels.
     */
    private fun createSwitchCell(
        title: String,
        isChecked: Boolean,
        isLastItem: Boolean,
        iconURL: String? = null,
        onToggled: (Boolean) -> Unit
    ) = TimelineSettingsGroupCell(
        title = title,
        iconURL = iconURL,
        showSwitch = true,
        isChecked = isChecked,
        isLastItem = isLastItem,
        onSwitchToggledAction = onToggled
    )

    /**
     * On failure the list is rebuilt from the unchanged cache, so the switch flips back.
     */
    private fun send(request: Observable<Unit>, onSuccess: () -> Unit) {
        // The schedulers come from the constructor, with a new thread and the Android main thread
        // as defaults, so the callbacks below run on observeOn.
        disposeBag.add(request
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                onSuccess()
            }, { error ->
                FACrashLogger.logException(error)
                setupSettings()
            }))
    }
}
