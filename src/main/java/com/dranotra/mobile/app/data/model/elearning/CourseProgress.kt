/*
 * Course progress counters read from JSON, with a whole-number percentage based on points.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate")
class CourseProgress(
	val deadline: Date?,
	val finished: Boolean,
	@SerializedName("finished_at") val finishedAt: Date?,
	@SerializedName("module_count") val moduleCount: Int,
	@SerializedName("finished_module_count") val finishedModuleCount: Int,
	@SerializedName("current_points") val currentPoints: Int,
	@SerializedName("max_points") val maxPoints: Int
) {
	val percentageAsInt: Int get() =
		when {
			// Equal points, including 0 of 0, count as 100 because this check runs before the zero
			// check.
			maxPoints == currentPoints -> {
				100
			}
			currentPoints == 0 -> {
				0
			}
			else -> {
				// For 7 of 9 points, 77.8 rounds to 78.
				Math.rint((currentPoints.toDouble() / maxPoints.toDouble()) * 100).toInt()
			}
		}
}
