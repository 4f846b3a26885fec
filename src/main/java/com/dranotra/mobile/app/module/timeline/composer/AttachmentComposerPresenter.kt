/*
 * Runs the message composer screen: it builds the chip row, the text input and the attachment
 * navigator, and tracks which attachment the draft holds. The draft can hold a poll, a photo grid,
 * a document list or a link preview. Each attachment lives in its own nullable view model, and
 * containsAttachments and onSendClicked derive the draft's state from those fields. Typed text is
 * scanned for links, each candidate URL is resolved in turn, and the first one that resolves
 * becomes the preview. Mention queries fill the suggestion list. Call attachView, then one
 * createLayout overload (it sets timelineFilter), and detachView at the end, which cancels pending
 * requests and stops bus delivery.
 */
package com.dranotra.mobile.app.module.timeline.composer

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.toAttachmentFiles
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.login.AuthorizationErrorBody
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.timeline.UrlData
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.AttachmentPollUpdateEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorCollapsedItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorExpandedItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorTAG
import com.dranotra.mobile.app.module.timeline.composer.cells.ChipItem
import com.dranotra.mobile.app.module.timeline.composer.cells.ChipListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentListActions
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.InputTextActions
import com.dranotra.mobile.app.module.timeline.composer.cells.InputTextItem
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridActions
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollPreviewActions
import com.dranotra.mobile.app.module.timeline.composer.cells.PollPreviewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.UrlPreviewViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.filter.GroupChooserSheetDialog
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.linkedin.android.spyglass.mentions.MentionsEditable
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.linkedin.urls.Url
import com.linkedin.urls.detection.UrlDetector
import com.linkedin.urls.detection.UrlDetectorOptions
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import retrofit2.HttpException

/**
 * Schedulers are constructor parameters so the thread for requests and for callbacks can be
 * swapped. By default, work runs on a new thread and results arrive on the Android main thread.
 * displayWidth is only handed on to the photo grid cell.
 */
internal class AttachmentComposerPresenter(
    private val interactor: AttachmentComposerVIPInterfaces.Interactor,
    private val eventBus: FaBus,
    private val displayWidth: Int,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AttachmentComposerVIPInterfaces.Presenter {

    /**
     * Every call to the view goes through the safe-call operator, so updates that arrive after
     * detachView are silently dropped.
     */
    var view: AttachmentComposerVIPInterfaces.View? = null
    /**
     * Switched to WelcomeMessage only by createLayout. It is sent as text by
     * sendMessageWithoutMedia and as-is in the UploadModel.
     */
    private var messageType: MessageType = MessageType.DefaultMessage
    /**
     * Sent with every post and update. In edit mode it starts from the edited message. The comment
     * chip's sheet title is chosen from it.
     */
    var canComment = true

    /**
     * The media currently in the photo grid. It is handed to the photo picker as the preselection
     * and to the attachment preview on a grid tap.
     */
    private var selectedGalleryItems: ArrayList<GalleryObject>? = null
    /**
     * A non-null value here, or in any of the next three attachment fields, makes
     * containsAttachments true. That stops link scanning.
     */
    private var pollViewModel: PollComposerViewModel? = null
    private var photoGridViewModel: PhotoGridViewModel? = null
    private var documentViewModels: List<AttachmentViewModel>? = null
    /**
     * Set only by the edit-mode createLayout. Its presence is what isEditMode reports, and it
     * routes onSendClicked to an update instead of a new post.
     */
    private var timelineViewModel: TimelineViewModel? = null
    private var urlViewModel: UrlPreviewViewModel? = null
    /**
     * Lateinit: queryMentions, changeGroup, the attachment navigator and every send path read it.
     * A createLayout call must run first, or access throws.
     */
    private lateinit var timelineFilter: TimelineFilter
    /**
     * Replaced by each createChipItems call. The schedule chip's clear action resets the schedule
     * chip through whichever list is current.
     */
    var chipItems: ChipListItem? = null
    /**
     * Created with the first document. Later documents are added to this same list item until it
     * is cleared.
     */
    private var documentListItem: DocumentListItem? = null
    /**
     * Cleared, not disposed, on detach. Pending requests are cancelled, and the bag can still
     * accept new subscriptions if the view is attached again.
     */
    private var disposeBag = CompositeDisposable()
    /**
     * Null means publish immediately. It is set by the calendar picker result or by an edited
     * scheduled message, and cleared by the schedule chip.
     */
    private var scheduleDate: Date? = null
    private var isImportant = false
    /**
     * True only when the edited message carries a publishAt date. It enables the schedule and
     * group chips, poll editing, and the scheduled-update path.
     */
    private var isEditingScheduledMessage = false
    /**
     * Set when a picker or the poll editor is opened and reset in resumed. While set, delayed text
     * changes do not trigger link scanning.
     */
    private var openedAttachmentItem = false
    /**
     * URLs whose lookup failed with the peek_a_link_error type. scanTextForUrls skips them.
     * Nothing in this class ever removes an entry.
     */
    private val failedUrlsBlacklist = mutableSetOf<String>()
    /**
     * URLs whose preview the user dismissed, so the same link is not fetched again. Entries are
     * dropped once the link no longer appears in the text.
     */
    private val removedUrlPreviewsBlacklist = mutableSetOf<String>()

    override fun attachView(view: AttachmentComposerVIPInterfaces.View) {
        this.view = view
        // Registration is what lets onEvent receive AttachmentPollUpdateEvent from the poll
        // editor.
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    /**
     * Layout for a new message. Welcome messages get only the comment chip, the welcome hint and
     * no mentions. Event filters get only the comment chip. Every other filter gets schedule,
     * comment and group chips.
     */
    override fun createLayout(timelineFilter: TimelineFilter, isWelcomeMessage: Boolean) {
        this.timelineFilter = timelineFilter
        // Looked up before the branches but used only by the group chip of the non-event branch.
        val selectedGroupName = interactor.getFilterName(timelineFilter)

        // actions
        when {
            isWelcomeMessage -> {
                this.messageType = MessageType.WelcomeMessage
                val commentChip = createCommentChip(
                    R.drawable.ic_chat_outline,
                    R.string.new_timeline_composer_comments_enabled,
                    R.drawable.ic_arrow_drop_down_black_24dp,
                    true
                )
                view?.setupChips(createChipItems(mutableListOf(commentChip)))
                view?.setupInputLayout(
                    createInputItem(
                        R.string.new_timeline_composer_text_placeholder_welcome
                    )
                )
                view?.setupMentionsView(false)
                // The early return skips the shared input, navigator and mentions setup below, so
                // a welcome message gets no attachment navigator.
                return
            }
            timelineFilter.type != TimelineFilter.Type.EVENT -> {
                val scheduleChip: ChipItem = createScheduleChip(
                    R.drawable.ic_time,
                    R.string.new_timeline_composer_schedule_message_direct,
                    R.drawable.ic_arrow_drop_down_black_24dp,
                    false
                )

                val commentChip: ChipItem = createCommentChip(
                    R.drawable.ic_chat_outline,
                    R.string.new_timeline_composer_comments_enabled,
                    R.drawable.ic_arrow_drop_down_black_24dp,
                    true
                )

                val groupChip: ChipItem = createGroupChip(selectedGroupName)

                view?.setupChips(createChipItems(mutableListOf(scheduleChip, commentChip, groupChip)))
            }
            else -> {
                val commentChip: ChipItem = createCommentChip(
                    R.drawable.ic_chat_outline,
                    R.string.new_timeline_composer_comments_enabled,
                    R.drawable.ic_arrow_drop_down_black_24dp,
                    true
                )

                view?.setupChips(createChipItems(mutableListOf(commentChip)))
            }
        }

        view?.setupInputLayout(createInputItem())
        view?.setupAttachmentNavigator(createAttachmentNavigatorItems(), createAttachmentNavigatorMoreBtn())
        view?.setupMentionsView(true)
    }

    /**
     * Edit-mode layout. It copies filter, importance, comment permission, schedule date and
     * mentions from the existing message before building the chips and input, because those
     * builders read the copied fields.
     */
    override fun createLayout(
        timelineViewModel: TimelineViewModel,
        isWelcomeMessage: Boolean
    ) {
        this.timelineViewModel = timelineViewModel
        timelineFilter = timelineViewModel.timelineFilter
        isImportant = timelineViewModel.isImportant
        canComment = timelineViewModel.canComment

        // A publishAt date marks the message as scheduled, which turns on the richer
        // scheduled-editing layout and later the scheduled update call.
        timelineViewModel.publishAt?.let { publishAt ->
            isEditingScheduledMessage = true
            scheduleDate = publishAt
        }

        // Converts the message's related users into mention models so existing mentions are
        // restored in the input. Missing name, image or email fields become empty strings.
        val mentions = timelineViewModel.relatedUsers.map { user ->
            UserMentionModel(
                user.id,
                user.firstName.orEmpty(),
                user.lastName.orEmpty(),
                user.profileImageUrl.orEmpty(),
                user.email.orEmpty()
            )
        }

        // actions
        run {
            val commentIcon = if (!timelineViewModel.canComment)
                R.drawable.ic_chat_off_outline
            else
                R.drawable.ic_chat_outline
            val title = if (timelineViewModel.canComment)
                R.string.new_timeline_composer_comments_enabled
            else
                R.string.new_timeline_composer_comments_disabled

            // A scheduled message shows a themed schedule chip with a close icon and its date,
            // plus the group chip named after createdIn. A published message only lets the comment
            // setting change.
            if (isEditingScheduledMessage) {
                // enabled "editing a scheduled message" layout
                view?.setupChips(
                    createChipItems(
                        mutableListOf(
                            createScheduleChip(
                                R.drawable.ic_time,
                                R.string.new_timeline_composer_schedule_message_direct,
                                if (timelineViewModel.publishAt != null)
                                    R.drawable.ic_close_black_24dp
                                else
                                    R.drawable.ic_arrow_drop_down_black_24dp,
                                timelineViewModel.publishAt != null,
                                timelineViewModel.publishAt
                            ),
                            createCommentChip(
                                commentIcon,
                                title,
                                R.drawable.ic_arrow_drop_down_black_24dp,
                                timelineViewModel.canComment
                            ),
                            createGroupChip(timelineViewModel.createdIn)
                        )
                    )
                )
            } else {
                // layout for "editing a scheduled message" is DISABLED
                view?.setupChips(
                    createChipItems(
                        mutableListOf(
                            createCommentChip(
                                commentIcon,
                                title,
                                R.drawable.ic_arrow_drop_down_black_24dp,
                                timelineViewModel.canComment
                            )
                        )
                    )
                )
            }
        }

        // content
        when {
            isWelcomeMessage -> {
                this.messageType = MessageType.WelcomeMessage
                view?.setupInputLayout(
                    createInputItem(
                        R.string.new_timeline_composer_text_placeholder_welcome,
                        timelineViewModel.message,
                        mentions
                    )
                )
                view?.setupMentionsView(false)
            }
            else -> {
                view?.setupInputLayout(
                    createInputItem(
                        message = timelineViewModel.message,
                        mentions = mentions
                    )
                )
                // Passing true disables gallery and documents. The poll entry stays enabled only
                // when a scheduled message is being edited.
                view?.setupAttachmentNavigator(createAttachmentNavigatorItems(true), createAttachmentNavigatorMoreBtn())
                view?.setupMentionsView(true)
            }
        }

        // polls
        if (isEditingScheduledMessage) {
            // Reuses onEvent directly, so an existing poll fills pollViewModel and the preview
            // exactly as a freshly edited poll would. The poll's value must be non-null here.
            timelineViewModel.poll?.let { poll ->
                val question = poll.value!!
                val answers = poll.options.map { option ->
                    PollComposerAnswerViewModel(option.value)
                }
                onEvent(
                    AttachmentPollUpdateEvent(
                        PollComposerViewModel(
                            question,
                            answers
                        )
                    )
                )
            }
        }
    }

    override fun resumed() {
        // Returning from a picker or editor allows delayed text changes to scan for links again.
        this.openedAttachmentItem = false
    }

    /**
     * Builds a fresh chip list each time and keeps it in chipItems. The forced unwrap cannot fail
     * because the field was just assigned.
     */
    private fun createChipItems(chips: List<ChipItem>): ChipListItem {
        chipItems = ChipListItem()
        chipItems?.setItems(chips)
        return chipItems!!
    }

    private fun createScheduleChip(
        @DrawableRes scheduleChipStartIcon: Int,
        @StringRes scheduleChipTitleRes: Int,
        @DrawableRes endIconRes: Int,
        scheduledChipThemed: Boolean,
        scheduledDate: Date? = null
    ): ChipItem {
        // On tap: if a date is set, it is cleared and the chip reset. If that chain yields null,
        // as when chipItems is null, the calendar opens instead. With no date, the calendar opens,
        // and its result returns through setMessageScheduleDate.
        return ChipItem(
            ChipItem.ChipType.SCHEDULE,
            scheduleChipStartIcon,
            scheduleChipTitleRes,
            null,
            endIconRes,
            scheduledChipThemed,
            scheduledDate,
            {
                if (this.scheduleDate != null) {
                    this.scheduleDate = null
                    this.chipItems?.resetScheduleChip() ?: view?.showCalendarPicker()
                } else {
                    view?.showCalendarPicker()
                }
            }
        )
    }

    private fun createCommentChip(
        @DrawableRes commentsEnabledIcon: Int,
        @StringRes commentsEnabledTitle: Int,
        @DrawableRes dropdownArrow: Int,
        commentsChipThemed: Boolean
    ): ChipItem {
        // On tap it opens an action sheet offering enable and disable comments. linkedMapOf keeps
        // that order. The sheet title follows the current canComment, and CommentChipDialogActions
        // handles the chosen row.
        return ChipItem(
            ChipItem.ChipType.COMMENT,
            commentsEnabledIcon,
            commentsEnabledTitle,
            null,
            dropdownArrow,
            commentsChipThemed,
            null,
            {
                val sheetModal = ActionSheetDialog()
                val actions = linkedMapOf<Int, Int>(
                    R.string.message_composer_enable_comments_action to R.drawable.ic_chat_outline,
                    R.string.message_composer_disable_comments_action to R.drawable.ic_chat_off_outline
                )
                val title = if (!canComment) {
                    R.string.message_composer_disable_comments_action
                } else {
                    R.string.message_composer_enable_comments_action
                }
                sheetModal.setUpDialog(
                    0,
                    null,
                    null,
                    title,
                    null,
                    actions,
                    null,
                    null,
                    CommentChipDialogActions(this),
                    null,
                    null
                )
                view?.showActionSheet(sheetModal)
            }
        )
    }

    private fun createGroupChip(selectedGroupName: String): ChipItem {
        // The group chip has no start icon or title resource (both 0). It shows the group name
        // text instead and opens the group chooser on tap.
        return ChipItem(
            ChipItem.ChipType.GROUP,
            0,
            0,
            selectedGroupName,
            R.drawable.ic_arrow_drop_down_black_24dp,
            true,
            null,
            {
                val sheet = GroupChooserSheetDialog()
                sheet.setTitle(R.string.timeline_composer_group_selection_viewcontroller_title)
                sheet.setActions(GroupChipFilterActions(this))
                view?.showGroupChooserDialog(sheet)
            }
        )
    }

    /**
     * Switching group re-checks whether the new filter allows important messages. If not, the
     * important button is removed and the flag and tag are cleared, so the post does not go out
     * marked important.
     */
    override fun changeGroup(timelineFilter: TimelineFilter, chipItems: ChipListItem?) {
        this.timelineFilter = timelineFilter
        val selectedGroupName = interactor.getFilterName(timelineFilter)
        chipItems?.updateGroupChip(selectedGroupName)

        if (interactor.canMarkAsImportant(timelineFilter)) {
            view?.addAttachmentNavigatorView(createMarkAsImportantNavigationBtn())
        } else {
            view?.removeAttachmentNavigatorView(AttachmentNavigatorTAG.IMPORTANT)
            isImportant = false
            view?.showImportantTag(false)
        }
    }

    private fun createInputItem(
        @StringRes hint: Int? = null,
        message: String? = null,
        mentions: List<UserMentionModel>? = null
    ): InputTextItem {
        // Captures isImportant at creation time. The actions object forwards focus and mention
        // events and drives link detection from text changes.
        return InputTextItem(
            isImportant,
            hint,
            message,
            mentions,
            object : InputTextActions {
                override fun onFieldFocused() {
                    this@AttachmentComposerPresenter.view?.onFieldFocused()
                }

                override fun onFieldLostFocus() {
                    this@AttachmentComposerPresenter.view?.onFieldLostFocus()
                }

                override fun onStopMentioning() {
                    view?.showMentionsViewItem(false)
                }

                override fun onMention(filter: String, inputFieldView: MentionsEditText) {
                    queryMentions(inputFieldView, filter)
                }

                // Runs on every edit. It only prunes the dismissed-preview blacklist. For example,
                // if a dismissed link is deleted and typed again, the next scan fetches its
                // preview again.
                override fun onTextChanged(text: String) {
                    // get all urls in the current message body
                    val urls = UrlDetector(text, UrlDetectorOptions.Default).detect()
                    val originalUrls = urls.map { it.originalUrl }

                    // clear blacklists from urls that are not included in the msg anymore
                    removedUrlPreviewsBlacklist.filter { removedUrl ->
                        !originalUrls.contains(removedUrl)
                    }.forEach { removedUrl ->
                        removedUrlPreviewsBlacklist.remove(removedUrl)
                    }

                    view?.onTextChanged()
                }

                // The debounced hook is the only one that scans. It skips scanning while any
                // attachment, including a shown link preview, exists, while a picker is open, or
                // in edit mode.
                override fun onTextChangeDelayed(text: String) {
                    if (!containsAttachments() && !openedAttachmentItem && !isEditMode()) {
                        scanTextForUrls(text)
                    }
                }
            }
        )
    }

    /**
     * Null text is ignored. Blacklisted URLs are dropped, and the rest are tried in text order
     * starting at index 0. The non-empty check guarantees fetchUrlData gets a valid index.
     */
    override fun scanTextForUrls(text: String?) {
        if (text == null) {
            return
        }

        // get all urls in the current message body
        val urls = UrlDetector(text, UrlDetectorOptions.Default).detect()

        // filter out all blacklisted urls (urls that failed resolving data from peek a link earlier) and all
        // already removed urls
        val filteredUrls = urls.filterNot { failedUrlsBlacklist.contains(it.originalUrl) }.filterNot {
            removedUrlPreviewsBlacklist.contains(it.originalUrl)
        }

        // fetch url object data from backend (via peek a link) for each url
        if (filteredUrls.isNotEmpty()) {
            fetchUrlData(filteredUrls, 0)
        }
    }

    /**
     * Resolves one URL per request. On failure it recurses to the next index, so the first URL
     * that resolves becomes the preview. When the last one fails, nothing further happens.
     */
    private fun fetchUrlData(urls: List<Url>, index: Int) {
        val url = urls[index]
        val hostUrl = "${urls[index].scheme}://${urls[index].host}${urls[index].path}"
        disposeBag.add(
            interactor.fetchURLData(hostUrl)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                    { urlData ->
                        urlViewModel = UrlPreviewViewModel(
                            url.originalUrl,
                            urlData.url,
                            urlData.title,
                            urlData.name,
                            urlData.description,
                            urlData.icon,
                            urlData.image
                        )

                        // disable the other attachment items and only show the first link in the message
                        val navigatorViewsToDisable = mutableListOf(
                            AttachmentNavigatorTAG.GALLEY,
                            AttachmentNavigatorTAG.DOCUMENTS,
                            AttachmentNavigatorTAG.POLL
                        )
                        // While a link preview is shown, gallery, documents and poll are disabled,
                        // keeping a single attachment kind per message. The forced unwrap on the
                        // next line reads the value just assigned.
                        view?.enableAttachmentNavigatorViews(navigatorViewsToDisable, false)
                        view?.updateUrlPreviewItem(createUrlPreviewViewItem(urlViewModel!!))
                    },
                    {
                        // blacklist urls where the peek a link data request failed (to not query them again)
                        if (it is HttpException) {
                            val peekALinkErrorType = "peek_a_link_error"
                            val errorBody = it.response()?.errorBody()?.string()
                            if (errorBody != null) {
                                val errorBodyObj = try {
                                    Gson().fromJson(errorBody, AuthorizationErrorBody::class.java)
                                } catch (e: JsonParseException) {
                                    null
                                }

                                // check if the type of error from peek a link, which has a url as body, is the expected "peek_a_link_error" type
                                if (errorBodyObj?.type == peekALinkErrorType) {
                                    // react if it is, in this case add the url to the blacklist
                                    failedUrlsBlacklist.add(url.originalUrl)
                                }
                            }
                        }

                        // if resolving this url failed, try the next url found in the message text
                        if (index < urls.size - 1) {
                            fetchUrlData(urls, index + 1)
                        }
                    }
                )
        )
    }

    /**
     * An empty filter is sent as null. If the interactor returns no observable, nothing is
     * queried. The response must be an ArrayResponse of users, otherwise the cast throws inside
     * the success handler.
     */
    override fun queryMentions(inputField: MentionsEditText?, filter: String?) {
        val cleanFilter = if (filter.isNullOrEmpty()) null else filter
        interactor.fetchMentions(timelineFilter, cleanFilter)
            ?.subscribeOn(subscribeOn)
            ?.observeOn(observeOn)
            ?.subscribe(
                {
                    val mentions = (it as ArrayResponse).items.map { user ->
                        UserMentionModel(
                            user.id,
                            user.firstName.orEmpty(),
                            user.lastName.orEmpty(),
                            user.profileImageUrl.orEmpty(),
                            user.email.orEmpty()
                        )
                    }
                    handleMentionsResponse(mentions, cleanFilter) { mention ->
                        inputField?.insertMention(mention)
                    }
                },
                {
                    FACrashLogger.logException(it)
                    // On failure the exception is logged and the suggestion list hidden, the same
                    // outcome as an empty result.
                    handleMentionsResponse(null)
                }
            )?.also {
                disposeBag.add(it)
            }
    }

    /**
     * Null or empty suggestions hide the list. Otherwise each user becomes a row labelled first
     * name plus last name, whose selection action inserts that mention into the input field.
     */
    private fun handleMentionsResponse(
        suggestions: List<UserMentionModel>?,
        filter: String? = null,
        action: ((UserMentionModel) -> Unit)? = null
    ) {
        if (suggestions.isNullOrEmpty()) {
            view?.showMentionsViewItem(false)
            return
        }

        val mentions = suggestions.map {
            MentionViewItem(
                "${it.firstName} ${it.lastName}",
                it.thumbnailURL,
                filter,
                MentionSelectionAction(action, it, this)
            )
        }
        view?.updateMentionViewItem(mentions)
    }

    /**
     * Items are ordered gallery, documents, poll, mention, then important when the filter allows
     * it. The poll item is built first because its label and icon depend on whether a poll already
     * exists.
     */
    private fun createAttachmentNavigatorItems(isEditMode: Boolean = false): MutableList<AttachmentNavigatorItem> {
        val items = mutableListOf<AttachmentNavigatorItem>()

        // poll item
        val removePollLabel = if (pollViewModel == null) {
            R.string.new_timeline_composer_action_poll
        } else {
            R.string.new_timeline_composer_action_remove_poll
        }
        val removePollIcon = if (pollViewModel == null) {
            R.drawable.ic_poll_filled
        } else {
            R.drawable.ic_poll_filled_crossed
        }
        // With isEditMode false the poll is enabled. With it true, the poll is enabled only while
        // editing a scheduled message. The non-short-circuit or gives the same result for plain
        // booleans.
        val pollNavigatorItem = AttachmentNavigatorExpandedItem(
            AttachmentNavigatorTAG.POLL,
            removePollIcon,
            removePollLabel,
            !isEditMode or isEditingScheduledMessage
        ) {
            // The poll button toggles: with a poll present it asks to remove it, otherwise it
            // opens the editor and pauses link scanning.
            if (pollViewModel != null) {
                view?.showRemovePollAlert()
            } else {
                openedAttachmentItem = true
                view?.openPollEditor()
            }
        }

        items.add(
            AttachmentNavigatorExpandedItem(
                AttachmentNavigatorTAG.GALLEY,
                R.drawable.ic_image_filled,
                R.string.new_timeline_composer_action_multimedia,
                !isEditMode
            ) {
                openedAttachmentItem = true
                view?.openPhotoPicker(getSelectedGalleryObjects())
            }
        )
        items.add(
            AttachmentNavigatorExpandedItem(
                AttachmentNavigatorTAG.DOCUMENTS,
                R.drawable.ic_documnet_filled,
                R.string.new_timeline_composer_action_documents,
                !isEditMode
            ) {
                openedAttachmentItem = true
                view?.openDocumentPicker()
            }
        )
        items.add(pollNavigatorItem)
        items.add(
            AttachmentNavigatorExpandedItem(
                AttachmentNavigatorTAG.MENTION,
                R.drawable.ic_profile_filled_orange,
                R.string.new_timeline_composer_action_mention
            ) {
                view?.addMentionSymbol()
            }
        )

        if (interactor.canMarkAsImportant(timelineFilter)) {
            items.add(createMarkAsImportantNavigationBtn())
        }

        return items
    }

    /**
     * The initial icon and label reflect isImportant. Each tap flips the flag, updates the tag and
     * swaps the item's icon and label. The alert appears only when switching to important.
     */
    private fun createMarkAsImportantNavigationBtn(): AttachmentNavigatorExpandedItem {
        val importantIcon = if (isImportant) {
            R.drawable.ic_star_yellow_filled_crossed
        } else {
            R.drawable.ic_star_yellow_filled
        }
        val importantTitle = if (isImportant) {
            R.string.new_timeline_composer_action_unimportant
        } else {
            R.string.new_timeline_composer_action_important
        }

        return AttachmentNavigatorExpandedItem(
            AttachmentNavigatorTAG.IMPORTANT,
            importantIcon,
            importantTitle
        ) {
            isImportant = !isImportant
            view?.showImportantTag(isImportant)

            if (isImportant) {
                view?.showImportantAlert()
                view?.updateAttachmentNavigatorItem(
                    AttachmentNavigatorTAG.IMPORTANT,
                    R.drawable.ic_star_yellow_filled_crossed,
                    R.string.new_timeline_composer_action_unimportant
                )
            } else {
                view?.updateAttachmentNavigatorItem(
                    AttachmentNavigatorTAG.IMPORTANT,
                    R.drawable.ic_star_yellow_filled,
                    R.string.new_timeline_composer_action_important
                )
            }
        }
    }

    private fun createAttachmentNavigatorMoreBtn(): AttachmentNavigatorCollapsedItem {
        return AttachmentNavigatorCollapsedItem(
            AttachmentNavigatorTAG.MORE,
            R.drawable.ic_timeline_composer_navigator_more
        ) {
            view?.expandAttachmentSheet()
        }
    }

    private fun createPhotoGridViewItem(viewModel: PhotoGridViewModel): PhotoGridItem {
        // Tapping a grid cell opens the preview over all selected media at the tapped position.
        return PhotoGridItem(
            viewModel,
            displayWidth,
            false,
            object : PhotoGridActions {
                override fun onItemClicked(itemPosition: Int) {
                    val attachmentFiles = selectedGalleryItems!!.toAttachmentFiles()
                    view?.openAttachmentPreview(ArrayList(attachmentFiles), itemPosition)
                }
            }
        )
    }

    /**
     * Creates the list item with its callbacks, then adds the first document through the shared
     * update path, so the field is set before the forced unwrap.
     */
    private fun createDocumentListViewItem(document: AttachmentViewModel): DocumentListItem {
        documentListItem = DocumentListItem(object : DocumentListActions {
            // Removing one item re-enables the documents button that maxItemsReached may have
            // disabled. The list item supplies the remaining models.
            override fun itemRemoved(newViewModels: List<AttachmentViewModel>) {
                documentViewModels = newViewModels
                view?.enableAttachmentNavigatorViews(listOf(AttachmentNavigatorTAG.DOCUMENTS), true)
            }

            override fun clearedAllItems() {
                // Clearing the last item nulls documentViewModels, so the next document creates a
                // new list item.
                removeDocumentListViewItem()
            }

            override fun maxItemsReached() {
                view?.enableAttachmentNavigatorViews(listOf(AttachmentNavigatorTAG.DOCUMENTS), false)
            }

            override fun duplicateEntry() {
                view?.showDuplicateDocumentAlert()
            }
        })
        updateDocumentListViewItem(document)

        return documentListItem!!
    }

    /**
     * After adding, the presenter's copy is refreshed from the list item, so the list item's own
     * document models are what is sent.
     */
    private fun updateDocumentListViewItem(document: AttachmentViewModel) {
        documentListItem?.addItem(document)
        documentListItem?.let {
            documentViewModels = it.documentViewModels
        }
        view?.onDocumentItemAdded()
    }

    private fun createPollPreviewViewItem(pollViewModel: PollComposerViewModel): PollPreviewItem {
        return PollPreviewItem(
            pollViewModel,
            object : PollPreviewActions {
                override fun showDialog(dialog: ActionSheetDialog) {
                    view?.showActionSheet(dialog)
                }

                // Deleting from the preview goes through the same confirmation alert as the
                // navigator's remove button.
                override fun deletePoll(viewItem: ViewItem) {
                    view?.showRemovePollAlert()
                }

                override fun editPoll(pollViewModel: PollComposerViewModel) {
                    view?.openPollEditor(pollViewModel)
                }
            }
        )
    }

    private fun createUrlPreviewViewItem(urlPreviewViewModel: UrlPreviewViewModel): UrlPreviewViewItem {
        // Dismissing blacklists the original URL text so later scans skip it while it stays in the
        // message.
        return UrlPreviewViewItem(urlPreviewViewModel) {
            removedUrlPreviewsBlacklist.add(urlPreviewViewModel.originalUrl)
            removeUrlPreviewViewItem()
        }
    }

    private fun removeUrlPreviewViewItem() {
        // Nulling the model makes containsAttachments false again, so scanning resumes and the
        // other attachment buttons come back.
        urlViewModel = null
        view?.removeUrlPreviewItem()

        // enable the other attachment items for the message
        val navigatorViewsToEnable = mutableListOf(
            AttachmentNavigatorTAG.GALLEY,
            AttachmentNavigatorTAG.DOCUMENTS,
            AttachmentNavigatorTAG.POLL
        )
        view?.enableAttachmentNavigatorViews(navigatorViewsToEnable, true)
    }

    private fun removePhotoGridViewItem() {
        photoGridViewModel = null
        // The reference is kept but emptied, so the next photo picker opens with nothing
        // preselected.
        selectedGalleryItems?.clear()
        view?.removePhotoGridViewItem()
    }

    private fun removeDocumentListViewItem() {
        documentViewModels = null
        view?.removeDocumentListViewItem()
    }

    override fun removePollViewItem() {
        pollViewModel = null
        view?.removePollPreviewItem()
        // Restores the poll button to its add state, matching the null pollViewModel.
        view?.updateAttachmentNavigatorItem(
            AttachmentNavigatorTAG.POLL,
            R.drawable.ic_poll_filled,
            R.string.new_timeline_composer_action_poll
        )
    }

    override fun setMessageScheduleDate(date: Date) {
        scheduleDate = date
        // The chip shows the day/date/month and the hour/minute parts separately. The raw date is
        // kept for the send calls.
        val formattedDate = DateHelper.getFormattedDate(date, DateHelper.DAY_DATE_MONTH_FORMAT)
        val formattedTime = DateHelper.getFormattedDate(date, DateHelper.HOUR_MINUTE_FORMAT)
        view?.updateSchedulerChip(formattedDate, formattedTime)
    }

    // Attachments

    private fun getSelectedGalleryObjects(): ArrayList<GalleryObject> {
        return selectedGalleryItems ?: arrayListOf()
    }

    /**
     * Results from the attachment preview, such as removed items, replace the whole gallery
     * selection.
     */
    override fun updateAttachmentsFromPreview(attachments: List<AttachmentFile>) {
        updateGalleryViewModel(ArrayList(GalleryObject.fromAttachmentFiles(attachments)))
    }

    override fun updateGalleryItems(galleryItems: ArrayList<*>) {
        // Entries of any other type are dropped. Each remaining item gets width and height
        // calculated from its file before the grid is built.
        val items = galleryItems.filterIsInstance<GalleryObject>().let { ArrayList(it) }
        items.forEach { item ->
            val (width, height) = FileSelectionHelper.calculateAspectRatio(item.filePath, item.isVideo)
            item.mediaWidth = width
            item.mediaHeight = height
        }
        updateGalleryViewModel(items)
    }

    /**
     * Replaces the selection rather than appending to it. An empty list removes the grid and
     * leaves photoGridViewModel null.
     */
    private fun updateGalleryViewModel(galleryItems: ArrayList<GalleryObject>) {
        photoGridViewModel = null
        if (galleryItems.isEmpty()) {
            removePhotoGridViewItem()
            return
        }

        selectedGalleryItems = galleryItems

        val mediaViewModels = galleryItems.map { item ->
            MediaViewModel(
                item.thumbnail,
                item.cachedFilePath,
                item.isVideo,
                true,
                item.sizeInByte,
                item.datumText,
                item.durationMedia,
                item.mediaWidth,
                item.mediaHeight
            )
        }
        photoGridViewModel = PhotoGridViewModel(mediaViewModels)
        view?.updatePhotoGridViewItem(createPhotoGridViewItem(photoGridViewModel!!))
    }

    override fun addDocument(
        filePath: String,
        fileName: String,
        fileSize: Long,
        fileExtension: String?
    ) {
        // Zero or negative sizes are rejected with an alert and no document is added.
        if (fileSize <= 0) {
            view?.showEmptyDocumentAlert()
            return
        }

        val document = AttachmentViewModel().apply {
            fileUrl = filePath
            this.fileName = fileName

            // Sizes are shown with one decimal and half-even rounding. For example, 100 bytes is
            // 0.1 KB and 1536 bytes is 1.5 KB. Exactly 1048576 bytes is not greater than mb, so it
            // shows as 1024.0 KB.
            val mb: Double = 1024 * 1024.0
            val gb: Double = 1024 * mb
            this.fileSize = when {
                fileSize > gb -> BigDecimal(fileSize / gb).setScale(1, RoundingMode.HALF_EVEN).toString() + " GB"
                fileSize > mb -> BigDecimal(fileSize / mb).setScale(1, RoundingMode.HALF_EVEN).toString() + " MB"
                else ->
                    // add KB also for really small files
                    BigDecimal(fileSize / 1024.0).setScale(1, RoundingMode.HALF_EVEN).toString() + " KB"
            }

            // Matching is exact and case-sensitive. A null extension, or one such as "PDF",
            // becomes Unknown.
            fileType = when (fileExtension) {
                "numbers", "ods", "xls", "xlsm", "xlsx", "xltm", "xltx" -> {
                    FileType.Spreadsheet
                }
                "qt", "ts", "3gp", "avi", "mkv", "mp4", "mov", "mts", "m2ts" -> {
                    FileType.Video
                }
                "aac", "mp3", "wav", "mpeg", "mpeg3" -> {
                    FileType.Audio
                }
                "csv", "doc", "txt", "docm", "docx", "dotm", "dotx", "pages" -> {
                    FileType.Document
                }
                "gif", "jpg", "png", "svg", "jpeg" -> {
                    FileType.Image
                }
                "key", "odp", "pps", "ppt", "potm", "potx", "ppsx", "pptm", "pptx" -> {
                    FileType.Presentation
                }
                "pdf" -> {
                    FileType.Pdf
                }
                else -> {
                    FileType.Unknown
                }
            }
        }

        // The first document, or the first after the list was cleared, creates a new list item.
        // Later ones are appended to it.
        if (documentViewModels.isNullOrEmpty()) {
            view?.replaceDocumentListViewItem(createDocumentListViewItem(document))
        } else {
            updateDocumentListViewItem(document)
        }
    }

    /**
     * A document list that is non-null but empty still counts as an attachment.
     */
    override fun containsAttachments(): Boolean {
        return pollViewModel != null ||
            photoGridViewModel != null ||
            documentViewModels != null ||
            urlViewModel != null
    }

    override fun isEditMode(): Boolean {
        return timelineViewModel != null
    }

    /**
     * Converts mention spans into @(id) tokens. For example, "Hi Ana" with Ana's id 42 becomes "Hi
     * @(42)". Span positions are re-read on every pass, so earlier replacements do not shift later
     * ones. Edit mode is checked first, so edits ignore media and link data.
     */
    override fun onSendClicked(inputField: InputTextItem) {
        // setup editable & mentions
        val editText = inputField.mentionableEditText.mentionsText
        val editable = MentionsEditable(editText)

        var message = ""
        val mentions = editable.mentionSpans

        // no mentions present
        if (mentions.isEmpty()) {
            message = editable.toString()
        }

        // gather mentions & change format
        mentions.forEach {
            val start = editable.getSpanStart(it)
            val end = editable.getSpanEnd(it)

            editable.removeSpan(it)
            editable.delete(start, end)

            val insertText = "@(${it.mention.suggestibleId})"
            editable.insert(start, insertText)
            message = editable.toString()
        }

        // Each mention must be a UserMentionModel, otherwise the cast throws. Only id, names and
        // email are sent on.
        val mentionsList = mentions.map { span ->
            with(span.mention as UserMentionModel) {
                User(
                    id,
                    firstName,
                    lastName,
                    email
                )
            }
        }

        // poll
        val pollQuestion = pollViewModel?.question
        val pollOptions = pollViewModel?.answers?.map { it.text }

        // photo grid
        var containsAttachment = false
        // Media without a mediaURL is skipped, and a missing file size becomes 0.
        val galleryAttachments = if (photoGridViewModel != null) {
            containsAttachment = true
            ArrayList(
                photoGridViewModel!!.mediaList
                    .filter { it.mediaURL != null }
                    .map {
                        GalleryObject(
                            0,
                            it.fileSize ?: 0,
                            it.mediaURL!!,
                            isVideo = it.isVideo,
                            durationMedia = it.durationMedia
                        )
                    }
            )
        } else {
            arrayListOf()
        }

        // documents
        val documentAttachments = if (documentViewModels != null) {
            containsAttachment = true
            ArrayList(documentViewModels!!)
        } else {
            arrayListOf()
        }

        // url
        val urlData = urlViewModel?.let {
            UrlData(
                it.url,
                it.title,
                it.description,
                it.name,
                it.favIcon,
                it.imagePreview
            )
        }

        when {
            timelineViewModel != null -> {
                // The forced unwraps assume the edited message has an id and a canMarkImportant
                // value.
                if (isEditingScheduledMessage) {
                    updateScheduledMessage(
                        message,
                        timelineViewModel?.messageId!!,
                        pollQuestion,
                        pollOptions,
                        mentionsList
                    )
                } else {
                    updateMessage(
                        message,
                        timelineViewModel?.messageId!!,
                        mentionsList,
                        timelineViewModel?.canMarkImportant!!
                    )
                }
            }
            // A poll alone does not set containsAttachment, so poll-only and link-preview messages
            // are posted directly. Only gallery or document attachments go through the upload
            // handoff.
            containsAttachment -> {
                sendMessageWithMedia(
                    message,
                    pollQuestion,
                    pollOptions,
                    mentionsList,
                    galleryAttachments,
                    documentAttachments
                )
            }
            else -> {
                sendMessageWithoutMedia(
                    message,
                    pollQuestion,
                    pollOptions,
                    mentionsList,
                    urlData
                )
            }
        }
    }

    /**
     * Posts directly. A filter without a type posts to the Network parent. On success, welcome
     * messages set the welcome flag, and the response must be a SingleResponse carrying an
     * FAObject. Failures only stop loading and log.
     */
    private fun sendMessageWithoutMedia(
        message: String,
        pollQuestion: String?,
        pollOptions: List<String>?,
        mentions: List<User>,
        urlData: UrlData?
    ) {
        val parentType = timelineFilter.type?.parentType ?: ParentType.Network
        view?.startLoading()
        disposeBag.add(
            interactor.postMessage(
                timelineFilter.idForFilter,
                parentType,
                messageType.toText(),
                message,
                null,
                pollQuestion,
                pollOptions,
                scheduleDate,
                isImportant,
                canComment,
                urlData
            ).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(
                {
                    if (messageType == MessageType.WelcomeMessage) {
                        interactor.setIsWelcome(true)
                    }

                    val timelineData = AttachmentComposerActivity.NewTimelineData(
                        (it as SingleResponse).data as FAObject,
                        mentions
                    )
                    view?.stopLoading()
                    view?.didFinishPosting(timelineData)
                },
                {
                    view?.stopLoading()
                    FACrashLogger.logException(it)
                }
            )
        )
    }

    /**
     * Makes no request itself. It packs everything into an UploadModel for the view to upload,
     * turning a missing poll question into an empty string and missing options into an empty list.
     * Link data is not included.
     */
    private fun sendMessageWithMedia(
        message: String,
        pollQuestion: String?,
        pollOptions: List<String>?,
        mentions: List<User>,
        galleryAttachments: ArrayList<GalleryObject>,
        documentAttachments: ArrayList<AttachmentViewModel>
    ) {
        val data = UploadModel(
            teamId = timelineFilter.idForFilter,
            teamType = timelineFilter.type?.parentType ?: ParentType.Network,
            organisationId = interactor.getCurrentOrganisationId(),
            msgType = messageType,
            message = message,
            publishAt = scheduleDate,
            attachments = galleryAttachments,
            files = documentAttachments,
            pollQuestion = pollQuestion ?: "",
            pollOptionsValues = ArrayList(pollOptions ?: ArrayList()),
            relatedUsers = mentions,
            isImportant = isImportant,
            canComment = canComment
        )
        view?.didFinishPostingWithMedia(data)
    }

    /**
     * Plain edits send only text, importance and the comment setting. Poll, schedule and
     * attachments are left unchanged.
     */
    private fun updateMessage(
        message: String,
        messageId: String,
        mentions: List<User>,
        canMarkImportant: Boolean
    ) {
        view?.startLoading()
        disposeBag.add(
            interactor.updateMessage(
                messageId,
                message,
                canMarkImportant,
                isImportant,
                canComment
            ).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(
                {
                    val timelineData = AttachmentComposerActivity.NewTimelineData(
                        (it as SingleResponse).data as FAObject,
                        mentions
                    )
                    view?.stopLoading()
                    view?.didFinishEditing(timelineData)
                },
                {
                    view?.stopLoading()
                    FACrashLogger.logException(it)
                }
            )
        )
    }

    /**
     * Scheduled edits also resend group, schedule date and poll. A date the user cleared is sent
     * as null.
     */
    private fun updateScheduledMessage(
        message: String,
        messageId: String,
        pollQuestion: String?,
        pollOptions: List<String>?,
        mentions: List<User>
    ) {
        val parentType = timelineFilter.type?.parentType ?: ParentType.Network
        view?.startLoading()
        disposeBag.add(
            interactor.updateScheduledMessage(
                messageId,
                message,
                timelineFilter.idForFilter,
                parentType,
                isImportant,
                canComment,
                scheduleDate,
                pollQuestion,
                pollOptions
            ).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(
                {
                    val timelineData = AttachmentComposerActivity.NewTimelineData(
                        (it as SingleResponse).data as FAObject,
                        mentions
                    )
                    view?.stopLoading()
                    view?.didFinishEditing(timelineData)
                },
                {
                    view?.stopLoading()
                    FACrashLogger.logException(it)
                }
            )
        )
    }

    /**
     * Delivered through the Otto bus while registered between attachView and detachView.
     * createLayout also calls it directly. It stores the poll, shows its preview and switches the
     * poll button to remove.
     */
    @Subscribe
    fun onEvent(event: AttachmentPollUpdateEvent) {
        pollViewModel = event.pollViewModel
        view?.updatePollViewItem(createPollPreviewViewItem(event.pollViewModel))
        view?.updateAttachmentNavigatorItem(
            AttachmentNavigatorTAG.POLL,
            R.drawable.ic_poll_filled_crossed,
            R.string.new_timeline_composer_action_remove_poll
        )
    }
}
