/*
 * Sets the contract between the field settings screen and its presenter. The view only renders the
 * field, the counter, progress and results, while the presenter receives lifecycle and text events
 * and decides what to show.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

class GroupChatFieldSettingsInterfaces {

    interface View {
        fun setField(hint: Int, field: String?)

        fun setCounter(counter: String)

        fun startLoading()

        fun stopLoading()

        fun showSuccess()

        fun showError()
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        fun created()

        fun isFieldChanged(field: String): Boolean

        fun onSaveButtonPressed(text: String)

        fun fieldChanged(field: String)
    }
}
