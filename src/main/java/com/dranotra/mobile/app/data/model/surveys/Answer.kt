/*
 * Pairs a question id with its answer value, which may be any type.
 */
package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

class Answer(
    @SerializedName(value = "question_id") val questionId: String,
    @SerializedName(value = "value") var value: Any,
)
