/*
 * Drives one page of the documents screen: it picks the fetch call that matches the page's filter,
 * pages through the results with a cursor, turns documents into list cells and pushes them to the
 * attached view. The view is present only between attach and detach. Attach also registers this
 * presenter on the event bus; detach clears every tracked request and unregisters, so later
 * callbacks meet a null view. Fetch state (cursor, hasMoreItems, isFetching, fetchDisposable) is
 * shared by refresh, scrolledToBottom and the lifecycle hooks, and refresh resets it before
 * loading a new first page. Cells and action sheets open folders, preview media, download files or
 * toggle favorites, and toggles and opens are posted as bus events that this presenter's onEvent
 * handlers also receive to patch the list.
 */
package com.dranotra.mobile.app.module.documents.page

import android.graphics.Bitmap
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.DocumentsDataManager
import com.dranotra.mobile.app.data.managers.DownloadFilesDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.documents.Document
import com.dranotra.mobile.app.event.DocumentOpenedEvent
import com.dranotra.mobile.app.event.DocumentUpdateEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.documents.cells.DocumentActions
import com.dranotra.mobile.app.module.documents.cells.DocumentFilterHeaderItem
import com.dranotra.mobile.app.module.documents.cells.DocumentListItem
import com.dranotra.mobile.app.module.documents.page.DocumentsPageFragment.DocumentPageFilter
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.InputStream

/**
 * The default schedulers run work on a new thread and deliver results on the Android main thread.
 * Only the fetch, favorite and open requests and the Glide callbacks use them; saveVideo and
 * downloadDocument hard-code newThread and the main thread.
 */
class DocumentsPagePresenter(
        private val documentPageFilter: DocumentPageFilter,
        private var documentViewModel: DocumentViewModel?,
        private val userDataManager: UserDataManager,
        private val documentsDataManager: DocumentsDataManager,
        private val downloadFilesDataManager: DownloadFilesDataManager,
        val analytics: OTAnalytics,
        private val eventBus: FaBus,
        private val glide: RequestManager,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : DocumentsPageMVPInterfaces.Presenter {

    //******************//
    //* MVP properties *//
    //******************//


    var view: DocumentsPageMVPInterfaces.View? = null
    /**
     * Holds every tracked subscription. clear() disposes them but leaves the bag usable, so a
     * presenter that is attached again after detach can still add requests.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * Set after the first fetch finishes, whether it succeeded or failed; from then on pageResumed
     * does nothing.
     */
    private var initialDataLoaded = false //Keep track if the initial data load completed
    /**
     * Set only by onEvent on a Favorites page when a document becomes a favorite. pageSelected and
     * hostResumed read it, and any finished fetch clears it.
     */
    private var forceRefreshOnResume = false

    override fun getDocumentPageFilter(): DocumentPageFilter {
        return documentPageFilter
    }

    override fun getDocumentViewModel(): DocumentViewModel? {
        return documentViewModel
    }

    /**
     * Called when a favorite toggle or update event concerns this page's own model, so
     * overflowMenuClicked later builds its sheet from the fresh state.
     */
    override fun setDocumentViewModel(documentViewModel: DocumentViewModel?) {
        this.documentViewModel = documentViewModel
    }


    //********************//
    //* Life cylce hooks *//
    //********************//


    override fun attach(view: DocumentsPageMVPInterfaces.View) {
        //Attach the view
        this.view = view

        //Register EventBus
        eventBus.register(this)
    }

    /**
     * The Glide image load is not in disposeBag, so it is not cancelled here; its callbacks then
     * reach a null view and do nothing.
     */
    override fun detach() {
        //Detach the view
        this.view = null

        //Clear disposables
        disposeBag.clear()

        //Unregister EventBus
        eventBus.unregister(this)
    }


    //************************//
    //* General page actions *//
    //************************//


    override fun search(searchQuery: String?) {
        // A null or empty query neither stores the query nor fetches; the previous searchQuery
        // value stays in place.
        if (searchQuery.isNullOrEmpty()) {
            view?.updateListItems(ArrayList()) //Clear list
            view?.showSearchDefaultState()

            return
        }

        // The stored query is read by fetchDocuments only when the page filter is Search.
        this.searchQuery = searchQuery
        refresh()
    }

    override fun refresh() {
        // Restores the same starting cursor the field is initialised with, so the next request
        // asks for the first page again.
        cursor = "true"
        hasMoreItems = true
        // Clearing isFetching lets a refresh start even while an older request is still running;
        // that older request is disposed first so only the new result reaches the list.
        isFetching = false //Reactivate
        fetchDisposable?.let { disposeBag.remove(it) }

        //Reload
        fetchDocuments()
    }

    /**
     * Passes initialLoad = false, so results are appended and the bottom loader card, not the page
     * loader, is hidden. It does nothing once hasMoreItems is false or while a fetch is running.
     */
    override fun scrolledToBottom() {
        //Load more items
        fetchDocuments(false)
    }

    /**
     * Runs its body only until a first fetch has finished. A Search page never fetches here and
     * waits for search() instead.
     */
    override fun pageResumed() {
        if (initialDataLoaded) return

        // Search is the only filter that gets no initial load here.
        if (getDocumentPageFilter() == DocumentPageFilter.Search) {
            view?.updateListItems(ArrayList()) //Clear list => Prevent reloading when data is available
            view?.showSearchDefaultState()
        }
        else {
            //Load data for the first time
            fetchDocuments()
        }
    }

    override fun pageSelected() {

        // pageSelected and hostResumed behave the same way: they clear and reload only when a
        // favorite event has flagged the page.
        if (forceRefreshOnResume) {
            view?.updateListItems(ArrayList()) //Clear list
            refresh()
        }

        // Logged on every selection, with or without a refresh.
        logAnalytics()
    }

    override fun hostResumed() {
        if (forceRefreshOnResume) {
            view?.updateListItems(ArrayList()) //Clear list
            refresh()
        }

        logAnalytics()
    }


    //*****************//
    //* State actions *//
    //*****************//


    override fun overflowMenuClicked() {
        // Shows the sheet for the page's own model, such as the folder a folder page displays, and
        // does nothing when the page has none.
        getDocumentViewModel()?.let {
            createBottomSheet(it)
        }
    }


    //***************//
    //* File saving *//
    //***************//


    override fun downloadMedia(documentViewModel: DocumentViewModel) {

        // Images are fetched as a bitmap through Glide, videos are streamed to the gallery, and
        // every other type is downloaded and saved to Downloads.
        val attachment = documentViewModel.attachment

        attachment?.let { attachment ->
            when (documentViewModel.fileType) {
                // The attachment path is used directly as the URL to load.
                FileType.Image -> savePhoto(attachment.path)
                FileType.Video -> saveVideo(attachment.path)
                else -> {
                    //Start document download
                    view?.startLoadingDialog(R.string.document_dialog_downloading_message)

                    //Download to inputStreamm
                    downloadDocument(attachment.path) { inputStream ->
                        val mimeType = when (documentViewModel.fileType) {
                            FileType.Pdf -> "application/pdf"
                            FileType.Document, FileType.Spreadsheet, FileType.Presentation -> "application/*"
                            FileType.Audio -> "audio/*"
                            FileType.Image -> "image/*"
                            FileType.Video -> "video/*"
                            else -> "*/*"
                        }

                        // A null document name is passed as an empty string.
                        view?.saveDocumentToDownloads(documentViewModel.name.orEmpty(), mimeType, inputStream)
                    }
                }
            }

            // Logged as soon as any of the three branches starts, before the download has finished
            // or failed.
            analytics.logDownloadDocument(attachment.file_type.toString(), attachment.file_extension)
        } ?: run {
            //Show error
            view?.showAlertDialog(R.string.error_title_text, R.string.document_attachment_not_found_message, null, R.string.dialog_ok, null)

            // Reached only when the attachment is null, so nothing is logged to analytics in that
            // case.
            return
        }
    }

    /**
     * submit() runs the load on Glide's own threads; the listener below is the only route by which
     * the result reaches the view.
     */
    private fun savePhoto(photoURL: String) {
        view?.startLoadingDialog(R.string.document_dialog_downloading_message)

        glide.asBitmap()
                .load(photoURL)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean { //Photo could not be loaded => Show error (on the main thread; Glide calls back on its own)
                        observeOn.scheduleDirect {
                            view?.stopLoadingDialog()
                            view?.showAlertDialog(R.string.error_title_text, R.string.image_download_error_message, null, R.string.dialog_ok, null)
                        }
                        // Returning false leaves Glide's default handling of the failure in place.
                        return false
                    }

                    // The else branch runs when the bitmap is null or the view has gone. In the
                    // second case the view?. calls inside it do nothing.
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        observeOn.scheduleDirect {
                            //Save bitmap
                            if (resource != null && view != null) view?.saveImageToGallery(resource)
                            else { //Something went wrong => Show error
                                view?.stopLoadingDialog()
                                view?.showAlertDialog(R.string.error_title_text, R.string.image_download_error_message, null, R.string.dialog_ok, null)
                            }
                        }

                        //Send default handling back to glide
                        return false
                    }
                })
                .submit()
    }

    /**
     * On success the loading dialog is not stopped here; it is left to the view's gallery save.
     * The failure paths stop it.
     */
    private fun saveVideo(videoURL: String) {
        view?.startLoadingDialog(R.string.document_dialog_downloading_message)

        //Call network request to download file
        disposeBag.add(downloadFilesDataManager.downloadFile(videoURL)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    /* Response received with success */
                    //Create video inputStream
                    val inputStream = response.body()?.byteStream()

                    //Check if inputStream was received
                    if (inputStream != null && view != null) {
                        // The stream is handed over unread on the main thread; reading and closing
                        // it is up to the view.
                        view?.saveVideoToGallery(inputStream)
                    }
                    else {
                        view?.stopLoadingDialog()
                        view?.showAlertDialog(R.string.error_title_text, R.string.video_download_error_message, null, R.string.dialog_ok, null)
                    }
                },
                        {
                            /* Request failed => Show error dialog */
                            view?.stopLoadingDialog()
                            view?.showAlertDialog(R.string.error_title_text, R.string.video_download_error_message, null, R.string.dialog_ok, null)
                        }
                ))
    }

    /**
     * Used by downloadMedia and by cell clicks to open a file. success receives the body stream on
     * the main thread, and the loading dialog the caller started is stopped only on the failure
     * paths.
     */
    fun downloadDocument(url: String, success: (InputStream) -> Unit) {
        //Call network request to download file
        disposeBag.add(downloadFilesDataManager.downloadFile(url)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    /* Response received with success */

                    //Check if inputStream was received
                    response.body()?.byteStream()?.let(success) ?: run {
                        // Reached only when the body or its stream is null, because success
                        // returns Unit and so never makes the elvis fall through.
                        view?.stopLoadingDialog()
                        view?.showAlertDialog(R.string.error_title_text, R.string.document_unknown_download_error_message, null, R.string.dialog_ok, null)
                    }
                },
                        {
                            /* Request failed => Show error dialog */
                            view?.stopLoadingDialog()
                            view?.showAlertDialog(R.string.error_title_text, R.string.document_unknown_download_error_message, null, R.string.dialog_ok, null)
                        }
                ))
    }


    //******************//
    //* Data retrieval *//
    //******************//


    private fun logAnalytics() {
        // The Search, Folder and Personal pages log no view event.
        when (getDocumentPageFilter()) {
            DocumentPageFilter.All -> analytics.logViewAllDocuments()
            DocumentPageFilter.Recent -> analytics.logViewRecentDocuments()
            DocumentPageFilter.Favorites -> analytics.logViewFavoriteDocuments()
            else -> {}
        }
    }


    /**
     * Sort value picked in the filter header. It stays null until the user chooses one, survives
     * refresh, and is sent with every fetch except Recent.
     */
    var selectedFilter: String? = null

    private var searchQuery = ""
    /**
     * Becomes null or empty after the last page; hasMoreItems is derived from the same value.
     */
    private var cursor: String? = "true"
    private var hasMoreItems = true
    /**
     * Blocks overlapping fetches; it is reset in both callbacks and by refresh.
     */
    private var isFetching = false
    /**
     * Last fetch subscription, kept so refresh can remove it from disposeBag.
     */
    private var fetchDisposable: Disposable? = null
    /**
     * A single card instance, shown and hidden at the end of the list when more pages are
     * expected.
     */
    private val loadingCard = LoadingCard()

    //* Data fetching *//

    private fun fetchDocuments(initialLoad: Boolean = true) {

        //Create network request
        val response = when (getDocumentPageFilter()) {
            // The request object is built on every call, even when the guard below skips it; it is
            // subscribed only inside the guard.
            DocumentPageFilter.All -> documentsDataManager.fetchAllDocuments(userDataManager.currentOrganisation.id, cursor, selectedFilter)
            DocumentPageFilter.Recent -> documentsDataManager.fetchRecentDocuments(userDataManager.currentOrganisation.id, cursor)
            DocumentPageFilter.Favorites -> documentsDataManager.fetchFavoriteDocuments(userDataManager.currentOrganisation.id, cursor, selectedFilter)
            // The folder is taken from the page's own model, and its id may be null when that
            // model is.
            DocumentPageFilter.Folder -> documentsDataManager.fetchSubdirectoryDocuments(userDataManager.currentOrganisation.id, getDocumentViewModel()?.id, cursor, selectedFilter)
            DocumentPageFilter.Search -> documentsDataManager.searchDocuments(userDataManager.currentOrganisation.id, searchQuery, cursor, selectedFilter)
            DocumentPageFilter.Personal -> documentsDataManager.fetchPersonalDocuments(userDataManager.currentOrganisation.id, selectedFilter, cursor)
        }

        // For example, two scrolls to the bottom during one fetch start only one request, and
        // after the last page no call fetches again until refresh resets hasMoreItems.
        if (hasMoreItems && !isFetching) {
            isFetching = true

            //Show loader
            if (initialLoad) view?.startLoading()

            //Call network request to fetch documents
            disposeBag.add(response
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({ response ->
                        /* Response received with success */

                        //Stop fetching
                        isFetching = false

                        //Hide list loader or page loader
                        if (initialLoad) view?.stopLoading()
                        else view?.hideListLoader(loadingCard)

                        /* Data, mutate to a valid ViewModel and create cells */

                        //Handle documents
                        handlerDocumentsResponse(response.data, response.meta.hasPersonalDocuments ?: false, initialLoad)

                        //Retrieve cursor
                        cursor = response.meta.pagination?.nextCursor

                        // For example, a nextCursor of "abc" keeps paging and shows the loader
                        // card, while a null or "" cursor ends paging.
                        hasMoreItems = !response.meta.pagination?.nextCursor.isNullOrEmpty()

                        //Indicate more items are loading
                        if (hasMoreItems) view?.showListLoader(loadingCard)

                        //Set initial data load completed
                        initialDataLoaded = true
                        // Any completed load satisfies a pending favorites refresh.
                        forceRefreshOnResume = false
                    },
                            {
                                /* Request failed => Show error state */
                                isFetching = false

                                it.printStackTrace()
                                // Every failure is also reported to the crash logger.
                                FACrashLogger.logException(it)

                                //Stop loading
                                if (initialLoad) {
                                    view?.stopLoading()
                                    // Only a failed first page shows the error state. A failed
                                    // later page just hides the loader; cursor and hasMoreItems
                                    // are unchanged, so the next scroll retries the same page.
                                    view?.showInitialLoadError()
                                }
                                else view?.hideListLoader(loadingCard)

                                //Set initial data load completed
                                initialDataLoaded = true
                                // A failed load also counts as done, so pageResumed will not retry
                                // it.
                                forceRefreshOnResume = false
                            }
                    ).also { fetchDisposable = it })
        }
    }


    //* Data manipulation *//


    private fun toggleFavoriteDocument(documentId: String) {
        //Call network request to toggle the favorite state
        disposeBag.add(documentsDataManager.toggleFavoriteDocument(userDataManager.currentOrganisation.id, documentId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ document ->
                    val viewModel = DocumentViewModel(document)

                    // The page's own view model is only replaced when the toggled document is that
                    // model, such as a folder page's own folder, so a list page never gains one here.
                    if (getDocumentViewModel()?.id == viewModel.id) setDocumentViewModel(viewModel)
                    // This presenter receives the event as well, and its onEvent updates or
                    // removes the matching list item.
                    eventBus.post(DocumentUpdateEvent(viewModel))
                },
                        {
                            /* Request failed => Show error dialog */
                            view?.showAlertDialog(R.string.error_title_text, R.string.document_favorite_error_message, null, R.string.dialog_ok, null)
                        }
                ))
    }


    //********************//
    //* Cell generation  *//
    //********************//


    private fun handlerDocumentsResponse(documents: List<Document>?, hasPersonalDocuments: Boolean, initialLoad: Boolean) {
        // Cells for this response: on a first page, the optional filter header and
        // personal-documents row, followed by one cell per document.
        val newDocuments = ArrayList<ViewItem>()

        if (initialLoad) {
            // An empty first page of a search shows the not-found state for the current query.
            if (documents.isNullOrEmpty() && getDocumentPageFilter() == DocumentPageFilter.Search) {
                view?.updateListItems(ArrayList()) //Clear list => Prevent reloading when data is available
                view?.showSearchNotFoundError(searchQuery)

                return
            }

            // An empty first page shows the empty state, except on the All page when the user has
            // personal documents. In that case the list still shows the header and the personal
            // root row.
            if (documents.isNullOrEmpty() && (getDocumentPageFilter() != DocumentPageFilter.All || !hasPersonalDocuments)) {
                view?.showEmptyState()

                return
            }

            // Every filter but Recent gets the sort header.
            if (getDocumentPageFilter() != DocumentPageFilter.Recent) {
                //Create a header indicating the active and selectable filter
                newDocuments.add(getDocumentFilter())
            }

            if (getDocumentPageFilter() == DocumentPageFilter.All && hasPersonalDocuments) {
                //Add a header to access personal documents directory
                val user = userDataManager.currentUser
                // The personal documents root is built from the current user rather than from a
                // document.
                newDocuments.add(createDocumentViewItem(DocumentViewModel(user)))
            }
        }

        // On later pages none of the checks above run, so an empty page appends no cells.
        newDocuments.addAll(documents!!.map { document -> createDocumentViewItem(DocumentViewModel(document)) })

        // A first page replaces the whole list; later pages are appended after the existing cells.
        if (initialLoad) view?.updateListItems(newDocuments)
        else view?.appendListItems(newDocuments)
    }

    /**
     * The actions capture viewModel, so each cell acts on the model it was built with until it is
     * replaced through updateListItem.
     */
    private fun createDocumentViewItem(viewModel: DocumentViewModel): DocumentListItem {
        return DocumentListItem(viewModel, object : DocumentActions {
            override fun itemClicked() {
                // Folders open in the view with no backend call. Every other click records the
                // open on the backend, with or without an attachment.
                if (viewModel.isFolder) view?.openFolder(viewModel)
                else {
                    //Open document on backend
                    openDocument(viewModel.id)

                    //Check if the type is a image or video
                    if (viewModel.fileType == FileType.Image || viewModel.fileType == FileType.Video) {
                        //Open file in image or video viewer
                        viewModel.attachment?.let { attachment ->
                            view?.openAttachmentPreview(AttachmentFile(attachment.path, attachment.thumbPath, if (viewModel.fileType == FileType.Image) AttachmentFile.AttachmentFileType.PHOTO else AttachmentFile.AttachmentFileType.VIDEO))

                            // Analytics is logged only when an attachment exists to preview.
                            analytics.logOpenDocument(attachment.file_type.toString(), attachment.file_extension)
                        }
                    }
                    else {
                        //Download file to inputStream
                        viewModel.attachment?.let { attachment ->
                            //Start document download
                            view?.startLoadingDialog(R.string.document_dialog_opening_message)

                            //Download to inputStream
                            downloadDocument(attachment.path) { inputStream ->
                                //Create valid document name and extension
                                val documentName = attachment.filename.substringBeforeLast(".", attachment.filename)
                                val documentExtension = attachment.filename.substringAfterLast('.', "")

                                //Open document in another app
                                view?.openDocument(documentName, documentExtension, inputStream)
                            }

                            analytics.logOpenDocument(attachment.file_type.toString(), attachment.file_extension)
                        }
                    }
                }
            }

            // Opens the same sheet as the page's overflow menu, but for this cell's model.
            override fun overflowClicked() {
                createBottomSheet(viewModel)
            }
        })
    }

    /**
     * Errors are dropped, so a failed open changes nothing in the list.
     */
    fun openDocument(documentId: String) {

        //Call network request
        disposeBag.add(documentsDataManager.openDocument(userDataManager.currentOrganisation.id, documentId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ document ->
                    /* Response received with success */

                    val viewModel = DocumentViewModel(document)
                    // Lets a Recent page move the opened document to the top through onEvent.
                    eventBus.post(DocumentOpenedEvent(viewModel))
                },
                        {
                            //Do nothing => Errors are ignored
                        }
                ))
    }


    //*****************//
    //* Filter header *//
    //*****************//


    private fun getDocumentFilter(): DocumentFilterHeaderItem {
        // A tap on the header opens a sort sheet; the title the header passes is shown in that
        // sheet.
        return DocumentFilterHeaderItem(selectedFilter, { title ->
            val actionSheet = ActionSheetDialog()
            // linkedMapOf keeps insertion order: name, then date added, then date modified.
            val actions = linkedMapOf(
                    R.string.document_sort_name_action to R.drawable.ic_name_sorting_action,
                    R.string.document_sort_date_added_action to R.drawable.ic_date_added_sorting_action,
                    R.string.document_sort_date_modified_action to R.drawable.ic_date_modified_sorting_action
            )
            actionSheet.setUpDialog(R.string.documents_sort_title, null, title, null, null, actions, null, null, object : ActionSheetDialog.DialogActions {
                override fun onActionSelected(actionKey: Int) {
                    // Any other key sets selectedFilter to null and skips the refresh, but the
                    // null is still kept and then sent with the next fetch.
                    selectedFilter = when (actionKey) {
                        R.string.document_sort_name_action -> DocumentFilterHeaderItem.Filter.NAME_ASC.value
                        R.string.document_sort_date_added_action -> DocumentFilterHeaderItem.Filter.DATE_ADDED_DEC.value
                        R.string.document_sort_date_modified_action -> DocumentFilterHeaderItem.Filter.DATE_MODIFIED_DEC.value
                        else -> null
                    }

                    // A chosen sort clears the list, reloads from the first page with the new
                    // value, and logs that value.
                    if (selectedFilter != null) {
                        view?.updateListItems(ArrayList()) //Clear list => Prevent reloading when data is available
                        refresh()

                        //Log analytics
                        analytics.logOrderDocuments(selectedFilter!!)
                    }
                }
            }, null, null)

            view?.showDialog(actionSheet, "customBottomSheet")
        })
    }


    //**************************//
    //* Selection bottom sheet *//
    //**************************//


    fun createBottomSheet(documentViewModel: DocumentViewModel) {
        // The sheet's actions depend on the model; for example a non-favorite PDF gets download,
        // info and favorite, and a folder gets only info and a favorite toggle.
        val actionSheet = ActionSheetDialog()

        val actions = LinkedHashMap<Int, Int>()
        // Folders get no download entry.
        if (!documentViewModel.isFolder) {
            when (documentViewModel.fileType) {
                FileType.Video,
                FileType.Image -> {
                    // Images and videos are labelled as saving to the gallery, and other types as
                    // downloads.
                    actions[R.string.document_save_to_gallery_action] = R.drawable.ic_download_outline
                }
                else -> {
                    actions[R.string.document_download_action] = R.drawable.ic_download_outline
                }
            }
        }
        // Info is the one action added for every model.
        actions[R.string.document_info_action] = R.drawable.ic_info_outline

        //Show favorite add or remove button
        if (!documentViewModel.isPersonalDocumentRoot) {
            // The personal documents root never offers a favorite toggle.
            if (documentViewModel.isFavorite) actions[R.string.document_remove_favorite_action] = R.drawable.ic_mark_not_important
            else actions[R.string.document_favorite_action] = R.drawable.ic_mark_important
        }

        // The personal root shows a fixed header and no name; other models show their name and
        // pass 0 as the header.
        val title = if (documentViewModel.isPersonalDocumentRoot) null else documentViewModel.name
        val header = if (documentViewModel.isPersonalDocumentRoot) R.string.personal_documents_label else 0

        actionSheet.setUpDialog(header, title, null, null, null, actions, null, null, object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(actionKey: Int) {
                when (actionKey) {
                    R.string.document_download_action,
                    R.string.document_save_to_gallery_action -> view?.downloadMediaRequested(documentViewModel)
                    R.string.document_info_action -> view?.openDetails(documentViewModel)
                    R.string.document_favorite_action,
                    R.string.document_remove_favorite_action -> toggleFavoriteDocument(documentViewModel.id)
                }
            }
        }, null, null)

        view?.showDialog(actionSheet, "customBottomSheet")
    }


    //********************//
    //* Event processing *//
    //********************//


    @Subscribe
    fun onEvent(event: DocumentUpdateEvent) {
        // On a Favorites page, a newly favorited document only flags a refresh for the next
        // selection or host resume, while an unfavorited one is removed right away. Other pages
        // replace the item in place.
        if (getDocumentPageFilter() == DocumentPageFilter.Favorites) {
            if (event.documentViewModel.isFavorite) forceRefreshOnResume = true
            else view?.removeListItem(event.documentViewModel.id)
        }
        else {
            //Update local model
            if (getDocumentViewModel()?.id == event.documentViewModel.id) setDocumentViewModel(event.documentViewModel)

            //Update list item
            view?.updateListItem(event.documentViewModel.id, createDocumentViewItem(event.documentViewModel))
        }
    }

    @Subscribe
    fun onEvent(event: DocumentOpenedEvent) {
        // Only Recent pages reorder their items when a document is opened.
        if (getDocumentPageFilter() != DocumentPageFilter.Recent) return

        // Before the first load finishes, the event is ignored, since that load will bring the
        // list.
        if (initialDataLoaded) {
            view?.removeErrorView()
            // The item is removed and then inserted at index 0, so an opened document appears
            // once, at the top, even if it was already in the list.
            view?.removeListItem(event.documentViewModel.id)
            view?.appendListItem(0, createDocumentViewItem(event.documentViewModel))
            view?.scrollToTop()
        }
    }
}
