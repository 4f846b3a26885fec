/*
 * Copies an option's id and value; QuestionDropdownComponent holds its choices in this form.
 */
package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.FormOption

class FormOptionViewModel(formOption: FormOption) {
    val id = formOption.id
    val value = formOption.value
}
