/*
 * Carries the ids the presenter needs to open the next module.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail

data class NextModule(val moduleId: String, val courseId: String)
