/*
 * Lets the user share text, gallery media and a document to a timeline, after picking the
 * organisation, network and group to post into. initialize first fills the selection from the user
 * data manager's cached values. It then fetches teams and channels together and builds the list of
 * selection cells. The select methods replace that state and redraw the matching cells.
 * onSendClicked posts plain text directly through the timeline data manager. With attachments, it
 * hands an upload model to the upload manager and service instead, and the result comes back as a
 * HandleUploadedMediaEvent on the event bus, which the presenter listens to only between attach
 * and detach.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.timeline

import android.net.ConnectivityManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.HandleUploadedMediaEvent
import com.dranotra.mobile.app.event.ShareToNewTimelineMessageEvent
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeNetworkCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.Group
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBasePresenter
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.squareup.otto.Subscribe

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every Rx chain in this class does its work on subscribeOn and delivers results on observeOn, so
 * each view call in a callback runs on the observeOn scheduler, which defaults to the Android main
 * thread.
 */
class ShareToTimelinePresenter(
    model: Model,
    connectivityManager: ConnectivityManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : ShareToBasePresenter<ShareToTimelineViewInterface>(model, connectivityManager) {
    val userDataManager: UserDataManager = model.userDataManager
    val timelineDateManager: TimelineDataManager = model.timelineDataManager
    val eventBus: FaBus = model.eventBus
    /**
     * These lateinit fields are first set in initialize and later replaced by the select methods.
     * Reading one before initialize runs, for example by sending early, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedOrganisationId: String
    lateinit var selectedNetwork: Network
    lateinit var selectedGroup: Group
    /**
     * networks, teams and channels are replaced as a set when the organisation changes. A network
     * change replaces only teams.
     */
    lateinit var networks: List<Network>
    lateinit var teams: List<Teams>
    lateinit var channels: List<Channel>

    override fun attach(view: ShareToTimelineViewInterface) {
        super.attach(view)
        // The presenter registers only after the base attach has run and unregisters on detach, so
        // upload results reach onEvent only while a view is attached.
        eventBus.register(this)
    }

    override fun detach() {
        super.detach()
        eventBus.unregister(this)
    }

    override fun onSendClicked(message: String) {
        val galleryAttachments = ArrayList<GalleryObject>()
        val documentAttachments = ArrayList<AttachmentViewModel>()

        var hasMedia = false

        // The grid's presence alone selects the upload path. If every item lacks a mediaURL,
        // hasMedia is still true and an upload model with no gallery items is sent.
        photoGridViewModel?.let {
            hasMedia = true

            // Items with a null mediaURL are dropped here, so the mediaURL!! below only sees
            // non-null values. A null fileSize is recorded as 0 bytes.
            galleryAttachments.addAll(it.mediaList
                .filter { it.mediaURL != null }
                .map {
                    GalleryObject(
                        datumText = 0,
                        sizeInByte = it.fileSize ?: 0,
                        filePath = it.mediaURL!!,
                        isVideo = it.isVideo,
                        durationMedia = it.durationMedia
                    )
                }
                .toMutableList())
        }

        documentViewModel?.let {
            hasMedia = true

            documentAttachments.add(it)
        }

        if (hasMedia) {
            sendMessageWithMedia(message, galleryAttachments, documentAttachments)
        } else {
            sendMessageWithoutMedia(message)
        }
        // Analytics are logged as soon as a send starts, before either asynchronous path succeeds
        // or fails.
        logAnalyticsEvent(message, galleryAttachments, documentAttachments)
    }

    private fun logAnalyticsEvent(
        message: String,
        galleryAttachments: ArrayList<GalleryObject>,
        documentAttachments: ArrayList<AttachmentViewModel>,
    ) {
        // Each content type is added at most once. For example, the text "hi" with one video and
        // two photos gives [Text, Video, Image]. An empty message with no attachments gives an
        // empty list.
        val contentTypes = mutableListOf<OTAnalytics.ShareToContentType>()

        if (message.isNotEmpty()) {
            contentTypes.add(OTAnalytics.ShareToContentType.Text)
        }
        if (galleryAttachments.isNotEmpty()) {
            if (galleryAttachments.any { it.isVideo }) {
                contentTypes.add(OTAnalytics.ShareToContentType.Video)
            }
            if (galleryAttachments.any { !it.isVideo }) {
                contentTypes.add(OTAnalytics.ShareToContentType.Image)
            }
        }
        if (documentAttachments.isNotEmpty()) {
            contentTypes.add(OTAnalytics.ShareToContentType.Document)
        }

        model.analytics.logSharedContent(
            type = OTAnalytics.ShareToSource.Timeline,
            contentType = contentTypes,
        )
    }

    /**
     * The cached current values are assigned first, so the fields are set even if the fetch below
     * fails. The group starts as the whole current network.
     */
    override fun initialize() {
        selectedOrganisationId = userDataManager.currentOrganisation.id
        selectedNetwork = userDataManager.currentNetwork
        networks = userDataManager.currentNetworks
        teams = userDataManager.currentTeams
        channels = userDataManager.currentChannels
        selectedGroup = Group(
            parentType = ParentType.Network,
            id = selectedNetwork.id,
            name = selectedNetwork.name
        )

        /**
         * Holds the teams and channels required to initialize the share timeline view.
         */
        class DataResponse(val teams: List<Teams>, val channels: List<Channel>)

        // Fetch data required for onLoadReady
        val requestTeams = model.userDataManager.fetchTeams(selectedOrganisationId, selectedNetwork.id, false)
        val requestChannels = model.userDataManager.fetchChannels(selectedOrganisationId, false)
        // zip emits only when both requests succeed, and it pairs their results in one
        // DataResponse. If either request fails, only the error branch runs, and the cached teams
        // and channels stay in place.
        val zipRequest = Single.zip(requestTeams, requestChannels) { _teams, _channels ->
            DataResponse(_teams, _channels)
        }

        // Both callbacks call stopLoading, so the spinner shown here closes whether the fetch
        // succeeds or fails.
        view?.startLoading()
        val disposable = zipRequest.subscribeOn(subscribeOn).observeOn(observeOn).subscribe({ response ->
            view?.stopLoading()
            teams = response.teams
            channels = response.channels

            onRemainingDataFetchSuccess()
        },
            {
                view?.stopLoading()
                view?.showUnknownErrorAlert()
            })
        disposeBag.add(disposable)
    }

    /**
     * The organisation cell is added only when there is more than one organisation, and the
     * network cell only when there is more than one network. The group cell is always added. For
     * example, 1 organisation with 3 networks gives [network, group].
     */
    private fun onRemainingDataFetchSuccess() {
        // Create initial list of sections
        val sections = ArrayList<ViewItem>()

        if (userDataManager.currentOrganisations.size >  1) {
            val currentOrganisation = userDataManager.currentOrganisation
            sections.add(createOrganisationCell(currentOrganisation))
        }
        if (userDataManager.currentNetworks.size > 1) {
            val currentNetwork = userDataManager.currentNetwork
            sections.add(createNetworkCell(currentNetwork))
        }
        // This cell shows the same group as selectedGroup but adds the community icon, which the
        // stored group lacks.
        sections.add(createGroupCell(Group(
                parentType = ParentType.Network,
                id = selectedNetwork.id,
                name = selectedNetwork.name,
                groupImgRes = R.drawable.ic_community_icon,
        )))

        view?.updateList(sections)
        view?.updateTextInputViewItem(createTextCell())

        view?.onLoadReady()
    }

    fun newOrganisationSelected(
        selectedOrganisation: Organisation,
        selectedNetwork: Network,
        networks: List<Network>?,
        teams: List<Teams>?,
        channels: List<Channel>?
    ) {
        // An incomplete result shows an alert and returns early, before any field or cell changes,
        // so the previous selection stays in effect. An empty network list counts as incomplete,
        // but empty teams or channels do not.
        if (networks.isNullOrEmpty() || teams == null || channels == null) {
            view?.showUnknownErrorAlert()
            return
        }

        // Update theme brand colors
        updateBrandThemeColors(selectedOrganisation)
        // Choosing an organisation resets the group to the chosen network as a whole. Any group
        // picked earlier is discarded.
        this.selectedOrganisationId = selectedOrganisation.id
        this.selectedNetwork = selectedNetwork
        this.selectedGroup = Group(
            parentType = ParentType.Network,
            id = selectedNetwork.id,
            name = selectedNetwork.name
        )
        this.networks = networks
        this.teams = teams
        this.channels = channels

        view?.updateOrganisationCell(createOrganisationCell(selectedOrganisation))

        // An organisation with exactly one network loses its network cell. Otherwise
        // updateNetworkCell is called, even if initialize never added that cell because there was
        // only one network at the time.
        if (networks.size == 1) {
            view?.removeNetworkCell()
        } else {
            view?.updateNetworkCell(createNetworkCell(selectedNetwork))
        }

        view?.updateGroupCell(createGroupCell(
                Group(parentType = ParentType.Network, id = selectedNetwork.id, name = selectedNetwork.name,
                groupImgRes = R.drawable.ic_community_icon)))
    }

    /**
     * Only a null teams list is rejected. Channels and the organisation stay as they are, and the
     * group resets to the chosen network.
     */
    fun newNetworkSelected(selectedNetwork: Network, teams: List<Teams>?) {
        if (teams == null) {
            view?.showUnknownErrorAlert()
            return
        }

        this.selectedNetwork = selectedNetwork
        this.selectedGroup = Group(parentType = ParentType.Network, id = selectedNetwork.id, name = selectedNetwork.name)
        this.teams = teams

        view?.updateNetworkCell(createNetworkCell(selectedNetwork))
        view?.updateGroupCell(createGroupCell( Group(parentType = ParentType.Network, id = selectedNetwork.id, name = selectedNetwork.name, groupImgRes = R.drawable.ic_community_icon)))

    }

    /**
     * The group is stored unchanged, so the cell takes its icon resource and icon URL from
     * whatever the caller put in it.
     */
    fun newGroupSelected(selectedGroup: Group) {
        this.selectedGroup = selectedGroup
        view?.updateGroupCell(createGroupCell(selectedGroup))
    }

    private fun createOrganisationCell(organisation: Organisation) = ChangeOrganisationCell(
        title = R.string.share_with_organisation_label,
        iconRes = R.drawable.ic_community_filled,
        group = organisation.name
    ) { view?.changeOrganisationRequested() }

    private fun createNetworkCell(network: Network) = ChangeNetworkCell(
        title = R.string.share_with_network_label,
        iconRes = R.drawable.ic_globe_outline,
        group = network.name
    ) { view?.changeNetworkRequested() }

    private fun createGroupCell(group: Group) = ChangeGroupCell(
        title = R.string.share_with_group_label,
        iconRes = group.groupImgRes,
        iconUrl = group.groupImg,
        group =  group.name
    ) { view?.changeGroupRequested() }

    /**
     * The text is posted to the group, parent type and organisation selected when the call starts.
     * A failure is handled by the existing comment in the error callback.
     */
    private fun sendMessageWithoutMedia(message: String) {
        view?.startLoadingDialog()
        val disposable = timelineDateManager.postMessage(
            selectedOrganisationId,
            selectedGroup.id,
            selectedGroup.parentType,
            MessageType.DefaultMessage.toText(),
            message,
            null,
            null,
            null,
            null,
            null,
            true,
            null)
                .subscribeOn(subscribeOn).observeOn(observeOn)
                .subscribe({  response ->
                    val newTimelineData = AttachmentComposerActivity.NewTimelineData(response.data as FAObject, ArrayList<User>())
                    view?.stopLoadingDialog()
                    // The event reads selectedGroup and selectedOrganisationId when the response
                    // arrives, not when the post started.
                    eventBus.post(ShareToNewTimelineMessageEvent(selectedGroup.id,  selectedGroup.parentType, selectedOrganisationId, newTimelineData))
                    view?.didFinishPosting()
                }, { error ->
                    view?.stopLoadingDialog()
                    // A failed text post is logged. The dialog closes, an alert is shown and the
                    // view stays open.
                    FACrashLogger.logException(error)
                    view?.showUnknownErrorAlert()
                })
        disposeBag.add(disposable)
    }

    /**
     * This method does not wait for the upload. The loading dialog opened here stays open until
     * onEvent handles the matching HandleUploadedMediaEvent.
     */
    private fun sendMessageWithMedia(message: String,
                                     galleryAttachments: ArrayList<GalleryObject>,
                                     documentAttachments: ArrayList<AttachmentViewModel>) {
        view?.startLoadingDialog()
        val uploadModel = UploadModel(selectedGroup.id,
            selectedGroup.parentType,
            selectedOrganisationId,
            MessageType.DefaultMessage,
            message, null, galleryAttachments, documentAttachments, "", ArrayList(), emptyList(), false, true)

        // The model is handed to the upload manager before the uploading service is started for
        // the same model.
        model.uploadDataManager.startUploadModel(uploadModel)
        view?.startUploadingService(uploadModel)
    }

    @Subscribe
    fun onEvent(event: HandleUploadedMediaEvent?) {
        // Upload results for events are skipped here. A null result counts as a failure. A result
        // that is not yet media-complete (a video the server still processes) leaves the loading
        // dialog open while the server is polled, as the timeline polls it; no later event comes.
        if (event != null && event.uploadModel.teamType != ParentType.Event) {
            val result = event.result
            if (result != null) {
                if (result.isMediaCompleted) {
                    view?.stopLoadingDialog()
                    view?.didFinishPosting()
                } else {
                    // filter { it } passes on only true poll results, so the dialog closes with
                    // success only on a true result. A poll error closes it and shows the alert
                    // instead.
                    disposeBag.add(timelineDateManager.pollProcessingMessageDetail(result).filter { it }
                        .subscribeOn(subscribeOn).observeOn(observeOn)
                        .subscribe({
                            view?.stopLoadingDialog()
                            view?.didFinishPosting()
                        }, {
                            view?.stopLoadingDialog()
                            view?.showUnknownErrorAlert()
                        }))
                }
            } else {
                view?.stopLoadingDialog()
                view?.showUnknownErrorAlert()
            }
        }
    }
}
