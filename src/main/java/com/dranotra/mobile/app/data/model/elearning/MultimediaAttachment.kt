/*
 * Describes a media file attached to e-learning content, mapped by Gson from snake_case keys. Only
 * id and fileType are declared non-null; every other field may be absent.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

data class MultimediaAttachment(
    val id: String,

    @SerializedName("meta_data")
    val meteData: FileMetaData?,

    @SerializedName("file_name")
    val fileName: String?,

    @SerializedName("file_type")
    val fileType: String,

    val path: String?,

    @SerializedName("thumb_path")
    val thumbPath: String?,

    val platform: String?,

    @SerializedName("video_id")
    val videoId: String?
)
