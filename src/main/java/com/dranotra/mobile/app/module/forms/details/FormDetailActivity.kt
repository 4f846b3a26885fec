/*
 * Runs the form-detail screen as the View half of a presenter pair, where the presenter decides
 * what to show and calls back into this activity. onCreate builds the presenter from the form id
 * and drafts flag that newIntent put in the intent, and onPostCreate wires the list and submit
 * button and then calls created(). The presenter pushes the full cell list through setupComponents
 * and later changes single cells through the private adapter extensions at the end of the file,
 * which find cells by type and id. Pickers and dialogs send their results back through lambdas or
 * presenter methods. Attachments follow a fixed chain: a permission launcher, then a picker
 * launcher, then its result, then the presenter.
 */
package com.dranotra.mobile.app.module.forms.details

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FormDetailActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.forms.FormOptionViewModel
import com.dranotra.mobile.app.module.forms.cells.FormDateTimeCell
import com.dranotra.mobile.app.module.forms.cells.FormDropdownCell
import com.dranotra.mobile.app.module.forms.cells.FormFileUploadCell
import com.dranotra.mobile.app.module.forms.cells.RequiredViewItem
import com.dranotra.mobile.app.module.forms.dialog.DynamicDropdownSheetDialog
import com.dranotra.mobile.app.module.surveys.finish.SurveyCompletedActivity
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyInputCell
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.BoundTimePickerDialog
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.dranotra.mobile.app.module.video_player.YouTubeVideoActivity
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Passing this to attachKeyboardListener in onCreate routes BaseActivity's keyboard open and close
 * callbacks to onKeyboardOpened and onKeyboardClosed below.
 */
class FormDetailActivity : BaseActivity(), FormDetailVIPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {

    private lateinit var binding: FormDetailActivityBinding
    /**
     * Stays null when the intent has no extras or no ID_ARGS, so every presenter call in this
     * class goes through ?. and then does nothing.
     */
    var presenter: FormDetailPresenter? = null
    /**
     * Created lazily and shared by startLoadingDialog and startAttachmentLoadingDialog, so both
     * stop methods dismiss the same dialog instance.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Its items list is changed in place by the private extension functions below, which then
     * notify the changed positions.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private val fileSelectionHelper = FileSelectionHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning right after finish() means binding is never inflated and no presenter is
        // created for an invalid model.
        if (!model.isValid) {
            finish()
            return
        }
        binding = FormDetailActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        attachKeyboardListener(this)
        setUseBrandingForToolbar(false)
        setUseBrandingForStatusBar(false)
        setupToolbar(binding.toolbar, 0, true, true)

        // A presenter is built only when ID_ARGS is present; getBoolean gives false for a missing
        // FROM_DRAFTS_ARGS, so the inner let runs whenever the extras exist.
        intent.extras?.getString(ID_ARGS)?.let {
            intent.extras?.getBoolean(FROM_DRAFTS_ARGS)?.let { fromDraft ->
                presenter = FormDetailPresenter(
                    it,
                    fromDraft,
                    FormDetailInteractor(model.formsDataManager, model.userDataManager),
                    model.eventBus,
                    model.analytics
                ).also { formPresenter -> formPresenter.attachView(this) }
            }
        }
    }

    /**
     * The list and the submit button are wired before created() is called, so any view call the
     * presenter makes from created() finds them ready.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.submitButton.setOnClickListener {
            presenter?.submitClicked()
        }
        presenter?.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        // detachView stops the presenter from calling back into this destroyed view.
        presenter?.detachView()
    }

    /**
     * Only the toolbar home item is handled; every other item returns false, meaning it is not
     * consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requestClose()
            return true
        }
        return false
    }

    /**
     * super is not called, so back never finishes the screen directly and always goes through the
     * same dialog as the home button.
     */
    override fun onBackPressed() {
        requestClose()
    }

    /**
     * Three-way choice: the negative button saves a draft through the presenter, the positive
     * button closes without saving, and the neutral button only dismisses the dialog.
     */
    private fun requestClose() {
        AlertDialog
            .Builder(this, R.style.AlertDialogDeleteTheme)
            .setTitle(R.string.form_detail_close_alert_title)
            .setMessage(R.string.form_detail_close_alert_description)
            .setNegativeButton(R.string.form_detail_close_alert_save) { _, _ ->
                presenter?.saveDraftClicked()
            }
            .setPositiveButton(R.string.form_detail_close_alert_discard) { _, _ ->
                closePage()
            }
            .setNeutralButton(R.string.form_detail_close_alert_cancel){_,_ ->}
            .show()
    }

    override fun startLoading() {
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        binding.loadingErrorView.isLoading(false)
    }

    /**
     * The loading message is set only when the dialog is first created; later calls just show the
     * existing instance.
     */
    override fun startLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).also { it.setMessage(R.string.msg_text_loading) }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Replaces the whole list; the update methods below change single cells without rebuilding it.
     */
    override fun setupComponents(components: List<ViewItem>) {
        adapter.replaceItems(components)
    }

    override fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun showAnonymousLabel() {
        val anonymousLabelText = SpannableString(getString(R.string.form_detail_anonymous_indicator_label))
        // The underline span covers the whole label, from 0 to its length.
        anonymousLabelText.setSpan(UnderlineSpan(), 0, anonymousLabelText.length, 0)
        // The navigation bar takes the anonymous background colour so it matches the visible
        // anonymous container.
        window.navigationBarColor = ContextCompat.getColor(this, R.color.anonymous_background_color)
        binding.anonymousLabel.text = anonymousLabelText
        binding.anonymousContainer.visibility = View.VISIBLE
        binding.anonymousContainer.setOnClickListener {
            presenter?.clickedAnonymousLabel()
        }
    }

    override fun openWebPage(url: String) {
        // Opens the URL in a Custom Tab with a white toolbar; it slides in from the right and
        // slides back out to the right on exit.
        CustomTabsIntent
            .Builder()
            .apply { setToolbarColor(Color.WHITE) }
            .apply {
                setStartAnimations(this@FormDetailActivity, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
                setExitAnimations(this@FormDetailActivity, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
            }
            .build()
            .launchUrl(this, Uri.parse(url))
    }

    override fun openImage(attachmentFile: AttachmentFile) {
        // The preview is given a one-element list holding only this file.
        val config = AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(attachmentFile))
        startActivity(AttachmentPreviewActivity.Contract().createIntent(this, config))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openYoutubeVideo(videoId: String) {
        startActivity(YouTubeVideoActivity.newIntent(this,videoId))
        overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
    }

    override fun openVideo(videoPath: String) {
        startActivity(VideoViewActivity.newIntent(this,videoPath, 0L))
        overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
    }

    override fun openPdf(pdfPath: String) {
        // Hands the parsed path to any app that can view it through ACTION_VIEW, without a
        // chooser.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pdfPath)))
    }

    override fun closePage() {
        finishWithModalAnimation()
    }

    override fun showUnknownError() {
        // Shows the error state; its retry button asks the presenter to refresh.
        with(binding.loadingErrorView) {
            showError(
                getString(R.string.dialog_error_title),
                getString(R.string.error_request),
                R.drawable.surveys_empty_list_background,
                R.drawable.surveys_empty_list_foreground
            )
            onRetry(R.string.try_again, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }
    }

    /**
     * With withCloseAction true the dialog cannot be cancelled, so OK is the only way out and it
     * closes the page; with false the dialog is cancellable and OK just dismisses it.
     */
    override fun showErrorDialog(textRes: Int, withCloseAction: Boolean) {
        AlertDialog
            .Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(textRes))
            .setCancelable(!withCloseAction)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                if (withCloseAction) {
                    closePage()
                }
            }
            .show()
    }

    override fun showKeyboard(shouldShow: Boolean) {
        if (!shouldShow) {
            // Focus moves to the root layout before the keyboard is hidden, so no input cell keeps
            // focus.
            binding.mainLayout.requestFocus()
        }

        if (shouldShow)
            this.showKeyboard()
        else
            this.hideKeyboard()
    }

    override fun openBottomChooser(
        title: String?,
        selectedItemIds: List<String>?,
        availableOptions: List<FormOptionViewModel>,
        withMultiSelect: Boolean,
        onItemChosen: (List<String>) -> Unit,
        onCancel: () -> Unit
    ) {
        // Options are keyed by option id with the value as label; associate keeps the last value
        // if two options share an id. The chosen ids go to onItemChosen.
        DynamicDropdownSheetDialog.Builder()
            .title(title)
            .options(availableOptions.associate { it.id to it.value })
            .selectedItemIds(selectedItemIds)
            .multiSelect(withMultiSelect)
            .onItemSelected { onItemChosen(it) }
            .onCanceled { onCancel()  }
            .build()
            .show(supportFragmentManager, "custombottomsheet")
    }

    override fun openBottomChooser(dialog: ActionSheetDialog) {
        // The keyboard is hidden first so the action sheet is not shown under it.
        showKeyboard(false)
        dialog.show(supportFragmentManager, "custombottomsheet")
    }

    override fun showBottomActionBar(shouldShow: Boolean) {
        if (shouldShow) {
            // Showing fades the bar in: alpha starts at 0, then goes to 1 over 150 ms after a 100
            // ms delay. Hiding sets GONE at once, with no animation.
            binding.bottomActionBar.alpha = 0f
            binding.bottomActionBar.visibility = View.VISIBLE
            binding.bottomActionBar.animate().alpha(1f).setStartDelay(100).setDuration(150).start()
        } else {
            binding.bottomActionBar.visibility = View.GONE
        }
    }

    override fun openDateTimePicker(
        withTime: Boolean,
        currentDate: Date?,
        callback: (Date) -> Unit,
        canceled: () -> Unit
    ) {
        // Seeded with currentDate, or with now when it is null. It supplies the starting date
        // fields and, when a time picker follows, its starting hour and minute.
        val cal = Calendar.getInstance()
        if (currentDate != null)
            cal.time = currentDate
        val datePicker = DatePickerDialog(
            this,
            R.style.DateTimePickerDialogTheme,
            { _, year, month, day ->
                if (withTime) {
                    val timePicker = BoundTimePickerDialog(
                        this,
                        R.style.DateTimePickerDialogTheme,
                        { _, hour, minute ->
                            callback(Calendar.getInstance().also {
                                // Builds a new Calendar in the default zone; picking hour 14 and
                                // minute 5 gives 14:05:00 on the chosen day. Calendar months are
                                // zero-based, which matches the picker's month value.
                                it.set(year, month, day, hour, minute, 0)
                            }.time)
                        },
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        true
                    )
                    // Cancelling the time step also calls canceled, so the date already picked is
                    // dropped and the callback is never called.
                    timePicker.setCanceledOnTouchOutside(false)
                    timePicker.setOnCancelListener {
                        canceled()
                    }
                    timePicker.show()
                } else {
                    callback(Calendar.getInstance().also {
                        it.set(year, month, day, 0, 0)
                    }.time)
                }
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DATE)
        )
        // Outside taps are ignored; only an explicit cancel reaches the canceled callback.
        datePicker.setCanceledOnTouchOutside(false)
        // The calendar grid starts its weeks on Monday.
        datePicker.datePicker.firstDayOfWeek = Calendar.MONDAY
        datePicker.setOnCancelListener {
            canceled()
        }
        datePicker.show()
    }

    override fun openTimePicker(
        selectedHour: Int?,
        selectedMinute: Int?,
        callback: (Int, Int) -> Unit,
        canceled: () -> Unit
    ) {
        // A null hour or minute starts at 0, so with no selection the picker opens at 00:00 in
        // 24-hour mode.
        BoundTimePickerDialog(
            this,
            R.style.DateTimePickerDialogTheme,
            { _, hour, minute -> callback(hour, minute) },
            selectedHour ?: 0,
            selectedMinute ?: 0,
            true
        ).apply {
            this@apply.setCanceledOnTouchOutside(false)
            this@apply.setOnCancelListener {
                canceled()
            }
            this@apply.show()
        }
    }

    /**
     * Request to open the camera
     * Start by checking if the storage permission is granted
     */
    override fun requestOpenCamera() {
        requestOpenCamera.launch(PermissionsHelper.STORAGE)
    }

    /**
     * Request to open gallery
     * Start by checking if the storage permission is granted
     */
    override fun requestOpenGallery() {
        requestOpenGalleryPicker.launch(PermissionsHelper.STORAGE)
    }

    /**
     * The storage permission is requested first; the document picker opens only when it is
     * granted.
     */
    override fun requestOpenDocumentPicker() {
        requestOpenDocumentsPicker.launch(PermissionsHelper.STORAGE)
    }

    /**
     * A no-op when no dropdown cell has this id.
     */
    override fun updateDropdownComponentViewItem(id: String, component: ViewItem) {
        adapter.updateDropdownComponent(id, component)
    }

    override fun updateDateTimeComponentViewItem(id: String, component: ViewItem) {
        adapter.updateDateTimeComponent(id,component)
    }

    override fun validateComponents(): Boolean {
        // On an invalid form the list scrolls to the first invalid cell; -1 means nothing to
        // scroll to.
        return adapter.validateComponents {
            if (it != -1) {
                binding.recyclerView.scrollTo(it, true)
            }
        }
    }

    override fun showValidationError() {
        Toast.makeText(this, R.string.form_validation_error_message, Toast.LENGTH_LONG).show()
    }

    override fun openTimeZonePicker(selectedTimeZoneId: String) {
        // Lists every zone id the JVM knows. Each entry is keyed by id and shows the id with a
        // short display name, and the current zone is preselected.
        DynamicDropdownSheetDialog.Builder()
            .title(getString(R.string.timezone_title))
            .optionsWithSubtitle(TimeZone.getAvailableIDs().map { TimeZone.getTimeZone(it) }
                .associate {
                    // inDaylightTime(Date()) picks the daylight or the standard short name
                    // according to whether the zone is in daylight time right now.
                    val displayName = it.getDisplayName(
                        it.inDaylightTime(Date()),
                        TimeZone.SHORT
                    )
                    it.id to Pair(
                        it.id,
                        displayName
                    )
                })
            .addSeachBar(R.string.timezones_search_hint)
            .selectedItemIds(mutableListOf(selectedTimeZoneId))
            .onItemSelected { items ->
                items?.get(0)?.let {
                    presenter?.selectNewTimezone(TimeZone.getTimeZone(it))
                }
            }
            .build()
            .show(supportFragmentManager, "custombottomsheet")
    }

    override fun updateAllDateComponentViews(newTimeZone: TimeZone) {
        adapter.updateAllDateTimeComponents(newTimeZone)
    }

    override fun updateFileUploadComponentViewItem(questionId: String, attachmentViewModel: AttachmentViewModel
    ) {
        adapter.addAttachmentToFileUploadComponent(questionId, attachmentViewModel)
    }

    override fun showSuccessMessage(entryId: String) {
        // The entry id is passed with a leading space into the formatted success string.
        val message = getString(R.string.form_success_completed_message, " $entryId")
        startActivity(SurveyCompletedActivity.newInstance(this, message))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        // Finishing here removes the form from the back stack, so going back from the completed
        // screen does not return to it.
        finish()
    }

    override fun showDraftSuccessMessage() {
        Toast.makeText(this, getString(R.string.form_draft_message), Toast.LENGTH_SHORT).show()
        finishWithModalAnimation()
    }

    /**
     * Unlike startLoadingDialog, this sets the uploading message every time, whether or not the
     * dialog already existed.
     */
    override fun startAttachmentLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.setMessage(R.string.is_uploading)
        progressDialog?.show()
    }

    override fun stopAttachmentLoadingDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Called callback from [BaseActivity] when the system keyboard is opened
     */
    override fun onKeyboardOpened() {
        showBottomActionBar(false)
    }

    /**
     * Called callback from [BaseActivity] when the system keyboard is closed and we can clear the valid
     * and invalid focus from the ui items
     */
    override fun onKeyboardClosed() {
        showBottomActionBar(true)
        adapter.clearFocusOnAllInputViews()
    }

    /**
     * These launchers are registered as property initializers, so they exist before the activity
     * starts, as registerForActivityResult requires. A denial shows the storage permission alert
     * instead of the picker.
     */
    private val requestOpenGalleryPicker = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) presentGalleryPicker() else fileSelectionHelper.showStoragePermissionAlert()
    }

    /**
     * The camera path uses the same media picker, with navigateToCamera set.
     */
    private val requestOpenCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) presentGalleryPicker(true) else fileSelectionHelper.showStoragePermissionAlert()
    }

    private val requestOpenDocumentsPicker = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) presentDocumentPicker() else fileSelectionHelper.showStoragePermissionAlert()
    }

    /**
     * Only the first picked item is used, matching maxSelectionNo = 1. It becomes a local VIDEO or
     * PHOTO attachment according to isVideo. A failed or empty pick clears the gallery cache
     * instead.
     */
    private val galleryPickerContract = registerForActivityResult(MediaPickerActivity.Contract()) { result ->
        if (result.success && result.galleryItems?.isNotEmpty() == true) {
            val imageUri = result.galleryItems?.get(0) as GalleryObject
            presenter?.onAttachmentReady(
                AttachmentFile(
                    fileURL = imageUri.filePath,
                    thumbURL = imageUri.thumbnail,
                    fileType = if (imageUri.isVideo) { AttachmentFile.AttachmentFileType.VIDEO } else { AttachmentFile.AttachmentFileType.PHOTO },
                    isLocal = true,
                    size = imageUri.sizeInByte
                )
            )
        } else {
            FileSelectionHelper.clearGalleryCache(this.cacheDir)
        }
    }

    /**
     * A null uri means nothing was picked and is ignored. Only the first callback passed to
     * createFileForUri acts: it sends the file's absolute path and name to the presenter, and the
     * second callback is empty.
     */
    private val documentPickerContract = registerForActivityResult(FileSelectionHelper.DocumentPickerContract()) { uri ->
        if (uri == null) return@registerForActivityResult
        fileSelectionHelper.createFileForUri(uri,{ file, fileName, _, _ ->
            presenter?.onDocumentReady(file.absolutePath, fileName)
        },{})
    }

    private fun presentGalleryPicker(navigateToCamera: Boolean = false) {
        // The gallery cache is cleared before every launch, so files from an earlier pick are not
        // left in the cache dir.
        FileSelectionHelper.clearGalleryCache(this.cacheDir)
        val config = MediaPickerActivity.MediaPickerConfig(
            maxSelectionNo = 1,
            navigateToCamera = navigateToCamera
        )
        galleryPickerContract.launch(config)
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    private fun presentDocumentPicker() {
        documentPickerContract.launch("*/*")
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    /**
     * The keys are private, so newIntent is the only place that fills the extras onCreate reads.
     */
    companion object {
        private const val ID_ARGS = "ID_ARGS"
        private const val FROM_DRAFTS_ARGS = "FROM_DRAFTS_ARGS"

        /**
         * fromDrafts defaults to false, which matches what getBoolean returns when the key is
         * missing.
         */
        fun newIntent(context: Context, id: String, fromDrafts: Boolean = false): Intent {
            return Intent(context, FormDetailActivity::class.java).apply {
                putExtra(ID_ARGS, id)
                putExtra(FROM_DRAFTS_ARGS, fromDrafts)
            }
        }
    }
}

/**
 * Only SurveyInputCell items are checked; the focused ones lose focus and other cell types are
 * left alone.
 */
private fun BasicRecyclerAdapter<ViewItem>.clearFocusOnAllInputViews() {
    items.filterIsInstance<SurveyInputCell>()
        .forEach { component ->
            if (component.isFocused()) {
                component.clearFocus()
            }
        }
}

private fun BasicRecyclerAdapter<ViewItem>.updateDropdownComponent(
    id: String,
    component: ViewItem,
) {
    // Matches the first FormDropdownCell with this id; a missing id leaves the list unchanged. On
    // a match the new item replaces the old one in place and only that position is refreshed.
    val componentIdx = items.indexOfFirst { it is FormDropdownCell && it.id == id }
    if (componentIdx == -1) {
        return
    }
    items[componentIdx] = component
    notifyItemChanged(componentIdx)
}

private fun BasicRecyclerAdapter<ViewItem>.updateDateTimeComponent(
    id: String,
    component: ViewItem,
) {
    // Same replace-and-notify rule as updateDropdownComponent, but it matches FormDateTimeCell
    // items.
    val componentIdx = items.indexOfFirst { it is FormDateTimeCell && it.id == id }
    if (componentIdx == -1) {
        return
    }
    items[componentIdx] = component
    notifyItemChanged(componentIdx)
}

/**
 * Updates the [timeZone] property of all [FormDateTimeCell] items in the adapter
 * with the specified [newTimeZone], and notifies the adapter of any changes.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateAllDateTimeComponents(
    newTimeZone: TimeZone
) {
    // Get all FormDateTimeCell items
    val dateTimeCells = items.filterIsInstance<FormDateTimeCell>()

    // If empty, return early
    if (dateTimeCells.isEmpty()) return

    // Update the timeZone property of each item and notify the adapter
    dateTimeCells.forEach { cell ->
        cell.timeZone = newTimeZone
        // The cell is changed in place rather than replaced, so this notify is what rebinds its
        // view with the new zone; the position is looked up again for each cell.
        notifyItemChanged(items.indexOf(cell))
    }
}

/**
 * Only the first FormFileUploadCell with this id gets the attachment. This function makes no
 * adapter notify call itself.
 */
private fun BasicRecyclerAdapter<ViewItem>.addAttachmentToFileUploadComponent(
    questionId: String,
    attachmentViewModel: AttachmentViewModel,
) {
    (items.firstOrNull { it is FormFileUploadCell && it.id == questionId } as? FormFileUploadCell)
        ?.addAttachment(attachmentViewModel)
}

/**
 * Validates all components in the recycler view adapter. The [callback] function will be triggered for each item in the
 * [BasicRecyclerAdapter] items, with the position of the first invalid component (or -1 if none found so far)
 * in order to scroll to the invalid view.
 *
 * @return Boolean of whether the components are all valid or not.
 */
private fun BasicRecyclerAdapter<ViewItem>.validateComponents(
    callback: (position: Int) -> Unit,
): Boolean {
    // Once true, error stays true, and scrollPosition keeps the index of the first failing item.
    var error = false
    var scrollPosition = -1

    items.forEach { item ->
        if (item is RequiredViewItem) {
            // A cell counts as failing only when it is both required and not completed; optional
            // cells never fail.
            val hasError = item.isRequired() && item.isNotCompleted()
            if (scrollPosition == -1 && hasError) {
                scrollPosition = items.indexOf(item)
            }
            if (!error) {
                error = hasError
            }
            // Called for every RequiredViewItem, with false too, so cells that now pass have their
            // earlier error display cleared.
            item.showError(hasError)
        }

        // Runs once per item with the first error found so far. With items [valid, invalid,
        // invalid] the callback gets -1, 1, 1 and the function returns false.
        callback(scrollPosition)
    }

    return !error
}
