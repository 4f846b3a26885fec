/*
 * Copies four fields of a form into read-only properties, keeping no reference to the form.
 */
package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.Form

class FormListViewModel(form: Form) {
    val id: String = form.id
    val name: String = form.title
    val icon: String = form.icon
    val color: String = form.color
}
