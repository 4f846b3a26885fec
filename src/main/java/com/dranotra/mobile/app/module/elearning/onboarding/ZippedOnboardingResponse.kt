/*
 * Pairs the course list with onboarding details so one result carries both.
 */
package com.dranotra.mobile.app.module.elearning.onboarding

import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.OnboardingDetail

data class ZippedOnboardingResponse(val courses: List<Course>, val details: OnboardingDetail)
