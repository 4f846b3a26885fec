/*
 * Shows an event's discussion feed in a RecyclerView and forwards lifecycle, scroll, refresh and
 * card-action events to a presenter built from the event view model in the fragment arguments. The
 * presenter drives the list through the View methods, which edit the one adapter's items and
 * notify it at exact positions. The private adapter extensions find the placeholder, message and
 * upload cards by type or by UploadModel identity. Card actions from TimelineMessage.View open
 * detail screens, viewers, dialogs or the composer, and a composer result goes back to the
 * presenter as a finished message or as an upload to start. The presenter is created in
 * onViewCreated and detached in onDestroyView, while the adapter outlives the view.
 */
package com.dranotra.mobile.app.module.events.details.discussions_page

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
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.common.util.PhoneUtil
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.databinding.EventDiscussionsPageFragmentBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EmptyItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard
import com.dranotra.mobile.app.module.timeline.highfive.HighfiveListFragment
import com.dranotra.mobile.app.module.timeline.message.MessageDetailFragment
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import java.io.Serializable

/**
 * Remove the empty list placeholder from the feed, if present.
 */
private fun BasicRecyclerAdapter<ViewItem>.removeEmptyItemPlaceholder() {
    // indexOfFirst gives -1 when there is no placeholder, and takeIf turns that into null so the
    // function returns without touching the list; only the first EmptyItem is removed.
    val index = items.indexOfFirst { it is EmptyItem }.takeIf { it >= 0 } ?: return
    items.removeAt(index)
    notifyItemRemoved(index)
}

/**
 * Add a message card to the top of the feed.
 */
private fun BasicRecyclerAdapter<ViewItem>.prependMessage(message: CardViewItem) {
    // Insert after the sharing colleague card, otherwise at index 0.
    val index = items.indexOfFirst { it is ShareWithColleaguesCard }.inc().takeIf{ it > 0 } ?: 0
    // With the sharing card at index 0, indexOfFirst gives 0 and inc gives 1, so the message goes
    // in at 1; with no sharing card, -1 becomes 0 and the fallback also gives 0.
    items.add(index, message)
    notifyItemInserted(index)
    // The placeholder is looked up after the insert, so the index it is removed at already counts
    // the new card.
    removeEmptyItemPlaceholder()
}

/**
 * Remove an uploading card, located with UploadModel, from the feed.
 */
private fun BasicRecyclerAdapter<ViewItem>.removeUploadCard(model: UploadModel) {
    for ((index, item) in items.withIndex()) {
        // Matches by reference, so only the card built for this exact UploadModel instance is
        // found; an equal copy of the model matches nothing.
        if (item is UploadingMessageCard && item.uploadModel === model) {
            items.removeAt(index)
            notifyItemRemoved(index)
            // Stops the loop right after the removal, so the iterator never steps over the changed
            // list, and at most one card is removed.
            break
        }
    }
}

/**
 * Update an uploading card, located with UploadModel, from the feed.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateUploadCard(model: UploadModel) {
    for ((index, item) in items.withIndex()) {
        if (item is UploadingMessageCard && item.uploadModel === model) {
            // The list itself is unchanged; the card holds this same UploadModel instance, so the
            // adapter rebinds it with the model's current state.
            notifyItemChanged(index)
            break
        }
    }
}

/**
 * The Discussions tab of an event: the event's message feed, with a card to post a message when
 * the user may, uploads in progress, and the message card actions of the timeline.
 */
class EventDiscussionsPageFragment : FAPagerFragment(), EventDiscussionsPageMVPInterfaces.View, TimelineMessage.View {

    companion object {
        private const val EVENT_VIEW_MODEL = "event_view_model"

        /**
         * The event view model travels as a Parcelable in the arguments, so it comes back with the
         * fragment and onViewCreated reads it from there.
         */
        fun newInstance(eventViewModel: EventViewModel): EventDiscussionsPageFragment =
            EventDiscussionsPageFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EVENT_VIEW_MODEL, eventViewModel)
                }
            }
    }

    /**
     * Null outside the view lifecycle; every use goes through a safe call, so presenter calls that
     * arrive after onDestroyView change nothing on screen.
     */
    private var binding: EventDiscussionsPageFragmentBinding? = null
    /**
     * Stays null until onViewCreated finds arguments, and every call on it is a safe call.
     */
    private var presenter: EventDiscussionsPageMVPInterfaces.Presenter? = null
    /**
     * A property rather than part of the view, so it survives view recreation and is attached to
     * the new RecyclerView in onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Registered as a property so it exists before the fragment is created; a new post comes back
     * whole, or as an upload still to run.
     */
    private val attachmentComposerContract = registerForActivityResult(AttachmentComposerActivity.Contract()) { result ->
        if (result.success) {
            // A successful result that carries neither a message nor an upload model is ignored.
            if (result.newMessage != null) {
                presenter?.didPostMessage(result.newMessage)
            } else if (result.uploadModel != null) {
                presenter?.startUploadingEvent(result.uploadModel)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EventDiscussionsPageFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = adapter
            // Reaching the end of the list asks the presenter for more items, which come back
            // through appendListItems.
            recyclerView.addOnScrollToBottomListener { presenter?.scrolledToBottom() }
            refreshLayout.setOnRefreshListener { presenter?.refresh() }
        }

        arguments?.let { safeArgs ->
            val eventViewModel: EventViewModel = safeArgs.getParcelable(EVENT_VIEW_MODEL)!!
            // A fresh presenter is built each time the view is created, with this fragment passed
            // as the view and the app cache directory for its files.
            presenter = EventDiscussionsPagePresenter(
                eventViewModel,
                model,
                model.eventBus,
                model.analytics,
                this,
                view.context.cacheDir
            )
            presenter?.attach(this)
        }
    }

    override fun onDestroyView() {
        // The binding is cleared before the presenter is detached; the presenter object stays
        // until onViewCreated replaces it.
        super.onDestroyView()
        binding = null
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter?.pageResumed()
    }

    /**
     * Forwarded to the presenter as a separate call from pageResumed, which onResume sends.
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.hostResumed()
    }

    override fun onPageSelected() {
        presenter?.pageSelected()
    }

    override fun onPageReselected() {
        // Reselecting the tab only scrolls the feed to the top and does not reload it.
        binding?.recyclerView?.scrollToTop(true)
    }

    // ---------------------------------------------------------------------------------------------
    // EventDiscussionsPageMVPInterfaces.View
    // ---------------------------------------------------------------------------------------------

    override fun startLoading() {
        // Pull-to-refresh already shows its own spinner, so the full loading view is not shown on
        // top of it.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators, whichever of them startLoading used.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showInitialLoadError() {
        binding?.loadingErrorView?.showError(getString(R.string.error_title_text), getString(R.string.unknown_error_dialog_body))
        // The retry button runs the same refresh as pull-to-refresh.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }

    override fun updateListItems(items: List<ViewItem>) {
        // Replaces the whole list, while appendListItems adds a page at the end.
        adapter.replaceItems(items)
    }

    override fun appendListItems(items: List<ViewItem>) {
        adapter.addAll(items)
    }

    override fun containsCard(messageId: String): Boolean =
        adapter.items.any { it is TimelineCardViewItem && it.data.messageId == messageId }

    override fun replaceCard(messageId: String, cardItem: MessageCard) {
        val index = adapter.items.indexOfFirst { it is TimelineCardViewItem && it.data.messageId == messageId }
        // A messageId that is not in the list leaves the feed unchanged.
        if (index == -1) return
        // Swaps the card in place, so its position stays the same and a single change is notified.
        adapter.items[index] = cardItem
        adapter.notifyItemChanged(index)
    }

    override fun prependMessage(message: CardViewItem) {
        adapter.prependMessage(message)
    }

    override fun removeCard(messageCard: CardViewItem) {
        adapter.remove(messageCard)
    }

    override fun updateFeedCard(messageCard: MessageCard) {
        adapter.update(messageCard)
    }

    override fun showEmptyListPlaceholder() {
        // The placeholder goes at the end of the list; prependMessage and hideEmptyListPlaceholder
        // remove only the first one found.
        adapter.addAll(listOf(EmptyItem(R.string.empty_timeline_title, R.string.empty_timeline_description)))
    }

    override fun hideEmptyListPlaceholder() {
        adapter.removeEmptyItemPlaceholder()
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        adapter.addAll(listOf(loadingCard))
    }

    override fun hideListLoader(listLoaderCard: LoadingCard) {
        adapter.remove(listLoaderCard)
    }

    override fun startUploadingService(uploadModel: UploadModel) {
        val intent = Intent(context, UploadService::class.java)
        // The cast makes putExtra store the model as a Serializable extra, and the UploadService
        // key names it for the service.
        intent.putExtra(UploadService.UPLOADMODEL_KEY, uploadModel as Serializable)
        context?.let {
            // The work is queued only while the fragment has a context; otherwise nothing starts.
            UploadService.enqueueWork(it, intent)
        }
    }

    override fun removeUploadingCard(uploadModel: UploadModel) {
        adapter.removeUploadCard(uploadModel)
    }

    override fun updateUploadingCard(uploadModel: UploadModel) {
        adapter.updateUploadCard(uploadModel)
    }

    override fun showSheetDialog(host: ActionSheetDialog, notificationType: String) {
        // notificationType is used as the fragment tag of the dialog.
        host.show(childFragmentManager, notificationType)
    }

    // ---------------------------------------------------------------------------------------------
    // TimelineMessage.View
    // ---------------------------------------------------------------------------------------------

    override fun openMessage(message: TimelineViewModel) {
        // The presenter hears of the open before the detail screen is pushed.
        presenter?.didOpenPost(message)
        fragmentNavigation.pushFragment(MessageDetailFragment.newInstance(message, false))
    }

    override fun handleCommentButtonPressed(message: TimelineViewModel) {
        presenter?.didOpenPost(message)
        // Opens the same detail screen as openMessage, but with the flag set to true.
        fragmentNavigation.pushFragment(MessageDetailFragment.newInstance(message, true))
    }

    /**
     * Posts in the event feed are composed for the event's filter; an existing message is edited
     * without one.
     */
    override fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?) {
        attachmentComposerContract.launch(AttachmentComposerActivity.AttachmentComposerConfig(timelineViewModel, isWelcome, filter))
        // Applied right after the launch so the composer slides up over this screen.
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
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
        context?.let {
            // The viewer opens only while a context is available, but the open is logged to
            // analytics in either case.
            startActivity(AttachmentPreviewActivity.Contract().createIntent(
                it,
                AttachmentPreviewActivity.AttachmentPreviewConfig(list, pos = pos)
            ))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
        model.analytics.logOpenTimelineAttachmentPreviewer(messageId)
    }

    override fun showAttachmentFile(fileType: FileType, source: String, messageId: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(source)))

        // For a source such as a/b.pdf?x=1, the query is cut first to give a/b.pdf, then the part
        // after the last dot gives pdf; a source with no dot yields the whole string.
        val extension = source.substringBefore("?").substringAfterLast(".")
        // Each named composer type maps to the analytics type of the same name, and any other
        // value is logged as Unknown.
        val analyticsFileType = when (fileType) {
            FileType.Image -> OTAnalytics.AttachmentType.Image
            FileType.Gif -> OTAnalytics.AttachmentType.Gif
            FileType.Video -> OTAnalytics.AttachmentType.Video
            FileType.Document -> OTAnalytics.AttachmentType.Document
            FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
            FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
            FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
            FileType.Audio -> OTAnalytics.AttachmentType.Audio
            else -> OTAnalytics.AttachmentType.Unknown
        }
        model.analytics.logOpenTimelineFile(analyticsFileType, extension, messageId, OTAnalytics.OpenedSource.Event)
    }

    override fun showFullscreen(position: Long, videoUrl: String) {
        activity?.startActivity(VideoViewActivity.newIntent(context, videoUrl, position))
    }

    override fun shakeDevice() {
        PhoneUtil.vibrateDevice(10, context)
    }

    override fun refreshCard(card: TimelineCardViewItem) {
        adapter.update(card)
    }

    override fun showDeleteDialog(card: TimelineCardViewItem) {
        // Deletion runs in the presenter only when the positive button is pressed; with no context
        // no dialog is shown.
        context?.let { ctx ->
            AlertDialog.Builder(ctx, R.style.AlertDialogDeleteTheme)
                .setMessage(getString(R.string.confirm_delete_message))
                .setPositiveButton(R.string.delete) { _, _ -> presenter?.didClickDeleteButton(card) }
                .setNegativeButton(R.string.annuleren) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        // The sheet is shown under a fixed tag, and the open is logged with the Event source.
        dialog.show(childFragmentManager, "custombottomsheet")
        model.analytics.logOpenMessageActionSheet(OTAnalytics.OpenedSource.Event)
    }

    override fun copyTextToClipBoard(message: String) {
        // Unlike the safe context calls elsewhere, requireContext throws if the fragment is not
        // attached.
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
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
}
