/*
 * Backs the details screen of one access request: it builds a fixed list of cells for the view and
 * sends approve or reject calls through `userDataManager`. Those calls run on the `subscribeOn`
 * scheduler and report back on `observeOn`. Their outcome is posted on the event bus as an
 * `AccessRequestStateChangedEvent` for other screens to react to. `attach` must come before any
 * action so the view receives results. `detach` drops the view, disposes pending calls and
 * unregisters from the bus, so no callback reaches the view afterwards.
 */
package com.dranotra.mobile.app.module.more.access_requests.details

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest
import com.dranotra.mobile.app.event.AccessRequestStateChangedEvent
import com.dranotra.mobile.app.module.more.access_requests.cells.AccessRequestDateCell
import com.dranotra.mobile.app.module.more.access_requests.cells.AccessRequestDetailsCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Both schedulers are constructor parameters with defaults, so a caller can pass others, such as a
 * single immediate scheduler.
 */
class AccessRequestDetailsPresenter(
    private val userAccessRequest: UserAccessRequest,
    private val userDataManager: UserDataManager,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread(),
) : AccessRequestDetailsMVPInterfaces.Presenter {

    /**
     * Null before `attach` and after `detach`; every view call goes through `?.`, so calls made
     * then are silently dropped.
     */
    private var view: AccessRequestDetailsMVPInterfaces.View? = null

    override fun getUserName(): String = userAccessRequest.getFullName()

    /**
     * Holds the in-flight approve and reject subscriptions so `detach` can cancel them together.
     */
    private val disposeBag = CompositeDisposable()

    override fun attach(view: AccessRequestDetailsMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        // `clear` disposes the current subscriptions but leaves the bag usable, so a later
        // `attach` followed by a new action still works.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        // Five rows in fixed order: name, email, community, function, then the creation date,
        // which is the only cell flagged as `lastItem`.
        val list: MutableList<ViewItem> = mutableListOf(
            *arrayOf(
                AccessRequestDetailsCell(
                    icRes = R.drawable.ic_profile_filled,
                    labelText = R.string.access_request_name_label,
                    item = userAccessRequest.getFullName()
                ),
                AccessRequestDetailsCell(
                    icRes = R.drawable.ic_mail_filled,
                    labelText = R.string.access_request_email_label,
                    item = userAccessRequest.email
                ),
                AccessRequestDetailsCell(
                    icRes = R.drawable.ic_community_filled,
                    labelText = R.string.access_request_community_label,
                    item = userAccessRequest.network.name
                ),
                AccessRequestDetailsCell(
                    icRes = R.drawable.ic_functions_filled,
                    labelText = R.string.access_request_function_label,
                    item = userAccessRequest.function.name
                ),
                AccessRequestDateCell(userAccessRequest.createdAt, lastItem = true)
            )
        )
        view?.updateList(list)
        // A view event is logged here and again in `resumed`, once per call of each.
        analytics.logViewAccessRequestDetails(userAccessRequest.id)
    }

    override fun resumed() {
        analytics.logViewAccessRequestDetails(userAccessRequest.id)
    }

    override fun approveRequest() {
        // Each outcome path below stops this dialog first, so it never stays up after the call
        // ends.
        view?.startLoadingDialog()
        disposeBag.add(
            userDataManager.approveAccessRequests(userAccessRequest.id)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                    {
                        view?.stopLoadingDialog()
                        // The event carries the request id and `true` for approved; it is posted
                        // before the page closes.
                        eventBus.post(AccessRequestStateChangedEvent(userAccessRequest.id, true))
                        view?.showApproveSuccessMessage()
                        view?.closePage()
                    },
                    {
                        view?.stopLoadingDialog()
                        // On HTTP 409 the conflict dialog is shown and the event is still posted
                        // with `true`; the page stays open. Any other failure only shows the
                        // generic error dialog and posts no event.
                        if (it is HttpException && it.code() == 409) {
                            view?.showConflictErrorDialog()
                            eventBus.post(AccessRequestStateChangedEvent(userAccessRequest.id, true))
                        } else {
                            view?.showErrorDialog()
                        }
                    }
                )
        )
    }

    override fun rejectRequest() {
        view?.startLoadingDialog()
        disposeBag.add(
            userDataManager.rejectAccessRequests(userAccessRequest.id)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                    {
                        view?.stopLoadingDialog()
                        // `false` in the event marks the request as rejected.
                        eventBus.post(AccessRequestStateChangedEvent(userAccessRequest.id, false))
                        view?.showRejectSuccessMessage()
                        view?.closePage()
                    },
                    {
                        view?.stopLoadingDialog()
                        // On a conflict the page stays open, as it does for any other error.
                        if (it is HttpException && it.code() == 409) {
                            view?.showConflictErrorDialog()
                            // The final state is not known from the response.
                            eventBus.post(AccessRequestStateChangedEvent(userAccessRequest.id, null))
                        } else {
                            view?.showErrorDialog()
                        }
                    }
                )
        )
    }
}
