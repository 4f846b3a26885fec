/*
 * Declares the three roles of the message detail screen and the calls between them. The Presenter
 * takes lifecycle and user events, and the View renders comment lists, dialogs, previews, loaders
 * and input state. The Interactor supplies data as RxJava streams that the caller subscribes to. A
 * presenter receives its View through attachView and lets it go through detachView, so view
 * updates belong between those two calls.
 */
package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.Comment
import com.dranotra.mobile.app.data.model.timeline.CommentResponse
import com.dranotra.mobile.app.data.model.timeline.TranslationModel
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.linkedin.android.spyglass.mentions.MentionsEditable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File

interface MessageDetailVIPInterfaces {

    /**
     * Methods that take a MessageCard or TimelineCardViewItem act on the post itself; the rest act
     * on its comments, input bar, media preview or mention search.
     */
    interface Presenter {
        fun created()
        fun resumed()
        fun attachView(view: View)
        fun detachView()

        fun messageImportantChange(card: MessageCard, important: Boolean)
        fun highFiveSubmissionSuccessful(card: MessageCard)
        fun pollSubmissionSuccessful(card: MessageCard)
        fun markAsReadRequested(card: MessageCard)
        /**
         * Takes the editable input instead of a plain string, so mention spans from the spyglass
         * library travel with the text.
         */
        fun sendComment(input: MentionsEditable)

        fun refresh()
        fun loadMoreComments()

        fun didClickPreview()
        fun didClosePreview()
        fun didCloseKeyboard()

        fun didClickDeleteComment(commentId: String)

        fun didClickDeleteButton(card: TimelineCardViewItem)
        fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData)

        fun didSelectMedia(attachment: AttachmentFile)
        fun didSelectGif(attachment: AttachmentFile)

        fun queryMentions(filter: String?)
    }

    /**
     * updateComment locates its row by comment id, while updateComments receives only the
     * replacement items.
     */
    interface View {
        fun appendComment(commentItem: ViewItem)
        fun appendComments(commentItems: List<ViewItem>)
        fun updateComment(commentId: String, commentItem: ViewItem)
        fun updateComments(commentItems: List<ViewItem>)


        fun showCommentActionDialog(actionSheetDialog: ActionSheetDialog)

        fun showCommentLikes(commentId: String)

        fun showEditComment(commentId: String, comment: String, relatedUsers: List<User>)

        fun openAttachmentPreview(attachment: AttachmentFile)

        fun showUser(userId: String)

        fun insertMention(mention: UserMentionModel)

        fun updateMentionViewItem(mentions: List<MentionViewItem>)

        /**
         * Defaults to true, so a bare call shows the mentions list and hiding it needs an explicit
         * false.
         */
        fun showMentionsViewItem(isShown: Boolean = true)

        fun startInitialLoading(loadingCard: LoadingCard)

        fun stopInitialLoading(loadingCard: LoadingCard)

        fun showInitialCommentLoadError()

        fun showListLoader(loadingCard: LoadingCard)

        fun hideListLoader(loadingCard: LoadingCard)

        fun exit()

        fun clearInput()

        /**
         * Defaults to true, so a bare call enables the input bar and disabling it needs an
         * explicit false.
         */
        fun enableInputBar(isEnabled: Boolean = true)

        fun shakeDevice()

        fun addTimelinePost(cardItem: ViewItem)

        fun updateTimelinePost(cardItem: ViewItem)

        fun showActionDialog(actionSheetDialog: ActionSheetDialog)

        fun copyTextToClipBoard(message: String)

        fun showDeleteCommentDialog(commentId: String)

        fun enableGifSupport()

        /**
         * isGif defaults to false, so image callers may omit it while GIF previews pass true.
         */
        fun showImagePreview(attachment: AttachmentFile, isGif: Boolean = false)

        /**
         * A bare call passes true for both editMode and disableMentions; callers that want either
         * off must say so.
         */
        fun hideImagePreview(editMode: Boolean = true, disableMentions: Boolean = true)

        fun showLoadingDialog(messageStringRes: Int)

        fun hideLoadingDialog()
    }

    /**
     * Every method returns an RxJava type, and only fetchMentions may return null instead of a
     * stream.
     */
    interface Interactor {
        fun loadComments(messageId: String, cursor: String?): Observable<CommentResponse>

        /**
         * The null default for attachmentId is declared here and also applies when calling through
         * an implementation, since Kotlin overrides cannot redeclare defaults; leaving it out
         * posts the comment with no files.
         */
        fun postComment(messageId: String, message: String, attachmentId: String? = null): Observable<SingleResponse<Comment>>
        fun deleteComment(commentId: String): Observable<SuccessResponse>
        fun updateComment(commentId: String, message: String): Observable<SuccessResponse>

        fun uploadAttachment(file: File): Observable<Attachment>
        fun uploadGif(url: String, name: String?): Observable<Attachment>

        /**
         * Returns a Single, so each call yields exactly one updated Comment or an error.
         */
        fun toggleCommentLike(commentId: String): Single<Comment>

        /**
         * Null means the filter type has no mention source, not that the search found nothing;
         * callers must check it before subscribing.
         */
        fun fetchMentions(timelineFilter: TimelineFilter, searchQuery: String?): Observable<ArrayResponse<User>>?

        fun deletePost(messageId: String): Observable<MessageResponse>

        /**
         * Emits only the translated text, not the wrapping response.
         */
        fun translateMessage(translationModel: TranslationModel): Observable<String>

    }
}
