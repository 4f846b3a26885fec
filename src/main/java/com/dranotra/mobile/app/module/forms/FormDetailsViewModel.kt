/*
 * Exposes a form's id, title and anonymity flag, and flattens the components of all its screens
 * into one list in screen order.
 */
package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.Form

class FormDetailsViewModel(val form: Form) {
    val id: String = form.id
    val name: String = form.title
    val componentViewModels: List<FormComponentViewModel.Component?> = form.screens
        .flatMap { screen -> screen.components }
        .map { FormComponentViewModel(it).getViewModel() }
    val isAnonymous = form.settings.isAnonymous
}
