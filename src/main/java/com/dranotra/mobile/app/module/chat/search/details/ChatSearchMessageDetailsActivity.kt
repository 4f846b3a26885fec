/*
 * Shows the messages of one conversation around a single search hit, as a screen driven by a
 * presenter. newIntent packs the conversation id, message id, search query, name and image into
 * extras. onCreate reads them, fills the toolbar, then builds and attaches the presenter.
 * onPostCreate wires the list before calling created(), and onResume and onDestroy forward to
 * resumed() and detach(). The presenter then pushes list items, scroll targets, errors, dialogs
 * and navigation back through the View methods, while the adapter and a lazily built progress
 * dialog hold the screen's state.
 */
package com.dranotra.mobile.app.module.chat.search.details

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.databinding.ChatSearchMessageDetailsActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.detail.updateMessageView
import com.dranotra.mobile.app.module.chat.detail.reactions.UserReactionsSheetDialog
import com.dranotra.mobile.app.module.chat.detail.views.ChatMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.video_player.VideoViewActivity

class ChatSearchMessageDetailsActivity : BaseActivity(),
    ChatSearchMessageDetailsMVPInterfaces.View {

    /**
     * Stays null when the activity starts without extras, and then every presenter?. call below
     * does nothing.
     */
    private var presenter: ChatSearchMessageDetailsMVPInterfaces.Presenter? = null
    private lateinit var binding: ChatSearchMessageDetailsActivityBinding
    /**
     * Created with the activity, so updateList and updateMessageView can reach it before
     * onPostCreate attaches it to the RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ChatViewItem>()
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatSearchMessageDetailsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.chatToolbar.setCloseBtnClickListener {
            onBackPressed()
        }

        val bundle = intent.extras
        bundle?.let {
            // Each extra is read with !!, so a missing key throws NullPointerException; newIntent
            // always writes all five.
            val conversationId = it.getString(CONVERSATION_ID)!!
            val messageId = it.getString(MESSAGE_ID)!!
            val searchQuery = it.getString(SEARCH_QUERY)!!
            val name = it.getString(CONVERSATION_NAME)!!
            val img = it.getString(CONVERSATION_IMG)!!
            binding.chatToolbar.setTitle(name)
            // An empty image string is passed on as null rather than as an empty path.
            if (img.isEmpty()) {
                binding.chatToolbar.setupGroupIcons(null)
            } else {
                binding.chatToolbar.setupGroupIcons(img)
            }

            // The presenter is attached here, but its created() call waits until onPostCreate,
            // after the adapter is in place.
            presenter = ChatSearchMessageDetailsPresenter(conversationId, messageId, searchQuery, model)
            presenter?.attach(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()

        presenter?.resumed()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The list must be wired before presenter.created(), because the presenter may respond by
        // pushing items or a scroll position.
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        binding.button.setOnClickListener {
            presenter?.returnToConversation()
        }

        presenter?.created()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Every exit through here uses the same slide-out animation, including closePage and the
        // toolbar close button.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun startLoading() {
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        binding.loadingErrorView.isLoading(false)
    }

    override fun updateList(views: List<ChatViewItem>) {
        adapter.replaceItems(views)
    }

    /**
     * Puts the item's top edge half the list's height below the top. With a 1200px list the hit
     * lands 600px down, near the middle. The cast holds because onPostCreate installs a
     * LinearLayoutManager.
     */
    override fun scrollToPosition(index: Int) {
        (binding.recyclerView.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(index, binding.recyclerView.height / 2)
    }

    override fun showUnknownError() {
        showError(R.string.unknown_error_dialog_body)
    }

    /**
     * Errors appear inline in the loading view, and its retry button asks the presenter to
     * refresh.
     */
    override fun showError(messageRes: Int) {
        val title = getString(R.string.error_title_text)
        val body = getString(messageRes)
        binding.loadingErrorView.showError(title, body)
        binding.loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }

    override fun didClickAttachmentImage(attachments: ArrayList<AttachmentFile>) {
        val contract = AttachmentPreviewActivity.Contract()
        val intent = contract.createIntent(this, AttachmentPreviewActivity.AttachmentPreviewConfig(attachments))
        startActivity(intent)

        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun didClickAttachmentVideo(videoUrl: String) {
        startActivity(VideoViewActivity.newIntent(this, videoUrl))
    }

    override fun didClickAttachmentDocument(documentUrl: String) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(documentUrl)
            )
        )
    }

    override fun didClickAttachmentUnknown(unknownFileUrl: String) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(unknownFileUrl)
            )
        )
    }

    override fun openUserProfile(authorId: String) {
        // The profile opens as a fragment hosted by FragmentViewerActivity, with the author id and
        // a true flag passed through ProfileFragment.newBundle.
        startActivity(FragmentViewerActivity.newIntent(this, ProfileFragment::class.java.name, ProfileFragment.newBundle(authorId, true)))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * Audio opens in the same player activity as video.
     */
    override fun didClickAttachmentAudio(audioUrl: String) {
        startActivity(VideoViewActivity.newIntent(this, audioUrl))
    }


    override fun showSheetDialog(dialog: ActionSheetDialog) {
        dialog.show(supportFragmentManager, "customBottomSheet")
    }

    override fun copyToClipboard(message: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.key_timeline_label), message)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG).show()
    }

    /**
     * The positive button uses the remove label and the delete theme. The Boolean that action
     * returns is discarded, because showDialog takes a Unit callback.
     */
    override fun showConfirmationDialog(titleRes: Int, bodyRes: Int, action: () -> Boolean) {
        val title = getString(titleRes)
        val body = getString(bodyRes)
        val activate = getString(R.string.remove)
        val cancel = getString(R.string.dialog_cancel)
        showDialog(title,
            body,
            activate,
            cancel,
            R.style.AlertDialogDeleteTheme) {
            action()
        }
    }

    /**
     * Shows a single OK button with no action, so tapping it only closes the dialog.
     */
    override fun showErrorDialog(titleRes: Int, bodyRes: Int) {
        val title = getString(titleRes)
        val body = getString(bodyRes)
        val dismiss = getString(R.string.dialog_ok)
        showDialog(title,
            body,
            dismiss,
            null)
    }

    override fun startDefaultLoadingDialog() {
        // Built once and reused, so repeated calls show the same dialog again instead of stacking
        // new ones.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.setMessage(R.string.msg_text_loading)
        progressDialog?.show()
    }

    override fun stopDefaultLoadingDialog() {
        // Dismissal is posted to the UI thread, so the presenter can call this from a background
        // callback.
        runOnUiThread {
            progressDialog?.dismiss()
        }
    }

    /**
     * Replaces a single item by id through the adapter extension instead of resetting the whole
     * list.
     */
    override fun updateMessageView(id: String, deletedMessageView: ChatMessageViewItem) {
        adapter.updateMessageView(id, deletedMessageView)
    }

    override fun closePage() {
        // Goes through onBackPressed, so the page leaves with the usual slide-out animation.
        onBackPressed()
    }

    override fun openReactionSheet(
        conversationId: String,
        isGroupChat: Boolean,
        messageId: String,
        shortName: String,
        reactions: List<MessageReaction>
    ) {
        val sheet = UserReactionsSheetDialog.newInstance(
            conversationId,
            isGroupChat,
            messageId,
            shortName,
            reactions
        )

        sheet.show(supportFragmentManager, "custombottomsheet")
    }

    /**
     * The extra keys are private, so newIntent is the only way shown here to build a launch intent
     * that onCreate can read.
     */
    companion object {
        private const val CONVERSATION_ID = "CONVERSATION_ID"
        private const val MESSAGE_ID = "MESSAGE_ID"
        private const val SEARCH_QUERY = "SEARCH_QUERY"
        private const val CONVERSATION_NAME  = "CONVERSATION_NAME"
        private const val CONVERSATION_IMG  = "CONVERSATION_IMG"

        fun newIntent(context: Context, conversationId: String, messageId: String, searchQuery: String, conversationName: String, conversationImg: String): Intent {
            val intent = Intent(context, ChatSearchMessageDetailsActivity::class.java)
            intent.putExtra(CONVERSATION_ID, conversationId)
            intent.putExtra(CONVERSATION_NAME, conversationName)
            intent.putExtra(CONVERSATION_IMG, conversationImg)
            intent.putExtra(MESSAGE_ID, messageId)
            intent.putExtra(SEARCH_QUERY, searchQuery)
            return intent
        }
    }

    /**
     * Builds a dialog whose title and negative button are optional. A null title skips setTitle,
     * and a null negative label leaves only the positive button. The negative button's empty
     * listener just lets the dialog dismiss.
     */
    private fun showDialog(
        title: String? = null,
        message: String,
        buttonPositive: String,
        buttonNegative: String? = null,
        theme: Int = R.style.AlertDialogTheme,
        action: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(this, theme)
            .setMessage(message)
            .setPositiveButton(buttonPositive) { _, _ ->
                action?.invoke()
            }

        title?.let {
            builder.setTitle(it)
        }

        buttonNegative?.let {
            builder.setNegativeButton(it) { _, _ ->
            }
        }

        builder.show()
    }
}
