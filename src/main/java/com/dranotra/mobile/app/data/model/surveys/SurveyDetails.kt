/*
 * Holds a full survey: its id, title and settings, and its screens in the order the JSON lists
 * them.
 */
package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

class SurveyDetails(
    @SerializedName(value = "id") val id: String,
    @SerializedName(value = "title") val title: String,
    @SerializedName(value = "settings") val settings: SurveySettings,
    @SerializedName(value = "screens") val screens: List<SurveyScreen>,
)
