/*
 * Declares the analytics contract: a small lifecycle group that sets default identifiers, clears,
 * detaches, registers and unregisters, and a long set of log calls for screens and actions. Most
 * log calls take no arguments. Those with typed arguments use the nested enums, and seven of those
 * enums carry a display string in value while three expose only their constant names.
 */
package com.dranotra.mobile.app.appstate

interface OTAnalytics {
    /**
     * Takes three identifier strings together, so all three must be at hand before this call.
     */
    fun setupDefaultData(userId: String, organisationId: String, networkId: String)
    fun clear()
    fun detach()
    fun register()
    fun unregister()
    fun logAppOpen()
    fun logAppOpenFromBackground()
    fun logAppPutToBackground()
    fun logOpenShortcut()
    fun logViewFeed(type: FeedType)
    fun logOpenSchedule()
    fun logViewMoreMenu()
    fun logViewChatOverview()
    fun logViewEventsOverview()
    fun logSaveEventToCalendar()
    fun logViewEventDetails()
    fun logViewFiles(type: FeedType)
    fun logViewColleaguesList()
    fun logViewUserProfile()
    fun logViewNotificationList()
    fun logOpenAcademySearch()
    fun logViewAcademyPage()
    fun logOpenEventLocation()
    fun logViewEventMessages()
    fun logViewEventGuestList(type: String)
    fun logViewIntegratedSchedules()
    fun logViewOnboardingPage()
    /**
     * Mixes a text week number, an integer offset and the list of filter ids in force for that
     * week.
     */
    fun logViewCalendarWeek(weekNo: String, weekOffset: Int, appliedFilterIds: List<String>)
    fun logViewAllDocuments()
    fun logOrderDocuments(orderType: String)
    fun logViewRecentDocuments()
    fun logViewFavoriteDocuments()
    fun logDownloadDocument(fileType: String, fileExtension: String)
    fun logViewDocumentDetails(isFolder: Boolean, fileType: String, fileExtension: String)
    fun logViewChatConversation(chatId: String, type: ConversationType)
    fun logViewChatAttachmentPreviewer(chatId: String)
    fun logOpenTimelineFile(type: AttachmentType, extension: String, messageId: String, source: OpenedSource)
    fun logOpenTimelineAttachmentPreviewer(messageId: String)
    fun logViewCourse(courseId: String, type: ElearningCourseType)
    fun logOpenVideo()
    fun logOpenDocument(fileType: String, fileExtension: String)
    fun logOpenChatFile(type: AttachmentType, extension: String, chatId: String)
    fun logOpenMessageActionSheet(source: OpenedSource)
    fun logViewMessageDetails(messageId: String)
    fun logOpenCommentAttachmentPreviewer(commentId: String)
    fun logViewNotSeenReadList()
    fun logViewSeenReadList()
    fun logOpenShareDialog(type: ShareToSource)
    /**
     * Takes a list, so a single share can report several content kinds, for example an image and
     * text together.
     */
    fun logSharedContent(type: ShareToSource, contentType: List<ShareToContentType>)
    fun logStartedReplying(actionType: ReplyActionType)
    fun logViewGroupMembersList()
    fun logViewGroupNotificationSettings()
    fun logViewArchivedChatOverview()
    fun logViewGroupChatDetails()
    fun logViewExchangeResponses()
    fun logOpenExchangeFromFeed(exchangeId: String)
    fun logAcceptExchangeFromFeed(exchangeId: String)
    fun logDeclineExchangeFromFeed(exchangeId: String)
    fun logViewSchedules()
    fun logOpenIntegratedShift()
    /**
     * Carries both the filter just applied and the full list of filter ids.
     */
    fun logAppliedFilter(filterId: String, allFilterIds: List<String>)
    fun logViewBirthdayOverview()
    fun logOpenMonthlyCalendar()
    fun logViewCalendarEvent(eventType: CalendarEventType)
    fun logViewPastEventsOverview()
    fun logViewSurveys()
    fun logSubmitSurvey(surveyId: String)
    fun logOpenSurvey(surveyId: String)
    fun logOpenPushNotification(trackName: String)
    fun logViewImportantMessages(type: FeedType)
    fun logViewScheduledMessages()
    fun logViewSortedTimeline(sorting: TimelineSortingType)
    fun logOpenNotification(activityType: String, sourceType: String, sourceId: String)
    fun logViewAccessRequests()
    fun logViewAccessRequestLink()
    /**
     * The only nullable parameter in this interface, so implementations must accept a missing id.
     */
    fun logViewAccessRequestDetails(accessRequestId: String?)
    fun logCopyEventAddress()
    fun logShareAccessRequestLink()
    fun logOpenChangeGroupModal()

    /**
     * Its value strings are single lowercase words, unlike the title-case labels in the other
     * enums.
     */
    enum class CalendarEventType(val value: String) {
        Exchange("exchange"),
        Shift("shift"),
        Birthday("birthday"),
        Event("event"),
    }

    /**
     * Shared by logViewFeed, logViewFiles and logViewImportantMessages, so a new constant reaches
     * all three.
     */
    enum class FeedType(val value: String) {
        UserFeed("User Feed"),
        OrganizationGroup("Organization Group"),
        CommunicationGroup("Communication Group"),
        Community("Community"),
        Organization("Organization");
    }

    enum class TimelineSortingType(val value: String) {
        RecentMessages("Recent Messages"),
        LastActivity("Last Activity");
    }

    /**
     * Used by logOpenTimelineFile and logOpenMessageActionSheet. The Event constant's label, Event
     * Discussions, differs from its name, so code reading name and code reading value report
     * different text.
     */
    enum class OpenedSource(val value: String) {
        Timeline("Timeline"),
        FilesTab("Files Tab"),
        MessageDetail("Message Detail"),
        Event("Event Discussions")
    }

    /**
     * Used by both logOpenShareDialog and logSharedContent.
     */
    enum class ShareToSource(val value: String) {
        Timeline("Timeline"),
        Chat("Chat");
    }

    enum class ShareToContentType(val value: String) {
        Document("Document"),
        Image("Image"),
        Video("Video"),
        Text("Text");
    }

    /**
     * Passed to logStartedReplying to tell a swipe from an action sheet.
     */
    enum class ReplyActionType(val value: String) {
        Swipe("Swipe"),
        ActionSheet("Action Sheet");
    }

    /**
     * Has no value field, so only the constant name or ordinal can identify it in
     * logViewChatConversation.
     */
    enum class ConversationType {
        Private,
        Group
    }

    /**
     * Used by logOpenTimelineFile and logOpenChatFile. It has no value field, and Unknown gives
     * callers a constant for files that match no other kind.
     */
    enum class AttachmentType {
        Video,
        Gif,
        Image,
        Presentation,
        Spreadsheet,
        Pdf,
        Document,
        Audio,
        Unknown
    }

    /**
     * Passed to logViewCourse, with Unknown for courses that are neither kind.
     */
    enum class ElearningCourseType {
        Elearning,
        Onboarding,
        Unknown
    }
}
