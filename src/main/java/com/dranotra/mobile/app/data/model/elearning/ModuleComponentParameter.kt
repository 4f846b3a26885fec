package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * Represents configuration and optional content for a module component.
 *
 * Parameters may include text content, attachments (e.g., PDFs, images,
 * videos), or quiz data such as multiple-choice answers.
 *
 * @property attachmentId identifier for the file or attachment linked to this component.
 * @property attachment optional resolved attachment data.
 * @property text optional text content associated with this component.
 * @property multipleChoice indicates whether a quiz question is multiple-choice.
 * @property options list of possible answers for multiple-choice quiz questions.
 * @property points number of points awarded for correct completion of this component.
 */
data class ModuleComponentParameter(
    @SerializedName("attachment_id") val attachmentId: String?,
    @SerializedName("attachment") val attachment: MultimediaAttachment?,
    val text: String?,
    @SerializedName("multiple_choice") val multipleChoice: Boolean?,
    val options: List<MultipleChoiceOptions>?,
    val points: Int?
)
