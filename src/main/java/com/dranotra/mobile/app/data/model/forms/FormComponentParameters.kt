/*
 * Gathers every setting a form component may carry, mapped by Gson from snake_case JSON keys.
 * Every field is nullable, so a key missing from the JSON leaves its property null and readers
 * must supply their own defaults. Several Kotlin names differ from their keys, such as leftLabel
 * for label_left.
 */
package com.dranotra.mobile.app.data.model.forms

import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.google.gson.annotations.SerializedName

/**
 * An attachment may come as attachmentId alone, as a full Attachment, or both, and nothing here
 * ties the two together.
 */
class FormComponentParameters(
    @SerializedName("text")
    val text: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("attachment_id")
    val attachmentId: String?,
    @SerializedName("attachment")
    val attachment: Attachment?,
    @SerializedName("options")
    val options: List<FormOption>?,
    @SerializedName("answer_required")
    val answerRequired: Boolean?,
    @SerializedName("allow_multiple_options")
    val allowMultipleOptions: Boolean?,
    @SerializedName("allow_date_select")
    val allowDateSelect: Boolean?,
    @SerializedName("allow_time_select")
    val allowTimeSelect: Boolean?,
    @SerializedName("amount_of_steps")
    val amountOfSteps: Int?,
    @SerializedName("label_left")
    val leftLabel: String?,
    @SerializedName("label_center")
    val centerLabel: String?,
    @SerializedName("label_right")
    val rightLabel: String?,
    @SerializedName("label_true")
    val labelTrue: String?,
    @SerializedName("label_false")
    val labelFalse: String?,
    @SerializedName("allow_multiple_uploads")
    val allowMultipleUploads: Boolean?
)
