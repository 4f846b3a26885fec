package com.dranotra.mobile.app.data.model.elearning

enum class CourseModuleType(val key: String) {
	QUIZ("quiz"),
	CONTENT("content"),
	UNKNOWN("unknown");

	companion object {
		/**
		 * Scans the constants in order; an unmatched key returns null, not UNKNOWN.
		 */
		fun fromKey(key: String) : CourseModuleType? {
			return values().firstOrNull { it.key == key }
		}
	}
}
