/*
 * Converts between attachment records and gallery picker items in both directions:
 * fromAttachmentFiles turns each AttachmentFile into a GalleryObject, and toAttachmentFiles maps a
 * list back. The two mappings pair originalFileURL with filePath, fileURL with cachedFilePath and
 * thumbURL with thumbnail. A round trip therefore keeps these paths, along with the date value,
 * size, dimensions and video length.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import java.io.Serializable

/**
 * When thumbnail is omitted it defaults to filePath, so items built from MediaStore rows or from a
 * file path use their own path as the thumbnail. Only these constructor properties take part in
 * the generated equals, hashCode, toString and copy.
 */
data class GalleryObject(val datumText: Int,
                         val sizeInByte: Int,
                         var filePath: String,
                         var thumbnail: String = filePath,
                         val isVideo: Boolean = false,
                         val durationMedia: String? = null,
                         var mediaWidth: Int = 0,
                         var mediaHeight: Int = 0,
                         var cachedFilePath: String? = null) : Serializable {

    /**
     * Because it is declared in the body, it is left out of equals, hashCode, copy and toString,
     * and toAttachmentFiles does not carry it over.
     */
    var compressedFilePath: String? = null


    companion object {
        fun fromAttachmentFiles(attachments: List<AttachmentFile>): List<GalleryObject> {
            return attachments.map { attachmentFile ->
                val isVideo = attachmentFile.fileType == AttachmentFile.AttachmentFileType.VIDEO
                // A null thumbURL falls back to the original file URL, so the thumbnail always has
                // a value.
                val thumbnail = attachmentFile.thumbURL ?: attachmentFile.originalFileURL

                GalleryObject(
                    datumText = attachmentFile.dateCreated,
                    sizeInByte = attachmentFile.size,
                    filePath = attachmentFile.originalFileURL,
                    thumbnail = thumbnail,
                    isVideo = isVideo,
                    durationMedia = attachmentFile.videoLength,
                    mediaWidth = attachmentFile.fileWidth,
                    mediaHeight = attachmentFile.fileHeight,
                    cachedFilePath = attachmentFile.fileURL
                )
            }
        }
    }
}

fun List<GalleryObject>.toAttachmentFiles(): List<AttachmentFile> {
    // Every item becomes an attachment with isLocal set to true, and anything that is not a video
    // is typed PHOTO. Otherwise each field mirrors the pairing used in fromAttachmentFiles.
    return this.map { galleryObject ->
        AttachmentFile(
            fileURL = galleryObject.cachedFilePath,
            thumbURL = galleryObject.thumbnail,
            fileType = if (galleryObject.isVideo)
                AttachmentFile.AttachmentFileType.VIDEO
            else
                AttachmentFile.AttachmentFileType.PHOTO,
            isLocal = true,
            false,
            dateCreated = galleryObject.datumText,
            size = galleryObject.sizeInByte,
            videoLength = galleryObject.durationMedia,
            fileWidth = galleryObject.mediaWidth,
            fileHeight = galleryObject.mediaHeight,
            originalFileURL = galleryObject.filePath
        )
    }
}
