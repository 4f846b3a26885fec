/*
 * Holds one screen's flag saying whether an answer is required.
 */
package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

class SurveyScreenSettings(
    @SerializedName(value = "answer_required") val answerRequired: Boolean,
)
