/*
 * A course section whose finished state and completed count come from its modules' progress.
 */
package com.dranotra.mobile.app.data.model.elearning

@Suppress("MemberVisibilityCanBePrivate")
class CourseSection(
	val id: String,
	val name: String?,
	val index: Int,
	val transparent: Boolean,
	val modules: List<CourseModule>
) {
	/**
	 * A section with no modules counts as finished.
	 */
	val finished get() = modules.none { it.progress.finished.not() }
	val numberOfCompletedModules get() = modules.count { it.progress.finished }
}
