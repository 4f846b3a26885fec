/*
 * The activity drives the presenter with attachView, created, listScrolledToBottom and the user's
 * taps. created starts fetchExchange, which on success stores the exchange and its network id,
 * then builds the info list, the answer cells, the takeover list and the first feed page, in that
 * order. Every request runs on subscribeOn, reports on observeOn and is added to disposeBag, so
 * detachView cancels them all. Answers and reviews come back as an updated exchange, which
 * updateExchange redraws and announces on the event bus; deletion posts its own event and leaves
 * the page.
 */
package com.dranotra.mobile.app.module.calendar.exchange

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.calendar.ActivityType
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivity
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ExchangeDeletedEvent
import com.dranotra.mobile.app.event.UpdateCalendarWeekPageEvent
import com.dranotra.mobile.app.module.calendar.ExchangeActivityViewModel
import com.dranotra.mobile.app.module.calendar.cells.BasicDateTimeCell
import com.dranotra.mobile.app.module.calendar.cells.BasicInfoCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeActionButtonsCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeActivityCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeChangeStatusCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeDetailsFooterCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeStatusCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeUserCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeUserCellWithActions
import com.dranotra.mobile.app.module.calendar.cells.ResponseStatusCell
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter for one exchange: its details, the current user's answer (accept or decline), the
 * reviewer's approval of the colleagues who accepted, the activity feed with comments, and
 * deletion. Without a network id the exchange is looked up in the cached calendar weeks.
 */
class ExchangeDetailsPresenter(
    private val exchangeId: String,
    private var networkId: String?,
    private val calendarDataManager: CalendarDataManager,
    private val userDataManager: UserDataManager,
    private val analytics: OTAnalytics,
    private val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ExchangeDetailsMVPInterfaces.Presenter {

    /**
     * The actions sent to the server: a colleague's answer (accept, decline) and a reviewer's
     * decision on a takeover (approve, reject). The exchange's response status holds the answer.
     */
    enum class ExchangeResponseStatus(val value: String) {
        /**
         * The lowercase value, not the constant name, is what goes to the server and what
         * responseStatus is compared against.
         */
        ACCEPT("accept"),
        DECLINE("decline"),
        APPROVE("approve"),
        REJECT("reject")
    }

    /**
     * Every view call goes through ?., so results that arrive after detachView are dropped.
     */
    private var view: ExchangeDetailsMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    /**
     * Null until fetchExchange succeeds; shouldShowMenu and overflowMenuClicked do nothing before
     * then.
     */
    private var exchange: Exchange? = null
    /**
     * Cursor for the next page of the activity feed; it is null before the first page has loaded.
     */
    private var cursor: String? = null
    /**
     * Together with isFetchingActivities, this keeps fetchActivities to one request at a time and
     * stops it once the feed runs out.
     */
    private var hasMoreActivities = true
    private var isFetchingActivities = false

    /**
     * One shared handler for every activity cell, so a tap on any author opens that author's
     * profile.
     */
    private val activityActions = object : ExchangeActivityCell.ActivityActions {
        override fun didClickProfile(userId: String) {
            view?.navigateToProfile(userId)
        }
    }

    override fun attachView(view: ExchangeDetailsMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // clear() disposes the requests still running but, unlike dispose(), leaves the bag usable
        // if a view is attached again.
        disposeBag.clear()
    }

    override fun created() {
        fetchExchange()
        // Logged on every created call, even if the fetch then fails.
        analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Exchange)
    }

    /**
     * Nothing is reloaded on resume; the exchange is fetched only once, from created.
     */
    override fun resumed() {}

    /**
     * Offered to the exchange's owner and to its reviewers, as long as it is not approved.
     */
    override fun shouldShowMenu(): Boolean {
        val exchange = exchange ?: return false
        // For example, a reviewer looking at someone else's pending exchange gets true, but once
        // isApproved is set even the owner gets false.
        val canEditExchange = exchange.user.id == userDataManager.currentUser.id ||
            calendarDataManager.canUserReviewTakeoverRequestsForExchange(exchange)
        return canEditExchange && !exchange.isApproved
    }

    override fun listScrolledToBottom() {
        fetchActivities()
    }

    override fun sendComment(message: String) {
        // Every server call returns early until networkId is known, either from the constructor or
        // from the fetched exchange.
        val networkId = networkId ?: return
        disposeBag.add(calendarDataManager.postComment(networkId, exchangeId, message)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .doOnSubscribe { view?.startLoadingDialog() }
            .doAfterTerminate { view?.stopLoadingDialog() }
            .subscribe({ comment ->
                view?.clearInput()
                // The new comment is added locally and the feed cursor is left alone, so paging
                // continues from where it was.
                view?.addActivity(ExchangeActivityCell(ExchangeActivityViewModel(
                    activityType = ActivityType.COMMENT,
                    activityUser = comment.user,
                    exchangeComment = comment,
                    exchangeCreatedAt = comment.createdAt
                ), activityActions))
            }, {
                // On failure the input is not cleared, so the typed comment can be sent again.
                view?.showErrorDialog(R.string.error_title_text, R.string.exchange_comment_error_body)
            }))
    }

    override fun overflowMenuClicked() {
        val exchange = exchange ?: return
        val dialog = ActionSheetDialog()
        // Delete is the only action offered. It asks for confirmation first, then deletes the
        // exchange captured here, not whatever the field holds later.
        dialog.setUpDialog(
            titleRes = R.string.calendar_action_sheet_title,
            items = mapOf(R.string.calendar_action_sheet_delete_action to Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)),
            dialogActions = object : ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    if (key == R.string.calendar_action_sheet_delete_action) {
                        view?.showDialogWithAction(R.string.delete_exchange_dialog_title, R.string.delete_exchange_dialog_body) {
                            deleteExchange(exchange)
                        }
                    }
                }
            }
        )
        view?.showActionSheet(dialog)
    }

    private fun fetchExchange() {
        // This request is sent even when networkId is null; every later request depends on the id
        // taken from its result.
        disposeBag.add(calendarDataManager.fetchExchange(exchangeId, networkId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .doOnSubscribe { view?.startLoading() }
            .doAfterTerminate { view?.stopLoading() }
            .subscribe({ exchange ->
                this.exchange = exchange
                // This overwrites any value from the constructor, so later requests always use the
                // exchange's own network.
                networkId = exchange.network.id

                view?.setupBasicInfoList(createBasicInfoItems(exchange))
                setupActionCells(exchange)
                setupExchangeUsers(exchange)
                view?.refreshMenu()
                view?.showInputBar()
                // The feed is fetched last, after networkId was set above, because fetchActivities
                // needs it.
                fetchActivities()
            }, {
                FACrashLogger.logException(it)
                view?.showErrorDialog(R.string.error_title_text, R.string.exchange_fetch_error_body, true)
            }))
    }

    private fun createBasicInfoItems(exchange: Exchange): List<ViewItem> {
        val items = mutableListOf<ViewItem>()
        // joinToString's default separator turns two functions into, for example, "A, B". The
        // value is null when the exchange has no function list.
        val functions = exchange.functions?.joinToString { it.name }

        items.add(createStatusCell(exchange))
        items.add(BasicDateTimeCell(exchange.startTime, exchange.endTime))
        // The last argument is true exactly when no functions cell follows, and the functions cell
        // always passes true.
        items.add(BasicInfoCell(R.drawable.ic_community_filled, exchange.network.name, functions.isNullOrEmpty()))
        if (!functions.isNullOrEmpty()) {
            items.add(BasicInfoCell(R.drawable.ic_functions_filled, functions, true))
        }
        val user = exchange.user
        items.add(ExchangeUserCell(user.profileImageUrl, user.fullName, user.initials) {
            view?.navigateToProfile(user.id)
        })
        items.add(createFooterCell(exchange))
        return items
    }

    /**
     * The first matching flag wins, so an exchange that is both pending and expired shows as
     * pending; when none of the four flags is set, it shows as open.
     */
    private fun createStatusCell(exchange: Exchange): ViewItem = when {
        exchange.isPending -> ExchangeStatusCell(R.drawable.ic_calendar_refresh, R.string.calendar_exchange_pending_title, R.color.ot_orange)
        exchange.isApproved -> ExchangeStatusCell(R.drawable.ic_calendar_filled, R.string.calendar_exchange_approved_title, R.color.ot_green)
        exchange.isRejected -> ExchangeStatusCell(R.drawable.ic_calendar_filled, R.string.calendar_exchange_rejected_title, R.color.ot_red)
        exchange.isExpired -> ExchangeStatusCell(R.drawable.ic_time, R.string.calendar_exchange_expired_title, R.color.ot_red)
        else -> ExchangeStatusCell(R.drawable.ic_calendar_refresh, R.string.calendar_exchange_open_title, R.color.ot_cyan)
    }

    /**
     * The footer's button opens the responses page.
     */
    private fun createFooterCell(exchange: Exchange): ViewItem =
        ExchangeDetailsFooterCell(exchange.acceptCount, exchange.declineCount) {
            openResponses()
        }

    /**
     * A colleague answers an open or pending exchange of someone else: the accept and decline
     * buttons, or, once answered, the answer and a button to change it.
     */
    private fun setupActionCells(exchange: Exchange) {
        // The owner never gets answer controls. Other users get them only while isOpen or
        // isPending is true; otherwise both cells are removed.
        val canRespond = exchange.user.id != userDataManager.currentUser.id && (exchange.isOpen || exchange.isPending)
        if (!canRespond) {
            view?.removeResponseStatusCell()
            view?.removeExchangeActionCells()
            return
        }

        // A null or unrecognised responseStatus counts as unanswered and shows both buttons, and
        // the approve and reject values fall into that branch too.
        when (exchange.responseStatus) {
            ExchangeResponseStatus.ACCEPT.value -> {
                view?.updateResponseStatusCell(ResponseStatusCell(R.color.system_green, R.string.exchange_response_accepted_label))
                // After an accept, the single button switches the answer to decline; the decline
                // branch mirrors this.
                view?.updateExchangeActionCell(ExchangeChangeStatusCell(R.string.exchange_decline_button) {
                    submitResponse(ExchangeResponseStatus.DECLINE)
                })
            }
            ExchangeResponseStatus.DECLINE.value -> {
                view?.updateResponseStatusCell(ResponseStatusCell(R.color.system_red, R.string.exchange_response_declined_label))
                view?.updateExchangeActionCell(ExchangeChangeStatusCell(R.string.exchange_accept_button) {
                    submitResponse(ExchangeResponseStatus.ACCEPT)
                })
            }
            else -> {
                view?.removeResponseStatusCell()
                view?.updateExchangeActionCell(ExchangeActionButtonsCell(object : ExchangeActionButtonsCell.ExchangeButtonActions {
                    override fun acceptClicked() {
                        submitResponse(ExchangeResponseStatus.ACCEPT)
                    }

                    override fun declineClicked() {
                        submitResponse(ExchangeResponseStatus.DECLINE)
                    }
                }))
            }
        }
    }

    /**
     * An approved exchange shows who takes the shift over; while it is still open or pending, a
     * reviewer sees the colleagues who accepted, each with approve and reject buttons.
     */
    private fun setupExchangeUsers(exchange: Exchange) {
        val approvedUser = exchange.approvedUser
        // An approved exchange without an approvedUser falls through to the checks below.
        if (exchange.isApproved && approvedUser != null) {
            view?.addExchangeUser(createApprovedUserCell(approvedUser))
            return
        }
        val networkId = networkId ?: return
        // Only users who may review takeover requests load the list, and only while the exchange
        // is open or pending.
        if (!(exchange.isOpen || exchange.isPending) || !calendarDataManager.canUserReviewTakeoverRequestsForExchange(exchange)) return

        // Only the final row gets the full divider. A failed load is only logged, and the user
        // sees no message.
        disposeBag.add(calendarDataManager.fetchExchangeUsers(networkId, exchangeId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ users ->
                view?.setupExchangeReviewList(users.mapIndexed { index, user ->
                    createReviewUserCell(user, index == users.lastIndex)
                })
            }, {
                FACrashLogger.logException(it)
            }))
    }

    /**
     * Row for a colleague who accepted; its approve and reject buttons call submitReview for that
     * colleague.
     */
    private fun createReviewUserCell(user: User, isLast: Boolean): ViewItem =
        ExchangeUserCellWithActions(
            userId = user.id,
            profilePicture = user.profileImageUrl,
            name = user.fullName,
            descriptionRes = R.string.exchange_user_accepted_label,
            initials = user.initials,
            backgroundTintRes = null,
            backgroundTintAlpha = null,
            fullDivider = isLast,
            buttonClickActions = object : ExchangeUserCellWithActions.ButtonActions {
                override fun onApproveClicked() {
                    submitReview(user, ExchangeResponseStatus.APPROVE)
                }

                override fun onRejectClicked() {
                    submitReview(user, ExchangeResponseStatus.REJECT)
                }
            }
        ) {
            view?.navigateToProfile(user.id)
        }

    /**
     * The approved colleague is marked with green text on a background tinted green at 10%
     * opacity.
     */
    private fun createApprovedUserCell(user: User): ViewItem =
        ExchangeUserCellWithActions(
            userId = user.id,
            profilePicture = user.profileImageUrl,
            name = user.fullName,
            descriptionRes = R.string.exchange_user_approved_label,
            initials = user.initials,
            backgroundTintRes = R.color.ot_green,
            backgroundTintAlpha = 0.1f,
            textTintRes = R.color.ot_green,
            fullDivider = true
        ) {
            view?.navigateToProfile(user.id)
        }

    /**
     * The answer is sent for the current user, and the loading dialog stays up from subscription
     * until the request ends, whether it succeeds or fails.
     */
    private fun submitResponse(status: ExchangeResponseStatus) {
        val networkId = networkId ?: return
        disposeBag.add(calendarDataManager.submitExchangeAction(networkId, exchangeId, status.value, userDataManager.currentUser.id)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .doOnSubscribe { view?.startLoadingDialog() }
            .doAfterTerminate { view?.stopLoadingDialog() }
            .subscribe({ updatedExchange ->
                updateExchange(updatedExchange)
            }, {
                // When the request fails, the answer cells are left as they were.
                view?.showErrorDialog(R.string.error_title_text, R.string.exchange_action_error_body)
            }))
    }

    private fun submitReview(user: User, status: ExchangeResponseStatus) {
        val networkId = networkId ?: return
        disposeBag.add(calendarDataManager.submitExchangeTakeoverReview(networkId, exchangeId, status.value, user.id)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .doOnSubscribe { view?.startLoadingDialog() }
            .doAfterTerminate { view?.stopLoadingDialog() }
            .subscribe({ updatedExchange ->
                if (status == ExchangeResponseStatus.APPROVE) {
                    // Approval turns this colleague's row into the approved row and removes all
                    // other colleagues; rejection removes only this row.
                    view?.updateExchangeUserCell(user.id, createApprovedUserCell(user))
                    view?.removeAllOtherExchangeUsers(user.id)
                } else {
                    view?.removeExchangeUser(user.id)
                }
                // The exchange is redrawn after the list change in both branches.
                updateExchange(updatedExchange)
            }, {
                view?.showErrorDialog(R.string.error_title_text, R.string.exchange_action_error_body)
            }))
    }

    /**
     * Shows an exchange the server sent back after an answer or a review.
     */
    private fun updateExchange(updatedExchange: Exchange) {
        // Only the status cell, footer, answer cells and menu are redrawn; the basic info rows and
        // the takeover list stay as they are.
        exchange = updatedExchange
        view?.updateExchangeStatusCell(createStatusCell(updatedExchange))
        view?.updateExchangeFooterCell(createFooterCell(updatedExchange))
        setupActionCells(updatedExchange)
        view?.refreshMenu()
        // Lets listeners on the bus know that the calendar week data changed.
        eventBus.post(UpdateCalendarWeekPageEvent())
    }

    private fun openResponses() {
        // Navigation happens only after the responses have loaded; on failure a generic error is
        // shown and the page stays open.
        val networkId = networkId ?: return
        disposeBag.add(calendarDataManager.fetchExchangeResponses(networkId, exchangeId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .doOnSubscribe { view?.startLoadingDialog() }
            .doAfterTerminate { view?.stopLoadingDialog() }
            .subscribe({ responseDetails ->
                view?.navigateToResponsesPage(exchangeId, networkId, responseDetails)
            }, {
                view?.showErrorDialog(R.string.error_title_text, R.string.unknown_error_dialog_body)
            }))
    }

    /**
     * Loads the next page of the activity feed, 10 entries at a time, until the server gives no
     * next cursor.
     */
    private fun fetchActivities() {
        val networkId = networkId ?: return
        // Scroll events that arrive while a page is loading, or after the last page, are ignored.
        if (isFetchingActivities || !hasMoreActivities) return
        isFetchingActivities = true

        view?.addListLoader()
        disposeBag.add(calendarDataManager.fetchActivityFeed(networkId, exchangeId, cursor)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ response ->
                isFetchingActivities = false
                view?.removeListLoader()
                cursor = response.meta?.pagination?.nextCursor
                // A null or empty next cursor marks the last page, and any further scroll then
                // stops at the guard above.
                hasMoreActivities = !cursor.isNullOrEmpty()
                // A response without data still counts as a loaded page and adds nothing.
                view?.addActivities(response.data?.map { createActivityCell(it) } ?: emptyList())
            }, {
                // On failure the flag is reset and hasMoreActivities is left alone, so the next
                // scroll to the bottom retries the same cursor.
                isFetchingActivities = false
                view?.removeListLoader()
                FACrashLogger.logException(it)
            }))
    }

    /**
     * Each entry is shown together with the current user's functions and networks.
     */
    private fun createActivityCell(activity: ExchangeActivity): ViewItem =
        ExchangeActivityCell(ExchangeActivityViewModel(
            activityType = activity.activity_type,
            exchangeCreatedIn = activity.metaData?.createdIn,
            activityUser = activity.user,
            exchangeComment = activity.source,
            exchangeMeta = activity.metaData,
            exchangeCreatedAt = activity.createdAt,
            functions = userDataManager.currentFunctions,
            networks = userDataManager.currentNetworks
        ), activityActions)

    private fun deleteExchange(exchange: Exchange) {
        // The delete uses the stored exchangeId; the exchange argument is used only for the event.
        val networkId = networkId ?: return
        disposeBag.add(calendarDataManager.removeExchange(networkId, exchangeId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .doOnSubscribe { view?.startLoadingDialog() }
            .doAfterTerminate { view?.stopLoadingDialog() }
            .subscribe({
                // The event is posted before leaving, so listeners learn which exchange is gone.
                eventBus.post(ExchangeDeletedEvent(exchange))
                view?.navigateBack()
            }, {
                // On failure the page stays open.
                view?.showErrorDialog(R.string.error_title_text, R.string.exchange_delete_error_body)
            }))
    }
}
