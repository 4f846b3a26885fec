/*
 * Runs the share-to-timeline screen. In onCreate the activity builds a presenter from the
 * inherited model and a ConnectivityManager, then attaches itself as the view. Once the toolbar
 * and list are set up, it starts the presenter's boot process. The presenter then pushes either a
 * whole list or single cells, which are swapped into one recycler adapter through replace and
 * remove helper extensions. Organisation, network and group changes go through three picker
 * activities, and uploads are handed to UploadService as queued work.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.timeline

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeNetworkCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.MediaPreviewCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBaseActivity
import com.dranotra.mobile.app.module.app_intro.share_to.TestDataCell
import com.dranotra.mobile.app.module.app_intro.share_to.TextInputCell
import com.dranotra.mobile.app.module.app_intro.share_to.group.ChangeGroupActivity
import com.dranotra.mobile.app.module.app_intro.share_to.network.ChangeNetworkActivity
import com.dranotra.mobile.app.module.app_intro.share_to.organisation.ChangeOrganisationActivity
import com.dranotra.mobile.app.module.app_intro.share_to.removeChangeNetworkCell
import com.dranotra.mobile.app.module.app_intro.share_to.removeMediaPreviewCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceChangeNetworkCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceContentCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceInputCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceMediaPreviewCell

class ShareToTimelineActivity : ShareToBaseActivity<ShareToTimelineViewInterface, ShareToTimelinePresenter>(), ShareToTimelineViewInterface,
    BaseActivity.OnKeyboardStateChangeListener {

    /**
     * Holds every cell on the screen: updateList swaps the whole list, while the other view
     * methods patch single cells in place.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires. The result reaches the presenter only when it succeeded and
     * both an organisation and a network came back.
     */
    private val requestOrganisationPicker = registerForActivityResult(ChangeOrganisationActivity.Contract()) { result ->
        if (result.success && result.selectedOrganisation != null && result.selectedNetwork != null) {
            presenter?.newOrganisationSelected(
                selectedOrganisation = result.selectedOrganisation,
                selectedNetwork = result.selectedNetwork,
                networks = result.networks,
                teams = result.teams,
                channels = result.channels
            )
        }
    }

    /**
     * A cancelled pick or a missing network is ignored, so the presenter keeps its current
     * selection.
     */
    private val requestNetworkPicker = registerForActivityResult(ChangeNetworkActivity.Contract()) { result ->
        if (result.success && result.selectedNetwork != null) {
            // The list of teams returned by the network picker is passed as the presenter's
            // teams list.
            presenter?.newNetworkSelected(selectedNetwork = result.selectedNetwork, teams = result.teams)
        }
    }

    /**
     * Only a successful result with a non-null group is forwarded. Otherwise the current group
     * stays as it is.
     */
    private val requestGroupPicker = registerForActivityResult(ChangeGroupActivity.Contract()) { result ->
        if (result.success && result.selectedGroup != null) {
            presenter?.newGroupSelected(result.selectedGroup)
        }
    }

    /**
     * The presenter is built and attached here, so it exists before onPostCreate calls
     * startBootProcess.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val connectivityManager: ConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        presenter = ShareToTimelinePresenter(model = model, connectivityManager = connectivityManager)
        presenter?.attach(this)
    }

    /**
     * The list is given its layout manager and adapter before the boot process starts, so cells
     * pushed by the presenter land in a list that is already shown.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        binding.toolbar.setTitle(R.string.share_with_timeline_title)
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        presenter?.startBootProcess()
    }

    /**
     * Reading the intent data is deferred to this presenter callback instead of being done in
     * onCreate.
     */
    override fun onLoadReady() {
        getDataFromIntent()
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun updateContentViewItem(testDataCell: TestDataCell) {
        adapter.replaceContentCell(testDataCell)
    }

    /**
     * The input field is synced before the cell is replaced, and the options menu is then rebuilt
     * so it reflects the new input.
     */
    override fun updateTextInputViewItem(textInputCell: TextInputCell) {
        setInputField(textInputCell)
        adapter.replaceInputCell(textInputCell)
        invalidateOptionsMenu()
    }

    /**
     * Passes the current organisation id so the picker can mark it. The slide animation is set
     * right after launching to replace the default transition.
     */
    override fun changeOrganisationRequested() {
        requestOrganisationPicker.launch(ChangeOrganisationActivity.ChangeOrganisationConfig(presenter?.selectedOrganisationId))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim);
    }

    /**
     * Sends the current network id, the organisation id and the full network list so the picker
     * can show and mark the current choice.
     */
    override fun changeNetworkRequested() {
        requestNetworkPicker.launch(
            ChangeNetworkActivity.ChangeNetworkConfig(
                selectedNetworkId = presenter.selectedNetwork.id,
                selectedOrganisationId = presenter.selectedOrganisationId,
                networks = presenter.networks
            )
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim);
    }

    /**
     * The group picker needs the selected network plus the teams and channels lists, which the
     * organisation and network picker results refresh.
     */
    override fun changeGroupRequested() {
        requestGroupPicker.launch(
            ChangeGroupActivity.ChangeGroupConfig(
                selectedGroupId = presenter.selectedGroup.id,
                network = presenter.selectedNetwork,
                teams = presenter.teams,
                channels = presenter.channels
            )
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim);
    }

    override fun updateOrganisationCell(organisationCell: ChangeOrganisationCell) {
        adapter.replaceChangeOrganisationCell(organisationCell)
    }

    override fun updateNetworkCell(networkCell: ChangeNetworkCell) {
        adapter.replaceChangeNetworkCell(networkCell)
    }

    override fun updateGroupCell(groupCell: ChangeGroupCell) {
        adapter.replaceChangeGroupCell(groupCell)
    }

    override fun removeNetworkCell() {
        adapter.removeChangeNetworkCell()
    }

    override fun clearMediaPreviewCell() {
        adapter.removeMediaPreviewCell()
    }

    /**
     * The options menu is rebuilt after the media cell changes, just as it is after input changes.
     */
    override fun updateMediaPreviewCell(mediaPreviewCell: MediaPreviewCell) {
        adapter.replaceMediaPreviewCell(mediaPreviewCell)
        invalidateOptionsMenu()
    }

    /**
     * Closes the screen through the base class's finishAndClearColors once the presenter reports
     * posting done.
     */
    override fun didFinishPosting() {
        finishAndClearColors()
    }

    /**
     * Packs the model as an extra under UploadService.UPLOADMODEL_KEY and hands the intent to
     * UploadService.enqueueWork rather than starting the service directly.
     */
    override fun startUploadingService(uploadModel: UploadModel) {
        val intent = Intent(this, UploadService::class.java).apply {
            putExtra(UploadService.UPLOADMODEL_KEY, uploadModel)
        }
        UploadService.enqueueWork(this, intent)
    }
}
