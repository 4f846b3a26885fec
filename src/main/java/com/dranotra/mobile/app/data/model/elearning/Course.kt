/*
 * Holds a course read from JSON and derives its availability, whole-number completion percentage
 * and next module to open from its progress and sections.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate")
class Course(
	val id: String,
	@SerializedName("organisation_id") val organisationId: String,
	val duration: Int?,
	val name: String,
	@SerializedName("description") val courseDescription: String,
	val type: CourseType,
	val availability: CourseAvailability,
	@SerializedName("header_image_url") val headerImageURL: String?,
	var progress: CourseProgress,
	var sections: List<CourseSection>?,
	@SerializedName("updated_at") val updatedAt: Date,
	@SerializedName("created_at") val createdAt: Date
) {
	/**
	 * A null start date means available; otherwise the course is available once that time is at or
	 * before now.
	 */
	val isAvailable: Boolean
		get() = availability.availableAt?.let { it <= Date() } ?: true

	val percentCompletedAsInt: Int
		get() {
			val totalCount = progress.moduleCount
			val finishedCount = progress.finishedModuleCount

			return when {
				totalCount > 0 -> {
					// Math.rint rounds ties to even, so 1 of 8 modules gives 12.5, which becomes
					// 12.
					Math.rint((finishedCount.toDouble() / totalCount.toDouble()) * 100).toInt()
				}
				else -> {
					0
				}
			}
		}

	val nextUnfinishedModule: CourseModule?
		get() {
			// Only the first unfinished section is searched, so if all its modules are finished or
			// locked, null is returned even when later sections have open modules.
			sections?.filterNot { it.finished }?.let { unfinishedSections ->
				if (unfinishedSections.isNotEmpty()) {
					unfinishedSections.first().modules.filterNot {
						it.progress.finished || it.availability.locked
					}.let { unfinishedModules ->
						if (unfinishedModules.isNotEmpty()) {
							return unfinishedModules.first()
						}
					}
				}
			}
			return null
		}
}
