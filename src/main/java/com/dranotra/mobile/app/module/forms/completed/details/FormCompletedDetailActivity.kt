/*
 * Shows one completed form submission, read only, as a list of cells, and carries out the screen
 * actions a FormCompletedDetailPresenter asks for through the View interface. onCreate builds the
 * presenter from the submission id in the intent, attaches this activity and calls created(), and
 * onDestroy detaches it. The presenter replaces or updates cells in the shared adapter and opens
 * pickers and choosers with callbacks it supplies. It also opens attachments in the previewer, a
 * video player, a custom tab or another app. Loading state, the progress dialog and error dialogs
 * are driven from the presenter as well.
 */
package com.dranotra.mobile.app.module.forms.completed.details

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
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FormPublishedDetailActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.forms.FormOptionViewModel
import com.dranotra.mobile.app.module.forms.cells.FormDateTimeCell
import com.dranotra.mobile.app.module.forms.cells.FormDropdownCell
import com.dranotra.mobile.app.module.forms.dialog.DynamicDropdownSheetDialog
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyInputCell
import com.dranotra.mobile.app.module.timeline.composer.BoundTimePickerDialog
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.dranotra.mobile.app.module.video_player.YouTubeVideoActivity
import java.io.InputStream
import java.util.Calendar
import java.util.Date

/**
 * A submitted form, read only: its answers, attachments that open in the previewer or in another
 * app, and the anonymity notice.
 */
class FormCompletedDetailActivity : BaseActivity(), FormCompletedDetailVIPInterfaces.View {

    private lateinit var binding: FormPublishedDetailActivityBinding
    private var presenter: FormCompletedDetailPresenter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds every cell on screen. The private extensions at the end of the file replace cells or
     * clear their focus in place.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Created with the activity itself. openDocument uses it to turn a downloaded stream into a
     * temporary file.
     */
    private val fileSelectionHelper = FileSelectionHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An invalid model closes the screen before any layout is inflated, so binding stays
        // uninitialised and no presenter is made.
        if (!model.isValid) {
            finish()
            return
        }
        binding = FormPublishedDetailActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUseBrandingForToolbar(false)
        setUseBrandingForStatusBar(false)
        setupToolbar(binding.toolbar, 0, true, true)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Without a submission id extra, no presenter is created and the list stays empty.
        // newIntent always adds this extra.
        intent.extras?.getString(SUBMISSION_ID_ARGS)?.let {
            presenter = FormCompletedDetailPresenter(
                it,
                FormCompletedDetailInteractor(model.formsDataManager, model.userDataManager, model.downloadFilesDataManager),
                model.eventBus,
                model.analytics
            ).also { formPresenter ->
                formPresenter.attachView(this)
                formPresenter.created()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is nullable, so this does nothing when onCreate returned early or no id
        // was passed.
        presenter?.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up button and the back key both go through closePage, so they leave with the
        // same modal animation. Other menu items are reported as unhandled.
        if (item.itemId == android.R.id.home) {
            closePage()
            return true
        }
        return false
    }

    override fun onBackPressed() {
        closePage()
    }

    override fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun setupComponents(components: List<ViewItem>) {
        adapter.replaceItems(components)
    }

    override fun updateDropdownComponentViewItem(id: String, component: ViewItem) {
        adapter.updateDropdownComponent(id, component)
    }

    override fun updateDateTimeComponentViewItem(id: String, component: ViewItem) {
        adapter.updateDateTimeComponent(id, component)
    }

    override fun openAttachmentPreview(attachmentFile: AttachmentFile) {
        openImage(attachmentFile)
    }

    override fun showKeyboard(shouldShow: Boolean) {
        if (shouldShow) {
            showKeyboard()
        } else {
            // Focus is cleared from every SurveyInputCell before the keyboard is hidden; other
            // cell types are left as they are.
            adapter.clearFocusOnAllInputViews()
            hideKeyboard()
        }
    }

    override fun openBottomChooser(
        title: String,
        selectedItemIds: List<String>,
        availableOptions: List<FormOptionViewModel>,
        withMultiSelect: Boolean,
        onItemChosen: (options: List<String>) -> Unit,
        onCancel: () -> Unit
    ) {
        // Options are passed as an id-to-value map. If two options share an id, the later value
        // wins, because associate keeps the last entry for a key. The sheet is shown under the tag
        // custombottomsheet.
        DynamicDropdownSheetDialog.Builder()
            .title(title)
            .options(availableOptions.associate { it.id to it.value })
            .selectedItemIds(selectedItemIds)
            .multiSelect(withMultiSelect)
            .onItemSelected { onItemChosen(it) }
            .onCanceled { onCancel() }
            .build()
            .show(supportFragmentManager, "custombottomsheet")
    }

    override fun openDateTimePicker(withTime: Boolean, currentDate: Date?, callback: (Date) -> Unit, canceled: () -> Unit) {
        // The picker opens on currentDate, or on now when it is null. Calendar months are
        // zero-based and are passed to the dialog and back unchanged, so March is 2 throughout.
        val cal = Calendar.getInstance()
        if (currentDate != null) cal.time = currentDate
        DatePickerDialog(this, R.style.DateTimePickerDialogTheme, { _, year, month, day ->
            if (withTime) {
                // With time, the time picker is seeded with the hour and minute of currentDate (or
                // now). The final Date comes from a fresh Calendar set to the chosen fields with
                // seconds at 0. Cancelling the time picker also reports canceled.
                openTimePicker(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), { hour, minute ->
                    callback(Calendar.getInstance().also { it.set(year, month, day, hour, minute, 0) }.time)
                }, canceled)
            } else {
                // Date only: hour and minute are set to 0, so picking 2 March gives that day at
                // 00:00 in the device's default time zone.
                callback(Calendar.getInstance().also { it.set(year, month, day, 0, 0) }.time)
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)).apply {
            // Dismissing the date dialog without a choice calls canceled, so the caller hears back
            // in that case too.
            setOnCancelListener { canceled() }
            show()
        }
    }

    override fun openTimePicker(selectedHour: Int?, selectedMinute: Int?, callback: (hour: Int, minute: Int) -> Unit, canceled: () -> Unit) {
        // A null hour or minute is shown as 0, so with neither given the picker opens at 00:00.
        BoundTimePickerDialog(this, R.style.DateTimePickerDialogTheme, { _, hour, minute -> callback(hour, minute) },
            selectedHour ?: 0, selectedMinute ?: 0, true).apply {
            setOnCancelListener { canceled() }
            show()
        }
    }

    override fun openWebPage(url: String) {
        // Opens the url in a custom tab with a white toolbar. The tab slides in from the right and
        // slides back out to the right on exit.
        CustomTabsIntent
            .Builder()
            .apply { setToolbarColor(Color.WHITE) }
            .apply {
                setStartAnimations(this@FormCompletedDetailActivity, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
                setExitAnimations(this@FormCompletedDetailActivity, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
            }
            .build()
            .launchUrl(this, Uri.parse(url))
    }

    override fun openYoutubeVideo(videoId: String) {
        startActivity(YouTubeVideoActivity.newIntent(this, videoId))
        // The player slides up over this screen, which stays in place underneath.
        overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
    }

    override fun openImage(attachmentFile: AttachmentFile) {
        val config = AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(attachmentFile))
        startActivity(AttachmentPreviewActivity.Contract().createIntent(this, config))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openVideo(videoPath: String) {
        startActivity(VideoViewActivity.newIntent(this, videoPath, 0L))
        overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
    }

    override fun openPdf(pdfPath: String) {
        // No MIME type is set, so the system picks a handler from the uri alone.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pdfPath)))
    }

    /**
     * The downloaded file is written to a temporary file and handed to an app that opens its type.
     */
    override fun openDocument(fileName: String, extension: String, stream: InputStream?) {
        // With no stream there is nothing to open, so the progress dialog is closed and a generic
        // download error is shown.
        if (stream == null) {
            stopLoadingDialog()
            showErrorDialog(R.string.document_unknown_download_error_message)
            return
        }
        // Both callbacks close the progress dialog. On success, the temp file's uri and MIME type
        // go into an ACTION_VIEW intent; on failure, the error message names the file.
        fileSelectionHelper.createTempFileFromStream(stream, fileName, extension, { uri, mimeType ->
            stopLoadingDialog()
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeType)
                // Lets the app that handles the intent read the uri it is given.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            })
        }, {
            stopLoadingDialog()
            showErrorDialog(String.format(getString(R.string.document_open_error_app_not_found), fileName))
        })
    }

    override fun showAnonymousLabel() {
        val anonymousLabelText = SpannableString(getString(R.string.form_detail_anonymous_indicator_label))
        // Underlines the whole label, from index 0 to its length.
        anonymousLabelText.setSpan(UnderlineSpan(), 0, anonymousLabelText.length, 0)
        // The navigation bar is recoloured when the notice is shown. Tapping the notice is handed
        // to the presenter.
        window.navigationBarColor = ContextCompat.getColor(this, R.color.anonymous_background_color)
        binding.anonymousLabel.text = anonymousLabelText
        binding.bottomActionBar.visibility = View.VISIBLE
        binding.anonymousContainer.visibility = View.VISIBLE
        binding.anonymousContainer.setOnClickListener {
            presenter?.clickedAnonymousLabel()
        }
    }

    override fun startLoading() {
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        binding.loadingErrorView.isLoading(false)
    }

    override fun startLoadingDialog(message: Int) {
        // One ProgressDialog is created on first use and then reused; each call only updates its
        // message and shows it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.setMessage(message)
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun showUnknownError() {
        // Replaces the content with an error state whose retry button calls presenter.refresh().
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
     * With withCloseAction, the dialog cannot be cancelled, so OK is the only way out and it
     * closes the page. Without it, the dialog can be dismissed and OK only closes the dialog.
     */
    override fun showErrorDialog(textString: String, withCloseAction: Boolean) {
        AlertDialog
            .Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(textString)
            .setCancelable(!withCloseAction)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                if (withCloseAction) {
                    closePage()
                }
            }
            .show()
    }

    override fun showErrorDialog(textRes: Int, withCloseAction: Boolean) {
        showErrorDialog(getString(textRes), withCloseAction)
    }

    override fun closePage() {
        finishWithModalAnimation()
    }

    /**
     * The bottom bar holds the anonymity notice; the answers themselves can no longer be sent.
     */
    override fun showSubmitButton() {
        binding.bottomActionBar.visibility = View.VISIBLE
    }

    /**
     * Success leaves the screen at once rather than showing a message.
     */
    override fun showSuccessMessage() {
        closePage()
    }

    companion object {
        private const val SUBMISSION_ID_ARGS = "SUBMISSION_ID_ARGS"

        /**
         * onCreate reads the submission id back under this same key to build the presenter.
         */
        fun newIntent(context: Context, submissionId: String): Intent {
            return Intent(context, FormCompletedDetailActivity::class.java).apply {
                putExtra(SUBMISSION_ID_ARGS, submissionId)
            }
        }
    }
}


/**
 * Only SurveyInputCell items are checked, and focus is cleared only on those that have it.
 */
private fun BasicRecyclerAdapter<ViewItem>.clearFocusOnAllInputViews() {
    items.filterIsInstance<SurveyInputCell>().forEach {
        if (it.isFocused()) {
            it.clearFocus()
        }
    }
}

private fun BasicRecyclerAdapter<ViewItem>.updateDropdownComponent(id: String, component: ViewItem) {
    // Matches on both cell type and id, so a dropdown and a date cell that share an id do not
    // clash. For example, with items [input, dropdown a, date a] and id a, index 1 is replaced
    // here and index 2 in updateDateTimeComponent. With no match, the list is left untouched and
    // nothing is notified.
    val index = items.indexOfFirst { it is FormDropdownCell && it.id == id }
    if (index == -1) {
        return
    }

    items[index] = component
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<ViewItem>.updateDateTimeComponent(id: String, component: ViewItem) {
    // Works like updateDropdownComponent but for FormDateTimeCell items; only the changed row is
    // rebound.
    val index = items.indexOfFirst { it is FormDateTimeCell && it.id == id }
    if (index == -1) {
        return
    }

    items[index] = component
    notifyItemChanged(index)
}
