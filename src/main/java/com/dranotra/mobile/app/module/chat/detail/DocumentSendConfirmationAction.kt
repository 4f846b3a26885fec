/*
 * Action for the send dialog's positive button: it passes the held file and name to the
 * presenter's document upload and does nothing if the activity has no presenter.
 */
package com.dranotra.mobile.app.module.chat.detail

import java.io.File

class DocumentSendConfirmationAction(
    private val activity: ChatActivity,
    private val file: File,
    private val fileName: String
) : (() -> Unit) {
    override fun invoke() {
        activity.presenter?.sendDocumentAttachment(
            file = file,
            fileName = fileName
        )
    }
}
