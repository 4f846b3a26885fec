/*
 * Defines the contract between the exchange details screen and its presenter. The View side holds
 * commands the presenter issues: loading indicators, list edits that add, replace or remove cells
 * by type, navigation and dialogs. The Presenter side gets attachView before created() and
 * detachView when the view goes away, plus user actions from the list, the comment bar and the
 * overflow menu.
 */
package com.dranotra.mobile.app.module.calendar.exchange

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

interface ExchangeDetailsMVPInterfaces {

    interface View {
        fun startLoading()

        fun stopLoading()

        fun startLoadingDialog()

        fun stopLoadingDialog()

        fun addActivity(viewItem: ViewItem)

        fun addActivities(viewItems: List<ViewItem>)

        fun addListLoader()

        fun removeListLoader()

        fun clearInput()

        fun showInputBar()

        fun updateExchangeStatusCell(exchangeStatusCell: ViewItem)

        fun updateExchangeFooterCell(exchangeFooterCell: ViewItem)

        fun addExchangeUser(exchangeUserCell: ViewItem)

        fun updateExchangeActionCell(statusResultItem: ViewItem)

        fun updateExchangeUserCell(id: String, viewItem: ViewItem)

        fun updateResponseStatusCell(responseStatusCell: ViewItem)

        fun removeResponseStatusCell()

        fun removeExchangeUser(userId: String)

        fun removeAllOtherExchangeUsers(userIdToExclude: String)

        fun removeExchangeActionCells()

        fun setupBasicInfoList(basicListItems: List<ViewItem>)

        fun setupExchangeReviewList(reviewListItems: List<ViewItem>)

        fun navigateToProfile(id: String)

        fun navigateToResponsesPage(exchangeId : String, networkId : String, exchangeResponseDetails : ExchangeResponseDetails)

        fun navigateBack()

        fun refreshMenu()

        /**
         * withClosePageAction defaults to false, so the page stays open unless the caller asks
         * otherwise.
         */
        fun showErrorDialog(titleRes: Int, bodyRes: Int, withClosePageAction: Boolean = false)

        fun showDialogWithAction(title: Int, body: Int, action: () -> Unit)

        fun showActionSheet(sheetDialog: ActionSheetDialog)
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        fun created()

        fun resumed()

        /**
         * Read by the View's refreshMenu to show or hide the overflow item.
         */
        fun shouldShowMenu(): Boolean

        /** User's actions */
        fun listScrolledToBottom()

        fun sendComment(message: String)

        fun overflowMenuClicked()
    }

}
