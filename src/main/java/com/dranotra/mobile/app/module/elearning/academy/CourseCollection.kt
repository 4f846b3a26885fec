/*
 * Groups courses into five lists whose names match the section parameters of the academy View's
 * updateView.
 */
package com.dranotra.mobile.app.module.elearning.academy

import com.dranotra.mobile.app.data.model.elearning.Course

data class CourseCollection(
        val onboardingCourses: List<Course>,
        val continueCourses: List<Course>,
        val deadlineCourses: List<Course>,
        val discoverCourses: List<Course>,
        val finishedCourses: List<Course>
)
