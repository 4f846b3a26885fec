package com.dranotra.mobile.app.appstate

import com.dranotra.mobile.app.appstate.OTAnalytics.AttachmentType
import com.dranotra.mobile.app.appstate.OTAnalytics.CalendarEventType
import com.dranotra.mobile.app.appstate.OTAnalytics.ConversationType
import com.dranotra.mobile.app.appstate.OTAnalytics.ElearningCourseType
import com.dranotra.mobile.app.appstate.OTAnalytics.FeedType
import com.dranotra.mobile.app.appstate.OTAnalytics.OpenedSource
import com.dranotra.mobile.app.appstate.OTAnalytics.ReplyActionType
import com.dranotra.mobile.app.appstate.OTAnalytics.ShareToContentType
import com.dranotra.mobile.app.appstate.OTAnalytics.ShareToSource
import com.dranotra.mobile.app.appstate.OTAnalytics.TimelineSortingType
import com.dranotra.mobile.app.common.Logger
import java.util.Date

/**
 * The analytics the Model hands out. No analytics service is named in the app, so each event is
 * kept with the identifiers that setupDefaultData gave at the time of the event, held in a queue
 * until startQueue, and then written to the log.
 */
class LogAnalytics : OTAnalytics {

    /**
     * One event as it was tracked: its name, its properties and the identifiers set by then.
     */
    class Event(
        val name: String,
        val properties: Map<String, Any?>,
        val userId: String?,
        val organisationId: String?,
        val networkId: String?,
        val date: Date = Date()
    ) {
        override fun toString() =
            "$name $properties user=$userId organisation=$organisationId network=$networkId"
    }

    private var userId: String? = null
    private var organisationId: String? = null
    private var networkId: String? = null
    private var started = false

    /**
     * Events tracked and not written yet.
     */
    val queue = mutableListOf<Event>()

    /**
     * Events written to the log, oldest first.
     */
    val written = mutableListOf<Event>()

    @Synchronized
    fun startQueue() {
        started = true
        flush()
    }

    @Synchronized
    private fun track(name: String, vararg properties: Pair<String, Any?>) {
        queue.add(Event(name, properties.toMap(), userId, organisationId, networkId))
        if (started) {
            flush()
        }
    }

    private fun flush() {
        for (event in queue) {
            Logger.d(TAG, event.toString())
            written.add(event)
        }
        queue.clear()
    }

    @Synchronized
    override fun setupDefaultData(userId: String, organisationId: String, networkId: String) {
        this.userId = userId
        this.organisationId = organisationId
        this.networkId = networkId
    }

    @Synchronized
    override fun clear() {
        userId = null
        organisationId = null
        networkId = null
    }

    /**
     * Stops writing: events queue again until the next startQueue.
     */
    @Synchronized
    override fun detach() {
        started = false
    }

    override fun register() = track("Register")

    override fun unregister() = track("Unregister")

    override fun logAppOpen() = track("App Open")
    override fun logAppOpenFromBackground() = track("App Open From Background")
    override fun logAppPutToBackground() = track("App Put To Background")
    override fun logOpenShortcut() = track("Open Shortcut")
    override fun logViewFeed(type: FeedType) = track("View Feed", "type" to type.value)
    override fun logOpenSchedule() = track("Open Schedule")
    override fun logViewMoreMenu() = track("View More Menu")
    override fun logViewChatOverview() = track("View Chat Overview")
    override fun logViewEventsOverview() = track("View Events Overview")
    override fun logSaveEventToCalendar() = track("Save Event To Calendar")
    override fun logViewEventDetails() = track("View Event Details")
    override fun logViewFiles(type: FeedType) = track("View Files", "type" to type.value)
    override fun logViewColleaguesList() = track("View Colleagues List")
    override fun logViewUserProfile() = track("View User Profile")
    override fun logViewNotificationList() = track("View Notification List")
    override fun logOpenAcademySearch() = track("Open Academy Search")
    override fun logViewAcademyPage() = track("View Academy Page")
    override fun logOpenEventLocation() = track("Open Event Location")
    override fun logViewEventMessages() = track("View Event Messages")
    override fun logViewEventGuestList(type: String) = track("View Event Guest List", "type" to type)
    override fun logViewIntegratedSchedules() = track("View Integrated Schedules")
    override fun logViewOnboardingPage() = track("View Onboarding Page")
    override fun logViewCalendarWeek(weekNo: String, weekOffset: Int, appliedFilterIds: List<String>) = track("View Calendar Week", "weekNo" to weekNo, "weekOffset" to weekOffset, "appliedFilterIds" to appliedFilterIds)
    override fun logViewAllDocuments() = track("View All Documents")
    override fun logOrderDocuments(orderType: String) = track("Order Documents", "orderType" to orderType)
    override fun logViewRecentDocuments() = track("View Recent Documents")
    override fun logViewFavoriteDocuments() = track("View Favorite Documents")
    override fun logDownloadDocument(fileType: String, fileExtension: String) = track("Download Document", "fileType" to fileType, "fileExtension" to fileExtension)
    override fun logViewDocumentDetails(isFolder: Boolean, fileType: String, fileExtension: String) = track("View Document Details", "isFolder" to isFolder, "fileType" to fileType, "fileExtension" to fileExtension)
    override fun logViewChatConversation(chatId: String, type: ConversationType) = track("View Chat Conversation", "chatId" to chatId, "type" to type.name)
    override fun logViewChatAttachmentPreviewer(chatId: String) = track("View Chat Attachment Previewer", "chatId" to chatId)
    override fun logOpenTimelineFile(type: AttachmentType, extension: String, messageId: String, source: OpenedSource) = track("Open Timeline File", "type" to type.name, "extension" to extension, "messageId" to messageId, "source" to source.value)
    override fun logOpenTimelineAttachmentPreviewer(messageId: String) = track("Open Timeline Attachment Previewer", "messageId" to messageId)
    override fun logViewCourse(courseId: String, type: ElearningCourseType) = track("View Course", "courseId" to courseId, "type" to type.name)
    override fun logOpenVideo() = track("Open Video")
    override fun logOpenDocument(fileType: String, fileExtension: String) = track("Open Document", "fileType" to fileType, "fileExtension" to fileExtension)
    override fun logOpenChatFile(type: AttachmentType, extension: String, chatId: String) = track("Open Chat File", "type" to type.name, "extension" to extension, "chatId" to chatId)
    override fun logOpenMessageActionSheet(source: OpenedSource) = track("Open Message Action Sheet", "source" to source.value)
    override fun logViewMessageDetails(messageId: String) = track("View Message Details", "messageId" to messageId)
    override fun logOpenCommentAttachmentPreviewer(commentId: String) = track("Open Comment Attachment Previewer", "commentId" to commentId)
    override fun logViewNotSeenReadList() = track("View Not Seen Read List")
    override fun logViewSeenReadList() = track("View Seen Read List")
    override fun logOpenShareDialog(type: ShareToSource) = track("Open Share Dialog", "type" to type.value)
    override fun logSharedContent(type: ShareToSource, contentType: List<ShareToContentType>) = track("Shared Content", "type" to type.value, "contentType" to contentType.map { it.value })
    override fun logStartedReplying(actionType: ReplyActionType) = track("Started Replying", "actionType" to actionType.value)
    override fun logViewGroupMembersList() = track("View Group Members List")
    override fun logViewGroupNotificationSettings() = track("View Group Notification Settings")
    override fun logViewArchivedChatOverview() = track("View Archived Chat Overview")
    override fun logViewGroupChatDetails() = track("View Group Chat Details")
    override fun logViewExchangeResponses() = track("View Exchange Responses")
    override fun logOpenExchangeFromFeed(exchangeId: String) = track("Open Exchange From Feed", "exchangeId" to exchangeId)
    override fun logAcceptExchangeFromFeed(exchangeId: String) = track("Accept Exchange From Feed", "exchangeId" to exchangeId)
    override fun logDeclineExchangeFromFeed(exchangeId: String) = track("Decline Exchange From Feed", "exchangeId" to exchangeId)
    override fun logViewSchedules() = track("View Schedules")
    override fun logOpenIntegratedShift() = track("Open Integrated Shift")
    override fun logAppliedFilter(filterId: String, allFilterIds: List<String>) = track("Applied Filter", "filterId" to filterId, "allFilterIds" to allFilterIds)
    override fun logViewBirthdayOverview() = track("View Birthday Overview")
    override fun logOpenMonthlyCalendar() = track("Open Monthly Calendar")
    override fun logViewCalendarEvent(eventType: CalendarEventType) = track("View Calendar Event", "eventType" to eventType.value)
    override fun logViewPastEventsOverview() = track("View Past Events Overview")
    override fun logViewSurveys() = track("View Surveys")
    override fun logSubmitSurvey(surveyId: String) = track("Submit Survey", "surveyId" to surveyId)
    override fun logOpenSurvey(surveyId: String) = track("Open Survey", "surveyId" to surveyId)
    override fun logOpenPushNotification(trackName: String) = track("Open Push Notification", "trackName" to trackName)
    override fun logViewImportantMessages(type: FeedType) = track("View Important Messages", "type" to type.value)
    override fun logViewScheduledMessages() = track("View Scheduled Messages")
    override fun logViewSortedTimeline(sorting: TimelineSortingType) = track("View Sorted Timeline", "sorting" to sorting.value)
    override fun logOpenNotification(activityType: String, sourceType: String, sourceId: String) = track("Open Notification", "activityType" to activityType, "sourceType" to sourceType, "sourceId" to sourceId)
    override fun logViewAccessRequests() = track("View Access Requests")
    override fun logViewAccessRequestLink() = track("View Access Request Link")
    override fun logViewAccessRequestDetails(accessRequestId: String?) = track("View Access Request Details", "accessRequestId" to accessRequestId)
    override fun logCopyEventAddress() = track("Copy Event Address")
    override fun logShareAccessRequestLink() = track("Share Access Request Link")
    override fun logOpenChangeGroupModal() = track("Open Change Group Modal")

    companion object {
        private const val TAG = "Analytics"
    }
}
