/*
 * Runs the post composer screen and keeps its content list in shape. The extension functions on
 * the composer's adapter keep at most one photo grid, document list, poll preview and URL preview
 * in the list, and report whether anything has been entered. The activity implements the
 * presenter's view callbacks and launches the media picker, attachment previewer, document picker,
 * poll editor and date and time dialogs, passing what they return back to the presenter. Each
 * finish path puts exactly one result extra into the intent, and Contract.parseResult reads that
 * extra back. The send button is recomputed from edit mode and adapter content after every change
 * to the list and when loading stops.
 */
package com.dranotra.mobile.app.module.timeline.composer

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ActivityAttachmentComposerBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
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
import java.io.File
import java.io.Serializable
import java.util.Calendar

/**
 * Check for changes
 *
 */
internal fun BasicRecyclerAdapter<ViewItem>.hasEditedItems(): Boolean {
    // Looks only at the first InputTextItem; with no input item in the list there is no text, so
    // the result is false.
    val hasText = (items.firstOrNull() { it is InputTextItem } as InputTextItem?)?.isNotEmpty() ?: false
    // Any photo grid, document list, poll preview or URL preview item counts as an edit, whatever
    // it holds; a ChipListItem alone does not count.
    val hasAttachments = items.firstOrNull() { it is PhotoGridItem || it is DocumentListItem || it is PollPreviewItem || it is UrlPreviewViewItem} != null
    return hasText || hasAttachments
}

/**
 * Keeps a single photo grid above the document list and the poll preview, and returns the grid's
 * index. For example, with items [chips, input, documents, poll], the grid is inserted at index 2
 * and pushes the other two down.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updatePhotoGridViewItem(newItem: PhotoGridItem) : Int {
    val documentListIndex = items.indexOfFirst { it is DocumentListItem }
    val pollPreviewItemIndex = items.indexOfFirst { it is PollPreviewItem }

    val previousPhotoGridIndex = items.indexOfFirst { it is PhotoGridItem }
    // With no grid yet, the new one is appended when neither the document list nor the poll
    // exists, and is otherwise inserted at the first of them that is present.
    return if (previousPhotoGridIndex == -1) {
        when {
            pollPreviewItemIndex == -1 && documentListIndex == -1 -> {
                this.addAll(mutableListOf(newItem))
                items.size - 1
            }
            // Whenever a document list exists, the grid goes at its index, whether or not a poll
            // exists as well.
            pollPreviewItemIndex != -1 && documentListIndex != -1 || documentListIndex != -1 -> {
                this.insertAll(mutableListOf(newItem), documentListIndex)
                documentListIndex
            }
            pollPreviewItemIndex != -1 && documentListIndex == -1 -> {
                this.insertAll(mutableListOf(newItem), pollPreviewItemIndex)
                pollPreviewItemIndex
            }
            else -> -1
        }
    } else {
        // An existing grid is swapped in place and only that row is rebound, so the list's order
        // does not change.
        items[previousPhotoGridIndex] = newItem
        notifyItemChanged(previousPhotoGridIndex)
        previousPhotoGridIndex
    }
}

/**
 * Returns null when no chip row has been added yet.
 */
internal fun BasicRecyclerAdapter<ViewItem>.getChips() : ChipListItem? {
    val chipsInDataSource = items.indexOfFirst { it is ChipListItem }
    return if (chipsInDataSource == -1) {
        null
    } else {
        items[chipsInDataSource] as ChipListItem
    }
}

/**
 * Same scheme as the photo grid, but the document list only has to stay above the poll preview.
 * With [chips, input, poll], it is inserted at index 2.
 */
internal fun BasicRecyclerAdapter<ViewItem>.replaceDocumentListViewItem(newItem: DocumentListItem) : Int {
    val pollPreviewItemIndex = items.indexOfFirst { it is PollPreviewItem }
    val previousDocumentListIndex = items.indexOfFirst { it is DocumentListItem }
    val index = if (previousDocumentListIndex == -1) {
        if (pollPreviewItemIndex == -1) {
            this.addAll(mutableListOf(newItem))
            items.size - 1
        } else {
            this.insertAll(mutableListOf(newItem), pollPreviewItemIndex)
            pollPreviewItemIndex
        }
    } else {
        items[previousDocumentListIndex] = newItem
        notifyItemChanged(previousDocumentListIndex)
        previousDocumentListIndex
    }
    return index
}


/**
 * The poll preview has no item it must stay above, so when absent it is appended at the end.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updatePollViewItem(newItem: PollPreviewItem) : Int {
    val index = items.indexOfFirst { it is PollPreviewItem }
    return if (index == -1) {
        this.addAll(mutableListOf(newItem))
        items.size - 1
    } else {
        items[index] = newItem
        notifyItemChanged(index)
        index
    }
}

/**
 * The URL preview is likewise appended when absent and replaced in place when present.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateUrlPreviewViewItem(newItem: UrlPreviewViewItem) : Int {
    val index = items.indexOfFirst { it is UrlPreviewViewItem }
    return if (index == -1) {
        this.addAll(mutableListOf(newItem))
        items.size - 1
    } else {
        items[index] = newItem
        notifyItemChanged(index)
        index
    }
}

/**
 * Removes only the first photo grid and does nothing when there is none; the three functions below
 * follow the same rule for their own item type.
 */
internal fun BasicRecyclerAdapter<ViewItem>.removePhotoGridViewItem() {
    items.filterIsInstance<PhotoGridItem>()
        .firstOrNull()?.let {
            remove(it)
        }
}

internal fun BasicRecyclerAdapter<ViewItem>.removeDocumentListViewItem() {
    items.filterIsInstance<DocumentListItem>()
        .firstOrNull()?.let {
            remove(it)
        }
}

internal fun BasicRecyclerAdapter<ViewItem>.removePollPreviewViewItem() {
    items.filterIsInstance<PollPreviewItem>()
        .firstOrNull()?.let {
        remove(it)
    }
}

internal fun BasicRecyclerAdapter<ViewItem>.removeUrlPreviewViewItem() {
    items.filterIsInstance<UrlPreviewViewItem>()
        .firstOrNull()?.let {
        remove(it)
    }
}

/**
 * Does nothing when the list has no chip row.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateScheduleChip(scheduleTitle : String?) {
    val item = items.firstOrNull { it is ChipListItem } as ChipListItem?
    item?.updateScheduleChip(scheduleTitle)
}

/**
 * Returns -1 when no document list is shown.
 */
internal fun BasicRecyclerAdapter<ViewItem>.documentListIndex() : Int {
    return items.indexOfFirst { it is DocumentListItem }
}

/**
 * The post composer: writes a new post, or edits one, in the group of its filter. It ends with the
 * new or edited post, or with the upload of a post with media, as its result.
 */
class AttachmentComposerActivity : BaseActivity(), AttachmentComposerVIPInterfaces.View {

    /**
     * Serializable so it can travel as an intent extra back to the caller.
     */
    class NewTimelineData(val faObject: FAObject<*>?, val relatedUsers: List<User>) : Serializable

    /**
     * When timelineViewModel is null, timelineFilter must be given, because onCreate then reads
     * the filter extra with a non-null cast.
     */
    class AttachmentComposerConfig(
        val timelineViewModel: TimelineViewModel?,
        val isWelcome: Boolean,
        val timelineFilter: TimelineFilter? = null
    )

    /**
     * Only one of newMessage, updatedMessage and uploadModel is filled, matching the finish
     * callback that produced the intent.
     */
    class AttachmentComposerResult(
        val success: Boolean,
        val newMessage: NewTimelineData? = null,
        val updatedMessage: NewTimelineData? = null,
        val uploadModel: UploadModel? = null
    )

    class Contract : ActivityResultContract<AttachmentComposerConfig, AttachmentComposerResult>() {
        override fun createIntent(context: Context, input: AttachmentComposerConfig): Intent =
            Intent(context, AttachmentComposerActivity::class.java)
                .putExtra(TIMELINE_VIEW_MODEL, input.timelineViewModel)
                .putExtra(IS_WELCOME, input.isWelcome)
                .putExtra(TimelineFilter.INTENT_EXTRA_KEY, input.timelineFilter)

        /**
         * Success means RESULT_OK only. A cancelled or back-pressed composer gives success false,
         * and all payloads are null because no intent is set on that path.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): AttachmentComposerResult =
            AttachmentComposerResult(
                resultCode == Activity.RESULT_OK,
                intent?.getSerializableExtra(NEW_MESSAGE) as? NewTimelineData,
                intent?.getSerializableExtra(UPDATED_MESSAGE) as? NewTimelineData,
                intent?.getSerializableExtra(UploadModel.INTENT_EXTRA_KEY) as? UploadModel
            )
    }

    private lateinit var binding: ActivityAttachmentComposerBinding
    private lateinit var presenter: AttachmentComposerVIPInterfaces.Presenter
    /**
     * The main list of chips, input, attachments and previews; the extension functions above act
     * on it.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private val mentionsAdapter = BasicRecyclerAdapter<MentionViewItem>()
    private val navigatorAdapter = BasicRecyclerAdapter<AttachmentNavigatorItem>()
    /**
     * Holds only the collapsed "more" item, shown in a horizontal row while the text field has
     * focus.
     */
    private val moreButtonAdapter = BasicRecyclerAdapter<AttachmentNavigatorItem>()
    /**
     * Null until the presenter calls setupInputLayout; send clicks before that are ignored.
     */
    private var inputTextItem: InputTextItem? = null
    /**
     * Gate set by the presenter; while it is false, the mentions list stays hidden even when asked
     * to show.
     */
    private var mentionsEnabled = false

    /**
     * The callback runs only on success. A missing gallery list is passed on as an empty list, so
     * the presenter always receives a list.
     */
    private val mediaPickerContract = registerForActivityResult(MediaPickerActivity.Contract()) { result ->
        if (result.success) {
            presenter.updateGalleryItems(result.galleryItems ?: arrayListOf<GalleryObject>())
        }
    }

    /**
     * Previewer results reach the presenter only on success and when a list of attachments came
     * back.
     */
    private val attachmentPreviewContract = registerForActivityResult(AttachmentPreviewActivity.Contract()) { result ->
        if (result.success) {
            result.attachments?.let { presenter.updateAttachmentsFromPreview(it) }
        }
    }

    /**
     * The uri is null when the user cancels, and then nothing is added.
     */
    private val documentPickerContract = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { addDocument(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAttachmentComposerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, 0, true, showCloseButton = true)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.mentionsList.layoutManager = LinearLayoutManager(this)
        binding.mentionsList.adapter = mentionsAdapter
        binding.navigatorList.layoutManager = LinearLayoutManager(this)
        binding.navigatorList.adapter = navigatorAdapter
        binding.moreButtonList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.moreButtonList.adapter = moreButtonAdapter
        // The presenter is created further down in onCreate, so this lambda relies on the click
        // arriving after onCreate has finished.
        binding.sendButton.setOnClickListener {
            inputTextItem?.let { presenter.onSendClicked(it) }
        }

        // The third argument is the screen width in pixels, handed to the presenter.
        presenter = AttachmentComposerPresenter(
            AttachmentComposerInteractor(model.userDataManager, model.timelineDataManager),
            model.eventBus,
            resources.displayMetrics.widthPixels
        )
        // The view is attached before createLayout so the setup callbacks it triggers reach this
        // activity.
        presenter.attachView(this)

        val isWelcome = intent.getBooleanExtra(IS_WELCOME, false)
        val timelineViewModel = intent.getSerializableExtra(TIMELINE_VIEW_MODEL) as? TimelineViewModel
        if (timelineViewModel != null) {
            presenter.createLayout(timelineViewModel, isWelcome)
        } else {
            // When no view model is passed, the filter extra must be present.
            presenter.createLayout(intent.getSerializableExtra(TimelineFilter.INTENT_EXTRA_KEY) as TimelineFilter, isWelcome)
        }
        // Before any content exists, only edit mode enables sending; refreshSendButton takes over
        // after each change.
        binding.sendButton.isEnabled = presenter.isEditMode()
    }

    override fun onResume() {
        super.onResume()
        presenter.resumed()
    }

    /**
     * Detaches before super so the presenter makes no view calls on a destroyed activity.
     */
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_anim)
    }

    private fun refreshSendButton() {
        // Edit mode always allows sending; otherwise sending needs text or one of the attachment
        // items.
        binding.sendButton.isEnabled = presenter.isEditMode() || adapter.hasEditedItems()
    }

    private fun finishWithResult(data: Intent) {
        // The result is set before finish so the caller's contract receives it.
        setResult(Activity.RESULT_OK, data)
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_anim)
    }

    private fun showAlert(message: Int) {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The document is copied into a cache folder of its own under its own name, so the same document
     * picked twice is found as a duplicate.
     */
    private fun addDocument(uri: Uri) {
        try {
            // The display name comes from the provider. If the provider gives none, the uri's last
            // path segment is used; if that is also null, nothing is added.
            val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.lastPathSegment ?: return
            // The folder is keyed by the uri's string hash, so the same uri always lands in the
            // same folder and file path. mkdirs has no effect when the folder already exists.
            val documentFolder = File(File(cacheDir, DOCUMENTS_FOLDER), uri.toString().hashCode().toString()).apply { mkdirs() }
            // File(name).name keeps only the last path segment of the display name, so the copy
            // stays inside the document folder.
            val file = File(documentFolder, File(name).name)
            // When no input stream can be opened, nothing is passed to the presenter.
            contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return
            // Examples: "report.pdf" gives "pdf", while "README" or "notes." gives an empty string
            // and so null.
            val extension = name.substringAfterLast('.', "").ifEmpty { null }
            presenter.addDocument(file.path, name, file.length(), extension)
        } catch (e: Exception) {
            // Any failure in querying, copying or the presenter call is logged, and no document is
            // added.
            FACrashLogger.logException(e)
        }
    }

    override fun setupChips(chipListItem: ChipListItem) {
        adapter.addAll(listOf(chipListItem))
    }

    override fun setupInputLayout(inputTextItem: InputTextItem) {
        this.inputTextItem = inputTextItem
        adapter.addAll(listOf(inputTextItem))
    }

    /**
     * Only records the flag; visibility is decided in showMentionsViewItem.
     */
    override fun setupMentionsView(enabled: Boolean) {
        mentionsEnabled = enabled
    }

    /**
     * Both adapters are replaced wholesale, so earlier navigator items are dropped.
     */
    override fun setupAttachmentNavigator(items: List<AttachmentNavigatorItem>, moreButton: AttachmentNavigatorCollapsedItem) {
        navigatorAdapter.replaceItems(items)
        moreButtonAdapter.replaceItems(listOf(moreButton))
    }

    override fun showCalendarPicker() {
        val now = Calendar.getInstance()
        // The date is picked first and the time dialog opens only after a date is chosen; the time
        // dialog starts at the current hour and minute in 24-hour mode.
        val datePicker = DatePickerDialog(this, R.style.DateTimePickerDialogTheme, { _, year, month, day ->
            val timePicker = BoundTimePickerDialog(this, R.style.DateTimePickerDialogTheme, { _, hour, minute ->
                val date = Calendar.getInstance()
                // Both DatePickerDialog and Calendar.set use zero-based months, so month passes
                // through unchanged. Seconds are zeroed so the time is whole minutes.
                date.set(year, month, day, hour, minute, 0)
                presenter.setMessageScheduleDate(date.time)
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true)
            // Today only allows a time from the next minute on, so the post is scheduled ahead.
            if (year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH) && day == now.get(Calendar.DAY_OF_MONTH)) {
                timePicker.setMin(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) + 1)
            }
            timePicker.show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
        // Days before today cannot be picked; today is limited further by the time dialog's
        // minimum.
        datePicker.datePicker.minDate = now.timeInMillis
        datePicker.show()
    }

    override fun showActionSheet(dialog: ActionSheetDialog) {
        dialog.show(supportFragmentManager, "custombottomsheet")
    }

    override fun showGroupChooserDialog(dialog: GroupChooserSheetDialog) {
        dialog.show(supportFragmentManager, "custombottomsheet")
    }

    /**
     * Reached from GroupChipFilterActions; the current chip row, or null if none, goes to the
     * presenter with the new filter.
     */
    override fun onGroupChangeRequest(timelineFilter: TimelineFilter) {
        presenter.changeGroup(timelineFilter, adapter.getChips())
    }

    override fun addAttachmentNavigatorView(item: AttachmentNavigatorExpandedItem) {
        // One navigator entry per tag; a second add with the same tag is ignored.
        if (navigatorAdapter.items.none { it.tag == item.tag }) {
            navigatorAdapter.addAll(listOf(item))
        }
    }

    override fun removeAttachmentNavigatorView(tag: AttachmentNavigatorTAG) {
        navigatorAdapter.items.firstOrNull { it.tag == tag }?.let { navigatorAdapter.remove(it) }
    }

    override fun enableAttachmentNavigatorViews(tags: List<AttachmentNavigatorTAG>, enabled: Boolean) {
        // Every navigator item whose tag is in the list gets the same enabled state; items not
        // shown are skipped.
        navigatorAdapter.items.filter { it.tag in tags }.forEach { it.setEnabled(enabled) }
    }

    override fun updateAttachmentNavigatorItem(tag: AttachmentNavigatorTAG, iconRes: Int, titleRes: Int) {
        navigatorAdapter.items.filter { it.tag == tag }.forEach { it.updateItem(iconRes, titleRes) }
    }

    /**
     * Clearing focus and hiding the keyboard, then running onFieldLostFocus, brings back the full
     * navigator list and hides mentions.
     */
    override fun expandAttachmentSheet() {
        inputTextItem?.clearFocus()
        hideKeyboard()
        onFieldLostFocus()
    }

    override fun showImportantTag(isImportant: Boolean) {
        inputTextItem?.setImportant(isImportant)
    }

    override fun showImportantAlert() {
        showAlert(R.string.timeline_composer_important_alert)
    }

    override fun onFieldFocused() {
        // While typing, the full navigator list gives way to the single "more" button row.
        binding.navigatorList.visibility = View.GONE
        binding.moreButtonList.visibility = View.VISIBLE
    }

    override fun onFieldLostFocus() {
        binding.navigatorList.visibility = View.VISIBLE
        binding.moreButtonList.visibility = View.GONE
        // Leaving the field also hides any open mention suggestions.
        showMentionsViewItem(false)
    }

    override fun showMentionsViewItem(shouldShow: Boolean) {
        // Shown only when both the caller and the presenter's enabled flag allow it.
        binding.mentionsList.visibility = if (shouldShow && mentionsEnabled) View.VISIBLE else View.GONE
    }

    override fun onTextChanged() {
        refreshSendButton()
    }

    override fun updateMentionViewItem(mentions: List<MentionViewItem>) {
        // New suggestions are shown at once, still subject to mentionsEnabled.
        mentionsAdapter.replaceItems(mentions)
        showMentionsViewItem(true)
    }

    override fun addMentionSymbol() {
        // Focus is requested first so the mention character goes into the field with focus.
        inputTextItem?.requestFocus()
        inputTextItem?.addMentionCharacter()
    }

    override fun updateUrlPreviewItem(item: UrlPreviewViewItem) {
        adapter.updateUrlPreviewViewItem(item)
    }

    override fun removeUrlPreviewItem() {
        adapter.removeUrlPreviewViewItem()
    }

    override fun showRemovePollAlert() {
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setMessage(R.string.timeline_composer_remove_poll_alert)
            .setPositiveButton(R.string.remove) { _, _ -> presenter.removePollViewItem() }
            .setNegativeButton(R.string.annuleren) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun openPollEditor() {
        // The editor starts empty here and pre-filled in the overload below; neither is launched
        // for a result.
        startActivity(PollComposerActivity.newIntent(this, null, null))
    }

    override fun openPollEditor(pollViewModel: PollComposerViewModel) {
        startActivity(PollComposerActivity.newIntent(this, pollViewModel.question, pollViewModel.answers.map { it.text }))
    }

    override fun removePollPreviewItem() {
        adapter.removePollPreviewViewItem()
        refreshSendButton()
    }

    override fun updatePollViewItem(item: PollPreviewItem) {
        adapter.updatePollViewItem(item)
        refreshSendButton()
    }

    override fun openPhotoPicker(selectedItems: ArrayList<GalleryObject>) {
        // The picker is capped at MAX_NO_OF_MEDIA and receives the current selection so it can be
        // edited.
        mediaPickerContract.launch(MediaPickerActivity.MediaPickerConfig(MAX_NO_OF_MEDIA, true, true, selectedItems))
    }

    override fun openAttachmentPreview(attachments: ArrayList<AttachmentFile>, position: Int) {
        // The previewer may add, rotate and remove media; what it hands back replaces the selection.
        attachmentPreviewContract.launch(
            AttachmentPreviewActivity.AttachmentPreviewConfig(attachments, pos = position, shouldShowCamera = true)
        )
    }

    override fun removePhotoGridViewItem() {
        adapter.removePhotoGridViewItem()
        refreshSendButton()
    }

    override fun updatePhotoGridViewItem(item: PhotoGridItem) {
        adapter.updatePhotoGridViewItem(item)
        refreshSendButton()
    }

    override fun openDocumentPicker() {
        // Any MIME type can be picked.
        documentPickerContract.launch(arrayOf("*/*"))
    }

    override fun showDuplicateDocumentAlert() {
        showAlert(R.string.timeline_composer_duplicate_document_alert)
    }

    override fun onDocumentItemAdded() {
        refreshSendButton()
    }

    override fun removeDocumentListViewItem() {
        adapter.removeDocumentListViewItem()
        refreshSendButton()
    }

    override fun showEmptyDocumentAlert() {
        showAlert(R.string.timeline_composer_empty_document_alert)
    }

    override fun replaceDocumentListViewItem(item: DocumentListItem) {
        adapter.replaceDocumentListViewItem(item)
        refreshSendButton()
    }

    override fun updateSchedulerChip(date: String, time: String) {
        // Builds date, the localized "at" word, and time, separated by single spaces.
        adapter.updateScheduleChip(String.format("%s %s %s", date, getString(R.string.time_at), time))
    }

    override fun startLoading() {
        binding.progressBar.visibility = View.VISIBLE
        // Disabled while a request runs; stopLoading recomputes the button state instead of simply
        // re-enabling it.
        binding.sendButton.isEnabled = false
    }

    override fun stopLoading() {
        binding.progressBar.visibility = View.GONE
        refreshSendButton()
    }

    override fun didFinishPosting(newTimelineData: NewTimelineData) {
        // New posts without media return under NEW_MESSAGE, posts with media return their
        // UploadModel, and edits return under UPDATED_MESSAGE.
        finishWithResult(Intent().putExtra(NEW_MESSAGE, newTimelineData))
    }

    override fun didFinishPostingWithMedia(uploadModel: UploadModel) {
        finishWithResult(Intent().putExtra(UploadModel.INTENT_EXTRA_KEY, uploadModel))
    }

    override fun didFinishEditing(newTimelineData: NewTimelineData) {
        finishWithResult(Intent().putExtra(UPDATED_MESSAGE, newTimelineData))
    }

    companion object {
        private const val TIMELINE_VIEW_MODEL = "TIMELINE_VIEW_MODEL"
        private const val IS_WELCOME = "IS_WELCOME"
        private const val NEW_MESSAGE = "NEW_MESSAGE"
        private const val UPDATED_MESSAGE = "UPDATED_MESSAGE"
        private const val DOCUMENTS_FOLDER = "composer_documents"
        /**
         * Upper bound on items selectable in the media picker.
         */
        private const val MAX_NO_OF_MEDIA = 10
    }
}
