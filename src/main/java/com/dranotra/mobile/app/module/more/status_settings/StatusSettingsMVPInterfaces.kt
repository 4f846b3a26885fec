/*
 * Declares the contract between the status settings screen and its presenter. The presenter is
 * attached to a View and gets lifecycle, save and emoji events. It drives the view through loading
 * indicators, list and single-item updates, dialogs, the keyboard and navigation calls.
 */
package com.dranotra.mobile.app.module.more.status_settings

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.ClearAfterViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusInputViewItem

interface StatusSettingsMVPInterfaces {
    interface View {
        fun startLoading()
        fun stopLoading()

        fun startLoadingDialog()
        fun stopLoadingDialog()
        /**
         * Both the resource id and the result are nullable, so callers must handle a null string.
         */
        fun getStringFromRes(stringRes: Int?): String?

        fun updateList(viewItems: List<ViewItem>)
        /**
         * Refreshes a single row without replacing the whole list passed to updateList.
         */
        fun updateStatusInputItem(viewItem: StatusInputViewItem)
        fun updateClearAfterViewItem(viewItem: ClearAfterViewItem)
        fun showUnknownErrorDialog()
        fun showKeyboard(shouldShow: Boolean)
        fun enableSaveButton()
        fun closePage()
        fun openClearAfterPage()
        fun showEmojiPicker()
    }

    interface Presenter {
        fun created()
        fun resumed()

        fun attach(view: View)
        fun detach()

        fun onSaveClicked()

        /**
         * Receives the picked emoji as its unicode string, as the emoji action sheet delivers it.
         */
        fun onEmojiSelected(emojiUnicode: String)
    }
}
