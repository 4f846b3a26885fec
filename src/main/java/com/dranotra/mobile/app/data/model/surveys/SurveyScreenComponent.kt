/*
 * Describes one component on a survey screen, with its kind held as a raw string.
 */
package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

class SurveyScreenComponent(
    @SerializedName(value = "id") val id: String,
    @SerializedName(value = "index") val index: Int,
    @SerializedName(value = "type") val type: String,
    @SerializedName(value = "parameters") val parameters: SurveyComponentParameters
) {

    /**
     * Finds the constant whose value equals type exactly, so "question_slider" gives
     * QUESTION_SLIDER, while an unknown or differently cased string gives OTHER.
     */
    fun getType(): ComponentType =
        ComponentType.values().firstOrNull { it.value == type } ?: ComponentType.OTHER

    enum class ComponentType(val value: String) {
        // informative
        TEXT("text"),
        IMAGE("image"),
        PDF("pdf"),
        VIDEO("video"),
        EXTERNAL_VIDEO("external_video"),

        // question
        QUESTION_TEXT("question_text"),
        QUESTION_MULTIPLE_CHOICE("question_multiple_choice"),
        QUESTION_SLIDER("question_slider"),

        /**
         * Serves as the fallback, and the string "other" also maps here.
         */
        OTHER("other")
    }
}
