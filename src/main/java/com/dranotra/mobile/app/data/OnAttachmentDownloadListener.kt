/*
 * Callbacks for an attachment download: progress as an integer percent, plus finish, success and
 * error events.
 */
package com.dranotra.mobile.app.data

interface OnAttachmentDownloadListener {
    fun onAttachmentDownloadUpdate(progress: Int)
    fun onAttachmentDownloadFinish()
    fun onAttachmentDownloadSuccess()
    fun onAttachmentDownloadError()
}
