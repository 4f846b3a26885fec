/*
 * Loads pages of the current organisation's form submissions for one page filter (submitted,
 * drafts, or a search within either) and pushes them to an attached view as list items. attach and
 * detach bracket its use: attach stores the view and registers with the event bus, while detach
 * drops the view, disposes every pending request and unregisters. refresh resets paging and
 * fetches the first page, and scrolledToBottom fetches the next page using the cursor from the
 * last response. Each first page replaces the list and each later page is appended. Deletions and
 * draft updates reach the list through bus events, including deletions this presenter starts
 * itself.
 */
package com.dranotra.mobile.app.module.forms.completed.list

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.FormsDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.event.FormSubmissionDeletedEvent
import com.dranotra.mobile.app.event.FormSubmissionUpdatedEvent
import com.dranotra.mobile.app.module.forms.FormCompletedListViewModel
import com.dranotra.mobile.app.module.forms.completed.cells.FormCompletedListViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

/**
 * subscribeOn and observeOn default to a new background thread and the Android main thread, so the
 * response callbacks that touch the view run on the main thread; other schedulers can be passed
 * in.
 */
class FormsCompletedListPresenter(
        private val formsCompletedPageFilter: FormsCompletedListFragment.FormsCompletedPageFilter,
        private val userDataManager: UserDataManager,
        private val formsDataManager: FormsDataManager,
        private val eventBus: FaBus,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
): FormsCompletedListMVPInterfaces.Presenter{

    private val disposeBag = CompositeDisposable()
    private var view: FormsCompletedListMVPInterfaces.View? = null
    /**
     * Cursor sent with the next request. refresh sets it back to this starting value, and after
     * each successful response it becomes the response's next cursor, which may be null.
     */
    private var cursor: String? = "true"
    /**
     * Together with isFetching, this gates fetchForms: a request starts only when more pages are
     * expected and none is in flight, so repeated scroll events don't start overlapping page
     * loads.
     */
    private var hasMoreItems: Boolean = true
    private var isFetching = false
    /**
     * Handle of the current page request, kept so refresh can cancel it.
     */
    private var fetchDisposable: Disposable? = null
    /**
     * A single card instance is reused for every show and hide call.
     */
    private val loadingCard: LoadingCard = LoadingCard()
    private var initialDataLoaded = false
    /**
     * Set by search and read only by the search filters.
     */
    private var searchQuery: String? = null

    override fun attach(view: FormsCompletedListMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun refresh() {
        // CompositeDisposable.remove also disposes the handle, so an in-flight page request is
        // cancelled and its result never reaches the view. Resetting isFetching afterwards lets
        // the new first-page request start.
        fetchDisposable?.let { disposeBag.remove(it) }
        fetchDisposable = null
        cursor = "true"
        hasMoreItems = true
        isFetching = false

        fetchForms()
    }

    override fun created() {
        refresh()
    }

    override fun search(query: String?) {
        searchQuery = query
        // The list is cleared before the new query is fetched, so old results don't stay on screen
        // while the request runs.
        view?.updateList(ArrayList())
        refresh()
    }

    override fun resumed() {
        //no-op
    }

    override fun scrolledToBottom() {
        // A later-page load shows no full-screen loading indicator, and its result is appended to
        // the list.
        fetchForms(false)
    }

    private fun fetchForms(initialLoad: Boolean = true) {
        // Builds the request for the filter using the current cursor. The search filters with no
        // query show the default search state and return without requesting anything.
        val fetchFormsSingle = when (formsCompletedPageFilter) {
            FormsCompletedListFragment.FormsCompletedPageFilter.Submitted -> formsDataManager.fetchSubmittedForms(userDataManager.getCurrentOrganisation().id, cursor)
            FormsCompletedListFragment.FormsCompletedPageFilter.SubmittedSearch -> {
                val query = searchQuery
                if (query == null) {
                    view?.showSearchDefaultState()
                    return
                }
                formsDataManager.searchSubmittedForms(userDataManager.getCurrentOrganisation().id, cursor, query)
            }
            FormsCompletedListFragment.FormsCompletedPageFilter.Drafts -> formsDataManager.fetchDraftForms(userDataManager.getCurrentOrganisation().id, cursor)
            FormsCompletedListFragment.FormsCompletedPageFilter.DraftsSearch -> {
                val query = searchQuery
                if (query == null) {
                    view?.showSearchDefaultState()
                    return
                }
                formsDataManager.searchDraftForms(userDataManager.getCurrentOrganisation().id, cursor, query)
            }
        }
        // Skips subscribing when the last page was reached or a request is already running.
        if (hasMoreItems && !isFetching) {
            isFetching = true
            if (initialLoad) {
                view?.startLoading()
            }
            val newTimelineDisposable = fetchFormsSingle.subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({ formsResponse ->
                        isFetching = false
                        // An initial load ends the full-screen loading indicator; a later page
                        // instead hides the list loader card shown after the previous page.
                        if (initialLoad) {
                            view?.stopLoading()
                        } else {
                            view?.hideListLoader(loadingCard)
                        }
                        handleFormsResponse(formsResponse.messages, initialLoad)

                        // Example: a nextCursor of "" gives cursor "" and hasMoreItems false, so
                        // later scrolledToBottom calls subscribe to no further page until refresh.
                        // A non-empty value keeps paging going.
                        cursor = formsResponse.meta.pagination?.nextCursor
                        hasMoreItems = formsResponse.meta.pagination?.nextCursor != null && formsResponse.meta.pagination?.nextCursor.isNullOrEmpty().not()
                        // The loader card is shown after the new items are handed to the view, and
                        // only when another page is expected.
                        if (hasMoreItems) {
                            view?.showListLoader(loadingCard)
                        }
                        initialDataLoaded = true
                    }, { throwable ->
                        isFetching = false
                        throwable.printStackTrace()
                        FACrashLogger.logException(throwable)
                        if (initialLoad) {
                            view?.stopLoading()
                            view?.showUnknownError()
                        } else {
                            view?.hideListLoader(loadingCard)
                        }
                        initialDataLoaded = true
                    })
            fetchDisposable = newTimelineDisposable
            disposeBag.add(newTimelineDisposable)
        }
    }

    private fun handleFormsResponse(forms: List<FormSubmission>?, initialLoad: Boolean) {
        val viewItems = ArrayList<ViewItem>()

        // An empty or missing first page clears the list. It then shows the empty message for
        // plain lists, or the not-found message with the query for search lists.
        if (initialLoad && forms.isNullOrEmpty()) {
            view?.updateList(ArrayList())
            when(formsCompletedPageFilter){
                FormsCompletedListFragment.FormsCompletedPageFilter.Submitted,
                FormsCompletedListFragment.FormsCompletedPageFilter.Drafts -> {
                    view?.showEmptyList()
                }
                FormsCompletedListFragment.FormsCompletedPageFilter.SubmittedSearch,
                FormsCompletedListFragment.FormsCompletedPageFilter.DraftsSearch -> {
                    view?.showSearchNotFoundError(searchQuery ?: "")
                }
            }
            return
        }
        // Each submission becomes a list item, marked as a draft when the filter is Drafts or
        // DraftsSearch.
        viewItems.addAll(forms!!.map {
            createFormCompletedListViewItem(
                    FormCompletedListViewModel(
                            it,
                            formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.Drafts ||
                                    formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.DraftsSearch
                    )
            )
        })

        // First pages replace the list; later pages are appended.
        if (initialLoad) {
            view?.updateList(viewItems)
        } else {
            view?.appendToList(viewItems)
        }
    }

    private fun createFormCompletedListViewItem(formCompletedListViewModel: FormCompletedListViewModel): ViewItem {
        return FormCompletedListViewItem(
                formCompletedListViewModel,
                {
                    // Tapping a draft opens it for editing; tapping any other submission opens it
                    // for viewing.
                    if(formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.Drafts ||
                            formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.DraftsSearch){
                        view?.editForm(formCompletedListViewModel.submissionId)
                    } else {
                        view?.openForm(formCompletedListViewModel.submissionId)
                    }
                },
                {
                    overflowMenuClicked(formCompletedListViewModel.submissionId)
                }
        )
    }

    private fun overflowMenuClicked(formSubmissionId: String) {
        val dialog = ActionSheetDialog()
        // Items are keyed by string resource id, and each id maps to an icon and an optional tint
        // colour. The same ids come back as the key in onActionSelected.
        dialog.setUpDialog(
                titleRes = R.string.form_extras_drafts_label,
                items = mapOf(
                        R.string.edit_from_action to Pair(R.drawable.ic_edit_outline, null),
                        R.string.delete_from_action to Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
                ),
                dialogActions = object : ActionSheetDialog.DialogActions {
                    override fun onActionSelected(key: Int) {
                        when (key) {
                            R.string.edit_from_action -> {
                                view?.editForm(formSubmissionId)
                            }
                            R.string.delete_from_action -> {
                                deleteFormSubmission(formSubmissionId)
                            }
                        }
                    }
                }
        )

        view?.openBottomSheet(dialog)
    }

    private fun deleteFormSubmission(formSubmissionId: String){
        val disposable = formsDataManager.deleteFormSubmission(userDataManager.getCurrentOrganisation().id, formSubmissionId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    // Success is announced on the bus instead of updating the view directly. This
                    // presenter's own FormSubmissionDeletedEvent handler then removes the row, and
                    // any other registered subscriber can react as well.
                    eventBus.post(FormSubmissionDeletedEvent(formSubmissionId))
                },
                {
                    FACrashLogger.logException(it)
                    view?.showErrorDialog()
                })
        // Added to disposeBag so that detach cancels a pending delete.
        disposeBag.add(disposable)
    }

    /**
     * Otto delivers events to this handler only while the presenter is registered, that is,
     * between attach and detach.
     */
    @Subscribe
    fun onEvent(event: FormSubmissionDeletedEvent) {
        view?.removeItem(event.formSubmissionId)
    }

    @Subscribe
    fun onEvent(event: FormSubmissionUpdatedEvent) {
        // Only draft lists react. The old row is removed and a fresh item built from the updated
        // submission is inserted at the top, so an edited draft moves to the top without appearing
        // twice.
        if(formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.Drafts || formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.DraftsSearch){
            view?.removeItem(event.formSubmission.id)

            val viewItem = createFormCompletedListViewItem(FormCompletedListViewModel(event.formSubmission, true))
            view?.insertItemAtTop(viewItem)
        }
    }
}
