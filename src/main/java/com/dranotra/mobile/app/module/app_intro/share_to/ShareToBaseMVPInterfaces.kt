/*
 * Declares the contract between a share screen and its presenter. The View side renders the media
 * and text cells, reports focus and text changes, shows the error, loading and organisation
 * dialogs, and takes the results of file selection. The Presenter side is attached to one View,
 * takes the shared document or attachments, runs the organisation and network boot checks and
 * sends the message. Presenter is generic over its View type, so a screen can add its own calls,
 * as the chat screen does.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.net.Uri

import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.data.model.user.Organisation

import java.util.HashMap

interface ShareToBaseMVPInterfaces {

    interface View {

        // UI
        fun clearMediaPreviewCell()
        fun updateMediaPreviewCell(mediaPreviewCell: MediaPreviewCell)
        fun updateTextInputViewItem(textInputCell: TextInputCell)

        // Activity
        fun getDataFromIntent()
        /**
         * The single chosen document arrives as a nullable Uri, so implementations must cope with
         * null.
         */
        fun onDocumentSelected(documentUri: Uri?) // file selection
        /**
         * Both the list and each Uri in it are nullable.
         */
        fun onAttachmentsSelected(attachmentsUris: MutableList<out Uri?>?) // file selection
        fun navigateToLoginScreen()
        fun onBootFlowFinished()

        // Focus
        fun onFieldFocused()
        fun onFieldLostFocus()
        fun onTextChanged()

        // Errors
        fun showEmptyDocumentAlert()
        fun showFilesUnsupportedError()
        fun showSomeFilesExceedMaxSizeError()
        fun showTooManyAttachmentsError()
        fun showTooManyDocumentsError()
        fun showMediaCombinedError()
        fun showUnknownErrorAlert()
        /**
         * The flag decides whether the dialog also offers a switch-network button; the
         * withSwitchOrgBtn flags below do the same for switching organisation.
         */
        fun showNetworkNotAvailableDialog(withSwitchNetworkBtn: Boolean)
        fun showNoInternetDialog()
        fun showOrganisationNotAvailableDialog(withSwitchOrgBtn: Boolean)
        fun showRequiresAppUpdateDialog()
        fun showTrialExpiredDialog(
            appointmentURL: String,
            withSwitchOrgBtn: Boolean
        )
        fun showMaintenanceDialog()
        fun showNoOrganisationsDialog()
        fun showOrganisationSelectorDialog(selectedOrgId: String, organisations: List<Organisation>)
        fun showNoNetworksAvailableDialog(withSwitchOrgBtn: Boolean)

        // Loading
        fun stopLoading()
        fun startLoading()

        // Loading dialog
        fun startLoadingDialog()
        fun stopLoadingDialog()
    }

    /**
     * Bound to a View subtype V, so a screen's presenter can call that screen's extra methods
     * through the attached view.
     */
    interface Presenter<V : View> {

        // Initialize
        fun initialize()

        // Attach/detach
        fun attach(view: V)
        fun detach()

        // Validation
        fun validateData(map: HashMap<String, List<*>>)

        // Attachment
        fun containsAttachments(): Boolean
        /**
         * Only the extension may be null.
         */
        fun addDocument(
            path: String, name: String,
            size: Long, extension: String?
        )

        fun addAttachments(
            fileList: List<FileSelectionHelper.FileReturnObject>,
            containerWidth: Int
        )

        fun onOrganisationChanged(organisationId: String)

        // Organisation
        fun requestChangeOrganisation()

        // Organisation and network check
        fun startBootProcess()
        fun onNewDataReceived()
        fun requestChangeNetwork()

        // General
        fun onSendClicked(message: String)
        fun created()
    }
}
