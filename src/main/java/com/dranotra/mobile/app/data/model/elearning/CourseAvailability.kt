/*
 * A start date that may be null and a mutable locked flag.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName
import java.util.Date

data class CourseAvailability(
	@SerializedName("available_at") val availableAt: Date?,
	var locked: Boolean
)
