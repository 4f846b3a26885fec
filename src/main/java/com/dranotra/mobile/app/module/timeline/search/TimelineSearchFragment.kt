/*
 * Shows a search screen for timeline messages, where a query typed into the search field is handed
 * to the presenter only when the keyboard's search action fires. The presenter reports back
 * through the View methods here, which fill, extend or clear the adapter and switch the
 * loadingErrorView between intro, loading, empty and error states. The presenter and interactor
 * are built in onAttach and detached in onDetach, so presenter calls are only valid between those
 * two. The view binding lives from onCreateView on and is always reached null-safely afterwards.
 * Card actions from TimelineMessage.View either push fragments through fragmentNavigation or start
 * activities, and most of them close the keyboard first.
 */
package com.dranotra.mobile.app.module.timeline.search

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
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
import com.dranotra.mobile.app.databinding.FragmentTimelineSearchBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.main.MainActivity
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
import com.dranotra.mobile.app.module.timeline.highfive.HighfiveListFragment
import com.dranotra.mobile.app.module.timeline.message.MessageDetailFragment
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.timeline.scheduled.replaceCard
import com.dranotra.mobile.app.module.timeline.search.TimelineSearchVIPInterfaces.Interactor
import com.dranotra.mobile.app.module.timeline.search.TimelineSearchVIPInterfaces.Presenter
import com.dranotra.mobile.app.module.timeline.search.TimelineSearchVIPInterfaces.View
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers

/**
 * Acts as both the search View and the timeline card View, so one presenter drives search results
 * and card actions such as delete, highfive and opening attachments.
 */
class TimelineSearchFragment : FAFragment(), View, TimelineMessage.View {

    companion object {

        /**
         * Bundle key for the title passed to newInstance, which onViewCreated reads back and shows
         * as the search field hint.
         */
        const val SEARCH_VIEW_TITLE_EXTRAS = "search_view_title_extras"

        /**
         * Creates the fragment through arguments rather than a constructor, so the title survives
         * when the system re-creates the fragment.
         */
        fun newInstance(title: String): TimelineSearchFragment = TimelineSearchFragment().apply {
            arguments = Bundle().apply {
                putString(SEARCH_VIEW_TITLE_EXTRAS, title)
            }
        }
    }

    /**
     * Holds the binding set in onCreateView; later code reaches it with ?. so a call that arrives
     * without a view does nothing instead of crashing.
     */
    private var binding: FragmentTimelineSearchBinding? = null
    /**
     * Assigned in onAttach, so anything that can run earlier must check isInitialized first, as
     * willAppear does.
     */
    internal lateinit var presenter: Presenter
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Starts as an empty string and is overwritten in onViewCreated with the argument; getString
     * yields null when the key is absent, hence the nullable type.
     */
    private var searchHint: String? = ""

    /**
     * Registered at construction time because the Activity Result API only allows registration
     * before the fragment is created; only a successful result with a non-null updatedMessage
     * reaches the presenter.
     */
    private val attachmentComposerContract = registerForActivityResult(AttachmentComposerActivity.Contract()) {
        if (it.success) {
            it.updatedMessage?.let(presenter::didUpdateMessage)
        }
    }

    /**
     * Guards against willAppear running before onAttach has built the presenter, where reading the
     * lateinit property would throw.
     */
    override fun willAppear() {
        super.willAppear()
        if(this::presenter.isInitialized) {
            presenter.didReturnToFeed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.isValid()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        // Inflated without the container; the root returned here becomes the fragment's view.
        binding = FragmentTimelineSearchBinding.inflate(layoutInflater)
        return binding!!.root
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hint is read before setHint and setIntroScreen run, because both of them use
        // searchHint.
        arguments?.apply {
            searchHint = getString(SEARCH_VIEW_TITLE_EXTRAS)
        }

        binding?.searchView?.setHint(searchHint)

        binding?.apply {

            backButton.setOnClickListener {
                dismissKeyboard()
                activity?.onBackPressed()
            }

            // Focusing the field and opening the keyboard right away lets the user type at once,
            // while setIntroScreen shows the placeholder until a search runs.
            searchView.requestFocus()

            openKeyboard()

            setIntroScreen()

            searchList.layoutManager = LinearLayoutManager(context)

            (searchList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            searchList.adapter = adapter

            // Paging is triggered by the scroll listener: reaching the end of the list asks the
            // presenter for the next page, which arrives through addListLoader and
            // addToSearchResults.
            val scrollListener = object : OTPaginationScrollListener(searchList.layoutManager as LinearLayoutManager) {

                override fun reachedEndOfList() {
                    presenter.scrolledToBottom()
                }
            }

            searchList.addOnScrollListener(scrollListener)

            // Pull-to-refresh shows its own spinner, which is why startLoading skips the
            // loadingErrorView indicator while isRefreshing is true.
            refreshLayout.setOnRefreshListener {
                presenter.refresh()
            }

            // Typing never starts a search here. The stream reacts only when the text becomes
            // empty, restoring focus, keyboard and intro screen, and distinctUntilChanged drops
            // repeated events carrying the same text.
            searchView?.let {
                RxTextView.textChangeEvents(it)
                    .distinctUntilChanged()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe{
                        // The string template turns the Editable into a String before the
                        // emptiness test.
                        if("${binding?.searchView?.text}".isEmpty()) {
                            searchView.requestFocus()
                            openKeyboard()
                            setIntroScreen()
                        }
                    }
            }

            // Searching happens only on the IME search action. Returning true marks the action as
            // handled; a blank query such as three spaces returns false, so nothing is searched
            // and the keyboard stays open.
            searchView?.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        if(!"${binding?.searchView?.text}".isBlank()) {
                            presenter.search("${binding?.searchView?.text}")
                            dismissKeyboard()
                            searchView?.clearFocus()
                            return@setOnEditorActionListener true
                        }
                        false
                    }
                    else -> false
                }
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val interactor: Interactor = TimelineSearchInteractor(model.timelineDataManager)
        presenter = TimelineSearchPresenter(interactor, model.eventBus, model, this)
        presenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = android.view.View.GONE
    }

    override fun onStop() {
        super.onStop()
        (activity as? MainActivity)?.bottomBar?.visibility = android.view.View.VISIBLE
    }

    /**
     * Returns early while the pull-to-refresh spinner is active, so two loading indicators are
     * never shown at once.
     */
    override fun startLoading() {

        if (binding?.refreshLayout?.isRefreshing == true)
            return

        binding?.loadingErrorView?.isLoading(true)
    }

    /**
     * Clears both indicators, because either one may have been shown by startLoading.
     */
    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    /**
     * Replaces the whole list and scrolls back to the top, so a new query does not open in the
     * middle of the old results.
     */
    override fun setSearchResults(items: List<ViewItem>) {
        adapter.replaceItems(items)
        binding?.searchList?.smoothScrollToPosition(0)
    }

    /**
     * Empties the adapter before showing the placeholder, so results from an earlier query do not
     * stay visible; the query is formatted into the description text.
     */
    override fun showEmptyList(query: String) {
        adapter.replaceItems(listOf())
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.timeline_search_placeholder_empty_title), String.format(getString(R.string.timeline_search_placeholder_empty_description_android), query))

        }
    }

    /**
     * Shows the error as a full-screen placeholder whose retry button sends the request again
     * through presenter.retry.
     */
    override fun showInitialLoadError(query: String) {
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.timeline_search_placeholder_error_title), String.format(getString(R.string.timeline_search_placeholder_error_description_android), query))
        }

        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) {
            presenter.retry()
        }
    }

    /**
     * Reports the error in a dialog instead of the placeholder, leaving the current list on
     * screen; the positive button retries and the negative one only closes the dialog.
     */
    override fun showLoadErrorDialog(query: String) {

        context?.apply {

            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.timeline_search_placeholder_error_title))
                .setMessage(String.format(getString(R.string.timeline_search_placeholder_error_description_android), query))
                .setPositiveButton(R.string.timeline_search_placeholder_error_button) { _, _ ->
                    presenter.retry()
                }
                .setNegativeButton(R.string.annuleren) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun noMoreSearchItemsToLoad() {
    }

    /**
     * The loader item is appended after the results and later removed by the same instance through
     * removeListLoader.
     */
    override fun addListLoader(loader: ViewItem) {
        adapter.addAll(listOf(loader))
    }

    override fun removeListLoader(loader: ViewItem) {
        adapter.remove(loader)
    }

    override fun addToSearchResults(items: List<ViewItem>) {
        adapter.addAll(items)
    }

    override fun removeItem(card: TimelineCardViewItem) {
        adapter.remove(card)
    }

    override fun updateCard(card: CardViewItem) {
        adapter.update(card)
    }

    /**
     * Uses the replaceCard adapter extension imported from the scheduled package, which finds the
     * card to swap by messageId.
     */
    override fun replaceCard(messageId: String, cardItem: TimelineCardViewItem) {
        adapter.replaceCard(messageId, cardItem)
    }

    override fun refreshCard(card: TimelineCardViewItem) {
        adapter.update(card)
    }

    /**
     * Tells the presenter the post was opened, then pushes the detail screen without the initial
     * scroll; handleCommentButtonPressed pushes the same screen with scrolling enabled.
     */
    override fun openMessage(message: TimelineViewModel) {
        presenter.didOpenPost(message)
        openMessage(message, false)
        dismissKeyboard()
    }

    /**
     * Launches the composer only for a non-null view model; its result returns through
     * attachmentComposerContract, which passes the edited message to the presenter.
     */
    override fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?) {
        timelineViewModel?.apply {
            attachmentComposerContract.launch(AttachmentComposerActivity.AttachmentComposerConfig(this, isWelcome))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun handleCommentButtonPressed(message: TimelineViewModel) {
        openMessage(message, true)
    }

    override fun showSeenScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId))
        dismissKeyboard()
    }

    override fun showReadScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId, SeenListFragment.Filter.READ))
        dismissKeyboard()
    }

    /**
     * The preview opens only when a context is present, but the keyboard is closed and the
     * analytics event is logged either way.
     */
    override fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int) {

        context?.let {

            startActivity(AttachmentPreviewActivity.Contract().createIntent(
                it,
                AttachmentPreviewActivity.AttachmentPreviewConfig(
                list,
                pos = pos
            )))

            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }

        dismissKeyboard()

        model.analytics.logOpenTimelineAttachmentPreviewer(messageId)
    }

    /**
     * Hands the source URI to any app that handles ACTION_VIEW, then logs the open with a file
     * type and an extension.
     */
    override fun showAttachmentFile(fileType: FileType, source: String, messageId: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(source)))
        dismissKeyboard()

        // Removes the query first, then keeps the text after the last dot: "files/report.pdf?v=2"
        // becomes "files/report.pdf", then "pdf"; with no dot, substringAfterLast returns the
        // whole remaining string.
        val extension = source.substringBefore("?").substringAfterLast(".")
        // Maps each FileType to its analytics type; the else branch sends every other value to
        // Unknown.
        val analyticsFileType = when(fileType) {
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

        model.analytics.logOpenTimelineFile(analyticsFileType, extension, messageId, OTAnalytics.OpenedSource.Timeline)
    }

    /**
     * Passes the current playback position so the fullscreen player can continue from the same
     * point.
     */
    override fun showFullscreen(position: Long, videoUrl: String) {
        val intent = VideoViewActivity.newIntent(context, videoUrl, position)
        activity?.startActivity(intent)
        dismissKeyboard()
    }

    override fun shakeDevice() {
        PhoneUtil.vibrateDevice(10, context)
    }

    /**
     * Deletion happens only after the user confirms in this dialog, and the confirmed card is
     * passed back to the presenter.
     */
    override fun showDeleteDialog(card: TimelineCardViewItem) {

        context?.apply {
            AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
                .setMessage(getString(R.string.confirm_delete_message))
                .setPositiveButton(R.string.delete) { _, _ ->
                    presenter.didClickDeleteButton(card)
                }
                .setNegativeButton(R.string.annuleren) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun showActionDialog(dialog: ActionSheetDialog) {
        // Shown on the child fragment manager, so the bottom sheet is tied to this fragment's
        // lifecycle.
        dialog.show(childFragmentManager, "custombottomsheet")
        dismissKeyboard()
        model.analytics.logOpenMessageActionSheet(OTAnalytics.OpenedSource.Timeline)
    }

    override fun showHighfiveListScreen(messageId: String) {
        fragmentNavigation.pushFragment(HighfiveListFragment.newInstance(messageId))
        dismissKeyboard()
    }

    override fun showPollResults(pollId: String, pollObjectId: String) {
        fragmentNavigation.pushFragment(PollSelectedListFragment.newInstance(pollId, pollObjectId))
        dismissKeyboard()
    }

    override fun copyTextToClipBoard(message: String) {
        // Gets the clipboard service through the model's context and then shows a toast to confirm
        // the copy.
        val clipboard = model.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.key_timeline_label), message)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(activity,
            getString(R.string.toast_msg_copy2clipboard),
            Toast.LENGTH_LONG).show()
    }

    override fun showUser(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
        dismissKeyboard()
    }

    override fun openTranslationSettings() {
        fragmentNavigation.pushFragment(LanguageFragment.newInstance(false))
    }

    /**
     * Shared by openMessage and handleCommentButtonPressed; the flag only decides whether the
     * detail screen starts scrolled down.
     */
    private fun openMessage(message: TimelineViewModel, shouldScrollDownInitially: Boolean) {
        val messageDetails = MessageDetailFragment.newInstance(message, shouldScrollDownInitially)
        fragmentNavigation.pushFragment(messageDetails)
    }

    /**
     * Reuses the error placeholder to show the intro text, with the hint passed into the title
     * format.
     */
    private fun setIntroScreen() {
        binding?.loadingErrorView?.let {
            it.showError(
                String.format(getString(R.string.timeline_search_placeholder_title_android), searchHint), getString(R.string.timeline_search_placeholder_description))
        }
    }
}
