/*
 * Defines the contract between the invite form screen and its presenter. The presenter pushes
 * whole cell lists or single replacement cells to the view and asks it to open choosers. The view
 * reports chooser results and the save request back. attach comes first, created builds the form,
 * and detach ends the pairing.
 */
package com.dranotra.mobile.app.module.more.access_requests.new_user

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.more.access_requests.cells.TypedNonEditableCell
import java.util.Date

interface NewUserFormMVPInterfaces {
    interface View {
        fun showKeyboard()
        fun hideKeyboard()

        /**
         * Re-evaluates whether the invite action is enabled
         */
        fun refreshMenu()

        /**
         * updateList replaces all rows, while appendItems adds to the end.
         */
        fun updateList(items: List<ViewItem>)
        fun appendItems(items: List<ViewItem>)
        /**
         * Removes the show-all cell when one is present.
         */
        fun removeShowAllFieldsCell()

        /**
         * Removes the cell of the given [type]
         */
        fun removeItem(type: TypedNonEditableCell.Type)

        /**
         * Each update replaces the cell of the same [TypedNonEditableCell.Type]
         */
        fun updateNetworkCell(item: ViewItem)
        fun updateFunctionsCell(item: ViewItem)
        fun updatePhoneNumberCell(item: ViewItem)
        fun updateDateOutOfServiceCell(item: ViewItem)
        fun updateDateOfBirthCell(item: ViewItem)
        fun updateLanguageCell(item: ViewItem)
        fun updateOnboardingExpDate(item: ViewItem)

        /**
         * startLoadingDialog and stopLoadingDialog bracket a save, and the view reuses one dialog
         * for them.
         */
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun showErrorDialog(@StringRes title: Int, @StringRes body: Int)
        fun showSuccessToast()
        fun closePage()

        /**
         * The choosers answer through [Presenter.networkSelected], [Presenter.functionsSelected]
         * and [Presenter.phoneNumberSelected]; the language chooser posts a LanguageSelectEvent
         */
        fun openNetworkChooser()
        fun openFunctionsChooser(selectedIds: List<String>)
        fun openPhoneChooser(dialCode: String?, phoneNumber: String?)
        fun openLanguageChooser(selectedLocale: String?)
        /**
         * callback receives the picked date; a null min or max leaves that side unbounded.
         */
        fun openDateTimePicker(selected: Date, minDate: Date?, maxDate: Date?, callback: (Date) -> Unit)
    }

    interface Presenter {
        /**
         * Attach the view and register the event bus
         */
        fun attach(view: View)

        /**
         * Detach the view, dispose disposables and unregister the event bus
         */
        fun detach()

        /**
         * Called once, right after attach, when the screen is created.
         */
        fun created()
        fun networkSelected(networkId: String)
        fun functionsSelected(functionIds: List<String>)
        /**
         * Both strings arrive trimmed from the phone dialog and may be empty.
         */
        fun phoneNumberSelected(dialCode: String, phone: String)

        /**
         * True once every mandatory field holds a valid value
         */
        fun canInviteEmployee(): Boolean
        /**
         * Sent from the toolbar's invite action.
         */
        fun saveRequested()
    }
}
