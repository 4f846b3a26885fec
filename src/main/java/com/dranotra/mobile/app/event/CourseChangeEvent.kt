/*
 * Holds a single non-null course id string set at construction.
 */
package com.dranotra.mobile.app.event

class CourseChangeEvent(
    val courseId: String
)
