package com.dranotra.mobile.app.module.timeline.attachment

import android.graphics.Bitmap
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.feed.TimeBreakDown
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

/**
 * A view model to describe a [Attachment] more
 * efficiently for usage.
 *
 */
@Suppress("unused")
class AttachmentViewModel : Serializable {

    /**
     * A quick access variable for the Id
     * of the attachment.
     */
    lateinit var id: String

    /**
     * A quick access variable for the fileUrl
     * a to download the file.
     */
    var fileUrl: String = ""

    /**
     * A quick access variable for the fileName
     * of the file.
     */
    var fileName: String = ""

    /**
     * A quick access variable for the url
     * to the thumbnail of the file.
     */
    var thumbUrl: String = ""

    /**
     * A variable to describe the filetype of the
     * file.
     */
    var fileType: FileType = FileType.Unknown

    /**
     * A quick access variable for the fileSize
     * of the file.
     */
    var fileSize: String? = null

    /**
     * A quick access variable to Obtain if we
     * weren't able to obtain the width and
     * height of the picture when uploading.
     */
    var width: Int = 1

    /**
     * Both dimensions default to 1 rather than 0, so a ratio built from an unknown size stays 1:1
     * and never divides by zero.
     */
    var height: Int = 1

    /**
     * Bitmap which will be displayed whilst the
     * Attachment is uploading.
     */
    @Transient
    var image: Bitmap? = null

    /**
     * If the image is a gif or not.
     */
    var isGif: Boolean = false

    /**
     * The date that this Attachment is
     * posted.
     */
    var date: Date? = null
    set(value) {
        // Setting the date also refreshes createdAtBreakDown; assigning null clears only the date
        // and leaves any earlier breakdown in place.
        field = value
        value?.let {
            createdAtBreakDown = DateHelper.convertFromEpochTime(value.time)
        }
    }

    /**
     * The time breakdown to calculate how long
     * ago this message was sent by the author.
     */
    var createdAtBreakDown: TimeBreakDown? = null

    /**
     * Whether the Attachment is currently uploading
     * to the back-end or not.
     */
    var isUploading: Boolean = false

    /**
     * The id of the message to which the Attachment
     * is attached. Used for retry actions when the
     * upload fails and a message needs to be sent
     * again.
     */
    var messageId: String = ""

    @Suppress("ObjectLiteralToLambda")
    companion object {

        /**
         * Converts a [Attachment] to the more
         * efficient [AttachmentViewModel] version
         * so it can be used more easily across
         * the app.
         *
         * @param attachment the attachment to convert
         */
        fun fromAttachment(attachment: Attachment) : AttachmentViewModel {
            // Only id, fileUrl, fileType, fileName and fileSize come from the attachment;
            // dimensions, thumbnail, gif flag, date and upload state keep their defaults.
            return AttachmentViewModel().apply {

                // Assign various vars which we need a lot
                this.id = attachment.id
                this.fileUrl = attachment.path

                // Assign the type using enum-class
                this.fileType = FileType.fromString(
                    attachment.file_type
                )

                // Assign the original filename
                this.fileName = attachment.filename

                // Assign the filesize and make it user-friendly
                this.fileSize = attachment.file_size?.let {
                    // Thresholds are strict, so exactly 1,048,576 bytes still shows as "1024.0 KB"
                    // and exactly 1,073,741,824 bytes as "1024.0 MB". A missing file_size leaves
                    // fileSize null.
                    when {

                        /**
                         * If the bytes are larger than 1.073.741.824 we
                         * just use GB to display the filesize.
                         */
                        it.toDouble() > (1024 * 1024 * 1024) -> {
                            // One decimal with banker's rounding; 1,610,612,736 bytes gives "1.5
                            // GB".
                            BigDecimal(it.toDouble() / (1024 * 1024 * 1024))
                                .setScale(1, RoundingMode.HALF_EVEN)
                                .toString() + " GB"
                        }

                        /**
                         * If the bytes are larger than 1.048.576 we
                         * just use MB to display the filesize.
                         */
                        it.toDouble() > (1024 * 1024) -> {
                            // 5,242,880 bytes gives 5.0, shown as "5.0 MB".
                            BigDecimal(it.toDouble() / (1024 * 1024))
                                .setScale(1, RoundingMode.HALF_EVEN)
                                .toString() + " MB"
                        }

                        /**
                         * Otherwise we
                         * just use KB to display the filesize.
                         */
                        else -> {
                            // Small files still use KB, so 512 bytes shows as "0.5 KB" and 0 bytes
                            // as "0.0 KB".
                            BigDecimal(it.toDouble() / (1024))
                                .setScale(1, RoundingMode.HALF_EVEN)
                                .toString() + " KB"
                        }
                    }
                }
            }
        }
    }
}
