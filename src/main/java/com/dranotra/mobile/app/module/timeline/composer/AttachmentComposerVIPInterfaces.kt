/*
 * Declares the three roles of the post composer. The Presenter receives user actions and lifecycle
 * calls from the screen, asks the Interactor for mentions, link data and post or update requests,
 * which come back as RxJava streams, and drives the View through its methods to build and change
 * the chips, input field, attachment navigator and preview rows. The View also reports completion
 * back to its host through the didFinish methods.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.timeline.UrlData
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorCollapsedItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorExpandedItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorTAG
import com.dranotra.mobile.app.module.timeline.composer.cells.ChipListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.InputTextItem
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollPreviewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.UrlPreviewViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.filter.GroupChooserSheetDialog
import com.linkedin.android.spyglass.ui.MentionsEditText
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date

/**
 * The contracts of the post composer: the screen (View), its logic (Presenter) and its data
 * source (Interactor).
 */
interface AttachmentComposerVIPInterfaces {

    /**
     * Only the presenter calls these. Most come as pairs that show, update or remove one kind of
     * preview row.
     */
    interface View {
        fun setupChips(chipListItem: ChipListItem)
        fun setupInputLayout(inputTextItem: InputTextItem)
        fun setupMentionsView(enabled: Boolean)
        /**
         * The moreButton is passed apart from the items list it goes with.
         */
        fun setupAttachmentNavigator(items: List<AttachmentNavigatorItem>, moreButton: AttachmentNavigatorCollapsedItem)

        fun showCalendarPicker()
        fun showActionSheet(dialog: ActionSheetDialog)
        fun showGroupChooserDialog(dialog: GroupChooserSheetDialog)
        /**
         * Receives the filter for a group change, next to showGroupChooserDialog, which only opens
         * the chooser.
         */
        fun onGroupChangeRequest(timelineFilter: TimelineFilter)

        fun addAttachmentNavigatorView(item: AttachmentNavigatorExpandedItem)
        fun removeAttachmentNavigatorView(tag: AttachmentNavigatorTAG)
        /**
         * One call enables or disables several navigator entries at once, chosen by tag.
         */
        fun enableAttachmentNavigatorViews(tags: List<AttachmentNavigatorTAG>, enabled: Boolean)
        fun updateAttachmentNavigatorItem(tag: AttachmentNavigatorTAG, iconRes: Int, titleRes: Int)
        fun expandAttachmentSheet()

        fun showImportantTag(isImportant: Boolean)
        fun showImportantAlert()

        fun onFieldFocused()
        fun onFieldLostFocus()
        fun showMentionsViewItem(shouldShow: Boolean)
        fun onTextChanged()
        fun updateMentionViewItem(mentions: List<MentionViewItem>)
        fun addMentionSymbol()

        fun updateUrlPreviewItem(item: UrlPreviewViewItem)
        fun removeUrlPreviewItem()

        fun showRemovePollAlert()
        /**
         * Without arguments an empty editor opens; the overload below passes a
         * PollComposerViewModel to edit.
         */
        fun openPollEditor()
        fun openPollEditor(pollViewModel: PollComposerViewModel)
        fun removePollPreviewItem()
        fun updatePollViewItem(item: PollPreviewItem)

        /**
         * Receives the current selection as a mutable list of gallery objects.
         */
        fun openPhotoPicker(selectedItems: ArrayList<GalleryObject>)
        /**
         * The position picks which of the attachments is shown first.
         */
        fun openAttachmentPreview(attachments: ArrayList<AttachmentFile>, position: Int)
        fun removePhotoGridViewItem()
        fun updatePhotoGridViewItem(item: PhotoGridItem)

        fun openDocumentPicker()
        fun showDuplicateDocumentAlert()
        fun onDocumentItemAdded()
        fun removeDocumentListViewItem()
        fun showEmptyDocumentAlert()
        fun replaceDocumentListViewItem(item: DocumentListItem)

        fun updateSchedulerChip(date: String, time: String)

        fun startLoading()
        fun stopLoading()
        /**
         * Three ends are signalled: a plain post, a post with media that returns an UploadModel,
         * and an edit.
         */
        fun didFinishPosting(newTimelineData: AttachmentComposerActivity.NewTimelineData)
        fun didFinishPostingWithMedia(uploadModel: UploadModel)
        fun didFinishEditing(newTimelineData: AttachmentComposerActivity.NewTimelineData)
    }

    /**
     * Has two sides: attachView and detachView manage the screen, and the other methods are called
     * by it.
     */
    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        /**
         * The two overloads start the layout from either a TimelineFilter or a TimelineViewModel,
         * each with the welcome flag.
         */
        fun createLayout(timelineFilter: TimelineFilter, isWelcomeMessage: Boolean)
        fun createLayout(timelineViewModel: TimelineViewModel, isWelcomeMessage: Boolean)
        fun resumed()
        fun changeGroup(timelineFilter: TimelineFilter, chipItems: ChipListItem?)
        /**
         * The text may be null.
         */
        fun scanTextForUrls(text: String?)
        fun queryMentions(inputField: MentionsEditText?, filter: String?)
        fun removePollViewItem()
        fun setMessageScheduleDate(date: Date)
        fun updateAttachmentsFromPreview(attachments: List<AttachmentFile>)
        /**
         * The list is untyped, so an implementation has to check each element's type itself.
         */
        fun updateGalleryItems(galleryItems: ArrayList<*>)
        /**
         * The size is a Long and the extension may be null, for names without one.
         */
        fun addDocument(filePath: String, fileName: String, fileSize: Long, fileExtension: String?)
        fun containsAttachments(): Boolean
        fun isEditMode(): Boolean
        /**
         * Receives the whole input item rather than just its text.
         */
        fun onSendClicked(inputField: InputTextItem)
    }

    interface Interactor {
        /**
         * The result is nullable, so callers must handle getting no stream at all.
         */
        fun fetchMentions(timelineFilter: TimelineFilter, searchQuery: String?): Observable<ArrayResponse<User>>?
        fun fetchURLData(url: String): Single<UrlData>
        /**
         * Poll fields, attachments, publishAt, isImportant and urlData may all be null; canComment
         * is always given.
         */
        fun postMessage(
            parentId: String, parentType: ParentType, msgtype: String, message: String,
            attachments: List<String>?, pollQuestion: String?, pollOptions: List<String>?,
            publishAt: Date?, isImportant: Boolean?, canComment: Boolean, urlData: UrlData?
        ): Observable<SingleResponse<FAObject<Any>>>
        /**
         * Changes only the text and the flags; no parent, date or poll is passed.
         */
        fun updateMessage(
            messageId: String, message: String, canMarkAsImportant: Boolean, isImportant: Boolean, canComment: Boolean
        ): Observable<SingleResponse<FAObject<Any>>>
        /**
         * Unlike updateMessage, this one also sends the parent, the publish date and the poll
         * fields.
         */
        fun updateScheduledMessage(
            messageId: String, message: String, parentId: String, parentType: ParentType,
            isImportant: Boolean, canComment: Boolean, publishAt: Date?,
            pollQuestion: String?, pollOptions: List<String>?
        ): Observable<SingleResponse<FAObject<Any>>>
        fun getFilterName(timelineFilter: TimelineFilter): String
        fun canMarkAsImportant(timelineFilter: TimelineFilter): Boolean
        fun setIsWelcome(value: Boolean)
        fun getCurrentOrganisationId(): String
    }
}
