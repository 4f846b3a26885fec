/*
 * Groups one screen's settings with its list of components, each of which carries an index and a
 * type.
 */
package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

class SurveyScreen(
    @SerializedName(value = "id") val id: String,
    @SerializedName(value = "settings") val settings: SurveyScreenSettings,
    @SerializedName(value = "components") val components: List<SurveyScreenComponent>,
)
