/*
 * One module of a course section, read by Gson. Its mutable progress and its availability lock
 * decide whether Course.nextUnfinishedModule can pick it.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName
import java.util.Date

data class CourseModule(
	val id: String,
	val name: String,
	val type: CourseModuleType,
	val index: Int,
	val duration: Int?,
	@SerializedName("pass_rate") val passRate: Double,
	var progress: ModuleProgress,
	@SerializedName("updated_at") val updatedAt: Date,
	@SerializedName("created_at") val createdAt: Date,
	@SerializedName("show_correct_answers") val showCorrectAnswers: Boolean,
	val availability: ModuleAvailability,
	val screens: List<ModuleScreen>
)
