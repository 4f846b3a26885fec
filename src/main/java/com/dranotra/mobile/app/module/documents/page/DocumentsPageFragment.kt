/*
 * Shows one page of documents for a single DocumentPageFilter and acts as the View side of an MVP
 * pair with DocumentsPagePresenter. onViewCreated reads the filter and an optional folder
 * DocumentViewModel from the arguments, builds and attaches the presenter, then sets up the
 * toolbar, list and search bar for that filter. User actions such as scrolling to the bottom, pull
 * to refresh, search submits and menu taps go to the presenter, which answers through the View
 * methods below to change adapter items, the loading and error view, and dialogs. Downloads reach
 * the presenter directly on Android Q and later; on older versions they wait for a storage
 * permission result, with the pending item held in mediaViewModelToDownload. The presenter then
 * calls the save and open methods, which pass streams to FileSelectionHelper and report the
 * outcome in alert dialogs.
 */
package com.dranotra.mobile.app.module.documents.page

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.DocumentsPageFragmentBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.documents.cells.DocumentListItem
import com.dranotra.mobile.app.module.documents.details.DocumentDetailsFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import java.io.InputStream
import java.io.Serializable

/**
 * The keyboard listener is only registered on the Search page, so onKeyboardClosed and
 * onKeyboardOpened only fire there.
 */
class DocumentsPageFragment : FAPagerFragment(), FAFragment.OnKeyboardStateChangeListener,
    DocumentsPageMVPInterfaces.View {

    /**
     * Set in onCreateView and cleared in onDestroy; most uses go through ?. so calls that arrive
     * after teardown do nothing.
     */
    private var binding: DocumentsPageFragmentBinding? = null

    /**
     * Stays null when the fragment has no arguments, which turns every presenter?. call in this
     * class into a no-op.
     */
    private var presenter: DocumentsPageMVPInterfaces.Presenter? = null

    /**
     * Holds the item to download while the permission prompt is open; it is cleared once the
     * download has been handed to the presenter.
     */
    private var mediaViewModelToDownload: DocumentViewModel? = null

    /**
     * On a grant with a pending item, the download starts and the early return skips the alert. A
     * denial, or a grant with nothing pending, falls through to the storage permission alert.
     */
    private val requestDownloadDocument = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            mediaViewModelToDownload?.let { documentViewModel ->
                presenter?.downloadMedia(documentViewModel)
                mediaViewModelToDownload = null
                return@registerForActivityResult
            }
        }
        fileSelectionHelper?.showStoragePermissionAlert()
    }

    /**
     * Created with the fragment rather than the view, so its items survive view recreation;
     * onViewCreated attaches it to the new RecyclerView.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    /**
     * Created lazily by startLoadingDialog and then reused for later loading dialogs.
     */
    private var progressDialog: ProgressDialog? = null
    private var fileSelectionHelper: FileSelectionHelper? = null

    /**
     * Serializable so newInstance can store it in the arguments Bundle with putSerializable.
     */
    enum class DocumentPageFilter : Serializable {
        All, Recent, Favorites, Folder, Search, Personal
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DocumentsPageFragmentBinding.inflate(layoutInflater)
        // The !! cannot fail because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // The presenter is detached in onDestroy, not when the view is destroyed, so it can
        // outlive a single view instance.
        presenter?.detach()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt on each view creation with the new view's context.
        fileSelectionHelper = FileSelectionHelper(view.context)

        // Without arguments, no presenter is created and the adapter is never attached to the
        // list.
        arguments?.let { args ->
            val documentPageFilter = args.getSerializable(DOCUMENT_PAGE_FILTER) as DocumentPageFilter
            // Null for pages made without a folder, since newInstance stores the default null.
            val docVM = args.getSerializable(DOCUMENT_VIEW_MODEL) as DocumentViewModel?

            // Create presenter
            presenter?.detach()
            // Detaching first ensures that, when the view is recreated, only the new presenter
            // stays attached to this fragment.
            presenter = DocumentsPagePresenter(
                documentPageFilter,
                docVM,
                model.userDataManager,
                model.documentsDataManager,
                model.downloadFilesDataManager,
                model.analytics,
                model.eventBus,
                Glide.with(view.context),
            ).also { it.attach(this) }

            // Set the toolbar title, navigation icon and menu
            if (documentPageFilter == DocumentPageFilter.Folder || documentPageFilter == DocumentPageFilter.Search || documentPageFilter == DocumentPageFilter.Personal) {
                binding?.apply {
                    actionBarLayout.visibility = View.VISIBLE

                    val title = if (documentPageFilter == DocumentPageFilter.Search) {
                        context?.getString(R.string.search_title)
                    } else if (documentPageFilter == DocumentPageFilter.Personal) {
                        context?.getString(R.string.personal_documents_label)
                    } else {
                        // For Folder pages this uses the folder name, falling back to the generic
                        // documents title when no view model was passed.
                        docVM?.name ?: context?.getString(R.string.documents_page_title)
                    }

                    toolbar.title = title
                    toolbar.setNavigationIcon(
                        if (documentPageFilter == DocumentPageFilter.Search) {
                            R.drawable.ic_close_white
                        } else {
                            R.drawable.ic_round_arrow_back
                        }
                    )

                    // The overflow menu is shown for Folder and Personal and hidden on Search.
                    toolbar.menu.findItem(R.id.action_overflow_menu).isVisible = (
                        documentPageFilter == DocumentPageFilter.Folder || documentPageFilter == DocumentPageFilter.Personal
                        )

                    toolbar.setNavigationOnClickListener {
                        dismissKeyboard()
                        // The same handler both leaves the search page (close icon) and steps back
                        // out of a folder (back arrow).
                        activity?.onBackPressed()
                    }
                    toolbar.setOnMenuItemClickListener { item ->
                        when (item.itemId) {
                            R.id.action_overflow_menu -> presenter?.overflowMenuClicked()
                        }
                        // Returns true for every item, so menu taps never pass on to other
                        // handlers.
                        return@setOnMenuItemClickListener true
                    }
                }
            } else {
                // All, Recent and Favorites hide the action bar.
                binding?.actionBarLayout?.visibility = View.GONE
            }

            // Update the recycler view padding
            val dpTop = if (documentPageFilter == DocumentPageFilter.Recent) 8f else 0f
            val paddingTop = ScreenUtils.dpToPx(dpTop, view.context)
            val isSearchPage = documentPageFilter == DocumentPageFilter.Search
            val paddingBottom = ScreenUtils.dpToPx(8f, view.context)

            binding?.apply {
                // Only Recent gets extra top padding; every filter gets 8dp at the bottom.
                recyclerView.setPadding(0, paddingTop, 0, paddingBottom)

                recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
                recyclerView.adapter = adapter
                recyclerView.addOnScrollToBottomListener {
                    presenter?.scrolledToBottom()
                }

                // Pull to refresh
                refreshLayout.setOnRefreshListener {
                    presenter?.refresh()
                }

                // Disable change animations for the list items
                (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

                // Set the search bar
                if (isSearchPage) {
                    searchBar.visibility = View.VISIBLE
                    attachKeyboardListener(this@DocumentsPageFragment)

                    searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                        override fun onSearch(searchQuery: String) {
                            // Searching only happens when the search is submitted
                        }

                        override fun onSearchClicked(searchQuery: String) {
                            // An empty submit is turned into null, so the presenter treats it the
                            // same as onClear.
                            val query: String? = if (searchQuery.isEmpty()) null else searchQuery
                            presenter?.search(query)
                        }

                        override fun onClear() {
                            // The reset search goes through the activity's UI thread and is
                            // skipped if the fragment has no activity.
                            activity?.runOnUiThread {
                                presenter?.search(null)
                            }
                        }
                    })
                } else {
                    searchBar.visibility = View.GONE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // pageResumed fires on every onResume, while hostResumed and pageSelected come from the
        // pager host, so the presenter can tell these events apart.
        presenter?.pageResumed()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.hostResumed()
    }

    override fun onPageSelected() {
        presenter?.pageSelected()
    }

    override fun onPageReselected() {
        // Reselecting the current page only scrolls the list and does not involve the presenter.
        scrollToTop()
    }

    override fun startLoading() {
        // This avoids showing a second spinner when the load came from pull to refresh.
        if (binding?.refreshLayout?.isRefreshing == true) {
            // If refresh layout is handling the loading
            return
        }

        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators no matter which one started the load.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        // The loading card is added at the end of the list, and hideListLoader later removes that
        // same object.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun updateListItems(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun updateListItem(documentId: String, documentViewItem: DocumentListItem) {
        adapter.updateDocumentCell(documentId, documentViewItem)
    }

    override fun appendListItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun appendListItem(position: Int, documentViewItem: DocumentListItem) {
        // Inserts one cell at the given adapter position, for example 0 to put a new document at
        // the top.
        adapter.insertAll(mutableListOf(documentViewItem), position)
    }

    override fun removeListItem(documentId: String) {
        adapter.removeDocumentCell(documentId)
    }

    override fun openFolder(documentViewModel: DocumentViewModel) {
        // A personal root opens as a Personal page, which has its own title, instead of a Folder
        // page titled with the folder name.
        val pageFilter = if (documentViewModel.isPersonalDocumentRoot) {
            DocumentPageFilter.Personal
        } else {
            DocumentPageFilter.Folder
        }

        // Each folder level pushes a new fragment, so back navigation returns to the parent page.
        fragmentNavigation.pushFragment(newInstance(pageFilter, documentViewModel))
    }

    override fun showInitialLoadError() {
        binding?.loadingErrorView?.apply {
            showError(
                getString(R.string.error_title_text),
                getString(R.string.unknown_error_dialog_body),
                R.drawable.empty_files_background,
                R.drawable.empty_files_foreground
            )
            // Retry reloads through the presenter's refresh, the same path as pull to refresh.
            onRetry(R.string.try_again, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }
    }

    override fun showEmptyState() {
        binding?.loadingErrorView?.apply {
            showError(
                getString(R.string.no_documents_title),
                getString(R.string.no_documents_body),
                R.drawable.empty_files_background,
                R.drawable.empty_files_foreground
            )
            // The empty state offers the same refresh action, labeled Refresh instead of Try
            // again.
            onRetry(R.string.refresh, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }
    }

    override fun removeErrorView() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showDialog(dialog: ActionSheetDialog, text: String) {
        // Uses an empty tag when this fragment has none.
        dialog.show(childFragmentManager, tag ?: "")
    }

    override fun showSearchDefaultState() {
        // The search page starts with the bar focused, the keyboard open and a prompt shown in the
        // loading and error view.
        binding?.searchBar?.focus(true)
        openKeyboard()

        binding?.loadingErrorView?.showError(
            getString(R.string.documents_search_title),
            getString(R.string.documents_search_body)
        )
    }

    override fun showSearchNotFoundError(searchQuery: String) {
        binding?.loadingErrorView?.showError(
            getString(R.string.documents_search_not_found_title),
            String.format(getString(R.string.documents_search_not_found_body), searchQuery)
        )
    }

    override fun openDetails(documentViewModel: DocumentViewModel) {
        fragmentNavigation.pushFragment(DocumentDetailsFragment.newInstance(documentViewModel))
    }

    override fun openAttachmentPreview(attachmentFile: AttachmentFile) {
        val contract = AttachmentPreviewActivity.Contract()
        startActivity(
            contract.createIntent(
                requireContext(),
                AttachmentPreviewActivity.AttachmentPreviewConfig(
                    arrayListOf(attachmentFile)
                )
            )
        )
        // Called right after startActivity so the preview slides up while this screen stays in
        // place.
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun scrollToTop() {
        binding?.recyclerView?.scrollToTop(true)
    }

    override fun downloadMediaRequested(documentViewModel: DocumentViewModel) {
        // The local copy lets the compiler treat presenter as non-null inside the branch.
        val presenter = presenter
        // On API 29 and later no storage permission is requested. Below that, or with no
        // presenter, the permission path is used; for example, API 28 always launches the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && presenter != null) {
            presenter.downloadMedia(documentViewModel)
        } else {
            mediaViewModelToDownload = documentViewModel
            requestDownloadDocument.launch(PermissionsHelper.STORAGE)
        }
    }

    override fun showAlertDialog(
        @StringRes titleRes: Int,
        @StringRes messageRes: Int?,
        messageString: String?,
        @StringRes positiveButtonRes: Int,
        @StringRes negativeButtonRes: Int?
    ) {
        context?.let { ctx ->
            val builder = AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
                .setTitle(ctx.getString(titleRes))
                .setPositiveButton(positiveButtonRes) { _, _ -> }

            negativeButtonRes?.let {
                builder.setNegativeButton(it) { _, _ -> }
            }

            var message = messageString
            // When both are given, messageRes replaces messageString; with neither, the dialog has
            // no message.
            messageRes?.let { message = ctx.getString(it) }
            message?.let { builder.setMessage(it) }

            builder.show()
        }
    }

    override fun startLoadingDialog(@StringRes labelRes: Int) {
        context?.let { ctx ->
            if (progressDialog == null) {
                progressDialog = ProgressDialog(ctx)
            }

            progressDialog?.setMessage(labelRes)
            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun saveImageToGallery(bitmap: Bitmap) {
        fileSelectionHelper?.saveImageToGallery(bitmap, object : FileSelectionHelper.SaveMediaCallback {
            // The image callbacks switch to the UI thread and do nothing once the fragment is
            // detached, while the video and document callbacks below call the dialogs directly on
            // whatever thread FileSelectionHelper uses.
            override fun onSuccess() {
                activity?.runOnUiThread {
                    stopLoadingDialog()
                    showAlertDialog(
                        R.string.image_viewer_download_success_title,
                        R.string.image_viewer_download_success_description,
                        null,
                        R.string.dialog_ok,
                        null
                    )
                }
            }

            override fun onFailure() {
                activity?.runOnUiThread {
                    stopLoadingDialog()
                    showAlertDialog(
                        R.string.image_viewer_download_error_title,
                        R.string.image_viewer_download_error_description,
                        null,
                        R.string.dialog_ok,
                        null
                    )
                }
            }
        })
    }

    override fun saveVideoToGallery(videoStream: InputStream) {
        fileSelectionHelper?.saveVideoToGallery(videoStream, object : FileSelectionHelper.SaveMediaCallback {
            override fun onSuccess() {
                stopLoadingDialog()
                showAlertDialog(
                    R.string.image_viewer_download_success_title,
                    R.string.video_viewer_download_success_description,
                    null,
                    R.string.dialog_ok,
                    null
                )
            }

            override fun onFailure() {
                stopLoadingDialog()
                showAlertDialog(
                    R.string.image_viewer_download_error_title,
                    R.string.video_viewer_download_error_description,
                    null,
                    R.string.dialog_ok,
                    null
                )
            }
        })
    }

    override fun saveDocumentToDownloads(docName: String, docMimeType: String, docStream: InputStream) {
        fileSelectionHelper?.saveDocumentToDownloads(docName, docMimeType, docStream, object : FileSelectionHelper.SaveMediaCallback {
            override fun onSuccess() {
                stopLoadingDialog()
                showAlertDialog(
                    R.string.image_viewer_download_success_title,
                    R.string.document_download_success_message,
                    null,
                    R.string.dialog_ok,
                    null
                )
            }

            override fun onFailure() {
                stopLoadingDialog()
                showAlertDialog(
                    R.string.image_viewer_download_error_title,
                    R.string.document_download_error_message,
                    null,
                    R.string.dialog_ok,
                    null
                )
            }
        })
    }

    override fun openDocument(docName: String, docExtension: String, docStream: InputStream) {
        // The first lambda gets the temporary file's uri and mime type; the second handles failure
        // to open it.
        fileSelectionHelper?.createTempFileFromStream(docStream, docName, docExtension, { uri, mimeType ->
            stopLoadingDialog()

            val openFileIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeType)
                // The read grant lets the viewing app read the temporary file's uri; NEW_TASK is
                // added because the intent is started from a Context.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context?.startActivity(openFileIntent)
        }, {
            stopLoadingDialog()

            // The document name is placed into the error message's format placeholder.
            val appNotFoundMsg = String.format(getString(R.string.document_open_error_app_not_found), docName)
            showAlertDialog(
                R.string.error_title_text,
                null,
                appNotFoundMsg,
                R.string.dialog_ok,
                null
            )
        })
    }

    override fun onKeyboardClosed() {
        // Clearing focus when the keyboard closes keeps the search bar from looking active with no
        // keyboard shown.
        binding?.searchBar?.focus(false)
    }

    override fun onKeyboardOpened() {
        // NO OP
    }

    companion object {
        private const val DOCUMENT_PAGE_FILTER = "DOCUMENT_PAGE_FILTER"
        private const val DOCUMENT_VIEW_MODEL = "DOCUMENT_VIEW_MODEL"

        /**
         * documentViewModel defaults to null for pages that do not open a specific folder.
         */
        fun newInstance(
            documentPageFilter: DocumentPageFilter,
            documentViewModel: DocumentViewModel? = null
        ): DocumentsPageFragment {
            val fragment = DocumentsPageFragment()
            val bundle = Bundle()
            bundle.putSerializable(DOCUMENT_PAGE_FILTER, documentPageFilter)
            bundle.putSerializable(DOCUMENT_VIEW_MODEL, documentViewModel)
            fragment.arguments = bundle

            return fragment
        }
    }
}

/**
 * Finds the first DocumentListItem whose view model id matches, skipping other cells such as the
 * loading card through the safe cast. If nothing matches, it returns without changes. Otherwise it
 * replaces the cell in place and notifies only that index; for example, items [doc a, doc b,
 * loader] with id b update index 1.
 */
fun BasicRecyclerAdapter<ViewItem>.updateDocumentCell(documentId: String, documentViewItem: DocumentListItem) {
    val index = items.indexOfFirst { (it as? DocumentListItem)?.documentViewModel?.id == documentId }.takeIf { it != -1 }
            ?: return
    items[index] = documentViewItem
    notifyItemChanged(index)
}

/**
 * Uses the same id lookup as updateDocumentCell and then removes the matched object through the
 * adapter's remove; an unknown id does nothing.
 */
fun BasicRecyclerAdapter<ViewItem>.removeDocumentCell(documentId: String) {
    val index = items.indexOfFirst { (it as? DocumentListItem)?.documentViewModel?.id == documentId }.takeIf { it != -1 }
            ?: return
    remove(items[index])
}
