/*
 * Holds one pending timeline post: the target team and organisation, message text, attachments,
 * poll data and flags. It also carries a per-instance uuid for identity, a mutable upload state
 * and the server object once it is set. It is Serializable, so it can be written to a stream or
 * bundle.
 */
package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

import java.io.Serializable
import java.util.Date
import java.util.UUID

data class UploadModel(
    val teamId: String,
    val teamType: ParentType,
    val organisationId: String,
    val msgType: MessageType,
    val message: String,
    val publishAt: Date?,
    val attachments: ArrayList<GalleryObject>,
    val files: ArrayList<AttachmentViewModel>,
    val pollQuestion: String,
    val pollOptionsValues: ArrayList<String>,
    val relatedUsers: List<User>,
    val isImportant: Boolean,
    val canComment: Boolean,
    val urlData: UrlData? = null
) : Serializable {

    /**
     * Generated per instance rather than taken from the constructor, so two models built from
     * identical arguments, or made with copy(), are not equal.
     */
    val uuid = UUID.randomUUID()
    var state = UploadState.Default
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so check
     * isObjectResponseReceived first.
     */
    lateinit var objectResponse: FAObject<*>

    val isObjectResponseReceived get() = this::objectResponse.isInitialized

    override fun equals(other: Any?): Boolean {
        // two models are the same only when their generated uuid matches
        return uuid.toString() == (other as? UploadModel)?.uuid.toString()
    }

    enum class UploadState {
        Loading, Error, Default, Finished, ProcessingBackend, Polling
    }

    companion object {
        val INTENT_EXTRA_KEY = "INTENT_UPLOAD_MODEL"
    }
}
