/*
 * Shows a dialog when a document upload fails. Its title, message and single button text come from
 * the activity's upload-error strings, and no positive action is passed.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.R

class DocumentUploadErrorAction(
    private val activity: ChatActivity
) : (() -> Unit) {
    override fun invoke() {
        activity.showDialog(
            title = activity.getString(R.string.chat_detail_upload_error_title),
            message = activity.getString(R.string.chat_detail_upload_error_message),
            positiveBtnText = activity.getString(R.string.chat_detail_upload_error_button)
        )
    }
}
