package com.dranotra.mobile.app.module.app_intro.share_to.chat

import android.net.ConnectivityManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBasePresenter

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Scheduler parameters default to a new thread and the main thread; tests can pass others.
 */
class ShareToChatPresenter(
    model: Model,
    connectivityManager: ConnectivityManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ShareToBasePresenter<ShareToChatViewInterface>(model, connectivityManager) {

    val userDataManager: UserDataManager = model.userDataManager

    /**
     * Set in initialize; reading it earlier throws.
     */
    lateinit var selectedOrganisationId: String

    override fun initialize() {
        val items = mutableListOf<ChangeOrganisationCell>()
        // Initialised from the current organisation so the picker always has a selection to show.
        selectedOrganisationId = userDataManager.currentOrganisation.id

        // Check if a change org item should be added
        if (userDataManager.currentOrganisations.size > 1) {

            items.add(
                createOrganisationCell(userDataManager.currentOrganisation)
            )
        }

        // The list is replaced first so the input cell added next lands after the organisation
        // cell.
        view?.updateList(items)

        view?.updateTextInputViewItem(
            createTextCell()
        )

        // After this the view calls getDataFromIntent
        view?.onLoadReady()
    }

    /**
     * Updates only the local selection and its row; the user's current organisation is not changed
     * here.
     */
    fun newOrganisationSelected(selectedOrganisation: Organisation) {
        selectedOrganisationId = selectedOrganisation.id
        view?.updateOrganisationCell(createOrganisationCell(selectedOrganisation))
    }

    /**
     * Sending does nothing on this screen.
     */
    override fun onSendClicked(message: String) {
    }

    private fun createOrganisationCell(organisation: Organisation): ChangeOrganisationCell {
        return ChangeOrganisationCell(
            R.string.share_with_organisation_label,
            R.drawable.ic_community_filled,
            group = organisation.name
        ) {
            // The click goes back through the view so the activity can launch the picker.
            view?.changeOrganisationRequested()
        }
    }
}
