/*
 * Defines the contract between the bio screen and its presenter: the View shows text, counter,
 * loading, errors and closing, and the Presenter receives lifecycle, text and save events.
 */
package com.dranotra.mobile.app.module.more.profilesettings

class ChangeMyBioInterfaces {

    interface View{
        fun setBio(bio: String?)
        fun setCounter(counter: String)
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun closePage()
        fun showError()
    }

    interface Presenter{
        fun attachView(view: View)
        fun detachView()

        fun created()

        fun bioChanged(bio: String)
        fun onSaveButtonPressed(bio: String)

        fun isBioChanged(bio: String): Boolean
    }
}
