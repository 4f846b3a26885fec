/*
 * Holds one submission: its form definition, answers, timezone and update time, plus optional
 * index, status and attachments.
 */
package com.dranotra.mobile.app.data.model.forms

import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The null default for responseStatus applies only when Kotlin code calls this constructor
 * directly.
 */
class FormSubmission(
    @SerializedName("id")
    val id: String,
    @SerializedName("index")
    val index: Int?,
    @SerializedName("response_status")
    val responseStatus: FormResponseStatus? = null,
    @SerializedName("updated_at")
    val updatedAt: Date,
    @SerializedName("form")
    val form: Form,
    @SerializedName("timezone")
    val timezone: FormTimezone,
    @SerializedName("answers")
    val answers: List<FormQuestionAnswer>,
    @SerializedName("attachments")
    val attachments: List<Attachment>?
)
