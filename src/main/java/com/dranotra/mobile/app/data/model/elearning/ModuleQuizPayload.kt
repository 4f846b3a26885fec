package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * Represents a full quiz submission payload for a module.
 *
 * @property questions A list of user answers for all quiz questions.
 */
data class ModuleQuizPayload(
    @SerializedName("questions") val questions: List<ModuleQuizAnswer>
)
