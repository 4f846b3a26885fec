package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * Represents a single quiz answer within a module quiz.
 *
 * Each quiz question contains:
 * @property id the unique identifier of the quiz question.
 * @property fileName list of IDs representing one or more selected answer options.
 */
data class ModuleQuizAnswer(
    @SerializedName("id") val id: String,
    @SerializedName("option_ids") val fileName: List<String>,
)
