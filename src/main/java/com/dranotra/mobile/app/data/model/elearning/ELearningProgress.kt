package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * Represents a user's current progress within the E-Learning module.
 *
 * This model provides the total and current scores a student has
 * earned so far.
 *
 * @property currentPoints the user's current accumulated points.
 * @property maxPoints the maximum achievable points in the module.
 */
class ELearningProgress(
    @SerializedName("current_points") val currentPoints: Int,
    @SerializedName("max_points") val maxPoints: Int
)
