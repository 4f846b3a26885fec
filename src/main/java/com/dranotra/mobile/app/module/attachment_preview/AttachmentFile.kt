/*
 * Describes one attachment: its URLs, media type, selection state and size metadata, in a
 * Serializable form.
 */
package com.dranotra.mobile.app.module.attachment_preview

import java.io.Serializable

class AttachmentFile(
        var fileURL: String?,
        var thumbURL: String? = null,
        val fileType: AttachmentFileType,
        val isLocal: Boolean = false,
        var selected: Boolean = false,
        var dateCreated: Int = 0,
        var size: Int = 0,
        var videoLength: String? = null,
        var fileWidth: Int = 0,
        var fileHeight: Int = 0,
        var originalFileURL: String = fileURL ?: "",
        var fileName: String? = null
) : Serializable {

    enum class AttachmentFileType : Serializable {
        PHOTO,
        VIDEO,
        GIF,
        UNKNOWN
    }
}
