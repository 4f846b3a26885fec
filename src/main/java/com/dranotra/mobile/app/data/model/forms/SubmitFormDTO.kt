package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

/**
 * Request body for submitting a form; requestType defaults to null when the caller omits it.
 */
class SubmitFormDTO(
    @SerializedName("submission_status")
    val requestType: String? = null,
    @SerializedName("timezone")
    val timezone: FormTimezone,
    @SerializedName("answers")
    val formQuestionAnswers: List<FormQuestionAnswer>
)
