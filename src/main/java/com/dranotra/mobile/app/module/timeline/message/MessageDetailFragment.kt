/*
 * Runs the comment screen of one post as the view side of a presenter. onViewCreated builds the
 * list, the mention suggestions and the input bar, then creates MessageDetailPresenter, attaches
 * this fragment and calls created. From then on the presenter pushes content in through the View
 * methods. One adapter holds a mixed list: the post card inserted at index 0, the comment rows
 * after it, and loading cards added and removed around them. The private adapter extensions below
 * find and replace those items by type or by comment id. Taps inside the card and the rows go back
 * to the presenter, which answers by calling the navigation, dialog or list methods here.
 */
package com.dranotra.mobile.app.module.timeline.message

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.PhoneUtil
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.util.mediaPicker.toAttachmentFiles
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.common.widgets.MessageInputBar
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.FragmentMessageDetailBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.highfive.HighfiveListFragment
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.views.GiphyDialogFragment
import com.linkedin.android.spyglass.mentions.MentionsEditable

/**
 * Gives the position to scroll to for a comment: its index, or the last index when the id is not
 * found. Example: [card, c1, c2] with an unknown id gives 2; an empty list gives -1.
 */
private fun BasicRecyclerAdapter<ViewItem>.commentIndex(commentId: String): Int {
    val messageIndex = items.indexOfFirst { it is CommentViewItem && it.commentId == commentId }
    return if (messageIndex > -1) messageIndex else items.size - 1
}

/**
 * Replaces the first post card with newItem and re-binds it. If the list has no card, nothing
 * happens.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateTimelineCard(newItem: ViewItem) {
    val cardIndex = items.indexOfFirst { it is TimelineCardViewItem }
    if (cardIndex < 0) return
    items[cardIndex] = newItem
    update(items[cardIndex])
}

/**
 * Drops every CommentViewItem and keeps the card and the loading cards. It does not notify the
 * adapter, so the caller must do that.
 */
private fun BasicRecyclerAdapter<ViewItem>.removeAllComments() {
    val iterator = items.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (item is CommentViewItem && items.indexOf(item) > -1) iterator.remove()
    }
}

/**
 * Replaces the comment with this id and re-binds it. An unknown id is ignored, unlike
 * commentIndex, which falls back to the last row.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateComment(commentId: String, viewItem: ViewItem) {
    val messageIndex = items.indexOfFirst { it is CommentViewItem && it.commentId == commentId }
    if (messageIndex < 0) return
    items[messageIndex] = viewItem
    update(items[messageIndex])
}

/**
 * The comments screen of one post: the post's card on top, its comments below it and the bar to
 * write a comment, with mentions and a photo or a GIF.
 */
class MessageDetailFragment : FAFragment(), MessageDetailVIPInterfaces.View, TimelineMessage.View {

    /**
     * Null before onCreateView and after onDestroyView, so every view call goes through ?. and
     * does nothing once the view is gone.
     */
    private var binding: FragmentMessageDetailBinding? = null
    /**
     * Set in onViewCreated, so any use before that would throw; willAppear guards against this
     * with isInitialized.
     */
    private lateinit var presenter: MessageDetailVIPInterfaces.Presenter
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private val mentionsAdapter = BasicRecyclerAdapter<MentionViewItem>()
    private var progressDialog: ProgressDialog? = null
    /**
     * Copied from the arguments and cleared after the first updateComments, so the jump to the
     * newest comment happens only once.
     */
    private var shouldScrollDownInitially = false

    /**
     * Activity result callers must be registered during construction. Only a successful result
     * that carries an updated message reaches the presenter.
     */
    private val attachmentComposerContract = registerForActivityResult(AttachmentComposerActivity.Contract()) {
        if (it.success) {
            it.updatedMessage?.let(presenter::didUpdateMessage)
        }
    }

    /**
     * Only the first picked item is used, and only when the picker reports success.
     */
    private val mediaPickerContract = registerForActivityResult(MediaPickerActivity.Contract()) { result ->
        result.galleryItems?.firstOrNull()?.takeIf { result.success }?.let {
            presenter.didSelectMedia(listOf(it).toAttachmentFiles().first())
        }
    }

    /**
     * Attached in onResume and detached in onPause, so only the visible screen reports a closed
     * keyboard to the presenter.
     */
    private val keyboardListener = object : FAFragment.OnKeyboardStateChangeListener {
        override fun onKeyboardOpened() {}

        override fun onKeyboardClosed() {
            presenter.didCloseKeyboard()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMessageDetailBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when no arguments are set; newInstance writes both keys read
        // here.
        val timelineViewModel = requireArguments().getSerializable(TIMELINE_VIEW_MODEL) as TimelineViewModel
        shouldScrollDownInitially = requireArguments().getBoolean(SHOULD_SCROLL_DOWN_INITIALLY)

        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }

        val layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.layoutManager = layoutManager
        binding?.recyclerView?.adapter = adapter
        // Reaching the end of the list asks the presenter for the next page of comments.
        binding?.recyclerView?.addOnScrollListener(object : OTPaginationScrollListener(layoutManager) {
            override fun reachedEndOfList() {
                presenter.loadMoreComments()
            }
        })
        // The swipe spinner is stopped right away instead of waiting for the refresh to finish.
        binding?.refreshLayout?.setOnRefreshListener {
            binding?.refreshLayout?.isRefreshing = false
            presenter.refresh()
        }
        binding?.mentionsList?.layoutManager = LinearLayoutManager(view.context)
        binding?.mentionsList?.adapter = mentionsAdapter

        // The GIF button stays hidden until the presenter calls enableGifSupport.
        binding?.messageInputBar?.showActionAddButton(false)
        binding?.messageInputBar?.showGifButton(false)
        binding?.messageInputBar?.setup(object : MessageInputBar.InputBarActions {
            override fun onMention(query: String) = presenter.queryMentions(query)

            override fun onStopMentioning() = showMentionsViewItem(false)

            override fun onInputTextChanged(mentionsEditable: MentionsEditable) {}

            override fun onSendPressed(mentionsEditable: MentionsEditable) = presenter.sendComment(mentionsEditable)

            override fun onActionAddButtonPressed() {}

            override fun onGalleryButtonPressed() {
                mediaPickerContract.launch(MediaPickerActivity.MediaPickerConfig(1, false, false))
            }

            override fun onGifButtonPressed() = openGifPicker()

            override fun onPreviewImageClicked() = presenter.didClickPreview()

            override fun onClearPreview() = presenter.didClosePreview()
        })
        // The bar stays hidden until the presenter calls enableInputBar(true).
        enableInputBar(false)

        // The presenter takes the post's view model from the arguments plus the shared services
        // held by model.
        presenter = MessageDetailPresenter(
            timelineViewModel,
            this,
            model,
            model.timelineDataManager,
            model.networkClient,
            model.userDataManager,
            model.analytics,
            model.eventBus,
            MessageDetailInteractor(model.networkClient, model.userDataManager)
        )
        // attachView runs before created, so the presenter's first callbacks already have a view
        // to reach.
        presenter.attachView(this)
        presenter.created()
    }

    override fun willAppear() {
        if (this::presenter.isInitialized) {
            presenter.resumed()
        }
    }

    override fun onResume() {
        super.onResume()
        attachKeyboardListener(keyboardListener)
    }

    override fun onPause() {
        detachKeyboardListener(keyboardListener)
        super.onPause()
    }

    /**
     * The presenter is detached before binding is cleared, and the progress dialog is dismissed so
     * it does not outlive the view.
     */
    override fun onDestroyView() {
        presenter.detachView()
        progressDialog?.dismiss()
        binding = null
        super.onDestroyView()
    }

    private fun openGifPicker() {
        val dialog = GiphyDialogFragment.newInstance()
        dialog.gifSelectionListener = object : GiphyDialogFragment.GifSelectionListener {
            override fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GPHContentType) {
                // A GIF without an original rendition is ignored. Its URL fills both URL fields,
                // and a missing width or height becomes 0.
                val gifUrl = media.images.original?.gifUrl ?: return
                presenter.didSelectGif(
                    AttachmentFile(
                        gifUrl,
                        gifUrl,
                        AttachmentFile.AttachmentFileType.GIF,
                        fileWidth = media.images.original?.width ?: 0,
                        fileHeight = media.images.original?.height ?: 0,
                        fileName = media.title
                    )
                )
            }

            override fun didSearchTerm(term: String) {}

            override fun onDismissed(selectedContentType: GPHContentType) {}
        }
        dialog.show(childFragmentManager, "giphy")
    }

    /**
     * Runs action only when the delete button is pressed; cancel just dismisses the dialog.
     * Without a context nothing is shown.
     */
    private fun showConfirmDialog(message: Int, action: () -> Unit) {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                .setMessage(message)
                .setPositiveButton(R.string.delete) { _, _ -> action() }
                .setNegativeButton(R.string.annuleren) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * Opens the full-screen previewer at pos with a slide-up transition; without a context nothing
     * opens.
     */
    private fun showPreview(files: ArrayList<AttachmentFile>, pos: Int) {
        context?.let {
            startActivity(AttachmentPreviewActivity.Contract().createIntent(it, AttachmentPreviewActivity.AttachmentPreviewConfig(files, pos = pos)))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    // MessageDetailVIPInterfaces.View

    override fun appendComment(commentItem: ViewItem) {
        // Scrolls to the last row so the appended comment is visible.
        adapter.addAll(listOf(commentItem))
        binding?.recyclerView?.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * Appends without scrolling, so the current scroll position is kept.
     */
    override fun appendComments(commentItems: List<ViewItem>) {
        adapter.addAll(commentItems)
    }

    override fun updateComment(commentId: String, commentItem: ViewItem) {
        adapter.updateComment(commentId, commentItem)
    }

    override fun updateComments(commentItems: List<ViewItem>) {
        // Swaps all comment rows for the new list, and the new rows go after whatever items
        // remain. For example, [card, loading] becomes [card, loading, c1, c2].
        adapter.removeAllComments()
        adapter.items.addAll(commentItems)
        // A full refresh is needed because neither removeAllComments nor items.addAll notifies the
        // adapter.
        adapter.notifyDataSetChanged()
        // Opened through the comment button: the newest comments and the input bar come first.
        if (shouldScrollDownInitially) {
            shouldScrollDownInitially = false
            binding?.recyclerView?.scrollToPosition(adapter.itemCount - 1)
            binding?.messageInputBar?.setFocused(true)
        }
    }

    override fun showCommentActionDialog(actionSheetDialog: ActionSheetDialog) {
        actionSheetDialog.show(childFragmentManager, "custombottomsheet")
        // Opening the comment action sheet is logged with the Timeline source.
        model.analytics.logOpenMessageActionSheet(OTAnalytics.OpenedSource.Timeline)
    }

    override fun showCommentLikes(commentId: String) {
        fragmentNavigation.pushFragment(HighfiveListFragment.newInstance(commentId = commentId))
    }

    override fun showEditComment(commentId: String, comment: String, relatedUsers: List<User>) {
        // Puts the comment text and its mentions into the bar for editing, then scrolls to that
        // comment, or to the last row if it is no longer listed.
        binding?.messageInputBar?.setText(comment, relatedUsers)
        binding?.messageInputBar?.setFocused(true)
        binding?.recyclerView?.scrollToPosition(adapter.commentIndex(commentId))
    }

    override fun openAttachmentPreview(attachment: AttachmentFile) {
        showPreview(arrayListOf(attachment), 0)
    }

    override fun insertMention(mention: UserMentionModel) {
        binding?.messageInputBar?.insertMention(mention)
    }

    override fun updateMentionViewItem(mentions: List<MentionViewItem>) {
        // Every new suggestion list also makes the list visible; onStopMentioning hides it again.
        mentionsAdapter.replaceItems(mentions)
        showMentionsViewItem(true)
    }

    override fun showMentionsViewItem(isShown: Boolean) {
        binding?.mentionsList?.visibility = if (isShown) View.VISIBLE else View.GONE
    }

    override fun startInitialLoading(loadingCard: LoadingCard) {
        // The same LoadingCard instance must be passed to stopInitialLoading, because it is
        // removed by item.
        adapter.addAll(listOf(loadingCard))
    }

    override fun stopInitialLoading(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun showInitialCommentLoadError() {
        showErrorDialog(R.string.error_request)
    }

    /**
     * Works like the initial loading pair: hideListLoader must receive the same instance to remove
     * it.
     */
    override fun showListLoader(loadingCard: LoadingCard) {
        adapter.addAll(listOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun exit() {
        activity?.onBackPressed()
    }

    override fun clearInput() {
        binding?.messageInputBar?.setText("")
    }

    override fun enableInputBar(isEnabled: Boolean) {
        // GONE takes the bar out of the layout rather than only disabling it.
        binding?.messageInputBar?.visibility = if (isEnabled) View.VISIBLE else View.GONE
    }

    override fun addTimelinePost(cardItem: ViewItem) {
        // The post card always goes to position 0, above any comments; updateTimelinePost finds it
        // again by type.
        adapter.insertAll(listOf(cardItem), 0)
    }

    override fun updateTimelinePost(cardItem: ViewItem) {
        adapter.updateTimelineCard(cardItem)
    }

    override fun showDeleteCommentDialog(commentId: String) {
        showConfirmDialog(R.string.delete_comment) { presenter.didClickDeleteComment(commentId) }
    }

    override fun enableGifSupport() {
        binding?.messageInputBar?.showGifButton(true)
    }

    override fun showImagePreview(attachment: AttachmentFile, isGif: Boolean) {
        binding?.messageInputBar?.showAttachmentPreview(attachment, isGif)
    }

    /**
     * The flags say whether the gallery and GIF buttons are enabled again; editing a comment turns
     * them off, as an edit keeps its attachment.
     */
    override fun hideImagePreview(editMode: Boolean, disableMentions: Boolean) {
        binding?.messageInputBar?.hideAttachmentPreview()
        binding?.messageInputBar?.enableGalleryButton(editMode)
        binding?.messageInputBar?.enableGifButton(disableMentions)
    }

    override fun showLoadingDialog(messageStringRes: Int) {
        // One dialog is created on first use and reused by later calls; without a context nothing
        // is shown.
        val dialog = progressDialog ?: context?.let { ProgressDialog(it) } ?: return
        progressDialog = dialog
        dialog.setMessage(messageStringRes)
        dialog.show()
    }

    override fun hideLoadingDialog() {
        // The dialog is only dismissed, so showLoadingDialog can show the same instance again.
        progressDialog?.dismiss()
    }

    // TimelineMessage.View

    override fun openMessage(message: TimelineViewModel) {
    }

    override fun handleCommentButtonPressed(message: TimelineViewModel) {
        // Focuses the input bar and opens the keyboard instead of opening a new screen, since the
        // post is already on screen.
        binding?.messageInputBar?.setFocused(true)
        openKeyboard()
    }

    override fun showUser(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    override fun showSeenScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId))
    }

    override fun showReadScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId, SeenListFragment.Filter.READ))
    }

    override fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int) {
        showPreview(list, pos)
        model.analytics.logOpenTimelineAttachmentPreviewer(messageId)
    }

    override fun showAttachmentFile(fileType: FileType, source: String, messageId: String) {
        // Hands the source URI to whichever app handles ACTION_VIEW for it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(source)))
    }

    override fun showFullscreen(position: Long, videoUrl: String) {
        activity?.startActivity(VideoViewActivity.newIntent(context, videoUrl, position))
    }

    override fun shakeDevice() {
        PhoneUtil.vibrateDevice(10, context)
    }

    /**
     * Re-binds the card that is already in the list.
     */
    override fun refreshCard(card: TimelineCardViewItem) {
        adapter.update(card)
    }

    override fun showDeleteDialog(card: TimelineCardViewItem) {
        showConfirmDialog(R.string.confirm_delete_message) { presenter.didClickDeleteButton(card) }
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        dialog.show(childFragmentManager, "custombottomsheet")
        model.analytics.logOpenMessageActionSheet(OTAnalytics.OpenedSource.Timeline)
    }

    override fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?) {
        // With a null view model nothing opens; the composer's result comes back through
        // attachmentComposerContract.
        timelineViewModel?.let {
            attachmentComposerContract.launch(AttachmentComposerActivity.AttachmentComposerConfig(it, isWelcome))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun copyTextToClipBoard(message: String) {
        // Copies the text as plain text under the timeline label and confirms with a long toast.
        val clipboard = model.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.key_timeline_label), message))
        Toast.makeText(activity, getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG).show()
    }

    override fun showHighfiveListScreen(messageId: String) {
        fragmentNavigation.pushFragment(HighfiveListFragment.newInstance(messageId))
    }

    override fun showPollResults(pollId: String, pollObjectId: String) {
        fragmentNavigation.pushFragment(PollSelectedListFragment.newInstance(pollId, pollObjectId))
    }

    override fun openTranslationSettings() {
        fragmentNavigation.pushFragment(LanguageFragment.newInstance(false))
    }

    companion object {
        private const val TIMELINE_VIEW_MODEL = "TIMELINE_VIEW_MODEL"
        private const val SHOULD_SCROLL_DOWN_INITIALLY = "SHOULD_SCROLL_DOWN_INITIALLY"

        /**
         * Both values go into the arguments bundle, which onViewCreated reads back.
         */
        fun newInstance(timelineViewModel: TimelineViewModel, shouldScrollDownInitially: Boolean): MessageDetailFragment =
            MessageDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(TIMELINE_VIEW_MODEL, timelineViewModel)
                    putBoolean(SHOULD_SCROLL_DOWN_INITIALLY, shouldScrollDownInitially)
                }
            }
    }
}
