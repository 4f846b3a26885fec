package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

/**
 * One choice of a multiple-choice survey question.
 */
class SurveyOption(
    @SerializedName(value = "id") val id: String,
    @SerializedName(value = "value") val value: String
)
