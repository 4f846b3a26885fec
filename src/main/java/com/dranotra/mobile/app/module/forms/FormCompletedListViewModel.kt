/*
 * Copies a FormSubmission's id, index, form title, icon, colour, update date and status into fixed
 * fields when it is built. withOverflowMenu is passed through as given.
 */
package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.FormSubmission
import java.util.Date

class FormCompletedListViewModel(formSubmission: FormSubmission, val withOverflowMenu: Boolean = false) {

    val submissionId: String = formSubmission.id
    val number: Int? = formSubmission.index
    val name: String = formSubmission.form.title
    val icon: String? = formSubmission.form.icon
    val date: Date = formSubmission.updatedAt
    val formColor: String = formSubmission.form.color
    /**
     * Both status fields are null when the submission has no responseStatus.
     */
    val statusString: String? = formSubmission.responseStatus?.name
    val statusColor: String? = formSubmission.responseStatus?.color

}
