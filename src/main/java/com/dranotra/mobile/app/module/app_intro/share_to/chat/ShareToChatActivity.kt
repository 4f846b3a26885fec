/*
 * The chat share screen. It creates a ShareToChatPresenter and attaches itself; in onPostCreate it
 * sets up a vertical list on the shared adapter and starts the boot process. The presenter then
 * drives the list through the update calls, each of which replaces or removes one kind of cell.
 * Once the presenter calls onLoadReady, the incoming intent data is read. An organisation is
 * picked through a registered result launcher and a conversation through a dialog whose index goes
 * back to the presenter; a finished post closes the screen.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.chat

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.MediaPreviewCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBaseActivity
import com.dranotra.mobile.app.module.app_intro.share_to.TestDataCell
import com.dranotra.mobile.app.module.app_intro.share_to.TextInputCell
import com.dranotra.mobile.app.module.app_intro.share_to.organisation.ChangeOrganisationActivity
import com.dranotra.mobile.app.module.app_intro.share_to.removeMediaPreviewCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceContentCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceInputCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceMediaPreviewCell

class ShareToChatActivity : ShareToBaseActivity<ShareToChatViewInterface, ShareToChatPresenter>(),
    ShareToChatViewInterface {

    /**
     * One adapter holds every cell; the imported helpers replace or remove one kind of cell in it.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Registered as a property initializer, so the launcher exists before the activity starts, as
     * the result API requires; only a successful result that carries an organisation reaches the
     * presenter.
     */
    private val requestOrganisationPicker: ActivityResultLauncher<ChangeOrganisationActivity.ChangeOrganisationConfig> =
        registerForActivityResult(ChangeOrganisationActivity.Contract()) { result ->
            if (result.success && result.selectedOrganisation != null) {
                presenter?.newOrganisationSelected(result.selectedOrganisation)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here because the presenter needs the connectivity system service from this
        // context.
        presenter = ShareToChatPresenter(model, getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        presenter?.attach(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        binding.toolbar.setTitle(R.string.share_with_chat_title)
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        // Boot starts only after the adapter is attached, so the cells the presenter pushes have a
        // list to land in.
        presenter?.startBootProcess()
    }

    override fun onLoadReady() {
        getDataFromIntent()
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun updateOrganisationCell(organisationCell: ChangeOrganisationCell) {
        adapter.replaceChangeOrganisationCell(organisationCell)
    }

    override fun updateContentViewItem(testDataCell: TestDataCell) {
        adapter.replaceContentCell(testDataCell)
    }

    override fun changeOrganisationRequested() {
        requestOrganisationPicker.launch(
            ChangeOrganisationActivity.ChangeOrganisationConfig(
                presenter?.selectedOrganisationId,
                true
            )
        )
        // Called right after launch so the picker slides in from the right instead of using the
        // default transition.
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun updateTextInputViewItem(textInputCell: TextInputCell) {
        // The base activity gets the cell before it is shown in the list.
        setInputField(textInputCell)
        adapter.replaceInputCell(textInputCell)
        // Rebuilds the options menu so it reflects the new input cell.
        invalidateOptionsMenu()
    }

    override fun clearMediaPreviewCell() {
        adapter.removeMediaPreviewCell()
    }

    override fun updateConversationCell(conversationCell: ChangeGroupCell) {
        adapter.replaceChangeGroupCell(conversationCell)
    }

    override fun showConversationSelector(titles: List<String>) {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.share_with_conversation_label)
            .setItems(titles.toTypedArray<CharSequence>()) { _, index -> presenter?.newConversationSelected(index) }
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
            .show()
    }

    override fun didFinishPosting() {
        // Closing goes through the base activity's finishAndClearColors rather than a plain
        // finish.
        finishAndClearColors()
    }

    override fun updateMediaPreviewCell(mediaPreviewCell: MediaPreviewCell) {
        // Update list
        adapter.replaceMediaPreviewCell(mediaPreviewCell)
        invalidateOptionsMenu()
    }
}
