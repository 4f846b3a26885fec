package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * Represents points information for the main learning track.
 *
 * This includes the user's current points progress compared to the
 * maximum achievable points.
 *
 * @property maxPoints maximum number of achievable points.
 * @property currentPoints user's earned points.
 */
data class LearningDetail(
    @SerializedName("max_points") val maxPoints: Int,
    @SerializedName("current_points") var currentPoints: Int
)
