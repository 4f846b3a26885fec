/*
 * Reads the id, value and required flag of a FormOption once, at construction, into read-only
 * properties for the checklist rows.
 */
package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.FormOption

/**
 * A checklist option for display, with whether it must be ticked; a missing flag means it need not.
 */
class FormRequiredOptionViewModel(formOption: FormOption) {
    val id = formOption.id
    val value = formOption.value
    val required = formOption.required == true
}
