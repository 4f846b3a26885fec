package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ImageCompressor
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.model.timeline.Comment
import com.dranotra.mobile.app.data.model.timeline.CommentResponse
import com.dranotra.mobile.app.data.model.timeline.DataType
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.TranslationModel
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.data.model.user.EnabledComponents
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.NewMemberMessage
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.linkedin.android.spyglass.mentions.MentionSpan
import com.linkedin.android.spyglass.mentions.MentionsEditable

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date
import java.util.UUID

class MessageDetailPresenter(
        private val messageViewModel: TimelineViewModel,
        messageView: TimelineMessage.View,
        private val model: Model,
        val timelineDataManager: TimelineDataManager,
        val networkClient: com.dranotra.mobile.app.data.ApiService,
        val userDataManager: com.dranotra.mobile.app.data.managers.UserDataManager,
        val analytics: OTAnalytics,
        val eventBus: FaBus,
        val interactor: MessageDetailInteractor,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : MessageDetailVIPInterfaces.Presenter, TimelineMessage.Presenter {

    /**
     * isFetching and hasMoreItems control comment paging. The cursor holds the next page token,
     * and starts as "true" for the first request.
     */
    private var isFetching: Boolean = false
    private var view: MessageDetailVIPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    private val messageCardActions = com.dranotra.mobile.app.module.timeline.feed.MessageCardActionsImpl(
            messageView,
            networkClient,
            this,
            userDataManager,
            eventBus as com.squareup.otto.Bus)

    private var currentAttachment: AttachmentFile? = null
    private var currentCommentId: String? = null
    private var cursor: String? = "true"
    private var hasMoreItems = true

    /**
     * This holds every loaded or posted comment model. Edit, delete and the action sheet look
     * comments up by id here.
     */
    private var commentViewModels: ArrayList<CommentModel> = arrayListOf()

    override fun attachView(view: MessageDetailVIPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        // Clearing the bag cancels all pending requests, so no callback reaches a detached view.
        this.disposeBag.clear()
    }

    override fun created() {
        if (messageViewModel.canComment) {
            view?.enableInputBar()

            if(userDataManager.currentOrganisationScope().hasGIFsEnabled()){
                view?.enableGifSupport()
            }
        }

        loadTimelineCard()
        loadComments()

        val messageId = messageViewModel.messageId

        analytics.logViewMessageDetails(messageId)
    }

    override fun resumed() {
        val messageId = messageViewModel.messageId

        analytics.logViewMessageDetails(messageId)
    }

    override fun refresh() {
        cursor = "true"

        hasMoreItems = true

        isFetching = false

        commentViewModels.clear()

        // With true, the existing timeline card is replaced rather than added a second time.
        loadTimelineCard(true)

        loadComments()
    }

    override fun loadMoreComments() = loadComments(false)

    private val loadingCard = LoadingCard()

    private fun loadTimelineCard(refresh: Boolean = false) {
        // Only welcome messages and timeline items produce a card. For any other type nothing is
        // shown.
        val item = createMessageViewItem(messageViewModel) ?: return

        if(refresh) {
            view?.updateTimelinePost(item)
        } else
            view?.addTimelinePost(item)
    }

    private fun loadComments(initialLoad: Boolean = true) {
        // This guard stops overlapping page requests and requests past the last page. isFetching
        // is cleared in both the success and the error path. If either path left it set, no
        // further page could ever load.
        if (!hasMoreItems || isFetching) {
            return
        }

        isFetching = true

        if (initialLoad) {
            view?.startInitialLoading(loadingCard)
        }

        val messageId = messageViewModel.messageId

        disposeBag.add(interactor
                .loadComments(messageId, cursor)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ commentResponse ->
                    isFetching = false

                    // The initial loader and the paging loader are removed before the results are
                    // appended. The paging loader is shown again only while more pages remain.
                    if (initialLoad) {
                        view?.stopInitialLoading(loadingCard)
                    } else {
                        view?.hideListLoader(loadingCard)
                    }

                    handleCommentResponse(commentResponse, initialLoad)

                    // A null or empty nextCursor means there are no more pages, and loadComments
                    // returns early from then on. The first request sends the literal "true" as
                    // its cursor. refresh resets both the cursor and hasMoreItems to restart
                    // paging.
                    cursor = commentResponse.meta.pagination?.nextCursor
                    hasMoreItems = commentResponse.meta.pagination?.nextCursor.isNullOrEmpty().not()

                    if (hasMoreItems) {
                        view?.showListLoader(loadingCard)
                    }
                }, { error ->
                    isFetching = false

                    error.printStackTrace()

                    FACrashLogger.logException(error)

                    // An error message is shown only when the first page fails. A failed later
                    // page just removes the loader, and the same cursor can be retried.
                    if (initialLoad) {
                        view?.stopInitialLoading(loadingCard)

                        view?.showInitialCommentLoadError()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }
                }))
    }

    private fun postComment(message: String, mentionedUsers: List<User>, attachmentId: String? = null) {
        view?.showLoadingDialog(R.string.sending_dialog_message)

        val messageId = messageViewModel.messageId

        disposeBag.add(interactor
                .postComment(messageId, message, attachmentId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ commentResponse ->
                    currentAttachment = null

                    updateCommentCount(messageViewModel.comments + 1)

                    messageViewModel.addRelatedUsers(mentionedUsers)
                    // The current user is added as a related user before the model is built, so
                    // the author lookup in createCommentViewModel finds them.
                    messageViewModel.addRelatedUsers(mutableListOf(userDataManager.currentUser))

                    // The response data is cast to Comment without a check, so a payload of any
                    // other type throws inside the success handler.
                    val commentModel = createCommentViewModel(commentResponse.data as Comment)

                    commentViewModels.add(commentModel)

                    val commentViewItem = createCommentViewItem(commentModel)

                    view?.appendComment(commentViewItem)
                    view?.clearInput()

                    view?.hideLoadingDialog()

                }, { error ->
                    FACrashLogger.logException(error)

                    view?.hideLoadingDialog()
                }))
    }

    override fun sendComment(mentionsEditable: MentionsEditable) {
        val mentionSpans: List<MentionSpan> = mentionsEditable.mentionSpans

        // Each mention span is replaced in place by the backend token "@(id)". The spans are read
        // before the loop, so start and end are looked up fresh on every pass. This matters
        // because replacing one span changes the text length and shifts the offsets of later
        // spans. For example, a 10-character "@Jane Smith" at 0..10 becomes "@(42)", which is 5
        // characters, so a later span's offsets move left by 5.
        mentionSpans.forEach {
            //get span start
            val start: Int = mentionsEditable.getSpanStart(it)

            //get span end
            val end: Int = mentionsEditable.getSpanEnd(it)

            //remove the mention span
            mentionsEditable.removeSpan(it)

            //delete the range where the mention was
            mentionsEditable.delete(start, end)

            //insert the mention string to be sent to the backend where it should be:
            mentionsEditable.insert(start, "@(${(it.mention as UserMentionModel).id})")
        }

        val message: String = mentionsEditable.toString()
        // This works from the same span list, which still holds the mentions after they are
        // removed from the editable. Every mention is cast to UserMentionModel, so any other
        // mention type would throw here.
        val mentionedUsers = mentionSpans.map {
            val mention = it.mention as UserMentionModel
            User(
                    mention.id,
                    mention.firstName,
                    mention.lastName,
                    mention.email)
        }

        // An active edit takes priority over a pending attachment. When currentCommentId is set,
        // the text is sent as an edit and any attachment is ignored. Otherwise the presence of an
        // attachment decides between an upload followed by a post, or a plain post.
        currentCommentId?.also {
            editComment(it, message, mentionedUsers)
        } ?: when {
            currentAttachment != null -> {
                postCommentWithMedia(message, mentionedUsers)
            }
            else -> {
                postComment(message, mentionedUsers)
            }
        }
    }

    private fun postCommentWithMedia(message: String, mentionedUsers: List<User>) {
        view?.showLoadingDialog(R.string.is_uploading)

        // GIFs are uploaded from their fileURL and fileName as they are. Every other attachment is
        // first compressed from its original file. The id of the uploaded attachment is then
        // passed to postComment. The loading dialog opened here is closed by postComment on both
        // of its paths, or by the upload's error path.
        currentAttachment?.also {
            (it.fileType == AttachmentFile.AttachmentFileType.GIF).also {
                val uploadCompleted = if (it) interactor.uploadGif(currentAttachment!!.fileURL!!, currentAttachment!!.fileName) else {
                    val compressedImagePath = getCompressedImagePath(currentAttachment!!.originalFileURL)
                    interactor.uploadAttachment(File(compressedImagePath))
                }
                disposeBag.add(uploadCompleted
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({
                            // Inside this lambda, "it" is the upload result, not the attachment
                            // checked above.
                            postComment(message, mentionedUsers, it.id)
                        }) {
                            FACrashLogger.logException(it)
                            view?.hideLoadingDialog()
                        })
            }
        }
    }


    override fun queryMentions(filter: String?) {
        // An empty filter is sent as null rather than as an empty string.
        val timelineFilter = if (filter.isNullOrEmpty()) {
            null
        } else {
            filter
        }

        val timelineFilterString = messageViewModel.timelineFilter

        // A null observable from fetchMentions means no query is made.
        val mentionsObservable = interactor
                .fetchMentions(timelineFilterString, timelineFilter) ?: return

        disposeBag.add(mentionsObservable
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ response ->
                    val result: List<UserMentionModel> = response.items.map { user ->
                        val id = user.id
                        // Missing user fields become empty strings, so the mention name is never
                        // built from null.
                        val firstName = user.firstName ?: ""
                        val lastName = user.lastName ?: ""
                        val profileImageURL = user.profileImageUrl ?: ""
                        val email = user.email ?: ""

                        UserMentionModel(id, firstName, lastName, profileImageURL, email)
                    }

                    handleMentionsResponse(result, timelineFilter)

                }, { error ->
                    FACrashLogger.logException(error)

                    // A failed query hides the suggestion list, the same as an empty result.
                    handleMentionsResponse(null)
                }))
    }

    override fun pollSubmissionSuccessful(card: MessageCard) {
        view?.updateTimelinePost(card)
    }

    override fun markAsReadRequested(card: MessageCard) {

    }

    override fun highFiveSubmissionSuccessful(card: MessageCard) {
        view?.updateTimelinePost(card)
    }

    override fun messageImportantChange(card: MessageCard, important: Boolean) {

    }

    override fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean) {
        view?.enableInputBar(canComment)
    }

    override fun didClickDeleteButton(card: TimelineCardViewItem) {
        val messageId = messageViewModel.messageId

        disposeBag.add(interactor.deletePost(messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The message is flagged as deleted before the screen exits.
                    messageViewModel.isDeleted = true

                    view?.exit()
                }, {
                    FACrashLogger.logException(it)
                }))
    }

    override fun didSelectMedia(attachment: AttachmentFile) {
        this.currentAttachment = attachment

        view?.showImagePreview(attachment)
    }

    override fun didSelectGif(attachment: AttachmentFile) {
        currentAttachment = attachment

        view?.showImagePreview(attachment, true)
        view?.showImagePreview(attachment, true)
    }

    override fun didClosePreview() {
        this.currentAttachment = null

        // The preview is removed without changing mention support or edit state.
        view?.hideImagePreview(editMode = true, disableMentions = true)
    }

    override fun didClickPreview() {
        currentAttachment?.also {
            view?.openAttachmentPreview(it)
        }
    }

    private fun createMessageViewItem(viewModel: TimelineViewModel): ViewItem? {
        return when {
            viewModel.messageType != null && viewModel.messageType == MessageType.WelcomeMessage -> {
                NewMemberMessage(viewModel, model, messageCardActions)
            }
            viewModel.type == DataType.Timeline -> {
                MessageCard(viewModel,
                        model,
                        messageCardActions,
                        false,
                        false,
                        null)
            }
            else -> null
        }
    }

    private fun createCommentViewItem(commentModel: CommentModel): ViewItem {
        return CommentViewItem(
                commentId = commentModel.commentId,
                profileImageURL = commentModel.createdBy.profileImageUrl,
                initials = commentModel.createdBy.initials,
                userId = commentModel.createdBy.id,
                commentTitle = commentModel.createdBy.fullName,
                commentBody = commentModel.commentMessage,
                relatedUsers = commentModel.relatedUsers,

                attachmentURL = commentModel.attachmentURL,
                attachmentAspectRatio = commentModel.attachmentAspectRatio,
                attachmentIsGif = commentModel.isGif,
                0,
                edited = commentModel.isEdited,
                deleted = commentModel.isDeleted,
                dateModified = commentModel.deletedAt ?: commentModel.updatedAt ?: commentModel.createdAt,
                hasLiked = commentModel.didLikeComment,
                noOfLikes = commentModel.likesCount,
                canTranslate = commentModel.canTranslateMessage,
                translationStatus = commentModel.translationStatus,
                actions = object : CommentViewItem.CommentActions{
                    override fun didClickProfileImage() {
                        view?.showUser(commentModel.createdBy.id)
                    }

                    override fun didClickMention(userId: String) {
                        view?.showUser(userId)
                    }

                    override fun didLongClick(): Boolean {
                        createCommentSheetDialog(commentModel.commentId)?.let {
                            view?.showCommentActionDialog(it)
                        }

                        return true
                    }

                    override fun didClickAttachment() {
                        view?.openAttachmentPreview(AttachmentFile(
                                fileURL = commentModel.attachmentURL,
                                fileType = when {
                                    commentModel.isGif -> AttachmentFile.AttachmentFileType.GIF
                                    else -> {
                                        AttachmentFile.AttachmentFileType.PHOTO
                                    }
                                }))

                        analytics.logOpenCommentAttachmentPreviewer(commentId = commentModel.commentId)
                    }

                    override fun didClickLike() {
                        view?.shakeDevice()

                        handleLikeClicked(commentModel)

                        // The like state is changed optimistically before the request completes.
                        // On failure, handleLikeClicked runs again, which flips didLikeComment and
                        // the count back. The empty success handler keeps the local state.
                        disposeBag.add(interactor.toggleCommentLike(commentModel.commentId)
                                .subscribeOn(subscribeOn)
                                .observeOn(observeOn)
                                .subscribe({
                                }, {
                                    FACrashLogger.logException(it)

                                    handleLikeClicked(commentModel)
                                }))
                    }

                    override fun didClickLikeCount() {
                        view?.showCommentLikes(commentModel.commentId)
                    }

                    override fun didClickTranslationLabel(textWithMentions: String) {
                        // LOADING ignores clicks, so a translation request cannot be started
                        // twice. SHOW_ORIGINAL means the translation is on screen, so the original
                        // is shown again. Any other status shows the cached translation if there
                        // is one, or fetches it. A fetch happens only when a translation locale is
                        // set.
                        when(commentModel.translationStatus){
                            TranslationStatus.LOADING -> return
                            TranslationStatus.SHOW_ORIGINAL -> {
                                commentModel.commentMessage = commentModel.originalMessage
                                commentModel.translationStatus = TranslationStatus.SHOW_TRANSLATION

                                view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
                                return
                            }
                            else -> {
                                /** translated message available **/
                                if(commentModel.translatedMessage != null) {
                                    commentModel.commentMessage = commentModel.translatedMessage!!
                                    commentModel.translationStatus = TranslationStatus.SHOW_ORIGINAL

                                    view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
                                    return
                                }

                                commentModel.translationLocale?.let {
                                    commentModel.translationStatus = TranslationStatus.LOADING

                                    view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))

                                    disposeBag.add(interactor.translateMessage(TranslationModel(mutableListOf(textWithMentions), target = it))
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({ translation ->
                                                commentModel.translatedMessage = translation
                                                commentModel.commentMessage = translation
                                                commentModel.translationStatus = TranslationStatus.SHOW_ORIGINAL

                                                view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
                                            }, {
                                                FACrashLogger.logException(it)

                                                // On failure, the status falls back to
                                                // SHOW_TRANSLATION and the message is left
                                                // unchanged, so the label offers translation again.
                                                commentModel.translationStatus = TranslationStatus.SHOW_TRANSLATION

                                                view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
                                            }))
                                }
                            }
                        }
                    }
                }
        )
    }

    /**
     * This is a toggle. Liking adds one to likesCount and unliking subtracts one. Calling it twice
     * restores the original state, and the like error path relies on that.
     */
    private fun handleLikeClicked(commentModel: CommentModel) {
        when {
            !commentModel.didLikeComment -> {
                commentModel.apply {
                    likesCount++
                    didLikeComment = true
                }
            }
            else -> {
                commentModel.apply {
                    likesCount--
                    didLikeComment = false
                }
            }
        }

        view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
    }

    private fun handleMentionsResponse(suggestions: List<UserMentionModel>?, filter: String? = null) {
        if (suggestions.isNullOrEmpty()) {
            // The call returns Unit when the view is detached, so this is valid as the function's
            // return value.
            return view?.showMentionsViewItem(isShown = false) ?: Unit
        }

        val mentionViewModels = suggestions.map {
            MentionViewItem(name = "${it.firstName} ${it.lastName}",
                    iconUrl = it.thumbnailURL,
                    query = filter) {
                // Choosing a suggestion inserts the mention and hides the list.
                view?.insertMention(it)
                view?.showMentionsViewItem(isShown = false)
            }
        }

        view?.updateMentionViewItem(mentionViewModels)
    }

    private fun handleCommentResponse(commentResponse: CommentResponse, initialLoad: Boolean) {
        val users = commentResponse.meta.related.users

        //cache the related users
        messageViewModel.addRelatedUsers(users)

        val commentViewModels = commentResponse.messages.map {
            createCommentViewModel(it)
        }

        this@MessageDetailPresenter.commentViewModels.addAll(commentViewModels)

        val commentViewItems = commentViewModels.map {
            createCommentViewItem(it)
        }

        if(initialLoad)
            view?.updateComments(commentViewItems)
        else
            view?.appendComments(commentViewItems)

        updateCommentCount(commentResponse.meta.pagination.total)
    }

    private fun createCommentViewModel(comment: Comment): CommentModel {
        val relatedUsers = messageViewModel.relatedUsers
        // The author of every comment must already be in relatedUsers, otherwise the !! throws.
        // This is why handleCommentResponse caches the response's related users before building
        // models. It is also why postComment adds the current user before building the new
        // comment.
        val user = relatedUsers.firstOrNull{
            it.id == comment.userId
        }!!
        val locale = userDataManager.currentUser.translationLanguage
        val enabledComponents = userDataManager.currentOrganisation.enabledComponents
        // Translation is allowed only when the organisation has feed translation enabled. A null
        // component list counts as disabled.
        val canTranslateMessage = enabledComponents?.contains(EnabledComponents.FEED_TRANSLATION) == true

        return CommentModel(comment,
                user,
                relatedUsers,
                locale,
                canTranslateMessage)
    }

    private fun createCommentSheetDialog(commentId: String): ActionSheetDialog?{
        val commentModel = commentViewModels.firstOrNull {
            it.commentId == commentId
        }

        // Deleted comments and unknown ids get no action sheet. A null result means the long click
        // shows nothing.
        if(commentModel == null || commentModel.isDeleted)
            return null

        val isCurrentUser = commentModel.createdBy.id == userDataManager.currentUser.id

        // An empty comment by someone else offers no copy or edit option. Unless the user may
        // delete comments, the sheet would be empty, so none is shown.
        if(commentModel.commentMessage.isEmpty() && !isCurrentUser && !messageViewModel.canDeleteComments)
            return null

        val dialog = ActionSheetDialog()

        // The map goes from the action's string resource to its icon and an optional tint colour.
        // The string resource also serves as the action id in onActionSelected.
        val items = mutableMapOf<Int, Pair<Int, Int?>>()

        if(commentModel.commentMessage.isNotEmpty()){
            items[R.string.copy_text] = R.drawable.ic_copy_outline to null
        }

        if(isCurrentUser){
            items[R.string.edit_comment] = R.drawable.ic_edit_outline to null
        }

        if(isCurrentUser || messageViewModel.canDeleteComments){
            items[R.string.delete_comment] = R.drawable.ic_delete_outline to R.color.fa_text_color_red
        }

        dialog.setUpDialog(items = items,
                dialogActions = object : ActionSheetDialog.DialogActions{
                    override fun onActionSelected(action: Int) {
                        when(action){
                            R.string.edit_comment -> {
                                // Starting an edit drops any pending attachment and sets
                                // currentCommentId. The next sendComment therefore goes to
                                // editComment. The field is cleared in didCloseKeyboard.
                                this@MessageDetailPresenter.currentAttachment = null

                                view?.enableInputBar(isEnabled = true)
                                view?.hideImagePreview(editMode = false, disableMentions = false)

                                this@MessageDetailPresenter.currentCommentId = commentModel.commentId

                                view?.showEditComment(commentId = commentModel.commentId,
                                        comment = commentModel.originalMessage,
                                        relatedUsers = commentModel.relatedUsers)
                            }

                            R.string.delete_comment -> {
                                view?.showDeleteCommentDialog(commentModel.commentId)
                            }

                            R.string.copy_text -> {
                                view?.copyTextToClipBoard(
                                        TextHelper.applyMentionsToString(
                                                commentModel.commentMessage,
                                                commentModel.relatedUsers).toString())
                            }
                        }
                    }
                })

        return dialog
    }

    private fun editComment(commentId: String, message: String, mentionedUsers: List<User>) {
        view?.showLoadingDialog(R.string.msg_text_loading)

        disposeBag.addAll(interactor.updateComment(commentId, message)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ commentResponse ->
                    val commentModel = commentViewModels.first { it.commentId == commentId }

                    commentModel.apply {
                        updatedAt = Date()
                        commentMessage = message
                        // Translation is turned off for an edited comment.
                        canTranslateMessage = false
                        relatedUsers = mentionedUsers
                    }

                    view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
                    view?.clearInput()
                    view?.hideLoadingDialog()
                    view?.enableInputBar(messageViewModel.canComment)
                }, { error ->
                    FACrashLogger.logException(error)

                    view?.hideLoadingDialog()
                }))
    }

    override fun didClickDeleteComment(commentId: String) {
        view?.showLoadingDialog(R.string.msg_text_deleting)

        disposeBag.add(interactor.deleteComment(commentId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ commentResponse ->
                    val commentModel = commentViewModels.first { it.commentId == commentId }

                    commentModel.apply {
                        // Deletion is recorded only locally by setting deletedAt. The view item
                        // shows it through deletedAt, which falls back to updatedAt and then to
                        // createdAt.
                        deletedAt = Date()
                    }

                    view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))

                    view?.hideLoadingDialog()
                }, { error ->
                    FACrashLogger.logException(error)

                    view?.hideLoadingDialog()
                }))
    }

    override fun didCloseKeyboard() {
        // Closing the keyboard cancels an edit in progress, so the next send posts a new comment
        // instead.
        currentCommentId?.also {
            currentCommentId = null

            view?.clearInput()
        }

        view?.enableInputBar(messageViewModel.canComment)
    }

    override fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData) {
        val timelineModel = TimelineViewModel(
                card.faObject!!,
                model.userDataManager.currentUser,
                model.userDataManager,
                model.timelineDataManager.currentTimelineFilter.idForFilter,
                model.timelineDataManager.currentTimelineFilter.isDefaultTimelineChannel(),
                card.relatedUsers)

        messageViewModel.update(timelineModel)
        // Related users gathered from the loaded comments are added back after the update, with
        // duplicates removed, so comment authors and mentions can still be resolved.
        messageViewModel.addRelatedUsers(commentViewModels.map {
            it.relatedUsers
        }.flatten().toSet().toList())

        val feedCardViewItem = getMessageFeedViewItem(timelineModel)

        if (feedCardViewItem is TimelineCardViewItem) {
            view?.updateTimelinePost(feedCardViewItem)
        }

        view?.enableInputBar(isEnabled = messageViewModel.canComment)
    }

    private fun getMessageFeedViewItem(viewModel: TimelineViewModel): FeedCardViewItem? {
        return MessageCard(viewModel,
                model,
                messageCardActions,
                true)
    }

    private fun updateCommentCount(noOfComments: Int) {
        messageViewModel.comments = noOfComments

        loadTimelineCard(true)
    }

    private fun getCompressedImagePath(filePath: String): String {
        // A new directory with a random name is created for each compression. If it cannot be
        // created, the original file is uploaded without compression.
        var compressedFile = File(UploadService.fDirLogData + File.separator + UUID.randomUUID())

        if (compressedFile.mkdirs() || compressedFile.isDirectory)
            return ImageCompressor.compressImage(filePath, compressedFile.path)

        return filePath
    }
}
