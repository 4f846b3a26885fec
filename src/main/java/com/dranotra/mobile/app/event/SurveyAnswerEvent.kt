/*
 * Marker class with no fields; only its type carries meaning.
 */
package com.dranotra.mobile.app.event

class SurveyAnswerEvent
