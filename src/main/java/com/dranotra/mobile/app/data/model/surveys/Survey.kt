/*
 * Holds one survey's summary as Gson maps it from JSON, with its state kept as a raw, mutable
 * string. The three is-helpers compare that string with the lower-case values of State, so any
 * other state string makes all three return false.
 */
package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

import java.util.Date

class Survey(
    @SerializedName(value = "id") val id: String,
    @SerializedName(value = "organisation_id") val organisationId: String,
    @SerializedName(value = "state") var state: String,
    @SerializedName(value = "title") val title: String,
    @SerializedName(value = "type") val type: String,
    @SerializedName(value = "settings") val settings: SurveySettings,
    @SerializedName(value = "created_at") val createdAt: Date,
    @SerializedName(value = "updated_at") val updatedAt: Date?,
    @SerializedName(value = "deleted_at") val deletedAt: Date?,
    @SerializedName(value = "question_count") val questionCount: Int
) {
    fun isOpen() = state == State.OPEN.value
    fun isCompleted() = state == State.COMPLETED.value
    fun isExpired() = state == State.EXPIRED.value

    /**
     * Values must match the state strings exactly, because the comparison is case-sensitive.
     */
    enum class State(val value: String) { OPEN("open"), COMPLETED("completed"), EXPIRED("expired") }
}
