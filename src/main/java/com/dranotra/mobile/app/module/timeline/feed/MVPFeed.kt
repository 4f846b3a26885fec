/*
 * Declares the contract for the timeline feed screen as three nested interfaces. Presenter
 * receives user taps, tab switches and lifecycle calls. View holds the rendering and navigation
 * commands that a presenter can issue back to the screen. Interactor declares no members. The
 * presenter's own state reaches callers only through the read-only id, canPost and the current
 * filter.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.AcademyStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EventTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.SurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

interface MVPFeed {

    /**
     * Inbound side of the contract; each method is a user action, a lifecycle step or a data
     * request that an implementation turns into calls on View.
     */
    interface Presenter {

        fun setHeaderViews()

        fun startUploadingEvent(uploadModel: UploadModel)

        /**
         * Nullable, so callers must handle a presenter that has no identifier set.
         */
        val id : String?

        fun didClickSearchBar()

        fun didReturnFromSurvey()

        fun didClickNotifications()

        fun didClickForceRefresh()

        /**
         * Receives the payload built by the composer after a post is created, so the feed can
         * reflect it without a full reload.
         */
        fun didPost(card: AttachmentComposerActivity.NewTimelineData)

        fun didOpenPost(timelineViewModel: TimelineViewModel)

        fun timelineTabViewed()

        fun didOpenTimeline()

        fun refreshTimelineWithNewData()

        /**
         * Takes the filter handed back when another screen returns, letting the presenter reload
         * for a changed timeline selection.
         */
        fun updateOnResultTimelineChange(timelineFilter: TimelineFilter)

        fun fetchNotificationCount()

        fun didClickDeleteButton(card: TimelineCardViewItem)

        /**
         * Boolean query kept separate from canPost, so posting permission and posting destinations
         * are answered independently.
         */
        fun hasOnlyOnePostLocation(): Boolean

        /**
         * Feed, important messages, files and members each have their own paging call, so each tab
         * pages on its own.
         */
        fun fetchMoreItemsFeed()

        fun fetchMoreItemsImportant()

        fun fetchMoreItemsFiles()

        fun refreshImportantMessages()

        fun refreshMembers()

        fun selectFilesTab()

        fun selectTimelineTab()

        fun selectImportantMessagesTab()

        fun selectMembersTab()

        fun refreshFiles()

        fun fetchMoreMembers()

        fun initData()

        /**
         * Non-null, so an implementation must always have some filter available, even before any
         * selection is made.
         */
        fun getCurrentFilter(): TimelineFilter

        fun resumed()

        /**
         * Paired with onDetachView; View calls made between a detach and the next attach have no
         * screen to reach.
         */
        fun onAttachView()

        fun onDetachView()

        val canPost : Boolean

        fun checkCurrentLanguage()
    }

    /**
     * Declares no members, so implementing it adds no obligations.
     */
    interface Interactor {

    }

    /**
     * Outbound side of the contract; the presenter drives the screen only through these commands.
     */
    interface View {
        fun highlightImportantTab()

        fun hideNotificationsCount()

        /**
         * Appends to the current list, while setMessages replaces it and the prepend methods
         * insert at the top.
         */
        fun addMessages(cards : List<CardViewItem>)

        /**
         * Takes the count already as text, so any formatting of the number is done before this
         * call.
         */
        fun showNotificationsCount(notificationCount: String)

        fun openEvent(eventViewModel: EventViewModel)

        fun handleUnknownFile(unknownFileUrl: String)

        fun setHeaderImages(imageURL: String?, backgroundURL: String?, color: Int, initial : String)

        fun setTitle(title: String, noOfTeamMates: Int?, subTitle: String?, shouldShowIcon: Boolean)

        fun setMessages(items: List<CardViewItem>)

        fun prependCards(cards: List<CardViewItem>)

        /**
         * Overload of the String version below; the two differ only in the type of the message
         * argument.
         */
        fun showErrorDialog(message: Int)

        fun showErrorDialog(message: String)

        fun showDialog(dialog: ActionSheetDialog, tag: String?)

        /**
         * Lets the presenter ask whether a card id is already shown, for example before adding a
         * card.
         */
        fun containsCard(id: String): Boolean

        fun navigateToNotification(id: String, type: String)

        fun showNewMessagesChip()

        fun timelineFirstLoaded()

        fun updateTimelineRequested()

        fun openNewMessage(timelineFilter: TimelineFilter)

        fun startUploadingService(uploadModel: UploadModel)

        fun updateUploadingCard(uploadModel: UploadModel)

        fun removeUploadingCard(uploadModel: UploadModel)

        fun openMessage(messageId: String)

        fun removeItem(card: CardViewItem)

        fun updateItem(card: CardViewItem)

        fun showDocumentViewer(documentURL : String)

        fun hideNewMessagesChip()

        fun removeSurveyCard()

        fun removeElearningCard()

        /**
         * Two separate counts, one for chat and one for the "more" section, are passed in a single
         * call.
         */
        fun updateNavigationBarBadgesCount(chatCount : Int, moreCount : Int)

        fun showAudioViewer(audioURL : String)

        fun showVideoViewer(videoURL: String)

        fun alertInvalidBirthdayFormat()

        fun alertInvalidPhoneNumberFormat()

        fun removeIntroductionCard()

        fun sortRequested()

        fun showOnboarding()

        /**
         * isOnboarding defaults to false, so existing callers that pass only the id open the
         * module in its normal mode.
         */
        fun showAcademyModule(id: String, isOnboarding: Boolean = false)

        fun updateSurveyCard(surveyCard: SurveyTimelineCard)

        fun openSurvey(id: String)

        fun updateElearningCard(elearningCard: AcademyStartCourseCard)

        fun showLanguageUnavailableDialog(languageName: String)

        /**
         * isOrganisation defaults to false when omitted.
         */
        fun setRefreshing(refreshing: Boolean, isOrganisation: Boolean = false)

        fun showMembersTab(shouldShow: Boolean)

        fun showPrivacySettingsScreen()

        fun updateImportantHeader(size: Int)

        fun updateAllViewModels(timelineViewModel: TimelineViewModel)

        fun updateViewModel(timelineViewModel: TimelineViewModel)

        fun removeViewModel(timelineViewModel: TimelineViewModel)

        fun replaceOnboardingCards(onboardingCardViewItem: OnboardingCardViewItem)

        /**
         * Replaces by id rather than by card instance, so the caller needs only the id of the card
         * already in the list.
         */
        fun replaceCard(id: String, card: TimelineCardViewItem)

        fun openNotifications()

        fun openSearchView()

        fun collapseImportantSection()

        fun openScheduledMessages(noOfMessages: Int)

        fun updateScheduledPosts(card: ScheduledMessagesTimelineCard)

        fun openExchange(exchange: Exchange)

        fun openFeedTab()

        fun openImportantTab()

        fun showBirthdayDetail(dayString: String)

        fun removeOnboardingCard()

        fun updateOnboardingCard(onboardingCard: OnboardingCardViewItem)

        fun updateEventCard(eventCard: EventTimelineCard)

        fun removeEventCard()

        /**
         * Differs from prependCards by accepting only FeedCardViewItem rather than any
         * CardViewItem.
         */
        fun prependMessages(cards: List<FeedCardViewItem>)

        fun showPhotoViewer(attachments: ArrayList<AttachmentFile>)

        fun updateCardReadValue(id: String)
    }
}
