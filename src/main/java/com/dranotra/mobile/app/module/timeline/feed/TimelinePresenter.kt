/*
 * Drives a timeline screen's feed, important, files and members tabs for whatever the current
 * TimelineFilter selects. Each tab's refresh method resets the shared paging state, disposes
 * pending tab requests and starts one fetch whose result becomes card items, set with setMessages
 * for a first page or appended with addMessages later. The feed's first page also joins important
 * messages, a member count and extra cards, whose state lives in fields read when the top cards
 * are built. Otto bus events, handled between onAttachView and onDetachView, add new posts and
 * finished uploads, update badges and flag extra cards for re-fetching.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.appstate.SocketEventType
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.common.FeedType
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.CardObjectType
import com.dranotra.mobile.app.data.model.timeline.ExtraCardObject
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.FeedMessage
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.ChangedChannelVissibilitySettingsEvent
import com.dranotra.mobile.app.event.CourseChangeEvent
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.event.HandlePostScheduledMessageEvent
import com.dranotra.mobile.app.event.HandleUploadedMediaEvent
import com.dranotra.mobile.app.event.NotificationCountUpdateLocalEvent
import com.dranotra.mobile.app.event.NotificationCountUpdatePusherEvent
import com.dranotra.mobile.app.event.RefreshTimelineEvent
import com.dranotra.mobile.app.event.ShareToNewTimelineMessageEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.event.SurveyChangeEvent
import com.dranotra.mobile.app.event.UpdateCalendarWeekPageEvent
import com.dranotra.mobile.app.event.UpdateProfileEvent
import com.dranotra.mobile.app.event.UpdateScheduledMessagesEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailsPresenter
import com.dranotra.mobile.app.module.elearning.academy.ElearningInteractor
import com.dranotra.mobile.app.module.elearning.academy.ZippedOnboardingResponse
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.birthday.BirthdayTimelineModel
import com.dranotra.mobile.app.module.timeline.feed.birthday.BirthdayTimelineModelImpl
import com.dranotra.mobile.app.module.timeline.feed.cards.AcademyStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.AttachmentCard
import com.dranotra.mobile.app.module.timeline.feed.cards.BirthdayColleagueTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.BirthdayPrivacyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EmptyItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EventTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ExchangeMessage
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedHeaderItem
import com.dranotra.mobile.app.module.timeline.feed.cards.ImportantHeaderItem
import com.dranotra.mobile.app.module.timeline.feed.cards.IntroduceYourSelfCard
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MyBirthdayTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.NewMemberMessage
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingWelcomeMessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCardActions
import com.dranotra.mobile.app.module.timeline.feed.cards.SurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.UserViewItemCard
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.squareup.otto.Subscribe

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

import org.apache.commons.lang3.StringUtils

/**
 * Implements both the feed and the message presenter contracts. view receives list, header and
 * dialog updates; viewMessage opens the composer and user profiles; cacheDir is the gallery cache
 * cleared after a media post completes; defaultTimeLineTitle is the title shown for the DEFAULT
 * filter, whose subtitle is the network name.
 */
class TimelinePresenter constructor(
    val view: MVPFeed.View,
    val viewMessage: TimelineMessage.View,
    val cacheDir: File,
    val model: Model,
    val defaultTimeLineTitle: String
) : MVPFeed.Presenter, TimelineMessage.Presenter {

    companion object {
        /**
         * Page size sent with every feed, important, files and members request. Members paging
         * then advances by the limit the server returns, not by this value.
         */
        val paginationSize = 25
    }

    /**
     * Starts on the DEFAULT filter of the current network with no group id. It is replaced by
     * setFilter, updateOnResultTimelineChange and RefreshTimelineEvent, and every request builder
     * reads it when the request is built, so a running request keeps the filter it started with.
     */
    private var filter: TimelineFilter = TimelineFilter(TimelineFilter.Type.DEFAULT, model.userDataManager.currentNetwork.id, null)

    private var elearningInteractor: ElearningInteractor = ElearningInteractor(model.userDataManager, model.elearningManager)

    /**
     * Paging cursor shared by the feed, important and files tabs. The string "true" marks that the
     * current tab's first page has not arrived: refresh methods set it, result handlers compare
     * against it to choose a full list over an append, and fetchMore methods refuse to page while
     * it holds. After each page it takes the server's next cursor, and null means no more pages.
     */
    private var cursor: String? = "true"

    /**
     * Set once the last page is reached (null cursor, or for members an offset at or past the
     * total) and after a feed failure; it blocks the fetchMore methods until a refresh resets it.
     */
    private var atEndOfFeed: Boolean = false
    /**
     * Collects every subscription this presenter starts. onDetachView clears it, which disposes
     * them all while leaving the bag usable for a later attach.
     */
    private val disposeBag = CompositeDisposable()

    //Feed fields
    private var loadingCard: LoadingCard? = null
    /**
     * One flag guards all tabs, so only one page request runs at a time: each fetch returns early
     * while it is set, and its success and error handlers clear it. Refresh methods clear it by
     * hand because a disposed request never reaches those handlers.
     */
    private var isFetching = false
    /**
     * Subscription of fetchSortedFeed, kept so that refreshing another tab can dispose it.
     */
    private var feedDisposable: Disposable? = null

    fun getFilter(): TimelineFilter {
        return this.filter
    }

    /**
     * Only stores the filter; unlike updateOnResultTimelineChange it neither persists it in the
     * timeline data manager nor reloads anything.
     */
    fun setFilter(filter: TimelineFilter) {
        this.filter = filter
    }

    /**
     * Post the user last opened from the list. didOpenTimeline copies its changed state (read,
     * deleted, importance) back into the carousel and list, then clears it.
     */
    private var openedPost : TimelineViewModel? = null

    //Important Messages Fields
    private var importantMessagesDisposable: Disposable? = null

    //Files Fields
    private var filesDisposable: Disposable? = null
    /**
     * Offset of the next members page. 0 means the first page has not arrived: refreshMembers sets
     * it and fetchMoreMembers refuses to page while it holds.
     */
    private var fromOffset: Int = 0

    /**
     * Extra-card state rebuilt by setupExtraCardFlags from each extra-cards response and read when
     * the top cards are built. The finishedCourseModule and finishedSurvey flags are set by bus
     * events when the shown course or survey changes and are consumed by the checkUpdate methods.
     */
    private var survey: Survey? = null
    private var showSurveyCard: Boolean = false
    private var elearningCourse: Course? = null
    private var onboardingCourse: Course? = null
    private var hasStartedOnboarding: Boolean = false
    private var showIntroductionCard: Boolean = false
    private var showElearningCard: Boolean = false
    private var showOnboardingCard: Boolean = false
    private var finishedCourseModule: Boolean = false
    private var finishedSurvey: Boolean = false

    /**
     * Organisation timelines never allow posting. In a channel the channel's own canPost setting
     * decides, and a channel or settings that cannot be found counts as allowed; every other
     * filter type allows posting.
     */
    override val canPost: Boolean
        get() {
            if (this.isOrganisation) {
                return false
            } else if (this.filter.type == TimelineFilter.Type.CHANNEL) {
                val channel = this.model.userDataManager.getChannel(filter.id)
                return channel?.settings?.canPost ?: true
            }
            return true
        }

    /**
     * Id of the place this timeline posts into: the group id for a network group, the filter id
     * for a channel, and null for every other type.
     */
    override val id: String?
        get() = when (filter.type) {
            TimelineFilter.Type.NETWORK_GROUP -> filter.groupId
            TimelineFilter.Type.CHANNEL -> filter.id
            else -> null
        }

    /**
     * True when the current user belongs to no team.
     */
    override fun hasOnlyOnePostLocation(): Boolean {
        return this.model.userDataManager.currentTeams.isEmpty()
    }

    /**
     * Kept until didOpenTimeline runs on return to this screen.
     */
    override fun didOpenPost(timelineViewModel: TimelineViewModel) {
        openedPost = timelineViewModel
    }

    /**
     * Called when the screen is shown again. A pending channel-visibility change wins: its flag is
     * cleared, and only on the default timeline is the list emptied and reloaded from scratch;
     * either way nothing else runs. Otherwise the opened post is synced into the selected tab and,
     * on the timeline tab, flagged extra cards are re-fetched.
     */
    override fun didOpenTimeline() {
        if (this.hasChangedChannelVisibilitySettings) {
            this.hasChangedChannelVisibilitySettings = false
            if (this.filter.isDefaultTimelineChannel()) {
                this.view.openFeedTab()
                this.view.setRefreshing(true)
                this.view.setMessages(ArrayList())
                this.refreshScreen()
            }
            return
        }
        if (this.isTimelineTabSelected) {
            // On the timeline tab the carousel model takes the opened post's new state, and a post
            // now deleted, read or no longer important leaves the carousel. Every copy of the post
            // in the list is then updated.
            this.openedPost?.let { openedViewModel ->
                val index = this.importantMessagesViewModels.indexOfFirst { it.data.messageId == openedViewModel.messageId }
                if (index != -1) {
                    if (openedViewModel.isDeleted) {
                        this.removeItemFromImportantCarousel(index, openedViewModel.messageId)
                    } else {
                        this.importantMessagesViewModels[index].data = openedViewModel
                        if (openedViewModel.hasRead || !openedViewModel.isImportant) {
                            this.removeItemFromImportantCarousel(index, openedViewModel.messageId)
                        }
                    }
                }
                this.view.updateAllViewModels(openedViewModel)
                this.openedPost = null
            }
            // Each check issues a request only when a matching bus event has set its flag since
            // the last check.
            this.checkUpdateSurveyCard()
            this.checkUpdateElearningCards()
            this.checkUpdateEventCard()
        } else if (this.isImportantTabSelected) {
            // The important tab lists only important posts, so a post that lost its importance is
            // removed rather than updated.
            this.openedPost?.let { openedViewModel ->
                if (!openedViewModel.isImportant) {
                    this.view.removeViewModel(openedViewModel)
                } else {
                    this.view.updateAllViewModels(openedViewModel)
                }
                this.openedPost = null
            }
        }
    }

    /**
     * Birthday state from the last extra-cards response; null when that response held no birthday
     * entry, which yields no birthday cards.
     */
    private var birthdayModel: BirthdayTimelineModel? = null

    /**
     * Derives onboarding card state from a combined courses and details response. The card shows
     * only when the organisation scope has onboarding, at least one onboarding course exists and
     * onboarding is not finished. Onboarding counts as started once any course has non-zero
     * points, and the offered course is the first unlocked, unfinished one, or null when there is
     * none.
     */
    private fun setupOnboardingCardFlags(elearningData: ZippedOnboardingResponse) {
        val hasOnboarding = elearningData.courses.onboardingCourses.isNotEmpty()
        val finishedOnboarding = elearningData.details.onboarding?.finished ?: false
        this.showOnboardingCard = this.model.userDataManager.currentOrganisationScope().hasOrganisationOnboarding() && hasOnboarding && !finishedOnboarding
        this.hasStartedOnboarding = elearningData.courses.onboardingCourses.any { it.progress.currentPoints != 0 }
        this.onboardingCourse = elearningData.courses.onboardingCourses.firstOrNull { !it.availability.locked && !it.progress.finished }
    }

    /**
     * A poll vote changes the message, so every copy of its card in the list is refreshed from the
     * card's data; high fives are handled the same way below.
     */
    override fun pollSubmissionSuccessful(card: MessageCard)  {
        this.view.updateAllViewModels(card.data)
    }

    override fun highFiveSubmissionSuccessful(card: MessageCard) {
        this.view.updateAllViewModels(card.data)
    }

    /**
     * Marking a post read only matters on the timeline tab, where the carousel of unread important
     * posts must drop it; on other tabs the call does nothing.
     */
    override fun markAsReadRequested(card: MessageCard) {
        if (this.isTimelineTabSelected) {
            val index = this.importantMessagesViewModels.indexOfFirst { it.data.messageId == card.data.messageId }
            if (index > -1) {
                this.removeItemFromImportantCarousel(index, card.data.messageId)
            }
        }
    }

    /**
     * On the important tab an unmarked post leaves the list. On the timeline tab a newly important
     * post only highlights the important tab, since the carousel is not rebuilt here, and an
     * unmarked one leaves the carousel as a read one would.
     */
    override fun messageImportantChange(card: MessageCard, important: Boolean) {
        if (this.isImportantTabSelected && !important) {
            this.view.removeItem(card)
        } else if (this.isTimelineTabSelected) {
            if (important) {
                this.view.highlightImportantTab()
            } else {
                this.markAsReadRequested(card)
            }
        }
    }

    override fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean) {
    }

    /**
     * The carousel puts only its first model in the list, beside a header with the count. Removing
     * index 0 swaps the visible card for the model at index 1, or collapses the section and
     * removes the card when it was the last; removing any other index changes only the backing
     * list. Example: with three models, removing index 0 shows model 1, leaves two and sets the
     * header to 2.
     */
    private fun removeItemFromImportantCarousel(carouselItemIndex: Int, messageId: String) {
        if (carouselItemIndex == 0) {
            if (this.importantMessagesViewModels.size > 1) {
                this.view.replaceCard(messageId, this.importantMessagesViewModels[1])
            } else {
                this.view.collapseImportantSection()
                this.view.removeItem(this.importantMessagesViewModels[0])
            }
        }
        // Removal comes after the swap above, which must read index 1 before the list shifts.
        this.importantMessagesViewModels.removeAt(carouselItemIndex)
        this.view.updateImportantHeader(this.importantMessagesViewModels.size)
    }

    /**
     * Applies a filter chosen elsewhere: it is stored here and in the timeline data manager, the
     * view is told, the members tab is shown for every type except DEFAULT and ORGANISATION, the
     * feed reloads from its first page and the view is logged.
     */
    override fun updateOnResultTimelineChange(timelineFilter: TimelineFilter) {
        this.filter = timelineFilter
        this.model.timelineDataManager.updateTimelineFilter(timelineFilter)
        this.view.updateTimelineRequested()
        this.view.showMembersTab(this.filter.type != TimelineFilter.Type.DEFAULT && this.filter.type != TimelineFilter.Type.ORGANISATION)
        this.refreshTimelineWithNewData()
        this.timelineTabViewed()
    }

    override fun getCurrentFilter(): TimelineFilter {
        return this.filter
    }

    override fun onAttachView() {
        this.model.eventBus.register(this)
    }

    override fun onDetachView() {
        // Unregisters before clearing so no bus event can start a request after the subscriptions
        // are disposed.
        this.model.eventBus.unregister(this)
        this.disposeBag.clear()
    }

    /**
     * A profile change resets the whole screen: feed tab opened, spinner on, list emptied, then
     * headers and feed reloaded.
     */
    @Subscribe
    fun onEvent(event: UpdateProfileEvent) {
        this.view.openFeedTab()
        this.view.setRefreshing(true)
        this.view.setMessages(ArrayList())
        this.refreshScreen()
    }

    @Subscribe
    fun onEvent(event: UpdateScheduledMessagesEvent) {
        // Takes the count from the event and replaces the scheduled posts card with one showing
        // it.
        noOfScheduledMessages = event.noOfMessagesEvent
        this.view.updateScheduledPosts(this.getScheduleTimelineCard())
    }

    override fun resumed() {
        // Re-fetches the survey card only when a SurveyChangeEvent has marked the shown survey as
        // changed.
        this.checkUpdateSurveyCard()
    }

    override fun initData() {
        this.refreshTimelineWithNewData()
    }

    //Feed fields && methods
    @Subscribe
    fun onEvent(event: ChangedChannelVissibilitySettingsEvent) {
        // Only records the change; didOpenTimeline acts on it the next time the screen is shown.
        this.hasChangedChannelVisibilitySettings = true
    }

    @Subscribe
    fun onEvent(event: RefreshTimelineEvent) {
        // Returns to the default timeline of the current network and stores it before reloading.
        // The reload is skipped while a request runs, and that request keeps the parameters it was
        // built with.
        this.filter = TimelineFilter(TimelineFilter.Type.DEFAULT, this.model.userDataManager.currentNetwork.id,null)
        this.model.timelineDataManager.updateTimelineFilter(this.filter)
        if (!isFetching) {
            this.refreshTimelineWithNewData()
        }
    }

    @Subscribe
    fun onEvent(event: NotificationCountUpdatePusherEvent) {
        // A missing count is stored as 0, and the stored value is read back so the badge shows
        // what the store holds; 0 hides the badge.
        this.model.commonStore.setUnseenNotificationsCount(event.unreadActivitiesCount?.toInt() ?: 0)

        val unseenNotificationsCount = this.model.commonStore.unseenNotificationsCount
        if (unseenNotificationsCount > 0) {
            this.view.showNotificationsCount(unseenNotificationsCount.toString())
        } else {
            this.view.hideNotificationsCount()
        }
    }

    @Subscribe
    fun onEvent(event: NotificationCountUpdateLocalEvent) {
        // Refreshes the badge from the stored count without changing it, hiding the badge at 0.
        val unseenNotificationsCount = this.model.commonStore.unseenNotificationsCount
        if (unseenNotificationsCount > 0) {
            this.view.showNotificationsCount(unseenNotificationsCount.toString())
        } else {
            this.view.hideNotificationsCount()
        }
    }

    @Subscribe
    fun onEvent(event: SocketEvent) {
        // A created notification raises the stored unseen count by one and shows it. A created
        // feed message shows the new-messages chip only when its parent matches what this timeline
        // displays.
        if (event.type == SocketEventType.NOTIFICATION_CREATED.toString()) {
            this.model.commonStore.incrementUnseenNotificationsCount()
            this.view.showNotificationsCount(this.model.commonStore.unseenNotificationsCount.toString())
        } else if (event.type == SocketEventType.FEED_MESSAGE_CREATED.toString()) {
            // The message is read from the payload's data object; a payload without it is ignored.
            val json = JsonParser().parse(event.data).asJsonObject
            if (json.has("data")) {
                val socketObject = Gson().fromJson(json.get("data"), FAObject::class.java)
                val messageParentId = socketObject.parentId
                val socketObjectType = socketObject.parentType
                val timelineFilter = getCurrentFilter()

                // Picks the id the new message's parent must equal. Network groups use the group
                // id. On DEFAULT, organisation messages compare with the organisation scope id and
                // other non-audience messages with the filter id. On ORGANISATION, non-audience
                // messages compare with the organisation scope id. Audience messages on DEFAULT
                // and ORGANISATION show the chip at once and yield null. Every other type uses the
                // filter id.
                val currentId: String? = when (timelineFilter.type) {
                    TimelineFilter.Type.NETWORK_GROUP -> {
                        timelineFilter.groupId
                    }
                    TimelineFilter.Type.DEFAULT -> {
                        when (socketObjectType) {
                            ParentType.Organisation -> {
                                this.model.userDataManager.currentOrganisationScope().id
                            }
                            ParentType.Audience -> {
                                this.view.showNewMessagesChip()
                                null
                            }
                            else -> {
                                timelineFilter.id
                            }
                        }
                    }
                    TimelineFilter.Type.ORGANISATION -> {
                        if (socketObjectType == ParentType.Audience) {
                            this.view.showNewMessagesChip()
                            null
                        } else {
                            this.model.userDataManager.currentOrganisationScope().id
                        }
                    }
                    else -> {
                        timelineFilter.id
                    }
                }
                // Example: on a channel filter with id C, a message whose parentId is C shows the
                // chip and any other parent is ignored.
                if (messageParentId == currentId) {
                    this.view.showNewMessagesChip()
                }
            }
        }
    }

    /**
     * Stops the spinner and restarts polling for each upload still marked Polling, for example
     * after another upload failed and was removed.
     */
    fun updateView() {
        this.view.setRefreshing(false, this.isOrganisation)
        for (model in this.model.uploadDataManager.uploadFiles) {
            if (model.state == UploadModel.UploadState.Polling) {
                this.refreshUploadModel(model)
            }
        }
    }

    override fun checkCurrentLanguage() {
        val currentLanguage = this.model.userDataManager.currentUser.language
    }

    override fun setHeaderViews() {
        // The member count is unknown here, so the title shows without it until the first feed
        // page supplies one.
        this.setTitleViews(null)
        this.setHeaderImages()
    }

    override fun fetchNotificationCount() {
        // Counts are fetched on a new thread and applied on the main thread; a failed request
        // leaves the badges as they were.
        val disposable = this.model.userDataManager.fetchNotificationCount()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val response = result
                val pendingAccessRequests = response.pendingAccessRequests
                this.handleNotificationCountResponse(response.unseenActivities, response.conversations, pendingAccessRequests)
            }, {
            })
        this.disposeBag.add(disposable)
    }

    /**
     * Title and subtitle depend on the filter type. Only DEFAULT has a subtitle, the network name,
     * and a team or channel that cannot be found gives an empty title.
     */
    private fun setTitleViews(numberOfTeamMembers: Int?) {
        val userDataManager = this.model.userDataManager
        val (currentTitle, currentSubTitle) = when (filter.type) {
            TimelineFilter.Type.NETWORK_GROUP -> {
                Pair(userDataManager.retrieveTeam(filter.groupId)?.name ?: "", null)
            }
            TimelineFilter.Type.CHANNEL -> {
                Pair(userDataManager.getChannel(filter.id)?.name ?: "", null)
            }
            TimelineFilter.Type.DEFAULT -> {
                Pair(defaultTimeLineTitle, userDataManager.currentNetwork.name)
            }
            TimelineFilter.Type.ORGANISATION -> {
                Pair(userDataManager.currentOrganisation.name, null)
            }
            TimelineFilter.Type.NETWORK -> {
                Pair(userDataManager.currentNetwork.name, null)
            }
            else -> Pair("", null)
        }
        // The member count shows on the default timeline, and on any non-organisation timeline
        // once a count is known. Example: a channel with a count of 12 shows it, while the same
        // channel with a null count does not.
        val showMembersCount = filter.isDefaultTimelineChannel() ||
            (filter.type != TimelineFilter.Type.ORGANISATION && numberOfTeamMembers != null)
        this.view.setTitle(currentTitle, numberOfTeamMembers, currentSubTitle, showMembersCount)
        this.setHeaderImages()
    }

    /**
     * Starts from the organisation's icon, header image and the first character of its name. A
     * channel that can be found replaces the logo and header with its theme, falling back to the
     * organisation header when the theme header is blank, and uses the first letter of its name,
     * or an empty initial when it has no name.
     */
    private fun setHeaderImages() {
        val organisation = this.model.userDataManager.currentOrganisation

        var logoUrl = organisation.brandIcon
        var headerURL = organisation.headerBackgroundURL
        var initial = organisation.name.substring(0, 1)
        val mainColor = ColorUtil.getMainColor()

        if (this.filter.type == TimelineFilter.Type.CHANNEL) {
            val channel = this.model.userDataManager.getChannel(this.filter.id)
            if (channel != null) {
                // A channel without a theme ends with a null logo rather than the organisation
                // icon.
                logoUrl = channel.theme?.logoURL
                headerURL = channel.theme?.headerImageURL
                if (!StringUtils.isNotBlank(headerURL)) {
                    headerURL = organisation.headerBackgroundURL
                }
                initial = (channel.name ?: "").take(1)
            }
        }
        this.view.setHeaderImages(imageURL = logoUrl, backgroundURL = headerURL, color = mainColor, initial = initial)
    }

    /**
     * Turns one page of attachments into file cards. The first card of the first page and the last
     * card of the final page get flags the card uses; fetchFiles stores the new cursor before
     * calling this, so a null cursor here means this page is the last.
     */
    private fun getFileItems(files: GenericPaginationResponse<Attachment>, firstPage: Boolean = false): ArrayList<CardViewItem> {
        val fileItems = ArrayList<CardViewItem>()
        for (attachment in files.messages) {
            val isLastItem = files.messages.indexOf(attachment) == files.messages.size - 1 && this.cursor == null
            val isFirstItem = files.messages.indexOf(attachment) == 0 && firstPage
            fileItems.add(this.getFileFeedViewItem(attachment, isFirstItem, isLastItem))
        }
        return fileItems
    }

    /**
     * One member card per user, all sharing the same messageCardActions.
     */
    private fun getUserItems(users: List<User>): List<CardViewItem> {
        return users.map {
            UserViewItemCard(userId = it.id, name = it.fullName, initials = it.initials,
                iconUrl = it.profileImageUrl, messageCardActions = this.messageCardActions)
        }
    }

    /**
     * Unread important posts for the timeline tab's carousel, in response order; only the model at
     * index 0 is placed in the list. Rebuilt on each first feed page and shrunk by
     * removeItemFromImportantCarousel.
     */
    var importantMessagesViewModels: MutableList<TimelineCardViewItem> = ArrayList()
    var currentImportantMessageCardIndex: Int = -1

    /**
     * Skips any message without a source, any whose author is not among the related users (every
     * message when that list is null or empty), and any the important card builder rejects.
     */
    private fun getImportantMessagesItems(importantMessages: PaginationResponse, carouselView: Boolean = false): ArrayList<TimelineCardViewItem> {
        val importantMessageItems = ArrayList<TimelineCardViewItem>()
        for (importantMessage in importantMessages.messages) {
            var isExternal = false
            val relatedUsers = importantMessages.meta.related.users
            if (relatedUsers.isNullOrEmpty()) {
                isExternal = true
            }
            val user = if (isExternal) {
                null
            } else {
                importantMessages.meta.related.users.firstOrNull { it.id == importantMessage.createdBy }
            }
            if (importantMessage.source != null && user != null) {
                val viewModel = TimelineViewModel(importantMessage, user, this.model.userDataManager, this.filter.idForFilter, this.filter.isDefaultTimelineChannel(), importantMessages.meta.related.users)
                val newImportantItem = this.getImportantMessageFeedViewItem(importantMessage, viewModel)
                if (newImportantItem != null) {
                    importantMessageItems.add(newImportantItem)
                }
            }
        }
        return importantMessageItems
    }

    /**
     * Builds feed cards like the important ones, also passing related events, and drops messages
     * no card type handles. As a side effect it stores the response's scheduled-message count,
     * which the first-page builder reads.
     */
    private fun getMessagesItems(feedItems: PaginationResponse): ArrayList<CardViewItem> {
        val messages = ArrayList<CardViewItem>()
        this.noOfScheduledMessages = feedItems.meta.scheduledCount
        for (feededMessage in feedItems.messages) {
            var isExternal = false
            val relatedUsers = feedItems.meta.related.users
            if (relatedUsers.isNullOrEmpty()) {
                isExternal = true
            }
            val user = if (isExternal) {
                null
            } else {
                feedItems.meta.related.users.firstOrNull { it.id == feededMessage.createdBy }
            }
            if (feededMessage.source != null && user != null) {
                val viewModel = TimelineViewModel(feededMessage, user, this.model.userDataManager, this.filter.idForFilter, this.filter.isDefaultTimelineChannel(), feedItems.meta.related.users, feedItems.meta.related.events)
                this.getMessageFeedViewItem(feededMessage, viewModel)?.let { messages.add(it) }
            }
        }
        return messages
    }

    /**
     * Count shown on the scheduled posts card: set from feed metadata and from
     * UpdateScheduledMessagesEvent, and raised by one for each post scheduled from here.
     */
    private var noOfScheduledMessages: Int = 0

    /**
     * The card displays the count at creation, while its click handler reads the field when
     * tapped, so it opens with the latest count.
     */
    private fun getScheduleTimelineCard(): ScheduledMessagesTimelineCard {
        return ScheduledMessagesTimelineCard(noOfScheduledMessages)  {
            this.view.openScheduledMessages(noOfScheduledMessages)
        }
    }

    /**
     * A scheduled post does not enter the feed; only the counter and its card change.
     */
    private fun scheduledPost(card: AttachmentComposerActivity.NewTimelineData) {
        noOfScheduledMessages += 1
        this.view.updateScheduledPosts(this.getScheduleTimelineCard())
    }

    /**
     * Onboarding enabled but not started gives a welcome card that opens onboarding; enabled and
     * started gives a card for the given course. Both need a course; any other combination returns
     * null, so no card.
     */
    private fun getOnboardingViewItem(hasOnboarding: Boolean, hasStartedOnboarding: Boolean, onboardingCourse: Course?): OnboardingCardViewItem? {
        return if (hasOnboarding && !hasStartedOnboarding && onboardingCourse != null) {
            OnboardingWelcomeMessageCard(model = model) {
                this.view.showOnboarding()
            }
        } else if (hasOnboarding && hasStartedOnboarding && onboardingCourse != null) {
            OnboardingStartCourseCard(onboardingCourse) { courseId -> this.view.showAcademyModule(id = courseId, isOnboarding = true) }
        } else
            null
    }

    /**
     * Returns a card only when the e-learning card is enabled and a course was found.
     */
    private fun getElearningViewItem(hasElearning: Boolean, elearningCourse: Course?): AcademyStartCourseCard? {
        if (!hasElearning) {
            return null
        }
        return if (elearningCourse != null)
            AcademyStartCourseCard(elearningCourse) { courseId -> this.view.showAcademyModule(courseId, false) }
        else null
    }

    /**
     * The survey card opens the survey by id; postponing only removes the card from the view and
     * stores nothing here.
     */
    private fun getSurveyCardViewItem(hasSurvey: Boolean, nextSurvey: Survey?): SurveyTimelineCard? {
        return if (hasSurvey && nextSurvey != null) {
            SurveyTimelineCard(nextSurvey.title, nextSurvey.questionCount, nextSurvey.settings.expiresAt, object: SurveyTimelineCard.SurveyCardActions {
                override fun startSurvey() {
                    this@TimelinePresenter.view.openSurvey(nextSurvey.id)
                }
                override fun postponeSurvey() {
                    this@TimelinePresenter.view.removeSurveyCard()
                }
            })
        } else
            null
    }

    private fun getEventCardViewItem(hasEvent: Boolean, nextEvent: Event?): EventTimelineCard? {
        return if (hasEvent && nextEvent != null) {
            val eventViewModel = EventViewModel(nextEvent)
            EventTimelineCard(eventViewModel, object : EventTimelineCard.EventCardActions {
                override fun onEventClicked() {
                    this@TimelinePresenter.view.openEvent(eventViewModel)
                }

                override fun onDropdownClicked() {
                    // The action sheet lists going before not going because LinkedHashMap keeps
                    // insertion order; the choice is handled by EventDropdownActions.
                    val actionSheetDialog = ActionSheetDialog()
                    val options = LinkedHashMap<Int, Int>()
                    options[R.string.event_going_action] = R.drawable.ic_checkmark_round_filled
                    options[R.string.event_not_going_action] = R.drawable.ic_cross_round_filled
                    actionSheetDialog.setUpDialog(titleRes = R.string.event_action_sheet_title,
                        dialogActions = EventDropdownActions(this@TimelinePresenter),
                        options = options
                    )
                    this@TimelinePresenter.view.showDialog(actionSheetDialog, tag = "customBottomSheet")
                }
            })
        } else
            null
    }

    /**
     * Shown only when enabled and not yet dismissed for this organisation and user pair.
     * Dismissing stores that for the pair and removes the card, so later loads keep it hidden.
     */
    private fun getIntroductionCardViewItem(hasIntroductionCard: Boolean): IntroduceYourSelfCard? {
        val organisationId = this.model.userDataManager.currentOrganisation.id
        val userId = this.model.userDataManager.currentUser.id
        return if (hasIntroductionCard && !this.model.commonStore.isIntroCardDismissed(organisationId, userId)) {
            IntroduceYourSelfCard(object : IntroduceYourSelfCard.IntroductionCardActions {
                override fun onCreateIntroMessage() {
                    this@TimelinePresenter.viewMessage.openNewMessage(
                        null,
                        true,
                        this@TimelinePresenter.getFilter()
                    )
                }

                override fun onCardDismissed() {
                    this@TimelinePresenter.model.commonStore.setIntroCardDismissed(organisationId, userId, true)
                    this@TimelinePresenter.view.removeIntroductionCard()
                }
            })
        } else
            null
    }

    /**
     * Each refresh method sets exactly one tab flag and clears the others (refreshFeed leaves the
     * members flag as it is); didOpenTimeline, the card callbacks and timelineTabViewed branch on
     * them.
     */
    private var hasChangedChannelVisibilitySettings : Boolean = false
    private var isImportantTabSelected : Boolean = false
    private var isFilesTabSelected : Boolean = false
    private var isTimelineTabSelected : Boolean = false
    private var isMembersTabSelected : Boolean = false

    /**
     * Assembles the first feed page. Top cards come first: uploads in progress, the share card
     * when posting is allowed, the scheduled card when the count is above 0, and on the default
     * timeline birthday, introduction, onboarding, e-learning, survey and event cards in that
     * order. An empty feed then gets the empty-state card; otherwise the carousel header and first
     * important card, the sort header and the messages follow, and the list replaces the view's
     * content.
     */
    private fun timelineMembersLoaded(
        feedResponse: PaginationResponse,
        importantMessagesResponse: PaginationResponse
    ) {

        val messages = ArrayList<CardViewItem>()
        val topItems = ArrayList<CardViewItem>()
        // Object ids of this page let finished uploads that already appear in the feed be dropped
        // instead of shown twice.
        val feedObjectIds: List<String> = feedResponse.messages.map { it.objectId }
        topItems.addAll(this.getAllUploadingModelCards(feedObjectIds))

        if (this.canPost) {
            this.getShareAMessageCard()?.let { topItems.add(it) }
        }

        // The count was already updated by getMessagesItems in fetchTimeline's result handler
        // before this method runs.
        if (this.noOfScheduledMessages > 0) {
            topItems.add(this.getScheduleTimelineCard())
        }

        if (this.filter.isDefaultTimelineChannel()) {
            topItems.addAll(this.getBirthdayCards(birthdayModel))
            this.getIntroductionCardViewItem(this.showIntroductionCard)?.let { topItems.add(it) }
            this.getOnboardingViewItem(this.showOnboardingCard, this.hasStartedOnboarding, this.onboardingCourse)?.let { topItems.add(it) }
            this.getElearningViewItem(this.showElearningCard, this.elearningCourse)?.let { topItems.add(it) }
            this.getSurveyCardViewItem(this.showSurveyCard, this.survey)?.let { topItems.add(it) }
            this.getEventCardViewItem(this.showEventCard, this.event)?.let { topItems.add(it) }
        }

        messages.addAll(0, topItems)

        // An empty feed skips the carousel even when important messages arrived.
        if (feedResponse.messages.size == 0) {
            messages.add(EmptyItem(title = R.string.empty_timeline_title,
                subtitle = R.string.empty_timeline_description,
                R.drawable.empty_timeline_background,
                R.drawable.empty_feed_foregrond))
        } else {
            this.importantMessagesViewModels = this.getImportantMessagesItems(
                importantMessagesResponse,
                true
            )
            if (this.importantMessagesViewModels.isNotEmpty()) {
                messages.add(this.getImportantHeaderItem(this.importantMessagesViewModels.size))
                // Only the first carousel model goes into the list; the header carries the total.
                messages.add(this.importantMessagesViewModels[0])
            }
            messages.add(this.getFeedHeaderItem())
            messages.addAll(getMessagesItems(feedResponse))
        }
        this.view.setMessages(messages)
        this.view.setRefreshing(false)
    }

    /**
     * Loads one feed page. Four requests run together and zip emits once each has answered: feed,
     * unread important posts, member count and extra cards, whose state the zip function rebuilds.
     * The first page (cursor "true") builds the whole list and the title; later pages remove the
     * loader card and append messages. A failure in any of the four reaches the error handler and
     * ends paging until the next refresh.
     */
    private fun fetchTimeline() {
        if (isFetching) {
            return
        }

        isFetching = true
        // A stored LAST_CREATED sort, or no stored sort, sends last_created; any other stored
        // value sends last_activity.
        val sortBy = this.model.commonStore.timelineSortFilter?.let {
            if (it == FeedHeaderItem.Filter.LAST_CREATED.toString()) {
                "last_created"
            } else {
                "last_activity"
            }
        } ?: "last_created"

        val feedRequester: Observable<PaginationResponse>
        val importantMessagesRequester: Observable<PaginationResponse>

        // Channels use channel endpoints keyed by the organisation id. Other filters use feed
        // endpoints, where DEFAULT asks for the feed type and the rest for messages, the group id
        // takes precedence over the filter id, and a missing type counts as a network.
        if (filter.type == TimelineFilter.Type.CHANNEL) {
            feedRequester = this.model.networkClient.fetchChannel(
                this.filter.id,
                this.model.commonStore.currentOrganisationId,
                sortBy, paginationSize, cursor
            )
            importantMessagesRequester = this.model.networkClient.fetchImportantChannel(
                this.filter.id,
                this.model.commonStore.currentOrganisationId,
                paginationSize,
                "important_unread",
                cursor
            )
        } else {
            val feedType = if (filter.type == TimelineFilter.Type.DEFAULT) {
                FeedType.Feed
            } else {
                FeedType.Messages
            }
            val teamId = filter.groupId ?: filter.id
            val teamType = filter.type?.parentType ?: ParentType.Network
            feedRequester = this.model.networkClient.fetchFeed(teamType.toText(), teamId, feedType.toText(), sortBy, paginationSize, cursor)
            importantMessagesRequester = this.model.networkClient.fetchImportantFeed(teamType.toText(), teamId, feedType.toText(), paginationSize, "important_unread", cursor)
        }

        // The member count is fetched only for network, network group and channel filters; other
        // types send -1, which the zip turns into null so no count is shown.
        val membersCountRequester = if (this.filter.type != TimelineFilter.Type.NETWORK &&
            this.filter.type != TimelineFilter.Type.NETWORK_GROUP &&
            this.filter.type != TimelineFilter.Type.CHANNEL) {
            Observable.just(-1)
        } else {
            this.model.timelineDataManager.fetchNumberOfUsers(this.filter.idForFilter, this.filter.type!!.parentType)
        }

        // Extra cards are fetched with every page, later pages included, and each response resets
        // the extra-card state.
        val extraCardsRequester = this.model.timelineDataManager.fetchExtraCards(this.model.userDataManager.currentNetwork.id).toObservable()

        val disposable = Observable.zip(feedRequester, importantMessagesRequester, membersCountRequester,extraCardsRequester) { feedresponse: PaginationResponse, importantMessagesResponse: PaginationResponse, numberOfUsersResponse: Int, extraCardObjects: List<ExtraCardObject> ->
            this.setupExtraCardFlags(extraCardObjects)
            TimelineResponse(
                feedresponse,
                importantMessagesResponse,
                if (numberOfUsersResponse < 0) null else numberOfUsersResponse
            )
        }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val response = result
                // Built before the branch so the scheduled count of this page is stored before
                // timelineMembersLoaded reads it; on the first page that method builds the
                // messages again for its own list.
                val feededItems = getMessagesItems(response.feed)
                val meta = response.feed.meta.pagination
                if (cursor == "true") {
                    timelineMembersLoaded(response.feed, response.importantMessages)

                    this.setTitleViews(response.numberOfTeamMembers)
                    this.view.timelineFirstLoaded()
                }
                else {
                    this.view.setRefreshing(false)
                    this.deleteLoadingCard()
                    this.view.addMessages(feededItems)
                }

                isFetching = false
                // The cursor moves only after the page is shown, so the first-page check above
                // still sees "true".
                cursor = meta.nextCursor
                // Set at end when cursor == null
                atEndOfFeed = (cursor == null)
            },
                {
                    isFetching = false
                    this.view.setRefreshing(false)
                    this.deleteLoadingCard()
                    FACrashLogger.logException(it)
                    // Unlike the other tabs, a feed failure sets the cursor to null and ends
                    // paging.
                    cursor = null
                    atEndOfFeed = true
                })
        this.timelineDataDisposable = disposable
        this.disposeBag.add(disposable)
    }

    /**
     * Reloads only the feed list under the current sort, without the carousel, top cards, member
     * count or extra cards. The first page removes the loader and appends the sort header followed
     * by the messages, or by the empty card when there are none; later pages append messages.
     */
    private fun fetchSortedFeed() {
        if (isFetching) {
            return
        }

        isFetching = true
        val sortBy =
            this.model.commonStore.timelineSortFilter?.let {
                if (it ==
                    FeedHeaderItem.Filter.LAST_CREATED.toString()
                )
                    "last_created"
                else "last_activity"
            }
                ?: "last_created"

        val request = if (filter.type == TimelineFilter.Type.CHANNEL) {
            this.model.networkClient.fetchChannel(
                this.filter.id,
                this.model.commonStore.currentOrganisationId,
                sortBy,
                paginationSize,
                cursor
            )
        } else {
            val feedType =
                if (filter.type == TimelineFilter.Type.DEFAULT) FeedType.Feed else FeedType.Messages
            val teamId = filter.groupId ?: filter.id
            val teamType = filter.type?.parentType ?: ParentType.Network
            this.model.networkClient.fetchFeed(
                teamType.toText(),
                teamId,
                feedType.toText(),
                sortBy,
                paginationSize,
                cursor
            )
        }
        val disposable = request
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    val response = result

                    val feededItems = getMessagesItems(response)
                    val meta = response.meta.pagination
                    if (cursor == "true") {
                        this.view.setRefreshing(false)
                        this.deleteLoadingCard()
                        this.view.addMessages(listOf(this.getFeedHeaderItem()))

                        // The lines after this branch set cursor and atEndOfFeed again from the
                        // response metadata.
                        if (feededItems.size == 0) {
                            this.view.addMessages(mutableListOf(EmptyItem(R.string.empty_timeline_title, R.string.empty_timeline_description, R.drawable.empty_timeline_background, R.drawable.empty_feed_foregrond)))
                            atEndOfFeed = true
                            cursor = null
                        }
                        else {
                            this.view.addMessages(feededItems)
                        }
                    }
                    else {
                        this.view.setRefreshing(false)
                        this.deleteLoadingCard()
                        this.view.addMessages(feededItems)
                    }
                    isFetching = false
                    cursor = meta.nextCursor
                    atEndOfFeed = cursor == null
                }, {
                    isFetching = false
                    this.view.setRefreshing(false)
                    this.deleteLoadingCard()
                    FACrashLogger.logException(it)
                })
        this.feedDisposable = disposable
        this.disposeBag.add(disposable)
    }

    /**
     * Loads one page of the important tab, passing the "important" filter where the carousel
     * request passes "important_unread". The first page replaces the list or shows the important
     * empty card; later pages remove the loader and append. An error leaves the cursor as it was,
     * so paging can be tried again.
     */
    private fun fetchImportantMessages() {
        if (isFetching) {
            return
        }

        isFetching = true
        val request = if (filter.type == TimelineFilter.Type.CHANNEL) {
            this.model.networkClient.fetchImportantChannel(this.filter.id, this.model.commonStore.currentOrganisationId, paginationSize,"important", cursor)
        } else {
            val feedType =
                if (filter.type == TimelineFilter.Type.DEFAULT) FeedType.Feed else FeedType.Messages
            val teamId = filter.groupId ?: filter.id
            val teamType = filter.type?.parentType ?: ParentType.Network
            this.model.networkClient.fetchImportantFeed(teamType.toText(), teamId, feedType.toText(), paginationSize, "important", cursor)
        }
        val disposable = request
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    val response = result
                    val feededItems = getImportantMessagesItems(response, false)
                    val meta = response.meta.pagination
                    if (cursor == "true") {
                        this.view.setRefreshing(false)
                        if (feededItems.size == 0) {
                            this.view.setMessages(mutableListOf(EmptyItem(R.string.empty_timeline_important_title, R.string.empty_timepline_important_description, R.drawable.empty_timeline_background, R.drawable.empty_important_foreground)))
                            atEndOfFeed = true
                            cursor = null
                        } else {
                            this.view.setMessages(feededItems)
                        }
                    }
                    else {
                        this.view.setRefreshing(false)
                        this.deleteLoadingCard()
                        this.view.addMessages(feededItems)
                    }
                    isFetching = false
                    cursor = meta.nextCursor
                    atEndOfFeed = cursor == null
                }, {
                    isFetching = false
                    this.view.setRefreshing(false)
                    this.deleteLoadingCard()
                    FACrashLogger.logException(it)
                })
        this.importantMessagesDisposable = disposable
        this.disposeBag.add(disposable)
    }

    /**
     * Loads one page of the files tab, choosing endpoints as the feed does. The first page
     * replaces the list or shows the files empty card; later pages remove the loader and append.
     */
    private fun fetchFiles() {
        if (isFetching) {
            return
        }
        isFetching = true
        var request: Observable<GenericPaginationResponse<Attachment>>

        request = if (filter.type == TimelineFilter.Type.CHANNEL) {
            this.model.networkClient.fetchFilesChannel(filter.id, this.model.commonStore.currentOrganisationId, paginationSize, cursor)
        } else {
            val feedType =
                if (filter.type == TimelineFilter.Type.DEFAULT) FeedType.Feed else FeedType.Messages
            val teamId = filter.groupId ?: filter.id
            val teamType = filter.type?.parentType ?: ParentType.Network
            this.model.networkClient.fetchFilesFeed(teamType.toText(), teamId, feedType.toText(), paginationSize, cursor)
        }

        val disposable = request
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    val previousCursor = this.cursor
                    val response = result
                    val meta = response.meta.pagination
                    isFetching = false
                    // The new cursor is stored before the items are built, so the old one is kept
                    // in previousCursor: the first-page test and the first-item flag need the old
                    // value, the last-item flag the new.
                    this.cursor = meta.nextCursor
                    this.atEndOfFeed = this.cursor == null
                    val feededItems = this.getFileItems(response, previousCursor == "true")
                    if (previousCursor == "true") {
                        this.view.setRefreshing(false)
                        if (feededItems.isEmpty()) {
                            this.view.setMessages(mutableListOf(EmptyItem(R.string.empty_timeline_files_title, R.string.empty_timeline_files_description, R.drawable.empty_files_background, R.drawable.empty_files_foreground)))
                            this.atEndOfFeed = true
                            this.cursor = null
                        } else {
                            this.view.setMessages(feededItems)
                        }
                    }
                    else {
                        this.view.setRefreshing(false)
                        this.deleteLoadingCard()
                        this.view.addMessages(feededItems)
                    }
                },
                {
                    isFetching = false
                    this.view.setRefreshing(false)
                    this.deleteLoadingCard()
                    FACrashLogger.logException(it)
                })
        this.filesDisposable = disposable
        this.disposeBag.add(disposable)
    }

    private var membersDisposable: Disposable? = null

    /**
     * Loads one page of members by offset. Channels use the channel users endpoint with the
     * organisation id, team filters with a group id ask for that group, and other types use the
     * filter id. Network parent types send the "v2" pagination version, others "v1". A filter
     * without a type clears the flag and returns without a request.
     */
    private fun fetchMembers() {
        if (isFetching) {
            return
        }
        isFetching = true

        val filterType = this.filter.type
        if (filterType == null) {
            this.isFetching = false
            return
        }
        val paginationVersion = if (filterType.parentType == ParentType.Network) "v2" else "v1"
        var request: Observable<ArrayResponse<User>>

        request = if (filter.type == TimelineFilter.Type.CHANNEL) {
            this.model.networkClient.fetchChannelUsers(
                this.model.userDataManager.currentOrganisation.id,
                this.filter.id, this.fromOffset,
                paginationSize
            )
        } else if (filterType.parentType == ParentType.Team && this.filter.groupId != null) {
            this.model.networkClient.fetchUsers(
                this.filter.groupId,
                filterType.parentType!!.toText(),
                paginationVersion,
                paginationSize, this.fromOffset
            )
        } else {
            this.model.networkClient.fetchUsers(
                this.filter.id,
                filterType.parentType!!.toText(),
                paginationVersion,
                paginationSize, this.fromOffset
            )

        }
        val disposable = request
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    val currentOffSet = this.fromOffset
                    val meta = result.meta.pagination
                    val data = result.data
                    this.isFetching = false
                    // The next offset and the end come from the server's numbers. Example: offset
                    // 0, limit 25 and total 60 give 25 with more to load; a later page at offset
                    // 50 gives 75, which is at least 60, so paging ends.
                    this.fromOffset = meta.offset + meta.limit
                    this.atEndOfFeed = this.fromOffset >= meta.total
                    val responseMessages = this.getUserItems(data)
                    // An offset of 0 before this page marks the first page, which replaces the
                    // list. An empty first page ends paging and moves the offset to the total.
                    if (currentOffSet == 0) {
                        this.view.setRefreshing(false)
                        if (responseMessages.isEmpty()) {
                            this.atEndOfFeed = true
                            this.fromOffset = meta.total
                        } else {
                            this.view.setMessages(responseMessages)
                        }
                    }
                    else {
                        this.view.setRefreshing(false)
                        this.deleteLoadingCard()
                        this.view.addMessages(responseMessages)
                    }
                },
                {
                    this.isFetching = false
                    this.view.setRefreshing(false)
                    this.deleteLoadingCard()
                    FACrashLogger.logException(it)
                })
        this.membersDisposable = disposable
        this.disposeBag.add(disposable)
    }

    /**
     * Does nothing when no loader is tracked, so error handlers call it unconditionally.
     */
    private fun deleteLoadingCard() {
        this.loadingCard?.let {
            this.view.removeItem(it)
            this.loadingCard = null
        }
    }

    /**
     * Appends a loader card and tracks it for deleteLoadingCard; a second call replaces the
     * tracked reference with the new card.
     */
    internal fun addLoaderViewItem() {
        val loader = LoadingCard()
        this.loadingCard = loader
        this.view.addMessages(listOf(loader))
    }

    /**
     * The card leaves the carousel and the list at once. The delete request's outcome does not
     * change the view, and a failure is only logged.
     */
    override fun didClickDeleteButton(card: TimelineCardViewItem) {
        val disposable = this.model.networkClient.deletePost(card.data.messageId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                {
                    FACrashLogger.logException(it)
                })
        val removeIndex = this.importantMessagesViewModels.indexOfFirst { it.data.messageId == card.data.messageId }
        if (removeIndex > -1) {
            this.removeItemFromImportantCarousel(removeIndex, card.data.messageId)
        }
        this.view.removeItem(card)
        this.disposeBag.add(disposable)
    }

    private fun refreshScreen() {
        this.setHeaderViews()
        this.refreshTimelineWithNewData()
    }

    /**
     * Pages only when no request runs, the first page has arrived and the end was not reached. The
     * loader goes in before the request so the result or error handler can remove it.
     */
    override fun fetchMoreItemsFeed() {
        if (!isFetching && cursor != "true" && !atEndOfFeed) {
            this.addLoaderViewItem()
            this.fetchTimeline()
        }
    }

    /**
     * Same paging rule as the feed, for the important tab.
     */
    override fun fetchMoreItemsImportant() {
        if (!isFetching && cursor != "true" && !atEndOfFeed) {
            this.addLoaderViewItem()
            this.fetchImportantMessages()
        }
    }

    /**
     * Same paging rule as the feed, for the files tab.
     */
    override fun fetchMoreItemsFiles() {
        if (!isFetching && cursor != "true" && !atEndOfFeed) {
            this.addLoaderViewItem()
            this.fetchFiles()
        }
    }

    override fun fetchMoreMembers() {
        // Members page by offset, so an offset of 0 stands for a first page that has not arrived
        // yet.
        if (!isFetching && fromOffset != 0 && !atEndOfFeed) {
            this.addLoaderViewItem()
            this.fetchMembers()
        }
    }

    private fun getImportantHeaderItem(noOfMessages: Int): ImportantHeaderItem {
        // Carousel header showing its count; tapping it opens the important tab.
        return ImportantHeaderItem(noOfMessages) { this.view.openImportantTab() }
    }

    private fun getFeedHeaderItem(): CardViewItem {
        // Sort header showing the stored sort. Tapping it opens an action sheet with the two sort
        // options in insertion order and the tapped title marked, and the choice goes to
        // FeedHeaderDropdownActions.
        return FeedHeaderItem(title = this.model.commonStore.timelineSortFilter) { selectedTitle ->
            val actionSheetDialog = ActionSheetDialog()
            val options = LinkedHashMap<Int, Int>()
            options[R.string.timeline_sort_last_created_action] = R.drawable.ic_sort_timeline_last_created
            options[R.string.timeline_sort_last_activity_action] = R.drawable.ic_sort_timeline_last_activity
            actionSheetDialog.setUpDialog(titleRes = R.string.timeline_sort_title,
                selectedTitle = selectedTitle,
                dialogActions = FeedHeaderDropdownActions(this),
                options = options
            )
            this.view.showDialog(actionSheetDialog, tag = "customBottomSheet")
        }
    }

    /**
     * Each tab selection reloads that tab from its first page and then logs the view for
     * analytics.
     */
    override fun selectTimelineTab() {
        this.refreshTimelineWithNewData()
        this.timelineTabViewed()
    }

    override fun selectImportantMessagesTab() {
        this.refreshImportantMessages()
        this.timelineTabViewed()
    }

    override fun selectFilesTab() {
        this.refreshFiles()
        this.timelineTabViewed()
    }

    override fun selectMembersTab() {
        this.refreshMembers()
        this.timelineTabViewed()
    }

    /**
     * Switches to the feed tab: sets its flag, disposes every tracked request, then resets
     * isFetching, cursor and the end flag before fetching. Disposed requests never reach their
     * handlers, so without the reset the new fetch would return early.
     */
    override fun refreshTimelineWithNewData() {
        this.isTimelineTabSelected = true
        this.isImportantTabSelected = false
        this.isFilesTabSelected = false
        this.isMembersTabSelected = false
        this.timelineDataDisposable?.dispose()
        this.importantMessagesDisposable?.dispose()
        this.filesDisposable?.dispose()
        this.feedDisposable?.dispose()
        this.membersDisposable?.dispose()

        this.isFetching = false
        this.cursor = "true"
        this.atEndOfFeed = false
        this.fetchTimeline()
    }

    override fun refreshImportantMessages() {
        // Same reset for the important tab, with all important posts requested.
        this.isTimelineTabSelected = false
        this.isImportantTabSelected = true
        this.isFilesTabSelected = false
        this.isMembersTabSelected = false
        this.timelineDataDisposable?.dispose()
        this.filesDisposable?.dispose()
        this.feedDisposable?.dispose()
        this.membersDisposable?.dispose()

        this.isFetching = false
        this.cursor = "true"
        this.atEndOfFeed = false
        this.fetchImportantMessages()
    }

    override fun refreshFiles() {
        this.isTimelineTabSelected = false
        this.isImportantTabSelected = false
        this.isFilesTabSelected = true
        this.isMembersTabSelected = false
        this.timelineDataDisposable?.dispose()
        this.importantMessagesDisposable?.dispose()
        this.feedDisposable?.dispose()
        this.membersDisposable?.dispose()

        this.isFetching = false
        this.cursor = "true"
        this.atEndOfFeed = false
        this.fetchFiles()
    }

    override fun refreshMembers() {
        // Same reset for the members tab, which restarts its offset at 0 instead of the cursor.
        this.isTimelineTabSelected = false
        this.isImportantTabSelected = false
        this.isFilesTabSelected = false
        this.isMembersTabSelected = true
        this.timelineDataDisposable?.dispose()
        this.importantMessagesDisposable?.dispose()
        this.feedDisposable?.dispose()
        this.membersDisposable?.dispose()

        this.isFetching = false
        this.fromOffset = 0
        this.atEndOfFeed = false
        this.fetchMembers()
    }

    internal fun refreshFeed() {
        // Reloads the feed list through fetchSortedFeed, so the top cards and carousel are not
        // rebuilt.
        this.isTimelineTabSelected = true
        this.isImportantTabSelected = false
        this.isFilesTabSelected = false
        this.timelineDataDisposable?.dispose()
        this.importantMessagesDisposable?.dispose()
        this.filesDisposable?.dispose()
        this.membersDisposable?.dispose()

        this.isFetching = false
        this.cursor = "true"
        this.atEndOfFeed = false
        this.fetchSortedFeed()
    }

    /**
     * One action handler shared by every message and member card, built from this presenter and
     * the model's services.
     */
    private val messageCardActions: MessageCardActionsImpl = MessageCardActionsImpl(this.viewMessage, this.model.networkClient, this, this.model.userDataManager, this.model.eventBus)

    /**
     * Upcoming event from the extra cards; EventAttendanceStatusChangeEvent compares against its
     * id.
     */
    internal var event: Event? = null
    private var showEventCard: Boolean = false

    /**
     * Set when the shown event's attendance changed and consumed by checkUpdateEventCard;
     * internal, so it can also be set outside this class within the module.
     */
    internal var updatedEventAvailability: Boolean = false
    /**
     * Handlers for exchange cards in the feed: opening an exchange, and accepting or declining it,
     * each also logged to analytics.
     */
    private val exchangeMessageActions = object : ExchangeMessage.ExchangeMessageActions {
        override fun flexechangeClicked(message: ExchangeMessage) {
            val exchange = message.data.exchange
            this@TimelinePresenter.view.openExchange(exchange)
            this@TimelinePresenter.model.analytics.logOpenExchangeFromFeed(exchange.id)
        }

        override fun didClickAcceptShift(message: ExchangeMessage) {
            val exchange = message.data.exchange
            // Exchanges without a network id are ignored. Otherwise the card is removed once the
            // server confirms the action, and kept if the request fails.
            exchange.networkId?.let { networkId ->
                val disposable = this@TimelinePresenter.model.calendarDataManager.submitExchangeAction(networkId, exchange.id, ExchangeDetailsPresenter.ExchangeResponseStatus.ACCEPT.value, this@TimelinePresenter.model.userDataManager.currentUser.id)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            this@TimelinePresenter.view.removeItem(message)
                            this@TimelinePresenter.model.eventBus.post(UpdateCalendarWeekPageEvent())
                        },
                        { FACrashLogger.logException(it) }
                    )
                this@TimelinePresenter.disposeBag.add(disposable)
                this@TimelinePresenter.model.analytics.logAcceptExchangeFromFeed(exchange.id)
            }
        }

        override fun didClickRejectShift(message: ExchangeMessage) {
            // Mirrors acceptance with the decline status: ignored without a network id, card
            // removed and calendar week refresh posted once the server confirms.
            val exchange = message.data.exchange
            exchange.networkId?.let { networkId ->
                val disposable = this@TimelinePresenter.model.calendarDataManager.submitExchangeAction(networkId, exchange.id, ExchangeDetailsPresenter.ExchangeResponseStatus.DECLINE.value, this@TimelinePresenter.model.userDataManager.currentUser.id)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            this@TimelinePresenter.view.removeItem(message)
                            this@TimelinePresenter.model.eventBus.post(UpdateCalendarWeekPageEvent())
                        },
                        { FACrashLogger.logException(it) }
                    )
                this@TimelinePresenter.disposeBag.add(disposable)
                this@TimelinePresenter.model.analytics.logDeclineExchangeFromFeed(exchange.id)
            }
        }
    }

    private val isOrganisation: Boolean
        get() = this.filter.type == TimelineFilter.Type.ORGANISATION

    /**
     * Subscription of fetchTimeline, disposed by the refresh methods.
     */
    private var timelineDataDisposable: Disposable? = null

    /**
     * Cards for uploads not bound to an event. An upload whose server object already appears in
     * this feed page is removed from the upload manager and gets no card. The rest are inserted at
     * index 0, so they come out reversed: uploads A, B give cards B, A.
     */
    private fun getAllUploadingModelCards(feededObjectIds: List<String>): ArrayList<CardViewItem> {
        val items = ArrayList<CardViewItem>()
        val uploadModels = this.model.uploadDataManager.uploadFiles.filter { return@filter it.teamType != ParentType.Event }
        for (uploadModel in uploadModels) {
            // The non-null assertion relies on isObjectResponseReceived being true only when a
            // response is present.
            if (uploadModel.isObjectResponseReceived && feededObjectIds.contains(uploadModel.objectResponse!!.objectId)) {
                this.model.uploadDataManager.removeUploadModel(uploadModel)
                continue
            }

            val newItem = this.getUploadingCard(uploadModel = uploadModel)
            items.add(0, newItem)
        }

        return items
    }

    /**
     * Upload card whose retry restarts the upload, whose delete removes both card and upload, and
     * whose refresh starts polling.
     */
    private fun getUploadingCard(uploadModel: UploadModel): CardViewItem {
        return UploadingMessageCard(uploadModel, object : UploadingMessageCard.UploadingMessageActions {
            override fun retryAction() {
                this@TimelinePresenter.retryUploadingMedia(uploadModel)
            }

            override fun deleteAction(card: UploadingMessageCard) {
                this@TimelinePresenter.view.removeItem(card)
                this@TimelinePresenter.deleteUploadingMedia(uploadModel)
            }

            override fun refreshUploadModel() {
                this@TimelinePresenter.refreshUploadModel(uploadModel)
            }

            override fun showDialog(actions: ActionSheetDialog) {
                this@TimelinePresenter.view.showDialog(actions, "UploadingActions")
            }
        })
    }

    /**
     * Marks the upload Polling and polls its processing state; needs objectResponse to be present.
     * On completion the upload is dropped, its card removed, the gallery cache cleared and the
     * post shown through didPost. On failure the upload is dropped and updateView restarts polling
     * for the others still marked Polling.
     */
    private fun refreshUploadModel(uploadModel: UploadModel) {
        uploadModel.state = UploadModel.UploadState.Polling

        val disposable = this.model.timelineDataManager.pollProcessingMessageDetail(uploadModel.objectResponse!!)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isCompleted: Boolean ->
                    if (isCompleted) {
                        this.model.uploadDataManager.removeUploadModel(uploadModel)
                        this.view.removeUploadingCard(uploadModel)
                        FileSelectionHelper.clearGalleryCache(this.cacheDir)
                        this.didPost(AttachmentComposerActivity.NewTimelineData(uploadModel.objectResponse, uploadModel.relatedUsers))
                    }
                },
                { error: Throwable ->
                    FACrashLogger.logException(error)
                    this.model.uploadDataManager.removeUploadModel(uploadModel)
                    this.updateView()
                })
        this.disposeBag.add(disposable)
    }

    private fun deleteUploadingMedia(uploadModel: UploadModel) {
        // After removal, updateView restarts polling for the uploads still marked Polling.
        this.model.uploadDataManager.removeUploadModel(uploadModel)
        this.updateView()
    }

    private fun retryUploadingMedia(uploadModel: UploadModel) {
        this.startUploadingEvent(uploadModel)
    }

    /**
     * No model gives no cards. On the user's birthday the card counts the others sharing it: a
     * list of three including the user gives 2. Otherwise a colleague card with the list size
     * appears when the list is not empty. A privacy card is added whenever the model asks its
     * question, handled by BirthdayPrivacyActions.
     */
    private fun getBirthdayCards(birthdayModel: BirthdayTimelineModel?): ArrayList<CardViewItem> {
        var items = ArrayList<CardViewItem>()

        if (birthdayModel == null) {
            return items
        }

        val formattedDate = DateHelper.getFormattedToday()

        if (birthdayModel.isMyBirthday) {
            val myId = this.model.userDataManager.currentUser.id
            // Colleagues sharing the birthday, excluding the current user
            val numberOfPeopleWithBirthday = birthdayModel.birthdayDataList.count { return@count it.id != myId }
            val myBirthdayTimelineCard = MyBirthdayTimelineCard(birthdayModel.isProtected, numberOfPeopleWithBirthday) {
                this.view.showBirthdayDetail(formattedDate)
            }
            items.add(myBirthdayTimelineCard)
        } else {
            if (birthdayModel.birthdayDataList.isNotEmpty()) {
                val birthdayTimelineCard = BirthdayColleagueTimelineCard(birthdayModel.birthdayDataList.size) {
                    this.view.showBirthdayDetail(formattedDate)
                }
                items.add(birthdayTimelineCard)
            }
        }

        if (birthdayModel.showPrivacyQuestion()) {
            val viewItem = BirthdayPrivacyTimelineCard(BirthdayPrivacyActions(birthdayModel, this))
            items.add(viewItem)
        }

        return items
    }

    /**
     * The avatar is highlighted while any of phone, bio or date of birth is both empty and not
     * skipped. Example: with no bio and bio not skipped it is highlighted even when the rest are
     * filled.
     */
    private fun getShareAMessageCard(): CardViewItem? {
        if (!this.canPost) {
            return null
        }

        val currentUser = this.model.userDataManager.currentUser
        val isPhoneFilled = currentUser.phone.number != null || this.model.commonStore.isProfileIntoPhoneSkipped
        val isBioFilled = currentUser.bio != null || this.model.commonStore.isProfileIntoBioSkipped
        val isDobFilled = currentUser.dateOfBirth != null || this.model.commonStore.isProfileIntoDobSkipped

        val shouldHighlightAvatar = (!isPhoneFilled || !isBioFilled || !isDobFilled)
        val actions = object : ShareWithColleaguesCardActions {
            override fun onCardCLicked() {
                this@TimelinePresenter.viewMessage.openNewMessage(null, false, this@TimelinePresenter.getFilter())
            }
            override fun onAvatarClicked() {
                this@TimelinePresenter.viewMessage.showUser(currentUser.id)
            }
        }

        return ShareWithColleaguesCard(currentUser, shouldHighlightAvatar, actions)
    }

    /**
     * Clears all extra-card state first, so a type missing from the response hides its card. Each
     * entry then sets its type's state, and a later entry of the same type overwrites an earlier
     * one. A course is kept only when unlocked and unfinished; otherwise it stays null and the
     * card builder returns null. Each source is cast to the type that cardType names.
     */
    private fun setupExtraCardFlags(extraCards: List<ExtraCardObject>) {
        this.survey = null
        this.showSurveyCard = false
        this.event = null
        this.showEventCard = false
        this.showIntroductionCard = false
        this.birthdayModel = null
        this.showOnboardingCard = false
        this.hasStartedOnboarding = false
        this.onboardingCourse = null
        this.showElearningCard = false
        this.elearningCourse = null

        for (extraCard in extraCards) {
            when (extraCard.cardType) {
                CardObjectType.SURVEY -> {
                    this.survey = extraCard.source as Survey
                    this.showSurveyCard = true
                }
                CardObjectType.EVENT -> {
                    this.event = extraCard.source as Event
                    this.showEventCard = true
                }
                CardObjectType.INTRODUCTION -> {
                    this.showIntroductionCard = true
                }
                CardObjectType.BIRTHDAY -> {
                    val largeBirthdayModel = BirthdayModel(
                        networkId=this.model.userDataManager.currentNetwork.id,
                        day = DateHelper.getFormattedToday(),
                        birthdayDataList = extraCard.source as List<BirthdayDataEntity>
                    )
                    val newModel = BirthdayTimelineModelImpl(largeBirthdayModel, this.model.userDataManager)
                    this.birthdayModel = newModel
                }
                // Upcoming and in-progress onboarding both count as started, which yields the
                // start-course card; ONBOARDING_START yields the welcome card.
                CardObjectType.ONBOARDING_UPCOMING, CardObjectType.ONBOARDING_IN_PROGRESS -> {
                    this.showOnboardingCard = true
                    this.hasStartedOnboarding = true
                    val course =  extraCard.source as Course
                    if (!course.availability.locked && !course.progress.finished) {
                        this.onboardingCourse = course
                    }
                }
                CardObjectType.ONBOARDING_START -> {
                    this.showOnboardingCard = true
                    this.hasStartedOnboarding = false
                    val course =  extraCard.source as Course
                    if (!course.availability.locked && !course.progress.finished) {
                        this.onboardingCourse = course
                    }
                }
                CardObjectType.ELEARNING_IN_PROGRESS, CardObjectType.ELEARNING_DEADLINE -> {
                    this.showElearningCard = true
                    val course =  extraCard.source as Course
                    if (!course.availability.locked && !course.progress.finished) {
                        this.elearningCourse = course
                    }
                }
                null -> {}
            }
        }
    }

    override fun didClickNotifications() {
        this.view.openNotifications()
    }
    override fun didClickSearchBar() {
        this.view.openSearchView()
    }
    override fun didClickForceRefresh() {
        // Force refresh reloads the feed tab from its first page.
        this.refreshTimelineWithNewData()
    }

    override fun didReturnFromSurvey() {
        // Refetches only when the shown survey was marked changed.
        this.checkUpdateSurveyCard()
    }

    /**
     * Maps the filter type to an analytics feed type and logs a view for the selected tab; the
     * members tab logs nothing here.
     */
    override fun timelineTabViewed() {
        val feedType = when (this.filter.type) {
            TimelineFilter.Type.NETWORK_GROUP -> OTAnalytics.FeedType.CommunicationGroup
            TimelineFilter.Type.CHANNEL -> OTAnalytics.FeedType.OrganizationGroup
            TimelineFilter.Type.DEFAULT -> OTAnalytics.FeedType.UserFeed
            TimelineFilter.Type.ORGANISATION -> OTAnalytics.FeedType.Organization
            TimelineFilter.Type.NETWORK -> OTAnalytics.FeedType.Community
            else -> OTAnalytics.FeedType.UserFeed
        }
        if (this.isTimelineTabSelected) {
            this.model.analytics.logViewFeed(feedType)
        } else if (this.isImportantTabSelected) {
            this.model.analytics.logViewImportantMessages(feedType)
        } else if (this.isFilesTabSelected) {
            this.model.analytics.logViewFiles(feedType)
        }
    }

    /**
     * The alert count drives the notification badge; chat and pending access request counts go to
     * the navigation bar badges.
     */
    private fun handleNotificationCountResponse(alertCount: Int, chatCount: Int, moreCount: Int) {
        if (alertCount > 0) {
            this.view.showNotificationsCount(alertCount.toString())
        } else {
            this.view.hideNotificationsCount()
        }
        this.view.updateNavigationBarBadgesCount(chatCount, moreCount)
    }

    /**
     * Registers the upload, shows its card at the top and starts the background upload service;
     * retry goes through the same path.
     */
    override fun startUploadingEvent(uploadModel: UploadModel) {
        this.model.uploadDataManager.startUploadModel(uploadModel)
        this.view.prependCards(listOf(this.getUploadingCard(uploadModel)))
        this.view.startUploadingService(uploadModel = uploadModel)
    }

    /**
     * A post with a publish time is scheduled and only raises the scheduled count; any other post
     * is added to the list. The post object must be present.
     */
    override fun didPost(card: AttachmentComposerActivity.NewTimelineData) {
        if (card.faObject!!.publishAt != null) {
            scheduledPost(card)
        } else {
            createdPost(card)
        }
    }

    /**
     * Runs only after a CourseChangeEvent for a shown course. The flag is cleared before the
     * request so repeated calls do not refetch, and the new extra cards then update or remove the
     * onboarding, e-learning, survey and event cards. A failed request changes nothing.
     */
    private fun checkUpdateElearningCards() {
        if (this.finishedCourseModule) {
            this.finishedCourseModule = false
            val disposable = this.model.timelineDataManager.fetchExtraCards(this.model.userDataManager.currentNetwork.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { extraCards: List<ExtraCardObject> ->
                        this.setupExtraCardFlags(extraCards)
                        val onboardingCard = this.getOnboardingViewItem(this.showOnboardingCard, hasStartedOnboarding = this.hasStartedOnboarding, onboardingCourse = this.onboardingCourse)
                        if (onboardingCard != null) {
                            this.view.updateOnboardingCard(onboardingCard)
                        } else {
                            this.view.removeOnboardingCard()
                        }
                        val elearningCard = this.getElearningViewItem(this.showElearningCard, this.elearningCourse)
                        if (elearningCard != null) {
                            this.view.updateElearningCard(elearningCard)
                        } else {
                            this.view.removeElearningCard()
                        }
                        val surveyCard = this.getSurveyCardViewItem(this.showSurveyCard, this.survey)
                        if (surveyCard != null) {
                            this.view.updateSurveyCard(surveyCard)
                        } else {
                            this.view.removeSurveyCard()
                        }
                        val eventCard = this.getEventCardViewItem(this.showEventCard, this.event)
                        if (eventCard != null) {
                            this.view.updateEventCard(eventCard)
                        } else {
                            this.view.removeEventCard()
                        }
                    }, {}
                )
            this.disposeBag.add(disposable)
        }
    }

    /**
     * Runs only after a SurveyChangeEvent for the shown survey. setupExtraCardFlags still replaces
     * every extra-card field, while only the survey card view is updated here.
     */
    private fun checkUpdateSurveyCard() {
        if (this.finishedSurvey) {
            this.finishedSurvey = false
            val disposable = this.model.timelineDataManager.fetchExtraCards(this.model.userDataManager.currentNetwork.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { extraCards: List<ExtraCardObject> ->
                        this.setupExtraCardFlags(extraCards)
                        val surveyCard = this.getSurveyCardViewItem(this.showSurveyCard, this.survey)
                        if (surveyCard != null) {
                            this.view.updateSurveyCard(surveyCard)
                        } else {
                            this.view.removeSurveyCard()
                        }

                    }, {}
                )
            this.disposeBag.add(disposable)
        }
    }

    /**
     * Same pattern for the event card after an attendance change; internal, so it can be called
     * outside this class within the module.
     */
    internal fun checkUpdateEventCard() {
        if (this.updatedEventAvailability) {
            this.updatedEventAvailability = false
            val disposable = this.model.timelineDataManager.fetchExtraCards(this.model.userDataManager.currentNetwork.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { extraCards: List<ExtraCardObject> ->
                        this.setupExtraCardFlags(extraCards)
                        val eventCard = this.getEventCardViewItem(this.showEventCard, this.event)
                        if (eventCard != null) {
                            this.view.updateEventCard(eventCard)
                        } else {
                            this.view.removeEventCard()
                        }

                    }, {}
                )
            this.disposeBag.add(disposable)
        }
    }

    /**
     * Shows a post just made by the user. The current user joins the related users so the card can
     * resolve its author. A post that maps to no message card is dropped; an existing card with
     * the same id is replaced, otherwise the card goes to the top.
     */
    private fun createdPost(card: AttachmentComposerActivity.NewTimelineData) {
        val newMessage = card.faObject!!
        val currentUser = this.model.userDataManager.currentUser
        val relatedUsers = ArrayList<User>()
        relatedUsers.addAll(card.relatedUsers)
        relatedUsers.add(User(currentUser.id, currentUser.firstName, currentUser.lastName, currentUser.email, currentUser.profileImageUrl))

        val timelineViewModel = TimelineViewModel(newMessage, this.model.userDataManager.currentUser, this.model.userDataManager, this.filter.idForFilter, this.filter.isDefaultTimelineChannel(), relatedUsers)
        val newMessageViewItem = this.getMessageFeedViewItem(newMessage, timelineViewModel)
        if (newMessageViewItem !is TimelineCardViewItem) return
        if (this.view.containsCard(newMessageViewItem.data.messageId)) {
            this.view.replaceCard(newMessageViewItem.data.messageId, newMessageViewItem)
        } else {
            this.view.prependMessages(listOf(newMessageViewItem))
        }
    }

    /**
     * Builds a file card's view model: the known file type strings map to their FileType, and any
     * other string or none maps to Unknown. Each click handler opens the matching viewer and logs
     * the file's extension for analytics.
     */
    private fun getFileFeedViewItem(attachment: Attachment, isFirstItem: Boolean, isLastItem: Boolean): AttachmentCard {
        val attachMentFile = AttachmentViewModel()
        attachMentFile.fileUrl = attachment.path
        attachMentFile.fileName = attachment.filename
        attachMentFile.date = attachment.created_at
        attachMentFile.messageId = attachment.message_id
        attachment.file_type?.let {
            when (it) {
                "image" -> attachMentFile.fileType = FileType.Image
                "pdf" -> attachMentFile.fileType = FileType.Pdf
                "document" -> attachMentFile.fileType = FileType.Document
                "spreadsheet" -> attachMentFile.fileType = FileType.Spreadsheet
                "presentation" -> attachMentFile.fileType = FileType.Presentation
                "audio" -> attachMentFile.fileType = FileType.Audio
                "video" -> attachMentFile.fileType = FileType.Video
                else -> attachMentFile.fileType = FileType.Unknown
            }
        } ?: run { attachMentFile.fileType = FileType.Unknown }
        // Sizes scale in steps of 1024 with one decimal, rounded half-even. Example: 1536 bytes
        // gives 1.5 KB and 5242880 gives 5.0 MB; exactly 1048576 is not above a megabyte and shows
        // 1024.0 KB. A null size leaves fileSize null.
        attachMentFile.fileSize = (attachment.file_size?.let { fileSize ->
            val myFileSize = fileSize.toDouble()
            val kiloByte = 1024.toDouble()
            val megaByte = kiloByte * 1024
            val gigaByte = kiloByte * megaByte
            when {
                myFileSize > gigaByte -> (BigDecimal(myFileSize / gigaByte).setScale(1, RoundingMode.HALF_EVEN)).toString() + " GB"
                myFileSize > megaByte -> (BigDecimal(myFileSize / megaByte).setScale(1, RoundingMode.HALF_EVEN)).toString() + " MB"
                else -> (BigDecimal(myFileSize / kiloByte).setScale(1, RoundingMode.HALF_EVEN)).toString() + " KB"
            }
        })
        attachMentFile.isUploading = false

        val timelineFileActions = object: AttachmentCard.AttachmentActions {
            override fun didClickAttachmentImage(imageUrl: String) {
                val attachment = AttachmentFile(imageUrl, imageUrl, AttachmentFile.AttachmentFileType.PHOTO)
                this@TimelinePresenter.view.showPhotoViewer(ArrayList(listOf(attachment)))
                // The extension is what follows the last dot before any query string. Example: a
                // URL ending in photo.jpg?x=1 yields jpg.
                val extension = imageUrl.substringBefore("?").substringAfterLast(".")
                this@TimelinePresenter.model.analytics.logOpenTimelineFile(OTAnalytics.AttachmentType.Image, extension, attachMentFile.messageId, OTAnalytics.OpenedSource.FilesTab)
            }

            override fun didClickAttachmentVideo(videoUrl: String) {
                this@TimelinePresenter.view.showVideoViewer(videoUrl)
                val extension = videoUrl.substringBefore("?").substringAfterLast(".")
                this@TimelinePresenter.model.analytics.logOpenTimelineFile(OTAnalytics.AttachmentType.Video, extension, attachMentFile.messageId, OTAnalytics.OpenedSource.FilesTab)
            }

            override fun didClickAttachmentAudio(audioUrl: String) {
                this@TimelinePresenter.view.showAudioViewer(audioUrl)
                val extension = audioUrl.substringBefore("?").substringAfterLast(".")
                this@TimelinePresenter.model.analytics.logOpenTimelineFile(OTAnalytics.AttachmentType.Audio, extension, attachMentFile.messageId, OTAnalytics.OpenedSource.FilesTab)
            }

            override fun didClickAttachmentDocument(documentUrl: String, fileType: FileType) {
                this@TimelinePresenter.view.showDocumentViewer(documentUrl)
                val extension = documentUrl.substringBefore("?").substringAfterLast(".")
                val attachmentType = when(fileType) {
                    FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
                    FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
                    FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
                    else-> OTAnalytics.AttachmentType.Document
                }
                this@TimelinePresenter.model.analytics.logOpenTimelineFile(attachmentType, extension, attachMentFile.messageId, OTAnalytics.OpenedSource.FilesTab)
            }

            override fun didClickAttachmentUnknown(unknownFileUrl: String) {
                this@TimelinePresenter.view.handleUnknownFile(unknownFileUrl)
                val extension = unknownFileUrl.substringBefore("?").substringAfterLast(".")
                this@TimelinePresenter.model.analytics.logOpenTimelineFile(OTAnalytics.AttachmentType.Unknown, extension, attachMentFile.messageId, OTAnalytics.OpenedSource.FilesTab)
            }

            override fun didClickMenuButton(attachmentViewModel: AttachmentViewModel) {
                // Menu lists see message before open file by insertion order; FileMenuActions
                // receives the tapped view model.
                val actionSheetDialog = ActionSheetDialog()
                val options = LinkedHashMap<Int, Int>()
                options[R.string.action_see_message_label] = R.drawable.ic_chat_bubble_outline
                options[R.string.action_open_file_label] = R.drawable.ic_action_sheet_download
                actionSheetDialog.setUpDialog(dialogActions = FileMenuActions(this@TimelinePresenter, attachmentViewModel = attachmentViewModel),
                    options = options
                )
                this@TimelinePresenter.view.showDialog(actionSheetDialog, tag = "customBottomSheet")
            }

        }
        return AttachmentCard(attachMentFile, timelineFileActions, isFirstItem, isLastItem)
    }

    /**
     * Only default and organisation messages become carousel cards; a null message type or any
     * other type returns null.
     */
    private fun getImportantMessageFeedViewItem(newMessage: FAObject<out Any?>, timelineViewModel: TimelineViewModel): TimelineCardViewItem? {
        val newFeedItem = when (newMessage.faObjectType) {
            FAObjectType.FeedMessage,
            FAObjectType.OrganisationMessage -> {
                val feededMessage = newMessage.source as FeedMessage
                if (feededMessage.messageType == null ||
                    (feededMessage.messageType != MessageType.DefaultMessage && feededMessage.messageType != MessageType.OrganizationMessage)) return null
                MessageCard(timelineViewModel, this.model, this.messageCardActions, true)
            }
            else -> {
                null
            }
        }
        return newFeedItem
    }

    /**
     * Welcome messages get a new-member card, other or missing message types a message card,
     * exchanges an exchange card; any other object type returns null and callers skip it.
     */
    private fun getMessageFeedViewItem(newMessage: FAObject<out Any?>, timelineViewModel: TimelineViewModel): FeedCardViewItem? {
        val newFeedItem = when (newMessage.faObjectType) {
            FAObjectType.FeedMessage,
            FAObjectType.OrganisationMessage -> {
                val feededMessage = newMessage.source as FeedMessage
                when {
                    feededMessage.messageType == null -> {
                        MessageCard(timelineViewModel, this.model, this.messageCardActions, true)
                    }
                    feededMessage.messageType == MessageType.WelcomeMessage -> {
                        NewMemberMessage(timelineViewModel, this.model, this.messageCardActions)
                    }
                    else -> {
                        MessageCard(timelineViewModel, this.model, this.messageCardActions, true)
                    }
                }
            }
            FAObjectType.Exchange -> {
                ExchangeMessage(timelineViewModel, this.exchangeMessageActions)
            }
            else -> {
                null
            }
        }
        return newFeedItem
    }

    /**
     * Decides whether a post made elsewhere belongs in this timeline. Event posts never do.
     * Network posts need the current network and organisation. Team posts need one of the user's
     * teams and the current organisation, then the default filter or the matching network group.
     * Channel posts need the matching channel filter and the current organisation. Any other
     * parent type is accepted.
     */
    private fun shouldPostMessage(orgId: String, teamType: ParentType, teamId: String): Boolean {

        return when (teamType) {
            ParentType.Event -> false
            ParentType.Network -> this.model.userDataManager.currentNetwork.id == teamId && orgId == this.model.userDataManager.currentOrganisation.id
            ParentType.Team -> {
                if (this.model.userDataManager.currentTeams.all { it.id != teamId } || orgId != this.model.userDataManager.currentOrganisation.id) {
                    return false
                } else {
                    if (this.filter.type == TimelineFilter.Type.DEFAULT || (this.filter.type == TimelineFilter.Type.NETWORK_GROUP && teamId == this.filter.idForFilter)) {
                        return true
                    }
                    return false
                }
            }
            ParentType.Channel -> {
                if (this.filter.type == TimelineFilter.Type.CHANNEL && teamId == this.filter.idForFilter) {
                    return orgId == this.model.userDataManager.currentOrganisation.id
                }
                return false
            }
            else -> true
        }
    }

    @Subscribe
    fun onEvent(event: ShareToNewTimelineMessageEvent) {
        // Shared posts are added only when they belong to this timeline.
        if (this.shouldPostMessage(event.organisationId, event.teamType, event.teamId)) {
            this.didPost(event.cardItem)
        }
    }

    /**
     * A null event is ignored, and an upload that does not belong here loses its card. With no
     * result yet the card is updated; a result whose media is complete removes the card, clears
     * the gallery cache and shows the post; an incomplete result starts polling.
     */
    @Subscribe
    fun onEvent(event: HandleUploadedMediaEvent?) {
        if (event == null) {
            return
        }
        if (!this.shouldPostMessage(event.uploadModel.organisationId, event.uploadModel.teamType, event.uploadModel.teamId)) {
            this.view.removeUploadingCard(event.uploadModel)
            return
        }
        val faObject = event.result
        if (faObject == null) {
            this.view.updateUploadingCard(event.uploadModel)
        } else {
            if (faObject.isMediaCompleted) {
                this.view.removeUploadingCard(event.uploadModel)
                FileSelectionHelper.clearGalleryCache(cacheDir)
                this.didPost(AttachmentComposerActivity.NewTimelineData(faObject, event.uploadModel.relatedUsers))
            } else {
                this.refreshUploadModel(event.uploadModel)
            }
        }
    }

    @Subscribe
    fun onEvent(event: HandlePostScheduledMessageEvent) {
        // Scheduled posts go through didPost without the location check.
        this.didPost(event.cardItem)
    }

    @Subscribe
    fun onEvent(event: SurveyChangeEvent) {
        // Flags the survey card for re-fetching only when the changed survey is the one shown;
        // checkUpdateSurveyCard consumes the flag.
        if (this.survey?.id == event.surveyId) {
            this.finishedSurvey = true
        }
    }

    @Subscribe
    fun onEvent(event: EventAttendanceStatusChangeEvent) {
        // Flags the event card only when the changed event is the one shown; checkUpdateEventCard
        // consumes the flag.
        if (this.event?.id == event.eventViewModel.id) {
            this.updatedEventAvailability = true
        }
    }

    @Subscribe
    fun onEvent(event: CourseChangeEvent) {
        // A change to either the shown e-learning course or the shown onboarding course triggers
        // the refresh in checkUpdateElearningCards.
        if (this.elearningCourse?.id == event.courseId || this.onboardingCourse?.id == event.courseId) {
            this.finishedCourseModule = true
        }
    }
}
