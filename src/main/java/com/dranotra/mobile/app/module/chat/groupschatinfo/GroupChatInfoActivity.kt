/*
 * Shows the settings screen for one group conversation and hands all decisions to a presenter.
 * onCreate reads the conversation id from the extras, builds the presenter and attaches this
 * activity as its view. onPostCreate connects the list adapter and then calls created(), and each
 * onResume calls resumed(). The presenter answers through the View callbacks: it fills the list,
 * shows dialogs, or opens other screens, and each screen opens with a slide transition. A new
 * group photo comes from a storage-permission request, then the media picker, then
 * uploadGroupPhoto. Contract lets a caller pass the id in and learn whether setResultCallback ran.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.GroupChatInfoActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.groupschatinfo.groupchatextrausers.GroupChatAddExtraInitialUsersFragment
import com.dranotra.mobile.app.module.chat.search.list.ChatSearchActivity
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.io.File

class GroupChatInfoActivity : BaseActivity(), GroupChatInfoMVPInterfaces.View {

    /**
     * Stays null when the intent has no conversation id, and every call uses ?., so the lifecycle
     * hooks then do nothing.
     */
    private var presenter: GroupChatInfoPresenter? = null

    /**
     * Built on the first startLoading and reused, so repeated loads show the same dialog instance.
     */
    private var progressDialog: ProgressDialog? = null

    lateinit var binding: GroupChatInfoActivityBinding

    private val adapter = BasicRecyclerAdapter<ViewItem>()

    private val fileSelectionHelper = FileSelectionHelper(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!model.isValid) {
            finish()
            return
        }

        binding = GroupChatInfoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.toolbar, R.string.groups_information, true)

        // Without the id, onCreate returns here, leaving the presenter null and the list empty.
        val conversationId = intent.extras?.getString(CONVERSATION_ID) ?: return
        presenter = GroupChatInfoPresenter(model, conversationId)
        presenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed activity.
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        FileSelectionHelper.clearGalleryCache(cacheDir)
        // Called after the adapter is set, so items the presenter pushes through showItems have a
        // list to land in.
        presenter?.created()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including coming back from the screens the
        // didClick methods open.
        presenter?.resumed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finisWithAnimation()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finisWithAnimation()
    }

    /**
     * The back arrow, the back key and closePage all leave through this method, so the exit always
     * slides out to the right.
     */
    private fun finisWithAnimation() {
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    /**
     * This only asks for storage permission; the picker itself opens from the permission callback.
     */
    private fun openGalleryPicker() {
        requestOpenGalleryPicker.launch(PermissionsHelper.STORAGE)
    }

    override fun startLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog?.setMessage(R.string.msg_text_loading)
        }
        progressDialog?.show()
    }

    override fun stopLoading() {
        progressDialog?.dismiss()
    }

    override fun showItems(views: List<ViewItem>) {
        // Replaces the whole list rather than merging, so the presenter must send the full item
        // set each time.
        adapter.replaceItems(views)
    }

    override fun didClickGalleryPicker() {
        openGalleryPicker()
    }

    override fun didClickUser(userId: String) {
        startActivity(
            FragmentViewerActivity.newIntent(
                this, ProfileFragment::class.java.name, ProfileFragment.newBundle(userId, true)
            )
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * titleId is a format string that takes name as its argument, while messageId is shown as it
     * stands; the negative button only closes the dialog.
     */
    override fun showAlert(
        name: String,
        titleId: Int,
        messageId: Int,
        positiveId: Int,
        negativeId: Int,
        action: () -> Unit
    ) {
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setTitle(getString(titleId, name))
            .setMessage(messageId)
            .setPositiveButton(positiveId) { _, _ -> action() }
            .setNegativeButton(negativeId, null)
            .show()
    }

    /**
     * remove chooses the destructive theme over the normal one, and messageId is formatted with
     * userName.
     */
    override fun showAdminAlert(
        name: String,
        titleId: Int,
        messageId: Int,
        userName: String,
        positiveId: Int,
        negativeId: Int,
        remove: Boolean,
        action: () -> Unit
    ) {
        AlertDialog.Builder(this, if (remove) R.style.AlertDialogDeleteTheme else R.style.AlertDialogTheme)
            .setTitle(getString(titleId, name))
            .setMessage(getString(messageId, userName))
            .setPositiveButton(getString(positiveId)) { _, _ -> action() }
            .setNegativeButton(getString(negativeId), null)
            .show()
    }

    override fun didClickAddNewUser(conversationId: String) {
        startActivity(
            FragmentViewerActivity.newIntent(
                this, GroupChatAddExtraInitialUsersFragment::class.java.name,
                GroupChatAddExtraInitialUsersFragment.newBundle(conversationId)
            )
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * The name and description screens are the same fragment with the same 100 argument; only
     * FieldType differs.
     */
    override fun didClickChangeName(conversationId: String) {
        startActivity(
            FragmentViewerActivity.newIntent(
                this, GroupChatFieldSettingsFragment::class.java.name,
                GroupChatFieldSettingsFragment.newBundle(
                    conversationId,
                    100,
                    GroupChatFieldSettingsFragment.Companion.FieldType.NAME
                )
            )
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun didClickChangeDescription(conversationId: String) {
        startActivity(
            FragmentViewerActivity.newIntent(
                this, GroupChatFieldSettingsFragment::class.java.name,
                GroupChatFieldSettingsFragment.newBundle(
                    conversationId,
                    100,
                    GroupChatFieldSettingsFragment.Companion.FieldType.DESCRIPTION
                )
            )
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun didClickCoverPhoto(attachmentFile: AttachmentFile) {
        // The single file is wrapped in a one-item list because the preview config takes a list.
        startActivity(
            AttachmentPreviewActivity.Contract().createIntent(
                this, AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(attachmentFile))
            )
        )
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun showBottomSheetDialog(dialog: ActionSheetDialog) {
        dialog.show(supportFragmentManager, "custombottomsheet")
    }

    /**
     * The OK listener is empty, so the button only closes the dialog.
     */
    override fun showUploadImageError() {
        android.app.AlertDialog.Builder(this)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.error_request))
            .setPositiveButton(getString(R.string.ok)) { dialog, which ->
            }.show()
    }

    override fun setResultCallback() {
        // Contract.parseResult turns RESULT_OK into success = true; if this never runs, the
        // default canceled result gives false.
        setResult(Activity.RESULT_OK)
    }

    override fun openChatSearch(conversationId: String, conversationImg: String, conversationName: String) {
        startActivity(
            ChatSearchActivity.newIntent(
                this, conversationId, conversationImg, conversationName
            )
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun closePage() {
        finisWithAnimation()
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts. A granted permission opens the picker, and a refusal shows the helper's
     * storage alert.
     */
    private val requestOpenGalleryPicker = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            galleryPickerContract.launch(MediaPickerActivity.MediaPickerConfig(1, false, false))
            overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        } else {
            fileSelectionHelper.showStoragePermissionAlert()
        }
    }

    private val galleryPickerContract = registerForActivityResult(
        MediaPickerActivity.Contract()
    ) { result ->
        if (result.success) {
            // Only the first picked item is uploaded, and an empty or null list is ignored.
            if (!result.galleryItems.isNullOrEmpty()) {
                presenter?.uploadGroupPhoto(File(result.galleryItems[0].filePath))
            }
        }
    }


    /**
     * Opens this screen with the conversation id under the same key that onCreate reads back. The
     * result depends only on the result code; the returned intent is ignored.
     */
    class Contract : ActivityResultContract<GroupChatInfoConfig, GroupChatInfoResult>() {

        override fun createIntent(context: Context, input: GroupChatInfoConfig) =
            Intent(context, GroupChatInfoActivity::class.java).putExtra(
                CONVERSATION_ID, input.conversationId
            )

        override fun parseResult(resultCode: Int, intent: Intent?) =
            GroupChatInfoResult(resultCode == Activity.RESULT_OK)
    }

    class GroupChatInfoConfig(val conversationId: String)

    class GroupChatInfoResult(val success: Boolean)

    companion object {
        private const val CONVERSATION_ID = "CONVERSATION_ID"

        /**
         * Puts the same extra into the intent as Contract does, for callers that use plain
         * startActivity and need no result.
         */
        fun newInstance(context: Context, conversationId: String): Intent {
            val intent = Intent(context, GroupChatInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString(CONVERSATION_ID, conversationId)
            intent.putExtras(bundle)
            return intent
        }
    }
}
