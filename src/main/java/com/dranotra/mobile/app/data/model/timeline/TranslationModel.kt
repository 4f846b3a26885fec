package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

/**
 * A model contains a list of strings text to translate, and the target language code
 *
 * @property text List with text
 * @property target Language code
 */
class TranslationModel(
    @SerializedName("text")
    val text: List<String>,
    @SerializedName("target")
    val target: String
)
