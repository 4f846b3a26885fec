package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * Represents the user's progress inside a specific module.
 *
 * This includes how many points they have earned, how many attempts
 * they have used, and whether the module is completed.
 *
 * @property finished whether the module has been fully completed.
 * @property attempts number of tries the user has made.
 * @property currentPoints points earned in the module.
 * @property maxPoints maximum achievable points in the module.
 */
class ModuleProgress(
    val finished: Boolean,
    @SerializedName("attempts")
    val attempts: Int,
    @SerializedName("current_points")
    val currentPoints: Int,
    @SerializedName("max_points")
    val maxPoints: Int
) {
    /**
     * Returns the progress as an integer percentage (0-100).
     */
    fun getPercentageAsInt(): Int {
        // Checked first so a full module shows exactly 100, even when maxPoints is 0. Otherwise 2
        // of 3 gives 66.67, which rounds to 67, and Math.rint rounds halves to even, so 1 of 8
        // gives 12.5, which becomes 12.
        return if (maxPoints == currentPoints)
            100
        else if (currentPoints == 0)
            // With no points earned this returns 0 without dividing.
            0
        else
            Math.rint((currentPoints.toDouble() / maxPoints) * 100).toInt()
    }
}
