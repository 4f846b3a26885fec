/*
 * Handles a picked document by asking the user to confirm before sending. The confirmation text
 * names the file, and the positive button runs DocumentSendConfirmationAction, which gives the
 * same file and name to the presenter's document upload.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.R
import java.io.File

class DocumentSelectedAction(
    private val activity: ChatActivity
) : (File, String, Long, String?) -> Unit {
    override fun invoke(file: File, fileName: String, fileSize: Long, mimeType: String?) {
        activity.showDialog(
            message = activity.getString(R.string.chat_detail_send_confirmation_message)
                .format(fileName),
            positiveBtnText = activity.getString(R.string.send),
            negativeBtnText = activity.getString(R.string.dialog_cancel),
            positiveAction = DocumentSendConfirmationAction(activity, file, fileName)
        )
    }
}
