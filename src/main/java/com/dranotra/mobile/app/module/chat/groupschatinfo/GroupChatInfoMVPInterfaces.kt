/*
 * Defines the two sides of the group-info screen's model-view-presenter split. The presenter
 * receives lifecycle signals from the activity: attachView, then created, then resumed on each
 * return to the foreground, then detachView. It also receives photo uploads. The view side covers
 * display: list items, loading state, alerts, bottom sheets and navigation to related screens,
 * along with setting the result and closing the page.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.io.File

class GroupChatInfoMVPInterfaces {

    interface Presenter {

        fun attachView(view: View)

        fun detachView()

        fun created()

        fun resumed()

        fun uploadGroupPhoto(file: File)
    }

    interface View {

        fun showAlert(
            name: String, titleId: Int, messageId: Int, positiveId: Int, negativeId: Int, action: () -> Unit
        )

        /**
         * remove defaults to false, so callers that leave it out get the non-destructive dialog
         * theme.
         */
        fun showAdminAlert(
            name: String,
            titleId: Int,
            messageId: Int,
            userName: String,
            positiveId: Int,
            negativeId: Int,
            remove: Boolean = false,
            action: () -> Unit
        )

        fun showItems(views: List<ViewItem>)

        fun startLoading()

        fun stopLoading()

        fun showBottomSheetDialog(dialog: ActionSheetDialog)

        fun showUploadImageError()

        fun setResultCallback()

        fun closePage()

        fun didClickAddNewUser(conversationId: String)

        fun didClickChangeName(conversationId: String)

        fun didClickChangeDescription(conversationId: String)

        fun didClickCoverPhoto(attachmentFile: AttachmentFile)

        fun didClickUser(userId: String)

        fun didClickGalleryPicker()

        fun openChatSearch(conversationId: String, conversationImg: String, conversationName: String)

    }

}
