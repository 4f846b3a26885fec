/*
 * Runs the form for creating an exchange: it builds the list of cells, records the user's choices
 * of time, network, functions or colleagues, and notes, and posts the result through
 * CalendarDataManager. There are three entry points. created builds an empty form,
 * createdFromShift fills it from a shift, and createdFromPMTShift first fetches the shift's
 * available users and then builds the form. Every change to the shared selection state ends by
 * calling enableAddButtonIfDataIsValid, which checks isValidData. sendNewExchange applies the same
 * check before it posts. attachView must run before any entry point, because all view calls are
 * null-safe and are silently dropped while no view is attached.
 */
package com.dranotra.mobile.app.module.calendar.add_shift

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addHours
import com.dranotra.mobile.app.data.util.addMinutes
import com.dranotra.mobile.app.event.ExchangeAddedEvent
import com.dranotra.mobile.app.module.calendar.cells.AddFunctionCell
import com.dranotra.mobile.app.module.calendar.cells.AddIntegratedUsersCell
import com.dranotra.mobile.app.module.calendar.cells.AddNetworkCell
import com.dranotra.mobile.app.module.calendar.cells.AddNotesCell
import com.dranotra.mobile.app.module.calendar.cells.DateTimeCell
import com.dranotra.mobile.app.module.calendar.cells.InfoTextCell
import com.dranotra.mobile.app.module.calendar.cells.SwitchCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Work runs on subscribeOn and results arrive on observeOn. By default these are a new thread and
 * the Android main thread, and callers may pass other schedulers.
 */
class AddExchangePresenter (
    private val calendarDataManager: CalendarDataManager,
    private val userDataManager: UserDataManager,
    private val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AddExchangeMVPInterfaces.Presenter {
    /**
     * Nullable so that detachView can release the view; every callback reaches it through ?. so
     * late results after detaching do nothing.
     */
    var view: AddExchangeMVPInterfaces.View? = null
    /**
     * clear() disposes the subscriptions it holds but keeps the container usable, so a later
     * attach can add new requests.
     */
    private var disposeBag = CompositeDisposable()

    /**
     * Declared as read-only List and replaced wholesale on each selection rather than mutated.
     */
    private var selectedFunctionIds: List<String> = mutableListOf()
    private var selectedUserIds: List<String> = mutableListOf()
    private var selectedNetworkId: String? = null
    /**
     * Together with functionsSelected and usersSelected, this decides the audience type in
     * sendNewExchange, checked in the order all, functions, users.
     */
    private var allNetworkSelected = false
    private var functionsSelected = false
    private var notes: String? = null
    
    private var usersSelected = false
    
    /**
     * Stays null for an exchange created from scratch; it is passed unchanged to postExchange.
     */
    private var shiftId: String? = null
    
    var startTime: Date? = null
    var endTime: Date? = null
    /**
     * When true, the exchange has no end time, and this satisfies validation in place of a
     * non-null endTime.
     */
    var isEndTimeDisabled = false

    /**
     * Pattern handed to DateHelper: full weekday name, day, full month name, then 24-hour hours
     * and minutes.
     */
    val dateTimeFormat = "EEEE, dd MMMM - HH:mm"

    /**
     * Registration here is paired with unregistration in detachView, so each attach must be
     * matched by a detach.
     */
    override fun attachView(view: AddExchangeMVPInterfaces.View) {
        this.view = view

        eventBus.register(this)
    }
    override fun detachView() {
        view = null
        // Disposing in-flight requests keeps their callbacks from running after the view has gone.
        disposeBag.clear()
        eventBus.unregister(this)
    }
    override fun resumed() {}

    /**
     * Builds the editable form: the two time cells open pickers, and the switch toggles the
     * no-end-time mode.
     */
    override fun created() {
        val itemsList = mutableListOf<ViewItem>()

        itemsList.addAll(listOf(
            DateTimeCell(R.drawable.ic_start_date, R.string.add_exchange_start_date_placeholder, action = {
                openDateTimePicker(startTime, minDate = addMinutes(Date(), 5), callback = { dateTimeSelected ->
                    if (endTime != null && endTime!! > addHours(dateTimeSelected, 24)) {
                        // A start more than 24 hours before the existing end is rejected and the
                        // start stays unchanged. For example, with end 10:00 on day 2, picking
                        // 09:00 on day 1 gives 09:00 + 24 h, which is earlier than the end, so it
                        // is refused.
                        view?.showErrorDialog(R.string.add_exchange_time_error_title, R.string.add_exchange_time_error_body)
                        enableAddButtonIfDataIsValid()
                        return@openDateTimePicker
                    }
                    else if (endTime != null && dateTimeSelected >= endTime!!) {
                        // A start at or after the end pushes the end to start plus 5 minutes. With
                        // end 14:00 and a chosen start of 15:00, the end becomes 15:05.
                        startTime = dateTimeSelected
                        view?.updateStartTime(DateHelper.getFormattedDate(startTime!!, dateTimeFormat))
                        endTime = addMinutes(startTime!!, 5)
                        view?.updateEndTime(DateHelper.getFormattedDate(endTime!!, dateTimeFormat))
                    } else if (endTime != null && dateTimeSelected < endTime!!) {
                        startTime = dateTimeSelected
                        view?.updateStartTime(DateHelper.getFormattedDate(startTime!!, dateTimeFormat))
                    } else {
                        // No end time is set yet, so any start is accepted as is.
                        startTime = dateTimeSelected
                        view?.updateStartTime(DateHelper.getFormattedDate(startTime!!, dateTimeFormat))
                    }
                    enableAddButtonIfDataIsValid()
                })
            }),
            DateTimeCell(R.drawable.ic_end_date, R.string.add_exchange_end_date_placeholder, action = { 
                openDateTimePicker(endTime, minDate = addMinutes(Date(), 10), callback = { dateTimeSelected ->
                    if (startTime != null && dateTimeSelected > addHours(startTime!!, 24)) {
                        // Uses a strict comparison. With start 08:00, an end of 08:00 the next day
                        // is allowed, but 08:01 is rejected and leaves the end unchanged.
                        view?.showErrorDialog(R.string.add_exchange_time_error_title, R.string.add_exchange_time_error_body)
                        enableAddButtonIfDataIsValid()
                        return@openDateTimePicker
                    }
                    else if (startTime != null && dateTimeSelected <= startTime!!) {
                        // An end at or before the start pulls the start back to end minus 5
                        // minutes. Because the end picker's minimum is now plus 10 minutes, the
                        // start that results is still at least now plus 5 minutes at picking time.
                        endTime = dateTimeSelected
                        view?.updateEndTime(DateHelper.getFormattedDate(endTime!!, dateTimeFormat))
                        startTime = addMinutes(endTime!!, -5)
                        view?.updateStartTime(DateHelper.getFormattedDate(startTime!!, dateTimeFormat))
                        // Picking any end time turns off the no-end-time mode and unchecks the
                        // switch, whichever branch ran.
                        isEndTimeDisabled = false
                        view?.uncheckSwitchCell()
                    } else if (startTime != null && dateTimeSelected > startTime!!) {
                        endTime = dateTimeSelected
                        view?.updateEndTime(DateHelper.getFormattedDate(endTime!!, dateTimeFormat))
                        isEndTimeDisabled = false
                        view?.uncheckSwitchCell()
                    } else {
                        endTime = dateTimeSelected
                        view?.updateEndTime(DateHelper.getFormattedDate(endTime!!, dateTimeFormat))
                        isEndTimeDisabled = false
                        view?.uncheckSwitchCell()
                    }
                    
                    enableAddButtonIfDataIsValid()
                })
            }),
            SwitchCell(R.string.add_exchange_disable_end_time, switched = { checked ->
                endTime = null
                if (checked) { 
                    // endTime has already been cleared in either direction. Unchecking leaves the
                    // end empty, so the form stays invalid until a new end is picked.
                    view?.updateEndTime(R.string.add_exchange_no_end_time)
                    isEndTimeDisabled = true
                } else {
                    view?.clearEndTime()
                    isEndTimeDisabled = false
                }
                enableAddButtonIfDataIsValid()
            })
        ))

        // With exactly one network it is preselected and its cell has no action. With several, the
        // cell opens a picker. With none, no network cell is shown, selectedNetworkId stays null,
        // and the form can never validate.
        val currentNetworks = userDataManager.currentNetworks
        if (currentNetworks.size == 1) {
            selectedNetworkId = currentNetworks[0].id
            itemsList.add(AddNetworkCell(text = currentNetworks[0].name, iconRes = R.drawable.ic_community_filled))
        } else if (currentNetworks.size > 1) {
            itemsList.add(AddNetworkCell(iconRes = R.drawable.ic_community_filled, placeholderRes = R.string.add_exchange_community_placeholder, action = {
                view?.openNetworkSelectionPage()
            }))
        }
        itemsList.add(createDefaultFunctionSelectionCell())
        itemsList.add(AddNotesCell(iconRes = R.drawable.ic_chat_bubble_fill, placeholderRes = R.string.add_exchange_notes_placeholder, action = {
            view?.openNotesPage(notes)
        }))

        view?.setupList(viewItems = itemsList)
        // Nothing has been selected yet, so the button starts disabled.
        view?.enableAddExchangeButton(false)
    }
    /**
     * The time cells get no action here, so the shift's times cannot be edited on this form. A
     * null end date switches on the no-end-time mode.
     */
    override fun createdFromShift(shiftId: String?, startDate: Date, endDate: Date?, networkId: String?, functionId: String?, notes: String?) {
        startTime = startDate
        this.shiftId = shiftId
        this.notes = notes

        val itemsList = mutableListOf<ViewItem>()

        itemsList.addAll(listOf(
            DateTimeCell(R.drawable.ic_start_date, selectedDate = DateHelper.getFormattedDate(startDate, dateTimeFormat)),
            if (endDate != null) {
                // State is assigned inside the list literal, so building the cell and setting
                // endTime happen together.
                endTime = endDate
                DateTimeCell(R.drawable.ic_end_date, selectedDate = DateHelper.getFormattedDate(endDate, dateTimeFormat))
            } else {
                isEndTimeDisabled = true
                DateTimeCell(R.drawable.ic_end_date, selectedDateRes = R.string.add_exchange_no_end_time)
            }
        ))

        val currentNetworks = userDataManager.currentNetworks

        // Only functions of the current organisation can be preselected or named.
        val currentFunctions = userDataManager.currentFunctions.filter { it.organizationId == userDataManager.getCurrentOrganisation().id }

        var networkCell: ViewItem = AddNetworkCell(iconRes = R.drawable.ic_community_filled, placeholderRes = R.string.add_exchange_community_placeholder, action = {
            view?.openNetworkSelectionPage()
        })
        
        // The inner let returns Unit on a match and null otherwise. The ?: run fallback therefore
        // runs both when networkId is null and when no current network has that id, and it
        // auto-selects only if exactly one network exists.
        networkId?.let { netId ->
            currentNetworks.firstOrNull { it.id == netId }?.let {  
                selectedNetworkId = it.id
                networkCell = AddNetworkCell(text = it.name, iconRes = R.drawable.ic_community_filled)
            }
        } ?: run {
            if (currentNetworks.size == 1) {
                selectedNetworkId = currentNetworks[0].id
                networkCell = AddNetworkCell(text = currentNetworks[0].name, iconRes = R.drawable.ic_community_filled)
            }
        }
        itemsList.add(networkCell)

        var functionCell: ViewItem = createDefaultFunctionSelectionCell()

        // An id with no match in the filtered functions keeps the default picker cell and leaves
        // functionsSelected false.
        functionId?.let { functId ->
            currentFunctions.firstOrNull { it.id == functId }?.let {
                selectedFunctionIds = mutableListOf(it.id)
                functionsSelected = true
                functionCell = AddFunctionCell(iconRes = R.drawable.ic_functions_filled, text = it.name)
            }
        }
        itemsList.add(functionCell)
        itemsList.add(AddNotesCell(iconRes = R.drawable.ic_chat_bubble_fill, placeholderRes = R.string.add_exchange_notes_placeholder, text = notes, action = {
            view?.openNotesPage(this.notes)
        }))

        view?.setupList(viewItems = itemsList)
        // Validates at once, since a shift may already supply start, network and function.
        enableAddButtonIfDataIsValid()
    }
    /**
     * Returns without building any list if shiftId or networkId is missing. Otherwise every
     * available user becomes a recipient, which puts the exchange in user mode.
     */
    override fun createdFromPMTShift(shiftId: String?, startDate: Date, endDate: Date?, networkId: String?, notes: String?) {
        if (shiftId == null || networkId == null) return
        
        this.shiftId = shiftId
        selectedNetworkId = networkId
        this.notes = notes

        disposeBag.addAll(calendarDataManager.fetchShiftAvailableUsers(networkId = networkId, shiftId = shiftId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .doOnSubscribe {
                // The add button stays hidden while loading and is shown again only on success.
                view?.showAddExchangeButton(false)
                view?.startLoading()
            }
            .doAfterTerminate {
                view?.stopLoading()
            }
            .subscribe({ availableUsers ->
                startTime = startDate
                usersSelected = true
                selectedUserIds = availableUsers.map { it.id }

                val itemsList = mutableListOf<ViewItem>()

                itemsList.addAll(listOf(
                    DateTimeCell(R.drawable.ic_start_date, selectedDate = DateHelper.getFormattedDate(startDate, dateTimeFormat)),
                    if (endDate != null) {
                        endTime = endDate
                        DateTimeCell(R.drawable.ic_end_date, selectedDate = DateHelper.getFormattedDate(endDate, dateTimeFormat))
                    } else {
                        isEndTimeDisabled = true
                        DateTimeCell(R.drawable.ic_end_date, selectedDateRes = R.string.add_exchange_no_end_time)
                    },
                    AddIntegratedUsersCell(iconRes = R.drawable.ic_functions_filled, noOfUsers = availableUsers.count(), false, action = {
                        view?.openColleaguesPage(availableUsers)
                    }),
                    AddNotesCell(iconRes = R.drawable.ic_chat_bubble_fill, placeholderRes = R.string.add_exchange_notes_placeholder, text = notes, action = {
                        view?.openNotesPage(this.notes)
                    }),
                    InfoTextCell(R.string.add_exchange_pmt_info_label)
                ))

                view?.setupList(viewItems = itemsList)
                view?.showAddExchangeButton(true)
                
                enableAddButtonIfDataIsValid()
            }, {
                // No list is built on failure, so the form stays empty.
                view?.showErrorDialog(R.string.add_exchange_pmt_error_title, R.string.add_exchange_pmt_error_body, true)
            })
        )        
    }

    /**
     * The action reads selectedNetworkId when tapped, not when the cell is built, so a network
     * chosen later is picked up.
     */
    private fun createDefaultFunctionSelectionCell(): AddFunctionCell = AddFunctionCell(iconRes = R.drawable.ic_functions_filled, placeholderRes = R.string.add_exchange_functions_placeholder, action = {
        if (selectedNetworkId != null && view != null) {
            view?.openFunctionSelectionPage(allNetworksSelected = allNetworkSelected, selectedFunctionIds = selectedFunctionIds, selectedNetworkId = selectedNetworkId!!)
        } else {
            view?.showErrorDialog(errorBodyRes = R.string.add_exchange_select_community_first_body)
        }
    })

    private fun openDateTimePicker(currentDate: Date?, minDate: Date, callback: (Date) -> Unit) {
        // The picker opens on the current value, or on minDate when nothing has been chosen yet.
        view?.openDateTimePicker(minDate = minDate, currentDate = currentDate ?: minDate, callback = callback)
    }

    /**
     * An id not among the current networks is ignored. A match clears the function selection and
     * the all-networks flag, so functions must be chosen again for the new network.
     */
    override fun networkSelected(networkId: String) {
        val currentNetworks = userDataManager.currentNetworks
        currentNetworks.firstOrNull { it.id == networkId }?.let {
            selectedNetworkId = it.id

            view?.updateNetworkCell(it.name)

            functionsSelected = false
            selectedFunctionIds = mutableListOf()
            allNetworkSelected = false
            view?.updateFunctionsCell(createDefaultFunctionSelectionCell())

            enableAddButtonIfDataIsValid()
        }
    }
    override fun functionsSelected(allNetworksSelected: Boolean, selectedFunctionIds: List<String>) {
        allNetworkSelected = allNetworksSelected
        this.selectedFunctionIds = selectedFunctionIds
        // The two modes exclude each other, and clearing usersSelected moves the audience away
        // from a preselected user list.
        functionsSelected = !allNetworksSelected
        usersSelected = false

        val currentFunctions = userDataManager.currentFunctions.filter { it.organizationId == userDataManager.getCurrentOrganisation().id }

        // Only ids matching current-organisation functions are named; the names are joined with
        // the default ", " separator.
        val selectedFunctionsList = currentFunctions.filter { selectedFunctionIds.contains(it.id) }
        val sentenceFunctions = selectedFunctionsList.joinToString { it.name } 
        
        view?.updateFunctionsCell(allNetworksSelected, sentenceFunctions)

        enableAddButtonIfDataIsValid()
    }
    /**
     * Notes are optional and do not affect validation.
     */
    override fun notesUpdated(newNotes: String?) {
        this.notes = newNotes
        view?.updateNotesCell(newNotes)
    }

    override fun sendNewExchange() {
        // isValidData guarantees that at least one audience flag is set, so one of the branches
        // below is chosen.
        if (!isValidData()) return

        val functionsType = if (allNetworkSelected) {
            FunctionsType.ALL
        } else if (functionsSelected) {
            FunctionsType.FUNCTION
        } else if (usersSelected) {
            FunctionsType.USER
        } else {
            return
        }
        
        // The ALL audience sends no id list. FUNCTION sends function ids and USER sends user ids.
        val functionsSelection = if (allNetworkSelected) {
            null
        } else if (functionsSelected) {
            selectedFunctionIds
        } else if (usersSelected) {
            selectedUserIds
        } else {
            return
        }

        view?.startLoadingDialog()
        // The non-null assertions rely on isValidData having passed above. On success the event is
        // posted before the page closes.
        disposeBag.add(calendarDataManager.postExchange(selectedNetworkId!!, startTime!!, endTime, functionsType, functionsSelection, notes, shiftId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ exchange ->
                view?.stopLoadingDialog()
                eventBus.post(ExchangeAddedEvent(exchange))
                view?.closePage()
            }, {
                view?.stopLoadingDialog()
                view?.showErrorDialog(R.string.error_title_text, R.string.add_exchange_post_error_body)
            })
        )
    }

    private fun isValidData(): Boolean {
        // Requires a start, an end or the no-end-time mode, a network, and one audience flag.
        return (startTime != null && (endTime != null || isEndTimeDisabled) && selectedNetworkId != null && (functionsSelected || allNetworkSelected || usersSelected))
    }
    internal fun enableAddButtonIfDataIsValid() {
        // Called after every change to selection state so the button always reflects the current
        // validity.
        view?.enableAddExchangeButton(isValidData())
    }

    /**
     * Values line up with the three audience flags checked in sendNewExchange.
     */
    enum class FunctionsType () {
        ALL, FUNCTION, USER;
    }
}
