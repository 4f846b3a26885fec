/*
 * Carries just the id string of a form submission, not the object.
 */
package com.dranotra.mobile.app.event

class FormSubmissionDeletedEvent (
    val formSubmissionId: String
)
