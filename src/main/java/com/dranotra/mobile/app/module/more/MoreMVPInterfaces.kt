/*
 * Defines the contract between the More tab's presenter and its view. The presenter is attached to
 * and detached from a view, and it is told when the tab is viewed, when it should refresh and when
 * it has been created. In return it drives the view: it replaces the whole list or updates single
 * cells, shows and hides loading states and dialogs, updates the badge and shortcut section, and
 * asks the view to open other pages.
 */
package com.dranotra.mobile.app.module.more

import com.dranotra.mobile.app.common.adapter.ViewItem

interface MoreMVPInterfaces {
    /**
     * A presenter works against the view passed to attachView until detachView is called.
     */
    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        fun moreTabViewed()
        fun refresh()

        // Presenter created
        fun created()
    }

    /**
     * Each method is a command that the presenter issues to the screen.
     */
    interface View {
        fun replaceItems(viewItems: List<ViewItem>)
        fun updateProfileCell(viewItem: ViewItem)
        fun updateUserStatusCell(newUserStatusCell: ViewItem)
        fun updatePauseNotificationsCell(newPauseNotificationsCell: ViewItem)
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun requestLogout()
        fun showUnknownErrorDialog()
        fun showMoreBadgeNumber(number: Int)
        fun startLoading()
        fun stopLoading()


        fun openEvents()
        fun openSurveys()
        fun openForms()
        fun openAccessRequests()
        fun openDocuments()
        fun openProfilePage(id: String)
        fun openStatusSettings()
        fun openDoNotDisturbPage()
        fun openSettingsPage()
        fun openChangeNetworkPage()
        fun openChangeOrganisationPage()
        fun openNewUserForm()
        fun openColleaguesPage()

        fun openAppSupportPage()

        /**
         * Takes the section header and the grid cell as a pair, and removeShortcuts is the call
         * that takes the section away again.
         */
        fun updateShortcuts(headerViewItem: ViewItem, shortcutGridViewItem: ViewItem)
        fun removeShortcuts()
        fun startShortcutsLoading()
        fun stopShortcutsLoading()
        fun updateAccessRequestsCell(accessRequestsCell: AccessRequestsCell)

        fun openShortcutWebPage(url: String)

        /**
         * Receives the application id along with a callback, and the view implementation decides
         * when that callback runs.
         */
        fun openShortcutApp(applicationId: String, action: () -> Unit)
        fun showShortcutChooser(playStoreUrl: String, url: String)
        fun openShortcutPlayStorePage(playStoreUrl: String)
        fun showShortcutError()
    }
}
