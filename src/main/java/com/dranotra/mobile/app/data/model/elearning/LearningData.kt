package com.dranotra.mobile.app.data.model.elearning

/**
 * Wrapper class containing both onboarding and main learning data.
 *
 * @property onboarding optional onboarding information.
 * @property learning detailed learning progress information.
 */
data class LearningData(
    val onboarding: OnboardingDetail?,
    val learning: LearningDetail
)
