/*
 * Holds the full FormSubmission object rather than only its id.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.forms.FormSubmission

class FormSubmissionUpdatedEvent (
    val formSubmission: FormSubmission
)
