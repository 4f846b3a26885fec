/*
 * Hosts the form for creating an exchange and acts as the view half of a presenter pair. onCreate
 * builds and attaches the presenter. onPostCreate wires the list and the send button, then starts
 * the presenter from the launch extras, or with created() when there are none. The network,
 * function and notes sub-pages open through result launchers, which pass their results straight
 * back to the presenter. The presenter pushes changes back through the View methods, which edit
 * list cells in place through the extension functions at the end of the file; these find each cell
 * by its type and redraw only the row they touch.
 */
package com.dranotra.mobile.app.module.calendar.add_shift

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TimePicker
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.AddExchangeActivityBinding
import com.dranotra.mobile.app.module.calendar.add_shift.notes.ExchangeNotesActivity
import com.dranotra.mobile.app.module.calendar.add_shift.pmt_colleagues.PMTColleaguesActivity
import com.dranotra.mobile.app.module.calendar.add_shift.select_functions.SelectFunctionsActivity
import com.dranotra.mobile.app.module.calendar.add_shift.select_network.SelectNetworkActivity
import com.dranotra.mobile.app.module.calendar.cells.AddFunctionCell
import com.dranotra.mobile.app.module.calendar.cells.AddNetworkCell
import com.dranotra.mobile.app.module.calendar.cells.AddNotesCell
import com.dranotra.mobile.app.module.calendar.cells.DateTimeCell
import com.dranotra.mobile.app.module.calendar.cells.SwitchCell
import com.dranotra.mobile.app.module.timeline.composer.BoundTimePickerDialog
import java.util.Calendar
import java.util.Date

class AddExchangeActivity : BaseActivity(), AddExchangeMVPInterfaces.View {

    /**
     * Launch contract for this screen; the caller gets back only whether the screen finished with
     * RESULT_OK.
     */
    class Contract : ActivityResultContract<AddExchangeConfig, AddExchangeResult>() {

        override fun createIntent(context: Context, input: AddExchangeConfig): Intent {
            // A config built with the no-argument constructor has withData false, so it yields an
            // intent with no extras, and onPostCreate treats that as a new, empty exchange.
            return if (input.withData) {
                Intent(context, AddExchangeActivity::class.java).apply {
                    putExtra(SHIFT_ID_EXTRAS, input.shiftId)
                    putExtra(START_DATE_EXTRAS, input.startDate)
                    putExtra(END_DATE_EXTRAS, input.endDate)
                    putExtra(NETWORK_ID_EXTRAS, input.networkId)
                    putExtra(FUNCTION_ID_EXTRAS, input.functionId)
                    putExtra(NOTES_EXTRAS, input.notes)
                    putExtra(FROM_PMT_EXTRAS, input.fromPMTShift)
                }
            } else Intent(context, AddExchangeActivity::class.java)
                ?: Intent(context, AddExchangeActivity::class.java)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): AddExchangeResult {
            // Any result code other than RESULT_OK counts as failure, and the returned intent is
            // not read.
            val success: Boolean = resultCode == RESULT_OK

            return AddExchangeResult(success)
        }

    }

    class AddExchangeConfig(
        val shiftId: String?,
        val startDate: Date?,
        val endDate: Date?,
        val networkId: String?,
        val functionId: String?,
        val notes: String?,
        val fromPMTShift: Boolean? = false,
        val withData: Boolean = true
    ) {
        /**
         * The empty config: every field is null and withData is false, so no extras are sent.
         */
        constructor() : this(null, null, null, null, null, null, null, false)
    }

    class AddExchangeResult(val success: Boolean)

    companion object {
        private const val SHIFT_ID_EXTRAS = "shift_id_extras"
        private const val START_DATE_EXTRAS = "start_date_extras"
        private const val END_DATE_EXTRAS = "end_date_extras"
        private const val NETWORK_ID_EXTRAS = "network_id_extras"
        private const val FUNCTION_ID_EXTRAS = "function_id_extras"
        private const val NOTES_EXTRAS = "notes_extras"
        private const val FROM_PMT_EXTRAS = "from_pmt_extras"

        private const val FUNCTIONS_REQUEST_CODE = 102
        private const val NOTES_REQUEST_CODE = 103
    }

    /**
     * Set in onCreate; every view access in the other methods depends on onCreate having run
     * first.
     */
    private lateinit var binding: AddExchangeActivityBinding
    /**
     * Null until onCreate; calls use ?. so they are skipped while no presenter exists.
     */
    private var presenter: AddExchangeMVPInterfaces.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Created up front and attached to the list in onPostCreate; the extension functions below
     * change its items in place.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()


    /**
     * The result launchers are property initializers because the Activity Result API requires
     * registration before the activity reaches STARTED. A result reaches the presenter only on
     * success with a network id.
     */
    private val selectNetworkContract =
        registerForActivityResult(SelectNetworkActivity.Contract()) { result: SelectNetworkActivity.SelectNetworkResult ->
            if (result.success && result.networkId != null) {
                presenter?.networkSelected(networkId = result.networkId)
            }
        }

    private val selectFunctionsContract =
        registerForActivityResult(SelectFunctionsActivity.Contract()) { result: SelectFunctionsActivity.SelectFunctionsResult ->
            if (result.success && result.allNetworkSelected != null && result.functionIdsSelected != null) {
                // Both the all-networks flag and the id list must be present, or the presenter is
                // not told about the selection.
                presenter?.functionsSelected(
                    allNetworksSelected = result.allNetworkSelected,
                    selectedFunctionIds = result.functionIdsSelected.toList()
                )
            }
        }

    private val exchangeNotesContract =
        registerForActivityResult(ExchangeNotesActivity.Contract()) { result: ExchangeNotesActivity.ExchangeNotesResult ->
            if (result.success) {
                presenter?.notesUpdated(newNotes = result.notes)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AddExchangeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(
            toolbar = binding.toolbar,
            titleRes = R.string.add_exchange_title,
            isHomeAsUpEnabled = true,
            showCloseButton = true
        )

        // The presenter takes its data managers and event bus from the shared model and is bound
        // to this view at once, before onPostCreate starts it.
        presenter = AddExchangePresenter(
            calendarDataManager = model.calendarDataManager,
            userDataManager = model.userDataManager,
            eventBus = model.eventBus
        ).also { it.attachView(view = this) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Sending is left entirely to the presenter; the button only triggers it.
        binding.addExchangeButton.setOnClickListener { presenter?.sendNewExchange() }


        // Extras exist only when the caller used a config with withData set, so their presence
        // picks the start path; without them the presenter starts empty through created().
        intent.extras?.let { intentExtras: Bundle ->
            val shiftId: String? = intentExtras.getString(SHIFT_ID_EXTRAS)
            // A start date is required whenever extras exist, because it is cast to a non-null
            // Date.
            val startDate: Date = intentExtras.getSerializable(START_DATE_EXTRAS) as Date
            val endDate: Date? = intentExtras.getSerializable(END_DATE_EXTRAS) as Date?
            val networkId: String? = intentExtras.getString(NETWORK_ID_EXTRAS)
            val functionId: String? = intentExtras.getString(FUNCTION_ID_EXTRAS)
            val notes: String? = intentExtras.getString(NOTES_EXTRAS)
            // Reads as false when the extra is absent.
            val fromPMTShift: Boolean = intentExtras.getBoolean(FROM_PMT_EXTRAS)

            // The PMT start path takes no function id, so the one read from the extras is not
            // passed on.
            if (fromPMTShift) {
                presenter?.createdFromPMTShift(shiftId, startDate, endDate, networkId, notes)
            } else
                presenter?.createdFromShift(shiftId, startDate, endDate, networkId, functionId, notes)
        } ?: presenter?.created()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including each return from a sub-page.
        presenter?.resumed()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaching on destroy stops the presenter from calling into this view after teardown.
        presenter?.detachView()
    }

    override fun onBackPressed() {
        // Back closes the screen with the same modal animation as closePage.
        finishWithModalAnimation()
    }

    override fun closePage() {
        finishWithModalAnimation()
    }

    override fun showErrorDialog(
        @StringRes errorTitleRes: Int?,
        @StringRes errorBodyRes: Int,
        withClosePageAction: Boolean
    ) {
        // OK closes the page only when withClosePageAction is set; otherwise it only dismisses the
        // dialog.
        val alertDialog: AlertDialog.Builder =
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(errorBodyRes)
                .setPositiveButton(R.string.ok) { _, _ ->
                    if (withClosePageAction) closePage()
                }
        // The title is optional; without one the dialog shows only the body text.
        if (errorTitleRes != null) alertDialog.setTitle(errorTitleRes)
        alertDialog.show()
    }

    override fun openNetworkSelectionPage() {
        selectNetworkContract.launch(SelectNetworkActivity.SelectNetworkConfig())
        // Set right after the launch, so the new page slides in from the right while this one
        // stays in place.
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun openFunctionSelectionPage(
        allNetworksSelected: Boolean,
        selectedFunctionIds: List<String>,
        selectedNetworkId: String
    ) {
        selectFunctionsContract.launch(
            SelectFunctionsActivity.SelectFunctionsConfig(
                allNetworksSelected,
                selectedFunctionIds,
                selectedNetworkId
            )
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun openNotesPage(notes: String?) {
        exchangeNotesContract.launch(ExchangeNotesActivity.ExchangeNotesConfig(notes))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * A plain start with no result launcher, so nothing comes back from the colleagues page.
     */
    override fun openColleaguesPage(users: List<User>) {
        startActivity(
            PMTColleaguesActivity.newInstance(activity = this, users = users)
        )
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun startLoading() {
        this.binding.loadingErrorView.isLoading(loading = true)
    }

    override fun stopLoading() {
        this.binding.loadingErrorView.isLoading(loading = false)
    }

    override fun startLoadingDialog() {
        // Built once and reused, so repeated starts show the same dialog.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog?.setMessage(R.string.msg_text_loading)
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun showAddExchangeButton(visible: Boolean) {
        // Showing runs over 150 ms from 80 px down and transparent up to its place. Hiding uses a
        // zero duration, so the bar jumps down, turns transparent and is set to GONE in the end
        // action at once.
        binding.addExchangeButtonContainer.animate()
            .translationY(if (visible) 0.0f else 80.0f)
            .alpha(if (visible) 1.0f else 0.0f)
            .setDuration(if (visible) 150L else 0L)
            .withStartAction {
                // Visibility is set in the start action so the container is laid out before it
                // animates in.
                if (visible) binding.addExchangeButtonContainer.visibility = View.VISIBLE
            }
            .withEndAction {
                if (!visible) binding.addExchangeButtonContainer.visibility = View.GONE
            }
            .start()
    }

    override fun enableAddExchangeButton(enabled: Boolean) {
        // A null tint when disabled removes the button color, so the button shows its untinted
        // background.
        binding.addExchangeButton.backgroundTintList =
            if (enabled) ColorStateList.valueOf(ColorUtil.getButtonColor())
            else null
        binding.addExchangeButton.isEnabled = enabled
    }

    override fun setupList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    /**
     * Picks in two steps: a date picker that allows no day before minDate, then a time picker
     * opened from its callback. Both start at currentDate. The callback gets the combined date and
     * time, with seconds set to zero.
     */
    override fun openDateTimePicker(minDate: Date, currentDate: Date, callback: (date: Date) -> Unit) {
        val currentCal: Calendar = Calendar.getInstance()
        currentCal.time = currentDate

        val minDateCal: Calendar = Calendar.getInstance()
        minDateCal.time = minDate

        DatePickerDialog(
            this, R.style.DateTimePickerDialogTheme, { _, year, month, day ->
                val timePicker = BoundTimePickerDialog(
                    this, R.style.DateTimePickerDialogTheme, { _: TimePicker, hour: Int, minute: Int ->
                        val newCal: Calendar = Calendar.getInstance()
                        // The month is zero-based here, as it is for both the date picker and
                        // Calendar.
                        newCal.set(year, month, day, hour, minute, 0)

                        val newDate: Date = newCal.time
                        callback(newDate)
                    },
                    currentCal.get(Calendar.HOUR_OF_DAY),
                    currentCal.get(Calendar.MINUTE),
                    true
                )

                Calendar.getInstance().set(year, month, day)
                // On the minimum date's day only times after the minimum are allowed
                if (day == minDateCal.get(Calendar.DAY_OF_MONTH)
                    && month == minDateCal.get(Calendar.MONTH)
                    && year == minDateCal.get(Calendar.YEAR)
                ) {
                    // Example: a minimum of 09:30 makes 09:31 the earliest time allowed, so the
                    // picked time is later than the minimum.
                    timePicker.setMin(
                        minDateCal.get(Calendar.HOUR_OF_DAY),
                        minDateCal.get(Calendar.MINUTE) + 1
                    )
                }

                // Touches outside do not close either dialog.
                timePicker.setCanceledOnTouchOutside(false)
                timePicker.show()
            },
            currentCal.get(Calendar.YEAR),
            currentCal.get(Calendar.MONTH),
            currentCal.get(Calendar.DAY_OF_MONTH)
        ).apply {
            setCanceledOnTouchOutside(false)
            datePicker.firstDayOfWeek = Calendar.MONDAY
            // The date picker enforces the minimum day; the time bound above covers the hours
            // within that day.
            datePicker.minDate = minDateCal.timeInMillis
        }.show()

    }

    /**
     * The start time goes in the first DateTimeCell and the end time in the last; if the list has
     * only one such cell, both methods write to that same cell.
     */
    override fun updateStartTime(newDateString: String) {
        adapter.updateDateTimeCell(
            newDate = newDateString
        )
    }

    override fun updateEndTime(newDateString: String) {
        adapter.updateDateTimeCell(
            lastOccurrence = true,
            newDate = newDateString
        )
    }

    /**
     * Works like the string overload, but for a resource text shown in place of a date.
     */
    override fun updateEndTime(@StringRes newDateRes: Int) {
        adapter.updateDateTimeCell(
            lastOccurrence = true,
            newDate = getString(newDateRes)
        )
    }

    override fun updateNetworkCell(networkName: String) {
        adapter.updateNetworkCell(
            networkName = networkName
        )
    }

    /**
     * When all networks are selected, a fixed title is shown instead of the function names.
     */
    override fun updateFunctionsCell(allNetworksSelected: Boolean, functionNames: String) {
        adapter.updateFunctionsCell(
            functionNames = if (allNetworksSelected) getString(R.string.add_exchange_all_community_title)
            else functionNames
        )
    }

    /**
     * Swaps in the given cell object instead of changing only its text.
     */
    override fun updateFunctionsCell(addFunctionCell: AddFunctionCell) {
        adapter.updateFunctionsCell(
            functionsCell = addFunctionCell
        )
    }

    override fun updateNotesCell(newNotes: String?) {
        adapter.updateNotesCell(
            newNotes = newNotes
        )
    }

    /**
     * Empties the last DateTimeCell, the same cell that updateEndTime writes to.
     */
    override fun clearEndTime() {
        adapter.clearDateTimeCell(
            lastOccurrence = true,
        )
    }

    override fun uncheckSwitchCell() {
        adapter.uncheckSwitchCell()
    }

}

/**
 * Writes newDate into the first or the last DateTimeCell and redraws only that row; if the list
 * has no such cell, nothing happens.
 */
fun BasicRecyclerAdapter<ViewItem>.updateDateTimeCell(lastOccurrence: Boolean = false, newDate: String) {
    var idx: Int? = null
    if (lastOccurrence) {
        // Walking the indexed items in reverse and stopping at the first match finds the last
        // DateTimeCell; for the items [Header, DateTime, Switch, DateTime] it gives index 3.
        for ((index, item) in items.withIndex().reversed()) {
            if (item is DateTimeCell) {
                idx = index
                break
            }
        }
    } else {
        idx = items.indexOfFirst { it is DateTimeCell }
        // indexOfFirst reports -1 when nothing matches, and that is turned into null so both
        // branches share one exit check.
        if (idx == -1) {
            idx = null
        }
    }
    if (idx == null) {
        return
    }
    (items[idx] as DateTimeCell).selectedDate = newDate
    notifyItemChanged(idx)
}

/**
 * Uses the same search as updateDateTimeCell but sets the selected date to null.
 */
fun BasicRecyclerAdapter<ViewItem>.clearDateTimeCell(lastOccurrence: Boolean = false) {
    var idx: Int? = null
    if (lastOccurrence) {
        for ((index, item) in items.withIndex().reversed()) {
            if (item is DateTimeCell) {
                idx = index
                break
            }
        }
    } else {
        idx = items.indexOfFirst { it is DateTimeCell }
        if (idx == -1) {
            idx = null
        }
    }
    if (idx == null) {
        return
    }
    (items[idx] as DateTimeCell).selectedDate = null
    notifyItemChanged(idx)
}

fun BasicRecyclerAdapter<ViewItem>.uncheckSwitchCell() {
    // Finds the last SwitchCell in the list.
    var indexOfSwitchCell =
        items.indexOfLast { it is SwitchCell }
    if (indexOfSwitchCell == -1) {
        return
    }
    val switchCell = items[indexOfSwitchCell] as SwitchCell
    // If the switch is already unchecked, the method returns without notifying, so the row is not
    // redrawn.
    if (!switchCell.isChecked) {
        return
    }
    switchCell.isChecked = false
    notifyItemChanged(indexOfSwitchCell)
}


/**
 * Sets the text of the first AddNetworkCell; does nothing when the list has none.
 */
fun BasicRecyclerAdapter<ViewItem>.updateNetworkCell(networkName: String) {
    val networkIndex = items.indexOfFirst { it is AddNetworkCell }
    if (networkIndex == -1) {
        return
    }
    (items[networkIndex] as AddNetworkCell).text = networkName
    notifyItemChanged(networkIndex)
}

/**
 * Private to this file; only the activity's functions-cell update calls it.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateFunctionsCell(
    functionsCell: AddFunctionCell
) {
    val functionIndex = items.indexOfFirst {
        it is AddFunctionCell
    }
    if (functionIndex == -1) {
        return
    }
    // The slot now holds the object that was passed in, so later text edits act on that object.
    items[functionIndex] = functionsCell
    notifyItemChanged(functionIndex)
}

/**
 * Changes only the text of the first AddFunctionCell and keeps the cell object.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateFunctionsCell(
    functionNames: String
) {
    val functionIndex = items.indexOfFirst {
        it is AddFunctionCell
    }
    if (functionIndex == -1) {
        return
    }
    (items[functionIndex] as AddFunctionCell).text = functionNames
    notifyItemChanged(functionIndex)
}

/**
 * A null text is passed through to the first AddNotesCell; does nothing when the list has none.
 */
fun BasicRecyclerAdapter<ViewItem>.updateNotesCell(newNotes: String?) {
    val networkIndex = items.indexOfFirst { it is AddNotesCell }
    if (networkIndex == -1) {
        return
    }
    (items[networkIndex] as AddNotesCell).text = newNotes
    notifyItemChanged(networkIndex)
}
