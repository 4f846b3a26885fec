/*
 * Pairs a survey id with its new state as a plain string.
 */
package com.dranotra.mobile.app.event

class SurveyChangeEvent (
    val surveyId: String,
    val newState: String
)
