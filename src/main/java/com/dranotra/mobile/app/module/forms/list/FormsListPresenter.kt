/*
 * Loads forms page by page, either for the whole current organisation or for a search query, and
 * turns each page into list rows for an attached view. created and search call refresh, which
 * resets the paging state and fetches the first page, and scrolledToBottom fetches the next page
 * with the stored cursor. The cursor, hasMoreItems and isFetching decide whether a request may
 * start, and disposeBag holds at most one request at a time. handleFormsResponse replaces the list
 * on a first load, adding two shortcut rows for All, and appends rows on later pages.
 */
package com.dranotra.mobile.app.module.forms.list

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.FormsDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.module.forms.FormListViewModel
import com.dranotra.mobile.app.module.forms.cells.FormExtraViewItem
import com.dranotra.mobile.app.module.forms.cells.FormListViewItem
import com.dranotra.mobile.app.module.forms.list.FormsListFragment.FormsPageFilter.All
import com.dranotra.mobile.app.module.forms.list.FormsListFragment.FormsPageFilter.Search
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Requests run on subscribeOn, which defaults to a new thread, and results arrive on observeOn,
 * which defaults to the Android main thread.
 */
class FormsListPresenter(
    private val formsPageFilter: FormsListFragment.FormsPageFilter,
    private val userDataManager: UserDataManager,
    private val formsDataManager: FormsDataManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : FormsListMVPInterfaces.Presenter {

    //View
    private var view: FormsListMVPInterfaces.View? = null

    //Dispose
    private val disposeBag = CompositeDisposable()

    //Cursors
    private var cursor: String? = "true"

    //Booleans
    private var isFetching = false
    private var hasMoreItems = true
    private var initialDataLoaded = false

    //Quick Search
    private var searchQuery: String? = null

    //Views
    private val loadingCard = LoadingCard()

    override fun resumed() {

    }

    override fun attach(view: FormsListMVPInterfaces.View) {
        this.view = view
    }

    /**
     * Clearing the bag cancels any pending request, so no callback touches a detached view, and
     * the bag can still take new requests after a later attach.
     */
    override fun detach() {
        this.view = null
        disposeBag.clear()
    }

    /**
     * Resetting isFetching lets the new request start even while an older one is in flight;
     * fetchForms cancels that older one before subscribing.
     */
    override fun refresh() {
        // This is the same starting cursor as the field's initial value, and it is sent as-is with
        // the first page request.
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        fetchForms()
    }

    override fun created() {
        refresh()
    }

    /**
     * A null query makes a Search presenter show its default state rather than send a request.
     */
    override fun search(query: String?) {
        searchQuery = query
        // Clear current results before reloading
        view?.updateList(ArrayList())
        refresh()
    }

    /**
     * Passing false appends the results and uses the bottom list loader instead of the full-screen
     * loading state.
     */
    override fun scrolledToBottom() {
        fetchForms(false)
    }

    private fun fetchForms(initialLoad: Boolean = true) {
        val timeLineApi = when (formsPageFilter) {
            All -> formsDataManager.fetchForms(
                organisationId = userDataManager.currentOrganisation.id,
                cursor = cursor
            )
            Search -> {
                // With no query, the method returns before the guard below, so isFetching and the
                // cursor are left unchanged.
                val query = searchQuery ?: run {
                    view?.showSearchDefaultState()
                    return
                }
                formsDataManager.searchForms(
                    organisationId = userDataManager.currentOrganisation.id,
                    cursor = cursor,
                    query = query
                )
            }
        }

        // A scroll that arrives while a page is loading, or after the last page, is dropped; after
        // a refresh both flags let the request through.
        if (hasMoreItems && !isFetching) {
            isFetching = true
            if (initialLoad) view?.startLoading()
            // A request still in flight from before a refresh is cancelled, so its late response
            // cannot replace this one.
            disposeBag.clear()
            disposeBag.add(
                timeLineApi
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe(
                        { data ->
                            isFetching = false
                            if (initialLoad) view?.stopLoading()
                            else view?.hideListLoader(loadingCard)
                            handleFormsResponse(data.messages, initialLoad)
                            // If nextCursor is non-empty, the next scroll sends it and the bottom
                            // loader is shown; if it is null or empty, hasMoreItems becomes false
                            // and later scrolls fetch nothing until a refresh.
                            cursor = data.meta.pagination?.nextCursor
                            hasMoreItems = !data.meta.pagination?.nextCursor.isNullOrEmpty()
                            if (hasMoreItems) view?.showListLoader(loadingCard)
                            initialDataLoaded = true
                        },
                        { error ->
                            isFetching = false
                            error.printStackTrace()
                            FACrashLogger.logException(error)
                            // A failed next-page request only hides the loader and keeps the
                            // cursor, so the next scroll asks for the same page again.
                            if (initialLoad) {
                                view?.stopLoading()
                                view?.showUnknownError()
                            } else view?.hideListLoader(loadingCard)
                            initialDataLoaded = true
                        }
                    )
            )
        }
    }

    private fun handleFormsResponse(forms: List<Form>?, initialLoad: Boolean) {
        val list = ArrayList<ViewItem>()

        // Show top forms options if initialLoad and formsPageFilter == All
        if (initialLoad) {
            // An empty first page clears the list and shows the empty or not-found state, and no
            // rows are built.
            if (forms.isNullOrEmpty()) {
                // Show empty list of forms
                view?.updateList(ArrayList())
                when (formsPageFilter) {
                    All -> view?.showEmptyList()
                    Search -> view?.showSearchNotFoundError(searchQuery ?: "")
                }
                return
            } else if (formsPageFilter == All) {
                list.addAll(
                    mutableListOf(
                        FormExtraViewItem(
                            iconRes = R.drawable.ic_check_white,
                            textRes = R.string.form_extras_submited_label,
                            lastItem = false,
                            action = { view?.openSubmittedForms() }
                        ),
                        FormExtraViewItem(
                            iconRes = R.drawable.ic_drafts_filled,
                            textRes = R.string.form_extras_drafts_label,
                            lastItem = true,
                            action = { view?.openDraftForms() }
                        )
                    )
                )
            }
        }

        list.addAll(forms!!.map {
            val formViewModel = FormListViewModel(it)
            createFormListViewItem(formViewModel)
        })

        // A first load replaces the whole list, so rows left from a previous query or refresh are
        // dropped.
        if (initialLoad) view?.updateList(list)
        else view?.appendToList(list)
    }

    /**
     * Each row's click action captures that form's id and asks the view, if one is still attached,
     * to open it.
     */
    private fun createFormListViewItem(formViewModel: FormListViewModel): ViewItem =
        FormListViewItem(
            formViewModel = formViewModel,
            action = { view?.openForm(formViewModel.id) }
        )
}
