/*
 * Pairs the grouped course lists with the fetched academy data.
 */
package com.dranotra.mobile.app.module.elearning.academy

import com.dranotra.mobile.app.data.model.elearning.LearningData

data class ZippedOnboardingResponse(
    val courses: CourseCollection,
    val details: LearningData
)
