/*
 * Hosts one conversation and acts as the view for ChatPresenter. It passes user input, toolbar
 * taps, swipes and picker or permission results to the presenter, and renders whatever the
 * presenter pushes back through ViewInterface. The activity result launchers must be registered as
 * fields, before the activity starts. Each picker flow has two steps: a permission or picker
 * launch, then a callback that hands files to the presenter. In onCreate the views are set up
 * before attachView, chatOpened and refreshMessages run, so presenter callbacks always find a
 * built list and input bar.
 */
package com.dranotra.mobile.app.module.chat.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.widgets.MessageInputBar
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.databinding.ActivityChatBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.detail.forwarding.ForwardingInitialUsersChooserFragment
import com.dranotra.mobile.app.module.chat.detail.reactions.UserReactionsSheetDialog
import com.dranotra.mobile.app.module.chat.detail.views.ChatMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import com.dranotra.mobile.app.module.chat.groupschatinfo.GroupChatInfoActivity
import com.dranotra.mobile.app.module.chat.groupschatinfo.groupchatextrausers.GroupChatAddExtraInitialUsersFragment
import com.dranotra.mobile.app.module.chat.search.list.ChatSearchActivity
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.giphy.sdk.ui.views.GiphyDialogFragment
import com.linkedin.android.spyglass.mentions.MentionsEditable
import java.io.InputStream

/**
 * The conversation screen: the messages of one chat, newest at the bottom, with the input bar for
 * text, media, GIFs and documents. All decisions are the presenter's; this class renders and opens
 * the screens it asks for.
 */
class ChatActivity : BaseActivity(), ChatPresenter.ViewInterface {

    /**
     * Null until onCreate has read a conversation id; every call goes through ?. so early
     * callbacks do nothing.
     */
    var presenter: ChatPresenter? = null
    lateinit var binding: ActivityChatBinding

    /**
     * Created with the activity, so the launchers and callbacks can use it before setupList
     * attaches it to the RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ChatViewItem>()
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var scrollListener: ChatActivityScrollListener
    private lateinit var fileSelectionHelper: FileSelectionHelper
    private var progressDialog: ProgressDialog? = null
    /**
     * Set by the presenter through enableSwipeGestures and read in getSwipeDirs on every swipe
     * attempt, so a change applies at once without rebuilding the touch helper.
     */
    private var swipeGesturesEnabled = true

    /**
     * The text the input bar shows, so updateInputBar only rewrites it when the presenter's text
     * differs and the cursor is not reset while typing.
     */
    private var inputText = ""

    /**
     * The preview hands back the files to send: GIFs picked from Giphy, or media confirmed there.
     */
    val attachmentPreviewContract: ActivityResultLauncher<AttachmentPreviewActivity.AttachmentPreviewConfig> =
        registerForActivityResult(AttachmentPreviewActivity.Contract()) { result ->
            val files = result.attachments
            // A cancelled preview or an empty or missing list sends nothing.
            if (!result.success || files.isNullOrEmpty()) return@registerForActivityResult
            // The GIF path is taken only when every file is a GIF. A mixed list, for example two
            // GIFs and one photo, goes to the image and video path.
            if (files.all { it.fileType == AttachmentFile.AttachmentFileType.GIF }) {
                presenter?.sendGifs(files)
            } else {
                presenter?.sendImageAndVideoAttachments(files)
            }
        }

    /**
     * Turns picked gallery items into local AttachmentFiles. isVideo picks VIDEO, and anything
     * else is sent as PHOTO.
     */
    private val mediaPickerContract = registerForActivityResult(MediaPickerActivity.Contract()) { result ->
        val items = result.galleryItems
        if (!result.success || items.isNullOrEmpty()) return@registerForActivityResult
        presenter?.sendImageAndVideoAttachments(items.map {
            AttachmentFile(
                fileURL = it.filePath,
                fileType = if (it.isVideo) AttachmentFile.AttachmentFileType.VIDEO else AttachmentFile.AttachmentFileType.PHOTO,
                isLocal = true
            )
        })
    }

    /**
     * Guards the gallery: the picker opens only after storage permission is granted, limited to
     * MAX_NO_OF_MEDIA items, and a refusal shows the storage alert instead.
     */
    private val galleryPermissionContract = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            mediaPickerContract.launch(MediaPickerActivity.MediaPickerConfig(MAX_NO_OF_MEDIA))
            overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        } else {
            fileSelectionHelper.showStoragePermissionAlert()
        }
    }

    /**
     * Holds the attachment between requestSaveAttachment and the permission result, because the
     * result callback receives only the granted flag.
     */
    private var attachmentToSave: AttachmentViewModel? = null

    /**
     * It is cleared before acting, so a later permission result cannot save the same attachment
     * again. With nothing pending, the result is ignored.
     */
    private val savePermissionContract = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        val attachment = attachmentToSave ?: return@registerForActivityResult
        attachmentToSave = null
        if (isGranted) {
            presenter?.saveMediaAttachment(attachment)
        } else {
            fileSelectionHelper.showStoragePermissionAlert()
        }
    }

    /**
     * A null uri means the picker was dismissed. Otherwise the helper builds a file and reports
     * through the selected action or the error action.
     */
    private val documentPickerContract = registerForActivityResult(FileSelectionHelper.DocumentPickerContract()) { uri: Uri? ->
        uri ?: return@registerForActivityResult
        fileSelectionHelper.createFileForUri(uri, DocumentSelectedAction(this), DocumentUploadErrorAction(this))
    }

    /**
     * Changes made on the group info screen (a new name, members, leaving) are read back from the
     * local store.
     */
    private val groupInfoContract = registerForActivityResult(GroupChatInfoActivity.Contract()) { result ->
        if (result.success) {
            // After a successful return, both the messages and the toolbar are reloaded, so a new
            // name or a change in members shows at once.
            presenter?.refreshMessages(false)
            presenter?.setupToolbar()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base activity reports an invalid model, set-up stops before anything is
        // inflated.
        if (finishIfModelNotValid()) return

        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        fileSelectionHelper = FileSelectionHelper(this)

        // Without a conversation id there is nothing to show, so the activity closes right after
        // inflating.
        val conversationId = intent.getStringExtra(CONVERSATION_ID)
        if (conversationId == null) {
            finish()
            return
        }
        // A name passed in by the caller fills the title until setupToolbar on the presenter
        // replaces it.
        intent.getStringExtra(CONVERSATION_NAME)?.let { binding.chatToolbar.setTitle(it) }

        // Kept in a local variable so the calls below need no null checks, then stored for the
        // callbacks.
        val presenter = ChatPresenter(this, model, Glide.with(this), conversationId)
        this.presenter = presenter

        setupToolbar()
        setupList()
        // The GIF button's visibility comes from the presenter, so the presenter must exist before
        // the input bar is set up.
        setupInputBar(presenter.isGiphyEnabled())

        presenter.attachView(this)
        presenter.chatOpened()
        presenter.refreshMessages()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before resumed() runs, so the presenter treats the screen as visible
        // while handling it.
        presenter?.isPaused = false
        presenter?.resumed()
    }

    override fun onPause() {
        super.onPause()
        presenter?.isPaused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so later presenter callbacks no longer reach this destroyed activity.
        presenter?.detachView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The transition override has to follow super, which finishes the activity.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    private fun setupToolbar() {
        binding.chatToolbar.setCloseBtnClickListener { onBackPressed() }
        binding.chatToolbar.setTitleClickListener { presenter?.titlePressed() }
        binding.chatToolbar.setMoreBtnClickListener { presenter?.moreButtonPressed() }
    }

    private fun setupList() {
        layoutManager = LinearLayoutManager(this)
        // Rows fill from the bottom, so a short conversation sits against the input bar the way a
        // chat reads.
        layoutManager.stackFromEnd = true
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // The listener keeps its own unread count, which scrollToBottom and addMessagesToList keep
        // in step with the badge.
        scrollListener = ChatActivityScrollListener(this, layoutManager)
        binding.recyclerView.addOnScrollListener(scrollListener)

        binding.unreadChatBadge.setOnFabClickListener { scrollToBottom() }

        // Pull to refresh reloads through the presenter, which ends the spinner through
        // setRefresh.
        binding.refreshLayout.setOnRefreshListener { presenter?.refreshMessages() }

        // Swiping a message to the side replies to it; the row springs back afterwards.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            // Dragging is turned off (drag flags 0), so rows cannot be reordered.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val item = adapter.items.getOrNull(viewHolder.adapterPosition)
                // Returning 0 blocks the swipe on rows that are not messages, on deleted messages,
                // and while the presenter has turned gestures off.
                return if (swipeGesturesEnabled && item is ChatMessageViewItem && !item.item.isDeleted) ItemTouchHelper.RIGHT else 0
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The swipe is read as a reply request. The item stays in the list, which is why
                // the row must be redrawn afterwards.
                val position = viewHolder.adapterPosition
                (adapter.items.getOrNull(position) as? ChatMessageViewItem)?.let {
                    presenter?.replyToMessage(it.item, true)
                }
                // Rebinding the row at this position brings it back from its swiped-out offset.
                adapter.notifyItemChanged(position)
            }
        }).attachToRecyclerView(binding.recyclerView)
    }

    private fun setupInputBar(isGiphyEnabled: Boolean) {
        binding.messageInputBar.setup(object : MessageInputBar.InputBarActions {
            override fun onMention(query: String) {}

            override fun onStopMentioning() {}

            // inputText is updated before the presenter hears of the change, so when the presenter
            // echoes the same text back, updateInputBar sees no difference and leaves the field
            // and cursor alone.
            override fun onInputTextChanged(mentionsEditable: MentionsEditable) {
                inputText = mentionsEditable.toString()
                presenter?.didChangeMessage(mentionsEditable)
            }

            override fun onSendPressed(mentionsEditable: MentionsEditable) {
                presenter?.didPressSubmit()
            }

            override fun onActionAddButtonPressed() {
                presenter?.didPressAdd()
            }

            override fun onGalleryButtonPressed() {
                openGallery()
            }

            override fun onGifButtonPressed() {
                val dialog = GiphyDialogFragment.newInstance()
                // The chosen GIF is handled by GifSelectionHandler, which is given this activity.
                dialog.gifSelectionListener = GifSelectionHandler(this@ChatActivity)
                dialog.show(supportFragmentManager, "giphy_dialog")
            }

            override fun onPreviewImageClicked() {}

            override fun onClearPreview() {}
        })
        binding.messageInputBar.showActionAddButton()
        binding.messageInputBar.showGifButton(isGiphyEnabled)
    }

    private fun scrollToBottom() {
        // The scroll is skipped on an empty list, since itemCount - 1 would be -1.
        if (adapter.itemCount > 0) {
            binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
        // The badge and the listener's count are cleared even when there was nothing to scroll.
        binding.unreadChatBadge.resetCounter()
        scrollListener.resetUnreadCount()
    }

    /**
     * Allows for one row of slack. With 50 items, a last visible position of 48 still counts as
     * the bottom. On an empty list, the layout manager returns -1, which is ≥ -2, so the answer is
     * true.
     */
    private fun isAtBottom(): Boolean =
        layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 2

    /**
     * A dialog with an optional title and negative button; the positive action runs on confirm.
     */
    fun showDialog(
        title: String? = null,
        message: String,
        positiveBtnText: String,
        negativeBtnText: String? = null,
        positiveAction: (() -> Unit)? = null
    ) {
        // The positive action is optional; without it the button only closes the dialog.
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(message)
            .setPositiveButton(positiveBtnText) { _, _ -> positiveAction?.invoke() }
        title?.let { builder.setTitle(it) }
        // The negative button is added only when text is given, and it has no listener, so it just
        // dismisses.
        negativeBtnText?.let { builder.setNegativeButton(it, null) }
        builder.show()
    }

    private fun showDeleteDialog(title: String, message: String, positiveBtnText: String, action: () -> Unit) {
        // Shared by every destructive confirmation: it uses the delete theme, always has a cancel
        // button, and runs the action only on the positive button.
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveBtnText) { _, _ -> action() }
            .setNegativeButton(getString(R.string.annuleren), null)
            .show()
    }

    // region ChatPresenter.ViewInterface

    override fun enableAttachmentButtons(shouldEnable: Boolean) {
        // The add, gallery and GIF buttons are switched together, so no attachment route stays
        // open while the others are off.
        binding.messageInputBar.enableActionAddButton(shouldEnable)
        binding.messageInputBar.enableGalleryButton(shouldEnable)
        binding.messageInputBar.enableGifButton(shouldEnable)
    }

    override fun updateInputBar(text: String) {
        // Example: the user has typed "hi" and the presenter sends "hi", so nothing is rewritten.
        // After sending, the presenter sends "", which differs, so the field is cleared.
        if (text != inputText) {
            inputText = text
            binding.messageInputBar.setText(text)
        }
    }

    override fun showReplyPreview(shouldShow: Boolean, authorName: String?, messageBody: String?, closeAction: (() -> Unit)?) {
        if (shouldShow) {
            // closeAction is handed to the preview view, which decides when to invoke it.
            binding.replyPreview.setupData(authorName, messageBody, closeAction)
            binding.replyPreview.show()
        } else {
            binding.replyPreview.hide()
        }
    }

    override fun showKeyboard(shouldShow: Boolean) {
        // Focus on the input bar and the soft keyboard are switched together.
        binding.messageInputBar.setFocused(shouldShow)
        if (shouldShow) showKeyboard() else hideKeyboard()
    }

    override fun updateMessageView(messageId: String, messageView: ChatMessageViewItem) {
        adapter.updateMessageView(messageId, messageView)
    }

    /**
     * The first page replaces the list and shows its end; later pages are older messages and go on
     * top.
     */
    override fun setMessages(items: List<ChatViewItem>, firstPage: Boolean) {
        if (firstPage) {
            adapter.replaceItems(items)
            // scrollToBottom also resets the unread badge, so a reload starts with no unread
            // count.
            scrollToBottom()
        } else {
            adapter.prependMessages(items)
        }
    }

    override fun appendMessages(viewItems: ArrayList<ChatViewItem>) {
        // Unlike addMessagesToList, this always scrolls to the end, whatever the current position.
        adapter.appendMessages(viewItems)
        scrollToBottom()
    }

    /**
     * A live message scrolls into view when the user sent it or was already at the end; otherwise
     * it is counted on the unread badge.
     */
    override fun addMessagesToList(items: ArrayList<ChatViewItem>, sentBySelf: Boolean) {
        // Read before the insert, because new rows raise itemCount while the last visible position
        // stays put. With 20 rows and 19 visible, adding 3 would give 19 ≥ 21, which is false.
        val wasAtBottom = isAtBottom()
        adapter.addMessage(items)
        if (sentBySelf || wasAtBottom) {
            scrollToBottom()
        } else if (items.any { it is ChatMessageViewItem }) {
            scrollListener.incrementUnreadCount()
            binding.unreadChatBadge.incrementCounter()
            binding.unreadChatBadge.show()
        }
    }

    override fun setRefresh(refresh: Boolean) {
        binding.refreshLayout.isRefreshing = refresh
    }

    override fun requestSaveAttachment(attachmentViewModel: AttachmentViewModel) {
        // Stored before the permission request, since the result callback can only find the
        // attachment here.
        attachmentToSave = attachmentViewModel
        savePermissionContract.launch(PermissionsHelper.STORAGE)
    }

    override fun openGallery() {
        galleryPermissionContract.launch(PermissionsHelper.STORAGE)
    }

    override fun openCamera() {
        // The camera goes straight to the picker in camera mode, with no storage permission
        // request first.
        mediaPickerContract.launch(MediaPickerActivity.MediaPickerConfig(MAX_NO_OF_MEDIA, navigateToCamera = true))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun requestDocumentPicker() {
        documentPickerContract.launch("*/*")
    }

    override fun openAttachmentPicker(dialog: ActionSheetDialog) {
        dialog.show(supportFragmentManager, "attachmentPicker")
    }

    override fun openChatSearch(conversationId: String, conversationImg: String?, conversationName: String?) {
        // A missing image or name is passed on as an empty string.
        startActivity(ChatSearchActivity.newIntent(this, conversationId, conversationImg ?: "", conversationName ?: ""))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun setPrivateChatToolbar(user: User) {
        binding.chatToolbar.setupUser(user)
        // The status comes from the user's membership and may be null.
        binding.chatToolbar.setStatus(user.membership?.status)
    }

    override fun setGroupChatToolbar(users: List<User>, groupName: String?, groupImage: String?) {
        binding.chatToolbar.setTitle(groupName ?: "")
        binding.chatToolbar.setupGroupIcons(groupImage)
        // The subtitle lists first names, for example "Ann, Bo". An empty member list gives an
        // empty subtitle.
        binding.chatToolbar.setSubtitle(users.joinToString(", ") { it.firstName })
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        dialog.show(supportFragmentManager, "chatActions")
    }

    override fun showLoader() {
        binding.loadingView.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        binding.loadingView.visibility = View.GONE
    }

    override fun enableSwipeGestures(enabled: Boolean) {
        swipeGesturesEnabled = enabled
    }

    override fun showCopyDialog(dialog: ActionSheetDialog) {
        dialog.show(supportFragmentManager, "messageActions")
    }

    override fun copyToClipboard(message: String?) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is labelled with a string resource and holds plain text; a toast confirms the
        // copy.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.key_timeline_label), message))
        Toast.makeText(this, getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG).show()
    }

    override fun setPrivateChatStatus(userStatus: UserStatus?) {
        binding.chatToolbar.setStatus(userStatus)
    }

    override fun openUserProfile(userId: String) {
        startActivity(FragmentViewerActivity.newIntent(this, ProfileFragment::class.java.name, ProfileFragment.newBundle(userId, true)))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * One ProgressDialog is created lazily and shared by the attachment and default loaders, so
     * stopping either one dismisses whichever is showing.
     */
    override fun startAttachmentLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.setMessage(R.string.is_uploading)
        progressDialog?.show()
    }

    override fun updateAttachmentLoadingDialog(messageRes: Int) {
        // Update and stop post through runOnUiThread so the presenter can call them from a worker
        // thread. The start methods do not post.
        runOnUiThread { progressDialog?.setMessage(messageRes) }
    }

    override fun stopAttachmentLoadingDialog() {
        runOnUiThread { progressDialog?.dismiss() }
    }

    override fun startDefaultLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.setMessage(R.string.msg_text_loading)
        progressDialog?.show()
    }

    override fun stopDefaultLoadingDialog() {
        runOnUiThread { progressDialog?.dismiss() }
    }

    override fun saveImageToGallery(source: Bitmap) {
        // The callback shows a success or error toast with the image texts and also closes the
        // shared progress dialog.
        fileSelectionHelper.saveImageToGallery(source, savedCallback(
            R.string.image_viewer_download_success_description, R.string.image_viewer_download_error_description))
    }

    override fun saveVideoToGallery(stream: InputStream) {
        // Same flow as the image save, but the data is a stream and the texts are those for video.
        fileSelectionHelper.saveVideoToGallery(stream, savedCallback(
            R.string.video_viewer_download_success_description, R.string.video_viewer_download_error_description))
    }

    /**
     * Saving reports back on a background thread, so the dialog and toast are posted to the UI.
     */
    private fun savedCallback(successRes: Int, errorRes: Int) = object : FileSelectionHelper.SaveMediaCallback {
        override fun onSuccess() {
            runOnUiThread {
                stopDefaultLoadingDialog()
                Toast.makeText(this@ChatActivity, successRes, Toast.LENGTH_LONG).show()
            }
        }

        override fun onFailure() {
            runOnUiThread {
                stopDefaultLoadingDialog()
                Toast.makeText(this@ChatActivity, errorRes, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun exitPage() {
        // Closes with the same slide-out animation as the back button.
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun showDeleteChatDialog(title: String?) {
        // A null chat title is put into the dialog's title string as an empty string.
        showDeleteDialog(
            getString(R.string.confirm_delete_chat_alert_title, title ?: ""),
            getString(R.string.confirm_delete_chat_alert_message),
            getString(R.string.remove)
        ) { presenter?.requestDeleteChat() }
    }

    override fun showLeaveGroupDialog(title: String?) {
        showDeleteDialog(
            getString(R.string.confirm_leave_user_alert_title, title ?: ""),
            getString(R.string.confirm_leave_user_alert_message),
            getString(R.string.confirm_leave_user_alert_positive_button)
        ) { presenter?.requestLeaveGroup() }
    }

    override fun showConfirmationDialog(titleRes: Int, bodyRes: Int, action: () -> Unit) {
        // The positive button always reads as the remove text, whatever the title and body.
        showDeleteDialog(getString(titleRes), getString(bodyRes), getString(R.string.remove), action)
    }

    override fun showErrorDialog(titleRes: Int, bodyRes: Int) {
        // A single OK button with no action, so confirming only dismisses.
        showDialog(getString(titleRes), getString(bodyRes), getString(R.string.dialog_ok))
    }

    override fun showAttachmentError() {
        // Shows the same error as a document that failed to load after picking.
        DocumentUploadErrorAction(this).invoke()
    }

    override fun onGroupInfoClicked(conversationId: String) {
        // Launched through groupInfoContract, so the return result can trigger the refresh.
        groupInfoContract.launch(GroupChatInfoActivity.GroupChatInfoConfig(conversationId))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun onAddNewCollegaues(conversationId: String) {
        // A plain start with no result: this screen does not reload on return from it.
        startActivity(FragmentViewerActivity.newIntent(this, GroupChatAddExtraInitialUsersFragment::class.java.name,
            GroupChatAddExtraInitialUsersFragment.newBundle(conversationId)))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    /**
     * After leaving a group the input bar gives way to a note; the history stays readable.
     */
    override fun hasUserLeftGroup(hasLeft: Boolean, groupName: String?) {
        binding.messageInputBar.visibility = if (hasLeft) View.GONE else View.VISIBLE
        binding.leftGroupLabel.visibility = if (hasLeft) View.VISIBLE else View.GONE
        if (hasLeft) {
            // A pending reply preview is hidden too, since there is no input bar left to send it
            // from.
            binding.replyPreview.hide()
        }
    }

    override fun refreshMessageViewItem(messageId: String) {
        adapter.refreshMessageView(messageId)
    }

    override fun didClickAttachmentImage(attachments: ArrayList<AttachmentFile>) {
        // Started with the contract's intent but not through the launcher, so
        // attachmentPreviewContract never receives a result from this viewer.
        startActivity(AttachmentPreviewActivity.Contract().createIntent(this, AttachmentPreviewActivity.AttachmentPreviewConfig(attachments)))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun didClickAttachmentVideo(videoUrl: String) {
        startActivity(VideoViewActivity.newIntent(this, videoUrl))
    }

    override fun didClickAttachmentDocument(documentUrl: String) {
        // The URL is handed to whatever app handles ACTION_VIEW for it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(documentUrl)))
    }

    /**
     * Audio plays in the video player screen.
     */
    override fun didClickAttachmentAudio(audioUrl: String) {
        startActivity(VideoViewActivity.newIntent(this, audioUrl))
    }

    override fun didClickAttachmentUnknown(unknownFileUrl: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(unknownFileUrl)))
    }

    override fun setHeader(title: String) {
        binding.chatToolbar.setTitle(title)
        // The adapter also gets the name so rows that show it stay in step with the toolbar.
        adapter.updateConversationName(title)
    }

    override fun showNotificationsDisabledView(shouldShow: Boolean, userName: String?) {
        binding.notificationsDisabledView.visibility = if (shouldShow) View.VISIBLE else View.GONE
        // The text is set even when the view is hidden; a null name becomes an empty string.
        binding.notificationsDisabledView.text = getString(R.string.chat_partner_notifications_disabled, userName ?: "")
    }

    override fun openForwarding(conversationId: String, messageId: String) {
        startActivity(FragmentViewerActivity.newIntent(this, ForwardingInitialUsersChooserFragment::class.java.name,
            ForwardingInitialUsersChooserFragment.newBundle(conversationId, messageId)))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openReactionSheet(conversationId: String, isGroupChat: Boolean, messageId: String, shortName: String?, availableReactions: List<MessageReaction>) {
        // The presenter supplies the reactions list, and the sheet opens on the tab matching
        // shortName.
        UserReactionsSheetDialog.newInstance(conversationId, isGroupChat, messageId, shortName, availableReactions)
            .show(supportFragmentManager, "reactionsSheet")
    }

    // endregion

    companion object {
        private const val CONVERSATION_ID = "CONVERSATION_ID"
        private const val IS_GROUP = "IS_GROUP"
        private const val CONVERSATION_NAME = "CONVERSATION_NAME"
        /**
         * Upper limit on how many items one gallery or camera pick may return.
         */
        private const val MAX_NO_OF_MEDIA = 10

        /**
         * The name, when known, is shown until the conversation's own data has loaded.
         */
        fun newInstance(context: Context, conversationId: String, isGroup: Boolean?, name: String? = null): Intent {
            // A null isGroup is stored as false, and the name extra may be null.
            return Intent(context, ChatActivity::class.java)
                .putExtra(CONVERSATION_ID, conversationId)
                .putExtra(IS_GROUP, isGroup ?: false)
                .putExtra(CONVERSATION_NAME, name)
        }
    }
}
