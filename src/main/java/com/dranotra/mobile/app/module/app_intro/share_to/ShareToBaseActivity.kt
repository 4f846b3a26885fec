/*
 * Keeps the share list in a fixed shape and runs the share screen. Each adapter extension looks
 * for the first cell of one type. If it finds one, it swaps the new cell into that slot and calls
 * notifyItemChanged. If it finds none, it inserts the new cell at a position taken from the
 * neighbouring rows, or does nothing for organisation and group cells. The abstract activity feeds
 * the presenter: onPostCreate calls created(), the boot dialogs retry or close, onBootFlowFinished
 * calls initialize(), and the intent and picker results end in validateData, addDocument or
 * addAttachments.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.databinding.ActivityShareToBinding
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity

/**
 * Only the first TestDataCell is swapped. When there is none, the new cell is inserted at index 0.
 */
fun BasicRecyclerAdapter<ViewItem>.replaceContentCell(
    testDataCell: TestDataCell
) {
    val position = items.indexOfFirst { it is TestDataCell }
    if (position == -1) {
        insertAll(mutableListOf(testDataCell), 0)
    } else {
        items[position] = testDataCell
        notifyItemChanged(position)
    }
}

/**
 * Example: with items [mediaPreview, organisationCell] and no text cell, mediaPosition is 0, so
 * the text cell is inserted at index 1, just below the preview. With no media preview, it goes to
 * index 0.
 */
fun BasicRecyclerAdapter<ViewItem>.replaceInputCell(
    textInputCell: TextInputCell
) {
    val position = items.indexOfFirst { it is TextInputCell }
    if (position == -1) {
        val mediaPosition = items.indexOfFirst { it is MediaPreviewCell }
        if (mediaPosition == -1) {
            insertAll(mutableListOf(textInputCell), 0)
        } else {
            insertAll(mutableListOf(textInputCell), mediaPosition + 1)
        }
    } else {
        items[position] = textInputCell
        notifyItemChanged(position)
    }
}

/**
 * Unlike the insert-or-replace helpers, this one never inserts. The list must already hold an
 * organisation cell for the call to have any effect.
 */
fun BasicRecyclerAdapter<ViewItem>.replaceChangeOrganisationCell(
    organisationCell: ChangeOrganisationCell
) {
    val position = items.indexOfFirst { it is ChangeOrganisationCell }
    if (position == -1) return
    items[position] = organisationCell
    notifyItemChanged(position)
}

/**
 * Example: with items [mediaPreview, textCell, organisationCell] and no network cell,
 * organisationPos is 2, so the network cell is inserted at index 3. Without an organisation cell,
 * it goes to index 0.
 */
fun BasicRecyclerAdapter<ViewItem>.replaceChangeNetworkCell(
    networkCell: ChangeNetworkCell
) {
    val position = items.indexOfFirst { it is ChangeNetworkCell }
    if (position == -1) {
        val organisationPos = items.indexOfFirst { it is ChangeOrganisationCell }
        if (organisationPos == -1) {
            insertAll(mutableListOf(networkCell), 0)
        } else {
            insertAll(mutableListOf(networkCell), organisationPos + 1)
        }
    } else {
        items[position] = networkCell
        notifyItemChanged(position)
    }
}

/**
 * Removes only the first network cell and does nothing when there is none.
 */
fun BasicRecyclerAdapter<ViewItem>.removeChangeNetworkCell() {
    val position = items.indexOfFirst { it is ChangeNetworkCell }
    if (position == -1) return
    remove(items[position])
}

/**
 * Like the organisation helper, this one never inserts, so an absent group cell leaves the list
 * unchanged.
 */
fun BasicRecyclerAdapter<ViewItem>.replaceChangeGroupCell(
    groupCell: ChangeGroupCell
) {
    val position = items.indexOfFirst { it is ChangeGroupCell }
    if (position != -1) {
        items[position] = groupCell
        notifyItemChanged(position)
    }
}

/**
 * Attachment and document previews both match MediaPreviewCell, so whichever comes first is
 * removed.
 */
fun BasicRecyclerAdapter<ViewItem>.removeMediaPreviewCell() {
    val position = items.indexOfFirst { it is MediaPreviewCell }
    if (position == -1) return
    remove(items[position])
}

/**
 * An attachment preview can take the slot of a document preview and the other way round, since
 * both are MediaPreviewCell.
 */
fun BasicRecyclerAdapter<ViewItem>.replaceMediaPreviewCell(
    mediaPreviewCell: MediaPreviewCell
) {
    val position = items.indexOfFirst { it is MediaPreviewCell }
    if (position == -1) {
        insertAll(mutableListOf(mediaPreviewCell), 0)
    } else {
        items[position] = mediaPreviewCell
        notifyItemChanged(position)
    }
}

/**
 * Base of the screens the system share sheet opens: a list of cells (destination pickers, the text
 * field, the media preview) under a toolbar with a send action. It reads what was shared from the
 * launch intent, copies shared files into the cache for the presenter, and shows the boot and
 * validation dialogs. Subclasses create the presenter in onCreate and start the boot in
 * onPostCreate.
 */
abstract class ShareToBaseActivity<V : ShareToBaseMVPInterfaces.View, P : ShareToBaseMVPInterfaces.Presenter<V>> : BaseActivity(),
    ShareToBaseMVPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {

    /**
     * Must be assigned by the time onPostCreate runs, because a lateinit read before assignment
     * throws.
     */
    lateinit var presenter: P
    /**
     * Assigned in onCreate. The toolbar, progress bar and recycler view width are all read through
     * it.
     */
    lateinit var binding: ActivityShareToBinding

    /**
     * Null until setInputField is called. Until then, send is enabled only by attachments, and an
     * empty string is sent.
     */
    private var inputField: TextInputCell? = null
    /**
     * Created on the first startLoadingDialog call and reused afterwards.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareToBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, 0, true, showCloseButton = true)
        // Registers this activity as the keyboard listener; its onKeyboardClosed clears the text
        // cell's focus.
        attachKeyboardListener(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after the subclass's onCreate, so the presenter already exists when created() is
        // called.
        presenter.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    /**
     * Back goes through finishAndClearColors, like the cancel buttons, so leaving this way also
     * drops the temporary brand colours.
     */
    override fun onBackPressed() {
        finishAndClearColors()
    }

    /**
     * Rebuilt through invalidateOptionsMenu on each text change, so the send button's state
     * follows the text.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.share_to_menu, menu)
        // Sending needs some text or an attachment.
        menu.findItem(R.id.action_send).isEnabled = !inputField?.text.isNullOrBlank() || presenter.containsAttachments()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_send) {
            hideKeyboard()
            // The text is passed as typed, blanks included. Without a text cell, an empty string
            // is sent.
            presenter.onSendClicked(inputField?.text ?: "")
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The cell whose text is sent.
     */
    fun setInputField(cell: TextInputCell) {
        inputField = cell
    }

    /**
     * Brand colours of an organisation chosen on this screen only last while it is open.
     */
    fun finishAndClearColors() {
        ColorUtil.clearTemporaryBrandColors()
        finish()
    }

    //////////////////////////////////////////////////////////////////////////
    /// Shared content
    //////////////////////////////////////////////////////////////////////////

    /**
     * Groups what was shared by MIME type: a shared text under text/plain, each shared file under
     * its own type (or the intent's type when the file's is unknown).
     */
    override fun getDataFromIntent() {
        val map = HashMap<String, List<*>>()
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        // ACTION_SEND carries at most one stream and ACTION_SEND_MULTIPLE a list. Any other action
        // yields no files.
        val uris = when (intent.action) {
            Intent.ACTION_SEND -> listOfNotNull(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
            Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM).orEmpty()
            else -> emptyList()
        }
        // Text is used only when no file came with it. When both arrive, the text is dropped and
        // only the files are grouped.
        if (uris.isEmpty() && text != null) {
            map["text/plain"] = listOf(text)
        } else {
            map.putAll(uris.groupBy { contentResolver.getType(it) ?: intent.type ?: "*/*" })
        }
        // When neither a file nor text arrived, an empty map reaches validateData.
        presenter.validateData(map)
    }

    override fun onDocumentSelected(documentUri: Uri?) {
        // A null uri and a failed copy both end in the unknown-error alert.
        if (documentUri == null) {
            showUnknownErrorAlert()
            return
        }
        // On success, the copied file's path, name, size and lower-cased extension go to the
        // presenter.
        FileSelectionHelper(this).createFileForUri(documentUri, { file, name, size, _ ->
            presenter.addDocument(file.absolutePath, name, size, file.extension.lowercase())
        }, {
            showUnknownErrorAlert()
        })
    }

    /**
     * Copies each file into the cache and measures it; a file that cannot be read is left out.
     */
    override fun onAttachmentsSelected(attachmentsUris: MutableList<out Uri?>?) {
        val helper = FileSelectionHelper(this)
        val files = ArrayList<FileSelectionHelper.FileReturnObject>()
        attachmentsUris.orEmpty().filterNotNull().forEach { uri ->
            helper.createFileForUri(uri, { file, _, size, mimeType ->
                val (width, height) = FileSelectionHelper.calculateAspectRatio(file.absolutePath, mimeType?.startsWith("video") == true)
                files.add(FileSelectionHelper.FileReturnObject(file.absolutePath, size, file.extension.lowercase(), width, height))
            }, {})
        }
        // The alert appears only when no file at all was collected. Otherwise the readable files
        // go ahead.
        if (files.isEmpty()) {
            showUnknownErrorAlert()
            return
        }
        // The recycler view's current width goes along with the files.
        presenter.addAttachments(files, binding.recyclerView.width)
    }

    override fun navigateToLoginScreen() {
        // The splash screen leads through the intro and login.
        startActivity(Intent(this, SplashScreenActivity::class.java))
        finishAndClearColors()
    }

    override fun onBootFlowFinished() {
        // The presenter's initialize is called only once the boot flow reports it has finished.
        presenter.initialize()
    }

    //////////////////////////////////////////////////////////////////////////
    /// Focus
    //////////////////////////////////////////////////////////////////////////

    override fun onFieldFocused() {
    }

    override fun onFieldLostFocus() {
        // Losing focus closes the keyboard, and a closed keyboard clears the focus, so focus and
        // keyboard stay in step.
        hideKeyboard()
    }

    override fun onTextChanged() {
        // Rebuilds the menu so onCreateOptionsMenu re-evaluates whether send is enabled.
        invalidateOptionsMenu()
    }

    override fun onKeyboardOpened() {
    }

    override fun onKeyboardClosed() {
        inputField?.clearFocus()
    }

    //////////////////////////////////////////////////////////////////////////
    /// Errors
    //////////////////////////////////////////////////////////////////////////

    private fun showAlert(message: Int) {
        // A cancelable dialog whose OK button only closes it. The error alerts below differ only
        // in their message.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(message))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> }
            .show()
    }

    override fun showEmptyDocumentAlert() = showAlert(R.string.share_error_empty_document)

    override fun showFilesUnsupportedError() = showAlert(R.string.share_error_files_unsupported)

    override fun showSomeFilesExceedMaxSizeError() = showAlert(R.string.share_error_files_too_large)

    override fun showTooManyAttachmentsError() = showAlert(R.string.share_error_too_many_attachments)

    override fun showTooManyDocumentsError() = showAlert(R.string.share_error_too_many_documents)

    override fun showMediaCombinedError() = showAlert(R.string.share_error_media_combined)

    override fun showUnknownErrorAlert() = showAlert(R.string.unknown_error_dialog_body)

    //////////////////////////////////////////////////////////////////////////
    /// Boot dialogs: not cancelable; the share can always be closed, there is no log out here
    //////////////////////////////////////////////////////////////////////////

    override fun showNoInternetDialog() {
        // Retry restarts the whole boot through startBootProcess, and cancel ends the share.
        AlertDialog.Builder(this, R.style.AlertDialogTheme).setCancelable(false)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.dialog_error_nonetwork_msg))
            .setPositiveButton(getString(R.string.dialog_error_nonetwork_negative)) { _, _ ->
                presenter.startBootProcess()
            }
            .setNegativeButton(getString(R.string.dialog_cancel)) { _, _ -> finishAndClearColors() }
            .show()
    }

    /**
     * Same retry-or-close choice as the no-internet dialog, with maintenance texts.
     */
    override fun showMaintenanceDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme).setCancelable(false)
            .setTitle(getString(R.string.boot_screen_maintenance_error_title))
            .setMessage(getString(R.string.boot_screen_maintenance_error_description))
            .setPositiveButton(getString(R.string.try_again)) { _, _ ->
                presenter.startBootProcess()
            }
            .setNegativeButton(getString(R.string.dialog_cancel)) { _, _ -> finishAndClearColors() }
            .show()
    }

    /**
     * Opens this package's store page through a market link and closes the share whichever button
     * is pressed.
     */
    override fun showRequiresAppUpdateDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme).setCancelable(false)
            .setTitle(getString(R.string.force_app_update_alert_title))
            .setMessage(getString(R.string.force_app_update_alert_description))
            .setPositiveButton(getString(R.string.force_app_update_alert_update_button)) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                finishAndClearColors()
            }
            .setNegativeButton(getString(R.string.dialog_cancel)) { _, _ -> finishAndClearColors() }
            .show()
    }

    /**
     * Closing the share is the only way out of this dialog.
     */
    override fun showNoOrganisationsDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme).setCancelable(false)
            .setTitle(getString(R.string.boot_no_organisations_title))
            .setMessage(getString(R.string.boot_no_organisations_body))
            .setPositiveButton(getString(R.string.dialog_cancel)) { _, _ -> finishAndClearColors() }
            .show()
    }

    /**
     * The switch button appears only when withSwitchOrgBtn is true, and it asks the presenter for
     * another organisation.
     */
    override fun showOrganisationNotAvailableDialog(withSwitchOrgBtn: Boolean) {
        showBootDialog(R.string.boot_organisation_unavailable_title, R.string.boot_organisation_unavailable_body,
            if (withSwitchOrgBtn) R.string.boot_change_organisation_button else null) { presenter.requestChangeOrganisation() }
    }

    /**
     * Same shape as the unavailable-organisation dialog, with no-networks texts.
     */
    override fun showNoNetworksAvailableDialog(withSwitchOrgBtn: Boolean) {
        showBootDialog(R.string.boot_no_networks_title, R.string.boot_no_networks_body,
            if (withSwitchOrgBtn) R.string.boot_change_organisation_button else null) { presenter.requestChangeOrganisation() }
    }

    /**
     * The switch button here asks the presenter for another network rather than another
     * organisation.
     */
    override fun showNetworkNotAvailableDialog(withSwitchNetworkBtn: Boolean) {
        showBootDialog(R.string.boot_network_unavailable_title, R.string.boot_network_unavailable_body,
            if (withSwitchNetworkBtn) R.string.boot_change_network_button else null) { presenter.requestChangeNetwork() }
    }

    /**
     * Cancel closes the share; the switch button is added only when switchButton is given.
     */
    private fun showBootDialog(title: Int, body: Int, switchButton: Int?, onSwitch: () -> Unit) {
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme).setCancelable(false)
            .setTitle(getString(title))
            .setMessage(getString(body))
            .setPositiveButton(getString(R.string.dialog_cancel)) { _, _ -> finishAndClearColors() }
            .also { builder ->
                if (switchButton != null) {
                    builder.setNegativeButton(getString(switchButton)) { _, _ -> onSwitch() }
                }
            }.show()
    }

    override fun showOrganisationSelectorDialog(selectedOrgId: String, organisations: List<Organisation>) {
        // Rows follow the list order, so tapping row i sends organisations[i].id to the presenter.
        // Cancel closes the share.
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme).setCancelable(false)
            .setTitle(R.string.boot_choose_organisation_title)
            .setItems(organisations.map { it.name }.toTypedArray<CharSequence>()) { _, i ->
                presenter.onOrganisationChanged(organisations[i].id)
            }
            .setPositiveButton(R.string.dialog_cancel) { _, _ -> finishAndClearColors() }
            .show()
    }

    override fun showTrialExpiredDialog(appointmentURL: String, withSwitchOrgBtn: Boolean) {
        TrialExpiredDialog
            .Builder(this)
            .setBookAppointmentButton {
                // Opens the booking link in a Custom Tab with a white toolbar that slides in from
                // the right and leaves to the right.
                val customTabsIntent = CustomTabsIntent.Builder().apply {
                    setToolbarColor(Color.WHITE)
                    setStartAnimations(this@ShareToBaseActivity, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
                    setExitAnimations(this@ShareToBaseActivity, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
                }.build()
                customTabsIntent.launchUrl(this, Uri.parse(appointmentURL))
            }
            .setLogoutButton {
                // Logs out and closes the dialog, then restarts at the splash screen, which also
                // finishes this share and clears its colours.
                model.logOut()
                it.dismiss()
                navigateToLoginScreen()
            }
            .also { builder ->
                if (withSwitchOrgBtn) {
                    // This button is added only when withSwitchOrgBtn is true. It asks for another
                    // organisation and closes the dialog.
                    builder.setSwitchOrganisationButton {
                        presenter.requestChangeOrganisation()
                        it.dismiss()
                    }
                }
            }
            .show()
    }

    //////////////////////////////////////////////////////////////////////////
    /// Loading
    //////////////////////////////////////////////////////////////////////////

    override fun startLoading() {
        // The inline progress bar is used for loading, while the modal dialog below is used for
        // sending.
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        binding.progressBar.visibility = View.GONE
    }

    override fun startLoadingDialog() {
        // Only one dialog is ever created, so repeated calls show the same instance instead of
        // stacking new ones.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(R.string.sending_dialog_message)
            }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        // Does nothing if no dialog was ever created.
        progressDialog?.dismiss()
    }
}
