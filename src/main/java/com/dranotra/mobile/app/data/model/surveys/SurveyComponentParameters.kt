/*
 * Carries the parameters for every survey component kind in one flat class. Each kind reads its
 * own group of fields: text, a media attachment, multiple-choice options, or slider steps and
 * labels. The type string in SurveyScreenComponent chooses the group that applies.
 */
package com.dranotra.mobile.app.data.model.surveys

import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.google.gson.annotations.SerializedName

class SurveyComponentParameters(
    @SerializedName(value = "text") val text: String,

    // Media components
    @SerializedName(value = "attachment_id") val attachmentId: String,
    @SerializedName(value = "attachment") val attachment: Attachment,

    // Question: Multiple choice
    @SerializedName(value = "options") val options: List<SurveyOption>,
    @SerializedName(value = "allow_multiple_options") val allowMultipleOptions: Boolean,

    // Question: Slider
    @SerializedName(value = "amount_of_steps") val amountOfSteps: Int,
    @SerializedName(value = "label_left") val labelLeft: String,
    @SerializedName(value = "label_center") val labelCenter: String,
    @SerializedName(value = "label_right") val labelRight: String,
)
