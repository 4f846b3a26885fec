/*
 * Shows a paginated list of scheduled timeline messages and acts as the view for a presenter that
 * it builds on attach from the fragment arguments and the shared model. The presenter drives the
 * screen by calling back into the list, loading and navigation methods. The fragment forwards user
 * actions to the presenter: reaching the list end, pull-to-refresh, retry, delete confirmation and
 * composer results. Order matters: init registers the composer launcher, onAttach creates the
 * presenter, and onViewCreated wires the list before calling created(). Two adapter extensions at
 * the end find cards by id to replace or remove them.
 */
package com.dranotra.mobile.app.module.timeline.scheduled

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

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.PhoneUtil
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.FragmentScheduledMessagesBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.video_player.VideoViewActivity

class ScheduledMessagesFragment : FAFragment(), ScheduledMessagesVIPInterfaces.View,
    TimelineMessage.View {
    /**
     * Set to null in onDestroyView, so every view access goes through safe calls and does nothing
     * once the view is gone.
     */
    private var binding: FragmentScheduledMessagesBinding? = null

    /**
     * Assigned in onAttach only when arguments exist; resumeFragmentLifecycleEvent checks
     * isInitialized before using it.
     */
    lateinit var presenter: ScheduledMessagesVIPInterfaces.Presenter
    /**
     * Held by the fragment rather than the view, so its items outlive a destroyed view and are
     * reattached in onViewCreated.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> =
        BasicRecyclerAdapter()
    private lateinit var attachmentComposerContract:ActivityResultLauncher<AttachmentComposerActivity.AttachmentComposerConfig>

    companion object {
        const val NO_OF_MESSAGES = "NO_OF_MESSAGES"
        // The count travels in the arguments Bundle so it survives fragment recreation; for
        // example, newInstance(5) leads onAttach to pass 5 to the presenter.
        fun newInstance(noOfMessages: Int): ScheduledMessagesFragment {
            val args = Bundle()
            args.putInt(NO_OF_MESSAGES, noOfMessages)
            val fragment = ScheduledMessagesFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // todo is the validity-check really necessary? or can we simply call the property directly?
        if (model.isValid) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fun createBinding(
            inflater: LayoutInflater,
            container: ViewGroup?
        ) = FragmentScheduledMessagesBinding.inflate(layoutInflater)
        binding = createBinding(inflater, container)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    init {
        // Activity result launchers must be registered before the fragment is created, which is
        // why this runs in init. Only a successful result carrying a non-null updatedMessage
        // reaches the presenter; anything else is ignored.
        attachmentComposerContract = registerForActivityResult(AttachmentComposerActivity.Contract()) { result ->
            if (result.success) {
                result.updatedMessage?.let {
                    presenter.didUpdateMessage(it)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        binding?.messageList?.layoutManager = LinearLayoutManager(context)
        (binding?.messageList?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding?.messageList?.adapter = adapter
        // The cast holds because a LinearLayoutManager was assigned to this list just above;
        // reaching the end of the list asks the presenter for the next page.
        val scrollListener = object : OTPaginationScrollListener(
            binding?.messageList?.layoutManager as LinearLayoutManager){
            override fun reachedEndOfList() {
                presenter.loadMoreItems()
            }
        }
        binding?.messageList?.addOnScrollListener(scrollListener)
        binding?.refreshLayout?.setOnRefreshListener {
            presenter.refresh()
        }

        // Called last so the adapter, scroll listener and refresh listener already exist when the
        // presenter starts pushing items and loading state.
        presenter.created()
    }

    override fun resumeFragmentLifecycleEvent() {
        if(::presenter.isInitialized)
            presenter.resumed()
    }


    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        val args = arguments
        if(args != null) {
            // getInt yields 0 when the key is absent, so the presenter would receive a count of
            // zero.
            val noOfMessages = args.getInt(NO_OF_MESSAGES)
            val interactor: ScheduledMessagesVIPInterfaces.Interactor =
                ScheduledMessagesInteractor(
                    model.timelineDataManager
                )
            presenter = ScheduledMessagesPresenter(
                interactor,
                model.eventBus,
                model,
                this,
                noOfMessages
            )
            // The fragment is passed both to the constructor and to attachView; detachView in
            // onDetach undoes this link.
            presenter.attachView(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    override fun startLoading() {
        // While the swipe-refresh spinner is already showing, the second indicator in
        // loadingErrorView stays hidden, so only one loading indicator is visible.
        if(binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators, because loading may have started from either a pull-to-refresh
        // or a startLoading call.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun addListLoader(loader: ViewItem) {
        // The loader item is appended after the current items as a pagination footer and later
        // removed by removeListLoader with the same instance.
        adapter.addAll(listOf(loader))
    }

    override fun removeListLoader(loader: ViewItem) {
        adapter.remove(loader)
    }

    override fun createList(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun addToList(items: List<ViewItem>) {
        adapter.addAll(items)
    }

    override fun showLoadError() {
        binding?.loadingErrorView?.showError(getString(R.string.error_title_text), getString(R.string.error_request))
        // Retry follows the same path as pull-to-refresh, restarting loading through the
        // presenter.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh){
            presenter.refresh()
        }
    }

    override fun showEmptyList() {
        // Unlike removeItem and removeCard, an empty result here only clears the list and does not
        // leave the screen.
        adapter.replaceItems(emptyList())
    }

    override fun removeItem(item: ViewItem) {
        adapter.remove(item)
        // Once the last message is gone the screen closes itself; for example, deleting the only
        // remaining item brings itemCount to 0 and triggers a back press.
        if(adapter.itemCount == 0) activity?.onBackPressed()
    }

    override fun openMessage(message: TimelineViewModel) {
        // not used on scheduled messages
    }

    override fun refreshCard(card: TimelineCardViewItem) {
        adapter.update(card)
    }

    override fun updateItem(view: ViewItem) {
        adapter.update(view)
    }

    override fun replaceCard(id: String, card: TimelineCardViewItem) {
        adapter.replaceCard(id, card)
    }

    override fun removeCard(id: String) {
        adapter.removeCard(id)
        if(adapter.itemCount == 0) activity?.onBackPressed()

    }

    override fun noMoreItemsToLoad() {

    }

    override fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?) {
        timelineViewModel?.let {
            // Only a non-null message opens the composer; its result returns through the callback
            // registered in init.
            attachmentComposerContract.launch(AttachmentComposerActivity.AttachmentComposerConfig(timelineViewModel, isWelcome))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun showPhotoViewer(
        messageId: String,
        list: ArrayList<AttachmentFile>,
        pos: Int
    ) {
        context?.let {
            // pos is the index within list of the attachment shown first in the previewer.
            val intent = AttachmentPreviewActivity.Contract().createIntent(it, AttachmentPreviewActivity.AttachmentPreviewConfig(list, pos = pos))
            startActivity(intent)
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
        // Logged even when context is null and no previewer was started.
        model.analytics.logOpenTimelineAttachmentPreviewer(messageId = messageId)
    }

    override fun showAttachmentFile(
        fileType: FileType,
        source: String,
        messageId: String
    ) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(source))
        startActivity(intent)

        // Drops any query string and then takes the text after the last dot; for example,
        // ".../report.pdf?sig=1" becomes ".../report.pdf" and then "pdf". Without a dot,
        // substringAfterLast returns the whole query-free source.
        val ext = source.substringBefore("?").substringAfterLast(".")
        // Each listed FileType maps to the analytics type of the same name; any other value is
        // logged as Unknown.
        val type = when(fileType){
            FileType.Gif -> OTAnalytics.AttachmentType.Gif
            FileType.Image -> OTAnalytics.AttachmentType.Image
            FileType.Video -> OTAnalytics.AttachmentType.Video
            FileType.Document -> OTAnalytics.AttachmentType.Document
            FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
            FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
            FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
            FileType.Audio -> OTAnalytics.AttachmentType.Audio
            else -> OTAnalytics.AttachmentType.Unknown
        }

        model.analytics.logOpenTimelineFile(type = type, extension = ext, messageId = messageId, source = OTAnalytics.OpenedSource.Timeline)
    }

    override fun showFullscreen(position: Long, videoUrl: String) {
        val intent: Intent =
            VideoViewActivity.newIntent(context, videoUrl, position)
        activity?.startActivity(intent)
    }

    override fun shakeDevice() {
        PhoneUtil.vibrateDevice(10, context)
    }

    override fun showDeleteDialog(card:TimelineCardViewItem) {
        context?.let {
            // Only the positive button forwards the card to the presenter for deletion; the
            // negative button just dismisses the dialog.
            AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                .setMessage(it.getString(R.string.confirm_delete_message))
                .setPositiveButton(R.string.delete) { _, _ ->
                    presenter.didClickDeleteButton(card)
                }
                .setNegativeButton(R.string.annuleren) { di, _ -> di.dismiss() }
                .show()
        }
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        // The bottom sheet is owned by childFragmentManager, so it is tied to this fragment rather
        // than the activity.
        dialog.show(childFragmentManager, "custombottomsheet")
        model.analytics.logOpenMessageActionSheet(source = OTAnalytics.OpenedSource.Timeline)
    }

    override fun showReadScreen(messageId: String) {
        // do nothing on scheduled messages screen
    }

    override fun showSeenScreen(messageId: String) {
        // do nothing on scheduled messages screen
    }

    override fun showHighfiveListScreen(messageId: String) {
        // do nothing on scheduled messages screen
    }

    override fun handleCommentButtonPressed(message: TimelineViewModel) {
        // do nothing on this screen
    }

    override fun showPollResults(pollId: String, pollObjectId: String) {
        fragmentNavigation.pushFragment(PollSelectedListFragment.newInstance(pollId, pollObjectId))
    }

    override fun copyTextToClipBoard(message: String) {
        val clipboard = model.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label is set from a string resource, and the copied text is the message unchanged;
        // the toast confirms the copy.
        val clip = ClipData.newPlainText(getString(R.string.key_timeline_label),
            message
        )
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, getString(R.string.toast_msg_copy2clipboard), Toast.LENGTH_LONG).show()
    }

    override fun showUser(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    override fun openTranslationSettings() {
        fragmentNavigation.pushFragment(LanguageFragment.newInstance(false))
    }
}

/**
 * Scans items for the first CardViewItem whose id matches, puts the new card at that index and
 * refreshes only that row; for example, if id "b" sits at index 2, only position 2 is rebound. If
 * the id is not found, or card is not a CardViewItem, nothing changes.
 */
fun BasicRecyclerAdapter<ViewItem>.replaceCard(id: String, card: ViewItem) {
    for (i in 0 until items.size) {
        if (card is CardViewItem && (items[i] as? CardViewItem)?.id == id) {
            items[i] = card
            notifyItemChanged(i)
            break
        }
    }
}

/**
 * Looks up the first card with a matching id and removes that exact item through the adapter; an
 * unknown id gives index -1 and returns without changes.
 */
fun BasicRecyclerAdapter<ViewItem>.removeCard(id: String) {
    val index = items.indexOfFirst { it is CardViewItem && it.id == id }
    if (index == -1) return
    remove(items[index])
}
