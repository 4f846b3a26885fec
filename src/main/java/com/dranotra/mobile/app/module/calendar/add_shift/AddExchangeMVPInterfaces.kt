/*
 * Declares the contract between the add-exchange screen and its presenter. View lists what the
 * presenter may ask the screen to show, open or update, and Presenter lists the lifecycle and user
 * events that the screen reports. As the activity uses it, attachView comes first, then one of the
 * three start calls, then resumed on each resume, and detachView on destroy. The default arguments
 * of showErrorDialog are declared only here, so callers that hold a View may leave out the title
 * and the close flag.
 */
package com.dranotra.mobile.app.module.calendar.add_shift

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.calendar.cells.AddFunctionCell
import java.util.Date

interface AddExchangeMVPInterfaces {
    interface View {
        //Loading stuff
        fun startLoading()
        fun stopLoading()
        fun startLoadingDialog()
        fun stopLoadingDialog()

        //General shift things
        fun showErrorDialog(
            errorTitleRes: Int? = null,
            errorBodyRes: Int,
            withClosePageAction: Boolean = false
        )

        fun setupList(viewItems: List<ViewItem>)
        fun closePage()
        fun enableAddExchangeButton(enabled: Boolean)
        fun showAddExchangeButton(visible: Boolean)

        //Specific cells updates
        fun openNetworkSelectionPage()
        fun updateNetworkCell(networkName: String)

        fun updateFunctionsCell(allNetworksSelected: Boolean, functionNames: String)
        fun updateFunctionsCell(addFunctionCell: AddFunctionCell)

        fun openFunctionSelectionPage(
            allNetworksSelected: Boolean,
            selectedFunctionIds: List<String>,
            selectedNetworkId: String
        )

        /**
         * The picked date comes back through the callback, not through a presenter method.
         */
        fun openDateTimePicker(minDate: Date, currentDate: Date, callback: (Date) -> Unit)
        fun updateStartTime(newDateString: String)
        fun updateEndTime(newDateString: String)
        /**
         * An overload that takes a string resource instead of formatted text.
         */
        fun updateEndTime(newDateRes: Int)
        fun uncheckSwitchCell()
        fun clearEndTime()

        fun updateNotesCell(newNotes: String?)
        fun openNotesPage(notes: String?)

        fun openColleaguesPage(users: List<User>)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        fun created()
        fun resumed()
        fun createdFromShift(
            shiftId: String?,
            startDate: Date,
            endDate: Date?,
            networkId: String?,
            functionId: String?,
            notes: String?
        )

        /**
         * Unlike createdFromShift, this takes no function id.
         */
        fun createdFromPMTShift(
            shiftId: String?,
            startDate: Date,
            endDate: Date?,
            networkId: String?,
            notes: String?
        )

        fun networkSelected(networkId: String)

        fun functionsSelected(allNetworksSelected: Boolean, selectedFunctionIds: List<String>)

        fun notesUpdated(newNotes: String?)

        fun sendNewExchange()
    }
}
