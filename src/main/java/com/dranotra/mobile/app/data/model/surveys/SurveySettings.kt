/*
 * Holds survey-wide settings: whether it is anonymous, plus publish and expiry dates that are both
 * declared non-null.
 */
package com.dranotra.mobile.app.data.model.surveys

import com.google.gson.annotations.SerializedName

import java.util.Date

class SurveySettings(
    @SerializedName(value = "is_anonymous") val isAnonymous: Boolean,
    @SerializedName(value = "publish_at") val publishAt: Date,
    @SerializedName(value = "expires_at") val expiresAt: Date,
)
